/*
 * Base class for pages hosted in a MainPagerLayout: it keeps the owner, a lazily fetched UiHelper
 * and flags for refresh, visibility, activity and padding, while most hooks are empty for
 * subclasses to override. Each instance gets a generated view id at construction. When the owner
 * has no contentState yet, the constructor calls applyWindowInsets, which sets match-parent layout
 * params and, on Android 12 and later, equal side margins from navigation bars and cutouts.
 * release clears the owner reference, so getLayoutContainer returns null afterwards.
 */
package app.weather.card;

import android.graphics.Bitmap;
import android.graphics.Insets;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import app.animation.AnimatedView;
import app.weather.ui.MainPagerLayout;
import app.weather.view.InsetsListener;

import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

/**
 * Base page layout hosted by a {@link MainPagerLayout}; fills its parent and,
 * on API 31+, keeps its side margins clear of navigation bars and display cutouts.
 */
public abstract class ScreenLayout extends RelativeLayout {

	/**
	 * Unique per instance, taken from View.generateViewId.
	 */
	public final int stableId;

	/**
	 * Filled on the first getRes call from the activity's helper.
	 */
	public com.lanrano.helper.UiHelper resources;
	public MainPagerLayout layoutContainer;

	public boolean needsRefresh;
	public boolean visible;

	public boolean active;
	public boolean paddingEnabled;

	public ScreenLayout(MainPagerLayout owner) {
		super(owner.getContext());
		this.stableId = View.generateViewId();
		this.layoutContainer = owner;
		// Mirrors the owner's landscape state at creation; setPaddingEnabled can change it later.
		this.paddingEnabled = owner.isLandscape;
		// With a contentState present, the constructor skips applyWindowInsets and sets no layout
		// params itself.
		if (owner.contentState != null)
			return;
		applyWindowInsets(true);
	}

	public boolean isRefreshNeeded() {
		return this.needsRefresh;
	}

	public void setPaddingEnabled(boolean enabled) {
		this.paddingEnabled = enabled;
	}

	public void prepare() {
	}

	public void release() {
		this.layoutContainer = null;
	}

	public void onActiveChanged(boolean active) {
	}

	/**
	 * The cast throws ClassCastException if this view's context is not a WeatherActivity2.
	 */
	public WeatherActivity2 getActivity() {
		return (WeatherActivity2) getContext();
	}

	public AnimatedView getAnimator() {
		return null;
	}

	public MainPagerLayout getLayoutContainer() {
		return this.layoutContainer;
	}

	public Drawable getPageIndicator() {
		com.lanrano.helper.UiHelper resources = getRes();
		// The bitmap is pulled from the helper's drawable and wrapped again through toDrawable.
		Bitmap indicator = ((BitmapDrawable) resources.getDrawable(2131034203, 0)).getBitmap();
		return resources.toDrawable(indicator);
	}

	/**
	 * Caches the helper after the first lookup, which needs the activity context at that point.
	 */
	public com.lanrano.helper.UiHelper getRes() {
		if (this.resources == null)
			this.resources = getActivity().helper;
		return this.resources;
	}

	public int getStableId() {
		return this.stableId;
	}

	public void restoreState(SparseArray state) {
	}

	public void bindItem(DBItem item) {
	}

	/** The selected place's data; only the current-weather card shows it this way. */
	public void setItem(DBItem item) {
	}

	public void onDataStale(boolean stale) {
	}

	public void showUnavailable() {
	}

	/**
	 * The argument is ignored; the flag is always cleared.
	 */
	public void clearRefresh(boolean state) {
		needsRefresh = false;
	}

	public abstract void applyState(boolean firstTime);

	public void markDetached() {
		this.visible = false;
	}

	public void markAttached() {
		this.visible = true;
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onOverlayChanged(boolean overlay) {
	}

	/**
	 * Always replaces the layout params with MATCH_PARENT both ways; below Android 12, or with no
	 * window or root insets yet, both margins stay 0. E.g. a left nav inset of 0 and a right
	 * cutout inset of 90 yield margins of 90 on both sides.
	 */
	public final void applyWindowInsets(boolean listen) {
		final RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			// With listen false, whatever insets listener is already set is left as it is.
			if (listen)
				setOnApplyWindowInsetsListener(new InsetsListener(this, 4));
			final Window window = getActivity().getWindow();
			if (window != null) {
				final WindowInsets insets = window.getDecorView().getRootWindowInsets();
				if (insets != null) {

					final DisplayCutout cutout = insets.getDisplayCutout();
					// Navigation bar insets are counted even while the bars are hidden.
					final Insets navInsets = insets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars());
					if (cutout != null) {
						layoutparams.leftMargin = Math.max(navInsets.left, cutout.getSafeInsetLeft());
						layoutparams.rightMargin = Math.max(navInsets.right, cutout.getSafeInsetRight());
					} else {
						layoutparams.leftMargin = navInsets.left;
						layoutparams.rightMargin = navInsets.right;
					}
					// Keep both side margins equal, using the larger one
					layoutparams.leftMargin = layoutparams.rightMargin = Math.max(layoutparams.leftMargin, layoutparams.rightMargin);
				}
			}

		}

		setLayoutParams(layoutparams);
	}

	public void setActive(boolean state) {
		active = state;
	}

}
