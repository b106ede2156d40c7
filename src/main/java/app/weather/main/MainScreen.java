package app.weather.main;

import com.drabevik.swan.WeatherActivity2;

/**
 * Base of the full-screen ads owner (FullscreenAdsManager), whose ad state reaches it through
 * MessageHandler kind 3. The full-screen ads are out of the build, so nothing extends it yet.
 */
public abstract class MainScreen {
    public final WeatherActivity2 activity;
    public boolean paused;
    public boolean progressShown;

    /**
     * Protected: only a subclass, the full-screen ads owner, builds one.
     */
    protected MainScreen(WeatherActivity2 activity) {
        this.activity = activity;
    }

    /** Shows or hides the wait for a full-screen ad. */
    public abstract void setProgress(boolean shown);
}
