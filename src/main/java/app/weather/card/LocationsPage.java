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

/**
 * Page listing saved locations in a vertical scrolling column, with a button over it that is shown
 * only while few locations exist.
 */
public final class LocationsPage extends PagedView {

	public boolean animatingRemoval;
	public final ImageView scrollButton;
	public final ScrollView scrollView;
	public final LinearLayout itemContainer;
	public SparseArray pendingItems;

	public LocationsPage(MainPagerLayout holder) {
		super(holder);

		setPagePaddings(paddingEnabled);
		UiHelper res = getRes();
		scrollView = new ScrollView(getContext());
		scrollView.setFillViewport(true);
		scrollView.setVerticalFadingEdgeEnabled(true);
		scrollView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
		scrollView.setVisibility(8);
		addView(scrollView);

		itemContainer = new LinearLayout(getContext());
		itemContainer.setOrientation(1);
		itemContainer.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
		itemContainer.setPadding(0, DeviceUtils.dpToPx(res.density, 10), DeviceUtils.dpToPx(res.density, 5), DeviceUtils.dpToPx(res.density, 5));
		scrollView.addView(itemContainer);

		int pixel = DeviceUtils.dpToPx(res.density, 8);
		scrollButton = new ImageView(getContext());
		scrollButton.setScaleType(ImageView.ScaleType.CENTER);
		scrollButton.setFocusable(true);
		// The button takes focus at creation; restoreState requests it again whenever the button
		// becomes visible.
		scrollButton.requestFocus();
		scrollButton.setImageDrawable(res.getDrawable(2131034207, Color.WHITE));
		scrollButton.setPadding(pixel, pixel, pixel, pixel);
		scrollButton.setOnClickListener(new ActionClickListener(holder, 4));
		ColorStateList list = new ColorStateList(new int[][]{{16842910}}, new int[]{1442840575});
		UiHelper.setBackground(scrollButton, PrefsUtil.createRipple(list));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
		scrollButton.setLayoutParams(params);
		// Non-phone layouts place the button directly on the page; phones wrap it so the 35dp
		// bottom padding lifts it.
		if(DeviceUtils.layoutType != DeviceUtils.phoneLayoutType){
			params.addRule(13);
			addView(scrollButton);
		}else{
			// wrapped so the button can sit above a bottom padding
			RelativeLayout layout = new RelativeLayout(getContext());
			RelativeLayout.LayoutParams holderParams = new RelativeLayout.LayoutParams(-2, -2);
			holderParams.addRule(13);
			layout.setLayoutParams(holderParams);
			addView(layout);
			params.addRule(14);
			layout.setPadding(0, 0, 0, DeviceUtils.dpToPx(res.density, 35));
			layout.addView(scrollButton);
		}
	}

	@Override
	public final void applyState(boolean firstTime) {
		// Highlighting and scrolling to the selected item happen only on the first application,
		// and only for the first selected item found.
		needsRefresh = true;
		if (scrollView != null && itemContainer != null && firstTime){
			for(int i=0; i<itemContainer.getChildCount(); i++){
				WeatherItemView item = (WeatherItemView) itemContainer.getChildAt(i);
				DBItem dbItem = item.getItem();
				if(dbItem != null && dbItem.isSelected()){
					boolean translucentBars = WeatherActivity2.translucentBars;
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
		// After an auto-location switch all views are dropped, so firstTime becomes true and every
		// item is re-added.
		if (getLayoutContainer().autoLocationSwitched){
			itemContainer.removeAllViews();
			getLayoutContainer().setAutoLocationSwitched(false);
		}

		WeatherActivity2 activity = getActivity();
		UiHelper res = getRes();
		boolean firstTime = itemContainer.getChildCount() == 0;
		int newItemsCount = items.size();
		// While a removal animation runs, the newest items are parked in pendingItems and the rest
		// of this call, including visibility updates, is skipped.
		if (animatingRemoval) {
			pendingItems = items;
			return;
		}

		WeatherItemView item;
		// More views than items means something was removed. Only the first unmatched view is
		// animated per call, and animatingRemoval stays set, so later calls are parked.
		if (itemContainer.getChildCount() > items.size()) {
			// remove the first view whose item is gone, one at a time
			animatingRemoval = true;
			for (int i = 0; i < itemContainer.getChildCount(); i++) {
				item = (WeatherItemView) itemContainer.getChildAt(i);
				boolean foundItem = false;
				for (int ck = 0; ck < newItemsCount; ck++) {
					DBItem dbItem = (DBItem) items.get(items.keyAt(ck));
					// Views are matched by their view id against the item id, so every view must
					// carry its item's id.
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
					set.addListener(new HourAnimatorListener(this, i, res, item));
					set.start();
					break;
				}
			}
		}
		else{
			// first pass handles current-location items, second pass the rest
			for (int gk = 0; gk < 2; gk++) {
				for (int k = 0; k < items.size(); k++) {
					DBItem dbItem2 = (DBItem) items.get(items.keyAt(k));
					if (dbItem2.isCurrentLocation() == (gk == 0)) {
						int i;
						// On the first fill every item is new. Later, a search runs only when
						// there are fewer views than items; with equal counts every item is
						// treated as existing.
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
						if (exists) {
							WeatherItemView itemM = null;
							for (i = 0; i < itemContainer.getChildCount(); i++) {
								if (dbItem2.getId() == itemContainer.getChildAt(i).getId()) {
									itemM = (WeatherItemView) itemContainer.getChildAt(i);
									break;
								}
							}
							// With equal counts but no matching id, the item is neither rebound
							// nor added.
							if (itemM != null) {
								itemM.bindItem(dbItem2);
							}
						} else {
							WeatherItemView newItem = new WeatherItemView(this, res, activity);
							newItem.setData(dbItem2);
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
							AnimatorSet set2 = new AnimatorSet();
							set2.setInterpolator(new OvershootInterpolator(1.5f));
							set2.setDuration(200);
							ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(newItem, View.SCALE_X, 0f, 1f);
							ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(newItem, View.SCALE_Y, 0f, 1f);
							set2.playTogether(scaleX2, scaleY2);
							set2.start();
							scrollView.post(new TaskRunnable(this, dbItem2, newItem, 13));
						}
					}
				}
			}
		}
		// Pending items are kept only if a removal started during this call.
		if (!animatingRemoval) {
			pendingItems = null;
		}
		int firstItemsCount;
		// Phone portrait shows the button with 0 or 1 locations and hides it at 2. Large or
		// landscape screens show it only when the list is empty.
		if (!DeviceUtils.isLargeScreen() && !DeviceUtils.landscape) {
			firstItemsCount = 2;
		} else {
			firstItemsCount = 1;
		}
		if (itemContainer.getChildCount() < firstItemsCount) {
			scrollButton.setVisibility(0);
			scrollButton.setFocusable(true);
			scrollButton.requestFocus();
		} else {
			scrollButton.setVisibility(4);
		}
		// An empty list hides the scroll view entirely (GONE) rather than leaving empty space.
		if (itemContainer.getChildCount() == 0) {
			scrollView.setVisibility(8);
		} else {
			scrollView.setVisibility(0);
		}
	}
}
