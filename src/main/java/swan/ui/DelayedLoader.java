/*
 * Runnable posted on the activity's layout to do startup work later. Non-zero modes build a
 * RefreshCallback for the banner ad units, may prefetch one ad view into its cache, store it on
 * the activity and start it with the configured ad mode and screen mode. After that the callback
 * is either discarded or attached, and the pager indicator is given new layout params.
 */
package swan.ui;

import android.view.View;
import android.widget.RelativeLayout;

import com.drabevik.swan.WeatherActivity2;

import app.ads.RefreshResult;
import app.ads.manager.RefreshCallback;
import app.ads.units.AdUnits;
import app.weather.ui.MainPagerLayout;

/**
 * Mode 0 finishes layout setup, and any other mode builds the ad refresh callback (mode 2 is the
 * one retry after a failed mode 1).
 */
public final class DelayedLoader implements Runnable {
    
    public final RelativeLayout layout;
    public final WeatherActivity2 activity;
    public final int mode;

    public DelayedLoader(WeatherActivity2 activity, RelativeLayout layout, int mode){
        this.mode     = mode;
        this.activity = activity;
        this.layout   = layout;
    }

    @Override
    public final void run() {
        switch (this.mode){
            case 0:
                // layoutReady is set before setupLayout runs, so code reached from setupLayout
                // already sees it as true.
                this.activity.layoutReady = true;
                WeatherActivity2.setupLayout(this.activity, this.layout);
                break;
            default:
                RefreshCallback callback;
                try {
                    callback = new RefreshCallback(this.activity, AdUnits.bannerAdUnits);
                    // A prefetch needs an available callback, the activity-wide skipPrefetch flag
                    // off, and prefetched still false. prefetched is set even when prefetchEnabled
                    // is false or no result comes back.
                    if (callback.isAvailable() && !WeatherActivity2.skipPrefetch && !callback.prefetched) {
                        callback.prefetched = true;
                        if (callback.prefetchEnabled) {
                            // Only the first adapter is used, and a null result leaves any earlier
                            // cachedResult in place.
                            RefreshResult latest = callback.createAdView(callback.adapters[0]);
                            if (latest != null) {
                                callback.cachedResult = latest;
                            }
                        }
                    }
                    // The callback is stored only after construction and prefetch succeed; an
                    // exception in either leaves activity.refreshCallback unchanged.
                    this.activity.refreshCallback = callback;
                } catch (Exception ignored) {
                    // If something fails, we schedule one more run (mode 2), which is not retried.
                    if (this.mode == 1) {
                        // Example: a mode 1 failure posts a mode 2 loader after 69 ms; if that one
                        // also fails, mode is 2 and nothing more is scheduled.
                        this.layout.postDelayed(new DelayedLoader(this.activity, this.layout, 2), 69L);
                    }
                    return;
                }
                // start runs outside the try, so an exception thrown here does not reach the retry
                // path.
                callback.start(this.activity.appConfig.adMode, this.activity.getScreenMode());
                // Availability is checked again after start; an unavailable callback is destroyed
                // and cleared, so the check below sees null.
                if (!this.activity.refreshCallback.isAvailable()) {
                    this.activity.refreshCallback.destroy();
                    this.activity.refreshCallback = null;
                } else if (this.activity.adsVisible) {
                    this.activity.refreshCallback.attach(this.activity.adContainer, false);
                }

                // The indicator gets new params from createButtonLayoutParams(false) only when an
                // available callback remains.
                if (this.activity.pagerLayout != null
                        && this.activity.refreshCallback != null && this.activity.refreshCallback.isAvailable()){
                    MainPagerLayout pagerLayout = this.activity.pagerLayout;
                    View button = pagerLayout.indicator;
                    if (button != null) {
                        button.setLayoutParams(pagerLayout.createButtonLayoutParams(false));
                    }
                }
                break;
        }
    }
}
