package app.weather.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drabevik.weatherservice.WeatherService;

/**
 * Starts the WeatherService with a Bundle: the widgets' updates (w_act, w_p, w_ids, w_o_ids)
 * and the background refresh (refrim). When the system does not let the app start a service
 * from the background, the work waits for the service's next start.
 */
public final class ReloadTask {
    private final Context context;
    private final Bundle extras;

    /** context or extras may be null: the ones given to start are used. */
    public ReloadTask(Context context, Intent intent, Bundle extras) {
        this.context = context;
        // The intent's extras, when present, replace the extras argument rather than merge with
        // it.
        this.extras = intent != null && intent.getExtras() != null ? intent.getExtras() : extras;
    }

    /** A widget provider's callback. */
    public void handleIntent(Context context, Bundle data) {
        start(context, data);
    }

    public void start(Context context, Bundle data) {
        // A null context falls back to the one given at construction.
        Context target = context != null ? context : this.context;
        Intent intent = new Intent(target, WeatherService.class);
        if (this.extras != null) {
            intent.putExtras(this.extras);
        }
        // data goes in after extras, so its keys win where both have the same key.
        if (data != null) {
            intent.putExtras(data);
        }
        try {
            target.startService(intent);
        } catch (IllegalStateException e) {
            // the app is in the background
        }
    }
}
