package swan.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.drabevik.swan.WeatherActivity2;

/**
 * Kinds 0 to 4 go to the five handlers, kind 5 is the location dialog, and any other kind just
 * dismisses.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final WeatherActivity2 activity;

    public DialogClickListener(int kind){
        this.kind = kind;
        this.activity = null;
    }

    /**
     * The service's location dialogs: kind 2 opens the location settings, kind 5 opens them on the
     * positive button and only closes the dialog on the other.
     */
    public DialogClickListener(WeatherActivity2 activity, int kind){
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which){
        // Only kind 5 and the default branch close the dialog here, so kinds 0 to 4 leave
        // dismissal to the handlers.
        switch (this.kind) {
            case 0:
                this.onFirstChoice(dialog, which);
                break;
            case 1:
                this.onSecondChoice(dialog, which);
                break;
            case 2:
                this.onThirdChoice(dialog, which);
                break;
            case 3:
                this.onFourthChoice(dialog, which);
                break;
            case 4:
                this.onFifthChoice(dialog, which);
                break;
            case 5:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    this.onThirdChoice(dialog, which);
                }
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }

    private void onFirstChoice(DialogInterface dialog, int which) {}

    private void onSecondChoice(DialogInterface dialog, int which) {}

    private void onThirdChoice(DialogInterface dialog, int which) {
        if (activity != null) {
            activity.locationDialog = null;
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }

    private void onFourthChoice(DialogInterface dialog, int which) {}

    private void onFifthChoice(DialogInterface dialog, int which) {}
}
