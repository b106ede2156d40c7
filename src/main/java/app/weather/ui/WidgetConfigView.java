/*
 * Builds the widget configuration screen: a location search view at the top, and below it a list
 * of locations whose header holds a title and, if asked for, a display-time checkbox. The
 * locations passed in are copied into one new SparseArray that the list adapter and the search
 * view both use. Taps on rows go to WidgetLocationClickListener. applyPadding centres the content
 * in a 600 dp column on tablets and, from API 31, pads for tappable insets and display cutouts.
 */
package app.weather.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Insets;
import android.os.Build;
import android.util.SparseArray;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrano.helper.UiHelper;
import com.drabevik.swan.R;
import com.drabevik.swan.WidgetConfigActivity;
import com.drabevik.weatherservice.db.DBItem;

import util.DeviceUtils;
import app.weather.ui2.LocationSearchView;

public final class WidgetConfigView extends RelativeLayout {
	public boolean checkboxEnabled;
	public final LocationSearchView locationPicker;
	/**
	 * Stays null unless the constructor was asked to show the display-time checkbox, so readers
	 * check it for null first.
	 */
	public CheckBox checkBox;
	public final LocationListAdapter adapter;

	public WidgetConfigView(WidgetConfigActivity activity, boolean showDisplayTimeCheckbox, SparseArray<DBItem> locations) {
		super(activity);
		// getActivity casts the context, which the super call set to the WidgetConfigActivity
		// passed in.
		UiHelper helper = getActivity().helper;
		setBackgroundColor(Color.BLACK);
	
		locationPicker = new LocationSearchView(activity, helper, null, this, false);
		addView(locationPicker);
		
		ListView listView = new ListView(getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The list is placed by the search view's id, so it fills the space below it.
		lp.addRule(RelativeLayout.BELOW, locationPicker.getId());
		listView.setLayoutParams(lp);
		addView(listView);
		
		RelativeLayout header = new RelativeLayout(getContext());
		header.setId(View.generateViewId());
		header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// As a header view it scrolls with the rows, and it also shifts the positions passed to
		// item-click callbacks by one.
		listView.addHeaderView(header);
		
		TextView textView = new TextView(getContext());
		textView.setId(View.generateViewId());
		textView.setTextColor(Color.WHITE);
		textView.setShadowLayer(1, 0, 1, 0xb2000000);
		textView.setText(R.string.widget_config_title);
		int padding = DeviceUtils.dpToPx(helper.density, 10);
		textView.setPadding(padding, padding, padding, padding);
		helper.setTextSize(textView, 22);
		textView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		textView.setId(View.generateViewId());
		header.addView(textView);
		
		if (showDisplayTimeCheckbox){
			checkBox = new CheckBox(activity);
			RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The checkbox sits under the title, placed by the title's id.
			checkBoxParams.addRule(RelativeLayout.BELOW, textView.getId());
			checkBox.setLayoutParams(checkBoxParams);
			checkBox.setText(R.string.widget_display_time);
			checkBox.setTextColor(Color.WHITE);
			header.addView(checkBox);
		}
		
		adapter = new LocationListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new WidgetLocationClickListener(this));
		// The first padding pass uses the activity's centerContent flag and registers the insets
		// listener once.
		applyPadding(getActivity().centerContent, true);
		
		// Locations are set last, after both the adapter and the search view exist.
		setLocations(locations);
	}
	
	/**
	 * Static accessor that lets the click listener reach the private getActivity.
	 */
	public static WidgetConfigActivity activityOf(final WidgetConfigView view){
		return view.getActivity();
	}

	private WidgetConfigActivity getActivity(){
		return (WidgetConfigActivity) getContext();
	}
	
	/**
	 * force allows the tablet column centring, and setListener registers a window-insets listener
	 * on API 31 and above. Horizontal padding starts at 20 dp.
	 */
	public final void applyPadding(boolean force, boolean setListener){
		UiHelper helper = getActivity().helper;
		int padding = DeviceUtils.dpToPx(helper.density, 20);
		
		if (DeviceUtils.isTablet){
			int columnWidth = DeviceUtils.dpToPx(helper.density, 600);
			// The screen's width in its current orientation.
			int screenWidth = DeviceUtils.widthPx;
			// If the 600 dp column comes to 1200 px on a 1600 px wide screen, each side gets (1600
			// - 1200) / 2 = 200 px; when the column is not narrower than the screen, the padding
			// stays at 20 dp.
			if (force && columnWidth < screenWidth){
				padding = (screenWidth-columnWidth)/2;
			}
		}
		
		int top = 0;
		int bottom = 0;
		if (Build.VERSION.SDK_INT >= 31){
			if (setListener) { this.setOnApplyWindowInsetsListener(new app.weather.view.InsetsListener(this, 3)); }
			Window window = getActivity().getWindow();
			if (window != null){
				WindowInsets insets = window.getDecorView().getRootWindowInsets();
				// Root insets are null while the view is detached; then only the horizontal
				// padding is applied and top and bottom stay 0.
				if (insets != null){
					DisplayCutout displayCutout = insets.getDisplayCutout();
					Insets tappable = insets.getInsets(WindowInsets.Type.tappableElement());
					
					int topInset = 0;
					int right = 0;
					int left = 0;
					int bottomInset = 0;
					// Each side takes the larger of the tappable-element inset and the cutout's
					// safe inset, so the content clears both.
					if (displayCutout != null){
						topInset = Math.max(tappable.top, displayCutout.getSafeInsetTop());
						right = Math.max(tappable.right, displayCutout.getSafeInsetRight());
						left = Math.max(tappable.left, displayCutout.getSafeInsetLeft());
						bottomInset = Math.max(tappable.bottom, displayCutout.getSafeInsetBottom());
					}else{
						topInset = tappable.top;
						right = tappable.right;
						left = tappable.left;
						bottomInset = tappable.bottom;
					}
					
					top = topInset;
					bottom = bottomInset;
					// Horizontal padding only grows: it becomes the largest of the computed
					// padding and either side inset, and it is used on both sides so the layout
					// stays symmetric.
					padding = Math.max(padding, Math.max(right, left));
				}
			}
		}
		setPadding(padding, top, padding, bottom);
	}
	
	
	public void setLocations(SparseArray<DBItem> locations) {
		// A null array leaves the current list untouched.
		if (locations == null) {
			return;
		}
	
		int size = locations.size();
		// Only the array is copied; the DBItem objects are shared. Later changes to the caller's
		// array therefore do not reach the list, while the adapter and the search view hold the
		// same copy.
		SparseArray<DBItem> copy = new SparseArray<DBItem>(size);
	
		for (int i = 0; i < size; i++){
			int key = locations.keyAt(i);	
			copy.put(key, locations.get(key));
		}
		
		adapter.locations = copy;
		// The notification comes after the swap so the ListView reads the new count and rows.
		adapter.notifyDataSetChanged();
		locationPicker.setLocations(copy);
	}
	
	
}
