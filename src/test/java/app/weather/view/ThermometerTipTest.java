/*
 * Registers an ambient-temperature sensor with Robolectric's SensorManager shadow, starts the
 * weather activity, and drives the header's sensor button through the tip page to the gauge.
 * Readings go in as sensor events, and the gauge's whole-number temperature is checked in Celsius
 * and then in Fahrenheit. The helpers open and read share the pager layout and its tip overlay, so
 * open has to run before read. The second test starts with no sensor registered and expects no
 * button.
 */
package app.weather.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import app.weather.card.Screens;
import app.weather.ui.MainPagerLayout;

import com.drabevik.swan.WeatherActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import util.PrefsUtil;

/** The header's thermometer button, the tip page, the gauge and its units. */
@RunWith(RobolectricTestRunner.class)
public class ThermometerTipTest {

    @Test
    public void tipLeadsToTheGaugeWhichShowsTheReadingInTheChosenUnits() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is registered before the activity starts; noSensorNoButton shows that without
        // it the header has no button to click.
        Sensor thermometer = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
        shadowOf(sensors).addSensor(thermometer);
        WeatherActivity2 activity = Screens.start();
        MainPagerLayout layout = activity.pagerLayout;
        // The later putBoolean("use_fh") needs a Bundle here, so one is supplied if the layout has
        // none.
        if (layout.config == null) layout.config = new Bundle();
        // Without a saved place the app opens the add-location search: closed first.
        for (int i = 0; i < 3 && layout.isOnAddLocation; i++) {
            // Each pass presses back and idles for 1000 ms. The cap of three passes stops a screen
            // that never leaves add-location from looping forever.
            activity.onBackPressed();
            Screens.idle(1000);
        }
        assertNotNull("the header has the button", layout.pageView.sensorIcon);

        TipOverlay tip = open(layout);
        assertNull("the tip page comes first", tip.gaugeView);
        ViewGroup page = tip.tipLayout;
        // The tip page's last child is the control that leaves it. After the click the pref flag
        // is set and tipLayout is dropped in favour of the gauge.
        page.getChildAt(page.getChildCount() - 1).performClick();
        Screens.idle(500);
        assertTrue(PrefsUtil.getPrefs(activity, "newv_").getBoolean("ktats", false));
        assertNull(tip.tipLayout);
        // The gauge holds an int, so 21.4 °C is expected to show as 21.
        assertEquals(21, read(sensors, thermometer, tip, 21.4f));

        activity.onBackPressed();
        Screens.idle(500);
        assertNull(layout.tipOverlay);
        // Leaving the overlay has to unregister the gauge's listener. Otherwise the sensor stays
        // held after the page is gone.
        assertFalse("the sensor is let go", shadowOf(sensors).getListeners().size() > 0);

        // In °F, and straight to the gauge once the tip was read.
        layout.config.putBoolean("use_fh", true);
        tip = open(layout);
        // 21.4 °C is 70.52 °F, and the gauge is expected to show 70.
        assertEquals(70, read(sensors, thermometer, tip, 21.4f));

        // A gauge taken away before any reading stops its spinner.
        TemperatureGaugeView gauge = new TemperatureGaugeView(activity, activity.helper);
        layout.addView(gauge);
        // Adding the gauge to the layout attaches it, and that is when its spinner is expected to
        // run.
        assertTrue(gauge.spinAnimator.isRunning());
        layout.removeView(gauge);
        // isStarted is false only if the animator was cancelled outright. A start delay that had
        // not yet elapsed would still count as started.
        assertFalse(gauge.spinAnimator.isStarted());
    }

    @Test
    public void noSensorNoButton() {
        assertNull(Screens.start().pagerLayout.pageView.sensorIcon);
    }

    /**
     * Needs sensorIcon to be non-null. It idles 300 ms so the overlay can appear before its
     * visibility is checked.
     */
    private static TipOverlay open(MainPagerLayout layout) {
        layout.pageView.sensorIcon.performClick();
        Screens.idle(300);
        assertEquals(View.VISIBLE, layout.tipOverlay.getVisibility());
        return layout.tipOverlay;
    }

    /**
     * Sends one single-value event to every registered listener. The returned field is read
     * straight away, so tip.gaugeView must already exist, meaning the tip page has been passed.
     */
    private static int read(SensorManager sensors, Sensor thermometer, TipOverlay tip, float celsius) {
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(thermometer, new float[] {celsius}).build());
        return tip.gaugeView.temperature;
    }
}
