/*
 * Root layout of the main weather screen: it holds every page card in one list, shows them through
 * a pager, and keeps a header row, a page indicator and the menu, search and tip overlays on top.
 * showPage marks a subset of pages active from a numeric state, and getPageAt, selectPageByClass,
 * onResume and showPage all count only active pages in list order, so a pager position means the
 * n-th active page. While the menu or search overlay is open, focus on the pager and header is
 * blocked, and it is given back when they close. scheduleMinuteUpdate queues minuteTicker on a
 * Handler for the next whole minute. onResume reattaches pages, re-registers the header's sensor
 * listener and resumes the settings container.
 */
package app.weather.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowInsets;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrano.helper.UiHelper;
import com.drabevik.swan.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import app.ads.manager.RefreshCallback;
import app.animation.AnimatedView;
import app.weather.card.CurrentWeatherCard;
import app.weather.card.ForecastContainer;
import app.weather.card.LocationsPage;
import app.weather.card.MenuView;
import app.weather.card.ScreenLayout;
import entry.MenuEntry;
import app.weather.view.TipOverlay;
import overlay.OverlayFadeListener;
import app.weather.view.TypedAnimatorListener;
import overlay.OverlayShowListener;
import widget.pager.PagerView;
import app.overlay.SettingsContainer;
import app.overlay.SettingsHolder;
import strings.StringUtils;
import util.DeviceUtils;
import util.PrefsUtil;
import app.weather.ui2.FadeListener;
import app.weather.ui2.WeatherItemView;
import app.weather.ui2.WeatherRowView;
import app.weather.view.SearchBarView;

public final class MainPagerLayout extends RelativeLayout {

	/**
	 * Posted by scheduleMinuteUpdate at the start of the next minute. It is built with action code
	 * 1.
	 */
	public final ActionRunnable minuteTicker;
	/**
	 * Every page card in display order, whether active or not. Pager positions count only the
	 * active entries, so with [A active, B inactive, C active] position 1 is C.
	 */
	public final ArrayList pages;
	public TipOverlay tipOverlay;
	public boolean autoLocationSwitched;
	public boolean addLocationPending;
	public Bundle config;
	public boolean rotationLocked;
	public boolean addLocationInHiding;
	public boolean swipeDisabled;
	public SearchBarView overlay;
	public MenuView menu;
	public boolean menuAttached;
	public boolean systemBarsHidden;
	public View scrimView;
	public SelectedPageTally pageAdapter;
	public PageIndicatorBar indicator;
	public boolean isLandscape;
	public PageIndicatorBar pageIndicator;
	/**
	 * Last state passed to showPage: 1 to 4 choose a page set, and 0 is the starting value. Asking
	 * again for the same state leaves the page set as it is.
	 */
	public int pageState;
	public WeatherRowView pageView;
	/**
	 * Time in ms when the current hint appeared. 0 means no fade is pending, and
	 * onPageStateChanged resets it to 0 when it fades the hint.
	 */
	public long lastHintTime;
	public boolean isOnAddLocation;
	public PagerView legacyPager;
	public Handler handler;
	/**
	 * Set while a minute tick is queued, so scheduleMinuteUpdate does not queue a second one.
	 */
	public boolean minuteTickScheduled;
	/**
	 * Cached height in pixels. It stays 0 until getStatusBarHeight first runs.
	 */
	public int statusBarHeight;
	/**
	 * Set by onResume. showPage reads it to decide whether a page it has just activated should be
	 * attached or detached.
	 */
	public boolean resumed;
	public RelativeLayout hintView;
	public ImageView leftArrow;
	public ImageView rightArrow;
	public SparseArray favorites;
	public PagerPageListener overlayPanel;
	public boolean destroyed;
	/** Saved page state to restore the pages from, if any (null: pages lay themselves out). */
	public Bundle contentState;
	
	@SuppressWarnings("unchecked")
	public MainPagerLayout(WeatherActivity2 activity) {
		super(activity);

		pageState = 0;
		// Read once, at construction. showPage uses it for page padding, and
		// createButtonLayoutParams and updateFullscreen use it for margins and fullscreen.
		isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		pages = new ArrayList();

		// The legacy pager and its PagerPageListener are created only when this static flag is
		// set. nextPage and previousPage check the pager for null.
		if (WeatherActivity2.useLegacyPager) {
			legacyPager = new PagerView(activity);
			overlayPanel = new PagerPageListener(this);
		}

		// The page arrows are built only on a desktop-mode chromium device. The pager gets a
		// listener that uses the same colour states.
		if (Build.MANUFACTURER.equalsIgnoreCase("chromium") && WeatherActivity2.isDesktopMode()) {
			Drawable backDrawable = getActivity().helper.getDrawable(R.drawable.arrow_back, Color.WHITE);
			// One colour list feeds both arrow ripples and the TintListener, so all three follow
			// the same states.
			ColorStateList stateColors = new ColorStateList(new int[][] {ENABLED_STATE_SET, FOCUSED_STATE_SET}, new int[] {1442840575});
			leftArrow = new ImageView(getContext());
			leftArrow.setId(6841153);
			leftArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			leftArrow.setImageDrawable(backDrawable);
			UiHelper.setBackground(leftArrow, PrefsUtil.createRipple(stateColors, new ColorDrawable(872415231), null));
			rightArrow = new ImageView(getContext());
			rightArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			rightArrow.setImageDrawable(backDrawable);
			UiHelper.setBackground(rightArrow, PrefsUtil.createRipple(stateColors, new ColorDrawable(872415231), null));
			// Both arrows use the same back drawable, so the right arrow is turned 180 degrees to
			// point the other way.
			rightArrow.setRotation(180F);
			PagerView pager = legacyPager;
			TintListener listener = new TintListener(this, stateColors);
			// The pager creates its listener list lazily, so it has to exist before the
			// TintListener is added.
			if (pager.pageChangeListeners == null) {
				pager.pageChangeListeners = new ArrayList<>();
			}
			pager.pageChangeListeners.add(listener);
			// The arrows pass action codes 1 and 2 to ActionClickListener, and showMenu passes 0
			// for the scrim.
			leftArrow.setOnClickListener(new ActionClickListener(this, 1));
			rightArrow.setOnClickListener(new ActionClickListener(this, 2));
		}

		// post queues this runnable on the UI thread, so it runs after the constructor has
		// returned.
		post(new kotlinx.coroutines.android.d(12, this, activity, false));
		minuteTicker = new ActionRunnable(this, 1);
		// The first call here also creates the Handler that later calls reuse.
		scheduleMinuteUpdate();
	}

