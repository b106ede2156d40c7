/*
 * Abstract full-screen ad source: subclasses supply isReady, show and load. They report back by
 * posting messages to the owner's handler, message 1 for load results and message 2 for show
 * progress.
 */
package app.ads;

import android.os.Message;

import com.drabevik.swan.WeatherActivity2;

import app.ads.manager.FullscreenAdsManager;

public abstract class AdStateSender implements FadeOutListener {
    public final AdapterInfo adInfo;
    public final MainScreen owner;

    public AdStateSender(AdapterInfo info, MainScreen owner) {
        this.adInfo = info;
        this.owner = owner;
    }

    /**
     * The base class gives no default, so each subclass decides when it can show.
     */
    public abstract boolean isReady();

    public abstract void show(WeatherActivity2 activity);

    public abstract void load(WeatherActivity2 activity);

    /**
     * No-op by default, for subclasses with nothing to release.
     */
    public void destroy() {
    }

    // Posts message 1 (arg1 = 1 when loaded); dropped while the manager is stopped
    public final void notifyState(boolean loaded) {
        // Assumes the owner is a FullscreenAdsManager; any other MainScreen fails with
        // ClassCastException.
        FullscreenAdsManager manager = (FullscreenAdsManager) this.owner;
        if (manager.stopped) return;
        manager.handler.sendMessage(Message.obtain(null, 1, loaded ? 1 : 0, 0));
    }

    // Posts message 2 with arg1 = shown flag and arg2 = value
    public final void notifyProgress(int value, boolean shown) {
        // Unlike notifyState, this posts even while the manager is stopped.
        this.owner.handler.sendMessage(Message.obtain(null, 2, shown ? 1 : 0, value));
    }
}
