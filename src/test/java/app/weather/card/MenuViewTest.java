package app.weather.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import app.weather.ui.MainPagerLayout;
import app.weather.view.SettingsView;

import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.WeatherService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.PrefsUtil;

/** The header menu and the settings panel (themes off), from the activity's own start. */
@RunWith(RobolectricTestRunner.class)
public class MenuViewTest {
    private WeatherActivity2 activity;
    private MainPagerLayout layout;

    /** Runs the main thread for 0.6 s (animations end), letting worker threads reply. */
    public static void idle() throws InterruptedException {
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
        WeatherActivity2.themesEnabled = false;
        activity = start();
        layout = activity.pagerLayout;
        assertNotNull(layout);
    }

    private SettingsView openSettings() throws InterruptedException {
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
        menu.hideMenu(true);
        idle();
        assertFalse(layout.menuAttached);
        assertNull(menu.getParent());

        // Share sends the app's store link.
        menu = layout.showMenu(false);
        idle();
        menu.findViewById(3).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(2131427337), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + activity.getPackageName()));
        idle();

        // °F goes to the service (message 24), which keeps it and sends the settings back.
        SettingsView settings = openSettings();
        assertFalse(settings.unitsRow.rightSelected);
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
        settings.overlay.tabsLayout.findViewById(2).performClick();
        idle();
        settings.overlay.findViewById(1010101).performClick();
        idle();
        assertNull(settings.overlay);
        assertEquals(2, PrefsUtil.getPrefs(activity, "newv_").getInt("background", -1));
        assertEquals(2, activity.getSharedPreferences("p_bg", 0).getInt("BG_P", -1));
        assertEquals(settings.getThemesNames()[2], settings.themeText.getText().toString());
    }
}
