/*
 * Shows one saved location as a row. A clickable left area holds a condition image, "city,
 * country" and the current temperature with the condition name, and a right area holds an action
 * button. The constructor builds the view tree once. setData fills it from a DBItem and stores
 * that item as this view's tag, which both click listeners and isAutoLocation read back, so
 * setData must run before any click or isAutoLocation call. Clicking the left area asks the
 * activity to make the location active; clicking the right area asks it to remove the location,
 * except for the auto location, where the click does nothing.
 */
package com.drabevik.swan.layout.views.layouts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrano.helper.Res;
import com.drabevik.swan.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.swan.animations.conditions.BaseCondition;
import com.drabevik.utils.ViewId;
import com.drabevik.weatherservice.db.DBItem;

public class LocationLayout extends BaseLayout {
	private TextView titleText;
	private TextView descriptionText;
	private ImageView conditionImage;
	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;
	private ImageView actionButton;

	public LocationLayout(Context context, Res res, WeatherActivity2 act) {
		super(context, res);
		setId(ViewId.getId());
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(rp);
		
		leftLayout = new RelativeLayout(getContext());
		leftLayout.setId(ViewId.getId());
		rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Reserves 40 scaled pixels on the right of the full-width left area for the right-aligned
		// action area, which is added to the same parent.
		rp.setMargins(0, 0, res.s(40), 0);
		leftLayout.setLayoutParams(rp);
		addView(leftLayout);
		
		conditionImage = new ImageView(getContext());
		conditionImage.setId(ViewId.getId());
		conditionImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		
		rp = new RelativeLayout.LayoutParams(res.s(60), res.s(46));
		// The negative left margin shifts the image 10 scaled pixels past the left edge;
		// CENTER_INSIDE fits the bitmap into the 60x46 box.
		rp.setMargins(res.s(-10), res.s(2), res.s(5), 0);
		conditionImage.setLayoutParams(rp);
		leftLayout.addView(conditionImage);
		
		titleText = act.getTextView();
		titleText.setId(ViewId.getId());
		titleText.setTextColor(Color.WHITE);
		titleText.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		titleText.setShadowLayer(1, 0, 1, 0xb2000000);
		titleText.setHorizontalFadingEdgeEnabled(true);
		titleText.setFadingEdgeLength(res.s(25));
		titleText.setSingleLine(true);
		titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		
		res.ts(titleText, 18);
		rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.RIGHT_OF, conditionImage.getId());
		rp.setMargins(0, res.s(2), 0, 0);
		titleText.setLayoutParams(rp);
		leftLayout.addView(titleText);
		
		
		descriptionText = act.getTextView();
		descriptionText.setId(ViewId.getId());
		descriptionText.setTextColor(0xccffffff);
		descriptionText.setShadowLayer(1, 0, 1, 0xb2000000);
		descriptionText.setHorizontalFadingEdgeEnabled(true);
		descriptionText.setFadingEdgeLength(res.s(25));
		descriptionText.setLines(1);
		descriptionText.setSingleLine(true);
		descriptionText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		descriptionText.setPadding(0, 0, res.s(10), 0);
		
		res.ts(descriptionText, 15);
		rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.RIGHT_OF, conditionImage.getId());
		// Sits under the title and beside the image; the -4 top margin pulls the two lines closer
		// together.
		rp.addRule(RelativeLayout.BELOW, titleText.getId());
		rp.setMargins(0, res.s(-4), res.s(5), 0);
		descriptionText.setLayoutParams(rp);
		leftLayout.addView(descriptionText);
		
		rightLayout = new RelativeLayout(getContext());
		rightLayout.setId(ViewId.getId());
		rightLayout.setPadding(res.s(10), res.s(10), res.s(10), res.s(10));
		
		rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rp.setMargins(0, res.s(2), 0, 0);
		rightLayout.setLayoutParams(rp);
		addView(rightLayout);
		
		leftLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// v is leftLayout, whose parent is this LocationLayout; its tag is the DBItem set
				// in setData and is null before setData runs.
				DBItem location = (DBItem) ((View)v.getParent()).getTag();
				getActivity().changeActiveLocation(location.getId());
			}
		});
		
		rightLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Performs the same tag lookup from the right area, which is also a direct child
				// of this layout.
				DBItem location = (DBItem) ((View)v.getParent()).getTag();
				// The auto location entry cannot be removed
				if(!location.isAutoLocation()) {
					getActivity().removeLocation(location.getId());
				}
			}
		});
		
		actionButton = new ImageView(getContext());
		actionButton.setId(ViewId.getId());

		rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rp.setMargins(0, res.s(2), 0, 0);
		actionButton.setLayoutParams(rp);
		
		rightLayout.addView(actionButton);
	}
	
	public void setData(DBItem location) {
		Context ctx = getContext();
		// The tag is set first so that the listeners and isAutoLocation always see the item
		// currently shown.
		setTag(location);
		titleText.setText(location.getCityName() + ", " + location.getCountryName());
		descriptionText.setText(location.getCurrentTemp() + "°, " + location.getConditionName());
		
		// When the item reports a condition error, a generic drawable is used instead of rendering
		// the condition.
		if(location.isConditionError()) {
			conditionImage.setImageDrawable(res.getDrawableNative(R.drawable.generic_location));
		}
		else {
			BaseCondition condition = BaseCondition.create(ctx, location.getCondition(), location.getKind(), location.isDark());
			conditionImage.setImageBitmap(condition.getSmallBitmap());
		}
		
		// Both branches set the action icon, so a row that is refilled never keeps the previous
		// item's refresh or delete image.
		if(location.isAutoLocation()) {
			setUseAutoLocation();
		}
		else {
			actionButton.setImageDrawable(res.getDrawableNative(R.drawable.delete_location));
		}
		setActive(location.isActive());
	}
	
	/**
	 * Active rows use a fully opaque title and an 80% (0xcc) description; inactive rows drop these
	 * to 60% (0x99) and about 48% (0x7a) alpha.
	 */
	public void setActive(boolean isActive) {
		titleText.setTextColor(isActive ? 0xffffffff : 0x99ffffff);
		descriptionText.setTextColor(isActive ? 0xccffffff : 0x7affffff);
	}
	
	private void setUseAutoLocation() {
		actionButton.setImageDrawable(res.getDrawableNative(R.drawable.refresh_location));
	}
	
	/**
	 * Reads the DBItem stored by setData; before setData the tag is null and this call throws.
	 */
	public boolean isAutoLocation() {
		DBItem location = (DBItem) getTag();
		return location.isAutoLocation();
	}
	
	/**
	 * Relies on the view having been built with the activity itself as its context; any other
	 * context makes this cast throw.
	 */
	private WeatherActivity2 getActivity() {
		return (WeatherActivity2) getContext();
	}
}
