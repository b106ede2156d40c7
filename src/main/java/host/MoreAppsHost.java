package host;

import android.content.Context;

import com.drabevik.swan.WeatherActivity2;
import com.lanrano.moreapps.MoreAppsLoader;

/**
 * The activity's more-apps host (the menu entry's bridge): creates the catalogue loader once,
 * starts its first load and hands the same loader to everyone who asks.
 */
public final class MoreAppsHost {
    public final WeatherActivity2 activity;
    public final Context context;
    /**
     * The catalogue type, used as the loader's cache id.
     */
    public final int loaderConfig;
    public MoreAppsLoader loader;

    public MoreAppsHost(WeatherActivity2 activity) {
        this.activity = activity;
        this.context = activity;
        // The catalogue type is always 0.
        this.loaderConfig = 0;
    }

    /**
     * cacheId counts only on the first call. Later calls return the existing loader, whatever
     * cacheId they pass. Without a context the result is null.
     */
    public MoreAppsLoader getLoader(int cacheId) {
        if (loader == null && context != null) {
            loader = new MoreAppsLoader(activity, cacheId, context.getResources().getDisplayMetrics().densityDpi);
            // owner and initialized are set before the first load starts.
            loader.owner = this;
            // init: allowed from now on, and a first automatic load fills the cache.
            loader.initialized = true;
            loader.load(true, true);
        }
        return loader;
    }
}
