package gate;

import com.drabevik.swan.WeatherActivity2;

/**
 * Holds the "more apps" panel behind a full-screen ad (WeatherActivity2.contentGate): ready once
 * the ad is loaded, load asks for it. The full-screen ads are out of the build, so the activity
 * makes no gate and the panel opens at once; a gate made anyway has nothing to wait for.
 */
public final class ContentGate {
    public final WeatherActivity2 activity;
    public boolean ready;

    public ContentGate(WeatherActivity2 activity) {
        this.activity = activity;
    }

    /**
     * show is ignored. The gate and the activity are marked ready at once.
     */
    public void load(boolean show) {
        this.ready = true;
        this.activity.gateReady = true;
    }
}
