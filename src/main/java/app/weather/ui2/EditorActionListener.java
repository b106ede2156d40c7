/*
 * Hides the search view's keyboard when the Done key is pressed and consumes that action; other
 * editor actions return false so their default handling still runs.
 */
package app.weather.ui2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final LocationSearchView owner;

    public EditorActionListener(LocationSearchView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            owner.hideKeyboard();
            return true;
        }
        return false;
    }
}