	/**
	 * Static access to the private pager position, which counts active pages only.
	 */
	public static int currentItemOf(MainPagerLayout layout) {
		return layout.getCurrentPagerItem();
	}
	
	/**
	 * applyState runs only when the page is visible and has no refresh pending. A null page is
	 * ignored, so callers can pass a getPageAt result straight in.
	 */
	public static void activatePage(ScreenLayout page, boolean flag) {
		if (page != null) {
			if(!page.isRefreshNeeded() && page.visible)
				page.applyState(flag);
		}
	}

	/**
	 * Builds a dialog by hand: a white rounded card sized to the p_r drawable, with that drawable
	 * at the top right, a black title 15 dp in from the top-left, and a filled OK button. Once the
	 * dialog is shown, r_ads is set to true in the newv_ preferences.
	 */
	public static void showRatingDialog(MainPagerLayout layout) {
		UiHelper helper = layout.getActivity().helper;
		Typeface typeface = layout.getActivity().getTypeface();
		
		Drawable frameDrawable = helper.getDrawable(R.drawable.p_r, Color.WHITE);
		float density = helper.density;
		// Corner radius of 2 dp, used both for the card and for the button shape.
		float radiusPixels = DeviceUtils.dpToPx(density, 2);
		// The first eight values give each corner the same x and y radius.
		ShapeDrawable background = new ShapeDrawable(new RoundRectShape(new float[]{
				radiusPixels, radiusPixels,  
				radiusPixels, radiusPixels,  
				radiusPixels, radiusPixels,  
				radiusPixels, radiusPixels,  
				radiusPixels
		}, null, null));
		
		background.getPaint().setColor(Color.WHITE);

		Context ctx = layout.getContext();
		int margin = 15;
		RelativeLayout root = new RelativeLayout(ctx);
		UiHelper.setBackground(root, background);
		int frameWidth = frameDrawable.getIntrinsicWidth();
		int frameHeight = frameDrawable.getIntrinsicHeight();
		// The card is exactly the drawable's intrinsic size in pixels, so the whole dialog content
		// fits inside that image's bounds.
		root.setLayoutParams(new ViewGroup.LayoutParams(frameWidth, frameHeight));
		
		ImageView closeView = new ImageView(ctx);
		closeView.setImageDrawable(frameDrawable);
		closeView.setId(1593);
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeView.setLayoutParams(closeParams);
		root.addView(closeView);
		
		TextView title = new TextView(ctx);
		helper.setTextSize(title, 18);
		if(null != typeface)
			title.setTypeface(typeface);
		title.setTextColor(Color.BLACK);
		title.setText(layout.getContext().getString(R.string.clear_data));
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleParams.leftMargin = DeviceUtils.dpToPx(density, margin);
		titleParams.topMargin = DeviceUtils.dpToPx(density, margin);
		title.setLayoutParams(titleParams);
		root.addView(title);
		
		TextView confirmView = new TextView(ctx);
		confirmView.setTextColor(Color.WHITE);

		int horizontalPadding = 20;
		int verticalPadding = 7;
		confirmView.setPadding(DeviceUtils.dpToPx(density, horizontalPadding), DeviceUtils.dpToPx(density, verticalPadding), DeviceUtils.dpToPx(density, horizontalPadding), DeviceUtils.dpToPx(density, verticalPadding));
		if(null != typeface)
			confirmView.setTypeface(typeface);
		helper.setTextSize(confirmView, 18);

		ColorStateList stateColors = new ColorStateList(
		    new int[][] {View.ENABLED_STATE_SET},
		    new int[] {-5592406}
		);

		ShapeDrawable buttonShape = new ShapeDrawable(new RoundRectShape(new float[]{
				radiusPixels, radiusPixels,  
				radiusPixels, radiusPixels,  
				radiusPixels, radiusPixels,  
				radiusPixels, radiusPixels,  
				radiusPixels
		}, null, null));
		buttonShape.getPaint().setColor(-10526881);
		UiHelper.setBackground(confirmView, new RippleDrawable(stateColors, buttonShape, null));

		// toUpperCase uses the default locale.
		confirmView.setText(layout.getContext().getString(android.R.string.ok).toUpperCase());
		LayoutParams confirmParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The button is placed below the drawable and then pulled back up by the negative 53 dp
		// margin. With a 120 px drawable at density 2, its top lands at 120 - 106 = 14 px.
		confirmParams.addRule(RelativeLayout.BELOW, closeView.getId());
		confirmParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		confirmParams.topMargin = -DeviceUtils.dpToPx(density, 53);
		confirmParams.leftMargin = DeviceUtils.dpToPx(density, 14);
		confirmView.setLayoutParams(confirmParams);
		root.addView(confirmView);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setView(root);
		Dialog dialog = builder.create();
		dialog.show();
		// The click listener is attached after show(). It receives code 2 and the dialog.
		confirmView.setOnClickListener(new com.google.android.gms.ads.internal.overlay.ClickAction(2, dialog));
		
		WeatherActivity2 activity = layout.getActivity();
		// commit() writes synchronously on this thread, unlike apply().
		PrefsUtil.getPrefs(activity, "newv_").edit().putBoolean("r_ads", true).commit();
	}

