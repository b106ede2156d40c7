/*
 * Resets the search adapter's error-dialog flag when that dialog closes, then hides the keyboard
 * and stops any loading spinner still running.
 */
package app.weather.ui2;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final LocationSearchAdapter owner;

    public DismissHandler(final LocationSearchAdapter owner) {
        this.owner = owner;
    }


    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Clearing the flag lets the next failed search open a new error dialog, since
        // handleMessage shows one only while this is false.
        owner.dialogShowing = false;
        LocationSearchView searchView = owner.searchView;

        searchView.hideKeyboard();
        ImageView loadingIcon = searchView.loadingIcon;
        if (loadingIcon.getVisibility() == View.VISIBLE) {
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.INVISIBLE);
        }
    }
}
