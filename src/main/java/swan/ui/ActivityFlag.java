/*
 * Holds a weather activity together with a boolean flag; both are final and set only in the
 * constructor.
 */
package swan.ui;

import com.drabevik.swan.WeatherActivity2;

public final class ActivityFlag {
    public final WeatherActivity2 activity;
    public final boolean enabled;

    public ActivityFlag(WeatherActivity2 activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }
}
