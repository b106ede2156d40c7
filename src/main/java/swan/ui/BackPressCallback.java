/*
 * Handles the system back callback by letting the pager consume the event first and finishing the
 * activity otherwise.
 */
package swan.ui;

import android.window.OnBackInvokedCallback;

import com.drabevik.swan.WeatherActivity2;

import app.weather.ui.MainPagerLayout;

public final class BackPressCallback implements OnBackInvokedCallback {

    public final WeatherActivity2 activity;

    public BackPressCallback(WeatherActivity2 activity){
        this.activity = activity;
    }

    @Override
    public final void onBackInvoked() {
        MainPagerLayout pagerLayout = activity.pagerLayout;
        // If the pager is missing or handleBack returns false, the back event is not consumed here
        // and the activity finishes.
        if (!(pagerLayout != null && pagerLayout.handleBack())) {
            activity.finish();
        }
    }
}
