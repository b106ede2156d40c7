package swan.ui;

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
        // Mode 0 asks for background location, and any other mode confirms the widget and closes.
        switch (this.mode){
            default:
                int widgetMode = WidgetConfigActivity.widgetMode;
                WidgetConfigActivity widgetConfigActivity = this.activity;
                int i = widgetConfigActivity.appWidgetId;
                Intent intent = new Intent();
                intent.putExtra("appWidgetId", i);
                // -1 is RESULT_OK, and the host reads the appWidgetId extra to confirm
                // configuration.
                widgetConfigActivity.setResult(-1, intent);
                widgetConfigActivity.finish();
                break;
            case 0:
                // Requested only on API 30 and later, and on older versions the click does
                // nothing.
                if (Build.VERSION.SDK_INT >= 30) {
                    // Request code 1338 comes back in onRequestPermissionsResult to match this
                    // request.
                    this.activity.requestPermissions(new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, 1338);
                }
                break;
        }
    }
}
