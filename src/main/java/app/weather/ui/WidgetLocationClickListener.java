/*
 * Handles a tap on a location row in the widget configuration list. It reads the row's DBItem from
 * the view tag, marks the activity as having made a selection, and sends message 26 to the service
 * client with the widget id, the location id, the provider class name and the display-time flag.
 * For an auto-located entry that still needs location permission it shows a permission dialog;
 * otherwise it returns RESULT_OK with the widget id and finishes the activity.
 */
package app.weather.ui;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.drabevik.swan.WidgetConfigActivity;
import com.drabevik.weatherservice.db.DBItem;

import swan.ui.PermissionDialogListener;

public final class WidgetLocationClickListener implements AdapterView.OnItemClickListener {

	public final WidgetConfigView owner;
	public WidgetLocationClickListener(final WidgetConfigView owner){
		this.owner = owner;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The location is taken from the row's tag rather than from the position, which header
		// rows shift; a null tag makes the tap do nothing.
		DBItem location = (DBItem) view.getTag();
		if (location != null){
			WidgetConfigActivity activity = WidgetConfigView.activityOf(owner);
			int locationId = location.getId();
			// The flag is false when the checkbox was never created.
			boolean displayTime = (owner.checkBox != null && owner.checkBox.isChecked());
			boolean autoLocation = location.isCurrentLocation();

			activity.selectionMade = true;
			int widgetId = activity.appWidgetId;
			String provider = activity.providerClass.getName();
			
			Bundle data = new Bundle();
			data.putInt("w_ids", widgetId);
			data.putInt("w_loc_id", locationId);
			data.putString("w_p", provider);
			data.putBoolean("w_dt", displayTime);
			Message msg = Message.obtain(null, 26);
			msg.setData(data);
			activity.serviceClient.send(msg);
			
			// The activity stays open here, and the dialog's two listeners decide what happens
			// next.
			if (autoLocation && activity.needsLocationPermission()){
				PermissionDialogListener allow = new PermissionDialogListener(activity, 0);
				PermissionDialogListener skip = new PermissionDialogListener(activity, 1);
				activity.showPermissionDialog(allow, skip);
			}else{
				Intent intent = new Intent();
				// Returning the widget id with RESULT_OK tells the host that the widget was
				// configured.
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		}
	}
}
