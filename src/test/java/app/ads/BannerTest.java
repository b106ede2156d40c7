/*
 * Robolectric tests of the banner RefreshCallback. One makes the main ad unit fail through a
 * system property and checks the banner falls through to the fallback unit. The other builds a
 * banner whose first slot is null and checks it is skipped after the consent state is set.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ads.manager.RefreshCallback;
import app.ads.units.AdUnits;
import app.weather.card.Screens;

import com.drabevik.swan.WeatherActivity2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The banner under the pages, over the stand-in ads SDK. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    /**
     * Clears the property so a failing unit does not reach other tests in the same JVM.
     */
    @After
    public void clearSetting() {
        System.clearProperty("weather.ads.fail");
    }

    @Test
    public void failingAdUnitFallsThroughToTheNext() {
        System.setProperty("weather.ads.fail", "banner_main");
        WeatherActivity2 activity = Screens.start();

        RefreshCallback banner = activity.refreshCallback;
        // The banner sits in the activity's ad container, and the ad shown is its own child.
        assertSame(activity.adContainer, banner.getParent());
        assertTrue(banner.adShown);
        assertEquals("banner_fallback", banner.currentAd.adInfo.unitId);
        assertSame(banner, banner.currentAd.getParent());
    }

    @Test
    public void anEmptySlotInTheAdUnitsIsSkipped() {
        WeatherActivity2 activity = Screens.start();
        // The activity's own banner is destroyed so only the test-built one fills the container.
        activity.refreshCallback.destroy();
        RefreshCallback banner = new RefreshCallback(activity, new AdapterInfo[]{null, AdUnits.bannerAdUnits[1]});
        // Starting sets the consent state first, over every slot.
        banner.start(1, activity.getScreenMode());
        banner.attach(activity.adContainer, false);
        // Gives the banner time to load before the checks.
        Screens.idle(1000);

        assertTrue(banner.consentSet);
        assertTrue(banner.adShown);
        assertEquals("banner_fallback", banner.currentAd.adInfo.unitId);
    }
}
