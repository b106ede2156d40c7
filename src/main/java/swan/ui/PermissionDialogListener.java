/*
 * Dialog click handler for the widget configuration screen. Mode 0 asks for background location
 * permission. Any other mode confirms the widget by returning RESULT_OK with its id and closing
 * the activity. The pressed button is ignored, so every button on a dialog does the same thing.
 */
package swan.ui;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.drabevik.swan.WidgetConfigActivity;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final WidgetConfigActivity activity;

    public PermissionDialogListener(WidgetConfigActivity activity, int mode){
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode){
            default:
                Intent intent = new Intent();
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.activity.appWidgetId);
                // The host reads the widget id extra to confirm the configuration.
                this.activity.setResult(Activity.RESULT_OK, intent);
                this.activity.finish();
                break;
            case 0:
                // On API levels below 30 this mode does nothing.
                if (Build.VERSION.SDK_INT >= 30) {
                    // Request code 1338 identifies this request when the permission result comes
                    // back to the activity.
                    this.activity.requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1338);
                }
                break;
        }
    }
}
