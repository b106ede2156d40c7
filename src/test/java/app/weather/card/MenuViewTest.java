/*
 * Exercises the header menu and the settings panel on a WeatherActivity2 started through Screens,
 * with themes switched off before each start. Every interaction is followed by idle, which runs
 * the main looper in twelve 50 ms steps with short sleeps between them, so animations end and
 * replies from worker threads and the bound service get posted back. The tests check what each
 * entry leaves behind: the chooser intent for share, and the service's preferences and the
 * activity's settings for units, notifications and auto-location. They also check the stored
 * background for a theme and the place that appears on LocationsPage. Permission answers are
 * delivered by calling onRequestPermissionsResult directly with request codes 1339 and 1337.
 */
package app.weather.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;

import java.time.Duration;

import app.weather.ui.MainPagerLayout;
import app.weather.ui2.WeatherItemView;
import app.weather.view.SettingsView;

import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.WeatherService;
import com.drabevik.weatherservice.db.DBItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.WeatherServer;
import util.PrefsUtil;

/** The header menu and the settings panel (themes off), from the activity's own start. */
@RunWith(RobolectricTestRunner.class)
public class MenuViewTest {
    /**
     * Both are rebuilt in setUp before every test. Preferences written by one step are read back
     * by later steps of the same test.
     */
    private WeatherActivity2 activity;
    private MainPagerLayout layout;

    /** Runs the main thread for 0.6 s (animations end), letting worker threads reply. */
    public static void idle() throws InterruptedException {
        // Twelve steps of 50 ms advance the looper 600 ms in all. The 10 ms sleeps give real time
        // to background threads, whose posted results then run on the next step.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The activity from its own start (Screens.start), with the main thread run on. */
    public static WeatherActivity2 start() throws InterruptedException {
        WeatherActivity2 activity = Screens.start();
        idle();
        return activity;
    }

    @Before
    public void setUp() throws InterruptedException {
        // The flag is static and set before start, so the activity is created with themes already
        // off.
        WeatherActivity2.themesEnabled = false;
        activity = start();
        layout = activity.pagerLayout;
        assertNotNull(layout);
    }

    private SettingsView openSettings() throws InterruptedException {
        // The settings entry is the menu child with id 1. After the click and idle, the panel is
        // reachable as colorMenu, and a null there fails the helper at once.
        MenuView menu = layout.showMenu(false);
        idle();
        menu.findViewById(1).performClick();
        idle();
        assertNotNull(menu.colorMenu);
        return menu.colorMenu;
    }

    @Test
    public void menuShareUnitsAndTheme() throws InterruptedException {
        // The menu opens, and a touch outside the list closes it once the list has shrunk away.
        MenuView menu = layout.showMenu(false);
        idle();
        assertTrue(layout.menuAttached);
        assertEquals(View.VISIBLE, menu.scrollView.getVisibility());
        // The menu is detached only after its animation, so menuAttached and the parent are
        // checked after idle.
        menu.hideMenu(true);
        idle();
        assertFalse(layout.menuAttached);
        assertNull(menu.getParent());

        // Share sends the app's store link.
        menu = layout.showMenu(false);
        idle();
        menu.findViewById(3).performClick();
        // The click starts a chooser that wraps an ACTION_SEND intent. The text must end with id=
        // followed by the package name.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The subject must match the string resource with this id.
        assertEquals(activity.getString(2131427337), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + activity.getPackageName()));
        idle();

        // °F goes to the service (message 24), which keeps it and sends the settings back.
        SettingsView settings = openSettings();
        assertFalse(settings.unitsRow.rightSelected);
        // The child with id 2 is the right-hand option of the units row. The change goes through
        // the service and comes back, so both the service's "fahrenheit" value and the activity's
        // "use_fh" copy are checked after idle.
        settings.findViewById(2).performClick();
        idle();
        assertTrue(settings.unitsRow.rightSelected);
        assertEquals(1, WeatherService.getPrefs(activity).getInt("fahrenheit", 0));
        assertTrue(activity.settings.getBoolean("use_fh"));

        // A picked theme is stored and becomes the background.
        settings.findViewById(3).performClick();
        idle();
        assertNotNull(settings.overlay);
        // Tiles come from the image loader; a tap counts once the first preview is in.
        for (int i = 0; i < 30 && !(settings.overlay.ready && settings.overlay.tabsLayout.getChildCount() == 6); i++) {
            idle();
        }
        assertTrue(settings.overlay.ready);
        // The tab with id 2 selects index 2. The click on id 1010101 closes the overlay, and index
        // 2 must then be found in both preference files and shown by name.
        settings.overlay.tabsLayout.findViewById(2).performClick();
        idle();
        settings.overlay.findViewById(1010101).performClick();
        idle();
        assertNull(settings.overlay);
        assertEquals(2, PrefsUtil.getPrefs(activity, "newv_").getInt("background", -1));
        assertEquals(2, activity.getSharedPreferences("p_bg", 0).getInt("BG_P", -1));
        assertEquals(settings.getThemesNames()[2], settings.themeText.getText().toString());
    }