	/**
	 * Position in the pager. It indexes active pages only, matching getPageAt.
	 */
	private int getCurrentPagerItem() {
		return this.legacyPager.getCurrentItem();
	}

	/**
	 * Bottom-centred wrap-content params whose bottom margin is 4 dp plus the system inset plus
	 * the height of a visible refresh bar. On API 35 and up, the primary call also installs
	 * InsetsListener 1, and the inset is the larger of the navigation bar's bottom inset and the
	 * cutout's safe bottom inset.
	 */
	public final RelativeLayout.LayoutParams createButtonLayoutParams(boolean isPrimary) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		int maxInset = 0;
		if(Build.VERSION.SDK_INT >= 35) {
			if (isPrimary) {
				setOnApplyWindowInsetsListener(new InsetsListener(this, 1));
			}
			Window activityWindow = getActivity().getWindow();
			if(null != activityWindow) {
				WindowInsets rootInsets = activityWindow.getDecorView().getRootWindowInsets();
				if(null != rootInsets) {
					DisplayCutout cutout = rootInsets.getDisplayCutout();
					Insets navigationInsets = rootInsets.getInsets(WindowInsets.Type.navigationBars());
					if (null != cutout)
						maxInset = Math.max(navigationInsets.bottom, cutout.getSafeInsetBottom());
					else
						maxInset = navigationInsets.bottom;
				}
			}
		}

