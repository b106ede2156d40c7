package androidx.room;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The app's ambient-temperature sensor holder (not Room's): the header creates one with the
 * device's SensorManager and its temperature sensor (null without one); the thermometer tip
 * registers its listener through it, and registered says whether that listener is registered
 * now.
 */
public final class SensorHolder {
    public SensorManager sensorManager;
    /**
     * Null on a device without a temperature sensor, so there is nothing to register then.
     */
    public Sensor sensor;
    public SensorEventListener listener;
    public boolean registered;

    /** The header passes 0; the holder starts empty and unregistered either way. */
    public SensorHolder(int kind) {
    }
}
