/*
 * Feeds sensor readings to the overlay's gauge. Each event's first value is rounded, passed
 * through DBItem.convertTemperature when convertUnits is set, and shown only when the rounded raw
 * value differs from the overlay's stored lastReading.
 */
package app.weather.view;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.drabevik.weatherservice.db.DBItem;

/* Converts temperature and updates the UI */
public final class TemperatureSensorListener implements SensorEventListener {
    public final TipOverlay dial;
    public final boolean convertUnits;

    public TemperatureSensorListener(TipOverlay overlay, boolean fahrenheit) {
        this.dial = overlay;
        this.convertUnits = fahrenheit;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Events that arrive while the overlay has no gauge are dropped, and lastReading is left
        // as it was.
        if (dial.gaugeView != null) {
            // Math.round rounds halves upward, so 21.5 becomes 22 and -21.5 becomes -21.
            int nativeTemp = Math.round(event.values[0]);
            if (dial.lastReading != nativeTemp) {
                int displayTemp;

                if (convertUnits) {
                    // The conversion is applied only for display. lastReading keeps the raw reading
                    // for the comparison.
                    displayTemp = DBItem.convertTemperature(nativeTemp);
                } else {
                    displayTemp = nativeTemp;
                }

                dial.gaugeView.setTemp(displayTemp);
                dial.lastReading = nativeTemp;
            }
        }
    }
}
