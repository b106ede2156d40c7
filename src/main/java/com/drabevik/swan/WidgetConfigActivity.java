package com.drabevik.swan;

import android.Manifest;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import app.weather.handler.ServiceClient;
import app.weather.ui.WidgetConfigView;
import com.drabevik.weatherservice.db.DBItem;
import swan.ui.PermissionDialogListener;
import util.DeviceUtils;

/**
 * APPWIDGET_CONFIGURE: the widget's place, picked from the saved places or found by a search,
 * and the "display time" box. The list and the search are the main screen's views, which read
 * the activity's helper and service link, so this screen is a WeatherActivity2 without the main
 * screen. A saved place goes to the service as message 26 (WidgetLocationClickListener); a place
 * found by the search is added first (ItemClickListener, message 22) and, once it has come,
 * bound with message 44 (configureWidget).
 */
public class WidgetConfigActivity extends WeatherActivity2 {
	/**
	 * Stays INVALID_APPWIDGET_ID when the launching intent carries no id.
	 */
	public boolean centerContent;
	public boolean selectionMade;
	public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	public Class providerClass;
	public WidgetConfigView configView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Backing out leaves no widget behind.
		setResult(RESULT_CANCELED);
		// An id the manager does not know gives a null info; the NullPointerException is caught
		// below with the class lookup, and the screen closes, still canceled.
		appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId);
		try {
			providerClass = Class.forName(info.provider.getClassName());
		} catch (Exception e) {
			finish();
			return;
		}
		centerContent = DeviceUtils.isTablet;
		configView = new WidgetConfigView(this, true, favorites);
		setContentView(configView);
		serviceClient = new ServiceClient(this, getClass().getName());
		serviceClient.bind(this);
	}

	/** There is no main screen to go back through. */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * The saved places arrive from the service. After a search pick (ItemClickListener clears
	 * updated), the place that the list did not have yet is the one picked: the widget gets it.
	 */
	@Override
	public void updateFavorites(SparseArray favorites) {
		if (configView == null || favorites == null) {
			return;
		}
		// Taken before setLocations replaces the list, so the old keys can be compared with the
		// new ones.
		SparseArray shown = configView.adapter.locations;
		configView.setLocations(favorites);
		if (updated) {
			return;
		}
		for (int i = 0; i < favorites.size(); i++) {
			// A place is new when its key is missing from the previous list, or when there was no
			// previous list.
			if (shown == null || shown.get(favorites.keyAt(i)) == null) {
				// Set before binding, so later lists do not bind the widget a second time.
				updated = true;
				DBItem picked = (DBItem) favorites.valueAt(i);
				// Stored in every case, so the binding survives until the settings arrive.
				pendingWidgetId = appWidgetId;
				pendingProvider = providerClass.getName();
				pendingLocationId = picked.getId();
				pendingAuto = picked.isCurrentLocation();
				pendingDisplayTime = configView.checkBox != null && configView.checkBox.isChecked();
				// Without the settings yet, the service's settings message (2) carries it out.
				if (settings != null) {
					configureWidget(pendingWidgetId, pendingProvider, pendingLocationId, pendingAuto, pendingDisplayTime);
				}
				return;
			}
		}
	}

	/** The widget takes the place (message 44), and the set-up is done. */
	@Override
	public void configureWidget(int widgetId, String provider, int locationId, boolean auto, boolean displayTime) {
		super.configureWidget(widgetId, provider, locationId, auto, displayTime);
		selectionMade = true;
		// Dismissed before finish, so no dialog window outlives the activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		Intent result = new Intent();
		result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		// The host keeps the widget only with RESULT_OK and its id.
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * The auto-location place is looked up in the background, which needs its own permission;
	 * PermissionDialogListener asks for it from API 30 on.
	 */
	public boolean needsLocationPermission() {
		// From API 30 background location is asked on its own, after foreground location.
		return Build.VERSION.SDK_INT >= 30
				&& checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Not cancelable: the user has to take one of the two buttons, so one listener always runs.
	 */
	public void showPermissionDialog(DialogInterface.OnClickListener allow, DialogInterface.OnClickListener skip) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.widget_location_title)
				.setMessage(R.string.widget_location_message)
				.setPositiveButton(R.string.dialog_positive, allow)
				.setNegativeButton(R.string.dialog_negative, skip)
				.setCancelable(false)
				.show();
	}

	/** Whatever the answer to request 1338, the widget is confirmed. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 1338) {
			new PermissionDialogListener(this, 1).onClick(null, 0);
		}
	}
}
