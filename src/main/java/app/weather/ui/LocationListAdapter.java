/*
 * Feeds a ListView from a SparseArray of DBItem, showing only the entries that are not hidden. A
 * list position counts visible entries in ascending key order, and getCount and getItem walk the
 * array the same way, so they agree. getView builds a row with an icon, a title and a white action
 * icon only when no recycled view is offered, then binds the item for that position through
 * setData.
 */
package app.weather.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrano.helper.UiHelper;
import com.drabevik.swan.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

import util.DeviceUtils;
import app.weather.ui2.ListItemView;

public final class LocationListAdapter extends BaseAdapter {

	/**
	 * Assigned from outside, after which the owner calls notifyDataSetChanged; null reads as an
	 * empty list.
	 */
	public SparseArray<DBItem> locations;
	
	/**
	 * Maps a visible position to its item by skipping hidden entries. For example, with keys 1, 2
	 * and 3 where key 2 is hidden, position 1 returns key 3's item. A position past the visible
	 * entries returns null. Each call is linear in the array size.
	 */
	@Override
	public final DBItem getItem(int position) {
		if (locations == null){
			return null;
		}
		int listSize = locations.size();
		int count = 0;
		for (int i = 0; i < listSize; i++) {
			int key = locations.keyAt(i);
			DBItem location = locations.get(key);
			// Hidden entries neither match nor advance the counter, so visible positions stay
			// dense.
			if (!location.isHidden()){
				if (count == position){
					return location;
				}
				count++;
			}
		}
		return null;
	}

	@Override
	public final int getCount() {
		if (locations == null){
			return 0;
		}
		
		int listSize = locations.size();
		int count = 0;
		for (int i = 0; i < listSize; i++) {
			int key = locations.keyAt(i);
			if (!locations.get(key).isHidden()){
				count++;
			}
		}
		
		return count;
	}

	@Override
	public final long getItemId(int position) { return position; }

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		ListItemView view;
		// A recycled convertView is reused as a ListItemView from this adapter, and only its data
		// is rebound.
		if (convertView == null){
			// The density and text helpers come from the hosting activity's UiHelper.
			WeatherActivity2 activity = (WeatherActivity2) context;
			UiHelper helper = activity.helper;
			view = new ListItemView(context, helper);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			int horizontalPadding = DeviceUtils.dpToPx(helper.density, 10);
			int verticalPadding = DeviceUtils.dpToPx(helper.density, 13);
			view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

			ImageView icon = new ImageView(view.getContext());
			view.iconView = icon;
			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DeviceUtils.dpToPx(helper.density, 24), DeviceUtils.dpToPx(helper.density, 24));
			iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			icon.setLayoutParams(iconParams);
			// The generated id lets the title be placed RIGHT_OF the icon.
			icon.setId(View.generateViewId());
			icon.setScaleType(ImageView.ScaleType.CENTER);
			view.addView(icon);

			TextView title = new TextView(view.getContext());
			view.titleView = title;
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			textParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());
			title.setLayoutParams(textParams);
			title.setPadding(DeviceUtils.dpToPx(helper.density, 10), 0, 0, 0);
			helper.setTextSize(title, 16);
			title.setGravity(Gravity.CENTER_VERTICAL);
			title.setTextColor(Color.WHITE);
			view.addView(title);

			ImageView favorite = new ImageView(view.getContext());
			view.favoriteIcon = favorite;
			favorite.setId(View.generateViewId());
			Drawable drawable = helper.getDrawable(R.drawable.row_action, 0);
			// SRC_IN keeps the drawable's shape but paints it in plain white.
			drawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
			favorite.setImageDrawable(drawable);
			RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			buttonParams.setMargins(0, DeviceUtils.dpToPx(helper.density, 2), 0, 0);
			buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
			favorite.setLayoutParams(buttonParams);
			favorite.setOnClickListener(new com.google.android.gms.ads.internal.overlay.ClickAction(4, view));
			view.addView(favorite);
		}else{
			view = (ListItemView) convertView;
		}
		// Binding runs for new and recycled rows alike, so each row shows the item at its current
		// position.
		DBItem location = getItem(position);
		view.setData(location);
		return view;
	}
	
}
