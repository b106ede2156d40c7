/*
 * Routes messages to one of several weakly held targets, chosen by the kind field: kinds 0 and 6
 * go to WeatherService, 1 to WeatherLoader, 2 to the banner RefreshCallback, 3 to MainScreen, 4 to
 * HelperCallback, 5 to MoreAppsLoader, and every other kind to a ServiceClient whose host is
 * WeatherActivity2. Within a kind, msg.what picks the action, and arg1 or arg2 equal to 1 usually
 * carries a boolean. Service and activity talk in both directions through these codes. For
 * example, the client's what 1 makes the service send initial data, and the service's 10 and 11
 * end and begin a load on the activity side. Constructors that take a target store it at once. The
 * kind-only constructors leave target null, so the owner must assign it before any message is
 * delivered.
 */
package app.weather.handler;

import app.weather.view.SettingsView;
import app.weather.view.AnimatedSwitch;

import app.ads.RefreshResult;
import app.ads.manager.RefreshCallback;
import app.weather.main.MainScreen;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;

import androidx.work.WorkManager;

import com.lanrano.helper.HelperCallback;
import com.lanrano.moreapps.MoreAppsLoader;
import com.drabevik.swan.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.WeatherService;
import com.drabevik.weatherservice.db.DB;
import com.drabevik.weatherservice.db.DBItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

import app.weather.ui.MainPagerLayout;
import swan.ui.DialogClickListener;

import app.weather.card.MenuView;

import app.weather.host.ActivityHost;
import app.weather.WeatherLoader;
import entry.MenuEntry;
import app.overlay.SettingsContainer;
import app.overlay.SettingsHolder;
import util.PrefsUtil;
import share.IntentUtil;

/**
 * Extends Handler, so every message runs on the looper given to the constructor. The constructors
 * without a Looper argument use the looper of the thread that builds the handler.
 */
public final class MessageHandler extends Handler {
    /**
     * Fixes which branch of handleMessage runs and what type target.get() is cast to. A target of
     * another type makes the first message fail with ClassCastException.
     */
    public final int kind;
    /**
     * Held weakly so that queued or delayed messages do not keep the target alive. Each branch
     * checks get() for null and drops the message once the target is collected.
     */
    public WeakReference target;

    /**
     * Leaves target unset; the owner assigns it before the first message.
     */
    public MessageHandler(int kind) {
        this.kind = kind;
    }


