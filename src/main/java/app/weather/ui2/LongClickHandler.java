/*
 * Long-press listener that shows a dialog with the row's name and detail text joined by a comma,
 * but only when both are non-null.
 */
package app.weather.ui2;

import android.app.AlertDialog;
import android.view.View;

import swan.ui.DialogClickListener;

public final class LongClickHandler implements View.OnLongClickListener {
    public final WeatherRowView owner;
    
    public LongClickHandler(WeatherRowView owner) {
        this.owner = owner;
    }
    
    @Override
    public final boolean onLongClick(View v) {
        if (owner.name != null && owner.detailText != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.getContext());
            builder.setTitle(owner.getContext().getString(com.drabevik.swan.R.string.more));
            builder.setMessage(owner.name + ", " + owner.detailText);
            builder.setNeutralButton(owner.getResources().
                    getString(android.R.string.cancel), new 
                        DialogClickListener(5));
            builder.create().show();
        }
        
        // Returns true even when no dialog is shown, so the press is always consumed and no click
        // follows it.
        return true;
    }
}
