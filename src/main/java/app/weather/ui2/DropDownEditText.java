/*
 * An AutoCompleteTextView that intercepts Back before the input method handles it, so the location
 * search closes one step per press. The keyboard and dropdown flags it reads and clears belong to
 * the LocationSearchView held in controller.
 */
package app.weather.ui2;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

public final class DropDownEditText extends AutoCompleteTextView
{
    public LocationSearchView controller;

    public DropDownEditText(final Context context) {
        super(context);
    }

    @Override
    public final boolean onKeyPreIme(final int keyCode, final KeyEvent keyEvent) {
        // Back hides the keyboard first, then the dropdown, consuming each press. controller must
        // be set before any key arrives.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            final LocationSearchView controller = this.controller;
            if (controller.keyboardShown)
			{
				controller.hideKeyboard();
				return true;
			}
			if (controller.dropdownShown)
			{
				// With no input view, the press is still consumed and dropdownShown stays true.
				if (controller.input != null)
				{
					controller.input.dismissDropDown();
					controller.dropdownShown = false;
				}
				return true;
			}
        }
        return super.onKeyPreIme(keyCode, keyEvent);
    }
}