    @Override
    public final void handleMessage(Message msg) {
        switch (this.kind) {
        case 0:
            // Kind 0 holds the service's own update scheduling messages.
            WeatherService weatherService = (WeatherService) this.target.get();
            if (weatherService != null) {
                switch (msg.what) {
                case 0:
                    // What 0 starts a list update only when one is flagged as pending or is due;
                    // otherwise the message is a no-op.
                    if (weatherService.pendingUpdate || weatherService.isUpdateDue()) {
                        weatherService.startUpdate(null, false, msg.arg1 == 1);
                        break;
                    }
                    break;
                case 1:
                    // What 1 forces an update, but only when no list task is counted as running,
                    // so two list refreshes never overlap. A count of zero or below both count as
                    // idle.
                    if (weatherService.loader.runningListTasks <= 0)
                        weatherService.startUpdate(null, true, true);
                    break;
                case 5:
                    weatherService.scheduleUpdates(msg.arg1 == 1);
                    break;
                }
                break;
            }
            break;
        case 2:
            RefreshCallback refreshController = (RefreshCallback) this.target.get();
            // Messages that arrive after the controller is destroyed, or after its target is
            // collected, are dropped.
            if (refreshController == null || refreshController.destroyed) break;
            switch (msg.what) {
            case 1:
                // The adapter's view is built. Its banner loads at once when the controller has
                // started; otherwise start loads the one kept in currentAd.
                RefreshResult refreshResult = (RefreshResult) msg.obj;
                // Clearing loadingNext here, and again in the failure and timeout cases, lets the
                // controller start the next request.
                refreshController.loadingNext = false;
                refreshController.currentAd = refreshResult;
                refreshController.lastAdView = refreshResult;
                if (refreshController.started) {
                    refreshController.loadBanner();
                    // Arms the timeout as message 5. The load and failure cases (4 and 3) remove
                    // it, so only an unanswered load reaches case 5.
                    sendEmptyMessageDelayed(5, RefreshCallback.LOAD_TIMEOUT);
                }
                break;
            case 2:
                refreshController.refresh();
                break;
            case 3:
                // The banner failed to load, so the next adapter is tried.
                removeMessages(5);
                refreshController.loadingNext = false;
                // adFailed and adTimedOut record separately how the previous banner ended.
                refreshController.adFailed = true;
                refreshController.clearAd();
                if (refreshController.started)
                    refreshController.loadNextAd();
                break;
            case 4:
                // The banner loaded (AdmobLoadListener): it is shown while the controller runs.
                removeMessages(5);
                // adShown is set even while stopped, so the banner's loaded state is kept while
                // the controller is not running.
                refreshController.adShown = true;
                if (refreshController.started) {
                    refreshController.showAd();
                    // The page dots move up over the banner (MainPagerLayout's insets listener).
                    refreshController.rootView.requestApplyInsets();
                }
                break;
            case 5:
                // No answer in time counts as a failure; the late answer cannot come, because
                // clearAd drops the banner and its listener.
                refreshController.adTimedOut = true;
                refreshController.loadingNext = false;
                refreshController.clearAd();
                if (refreshController.started)
                    refreshController.loadNextAd();
                break;
            }
            break;
        case 3:
            MainScreen mainScreen = (MainScreen) this.target.get();
            if (mainScreen != null) {
                switch (msg.what) {
                case 1:
                    // What 1 passes arg1 == 1 straight to setProgress as the on/off flag.
                    mainScreen.setProgress(msg.arg1 == 1);
                    break;
                case 2:
                    boolean show = msg.arg1 == 1;
                    // While the screen is paused, hide and show messages are ignored and
                    // progressShown keeps its old value.
                    if (!mainScreen.paused) {
                        if (show) {
                            mainScreen.progressShown = true;
                            break;
                        }
                        mainScreen.progressShown = false;
                        // Hiding walks pagerLayout, menu, menuEntry, holder and overlay, and stops
                        // quietly at the first null link, so a menu that was never built needs no
                        // progress frame removed.
                        final MainPagerLayout pagerLayout = mainScreen.activity.pagerLayout;
                        if (pagerLayout != null) {
                            final MenuView menuView = pagerLayout.getMenu();
                            if (menuView != null) {
                                final MenuEntry entry = menuView.menuEntry;
                                if (entry != null) {
                                    final SettingsHolder settingsHolder = (SettingsHolder) entry.holder;
                                    if (settingsHolder != null) {
                                        final SettingsContainer container = settingsHolder.overlay;
                                        if (container != null) {
                                            final app.overlay.SettingsView progressFrame = container.progressFrame;
                                            if (progressFrame != null) {
                                                container.removeView(progressFrame);
                                                // Nulling the field makes a second hide message find
                                                // nothing to remove.
                                                container.progressFrame = null;
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        break;
                    }
                    break;
                }
                break;
            }
            break;
        case 1: {
            final WeatherLoader weatherLoader = (WeatherLoader) this.target.get();
            if (weatherLoader == null) {
                break;
            }
            final WeatherService service = weatherLoader.service;
            // Every result message, success or error, ends one running task, so the count drops
            // before what is examined.
            --weatherLoader.runningTasks;
            switch (msg.what) {
            case 1: {
                // The success payload is a seven-slot array: request id, JSON forecast array,
                // items, auto-location flag, update tag, fixed positions, and the persist flag
                // passed on to commitItem.
                final Object[] result = (Object[]) msg.obj;
                final int requestId = (int) result[0];
                final JSONArray jsonArray = (JSONArray) result[1];
                final ArrayList<DBItem> list = (ArrayList<DBItem>) result[2];
                final boolean hasAutoLocation = (boolean) result[3];
                final String updateTag = (String) result[4];
                final HashMap<DBItem, Integer> positions = (HashMap<DBItem, Integer>) result[5];
                final boolean persist = (boolean) result[6];
                // List tasks are counted only for requests without auto-location; the error case
                // applies the same rule with its data[1] flag.
                if (!hasAutoLocation) {
                    --weatherLoader.runningListTasks;
                }
                try {
                    int index = 0;
                    // An item with an entry in positions reads the slot that entry names in the JSON
                    // array. Every other item takes the next sequential slot. For example, with
                    // list [A, B, C] and positions {B: 5}, A reads 0, B reads 5 and C reads 1.
                    for (int i = 0, size = list.size(); i < size; ++i) {
                        final DBItem item = list.get(i);
                        final Integer position = positions.get(item);
                        if (position != null) {
                            WeatherLoader.applyForecastItem(item, position, jsonArray);
                        } else {
                            WeatherLoader.applyForecastItem(item, index, jsonArray);
                            ++index;
                        }
                    }
                } catch (Exception e) {
                    // Any exception while applying the JSON ends handling here, so no tag, time,
                    // save, widget or client update happens for this result.
                    weatherLoader.sendError(requestId, 56, e, hasAutoLocation);
                    break;
                }
                // the auto-location item travels at the end of the list
                DBItem autoItem = null;
                if (hasAutoLocation) {
                    // The auto-location item is taken out of the list only after the loop, so it
                    // still reads its JSON slot like the others.
                    autoItem = list.remove(list.size() - 1);
                }
                // lastUpdateTime of the loader is stored as the database update time, together
                // with the tag carried in the result.
                final long startTime = weatherLoader.lastUpdateTime;
                // A success resets the retry counter and cancels any queued retry, so the back-off
                // in the error case starts over from the first step.
                service.retryCount = 0;
                service.db.setUpdateTag(updateTag);
                service.db.setUpdateTime(startTime);
                service.retryHandler.removeMessages(1);
                boolean failed = false;
                // An auto-location item without data marks the result failed and is not stored.
                // With data it is put in the database, and a new item saves the whole database
                // while a known one commits just that item.
                if (autoItem != null) {
                    if (!autoItem.hasData()) {
                        failed = true;
                    } else {
                        service.db.putItem(autoItem);
                        if (autoItem.isNewItem()) {
                            DB.save(service.context, service.db);
                        } else {
                            service.db.commitItem(service.context, autoItem.getId(), true, persist);
                        }
                    }
                } else {
                    // Without an auto-location item, the applied list items are saved as one
                    // database write.
                    DB.save(service.context, service.db);
                }
                // Clients, widgets and the notification are refreshed even when the auto-location
                // part failed, because the other items were still applied.
                service.sendData(null);
                service.updateWidgets(service.db);
                if (service.isNotificationEnabled()) {
                    service.updateNotification(service.db.getCurrentItem());
                }
                // Only the request the service still waits for reports code 10; arg 1 marks the
                // auto-location failure and arg 0 success. Results of older requests update data
                // silently.
                if (requestId == service.currentRequestId) {
                    if (failed) {
                        service.notifyClients(10, 1);
                        break;
                    }
                    service.notifyClients(10, 0);
                    break;
                }
                break;
            }
            case 2: {
                // The error message carries the request id in arg2 and an array of the exception
                // and the auto-location flag in obj.
                final int requestId = msg.arg2;
                final Object[] data = (Object[]) msg.obj;
                final Exception error = (Exception) data[0];
                if (!(boolean) data[1]) {
                    --weatherLoader.runningListTasks;
                }
                // A failure of the current request is reported to clients with code 10 and arg 1.
                // Failures of other requests schedule a retry of message 1 instead.
                if (requestId == service.currentRequestId) {
                    service.notifyClients(10, 1);
                } else {
                    service.retryCount++;
                    service.retryHandler.removeMessages(1);
                    // retry with a growing delay, at most five times
                    if (service.retryCount <= 5) {
                        // The delay is retryCount squared times 5000 ms: 5 s, 20 s, 45 s, 80 s and
                        // 125 s for counts 1 to 5. A sixth failure schedules nothing, until a
                        // success resets the count.
                        service.retryHandler.sendEmptyMessageDelayed(1, service.retryCount * service.retryCount * 5000);
                    }
                }
                // Code 11 goes out after either kind of failure.
                service.notifyClients(11, 0);
                break;
            }
            }
            break;
        }
        case 6:
            WeatherService service = (WeatherService) this.target.get();
            if (service != null) {
                switch (msg.what) {
                case -2: {
                    // What -2 unregisters the client identified by replyTo.
                    service.clients.remove(msg.replyTo);
                    int clientCount = 0;
                    if (service.clients != null)
                        clientCount = service.clients.size();
                    // When the last client leaves, background work is set up or torn down once.
                    // With active widgets or an enabled notification, the auto_start flag is set
                    // and work scheduled only when the flag was off. Otherwise work is cancelled
                    // only when the flag was on.
                    if (clientCount == 0) {
                        if (WeatherService.hasActiveWidgets(service.context, service.getDb().getCurrentItem()) || service.isNotificationEnabled()) {
                            if (!service.context.getSharedPreferences("ws_prfs", Context.MODE_PRIVATE).getBoolean("auto_start", false)) {
                                SharedPreferences.Editor editor = WeatherService.getPrefs(service.context).edit();
                                editor.putBoolean("auto_start", true);
                                editor.commit();
                                // The flag is committed before scheduling, so a failing
                                // scheduleWork is swallowed and the flag still reads as set.
                                try {
                                    service.scheduleWork();
                                } catch (Exception ignored) {
                                }
                                break;
                            }
                            break;
                        } else
                        if (service.context.getSharedPreferences("ws_prfs", Context.MODE_PRIVATE).getBoolean("auto_start", false)) {
                            try {
                                // cancelAllWork cancels every unfinished WorkManager request of
                                // the app, not just this service's.
                                WorkManager.getInstance(service.context).cancelAllWork();
                            } catch (Exception ignored) {
                            }
                            SharedPreferences.Editor editor = WeatherService.getPrefs(service.context).edit();
                            editor.putBoolean("auto_start", false);
                            editor.commit();
                            break;
                        }
                        break;
                    }
                    break;
                }
                case -1:
                    // What -1 registers the sender once, however often it connects, then loads
                    // state and answers that sender with the initial data.
                    if (!service.clients.contains(msg.replyTo))
                        service.clients.add(msg.replyTo);
                    // A connection state of -1 is moved to 0 on the first registration; other
                    // states are kept.
                    if (service.connectionState == -1)
                        service.connectionState = 0;
                    service.loadState();
                    service.sendInitialData(msg);
                    break;
                case 1: {
                    // What 1 answers with initial data like -1 but does not add the sender to the
                    // client list.
                    final Bundle data = msg.getData();
                    if (data != null) {
                        data.getString("k_class_name");
                        service.loadState();
                        service.sendInitialData(msg);
                        break;
                    }
                    break;
                }
                default: {
                    // the remaining requests are served only once the service is ready
                    if (!service.initialized) {
                        break;
                    }
                    switch (msg.what) {
                    // What 20 stores the auto-location flag from arg1. With arg2 == 1 only the
                    // preference changes; otherwise setAutoLocation also acts on it.
                    case 20: {
                        final boolean enabled = msg.arg1 == 1;
                        final boolean quiet = msg.arg2 == 1;
                        final SharedPreferences.Editor editor = WeatherService.getPrefs(service.context).edit();
                        editor.putBoolean("caneal", enabled);
                        PrefsUtil.save(editor);
                        if (!quiet) {
                            service.setAutoLocation(msg, enabled);
                            break;
                        }
                        break;
                    }
                    case 21: {
                        // What 21 commits the item whose id is in arg1 and sends data back. If the
                        // database is then empty, the sender also gets code 7.
                        final int itemId = msg.arg1;
                        service.db.commitItem(service.context, itemId, false, true);
                        service.sendData(msg);
                        if (!service.db.hasItems())
                            service.sendTo(msg.replyTo, 7);
                        service.updateNotification(service.db.getCurrentItem());
                        break;
                    }
                    case 22: {
                        final Bundle data = msg.getData();
                        final String wuId = data.getString("wuId");
                        final boolean select = data.getBoolean("alba");
                        // What 22 ignores a null or empty id. From addLocation, result 1 refreshes
                        // data, notification and clients, 2 replies 9 to the sender, 3 fetches the
                        // location as a new item, and any other value does nothing.
                        if (wuId != null && !wuId.equals("")) {
                            final int result = service.db.addLocation(service.context, wuId, select);
                            if (result == 1) {
                                service.sendData(msg);
                                service.updateNotification(service.db.getCurrentItem());
                                service.notifyClients(10, 0);
                                break;
                            }
                            if (result == 2) {
                                service.sendTo(msg.replyTo, 9);
                                break;
                            }
                            if (result != 3)
                                break;
                            // The new item is not put into the database here; it is handed to
                            // startUpdate with the select flag from the bundle.
                            final DBItem item = service.db.newItem();
                            item.setWuId(wuId);
                            item.setCityName(data.getString("ciName"));
                            service.startUpdate(item, false, select);
                            break;
                        } else {
                            break;
                        }
                    }
                    case 23: {
                        // What 23 stores the notification setting first, so it is saved even when
                        // permission is missing.
                        final boolean enabled = msg.arg1 == 1;
                        final SharedPreferences.Editor editor = WeatherService.getPrefs(service.context).edit();
                        editor.putBoolean("notification", enabled);
                        editor.commit();
                        if (enabled) {
                            // Without permission, clients get code 47 with already_asked read from
                            // the notperm preference, which the activity uses to choose between a
                            // message and a permission request.
                            if (!service.hasNotificationPermission()) {
                                final boolean alreadyAsked = WeatherService.getPrefs(service.context).getBoolean("notperm", false);
                                final Bundle bundle = new Bundle();
                                bundle.putBoolean("already_asked", alreadyAsked);
                                service.sendBundleToClients(47, bundle);
                            } else {
                                service.updateNotification(service.db.getCurrentItem());
                            }
                        } else {
                            service.cancelNotification();
                        }
                        service.sendSettings(msg);
                        break;
                    }
                    case 24: {
                        // What 24 stores the unit as int 1 or 0 from arg1, then redraws widgets,
                        // notification and client data with it.
                        final int fahrenheit = (msg.arg1 == 1) ? 1 : 0;
                        final SharedPreferences.Editor editor = WeatherService.getPrefs(service.context).edit();
                        editor.putInt("fahrenheit", fahrenheit);
                        editor.commit();
                        service.updateWidgets(service.db);
                        service.updateNotification(service.db.getCurrentItem());
                        service.sendData(msg);
                        break;
                    }
                    case 25:
                        // What 25 selects the item id in arg1; the notification follows only when
                        // selectItem reports success.
                        if (service.db.selectItem(service.context, msg.arg1)) {
                            service.updateNotification(service.db.getCurrentItem());
                            break;
                        }
                        break;
                    case 26: {
                        final Bundle data = msg.getData();
                        // What 26 binds a widget from the w_ids, w_loc_id, w_p and w_dt bundle
                        // keys.
                        service.bindWidget(service.db, data.getInt("w_ids"), data.getInt("w_loc_id"), data.getString("w_p"), true, data.getBoolean("w_dt"));
                        break;
                    }
                    case 41: {
                        final Bundle data = msg.getData();
                        final String provider = data.getString("w_p");
                        final int widgetId = data.getInt("w_ids");
                        // What 41 redraws only the single widget id from the bundle.
                        service.updateWidgetViews(service.db, provider, new int[] {
                                widgetId
                        });
                        break;
                    }
                    case 42:
                        // What 42 starts an update only when no loader task is running.
                        if (service.loader.runningTasks > 0)
                            break;
                        service.startUpdate(null, false, true);
                        break;
                    case 43:
                        // What 43 sends code 11 only when nothing is running and startUpdate
                        // returns false, so clients still get 11 when no update is started.
                        if (service.loader.runningTasks > 0 || service.startUpdate(null, true, true))
                            break;
                        service.notifyClients(11, 0);
                        break;
                    case 44: {
                        final Bundle data = msg.getData();
                        // What 44 restores a widget binding. A widget id of 0 counts as missing,
                        // and the binding happens only when the id is among those AppWidgetManager
                        // lists for the provider's class and no w_wuid_ key is stored for it yet.
                        final int widgetId = data.getInt("w_i_", 0);
                        final String wuId = data.getString("w_wuid_");
                        final String provider = data.getString("w_pr_");
                        final boolean autoLocation = data.getBoolean("w_ial_");
                        final boolean displayTime = data.getBoolean("w_dt_");
                        if (widgetId != 0 && provider != null) {
                            final Class<?> widgetClass = service.getWidgetClass(provider);
                            if (widgetClass != null) {
                                final AppWidgetManager widgetManager = AppWidgetManager.getInstance(service.context);
                                final ComponentName componentName = new ComponentName(service.context, widgetClass);
                                final int[] appWidgetIds = widgetManager.getAppWidgetIds(componentName);
                                if (appWidgetIds != null && appWidgetIds.length != 0) {
                                    for (final int appWidgetId : appWidgetIds) {
                                        if (appWidgetId == widgetId) {
                                            final SharedPreferences widgetPrefs = WeatherService.getWidgetPrefs(service.context, provider);
                                            if (widgetPrefs.getString(WeatherService.widgetKey(widgetId, "w_wuid_"), null) == null) {
                                                if (wuId != null) {
                                                    DBItem item = null;
                                                    boolean created = false;
                                                    // A fixed location reuses the first item with the
                                                    // same id that is not the current location; the
                                                    // auto-location case reuses the auto-location item.
                                                    // Either way a missing item is created as a
                                                    // placeholder with state 21 and put in the database.
                                                    if (!autoLocation) {
                                                        final ArrayList<DBItem> items = service.db.getItems(false);
                                                        for (int size = items.size(), i = 0; i < size; ++i) {
                                                            final DBItem candidate = items.get(i);
                                                            if (!candidate.isCurrentLocation() && candidate.getWuId().equals(wuId)) {
                                                                item = candidate;
                                                                break;
                                                            }
                                                        }
                                                        if (item == null) {
                                                            item = service.db.newItem();
                                                            item.setWuId(wuId);
                                                            item.setState(null, 21, "Tap to reload", 1, false, 0L);
                                                            service.db.putItem(item);
                                                            created = true;
                                                        }
                                                    } else {
                                                        item = service.db.getAutoLocationItem();
                                                        if (item == null) {
                                                            item = service.db.newItem();
                                                            item.setWuId(wuId);
                                                            item.markAutoLocation();
                                                            item.setState(null, 21, "Tap to reload", 1, false, 0L);
                                                            service.db.putItem(item);
                                                            created = true;
                                                        }
                                                    }
                                                    service.bindWidget(service.db, widgetId, item.getId(), provider, true, displayTime);
                                                    // A created placeholder has no forecast yet, so a
                                                    // full update is started to fill it.
                                                    if (created)
                                                        service.startUpdate(null, true, true);
                                                } else {
                                                    // Without an id, the widget is bound to the current
                                                    // item, or else to the first item; with no items
                                                    // nothing is bound.
                                                    DBItem current = service.db.getCurrentItem();
                                                    if (current == null) {
                                                        final ArrayList<DBItem> items = service.db.getItems(false);
                                                        if (items.size() > 0)
                                                            current = items.get(0);
                                                    }
                                                    if (current != null)
                                                        service.bindWidget(service.db, widgetId, current.getId(), provider, true, displayTime);
                                                }
                                                break;
                                            }
                                            // Widget ids appear at most once in the list, so the
                                            // loop stops at the first match.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 45: {
                        // What 45 marks a known location as favorite and saves, unless it already
                        // is one or is the current location; data is sent either way. An unknown
                        // id becomes a new favorite that is fetched.
                        final String wuId = msg.getData().getString("id");
                        final DBItem item = service.db.findItem(wuId);
                        if (item != null) {
                            if (!item.isFavorite() && !item.isCurrentLocation()) {
                                item.markFavorite();
                                DB.save(service.context, service.db);
                            }
                            service.sendData(msg);
                            break;
                        }
                        final DBItem newItem = service.db.newItem();
                        newItem.setWuId(wuId);
                        newItem.markFavorite();
                        service.startUpdate(newItem, false, true);
                        break;
                    }
                    case 47: {
                        // What 47 records that permission was asked. Without permission
                        // afterwards, the notification setting is switched off so it does not stay
                        // enabled.
                        final SharedPreferences.Editor editor = WeatherService.getPrefs(service.context).edit();
                        editor.putBoolean("notperm", true);
                        editor.commit();
                        if (service.hasNotificationPermission()) {
                            service.updateNotification(service.db.getCurrentItem());
                            break;
                        }
                        final SharedPreferences.Editor notificationEditor = WeatherService.getPrefs(service.context).edit();
                        notificationEditor.putBoolean("notification", false);
                        notificationEditor.commit();
                        break;
                    }
                    }
                    break;
                }
                }
            }
            break;
        case 5: {
            final MoreAppsLoader loader = (MoreAppsLoader) this.target.get();
            if (loader != null) {
                // Only what, arg1 and obj are passed on; the loader never sees the Message itself.
                loader.handleMessage(msg.what, msg.arg1, msg.obj);
                return;
            }
            return;
        }
        case 4: {
            final HelperCallback helperCallback = (HelperCallback) this.target.get();
            if (helperCallback != null)
                helperCallback.handleMessage(msg);
            break;
        }
        default: {
            final ServiceClient serviceClient = (ServiceClient) this.target.get();
            if (serviceClient == null) {
                break;
            }
            // The first what 1 after construction asks the service for initial data, with the
            // client's class name. Later what 1 messages match no case below and are dropped.
            if (msg.what == 1 && ++serviceClient.connectCount == 1) {
                final Bundle bundle = new Bundle();
                bundle.putString("k_class_name", serviceClient.className);
                serviceClient.send(1, bundle);
                break;
            }
            // Messages that arrive while no host is attached are dropped.
            final ActivityHost host = serviceClient.host;
            if (host == null) {
                break;
            }
            // The host must be a WeatherActivity2, or the cast fails.
            final WeatherActivity2 activity = (WeatherActivity2) host;
            switch (msg.what) {
            case 2: {
                // What 2 delivers settings. The locale is stored under bwa_lang, and when it
                // differs from an earlier stored value, code 42 asks the service to reload. The
                // first stored value triggers no reload.
                final String savedLang = PrefsUtil.getPrefs(activity, "newv_").getString("bwa_lang", null);
                final boolean hadLang = savedLang != null;
                final String lang = Locale.getDefault().toString();
                if (!lang.equals(savedLang)) {
                    final SharedPreferences.Editor editor = PrefsUtil.getPrefs(activity, "newv_").edit();
                    editor.putString("bwa_lang", lang);
                    PrefsUtil.save(editor);
                    if (hadLang) {
                        activity.serviceClient.send(42, null);
                    }
                }
                final Bundle data = msg.getData();
                // The same bundle is kept on both the activity and the pager layout.
                activity.settings = data;
                final MainPagerLayout pagerLayout = activity.pagerLayout;
                if (pagerLayout != null) {
                    pagerLayout.config = data;
                    final MenuView menuView = pagerLayout.menu;
                    if (menuView != null) {
                        final SettingsView settingsView = menuView.colorMenu;
                        if (settingsView != null) {
                            final CompoundButton notificationButton = (CompoundButton) settingsView.findViewById(1014);
                            if (notificationButton != null) {
                                notificationButton.setChecked(data.getBoolean("use_not"));
                            }
                            if (settingsView.unitsRow != null) {
                                final boolean fahrenheit = data.getBoolean("use_fh");
                                final AnimatedSwitch unitsRow = settingsView.unitsRow;
                                // The unit switch animates over 275 ms only when its side differs
                                // from the received value, so an unchanged setting does not replay
                                // the animation.
                                if (unitsRow.rightSelected != fahrenheit) {
                                    unitsRow.select(275L, fahrenheit);
                                }
                            }
                            final CompoundButton autoButton = (CompoundButton) settingsView.findViewById(1016);
                            if (autoButton != null) {
                                // When auto-location is not available, the switch is hidden
                                // instead of being shown unchecked.
                                if (data.getBoolean("pr_av")) {
                                    autoButton.setChecked(data.getBoolean("use_auto"));
                                } else {
                                    autoButton.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    // The pages are drawn again with the new settings.
                    activity.refreshViews();
                }
                // A widget configuration or location request that waited for the connection runs
                // once settings have arrived.
                final int widgetId = activity.pendingWidgetId;
                if (widgetId != 0) {
                    activity.configureWidget(widgetId, activity.pendingProvider, activity.pendingLocationId, activity.pendingAuto, activity.pendingDisplayTime);
                }
                final String pendingWuId = activity.pendingWuId;
                if (pendingWuId != null) {
                    activity.requestLocation(pendingWuId);
                }
                break;
            }
            case 3: {
                // What 3 delivers the item list and replaces the activity's item map wholesale.
                activity.dataLoaded = true;
                activity.loadPending = false;
                final Bundle data = msg.getData();
                // The activity's class loader is set so the DBItem parcelables in the list can be
                // unmarshalled.
                data.setClassLoader(activity.getClassLoader());
                final ArrayList list = data.getParcelableArrayList("data");
                activity.items.clear();
                final SparseArray favorites = new SparseArray<>();
                // whether the item waited for is among the received ones
                boolean hasPending = false;
                // pendingSelection takes precedence: when set, items match by pendingSelectionId;
                // otherwise they match by pendingWuId.
                if (activity.pendingSelection != null || activity.pendingWuId != null) {
                    for (int i = 0, size = list.size(); i < size; ++i) {
                        final DBItem item = (DBItem) list.get(i);
                        if (activity.pendingSelection != null ? item.getId() == activity.pendingSelectionId
                                : activity.pendingWuId.equals(item.getWuId())) {
                            hasPending = true;
                            break;
                        }
                    }
                }
                boolean favoritesChanged = false;
                boolean currentFound = false;
                boolean currentChanged = false;
                DBItem selected = null;
                for (int i = 0, size = list.size(); i < size; ++i) {
                    final DBItem item = (DBItem) list.get(i);
                    activity.items.put(item.getId(), item);
                    // Highlights change only when the waited-for item is present; then just the
                    // matching item is highlighted and every other item is cleared.
                    if (hasPending) {
                        if (activity.pendingSelection == null || item.getId() != activity.pendingSelectionId) {
                            final String pendingWuId = activity.pendingWuId;
                            if (pendingWuId == null || !pendingWuId.equals(item.getWuId())) {
                                item.setHighlighted(false);
                            } else {
                                activity.selectionFound = true;
                                item.setHighlighted(true);
                            }
                        } else {
                            activity.selectionFound = true;
                            item.setHighlighted(true);
                        }
                    }
                    // Favorites count as changed when one is new or its update time or status
                    // differs from the previous list.
                    if (item.isFavorite()) {
                        favorites.put(item.getId(), item);
                        final SparseArray oldFavorites = activity.favorites;
                        DBItem oldItem = null;
                        if (oldFavorites != null) {
                            oldItem = (DBItem) oldFavorites.get(item.getId(), null);
                        }
                        if (oldItem == null || oldItem.getUpdateTime() != item.getUpdateTime()
                                || oldItem.getStatus() != item.getStatus()) {
                            favoritesChanged = true;
                        }
                    }
                    if (item.isSelected()) {
                        selected = item;
                    }
                    // The current item is replaced by the fresh copy with the same id. It counts
                    // as changed when its time or status moved or a redraw was forced, and the
                    // flag is reset then.
                    final DBItem current = activity.current;
                    if (current != null && current.getId() == item.getId()) {
                        if (activity.current.getUpdateTime() != item.getUpdateTime() || activity.current.getStatus() != item.getStatus()
                                || activity.forceRedraw) {
                            activity.forceRedraw = false;
                            currentChanged = true;
                        }
                        activity.current = item;
                        currentFound = true;
                    }
                }
                // pendingSelection is used for one list only; pendingWuId stays until its item
                // arrives.
                activity.pendingSelection = null;
                boolean stillWaiting = false;
                if (activity.pendingWuId != null) {
                    if (hasPending) {
                        activity.pendingWuId = null;
                        activity.locationAdded = true;
                        // When the awaited location arrives, the item flagged as selected becomes
                        // current.
                        activity.current = selected;
                        currentChanged = true;
                    } else {
                        stillWaiting = true;
                    }
                }
                final SparseArray oldFavorites = activity.favorites;
                // The favorites view is rebuilt for the first list, for a different count, or for
                // a changed item. For example, three old and three new favorites with equal times
                // and statuses cause no rebuild.
                final boolean updateFavorites = oldFavorites == null || oldFavorites.size() != favorites.size() || favoritesChanged;
                activity.favorites = favorites;
                if (updateFavorites) {
                    activity.updateFavorites(favorites);
                }
                // && binds tighter than ||: the selected item replaces current when current is
                // missing from the list, or when no selection was found and the selected id
                // differs from current's.
                if (!currentFound || !activity.selectionFound && activity.current != null && selected != null
                        && selected.getId() != activity.current.getId()) {
                    activity.current = selected;
                    currentChanged = true;
                }
                // While still waiting for an added location nothing is shown and refreshing stays
                // on, so the next list can finish the wait.
                if (!stillWaiting) {
                    if (currentChanged || selected == null) {
                        // Null is shown only when no item is selected and no pending selection was
                        // found.
                        activity.showItem(selected == null && !activity.selectionFound ? null : activity.current);
                    }
                    activity.setRefreshing(false);
                    // The intro task is posted once, one second after the first non-empty list.
                    if (!activity.introScheduled && activity.items.size() > 0) {
                        activity.introScheduled = true;
                        activity.handler.postDelayed(new ActivityTask(activity, 1), 1000L);
                    }
                }
                break;
            }
            case 4: {
                // What 4 records that auto-location is unavailable and turns it off in the
                // activity.
                final SharedPreferences.Editor editor = PrefsUtil.getPrefs(activity, "newv_").edit();
                editor.putBoolean("bwa_has_autolocation", false);
                PrefsUtil.save(editor);
                activity.setAutoLocationEnabled(false);
                break;
            }
            case 5:
                // What 5 shows a dialog only while the activity is active and may show dialogs; an
                // older location dialog is dismissed first.
                if (activity.isActive() && activity.canShowDialogs) {
                    final Dialog dialog = activity.locationDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                        activity.locationDialog = null;
                    }
                    // Without an activity for location settings, the dialog is skipped and
                    // onLocationUnavailable runs instead.
                    if (!IntentUtil.canHandle(activity, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))) {
                        activity.onLocationUnavailable();
                        break;
                    }
                    final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.location_services_title);
                    builder.setMessage(R.string.location_services_message);
                    builder.setCancelable(false);
                    // One listener, built with 5, handles both buttons, and the dialog cannot be
                    // cancelled, so a button must be pressed.
                    final DialogClickListener listener = new DialogClickListener(activity, 5);
                    builder.setPositiveButton(R.string.dialog_positive, listener);
                    builder.setNegativeButton(R.string.dialog_negative, listener);
                    activity.locationDialog = builder.show();
                }
                break;
            case 6:
                // What 6 is acted on only after a list has arrived.
                if (activity.dataLoaded) {
                    activity.onDataReady();
                }
                break;
            case 7:
                // What 7 hides the overlay only when no item is current, and runs a pending
                // animation through task 3 after layout.
                if (activity.isActive() && activity.current == null) {
                    final MainPagerLayout pagerLayout = activity.pagerLayout;
                    if (pagerLayout != null) {
                        pagerLayout.showOverlay(false);
                        if (activity.pendingAnimation != null) {
                            activity.menuShown = true;
                            activity.pagerLayout.post(new ActivityTask(activity, 3));
                        }
                    }
                }
                break;
            case 8:
                if (activity.isActive() && !activity.dataLoaded) {
                    // What 8 applies only before data loads: a placeholder with id 0 and state 23
                    // is shown, and arg1 == 1 suppresses the dialog.
                    final boolean quiet = msg.arg1 == 1;
                    final DBItem item = new DBItem(0);
                    item.setState(null, 23, activity.getString(R.string.location_unavailable_title), 1, false, 0L);
                    activity.showItem(item);
                    if (!quiet) {
                        final Dialog dialog = activity.locationDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (activity.canShowDialogs && IntentUtil.canHandle(activity,
                                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(R.string.location_unavailable_title);
                            builder.setMessage(R.string.location_unavailable_message);
                            builder.setPositiveButton(R.string.dialog_positive, new DialogClickListener(activity, 2));
                            activity.locationDialog = builder.show();
                        }
                    }
                }
                break;
            case 9: {
                // What 9 closes the progress dialog and reports the added location as done.
                final Dialog dialog = activity.progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    activity.progressDialog = null;
                }
                activity.onAddLocationDone(true);
                break;
            }
            case 10: {
                final boolean failed = msg.arg1 == 1;
                // A failed add while the activity is not active is requested again. With
                // addRetries starting at 0, the first two failures retry and the third goes on to
                // report failure.
                if (failed && activity.pendingWuId != null && !activity.isActive()) {
                    activity.addingLocation = false;
                    // try the pending location again, up to three times
                    if (++activity.addRetries < 3) {
                        activity.requestLocation(activity.pendingWuId);
                        break;
                    }
                }
                final Dialog dialog = activity.progressDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    activity.progressDialog = null;
                }
                // A success only closes the dialog; the list in what 3 finishes the add.
                if (failed) {
                    activity.onAddLocationDone(false);
                }
                break;
            }
            case 11:
                // What 11 marks a load as started; before any data, a placeholder with state 21
                // and no text is shown.
                activity.setRefreshing(true);
                activity.forceRedraw = false;
                if (!activity.dataLoaded) {
                    final DBItem item = new DBItem(0);
                    item.setState(null, 21, null, 1, false, 0L);
                    activity.showItem(item);
                }
                break;
            case 12:
                activity.refreshViews();
                break;
            case 47:
                // After an earlier request, the setting is switched off and the user told to grant
                // it. Otherwise the permission is requested on API 33 and above, with nothing done
                // below that.
                if (msg.getData().getBoolean("already_asked")) {
                    activity.setNotificationsEnabled(false);
                    activity.showMessage("Notifications permission", "Please grant Notifications permission.");
                } else if (Build.VERSION.SDK_INT >= 33) {
                    activity.requestPermissions(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                            1339);
                }
                break;
            }
            break;
        }
        }
    }

    /**
     * Runs messages on the given looper; target must still be assigned.
     */
    public MessageHandler(Looper looper, int kind) {
        super(looper);
        this.kind = kind;
    }

    /**
     * Kind 2 for the banner controller, held weakly.
     */
    public MessageHandler(RefreshCallback refreshCallback, Looper looper) {
        super(looper);
        this.kind = 2;
        this.target = new WeakReference(refreshCallback);
    }

    /**
     * Kind 3 for the main screen's progress messages, held weakly.
     */
    public MessageHandler(MainScreen mainScreen, Looper looper) {
        super(looper);
        this.kind = 3;
        this.target = new WeakReference(mainScreen);
    }

    /**
     * Kind 4, on the looper of the thread that builds it.
     */
    public MessageHandler(HelperCallback helperCallback) {
        this.kind = 4;
        this.target = new WeakReference(helperCallback);
    }
}
