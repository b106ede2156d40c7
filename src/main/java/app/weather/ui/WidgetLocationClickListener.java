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
			// The location is read from the row's tag, not from position. Rows whose tag is null
			// are ignored.
			DBItem location = (DBItem) view.getTag();
			if (location != null){
				WidgetConfigActivity p = WidgetConfigView.activityOf(owner);
				int l_id = location.getId();
				// The display-time flag is false when no checkbox was created.
				boolean adtime = (owner.checkBox != null && owner.checkBox.isChecked());
				boolean ad = location.isCurrentLocation();

				p.selectionMade = true;
				int ids = p.appWidgetId;
				String pkg = p.providerClass.getName();
				
				Bundle b = new Bundle();
				b.putInt("w_ids", ids);
				b.putInt("w_loc_id", l_id);
				b.putString("w_p", pkg);
				b.putBoolean("w_dt", adtime);
				// The selection is sent to the service (message 26) before either the permission
				// dialog or finishing.
				Message msg = Message.obtain(null, 26);
				msg.setData(b);
				p.serviceClient.send(msg);
				
				// Auto-detect locations that still need permission keep the activity open for the
				// dialog. Otherwise the widget id is returned with RESULT_OK and the activity
				// finishes.
				if (ad && p.needsLocationPermission()){
					PermissionDialogListener action1 = new PermissionDialogListener(p, 0);
					PermissionDialogListener action2 = new PermissionDialogListener(p, 1);
					p.showPermissionDialog(action1, action2);
				}else{
					Intent intent = new Intent();
					intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, p.appWidgetId);
					p.setResult(Activity.RESULT_OK, intent);
					p.finish();
				}
			}
		}
	}
