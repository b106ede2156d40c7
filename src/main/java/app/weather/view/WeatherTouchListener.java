/*
 * Turns a touch into a back press when kind is 0. The target is cast to TipOverlay and its context
 * to WeatherActivity2, and a wrong type fails with ClassCastException. Returning true consumes the
 * event.
 */
package app.weather.view;

import android.view.MotionEvent;
import android.view.View;

import com.drabevik.swan.WeatherActivity2;

public final class WeatherTouchListener implements View.OnTouchListener {

    public final Object target;
    public final int kind;

    /**
     * kind 0 expects a TipOverlay target; other kinds leave the touch alone.
     */
    public WeatherTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (kind) {
            case 0: {
                ((WeatherActivity2) ((TipOverlay) target).getContext()).onBackPressed();
                return true;
            }
            default: {
                // The event is left unconsumed, so the view's normal touch handling continues.
                return false;
            }
        }
    }
}
