package androidx.room;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * The app's ambient-temperature sensor holder (not Room's): the header creates one with the
 * device's SensorManager and its temperature sensor (null without one); the thermometer tip
 * registers its listener through it, and c says whether that listener is registered now.
 */
public final class l_2 {
    public SensorManager f;
    public Sensor d_2;
    public SensorEventListener g;
    public boolean c;

    /** The header passes 0; the holder starts empty and unregistered either way. */
    public l_2(int kind) {
    }
}
