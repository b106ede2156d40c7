package com.drabevik.weatherservice;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.location.LocationTracker;
import app.weather.WeatherLoader;
import app.weather.handler.MessageHandler;
import swan.ui.NotificationViewsHelper;

import com.drabevik.swan.R;
import com.drabevik.swan.ServiceDataProvider;
import com.drabevik.weatherservice.db.DB;
import com.drabevik.weatherservice.db.DBItem;
import com.drabevik.weatherservice.workers.BGWorker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * The weather service: keeps the places and their weather (DB), fetches it through the
 * WeatherLoader, and serves its clients through a Messenger (MessageHandler kind 6; the replies
 * are listed there and in ServiceClient). Started with a ReloadTask Bundle, it also refreshes
 * in the background and redraws the home-screen widgets. Settings live in the "ws_prfs" prefs.
 */
public final class WeatherService extends Service {
    /**
     * One id, so each notify replaces the shown notification and cancel removes it.
     */
    private static final int NOTIFICATION_ID = 1;

    public Context context;
    public DB db;
    public WeatherLoader loader;
    public MessageHandler retryHandler;
    public int retryCount;
    public int currentRequestId;
    public int connectionState = -1;
    public boolean initialized;
    public boolean pendingUpdate;
    public final List<Messenger> clients = new ArrayList<>();
    public boolean locationPending;
    public Location lastLocation;
    private Messenger messenger;
    private LocationTracker locator;
    private int lastRequestId;

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ws_prfs", Context.MODE_PRIVATE);
    }

    /**
     * One prefs file per provider class, so two providers may hold the same widget id without
     * clashing.
     */
    public static SharedPreferences getWidgetPrefs(Context context, String provider) {
        return context.getSharedPreferences("ws_w_" + provider, Context.MODE_PRIVATE);
    }

    /**
     * Example: widgetKey(12, "w_lid_") is "w_lid_12".
     */
    public static String widgetKey(int widgetId, String prefix) {
        return prefix + widgetId;
    }

    /**
     * Whether a widget of the app is on the home screen; with an item, whether one shows that
     * item (a widget bound to no item shows the current one).
     */
    public static boolean hasActiveWidgets(Context context, DBItem item) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (manager == null) {
            return false;
        }
        // Only providers of this package count.
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            if (!context.getPackageName().equals(info.provider.getPackageName())) {
                continue;
            }
            SharedPreferences prefs = getWidgetPrefs(context, info.provider.getClassName());
            for (int widgetId : manager.getAppWidgetIds(info.provider)) {
                // 0 is read for a widget never bound.
                int itemId = prefs.getInt(widgetKey(widgetId, "w_lid_"), 0);
                // && binds tighter than ||: an unbound widget matches only a selected item.
                if (item == null || itemId == item.getId() || itemId == 0 && item.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = getApplicationContext();
        this.db = DB.load(this.context);
        this.loader = new WeatherLoader(this);
        this.retryHandler = new MessageHandler(0);
        // The handlers hold the service weakly, so queued messages do not keep a destroyed service
        // reachable.
        this.retryHandler.target = new WeakReference(this);
        MessageHandler incoming = new MessageHandler(6);
        incoming.target = new WeakReference(this);
        // Every client talks to this one Messenger; its binder is what onBind hands out.
        this.messenger = new Messenger(incoming);
        this.locator = new LocationTracker(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.messenger.getBinder();
    }

    /** Serves a ReloadTask Bundle: widget updates (w_act 40), removals (41), restores (48), and background refresh (refrim). */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start, also with a null intent; loadState itself does the work only once.
        loadState();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            String provider = extras.getString("w_p");
            int[] ids = extras.getIntArray("w_ids");
            switch (extras.getInt("w_act")) {
            case 40:
                updateWidgetViews(this.db, provider, ids);
                break;
            case 41:
                SharedPreferences widgetPrefs = getWidgetPrefs(this.context, provider);
                SharedPreferences.Editor removed = widgetPrefs.edit();
                // The bound places are read before the commit, which would leave only the default
                // 0.
                int[] itemIds = new int[ids.length];
                for (int i = 0; i < ids.length; i++) {
                    itemIds[i] = widgetPrefs.getInt(widgetKey(ids[i], "w_lid_"), 0);
                    removed.remove(widgetKey(ids[i], "w_wuid_")).remove(widgetKey(ids[i], "w_lid_")).remove(widgetKey(ids[i], "w_dt_"));
                }
                removed.commit();
                // a place that was kept only for these widgets goes with them
                for (int itemId : itemIds) {
                    DBItem item = this.db.getItem(itemId);
                    if (item != null && item.isHidden()) {
                        this.db.commitItem(this.context, itemId, false, true);
                    }
                }
                break;
            case 48:
                int[] oldIds = extras.getIntArray("w_o_ids");
                SharedPreferences prefs = getWidgetPrefs(this.context, provider);
                // Old and new ids pair by position; the loop stops at the shorter array, and
                // without old ids nothing is bound, only redrawn.
                for (int i = 0; oldIds != null && i < oldIds.length && i < ids.length; i++) {
                    // No redraw here: the one below draws all the restored widgets at once.
                    bindWidget(this.db, ids[i], prefs.getInt(widgetKey(oldIds[i], "w_lid_"), 0), provider, false, prefs.getBoolean(widgetKey(oldIds[i], "w_dt_"), false));
                }
                updateWidgetViews(this.db, provider, ids);
                break;
            }
            if (extras.getBoolean("refrim")) {
                // The same message 0 that scheduleUpdates(true) sends for an immediate check.
                this.retryHandler.sendMessage(Message.obtain(this.retryHandler, 0, 1, 0));
            }
        }
        // Once killed, the service is not restarted by the system; it runs again on the next start
        // or bind.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Pending checks and the periodic message are dropped so none reaches a destroyed service.
        this.locator.stop();
        this.retryHandler.removeCallbacksAndMessages(null);
        this.loader.client.disconnect();
        super.onDestroy();
    }

    public DB getDb() {
        return this.db;
    }

    /** Once per start: turns auto-location on if it is set, and starts the periodic updates (the first one now, if due). */
    public void loadState() {
        // onStartCommand calls this on every start.
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        // The locator is started only when auto-location is set; if it fails to start, updates do
        // not wait for a fix.
        if (getPrefs(this.context).getBoolean("caneal", false) && this.locator.start()) {
            // with the place found before, the first update need not wait for a fix (TaskRunner 3
            // fetches again only when the place moved)
            DBItem auto = this.db.getAutoLocationItem();
            // With no known place, startUpdate holds back (pendingUpdate) until the fix comes.
            this.locationPending = auto == null || !auto.hasCoordinates();
        }
        scheduleUpdates(true);
    }

    /** Updates every loader.interval hours, while the service runs; with now, also checks at once. */
    public void scheduleUpdates(boolean now) {
        // Both are removed first, so repeated calls never stack timers.
        this.retryHandler.removeMessages(0);
        this.retryHandler.removeMessages(5);
        if (now) {
            this.retryHandler.sendMessage(Message.obtain(this.retryHandler, 0, 1, 0));
        }
        // Example: interval 3 gives 3 * 3,600,000 = 10,800,000 ms; the product is a long, since
        // HOUR_IN_MILLIS is one.
        this.retryHandler.sendMessageDelayed(Message.obtain(this.retryHandler, 5, 1, 0), this.loader.interval * DateUtils.HOUR_IN_MILLIS);
    }

    /** Background refresh through BGWorker while no client is bound. */
    public void scheduleWork() {
        // KEEP leaves an enqueued "bgw" as it is, so a changed interval does not replace its
        // period.
        WorkManager.getInstance(this.context).enqueueUniquePeriodicWork("bgw", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(BGWorker.class, this.loader.interval, TimeUnit.HOURS).build());
    }

    /** Due when the last fetch is loader.interval hours old, or was made in another language. */
    public boolean isUpdateDue() {
        // Example: with interval 3, a fetch two hours old in the current language is not due; a
        // language change makes it due at once.
        return System.currentTimeMillis() - this.db.getUpdateTime() >= this.loader.interval * DateUtils.HOUR_IN_MILLIS
                || !Locale.getDefault().getLanguage().equals(this.db.getUpdateTag());
    }

    /**
     * Fetches the weather of every place, and of extra (a place not stored yet), which then
     * travels on its own at the end of the request, as the auto-location item (while it is on)
     * does otherwise.
     * Unless forced, no update starts while one runs, and one waits for a pending location fix
     * (pendingUpdate). Returns whether a request went out. The request is tracked (its outcome
     * reported with message 10, not retried) while clients are bound.
     */
    public boolean startUpdate(DBItem extra, boolean forced, boolean persist) {
        // A forced update or one with an extra never waits.
        if (!forced && extra == null && (this.loader.runningTasks > 0 || this.locationPending)) {
            // Only a wait for the fix is recorded; a wait for running tasks is not.
            this.pendingUpdate |= this.locationPending;
            return false;
        }
        ArrayList<DBItem> items = this.db.getItems(false);
        DBItem single = extra;
        DBItem auto = this.db.getAutoLocationItem();
        if (auto != null) {
            // Taken out and put back at the end, or sent on its own; with neither coordinates nor
            // a wuId it is left out.
            items.remove(auto);
            if (auto.hasCoordinates() || auto.getWuId() != null) {
                // kept for a widget only (auto-location is off), it is an ordinary place of the list
                if (single == null && auto.isFavorite()) {
                    // In the list and with no extra, it is the place that travels on its own.
                    single = auto;
                } else {
                    // With an extra in that slot, or while not in the list, it goes with the rest.
                    items.add(auto);
                }
            }
        }
        if (single != null) {
            items.add(single);
        }
        if (items.isEmpty()) {
            // Nothing to fetch: no request id is spent and pendingUpdate stays as it was.
            return false;
        }
        this.pendingUpdate = false;
        // Ids start at 1, so a currentRequestId of 0 means untracked.
        int requestId = ++this.lastRequestId;
        this.currentRequestId = this.clients.isEmpty() ? 0 : requestId;
        try {
            this.loader.requestWeather(requestId, items, single != null, persist);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /** A registration is answered with 1 (connected); the client's hello (1) with the settings, the places, and 6 or 7. */
    public void sendInitialData(Message msg) {
        // what -1 is the registration.
        if (msg.what == -1) {
            sendTo(msg.replyTo, 1);
            return;
        }
        // The settings reach every bound client, not only the one asking, and come before the
        // places.
        sendSettings(msg);
        sendData(msg);
        sendTo(msg.replyTo, this.db.hasItems() ? 6 : 7);
    }

    public void sendSettings(Message msg) {
        SharedPreferences prefs = getPrefs(this.context);
        Bundle settings = new Bundle();
        settings.putBoolean("use_not", isNotificationEnabled());
        // Fahrenheit is stored as the int 1; any other value means Celsius.
        settings.putBoolean("use_fh", prefs.getInt("fahrenheit", 0) == 1);
        settings.putBoolean("use_auto", prefs.getBoolean("caneal", false));
        settings.putBoolean("pr_av", this.locator.isAvailable());
        sendBundleToClients(2, settings);
    }

    /** Every place (3, "data"), in the chosen units, to the client that asked, or to all of them. */
    public void sendData(Message msg) {
        boolean fahrenheit = getPrefs(this.context).getInt("fahrenheit", 0) == 1;
        ArrayList<DBItem> items = new ArrayList<>();
        for (DBItem item : this.db.getItems(false)) {
            items.add(item.inUnits(fahrenheit));
        }
        Bundle data = new Bundle();
        data.putParcelableArrayList("data", items);
        // Without a reply address, every client gets the places.
        if (msg != null && msg.replyTo != null) {
            Message reply = Message.obtain(null, 3);
            reply.setData(data);
            send(msg.replyTo, reply);
        } else {
            sendBundleToClients(3, data);
        }
    }

    public void sendTo(Messenger client, int what) {
        if (client != null) {
            send(client, Message.obtain(null, what));
        }
    }

    public void sendBundleToClients(int what, Bundle bundle) {
        // Iterates a copy: send removes unreachable clients, which would break a loop over the
        // list itself.
        for (Messenger client : new ArrayList<>(this.clients)) {
            Message msg = Message.obtain(null, what);
            msg.setData(bundle);
            send(client, msg);
        }
    }

    public void notifyClients(int what, int arg1) {
        for (Messenger client : new ArrayList<>(this.clients)) {
            send(client, Message.obtain(null, what, arg1, 0));
        }
    }

    /** A client that cannot be reached any more is dropped. */
    private void send(Messenger client, Message msg) {
        try {
            client.send(msg);
        } catch (RemoteException e) {
            this.clients.remove(client);
        }
    }

    /** Turns auto-location on (the device's place becomes a place of the list) or off (its item goes). */
    public void setAutoLocation(Message msg, boolean enabled) {
        if (enabled) {
            // A missing locator or permission turns the setting off and answers 4; a failed start
            // answers 5 and keeps the setting.
            if (!this.locator.isAvailable() || !this.locator.hasPermission()) {
                SharedPreferences.Editor editor = getPrefs(this.context).edit();
                editor.putBoolean("caneal", false);
                editor.commit();
                sendTo(msg.replyTo, 4);
            } else if (!this.locator.start()) {
                sendTo(msg.replyTo, 5);
            } else {
                // The next update waits for the fix.
                this.locationPending = true;
                DBItem auto = this.db.getAutoLocationItem();
                if (auto != null && !auto.isFavorite()) {
                    // kept for a widget while off: back in the list (TaskRunner 3 commits only a moved place)
                    this.db.commitItem(this.context, auto.getId(), true, true);
                    sendData(null);
                }
            }
        } else {
            this.locator.stop();
            this.locationPending = false;
            DBItem auto = this.db.getAutoLocationItem();
            if (auto != null) {
                // The item goes in every case, also while a widget shows it.
                this.db.commitItem(this.context, auto.getId(), false, true);
                sendData(null);
                updateNotification(this.db.getCurrentItem());
            }
        }
        // Sent in every branch, so clients see the stored setting, also after it was turned off.
        sendSettings(msg);
    }

    public boolean isNotificationEnabled() {
        return getPrefs(this.context).getBoolean("notification", false);
    }

    public boolean hasNotificationPermission() {
        // Below API 33 notifications need no runtime permission.
        return Build.VERSION.SDK_INT < 33 || checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    /** The current weather of the item in the status bar, while the notification is on. */
    public void updateNotification(DBItem item) {
        // A turned-off setting or revoked permission also removes a notification already shown.
        if (item == null || !isNotificationEnabled() || !hasNotificationPermission()) {
            cancelNotification();
            return;
        }
        item = item.inUnits(getPrefs(this.context).getInt("fahrenheit", 0) == 1);
        NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // Needed from API 26; creating it again with the same id leaves the user's settings
            // for it alone.
            manager.createNotificationChannel(new NotificationChannel("weather", getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this.context, "weather");
        } else {
            builder = new Notification.Builder(this.context);
        }
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (open != null) {
            // FLAG_IMMUTABLE is required once targeting API 31.
            builder.setContentIntent(PendingIntent.getActivity(this.context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        // Example title: 21 and "Cloudy" give "21° Cloudy"; an unavailable item shows only its
        // description.
        builder.setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(item.isUnavailable() ? item.getDescription() : item.getTemperature() + "\u00B0 " + item.getDescription())
                .setContentText(item.getName())
                .setOngoing(true);
        // Below API 24 only the title and text show.
        if (Build.VERSION.SDK_INT >= 24) {
            builder.setStyle(new Notification.DecoratedCustomViewStyle());
            NotificationViewsHelper.applyCustomContentView(builder, notificationViews(R.layout.notification, item));
            NotificationViewsHelper.applyCustomBigContentView(builder, notificationViews(R.layout.notification_big, item));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** The notification's own look: place, temperature and condition; the big one also today's high and low and the felt temperature. */
    private RemoteViews notificationViews(int layout, DBItem item) {
        RemoteViews views = new RemoteViews(getPackageName(), layout);
        views.setTextViewText(R.id.notification_place, item.getName());
        views.setTextViewText(R.id.notification_temperature, item.isUnavailable() ? "" : item.getTemperature() + "\u00B0");
        views.setTextViewText(R.id.notification_condition, item.getDescription());
        // Only the big layout has the details line.
        if (layout == R.layout.notification_big) {
            String details = "";
            if (!item.isUnavailable() && item.getWeekly() != null && !item.getWeekly().isEmpty()) {
                // Example: high 25, low 14 and felt 23 give "↑25° ↓14°", then the feels_like
                // string and "23°".
                details = "\u2191" + item.getWeekly().get(0).getHigh() + "\u00B0 \u2193" + item.getWeekly().get(0).getLow() + "\u00B0  "
                        + getString(R.string.feels_like) + " " + item.getFeelsLike() + "\u00B0";
            }
            views.setTextViewText(R.id.notification_details, details);
        }
        return views;
    }

    public void cancelNotification() {
        ((NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /** Redraws every widget of the app. */
    public void updateWidgets(DB db) {
        AppWidgetManager manager = AppWidgetManager.getInstance(this.context);
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            if (getPackageName().equals(info.provider.getPackageName())) {
                updateWidgetViews(db, info.provider.getClassName(), manager.getAppWidgetIds(info.provider));
            }
        }
    }

    /** Draws the widgets: the place bound to each (else the current one), its temperature and condition, and the time if chosen ("w_dt_"). */
    public void updateWidgetViews(DB db, String provider, int[] ids) {
        if (provider == null || ids == null) {
            return;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(this.context);
        SharedPreferences prefs = getWidgetPrefs(this.context, provider);
        boolean fahrenheit = getPrefs(this.context).getInt("fahrenheit", 0) == 1;
        for (int widgetId : ids) {
            DBItem item = db.getItem(prefs.getInt(widgetKey(widgetId, "w_lid_"), 0));
            if (item == null) {
                // When no item is found for the stored id, the current one is shown.
                item = db.getCurrentItem();
            }
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget);
            views.setViewVisibility(R.id.widget_time, prefs.getBoolean(widgetKey(widgetId, "w_dt_"), false) ? View.VISIBLE : View.GONE);
            // With no item at all, the layout's own texts stay.
            if (item != null) {
                item = item.inUnits(fahrenheit);
                views.setTextViewText(R.id.widget_place, item.getName());
                views.setTextViewText(R.id.widget_temperature, item.isUnavailable() ? "" : item.getTemperature() + "\u00B0");
                views.setTextViewText(R.id.widget_condition, item.getDescription());
                views.setImageViewResource(R.id.widget_icon, ServiceDataProvider.getIconId(item.getConditionCode(), item.getConditionVariant()));
            }
            Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (open != null) {
                // The widget id as request code keeps one PendingIntent per widget; with one code,
                // equal intents would share it.
                views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(this.context, widgetId, open, PendingIntent.FLAG_IMMUTABLE));
            }
            manager.updateAppWidget(widgetId, views);
        }
    }

    /** Shows the item on the widget from now on; update redraws the widget at once. */
    public void bindWidget(DB db, int widgetId, int itemId, String provider, boolean update, boolean displayTime) {
        DBItem item = db.getItem(itemId);
        SharedPreferences.Editor editor = getWidgetPrefs(this.context, provider).edit();
        editor.putInt(widgetKey(widgetId, "w_lid_"), itemId);
        // The wuId key is written in every case, empty when the item has none.
        editor.putString(widgetKey(widgetId, "w_wuid_"), item != null && item.getWuId() != null ? item.getWuId() : "");
        editor.putBoolean(widgetKey(widgetId, "w_dt_"), displayTime);
        // Written before the redraw below, which reads these keys.
        editor.commit();
        if (update) {
            updateWidgetViews(db, provider, new int[] {widgetId});
        }
    }

    /** The widget provider class of that name, or null when there is none. */
    public Class<?> getWidgetClass(String provider) {
        try {
            Class<?> widgetClass = Class.forName(provider);
            // A class that is no AppWidgetProvider counts as none.
            return android.appwidget.AppWidgetProvider.class.isAssignableFrom(widgetClass) ? widgetClass : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
