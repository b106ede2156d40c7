/*
 * Shows saved locations as a vertical list of WeatherItemView rows inside a ScrollView, with an
 * add button that appears when the list is short. restoreState reconciles the rows with a
 * SparseArray of DBItems. When there are more rows than items, it animates one missing row away,
 * and any update that arrives meanwhile is kept in pendingItems. Otherwise it rebinds rows that
 * already exist and pops in new ones, placing current-location items first. applyState highlights
 * the selected row and scrolls to it on first display.
 */
package app.weather.card;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lanrano.helper.UiHelper;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

import util.DeviceUtils;
import util.PrefsUtil;
import app.anim.PagedView;
import app.weather.ui.ActionClickListener;
import app.weather.ui.MainPagerLayout;
import app.weather.ui2.WeatherItemView;
import app.weather.view.TaskRunnable;

public final class LocationsPage extends PagedView {

	/**
	 * Set when a row starts its removal animation; while true, restoreState only stores its
	 * argument and returns.
	 */
	public boolean animatingRemoval;
	public final ImageView addButton;
	public final ScrollView scrollView;
	public final LinearLayout itemContainer;
	/**
	 * The latest items received during a removal animation; restoreState resets it to null
	 * whenever no removal is running.
	 */
	public SparseArray pendingItems;

	public LocationsPage(MainPagerLayout holder) {
		super(holder);

		setPagePaddings(paddingEnabled);
		UiHelper res = getRes();
		scrollView = new ScrollView(getContext());
		scrollView.setFillViewport(true);
		scrollView.setVerticalFadingEdgeEnabled(true);
		scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Starts hidden; restoreState shows it only once the container has rows.
		scrollView.setVisibility(View.GONE);
		addView(scrollView);

		itemContainer = new LinearLayout(getContext());
		itemContainer.setOrientation(LinearLayout.VERTICAL);
		itemContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		itemContainer.setPadding(0, DeviceUtils.dpToPx(res.density, 10), DeviceUtils.dpToPx(res.density, 5), DeviceUtils.dpToPx(res.density, 5));
		scrollView.addView(itemContainer);

		int padding = DeviceUtils.dpToPx(res.density, 8);
		addButton = new ImageView(getContext());
		addButton.setScaleType(ImageView.ScaleType.CENTER);
		addButton.setFocusable(true);
		addButton.requestFocus();
		addButton.setImageDrawable(res.getDrawable(2131034207, Color.WHITE));
		addButton.setPadding(padding, padding, padding, padding);
		addButton.setOnClickListener(new ActionClickListener(holder, 4));
		ColorStateList rippleColors = new ColorStateList(new int[][]{{android.R.attr.state_enabled}}, new int[]{1442840575});
		UiHelper.setBackground(addButton, PrefsUtil.createRipple(rippleColors));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		addButton.setLayoutParams(params);
		// On non-phone layouts the button is centred directly in the page; on phones it is centred
		// inside a wrapper whose 35 dp bottom padding raises it above the centre.
		if(DeviceUtils.layoutType != DeviceUtils.phoneLayoutType){
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(addButton);
		}else{
			// wrapped so the button can sit above a bottom padding
			RelativeLayout wrapper = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams holderParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			holderParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			wrapper.setLayoutParams(holderParams);
			addView(wrapper);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			wrapper.setPadding(0, 0, 0, DeviceUtils.dpToPx(res.density, 35));
			wrapper.addView(addButton);
		}
	}

	@Override
	public final void applyState(boolean firstTime) {
		needsRefresh = true;
		// Runs only on first display. It highlights the first row whose item is selected and
		// smooth-scrolls so that row's top reaches the top of the view; later selected rows are
		// ignored.
		if (scrollView != null && itemContainer != null && firstTime){
			for(int i=0; i<itemContainer.getChildCount(); i++){
				WeatherItemView item = (WeatherItemView) itemContainer.getChildAt(i);
				DBItem dbItem = item.getItem();
				if(dbItem != null && dbItem.isSelected()){
					UiHelper.highlight(item, DeviceUtils.dpToPx(DeviceUtils.density, 8));
					scrollView.smoothScrollTo(0, item.getTop());
					break;
				}
			}
		}
	}

	@Override
	public final void clearRefresh(boolean firstTime) {
		needsRefresh = false;
	}

	@Override
	public final void markAttached() {
		visible = true;
	}

	@Override
	public final void markDetached() {
		visible = false;
	}

	@Override
	public Drawable getPageIndicator() {
		return getRes().getDrawable(2131034204, 0);
	}

