/*
 * One focus listener serves two kinds of view, chosen by mode: mode 0 opens the search dropdown
 * when the input gains focus, and any other mode passes focus on to the target WeatherItemView.
 */
package app.weather.ui2;

import android.view.View;
import android.view.ViewGroup;

public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final int mode;
    public final ViewGroup target;

    public FocusChangeHandler(final ViewGroup target, final int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The cast of target must match the mode given to the constructor, or a ClassCastException
        // is thrown on focus.
        switch (this.mode) {
            case 0:
                if (hasFocus) {
                    LocationSearchView view = (LocationSearchView) this.target;
                    view.showDropdown();
                }

                break;

            default:
                if (hasFocus) {
                    WeatherItemView row = (WeatherItemView) this.target;
                    row.requestFocus();
                }
                break;
        }
    }
}