    /** Notifications refused, then turned on again: one message; the switch and the setting stay off. */
    @Test
    public void notificationRefusedThenOnAgain() throws InterruptedException {
        // The permission is denied up front, so clicking the switch leads to a permission request
        // instead of turning notifications on.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        CompoundButton notification = openSettings().findViewById(1014);
        notification.performClick();
        idle();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The refusal is delivered by hand with request code 1339, as the system's answer would
        // be.
        activity.onRequestPermissionsResult(1339, new String[] {Manifest.permission.POST_NOTIFICATIONS}, new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertFalse(notification.isChecked());
        assertFalse(WeatherService.getPrefs(activity).getBoolean("notification", true));

        notification.performClick();
        idle();
        // The second click must leave no pending work on the looper before the dialogs are
        // counted.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        // Counts every shown AlertDialog with exactly this message, so a dialog from the first
        // refusal plus one from the second click would give 2.
        int messages = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "Please grant Notifications permission.".equals(shadowOf((AlertDialog) dialog).getMessage().toString())) {
                messages++;
            }
        }
        assertEquals(1, messages);
        assertFalse(notification.isChecked());
        assertFalse(activity.settings.getBoolean("use_not"));
        assertFalse(WeatherService.getPrefs(activity).getBoolean("notification", true));
    }

    /** Auto-location asks for the permission: refused, it stays off; allowed, the place here comes, named after the nearest city. */
    @Test
    public void autoLocationAsksForThePermission() throws Exception {
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled so the location simulated later comes through it.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        String[] asked = {Manifest.permission.ACCESS_COARSE_LOCATION};
        CompoundButton auto = openSettings().findViewById(1016);
        auto.performClick();
        idle();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The refusal uses request code 1337, and afterwards the switch, the activity's setting
        // and the service's "caneal" flag must all be off.
        activity.onRequestPermissionsResult(1337, asked, new int[] {PackageManager.PERMISSION_DENIED});
        idle();
        assertFalse(auto.isChecked());
        assertFalse(activity.settings.getBoolean("use_auto"));
        assertFalse(WeatherService.getPrefs(activity).getBoolean("caneal", false));

        // The server runs only for the granted half, where the new place is named and filled. It
        // is stopped in finally even when an assertion fails.
        WeatherServer.start(0);
        try {
            auto.performClick();
            // The grant is recorded on the shadow application before the result is delivered, so
            // any permission check the activity makes afterwards passes.
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            activity.onRequestPermissionsResult(1337, asked, new int[] {PackageManager.PERMISSION_GRANTED});
            idle();
            assertTrue(auto.isChecked());
            assertTrue(WeatherService.getPrefs(activity).getBoolean("caneal", false));
            // The test expects the server to name this point London.
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(51.49);
            fix.setLongitude(-0.10);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).simulateLocation(fix);
            DBItem here = null;
            // Polls up to 30 rounds, looking up LocationsPage afresh each time, until its first
            // row holds an item with data. If no row appears, here stays null and the assertions
            // below fail.
            for (int i = 0; i < 30 && (here == null || !here.hasData()); i++) {
                idle();
                LocationsPage places = Screens.page(activity, LocationsPage.class);
                here = places.itemContainer.getChildCount() > 0 ? ((WeatherItemView) places.itemContainer.getChildAt(0)).getItem() : null;
            }
            assertTrue(here.isCurrentLocation());
            assertEquals("London", here.getName());
            assertTrue(here.hasData());

            // turned off, the place goes
            auto.performClick();
            idle();
            assertEquals(0, Screens.page(activity, LocationsPage.class).itemContainer.getChildCount());
        } finally {
            WeatherServer.stop();
        }
    }
}
