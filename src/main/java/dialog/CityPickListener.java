package dialog;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.weather.ui2.DBItemLabel;
import app.weather.ui2.WeatherRowView;

/**
 * The title's "choose city" dialog: the picked entry is shown (the activity asks the service to
 * select it). The labels are in the same order as the dialog's items.
 */
public final class CityPickListener implements DialogInterface.OnClickListener {
    public final WeatherRowView owner;
    public final ArrayList<DBItemLabel> labels;

    public CityPickListener(WeatherRowView owner, ArrayList<DBItemLabel> labels) {
        this.owner = owner;
        this.labels = labels;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Negative values (the dialog's button ids) and out-of-range ones select nothing. The
        // dialog still closes.
        if (which >= 0 && which < labels.size()) {
            // The label at which is the dialog's item at the same index, since both share one
            // order.
            WeatherRowView.activityOf(owner).selectLocation(labels.get(which).item.getId());
        }
        dialog.dismiss();
    }
}
