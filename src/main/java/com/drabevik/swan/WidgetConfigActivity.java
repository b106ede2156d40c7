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
import swan.ui.PermissionDialogListener;
import util.DeviceUtils;

/**
 * APPWIDGET_CONFIGURE: the widget's place, picked from the saved places or found by a search,
 * and the "display time" box. The list and the search are the main screen's views, which read
 * the activity's helper and service link, so this screen is a WeatherActivity2 without the main
 * screen. A pick goes to the service as message 26 (WidgetLocationClickListener).
 */
public class WidgetConfigActivity extends WeatherActivity2 {
	/** Read by PermissionDialogListener; no screen sets another mode. */
	public static int widgetMode;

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

	@Override
	protected void onDestroy() {
		if (serviceClient != null) {
			serviceClient.unbind(this);
		}
		super.onDestroy();
	}

	/** The saved places arrive from the service. */
	@Override
	public void updateFavorites(SparseArray favorites) {
		if (configView != null && favorites != null) {
			configView.setLocations(favorites);
		}
	}

	/** The auto-location place is looked up in the background, which needs its own permission. */
	public boolean needsLocationPermission() {
		return Build.VERSION.SDK_INT >= 29
				&& checkSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED;
	}

	public void showPermissionDialog(DialogInterface.OnClickListener allow, DialogInterface.OnClickListener skip) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.location_services_title)
				.setMessage(R.string.location_services_message)
				.setPositiveButton(2131427328, allow)
				.setNegativeButton(2131427329, skip)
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
