/*
 * Builds the settings page: a scroll view of three toggle rows for notifications, Fahrenheit units
 * and automatic location, above a bottom image that opens a website in a browser. Each toggle
 * forwards its new state to the matching WeatherActivity2 setter. onConfigUpdated and
 * onSetAutolocation push stored state back into the toggles. The automatic location row is shown
 * only when the config marks it available.
 */
package com.drabevik.swan.layout.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lanrano.helper.Res;
import com.drabevik.swan.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.swan.layout.LayoutContainer;
import com.drabevik.swan.layout.views.components.PageBase;
import com.drabevik.swan.layout.views.layouts.SettingsLayout;
import com.drabevik.utils.ViewId;

public class Settings extends PageBase {

	private ImageView wuImageView;
	
	private ScrollView scrollView;
	private LinearLayout scrollContent;
	
	private SettingsLayout notificationsLayout;
	private SettingsLayout unitsLayout;
	private SettingsLayout autoLocationLayout;
	
	public Settings(LayoutContainer layoutContainer) {
		super(layoutContainer);
		
		Context ctx = getContext();
		Res res = getRes();
		
		wuImageView = new ImageView(getContext());
		// The generated id lets the scroll view be anchored above this image so the list never
		// overlaps it.
		wuImageView.setId(ViewId.getId());
		wuImageView.setImageDrawable(res.getDrawable(R.drawable.wunderground));
		wuImageView.setScaleType(ImageView.ScaleType.CENTER);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rp.setMargins(0, 0, 0, res.s(20));
		wuImageView.setLayoutParams(rp);
		wuImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override public void onClick(View v) {
				// Opens the link through an ACTION_VIEW intent started from the page's context,
				// which leaves the choice of app to the system.
				Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.wunderground.com/?apiref=YOUR_APIREF"));
				getContext().startActivity(browse);
			}
		});
		addView(wuImageView);
        
		scrollView = new ScrollView(getContext());
		scrollView.setFillViewport(true);
		// Fading edges are turned off at both ends, and setFillViewport stretches the content to
		// at least the visible height.
		scrollView.setVerticalFadingEdgeEnabled(false);
		scrollView.setHorizontalFadingEdgeEnabled(false);
		RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rp1.addRule(RelativeLayout.ABOVE, wuImageView.getId());
		scrollView.setLayoutParams(rp1);
		addView(scrollView);
		
		scrollContent = new LinearLayout(getContext());
		scrollContent.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		scrollContent.setLayoutParams(fp);
		scrollView.addView(scrollContent);
		
		WeatherActivity2 act = getActivity();
		
		// Rows appear in the order they are added: notifications, units, then automatic location.
		notificationsLayout = new SettingsLayout(ctx, res, act);
		notificationsLayout.setText(getResources().getString(R.string.notifications), getResources().getString(R.string.notifications_description));
		notificationsLayout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				WeatherActivity2 act = getActivity();
				act.setNotification(isChecked);
			}
		});
		scrollContent.addView(notificationsLayout);
		
		unitsLayout = new SettingsLayout(ctx, res, act);
		unitsLayout.setText(getResources().getString(R.string.fahrenheit), getResources().getString(R.string.fahrenheit_description));
		unitsLayout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				WeatherActivity2 act = getActivity();
				act.setFahrenheit(isChecked);
			}
		});
		scrollContent.addView(unitsLayout);
		
		autoLocationLayout = new SettingsLayout(ctx, res, act);
		autoLocationLayout.setText(getResources().getString(R.string.automatic_location), getResources().getString(R.string.automatic_location_description));
		autoLocationLayout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				WeatherActivity2 act = getActivity();
				act.setAutoLocation(isChecked);
			}
		});
		scrollContent.addView(autoLocationLayout);
	}
	
	@Override public Drawable getPageIndicator() {
		return getRes().getDrawableNative(R.drawable.page_settings);
	}
	
	/**
	 * Sets only the checked state; unlike onConfigUpdated, it leaves the row's visibility alone.
	 */
	@Override public void onSetAutolocation(boolean isEnabled) {
		autoLocationLayout.setChecked(isEnabled);
	}
	
	/**
	 * Bundle.getBoolean gives false for a missing key, so an empty config unchecks the toggles and
	 * hides the automatic location row.
	 */
	@Override public void onConfigUpdated(Bundle config) {
		if(notificationsLayout != null){
			notificationsLayout.setChecked(config.getBoolean("use_not"));	
		}
		
		unitsLayout.setChecked(config.getBoolean("use_fh"));
		
		boolean hasPr = config.getBoolean("pr_av");	
		// With pr_av false the row is hidden and takes no space, and its checked state is left as
		// it was.
		if(hasPr){
			autoLocationLayout.setVisibility(View.VISIBLE);
			autoLocationLayout.setChecked(config.getBoolean("use_auto"));
		}else{
			autoLocationLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onPageVisible(boolean fromOnPause) {
		super.onPageVisible(fromOnPause);
		
		// Each time the page becomes visible, the list returns to its top.
		if(scrollView != null){
			scrollView.fullScroll(ScrollView.FOCUS_UP);
		}
	}
}
