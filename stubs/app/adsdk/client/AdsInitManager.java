// Stand-in for the ads SDK's initialization manager behind MobileAds.initialize (the ads SDK
// can't be had here). TaskRunner case 13 queues its listener holder here; startInitialization
// marks the SDK ready on the next turn of the main thread and then reports it done to every
// queued holder (DelayedAction case 20), as the SDK does.
package app.adsdk.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.weather.view.DelayedAction;

import java.util.ArrayList;

public final class AdsInitManager {
    private static final AdsInitManager instance = new AdsInitManager();

    public final Object listenerLock = new Object();
    public final ArrayList listeners = new ArrayList();
    public boolean initializing;
    public boolean initialized;

    public static AdsInitManager getInstance() {
        return instance;
    }

    public void startInitialization(Context context) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            ArrayList done;
            synchronized (this.listenerLock) {
                this.initialized = true;
                this.initializing = false;
                done = new ArrayList(this.listeners);
                this.listeners.clear();
            }
            for (Object holder : done) {
                main.post(new DelayedAction(20, holder));
            }
        });
    }
}
