package app.weather.view;

import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.internal.ads.j5;
import com.drabevik.swan.WeatherActivity2;

import r0.AdContainer;

public final class WeatherTouchListener implements View.OnTouchListener {

    public final Object target;
    public final int kind;

    /**
     * kind 0 expects a HintView target and any other value an AdContainer. A mismatched pair
     * throws ClassCastException on the first touch.
     */
    public WeatherTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 0: {
                ((WeatherActivity2) ((HintView) target).getContext()).onBackPressed();
                // Returns true so the touch is consumed and nothing beneath sees it.
                return true;
            }
            default: {
                // Forwards the touch to the ad view without consuming it
                j5 ad = ((AdContainer) target).adView;
                if (ad != null)
                    ad.b.a(event);
                return false;
            }
        }
    }
}
