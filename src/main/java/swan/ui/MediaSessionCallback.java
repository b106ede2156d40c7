/*
 * Media session callback that turns the fast-forward command into moving the weather pager to its
 * next page, then passes the call to the base class.
 */
package swan.ui;

import android.media.session.MediaSession;

import com.drabevik.swan.WeatherActivity2;

import app.weather.ui.MainPagerLayout;

public final class MediaSessionCallback extends MediaSession.Callback {

    public final WeatherActivity2 activity;

    public MediaSessionCallback(WeatherActivity2 activity){
        this.activity = activity;
    }


    @Override
    public final void onFastForward() {
        MainPagerLayout pagerLayout = activity.pagerLayout;
        // With no pager yet, fast-forward does nothing beyond the base call.
        if (pagerLayout != null) {
            pagerLayout.nextPage();
        }
        super.onFastForward();
    }
}