		WeatherActivity2 activity = this.getActivity();
		int additionalBottomInset = 0;
		RefreshCallback callback = activity.refreshCallback;
		// If the refresh bar is visible but reports a height of 0 or less, 50 dp is used instead,
		// which is 100 px at density 2.
		if (callback != null && callback.isVisible()) {
			additionalBottomInset = activity.refreshCallback.getHeight();
			if (additionalBottomInset <= 0) {
				additionalBottomInset = DeviceUtils.dpToPx(DeviceUtils.density, 50);
			}
		}
		maxInset += additionalBottomInset;
		// On size classes below 2 in landscape, only the 4 dp margin is used: the insets and bar
		// height are dropped and the refresh bar is hidden. Portrait adds them and refreshes the
		// activity's bars.
		if(DeviceUtils.sizeClass < 2) {
			if(isLandscape) {
				params.bottomMargin = DeviceUtils.dpToPx(DeviceUtils.density, 4);
				RefreshCallback refreshManager = getActivity().refreshCallback;
				if(refreshManager != null) refreshManager.hide();
				return params;
			}
			params.bottomMargin = DeviceUtils.dpToPx(DeviceUtils.density, 4) + maxInset;
			getActivity().refreshBars();
			return params;
		}
		// Larger size classes get the full sum. At density 2 with a 48 px navigation inset and a
		// 100 px bar, the margin is 8 + 48 + 100 = 156 px.
		params.bottomMargin = DeviceUtils.dpToPx(DeviceUtils.density, 4) + maxInset;
		return params;
	}

	/**
	 * The state picks the active set: 1 is current and forecast cards, 2 is location pages only, 3
	 * is all three kinds, 4 is every page, and any other value is none. Pages that join the set
	 * are activated, attached or detached to match resumed, and given landscape padding. Pages
	 * that leave it are deactivated, have any pending refresh cleared, and are detached if
	 * visible.
	 */
	public final void showPage(int newState, Class pageClass, boolean pageSelected, boolean keepState) {
		if (newState != pageState) {
			pageState = newState;
			Iterator iterator = pages.iterator();
			// whether the requested page was only now made active
			boolean isSelectedPageVisible = false;
			while (iterator.hasNext()) {
				ScreenLayout page = (ScreenLayout) iterator.next();
				boolean isPageVisible;
				switch (newState) {
					case 1:
						isPageVisible = page instanceof CurrentWeatherCard || page instanceof ForecastContainer;
						break;
					case 2:
						isPageVisible = page instanceof LocationsPage;
						break;
					case 3:
						isPageVisible = page instanceof LocationsPage || page instanceof CurrentWeatherCard || page instanceof ForecastContainer;
						break;
					case 4:
						isPageVisible = true;
						break;
					default:
						isPageVisible = false;
						break;
				}

				WeatherRowView view = pageView;
				ImageView statusIcon = view.iconView;
				// State 2 resets the header: the message and icon are shown and menuState goes
				// back to 0. That reset lets a later setHeaderState(1) play its animation again.
				if (newState == 2) {
					view.messageView.setVisibility(View.VISIBLE);
					statusIcon.setImageDrawable(view.iconDrawable);
					statusIcon.setVisibility(View.VISIBLE);
					view.menuState = 0;
				}

				if (isPageVisible) {
					boolean activated = false;
					if (!page.active) {
						page.setActive(true);
						if (page.visible != resumed) {
							if (resumed) {
								page.markAttached();
							} else {
								page.markDetached();
							}
						}
						if (page.paddingEnabled != isLandscape) {
							page.setPaddingEnabled(isLandscape);
						}
						activated = true;
					}
					// This stays true only if a page of pageClass was activated in this call. If
					// several pages share the class, the last one in the list decides.
					if (page.getClass() == pageClass) {
						isSelectedPageVisible = activated;
					}
				} else if (page.active) {
					page.setActive(false);
					if (page.isRefreshNeeded()) {
						page.clearRefresh(false);
					}

					if (page.visible) {
						page.markDetached();
					}
				}
			}
			// Second pass, counting active pages the same way getPageAt does. It checks whether
			// the pager's current position already holds a page of pageClass.
			int position = getCurrentPagerItem();
			int i = 0;
			boolean targetPageFound = false;
			iterator = pages.iterator();
			while (iterator.hasNext()) {
				ScreenLayout page = (ScreenLayout) iterator.next();
				if (page.active) {
					if (i == position && page.getClass() == pageClass) {
						targetPageFound = true;
					}
					++i;
				}
			}

			// The two notifications bracket the selection. A target that was already active is
			// selected between them, and a target that has only now been activated is selected
			// after both.
			notifyPagesChanged();
			if (null != pageClass && !isSelectedPageVisible && !targetPageFound) {
				selectPageByClass(pageClass, pageSelected);
			}
			notifyPagesChanged();
			if (null != pageClass && isSelectedPageVisible && !targetPageFound) {
				this.selectPageByClass(pageClass, pageSelected);
			}
			// The indicator is rebound to the current position, and the page now shown gets
			// applyState(false).
			if (null != pageIndicator) {
				pageIndicator.bindPages(this, getCurrentPagerItem());
				MainPagerLayout.activatePage(getPageAt(getCurrentPagerItem()), false);
			}

			return;
		}
		// The state is unchanged, so the page set stays as it is. With keepState, the page is
		// still selected.
		if (keepState && null != pageClass) {
			selectPageByClass(pageClass, pageSelected);
		}
	}

	/**
	 * Counts only active pages while walking the list. A negative index, or one at or beyond the
	 * active count, returns null.
	 */
	public final ScreenLayout getPageAt(int pageIndex) {
		Iterator iterator = pages.iterator();
		int visiblePageCount = 0;
		while (iterator.hasNext()) {
			ScreenLayout page = (ScreenLayout) iterator.next();
			if(page.active) {
				if (pageIndex == visiblePageCount) {
					return page;
				} else {
					++visiblePageCount;
				}
			}
		}

		return null;
	}

	/**
	 * Gives focus back to the pager and header, hides the keyboard, then slides the container up
	 * over 200 ms. OverlayFadeListener 1 receives the animation's end. Nothing happens while
	 * addLocationInHiding is set, so a second call during the hide starts no extra animation.
	 */
	public final void slideOutOverlay() {
		if (null != overlay && !addLocationInHiding) {
			ViewGroup pager = this.legacyPager;
			pager.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			pager.setFocusable(true);
			pageView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			SearchBarView currentOverlay = overlay;
			app.weather.ui2.LocationSearchView searchInput = currentOverlay.searchInput;
			if(null != searchInput)
				searchInput.hideKeyboard();

			RelativeLayout overlayView = currentOverlay.container;
			if(null != overlayView) {
				// Moves from 0 to minus 56 dp, which is -168 px at density 3.
				ObjectAnimator animator = ObjectAnimator.ofFloat(overlayView, "translationY", 0.0F, -DeviceUtils.dpToPx(currentOverlay.helper.density, 56));
				animator.addListener(new OverlayFadeListener(1, currentOverlay));
				animator.setDuration(200L);
				animator.start();
			}
		}
	}

	/**
	 * Both the pager observer and the adapter's observers are told; the observer is read under
	 * the adapter's lock.
	 */
	public final void notifyPagesChanged() {
		SelectedPageTally adapter = pageAdapter;
		synchronized(adapter) {
			DataSetObserver observer = adapter.observer;
			if(observer != null) {
				observer.onChanged();
			}
		}

		// notifyChanged runs outside the adapter lock.
		adapter.observable.notifyChanged();
	}

	public WeatherActivity2 getActivity() {
		// The cast holds because the constructor takes a WeatherActivity2 as the context.
		return (WeatherActivity2)getContext();
	}
	
	public int getButtonMenuX() {
		return pageView.getButtonMenuX();
	}
	
	public int getButtonMenuY() {
		return pageView.getButtonMenuY();
	}

	public Bundle getConfig() {
		return this.config;
	}

	public MenuView getMenu() {
		return menu;
	}

	/**
	 * Returns the live list itself, so any change a caller makes alters paging.
	 */
	public ArrayList<ScreenLayout> getPages() {
		return pages;
	}

	/**
	 * Looks up the platform dimen status_bar_height once and caches it. If there is none, it uses
	 * 25 dp, which is 75 px at density 3. A cached value of 0 or less triggers the lookup again.
	 */
	public int getStatusBarHeight() {
		if(statusBarHeight <= 0) {
			Resources resources = getResources();
			int identifier = resources.getIdentifier("status_bar_height", "dimen", "android");
			if(identifier > 0) {
				statusBarHeight = resources.getDimensionPixelSize(identifier);
			} else {
				statusBarHeight = DeviceUtils.dpToPx(DeviceUtils.density, 25);
			}
		}

		return statusBarHeight;
	}

	/**
	 * Back is handled first by the add-location overlay, then by the menu, then by fading out the
	 * thermometer tip. It returns false only when none of these is present.
	 */
	public final boolean handleBack() {
		if (isOnAddLocation && null != overlay){
			return overlay.handleBackPress();
		} else if (null != menu) {
			return menu.handleBack();
		} else if (null != tipOverlay) {
			// The fade starts only when the tip is not active, but back is consumed either way.
			if (!tipOverlay.active) {
				ObjectAnimator anim = ObjectAnimator.ofFloat(tipOverlay, "alpha", 1.0F, 0.0F);
				anim.setDuration(100L);
				anim.setInterpolator(new DecelerateInterpolator(1.0F));
				anim.addListener(new TypedAnimatorListener(1, tipOverlay, this));
				anim.start();
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * The pages exist (d.apply12): the activity puts what it already has into them.
	 */
	public final void onPagesCreated() {
		getActivity().refreshViews();
	}

	/**
	 * Moves one position forward. Without the legacy pager it does nothing.
	 */
	public final void nextPage() {
		if (null != this.legacyPager) {
			this.legacyPager.setCurrentItem(this.legacyPager.getCurrentItem() + 1);
		}

	}

	/**
	 * Idle means the pager has settled and the card now shown is started. Dragging is a drag
	 * beginning, which stops the current card. A hint is faded out only after it has been on
	 * screen for at least 1500 ms.
	 */
	public final void onPageStateChanged(int state) {
		if (state != PagerView.SCROLL_STATE_IDLE) {
			if (state == PagerView.SCROLL_STATE_DRAGGING) {
				// When a drag starts, the page being left has its pending refresh cleared.
				ScreenLayout currentPage = getPageAt(getCurrentPagerItem());
				if(currentPage != null && currentPage.isRefreshNeeded()) {
					currentPage.clearRefresh(false);
				}
				// If the hint appeared at t = 10 000, a drag at 11 000 leaves it (10 000 + 1500 >
				// 11 000), and a drag at 12 000 fades it. hintView is nulled first, so a later
				// drag cannot start the fade again.
				if (this.hintView != null && this.lastHintTime != 0L && this.lastHintTime + 1500L <= System.currentTimeMillis()) {
					this.lastHintTime = 0L;
					RelativeLayout fadingHint = this.hintView;
					this.hintView = null;
					Animation alphaHideAnim = new AlphaAnimation(1.0F, 0.0F);
					alphaHideAnim.setDuration(200L);
					// setFillAfter keeps the hint at alpha 0 after the fade, until
					// AnimationEndListener handles it.
					alphaHideAnim.setFillAfter(true);
					alphaHideAnim.setAnimationListener(new AnimationEndListener(this, fadingHint));
					fadingHint.startAnimation(alphaHideAnim);
				}
			}
			return;
		}
		// Once the pager has settled, the page now shown gets applyState(false).
		MainPagerLayout.activatePage(getPageAt(getCurrentPagerItem()), false);
	}

	/**
	 * Moves the indicator highlight to the dot for state: full alpha 255 for the new dot and 127
	 * for the old one. It then updates the header. State 0 spins the icon once and dims it to 0.2,
	 * fades the title out downward and brings the message in from above. State 1 does the reverse,
	 * and states 2 and 3 only change the detail text.
	 */
	public final void setHeaderState(int state) {
		PageIndicatorBar indicator = this.pageIndicator;
		if (indicator != null && indicator.selectedIndex != state) {
			// indicator dots carry ids offset by 363434
			View dot = indicator.findViewById(state + 363434);
			if (dot != null) {
				dot.getBackground().setAlpha(255);
				dot.invalidate();
				View previousDot = indicator.findViewById(indicator.selectedIndex + 363434);
				previousDot.getBackground().setAlpha(127);
				previousDot.invalidate();
				indicator.selectedIndex = state;
			}
		}
		WeatherRowView view = this.pageView;
		Animation iconAnimation = view.spinAnimation;
		TextView primaryText = view.messageView;
		TextView secondaryText = view.titleView;
		ImageView statusIcon = view.iconView;
		// Text moves by a tenth of the header height, so a 120 px header shifts it 12 px.
		float offset = view.getHeight() * 0.1F;
		view.mode = state;
		if (state == 0) {
			if (iconAnimation.hasStarted()) {
				iconAnimation.cancel();
			}
			if (view.selected) {
				view.selected = false;
			}
			ObjectAnimator rotation = ObjectAnimator.ofFloat(statusIcon, "rotation", 0.0F, 360.0F);
			rotation.setDuration(750L);
			ObjectAnimator iconFade = ObjectAnimator.ofFloat(statusIcon, "alpha", 1.0F, 0.2F);
			iconFade.setStartDelay(50L);
			iconFade.setDuration(350L);
			iconFade.addListener(new FadeListener(view, 3));
			ObjectAnimator secondaryFade = ObjectAnimator.ofFloat(secondaryText, "alpha", 0.0F);
			secondaryFade.setDuration(350L);
			// With auto-cancel, a newer animator on the same target and property cancels this one
			// when it starts, so quick state changes do not pile up.
			secondaryFade.setAutoCancel(true);
			secondaryFade.addListener(new FadeListener(view, 4));
			view.textShown = false;
			ObjectAnimator secondaryMove = ObjectAnimator.ofFloat(secondaryText, "translationY", 0.0F, offset);
			secondaryMove.setAutoCancel(true);
			secondaryMove.setDuration(400L);
			ObjectAnimator primaryMove = ObjectAnimator.ofFloat(primaryText, "translationY", -offset, 0.0F);
			primaryMove.setAutoCancel(true);
			primaryMove.setDuration(400L);
			ObjectAnimator primaryFade = ObjectAnimator.ofFloat(primaryText, "alpha", 1.0F);
			primaryFade.setAutoCancel(true);
			primaryFade.setDuration(350L);
			primaryFade.addListener(new FadeListener(view, 5));
			AnimatorSet set = new AnimatorSet();
			set.playTogether(rotation, iconFade, secondaryFade, secondaryMove, primaryMove, primaryFade);
			set.start();
		} else if (state == 1) {
			// The state-1 animation plays only when the previous state was 0. Otherwise only the
			// text is swapped.
			if (view.menuState == 0) {
				AnimatorSet set = new AnimatorSet();
				ObjectAnimator rotation = ObjectAnimator.ofFloat(statusIcon, "rotation", 0.0F, 360.0F);
				rotation.setDuration(750L);
				ObjectAnimator iconFade = ObjectAnimator.ofFloat(statusIcon, "alpha", 1.0F, 0.2F);
				iconFade.setStartDelay(50L);
				iconFade.setDuration(350L);
				iconFade.addListener(new FadeListener(view, 0));
				ObjectAnimator primaryFade = ObjectAnimator.ofFloat(primaryText, "alpha", 0.0F);
				primaryFade.setDuration(350L);
				primaryFade.setAutoCancel(true);
				primaryFade.addListener(new FadeListener(view, 1));
				ObjectAnimator primaryMove = ObjectAnimator.ofFloat(primaryText, "translationY", 0.0F, -offset);
				primaryMove.setAutoCancel(true);
				primaryMove.setDuration(400L);
				ObjectAnimator secondaryMove = ObjectAnimator.ofFloat(secondaryText, "translationY", offset, 0.0F);
				secondaryMove.setAutoCancel(true);
				secondaryMove.setDuration(400L);
				view.textShown = true;
				ObjectAnimator secondaryFade = ObjectAnimator.ofFloat(secondaryText, "alpha", 1.0F);
				secondaryFade.setAutoCancel(true);
				secondaryFade.setDuration(350L);
				secondaryFade.addListener(new FadeListener(view, 2));
				set.playTogether(rotation, iconFade, primaryFade, primaryMove, secondaryMove, secondaryFade);
				set.start();
			}
			view.showText(view.name, view.detailText);
		} else if (state == 2) {
			String altText = view.tertiaryText;
			// A missing alternative text is shown as an empty string.
			view.showText(view.name, altText != null ? altText : "");
		} else if (state == 3) {
			String extraText = view.extraText;
			view.showText(view.name, extraText != null ? extraText : "");
		}
		DBItem item = view.item;
		// For a current-location item that has no name yet, the icon shows only in state 0.
		if (item != null && item.isCurrentLocation() && view.item.getName() == null) {
			if (state == 0) {
				statusIcon.setVisibility(View.VISIBLE);
			} else {
				statusIcon.setVisibility(View.GONE);
			}
		}
		// menuState is stored last, so the menuState check for state 1 above compares against the
		// previous state.
		view.menuState = state;
	}

	/**
	 * Sets resumed first, so pages activated later by showPage are attached. It then refreshes
	 * labels, queues the minute tick and attaches every active page that is not visible. The page
	 * at the pager position gets applyState(true).
	 */
	public final void onResume() {
		resumed = true;
		refreshTimeLabels();
		scheduleMinuteUpdate();
		int index = 0;
		int currentIndex = getCurrentPagerItem();
		Iterator iterator = pages.iterator();
		while(iterator.hasNext()) {
			ScreenLayout currentPage = (ScreenLayout)iterator.next();
			if(currentPage.active) {
				if(!currentPage.visible) {
					currentPage.markAttached();
				}

				// index counts active pages only, matching the pager position.
				if(index == currentIndex) {
					MainPagerLayout.activatePage(currentPage, true);
				}

				++index;
			}
		}

		WeatherRowView pageView = this.pageView;
		if(pageView != null) {
			androidx.room.SensorHolder sensorRegistration = pageView.sensorHolder;
			if(sensorRegistration != null) {
				SensorManager sensorManager = sensorRegistration.sensorManager;
				if(sensorManager != null) {
					SensorEventListener listener = sensorRegistration.listener;
					Sensor sensor = sensorRegistration.sensor;
					// Registers again only when not already registered, (the registered flag), so onResume
					// can be called more than once without adding duplicate listeners.
					if(sensor != null && listener != null && !sensorRegistration.registered) {
						sensorRegistration.listener = listener;
						sensorManager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
						sensorRegistration.registered = true;
					}
				}
			}
		}

		if(this.menu != null) {
			MenuEntry menuEntry = menu.menuEntry;
			if(menuEntry != null) {
				// Marks the menu entry as added and its settings holder as attached, before the
				// container check below.
				menuEntry.added = true;
				SettingsHolder holder = (SettingsHolder)menuEntry.holder;
				if (holder != null) {
					holder.attached = true;
					SettingsContainer container = holder.overlay;
					// The post is made only from the second resume on, since ready becomes true
					// after the first.
					if (container != null && !container.activated) {
						container.activated = true;
						if(container.ready) {
							container.post(new com.google.android.gms.internal.consent_sdk.PostedTask(4, container));
						}
						container.ready = true;
					}
				}
			}
		}
	}

	public final void previousPage() {
		if (null != this.legacyPager) {
			this.legacyPager.setCurrentItem(this.legacyPager.getCurrentItem() - 1);
		}
	}

	/**
	 * Formats update times as "EE, kk:mm" on a 24-hour device and "EE, h:mm aa" otherwise, so
	 * Tuesday 14:05 becomes "Tue, 14:05" or "Tue, 2:05 PM". In header mode 1 the text is shown at
	 * once. Otherwise it is only stored in detailText and selected is set. If the header has no
	 * item, only selected is set.
	 */
	public final void refreshTimeLabels() {
		WeatherRowView pageView = this.pageView;
		if(pageView != null) {
			DBItem pageItem = pageView.item;
			if(pageItem == null) {
				pageView.selected = true;
			} else {
				String timestampString;
				if(pageView.mode == 1) {
					long time = pageItem.getUpdateTime();
					CharSequence timeText = DateFormat.format(DateFormat.is24HourFormat(pageView.getContext())?"EE, kk:mm":"EE, h:mm aa", time);
					timestampString = pageView.detailText = timeText.toString();
					pageView.showText(pageView.secondaryText, timestampString);
				} else {
					long timestamp = pageItem.getUpdateTime();
					String pattern = DateFormat.is24HourFormat(pageView.getContext()) ? "EE, kk:mm" : "EE, h:mm aa";
					CharSequence dateText = DateFormat.format(pattern, timestamp);
					pageView.detailText = dateText.toString();
					pageView.selected = true;
				}
			}
		}

		if(this.pages != null && this.pages.size() > 0) {
			ScreenLayout first = (ScreenLayout)this.pages.get(0);
			// Only a LocationsPage at the head of the list gets its rows retitled.
			if(first instanceof LocationsPage) {
				ViewGroup forecastList = ((LocationsPage)first).itemContainer;
				if(forecastList != null && forecastList.getChildCount() > 0) {
					WeatherItemView item;
					int index;
					for(index = 0; index < forecastList.getChildCount(); ++index) {
						// Each child of the container is cast to WeatherItemView.
						item = (WeatherItemView)forecastList.getChildAt(index);
						if(item.item != null && item.titleView != null) {
							String placeName;
							if (item.item.isCurrentLocation() && item.item.getName() == null) {
								placeName = item.getContext().getString(R.string.error_w_d);
							} else {
								// Name "Paris" with country "FR" gives "Paris, FR". A null country
								// leaves the name alone.
								placeName = item.item.getName() + (item.item.getCountry() != null ? ", " + item.item.getCountry() : "");
							}
							String timeText = DateFormat.format(DateFormat.is24HourFormat(item.getContext()) ? "EE, kk:mm" : "EE, h:mm aa", item.item.getUpdateTime()).toString();
							// "Paris, FR" followed by " Tue, 14:05" gives a span from index 9 to
							// the end.
							String titleText = StringUtils.concat(placeName, " ", timeText);
							SpannableString spannable = new SpannableString(titleText);
							// Shrinks only the time part to 65%. It starts at the end of the
							// place name, so the space and the date are shown smaller.
							spannable.setSpan(new RelativeSizeSpan(0.65F), placeName.length(), titleText.length(), 0);
							item.titleView.setText(spannable);
						}
					}
				}
			}
		}
	}

	/**
	 * Reverses showMenu: focus returns to the pager and header, page animations restart, and the
	 * menu and scrim are removed and cleared. The activity's bars are refreshed only if the
	 * activity reports that they need it.
	 */
	public final void closeMenu() {
		ViewGroup pagerContainer = this.legacyPager;
		pagerContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		pagerContainer.setFocusable(true);
		pageView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		this.setPagesAnimating(true);
		if (null != this.menu) {
			removeView(menu);
			if (null != this.scrimView) {
				removeView(this.scrimView);
			}
		}

		menuAttached = false;
		this.menu = null;
		this.scrimView = null;
		if (this.getActivity().shouldRefreshBars()) {
			this.getActivity().refreshBars();
		}

	}

	@Override
	public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		if(null != this.indicator) {
			// Posted so action 2 runs after the current layout pass, and only when the indicator
			// exists.
			this.post(new ActionRunnable(this, 2));
		}
	}

	/**
	 * One pass over the active pages finds the first page of pageClass and the page at the current
	 * position, and stops once both are known. It returns false when the class is not active or is
	 * already current. Without animation the new page is applied at once; with animation, that is
	 * left to the idle branch of onPageStateChanged.
	 */
	public final boolean selectPageByClass(Class pageClass, boolean animate) {
		int currentIndex = getCurrentPagerItem();
		int newIndex = 0;
		int currentVisibleIndex = 0;
		ScreenLayout newPage = null;
		ScreenLayout currentPage = null;
		Iterator iterator = pages.iterator();
		while(iterator.hasNext()) {
			ScreenLayout page = (ScreenLayout)iterator.next();
			if(!page.active) {
				continue;
			}
			if(newPage == null && page.getClass() == pageClass) {
				newIndex = currentVisibleIndex;
				newPage = page;
			}

			if(currentVisibleIndex == currentIndex) {
				currentPage = page;
			}

			if(null != currentPage && null != newPage) {
				break;
			}

			++currentVisibleIndex;
		}

		if(newPage != null && newPage != currentPage) {
			if(currentPage != null && currentPage.isRefreshNeeded()) {
				currentPage.clearRefresh(false);
			}

			if(!animate) {
				MainPagerLayout.activatePage(newPage, false);
			}

			PagerView pager = legacyPager;
			// populatePending is cleared before the pager is moved to newIndex.
			pager.populatePending = false;
			pager.setCurrentItemInternal(newIndex, 0, animate, false);
			return true;
		}

		return false;
	}

	/**
	 * Works only when add-location is off and no overlay exists. It blocks focus on the pager and
	 * header, adds a full-size search overlay on top and fades it in over 150 ms.
	 * OverlayShowListener receives slide.
	 */
	public final void showOverlay(boolean slide) {
		if(!isOnAddLocation && overlay == null) {
			UiHelper helper = this.getActivity().helper;
			ViewGroup pagerContainer = this.legacyPager;
			pagerContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			pagerContainer.setFocusable(false);
			pageView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			overlay = new SearchBarView(this, helper, favorites, this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			overlay.setLayoutParams(layoutParams);
			addView(overlay);
			SearchBarView overlay = this.overlay;
			if(overlay != null) {
				ObjectAnimator animator = ObjectAnimator.ofFloat(overlay, "alpha", 0.0F, 1.0F);
				animator.setDuration(150L);
				animator.addListener(new OverlayShowListener(this, slide, 1));
				animator.start();
			}
		}
	}

	public final void updateFullscreen() {
		// This test uses 2 or below, while createButtonLayoutParams uses below 2. Landscape sets
		// fullscreen, portrait clears it, and larger devices are left as they are.
		if (DeviceUtils.sizeClass <= 2) {
			if (isLandscape) {
				getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				return;
			}
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public void setAddLocationInHiding(boolean state) {
		this.addLocationInHiding = state;
	}

	public void setAutoLocationSwitched(boolean switched) {
		this.autoLocationSwitched = switched;
	}

	/**
	 * Stores the value in two places: "background" in newv_ through PrefsUtil.save, and "BG_P" in
	 * p_bg, opened with MODE_MULTI_PROCESS and committed synchronously. The activity then
	 * reapplies its background with (-1, -1).
	 */
	public void setBG(int bgValue) {
		WeatherActivity2 activity = getActivity();
		SharedPreferences settingsPrefs = PrefsUtil.getPrefs(activity, "newv_");
		SharedPreferences.Editor editor = settingsPrefs.edit();
		editor.putInt("background", bgValue);
		PrefsUtil.save(editor);
		
		SharedPreferences bgPrefs = activity.getSharedPreferences("p_bg", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor bgEditor = bgPrefs.edit();
		bgEditor.putInt("BG_P", bgValue);
		bgEditor.commit();
		activity.applyBackground(-1, -1);
	}

	/**
	 * While a tip covers the screen, the pager and the header take no focus.
	 */
	public final void setInteractive(boolean interactive) {
		int focusability = interactive ? ViewGroup.FOCUS_AFTER_DESCENDANTS : ViewGroup.FOCUS_BLOCK_DESCENDANTS;
		legacyPager.setDescendantFocusability(focusability);
		legacyPager.setFocusable(interactive);
		pageView.setDescendantFocusability(focusability);
	}

	public void setIsOnAddLocation(boolean state) {
		this.isOnAddLocation = state;
	}

	public final void togglePage() {
		// On the location page, state 2 is requested with no target, which does nothing if state 2
		// is already set. Elsewhere, state 2 is requested and LocationsPage selected with
		// animation, and keepState makes the selection happen even when the state is unchanged.
		if(getPageAt(getCurrentPagerItem()).getClass() == LocationsPage.class) {
			this.showPage(2, null, false, false);
		} else {
			this.showPage(2, LocationsPage.class, true, true);
		}
	}

	/**
	 * Does nothing while menuAttached is set and returns the existing menu. A tap-catching scrim
	 * goes under the menu only without the legacy pager. Insets are applied before the menu is
	 * added, then focus is blocked and page animations are paused.
	 */
	public final MenuView showMenu(boolean settings) {
		if(!menuAttached) {
			if(!WeatherActivity2.useLegacyPager) {
				scrimView = new View(this.getContext());
				scrimView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				scrimView.setClickable(true);
				scrimView.setOnClickListener(new ActionClickListener(this, 0));
				addView(scrimView);
			}

			menu = new MenuView(this, getActivity().helper, settings);

			updateMenuInsets(true);
			addView(menu);
			ViewGroup pagerContainer = legacyPager;
			pagerContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			pagerContainer.setFocusable(false);
			pageView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			setPagesAnimating(false);
			menuAttached = true;
		}

		return menu;
	}

	/**
	 * Delays until the next whole minute: at 12:00:45 the delay is 15 000 ms. Milliseconds within
	 * the current second are not subtracted, so it fires up to a second after the minute turns.
	 */
	public final void scheduleMinuteUpdate() {
		if(minuteTickScheduled) {
			return;
		}
		minuteTickScheduled = true;
		Calendar current = Calendar.getInstance();
		current.setTimeInMillis(System.currentTimeMillis());
		int seconds = current.get(Calendar.SECOND);
		if(handler == null) {
			handler = new Handler();
		}
		handler.postDelayed(minuteTicker, (60 - seconds) * 1000);
	}

	/**
	 * Affects only forecast and current-weather cards. Starting happens only for an animator that
	 * is not visible. Stopping clears visible, and if it was running, clears running and updates
	 * its timing.
	 */
	public final void setPagesAnimating(boolean animating) {
		Iterator iterator = pages.iterator();
		while(iterator.hasNext()) {
			ScreenLayout pageCard = (ScreenLayout)iterator.next();
			if(!(pageCard instanceof ForecastContainer) && !(pageCard instanceof CurrentWeatherCard)) {
				continue;
			}

			AnimatedView animator = pageCard.getAnimator();
			if(animator != null) {
				if(animating) {
					if(!animator.visible) {
						animator.visible = true;
						animator.startAnimation(false);
					}
				} else if(animator.visible) {
					animator.visible = false;
					if(animator.running) {
						animator.running = false;
						animator.updateTiming(false);
					}
				}
			}
		}
	}

	/**
	 * Always sets fresh match-parent params, so earlier margins are dropped. On API 31 and up,
	 * margins come from the navigation insets, ignoring bar visibility, each raised to the
	 * cutout's safe inset. showMenu passes true, which installs InsetsListener 0.
	 */
	public final void updateMenuInsets(boolean setupListeners) {
		if(null == this.menu) {
			return;
		}
		RelativeLayout.LayoutParams menuLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if(Build.VERSION.SDK_INT >= 31) {
			if(setupListeners) {
				setOnApplyWindowInsetsListener(new InsetsListener(this, 0));
			}

			Window window = getActivity().getWindow();
			int navLeftInset = 0;
			int navBottomInset = 0;
			int navRightInset = 0;
			if(null != window) {

				WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
				if(null != windowInsets) {
					DisplayCutout cutout = windowInsets.getDisplayCutout();
					Insets navigationInsets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars());
					if (null != cutout) {
						navLeftInset = Math.max(navigationInsets.left, cutout.getSafeInsetLeft());
						navRightInset = Math.max(navigationInsets.right, cutout.getSafeInsetRight());
						navBottomInset = Math.max(navigationInsets.bottom, cutout.getSafeInsetBottom());
					} else {
						navLeftInset = navigationInsets.left;
						navRightInset = navigationInsets.right;
						navBottomInset = navigationInsets.bottom;
					}

					// equal side margins keep the menu centred
					menuLayoutParams.rightMargin = navRightInset = Math.max(navLeftInset, navRightInset);
					menuLayoutParams.leftMargin = navRightInset;
					menuLayoutParams.bottomMargin = navBottomInset;
				}
			}
		}

		menu.setLayoutParams(menuLayoutParams);
	}

}
