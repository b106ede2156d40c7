/*
 * Tests the panel behind the menu view with id 2 against a local MoreAppsServer that counts data
 * and image requests. open shows the menu, clicks that view, and idles until the first row's icon
 * has a drawable. row finds a row by the package name at index 0 of its String[] tag. The test
 * checks row texts against an installed package, then reopens the panel twice, the second time
 * with a new MoreAppsHost, expecting no new data or image requests. Last, it feeds a bare
 * SettingsContainer through the loader directly and dismisses the holder with its host bridge
 * cleared.
 */
package com.lanrano.moreapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.overlay.SettingsContainer;
import app.overlay.SettingsHolder;
import app.weather.card.MenuView;
import app.weather.card.MenuViewTest;
import entry.MenuEntry;
import host.MoreAppsHost;

import com.drabevik.swan.WeatherActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.MoreAppsServer;

/** Menu item 2: the catalogue from the stand-in server, then from the cache. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsPanelTest {

    @Before
    public void setUp() throws Exception {
        // Stopped first in case a server is still running, then started again, so each test gets
        // its own run.
        MoreAppsServer.stop();
        MoreAppsServer.start(0);
    }

    @After
    public void tearDown() {
        MoreAppsServer.stop();
    }

    /** Opens the panel and waits until its rows have their icons. */
    private static SettingsContainer open(WeatherActivity2 activity) throws InterruptedException {
        MenuView menu = activity.pagerLayout.showMenu(false);
        MenuViewTest.idle();
        menu.findViewById(2).performClick();
        // The clicked entry's holder is a SettingsHolder, and its overlay is the panel under test.
        SettingsContainer panel = ((SettingsHolder) menu.menuEntry.holder).overlay;
        assertNotNull(panel);
        // Up to 30 idle rounds for the list and its icons to load. The assert after the loop fails
        // if they never do.
        for (int i = 0; i < 30 && !iconsShown(panel); i++) {
            MenuViewTest.idle();
        }
        assertTrue(iconsShown(panel));
        return panel;
    }

    private static boolean iconsShown(SettingsContainer panel) {
        LinearLayout list = panel.contentLayout;
        if (list == null || list.getChildCount() == 0) return false;
        // Only the first row is checked. Its view with id 3141590 counts as loaded once the
        // ImageView has a drawable.
        return ((ImageView) list.getChildAt(0).findViewById(3141590)).getDrawable() != null;
    }

    private static TextView row(SettingsContainer panel, String pack, int id) {
        for (int i = 0; i < panel.contentLayout.getChildCount(); i++) {
            Object tag = panel.contentLayout.getChildAt(i).getTag();
            // Children without a tag are skipped. Tagged rows hold the package name at index 0.
            if (tag != null && ((String[]) tag)[0].equals(pack)) {
                return (TextView) panel.contentLayout.getChildAt(i).findViewById(id);
            }
        }
        return null;
    }

    @Test
    public void showsTheCatalogueThenReadsTheCache() throws InterruptedException {
        PackageInfo installed = new PackageInfo();
        // Installed through the shadow package manager, this package's row shows the open text,
        // while a package that is not installed shows the install text.
        installed.packageName = "com.drabevik.compass";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;

        WeatherActivity2 activity = MenuViewTest.start();
        shadowOf(activity.getPackageManager()).installPackage(installed);
        SettingsContainer panel = open(activity);

        // Five apps, highest order first, with dividers between them.
        assertEquals(9, panel.contentLayout.getChildCount());
        assertEquals("Tide Tables", row(panel, "com.drabevik.tides", 3141592).getText().toString());
        assertEquals(panel.theme.openText, row(panel, "com.drabevik.compass", 3141591).getText().toString());
        assertEquals(panel.theme.installText, row(panel, "com.drabevik.moonphase", 3141591).getText().toString());
        assertEquals(1, MoreAppsServer.dataRequests());
        // The image count is kept so the later loads can be shown to fetch no more images.
        int images = MoreAppsServer.imageRequests();

        // Back closes it; it opens again.
        activity.pagerLayout.getMenu().handleBack();
        MenuViewTest.idle();
        assertNull(activity.pagerLayout.getMenu());
        open(activity);

        // A new loader (as after a restart) within the list's lifetime reads the cached list and
        // icons.
        activity.pagerLayout.getMenu().handleBack();
        MenuViewTest.idle();
        // A new host replaces the activity's, so the panel is filled by a new loader. The data
        // count staying at 1 and the image count staying unchanged show that it read the cache.
        activity.adsHelper = new MoreAppsHost(activity);
        SettingsContainer cached = open(activity);
        assertEquals(9, cached.contentLayout.getChildCount());
        assertEquals(1, MoreAppsServer.dataRequests());
        assertEquals(images, MoreAppsServer.imageRequests());

        // An entry without its menu and host: the panel still gets its rows, and closes.
        MoreAppsLoader loader = activity.adsHelper.getLoader(activity.adsHelper.loaderConfig);
        SettingsContainer bare = new SettingsContainer(activity, new MenuEntry(), cached.theme);
        loader.view = bare;
        // Message 2 is handed straight to the loader with the bare container as its view,
        // bypassing the menu. It still fills nine rows.
        loader.handleMessage(2, 0, null);
        assertEquals(9, bare.contentLayout.getChildCount());
        SettingsHolder holder = (SettingsHolder) activity.pagerLayout.getMenu().menuEntry.holder;
        // Even with the overlay's host bridge cleared, dismiss closes the panel and leaves the
        // holder's overlay null.
        holder.overlay.host.bridge = null;
        holder.dismiss();
        assertNull(holder.overlay);
    }
}
