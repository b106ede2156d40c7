package app.ads.manager;

import android.view.ViewGroup;

import com.drabevik.swan.WeatherActivity2;

import app.ads.AdapterInfo;
import app.ads.RefreshController;
import app.ads.RefreshResult;

/**
 * The banner under the pages of the main screen (WeatherActivity2.refreshCallback). It tries the
 * ad units in order, falling through to the next on a failure or a timeout (its handler is
 * MessageHandler kind 2), and loads a fresh banner every REFRESH_DELAY and whenever a full-screen
 * panel opens.
 */
public final class RefreshCallback extends RefreshController {
    // A banner that has not answered by then counts as failed.
    public static final long LOAD_TIMEOUT = 20000L;
    public static final long REFRESH_DELAY = 60000L;

    public boolean prefetched;
    public boolean prefetchEnabled;
    // The first unit's view, built ahead by DelayedLoader.
    public RefreshResult cachedResult;
    // Set when the app's ad mode is 0: no banner.
    public boolean adsOff;

    public RefreshCallback(WeatherActivity2 activity, AdapterInfo[] units) {
        super(activity, units);
        this.smartBanner = true;
        // Copied once at construction; a later change to enabled does not update prefetchEnabled.
        this.prefetchEnabled = this.enabled;
    }

    public boolean isAvailable() {
        return this.enabled && !this.adsOff;
    }

    /**
     * adMode 0 turns the banner off; any other mode shows it. The consent state is set before
     * the first load, as RefreshController needs.
     */
    public void start(int adMode, int screenMode) {
        // adsOff is set before the check, so a later start with a nonzero mode turns the banner
        // back on.
        this.adsOff = adMode == 0;
        if (!isAvailable()) {
            return;
        }
        // Unlike refresh, this passes false, so setting consent does not itself load; the start
        // below begins loading.
        if (!this.consentSet) {
            setConsent(this.lastConsent, false);
        }
        start(REFRESH_DELAY);
    }

    /**
     * Puts the banner at the bottom of container; alpha shows and hides it with a fade instead of
     * a slide.
     */
    public void attach(ViewGroup container, boolean alpha) {
        setShowWithAlphaAnimation(alpha);
        // addView throws for a view that already has a parent, so detach it from any earlier
        // container first.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Loads a fresh banner, from the first ad unit again.
     */
    public void refresh() {
        // Setting the same consent again with true is what restarts loading from the first unit.
        setConsent(this.lastConsent, true);
    }

    public void hide() {
        pause();
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void destroy() {
        // The ad is destroyed before the view leaves its parent.
        destroyAd();
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
