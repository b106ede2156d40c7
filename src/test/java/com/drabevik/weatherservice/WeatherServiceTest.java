/*
 * Exercises WeatherService through its Messenger, the way a bound client would. connect creates
 * and binds the service, registers a reply Messenger whose handler copies every incoming message
 * into a list, and says hello. await then idles the main looper until a given message code turns
 * up in that list. Each test runs a local WeatherServer and stops or restarts it to make fetches
 * fail or succeed. The tests cover adding and removing places, persistence across a service
 * restart, unit conversion, failure reporting, retry backoff, location without a fix, the
 * notification and the scheduled refresh.
 */
package com.drabevik.weatherservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabevik.swan.R;
import com.drabevik.weatherservice.db.DB;
import com.drabevik.weatherservice.db.DBItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.WeatherServer;

/**
 * The weather service as a client sees it: started and bound the way Android does it, spoken to
 * through its Messenger, fetching from the stand-in weather server (stubs/stubserver).
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherServiceTest {
    private static final String LONDON = "100001";
    private static final String MANCHESTER = "100002";

    /**
     * Filled on the main looper by the client handler. await scans the list from the front and
     * drops everything up to its match, so the order of arrival matters.
     */
    private final List<Message> received = new ArrayList<>();
    /** The last places (3) that came. */
    private Message data;
    /**
     * Message.obtain(msg) copies the message because Looper recycles the original once
     * handleMessage returns. Copies with code 3 are also kept in data.
     */
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Message copy = Message.obtain(msg);
            received.add(copy);
            if (msg.what == 3) {
                data = copy;
            }
        }
    });
    /**
     * Set to null when a test destroys the service itself, so tearDown does not destroy it a
     * second time.
     */
    private ServiceController<WeatherService> controller;
    private Messenger service;

    @Before
    public void setUp() throws Exception {
        WeatherServer.start(0);
    }

    @After
    public void tearDown() {
        if (this.controller != null) {
            this.controller.destroy();
        }
        WeatherServer.stop();
    }

    /** Starts and binds the service, registers, says hello; returns the data message of the hello. */
    private ArrayList<DBItem> connect() throws Exception {
        // The binder from onBind is wrapped in a Messenger, which every request is sent through.
        this.controller = Robolectric.buildService(WeatherService.class, new Intent()).create().bind();
        this.service = new Messenger(this.controller.get().onBind(new Intent()));
        // Message -1 registers the client and is answered with code 1. Waiting for that reply
        // means the registration is done before the hello goes out.
        send(Message.obtain(null, -1));
        await(1, -1);
        Message hello = Message.obtain(null, 1);
        Bundle data = new Bundle();
        data.putString("k_class_name", "test");
        hello.setData(data);
        // Cleared before the hello, so a stale 2 or 3 from registration cannot satisfy the waits
        // below.
        this.received.clear();
        send(hello);
        await(2, -1);
        // The hello is answered with code 2 and then code 3. The items come from the 3, which the
        // handler has also stored in data.
        return items(await(3, -1));
    }

    private void send(Message msg) throws RemoteException {
        // Each request carries the client Messenger, which is where the service sends its replies.
        msg.replyTo = this.client;
        this.service.send(msg);
    }

    /** Runs the main looper until a message what (with arg1, unless -1) has come; returns it and forgets the ones before. */
    private Message await(int what, int arg1) throws InterruptedException {
        // A 40 s wall-clock deadline. Each pass idles the main looper, scans for a match, then
        // sleeps 20 ms so fetches on other threads can post their replies.
        long end = System.currentTimeMillis() + 40000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < this.received.size(); i++) {
                Message msg = this.received.get(i);
                if (msg.what == what && (arg1 == -1 || msg.arg1 == arg1)) {
                    // Removes the match and every earlier message, so the next await only sees
                    // what arrived after it.
                    this.received.subList(0, i + 1).clear();
                    return msg;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no message " + what + (arg1 == -1 ? "" : "/" + arg1) + " from the service");
    }

    private static ArrayList<DBItem> items(Message msg) {
        Bundle data = msg.getData();
        // DBItem is a Parcelable; the bundle needs DBItem's class loader to unparcel the list.
        data.setClassLoader(DBItem.class.getClassLoader());
        return data.getParcelableArrayList("data");
    }

    private static DBItem find(List<DBItem> items, String wuId) {
        for (DBItem item : items) {
            if (wuId.equals(item.getWuId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Adds a place with message 22, then waits for code 10 with arg1 0. anUnknownPlaceIsNotAdded
     * shows that the same code comes with arg1 1 when the id is refused.
     */
    private void add(String wuId, String name) throws Exception {
        Message msg = Message.obtain(null, 22);
        Bundle data = new Bundle();
        data.putString("wuId", wuId);
        data.putString("ciName", name);
        data.putBoolean("alba", true);
        msg.setData(data);
        send(msg);
        await(10, 0);
    }

    @Test
    public void addsPlacesKeepsThemAcrossARestartAndConvertsUnits() throws Exception {
        // A fresh service starts with no places.
        assertTrue(connect().isEmpty());
        add(LONDON, "London");
        add(MANCHESTER, "Manchester");
        // data holds the last code 3 message, sent after the second add, so it lists both places.
        ArrayList<DBItem> items = items(this.data);
        assertEquals(2, items.size());

        // a restart of the service keeps both places and their weather
        this.controller.destroy();
        this.controller = null;
        items = connect();
        assertEquals(2, items.size());
        DBItem london = find(items, LONDON);
        assertNotNull(london);
        assertEquals("London", london.getName());
        assertTrue(london.isFavorite());
        assertTrue(london.hasData());
        assertFalse(london.getHourly().isEmpty());
        assertEquals(7, london.getWeekly().size());
        assertFalse(london.isImperial());
        DBItem manchester = find(items, MANCHESTER);
        assertTrue(manchester.hasData());
        // Manchester, the place added last, is the selected one after the restart.
        assertTrue(manchester.isSelected());

        // °F: the same places, converted
        send(Message.obtain(null, 24, 1, 0));
        DBItem converted = find(items(await(3, -1)), LONDON);
        assertTrue(converted.isImperial());
        // Compared with the metric values read before the switch. Wind speed is multiplied by
        // 0.621371, so 10 would become 6.21371; the check allows a 0.01 difference.
        assertEquals(DBItem.convertTemperature(london.getTemperature()), converted.getTemperature());
        assertEquals(DBItem.convertTemperature(london.getWeekly().get(0).getHigh()), converted.getWeekly().get(0).getHigh());
        assertEquals(london.getWindSpeed() * 0.621371f, converted.getWindSpeed(), 0.01f);
    }

    @Test
    public void reportsAFailureWhenTheServerIsDown() throws Exception {
        connect();
        add(LONDON, "London");
        // With the server down, message 43 starts a fetch that cannot reach it. The failure
        // arrives as code 10 with arg1 1, followed by code 11.
        WeatherServer.stop();
        send(Message.obtain(null, 43, 0, 0));
        await(10, 1);
        await(11, -1);
        // the place keeps its weather
        send(Message.obtain(null, 24, 0, 0));
        assertTrue(find(items(await(3, -1)), LONDON).hasData());
    }

    /** Without a client, a failed fetch is tried again after 5 s, 20 s, ... (MessageHandler kind 0). */
    @Test
    public void retriesWithBackoffWhileNoClientIsBound() throws Exception {
        connect();
        add(LONDON, "London");
        WeatherService weather = this.controller.get();
        // The time of the last successful fetch; a later value means a retry got through.
        long fetched = weather.db.getUpdateTime();
        // Message -2 goes before the failing fetch, so the fetch runs with no client bound, which
        // is the case the retry applies to.
        send(Message.obtain(null, -2));
        WeatherServer.stop();
        // Message 42 starts a fetch while the server is down. The loop waits up to 40 s of real
        // time for the failure to raise retryCount to 1.
        send(Message.obtain(null, 42));
        long end = System.nanoTime() + 40000000000L;
        while (weather.retryCount == 0 && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, weather.retryCount);
        WeatherServer.start(0);
        // The retry is due 5 s after the failure. At 4 s of looper time the update time must be
        // unchanged. One more second reaches the retry, which succeeds against the restarted
        // server and sets retryCount back to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(fetched, weather.db.getUpdateTime());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        end = System.nanoTime() + 40000000000L;
        while (weather.retryCount != 0 && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, weather.retryCount);
        assertTrue(weather.db.getUpdateTime() > fetched);
    }

    @Test
    public void anUnknownPlaceIsNotAdded() throws Exception {
        connect();
        Message msg = Message.obtain(null, 22);
        Bundle data = new Bundle();
        // The server does not know this id, and no name is sent. The service answers code 10 with
        // arg1 1 and adds nothing.
        data.putString("wuId", "999999999");
        data.putBoolean("alba", true);
        msg.setData(data);
        send(msg);
        await(10, 1);
        add(LONDON, "London");
        // removing the last place tells the client there is none left
        DBItem london = find(items(this.data), LONDON);
        // Message 21 removes the place whose id is in arg1. The reply 3 is then empty, and a 7
        // follows because no place is left.
        send(Message.obtain(null, 21, london.getId(), 0));
        assertTrue(items(await(3, -1)).isEmpty());
        await(7, -1);
    }

    /** Location turned off: the client is asked to open the location settings (5); on, but no fix within a minute: the place is unavailable (8, quietly). */
    @Test
    public void autoLocationWithoutAFix() throws Exception {
        // Coarse location is granted and both providers are turned off before connecting. Message
        // 20 with arg1 1 therefore finds no enabled provider and is answered with 5.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        connect();
        send(Message.obtain(null, 20, 1, 0));
        await(5, -1);

        // With the network provider on but no location ever set, the service answers 2. After 60 s
        // of looper time it sends 8 with arg1 1.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        send(Message.obtain(null, 20, 1, 0));
        await(2, -1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(8, 1);
    }

    /** The notification (23) needs the permission (47 asks for it) and then shows the current place's temperature; turned off, it goes. */
    @Test
    public void theNotificationShowsTheCurrentPlaceUntilTurnedOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        connect();
        add(LONDON, "London");
        DBItem london = find(items(this.data), LONDON);
        // With the permission denied, message 23 with arg1 1 makes the service ask the client for
        // it (47, already_asked false) and post nothing.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        send(Message.obtain(null, 23, 1, 0));
        assertFalse(await(47, -1).getData().getBoolean("already_asked"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // granted: the activity's answer (47) brings the notification
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Message 47 from the client plays the activity's answer. With the permission now granted,
        // exactly one notification is posted.
        send(Message.obtain(null, 47));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // The notification's RemoteViews are inflated into a throwaway FrameLayout so their text
        // can be read. The temperature gets a degree sign appended, so 12 would read 12°.
        View shown = shadowOf(notifications).getAllNotifications().get(0).contentView.apply(app, new FrameLayout(app));
        assertEquals(london.getTemperature() + "\u00B0", ((TextView) shown.findViewById(R.id.notification_temperature)).getText().toString());
        assertEquals("London", ((TextView) shown.findViewById(R.id.notification_place)).getText().toString());

        // arg1 0 turns the notification off. The service answers 2, and the notification is
        // removed.
        send(Message.obtain(null, 23, 0, 0));
        await(2, -1);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** With the app gone and the notification on, the periodic work (BGWorker) starts the service, which fetches the weather again. */
    @Test
    public void theScheduledWorkRefreshesTheDataWhenTheAppIsClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        connect();
        add(LONDON, "London");
        send(Message.obtain(null, 23, 1, 0));
        await(2, -1);
        WeatherService weather = this.controller.get();
        // the weather is one update interval (an hour) old
        long fetched = System.currentTimeMillis() - 3600000L;
        weather.db.setUpdateTime(fetched);
        DB.save(weather.context, weather.db);
        // Message -2, then destroying the service, leaves no client and no instance, as when the
        // app is closed.
        send(Message.obtain(null, -2));
        shadowOf(Looper.getMainLooper()).idle();
        this.controller.destroy();
        this.controller = null;

        // An hour of looper time lets the periodic work come due. The loop then polls up to 40 s
        // for the service start that the work asks for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        Intent started = null;
        long end = System.nanoTime() + 40000000000L;
        while (started == null && System.nanoTime() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        assertTrue(started.getBooleanExtra("refrim", false));
        // The service is rebuilt from the very intent the work started, and given a start command.
        // The loop then waits for the update time to move past the back-dated one.
        this.controller = Robolectric.buildService(WeatherService.class, started).create().startCommand(0, 1);
        weather = this.controller.get();
        end = System.nanoTime() + 40000000000L;
        while (weather.db.getUpdateTime() == fetched && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(weather.db.getUpdateTime() > fetched);
    }
}