	@Override
	public final void restoreState(final SparseArray items) {
		// After an automatic location switch every row is dropped, so firstTime below becomes true
		// and the list is rebuilt in item order.
		if (getLayoutContainer().autoLocationSwitched){
			itemContainer.removeAllViews();
			getLayoutContainer().setAutoLocationSwitched(false);
		}

		WeatherActivity2 activity = getActivity();
		UiHelper res = getRes();
		boolean firstTime = itemContainer.getChildCount() == 0;
		int newItemsCount = items.size();
		// Returns before any row, button or scroll view changes; the stored items wait until the
		// removal animation ends.
		if (animatingRemoval) {
			pendingItems = items;
			return;
		}

		WeatherItemView item;
		// At most one row is removed per call. For example, with 4 rows and 2 items, the first row
		// whose view id matches no item id shrinks to zero scale over 300 ms and is handed, with
		// its index, to RowRemovalListener.
		if (itemContainer.getChildCount() > items.size()) {
			// remove the first view whose item is gone, one at a time
			animatingRemoval = true;
			for (int i = 0; i < itemContainer.getChildCount(); i++) {
				item = (WeatherItemView) itemContainer.getChildAt(i);
				boolean foundItem = false;
				for (int k = 0; k < newItemsCount; k++) {
					DBItem dbItem = (DBItem) items.get(items.keyAt(k));
					if (item.getId() == dbItem.getId()) {
						foundItem = true;
						break;
					}
				}
				if (!foundItem) {
					AnimatorSet set = new AnimatorSet();
					set.setInterpolator(new AccelerateInterpolator());
					ObjectAnimator scaleX = ObjectAnimator.ofFloat(item, View.SCALE_X, 0f);
					ObjectAnimator scaleY = ObjectAnimator.ofFloat(item, View.SCALE_Y, 0f);
					set.playTogether(scaleX, scaleY);
					set.setDuration(300);
					set.addListener(new RowRemovalListener(this, i, res, item));
					set.start();
					break;
				}
			}
		}
		else{
			// first pass handles current-location items, second pass the rest
			for (int pass = 0; pass < 2; pass++) {
				for (int k = 0; k < items.size(); k++) {
					DBItem dbItem2 = (DBItem) items.get(items.keyAt(k));
					if (dbItem2.isCurrentLocation() == (pass == 0)) {
						int i;
						// The id search runs only on later calls when there are fewer rows than
						// items. When the counts are equal, every item takes the rebind path
						// without searching.
						boolean exists = !firstTime;
						if (exists && itemContainer.getChildCount() < items.size()) {
							i = 0;
							while (i < itemContainer.getChildCount()) {
								if (dbItem2.getId() == ((WeatherItemView) itemContainer.getChildAt(i)).getId()) {
									break;
								} else {
									i++;
								}
							}
							exists = i < itemContainer.getChildCount();
						}
						// Rebinds the row in place; if no row carries this item's id, nothing is
						// bound.
						if (exists) {
							WeatherItemView existing = null;
							for (i = 0; i < itemContainer.getChildCount(); i++) {
								if (dbItem2.getId() == itemContainer.getChildAt(i).getId()) {
									existing = (WeatherItemView) itemContainer.getChildAt(i);
									break;
								}
							}
							if (existing != null) {
								existing.bindItem(dbItem2);
							}
						} else {
							WeatherItemView newItem = new WeatherItemView(this, res, activity);
							newItem.setData(dbItem2);
							// Current-location rows always go to index 0. On later calls other
							// rows are inserted at their item index k, or appended when k is past
							// the last row; on the first call they are appended in item order.
							if(dbItem2.isCurrentLocation()){
								itemContainer.addView(newItem, 0);
							}else{
								if (!firstTime) {
									if (k < itemContainer.getChildCount()) {
										itemContainer.addView(newItem, k);
									} else {
										itemContainer.addView(newItem);
									}
								}else{
									itemContainer.addView(newItem);
								}
							}
							// The new row grows from zero to full scale over 200 ms, with an
							// overshoot.
							AnimatorSet set2 = new AnimatorSet();
							set2.setInterpolator(new OvershootInterpolator(1.5f));
							set2.setDuration(200);
							ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(newItem, View.SCALE_X, 0f, 1f);
							ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(newItem, View.SCALE_Y, 0f, 1f);
							set2.playTogether(scaleX2, scaleY2);
							set2.start();
							// Posted to the scroll view, so the task runs after this call has
							// finished adding the row.
							scrollView.post(new TaskRunnable(this, dbItem2, newItem, 13));
						}
					}
				}
			}
		}
		// pendingItems stays set only while a removal animation is still running.
		if (!animatingRemoval) {
			pendingItems = null;
		}
		// On a phone in portrait, the button stays visible with 0 or 1 rows; on large or landscape
		// screens it shows only when the list is empty. For example, 1 row in portrait gives 1 <
		// 2, so the button is visible.
		int buttonBelow;
		if (!DeviceUtils.isLargeScreen() && !DeviceUtils.landscape) {
			buttonBelow = 2;
		} else {
			buttonBelow = 1;
		}
		if (itemContainer.getChildCount() < buttonBelow) {
			addButton.setVisibility(View.VISIBLE);
			addButton.setFocusable(true);
			addButton.requestFocus();
		} else {
			// INVISIBLE rather than GONE, so the button keeps its space in the layout.
			addButton.setVisibility(View.INVISIBLE);
		}
		if (itemContainer.getChildCount() == 0) {
			scrollView.setVisibility(View.GONE);
		} else {
			scrollView.setVisibility(View.VISIBLE);
		}
	}
}
