/*
 * Drives the main activity end to end under Robolectric's paused looper, against a local
 * WeatherServer. setUp creates a WeatherService and registers its binder for the WeatherService
 * component, so the activity's bind reaches that same instance. The test walks a first start with
 * no place, a place picked through the activity's own service client, a page turn by media key,
 * leaving with back, and a second start that comes up on the stored place.
 */
package com.drabevik.swan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.drabevik.weatherservice.WeatherService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.LooperMode;

import app.weather.card.CurrentWeatherCard;
import app.weather.card.HourGridView;
import app.weather.card.LocationsPage;
import app.weather.ui.MainPagerLayout;
import stubserver.WeatherServer;
import swan.ui.MediaSessionCallback;

/**
 * The main screen as a user meets it: started with the real WeatherService bound (as the start
 * command does), first with no place, then with one.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WeatherActivity2Test {
    /**
     * Kept so tearDown destroys the same service instance the activity was bound to.
     */
    private ServiceController<WeatherService> service;

    @Before
    public void setUp() throws Exception {
        WeatherServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(WeatherService.class).create();
        // Robolectric does not start a service for bindService by itself; this mapping hands any
        // bind to the WeatherService component the binder of the service already created above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeatherService.class),
                service.get().onBind(new Intent(app, WeatherService.class)));
    }

    @After
    public void tearDown() {
        service.destroy();
        WeatherServer.stop();
    }

    /**
     * With the looper paused, posted work runs only when idled. This advances the main looper's
     * clock in 50 ms steps and sleeps 5 ms between steps so background threads can post their
     * results. For example, run(3000) makes 60 steps, about 300 ms of real time.
     */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /**
     * The class of the page at the pager's current index tells which card is on screen.
     */
    private static Class<?> shownPage(MainPagerLayout layout) {
        return layout.getPageAt(MainPagerLayout.currentItemOf(layout)).getClass();
    }

    @Test
    public void firstStartAsksForAPlaceThenShowsItsWeather() throws Exception {
        ActivityController<WeatherActivity2> controller = Robolectric.buildActivity(WeatherActivity2.class).setup();
        WeatherActivity2 activity = controller.get();
        // Three seconds of looper time let the intro and the service's first replies finish before
        // the checks below.
        run(3000);
        MainPagerLayout layout = activity.pagerLayout;
        assertNotNull(layout);
        // No place yet: the places page alone, under the add-location overlay, after the intro.
        assertTrue(activity.introDone);
        assertNull(activity.keepAwakeView);
        assertTrue(layout.isOnAddLocation);
        assertEquals(1, layout.pageAdapter.getCount());
        assertEquals(LocationsPage.class, shownPage(layout));

        // A place picked in the overlay, as ItemClickListener sends it.
        Bundle pick = new Bundle();
        // These are the same keys that the add helper in WeatherServiceTest sends with message 22.
        pick.putString("wuId", "100001");
        pick.putString("ciName", "London");
        pick.putBoolean("alba", true);
        activity.updated = false;
        // Sent through the activity's own client, so the service's reply goes back to the
        // activity.
        activity.serviceClient.sendMessage(22, pick);
        run(4000);
        assertFalse(layout.isOnAddLocation);
        // With one place there are four pages, and the current card sits at index 1. That is why
        // the indicator's selected index is 1 rather than 0.
        assertEquals(4, layout.pageAdapter.getCount());
        assertEquals(CurrentWeatherCard.class, shownPage(layout));
        assertEquals("London", layout.pageView.name);
        assertEquals(1, layout.pageIndicator.selectedIndex);
        assertNotNull(((CurrentWeatherCard) layout.getPageAt(1)).currentItem);

        // The media key's fast-forward turns to the next page; the dots follow.
        new MediaSessionCallback(activity).onFastForward();
        // Fast-forward moves from index 1 to index 2, the hour grid.
        run(1000);
        assertEquals(HourGridView.class, shownPage(layout));
        assertEquals(2, layout.pageIndicator.selectedIndex);

        // Back with nothing open leaves the app.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Runs the rest of the lifecycle before the second activity is built. The 500 ms idle lets
        // the unbinding that this triggers run.
        controller.pause().stop().destroy();
        run(500);

        // Started again, the saved place comes straight up.
        ActivityController<WeatherActivity2> again = Robolectric.buildActivity(WeatherActivity2.class).setup();
        run(3000);
        MainPagerLayout second = again.get().pagerLayout;
        assertFalse(second.isOnAddLocation);
        assertEquals(CurrentWeatherCard.class, shownPage(second));
        assertEquals("London", second.pageView.name);
        again.pause().stop().destroy();
    }
}
