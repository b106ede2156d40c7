package com.drabevik.swan;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.window.OnBackInvokedDispatcher;

import com.drabevik.weatherservice.db.DBItem;
import com.lanrano.helper.UiHelper;

import action.MenuAction;
import app.ads.manager.RefreshCallback;
import app.location.LocationTracker;
import app.weather.card.CurrentWeatherCard;
import app.weather.card.MenuView;
import app.weather.card.ScreenLayout;
import app.weather.handler.ServiceClient;
import app.weather.host.ActivityHost;
import app.weather.ui.MainPagerLayout;
import app.weather.ui2.WeatherRowView;
import app.weather.view.KeepAwakeView;
import app.weather.view.TaskRunner;
import app.weather.view.TypedAnimatorListener;
import billing.PurchaseManager;
import com.google.android.gms.internal.consent_sdk.G_2;
import gate.ContentGate;
import host.MoreAppsHost;
import image.loader.BitmapCallback;
import swan.ui.ActivityFlag;
import swan.ui.BackPressCallback;
import swan.ui.BitmapFadeListener;
import swan.ui.DelayedLoader;
import swan.ui.DialogClickListener;
import swan.ui.MediaSessionCallback;
import swan.ui.TaskCallback;
import swan.ui.WeatherView;
import util.DeviceUtils;
import util.PrefsUtil;

/**
 * The launcher activity: the intro, the background picture, the main screen (MainPagerLayout,
 * built by DelayedLoader 0 on the first frame) and the link to WeatherService. The service's
 * answers come in through app.weather.handler.MessageHandler, which calls the members below.
 */
public class WeatherActivity2 extends Activity implements ActivityHost, BitmapCallback {

	/** The ViewPager2-style pager needs RecyclerView, which the build has not: the widget.pager one is used. */
	public static boolean useLegacyPager = true;
	public static boolean simpleUi;
	public static boolean themesEnabled;
	/** The content is laid out under the status bar. */
	public static boolean translucentBars;
	public static boolean featureEnabled;
	public static boolean oldOrientation;
	public static boolean skipPrefetch;
	private static boolean desktopMode;

	/** The same helper serves every caller (resources, text sizes, drawables). */
	public UiHelper helper;

	public RelativeLayout rootLayout;
	/** The content root; its size is the size of the background picture. */
	public View mainView;
	public WeatherView backgroundView;
	public View fadeView;
	public KeepAwakeView keepAwakeView;
	public FrameLayout adContainer;
	public MainPagerLayout pagerLayout;

	public Handler handler;
	public MediaSession mediaSession;
	public BackPressCallback backCallback;

	public boolean layoutReady;
	public boolean introDone;
	public boolean introScheduled;
	/** The end of the intro, ready to start once the first data (or the add-location screen) is there. */
	public Animator pendingAnimation;
	public boolean menuShown;
	public boolean resumed;
	public boolean paused;
	public boolean canShowDialogs;
	public boolean refreshScheduled;

	public boolean backgroundLocked;
	public int backgroundWidth = -1;
	public int backgroundHeight = -1;

	public boolean useTwoPane;
	public boolean largeScreen;
	public boolean centerHeader;

	// The service and its data.
	public ServiceClient serviceClient;
	public Bundle settings;
	public final SparseArray items = new SparseArray();
	public SparseArray favorites;
	public DBItem current;
	/** The item waiting for the first card to be built. */
	public DBItem pending;
	public boolean cardReady;
	public boolean dataLoaded;
	public boolean loadPending = true;
	public DBItem pendingSelection;
	public int pendingSelectionId;
	public boolean selectionFound;
	public boolean forceRedraw;
	public boolean refreshRequested;
	public String pendingWuId;
	public boolean locationAdded;
	public boolean addingLocation;
	public int addRetries;
	public boolean updated = true;
	public int pendingWidgetId;
	public String pendingProvider;
	public int pendingLocationId;
	public boolean pendingAuto;
	public boolean pendingDisplayTime;
	public Dialog locationDialog;
	public android.app.ProgressDialog progressDialog;

	// Menu, billing, ads and consent (filled by their owners).
	public PurchaseManager subManager;
	public MoreAppsHost adsHelper;
	public androidx.work.impl.model.c shareData;
	public RefreshCallback refreshCallback;
	public final AppConfig appConfig = new AppConfig();
	public boolean adsVisible = true;
	public boolean adClosed;
	public ContentGate contentGate;
	public boolean gateReady;
	public G_2 consentInformation;
	public boolean consentFormShowing;
	public boolean consentFormPending;
	public boolean privacyOptionsRequired;

	private Typeface typeface, boldTypeface, titleTypeface;

	/** How the banner is run. */
	public static final class AppConfig {
		// 0: no banner; any other mode shows it (RefreshCallback.start).
		public int adMode = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceUtils.init(this);
		// Desktop mode is the ARC device-management feature or the desk UI mode.
		desktopMode = getPackageManager().hasSystemFeature("org.chromium.arc.device_management")
				|| (getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_DESK;
		largeScreen = DeviceUtils.isLargeScreen();
		// Same test as isWideScreen: a tablet in landscape.
		useTwoPane = DeviceUtils.isTablet && DeviceUtils.landscape;
		centerHeader = !DeviceUtils.isTablet;
		helper = new UiHelper(this);
		// A main-thread handler; onDestroy clears everything still queued on it.
		handler = new Handler(Looper.getMainLooper());
		// For the widget set-up screen every field set below stays null; onDestroy and
		// onBackPressed check for that.
		if (this instanceof WidgetConfigActivity) {
			// The widget set-up screen shares the helper and the service link, not the main screen.
			return;
		}

		Window window = getWindow();
		if (window != null) {
			// The system bar background flag lets the transparent status bar color take effect;
			// with LAYOUT_FULLSCREEN the content then runs under the bar.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			// Set only when there is a window; without one the header gets no room for the status
			// bar.
			translucentBars = true;
		}

		rootLayout = new RelativeLayout(this);
		// The root is the main view, so applyBackground and refreshBars post on it.
		mainView = rootLayout;
		// The picture is loaded once the view has its size (WeatherView.onSizeChanged).
		backgroundView = new WeatherView(this, this);
		backgroundView.setBackgroundColor(0xFF1D2731);
		backgroundView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		rootLayout.addView(backgroundView);
		fadeView = new View(this);
		fadeView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		fadeView.setVisibility(View.GONE);
		// Order of adding is drawing order: background, fade layer, banner, then the intro on top.
		// setupLayout puts the pager just below the intro.
		rootLayout.addView(fadeView);
		adContainer = new FrameLayout(this);
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adContainer.setLayoutParams(adParams);
		rootLayout.addView(adContainer);

		// The intro: the app's title and a spinner until the first data is shown.
		keepAwakeView = new KeepAwakeView(this, helper);
		keepAwakeView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		keepAwakeView.setActive(true);
		rootLayout.addView(keepAwakeView);
		setContentView(rootLayout);
		// Posted, so TaskRunner(1) runs after the first layout has given the intro its height.
		keepAwakeView.post(new TaskRunner(1, keepAwakeView, getTitleTypeface()));
		ObjectAnimator introEnd = ObjectAnimator.ofFloat(keepAwakeView, "alpha", 1.0F, 0.0F);
		introEnd.setDuration(400L);
		introEnd.addListener(new TypedAnimatorListener(5, this, rootLayout));
		// Not started here; it waits in pendingAnimation until the first data or the add-location
		// screen is there.
		pendingAnimation = introEnd;

		backCallback = new BackPressCallback(this);
		// Before API 33 Back arrives through onBackPressed, which hands it to the same callback.
		if (Build.VERSION.SDK_INT >= 33) {
			getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, backCallback);
		}
		mediaSession = new MediaSession(this, "swan");
		mediaSession.setCallback(new MediaSessionCallback(this));
		mediaSession.setActive(true);

		adsHelper = new MoreAppsHost(this);
		subManager = new PurchaseManager(this);
		// Consent is gathered first; onConsentResult then starts the ads SDK.
		consentInformation = new G_2(this);
		// TaskCallback(0) hands the answer on to onConsentResult.
		consentInformation.update(this, new TaskCallback(0, this));

		// The main screen is built on the first frame, so the intro shows at once.
		rootLayout.post(new DelayedLoader(this, rootLayout, 0));
		// Posted after loader 0 on the same view, so it runs once the pager exists.
		rootLayout.post(new DelayedLoader(this, rootLayout, 1));

		serviceClient = new ServiceClient(this, getClass().getName());
		serviceClient.bind(this);
	}

	/**
	 * DelayedLoader 0: creates the main screen. It stays hidden under the intro until the intro
	 * ends (TypedAnimatorListener 5 shows it).
	 */
	public static void setupLayout(WeatherActivity2 activity, RelativeLayout root) {
		// Runs at most once, and not for a finishing activity.
		if (activity.pagerLayout != null || activity.isFinishing()) {
			return;
		}
		MainPagerLayout layout = new MainPagerLayout(activity);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Settings and favorites may still be null here; refreshViews and updateFavorites bring
		// them in later.
		layout.config = activity.settings;
		layout.favorites = activity.favorites;
		// Visible at once only when the intro has ended. It is inserted at the intro's index, just
		// below it, or last when the intro is gone.
		layout.setVisibility(activity.introDone ? View.VISIBLE : View.INVISIBLE);
		// Above the background and the banner, below the intro.
		root.addView(layout, root.indexOfChild(activity.keepAwakeView) >= 0 ? root.indexOfChild(activity.keepAwakeView) : root.getChildCount());
		activity.pagerLayout = layout;
		// The activity resumed before the pager existed, so the pager gets its onResume now.
		if (activity.resumed) {
			layout.onResume();
		}
	}

	public static void onConsentResult(WeatherActivity2 activity, boolean changed) {
		activity.consentFormPending = false;
		if (!changed) {
			activity.handler.post(new TaskRunner(13, new ActivityFlag(activity, activity.adsVisible), activity));
		}
		// Runs whether or not consent changed, as long as a callback exists and is available.
		if (activity.refreshCallback != null && activity.refreshCallback.isAvailable()) {
			activity.refreshCallback.refresh();
		}
	}

	public static boolean isLargeScreen() {
		return DeviceUtils.isLargeScreen();
	}

	public static boolean isTablet() {
		return DeviceUtils.isTablet;
	}

	public static boolean isDesktopMode() {
		return desktopMode;
	}

	/** A tablet in landscape shows the current weather and the hours side by side. */
	public static boolean isWideScreen() {
		return DeviceUtils.isTablet && DeviceUtils.landscape;
	}

	/** A watch or a square screen. */
	public static boolean isLargeLayout() {
		return CurrentWeatherCard.isLargeLayout();
	}

	public static boolean hasTransparentStatusBar() {
		return translucentBars;
	}

	public Typeface getTypeface() {
		// Made on first use and then reused; the bold and title faces work the same way.
		if (typeface == null) {
			typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
		}
		return typeface;
	}

	public Typeface getBoldTypeface() {
		if (boldTypeface == null) {
			boldTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
		}
		return boldTypeface;
	}

	public Typeface getTitleTypeface() {
		if (titleTypeface == null) {
			titleTypeface = Typeface.create("sans-serif-thin", Typeface.NORMAL);
		}
		return titleTypeface;
	}

	public int getScreenMode() {
		return DeviceUtils.layoutType;
	}

	// ---- The background picture ----

	/**
	 * Loads the chosen theme ("newv_"/"background") through the image loader at the size of the
	 * main view; deliverBitmaps fades it in. -1 means the view's own size.
	 */
	public void applyBackground(int width, int height) {
		// Set until deliverBitmaps runs; width and height of -1 mean the main view's own size.
		backgroundLocked = true;
		backgroundWidth = width;
		backgroundHeight = height;
		// With nothing stored the background is theme 1.
		String name = MenuView.getBackgroundName(PrefsUtil.getPrefs(this, "newv_").getInt("background", 1));
		// Posted so that it runs after layout, when the main view has its size.
		mainView.post(new kotlinx.coroutines.android.d(9, name, this));
	}

	/** The background view changed size (WeatherView). */
	public void updateBackground(int width, int height) {
		applyBackground(width, height);
	}

	@Override
	public void deliverBitmaps(int index, Bitmap[] bitmaps) {
		// Cleared before any check, so a load that brings nothing back leaves the flag cleared.
		backgroundLocked = false;
		// A null or empty result, or a finishing activity, fades nothing.
		if (bitmaps == null || bitmaps.length == 0 || bitmaps[0] == null || fadeView == null || isFinishing()) {
			return;
		}
		// Alpha goes to 0 before the layer shows, so it never appears at full opacity.
		fadeView.setAlpha(0.0F);
		fadeView.setVisibility(View.VISIBLE);
		ObjectAnimator fade = ObjectAnimator.ofFloat(fadeView, "alpha", 0.0F, 1.0F);
		fade.setDuration(600L);
		fade.addListener(new BitmapFadeListener(this, fadeView, bitmaps, true));
		fade.start();
	}

	@Override
	public void drawInto(Canvas canvas) {
		DeviceUtils.drawBackground(canvas);
	}

	// ---- System bars ----

	public boolean shouldRefreshBars() {
		return !refreshScheduled;
	}

	/**
	 * Lays the content out under the status bar again; a burst of calls is applied once, when d(8)
	 * runs with its flag still clear.
	 */
	public void refreshBars() {
		// While refreshScheduled is set, further calls return here.
		if (refreshScheduled || mainView == null) {
			return;
		}
		refreshScheduled = true;
		boolean[] cancelled = new boolean[1];
		Window window = getWindow();
		if (window != null) {
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		mainView.post(new kotlinx.coroutines.android.d(8, cancelled, this));
	}

	// ---- Lifecycle ----

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		paused = false;
		canShowDialogs = true;
		if (pagerLayout != null) {
			pagerLayout.onResume();
		}
		// An item that came while the first card was being built is shown on the return.
		if (cardReady && pending != null) {
			onCardReady();
		}
	}

	@Override
	protected void onPause() {
		resumed = false;
		paused = true;
		canShowDialogs = false;
		MainPagerLayout layout = pagerLayout;
		if (layout != null) {
			// The pager's flag is cleared here directly, not through a pager method.
			layout.resumed = false;
			for (Object o : layout.pages) {
				ScreenLayout page = (ScreenLayout) o;
				// Pending page refreshes are dropped, and visible pages are marked detached.
				if (page.isRefreshNeeded()) {
					page.clearRefresh(false);
				}
				if (page.visible) {
					page.markDetached();
				}
			}
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (pagerLayout != null) {
			// The pager's handler loses its queued callbacks and is dropped, so nothing more runs
			// on it.
			pagerLayout.destroyed = true;
			if (pagerLayout.handler != null) {
				pagerLayout.handler.removeCallbacksAndMessages(null);
				pagerLayout.handler = null;
			}
		}
		// The activity's handler exists for both activities; it is set before the widget set-up
		// return.
		handler.removeCallbacksAndMessages(null);
		if (serviceClient != null) {
			serviceClient.unbind(this);
		}
		if (refreshCallback != null) {
			refreshCallback.destroy();
			// Dropped after destroy, so onAdFinished and onConsentResult skip it from now on.
			refreshCallback = null;
		}
		if (mediaSession != null) {
			mediaSession.release();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The widget set-up screen has no callback and gets the default Back.
		if (backCallback != null) {
			backCallback.onBackInvoked();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result, as when the request is cancelled, counts as refused.
		boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		if (requestCode == 1339) {
			// The service is told in both cases.
			sendToService(47, 0, 0);
			// Refused: the service has turned the notification off; the switch follows.
			if (!granted) {
				setSwitch(1014, "use_not", false);
			}
		} else if (requestCode == 1337) {
			// With the permission now held, setUseAutoLocation passes its check and sends.
			// Refused, only the switch and the setting go off; nothing is sent.
			if (granted) {
				setUseAutoLocation(true);
			} else {
				setAutoLocationEnabled(false);
			}
		}
	}

	/** The add-location bar's voice input (ButtonClickListener) came back: its words go into the search field. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == app.weather.view.ButtonClickListener.SPEECH_REQUEST && resultCode == RESULT_OK && data != null
				&& pagerLayout != null && pagerLayout.overlay != null) {
			java.util.ArrayList<String> words = data.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS);
			// Only the first, most likely result is used.
			if (words != null && !words.isEmpty()) {
				pagerLayout.overlay.searchInput.setSpeech(words.get(0));
			}
		}
	}

	public boolean isActive() {
		return resumed && !isFinishing();
	}

	// ---- The service ----

	public boolean isServiceBound() {
		// Bound only while the client counts at least one connection.
		return serviceClient != null && serviceClient.connectCount > 0;
	}

	private void sendToService(int what, int arg1, int arg2) {
		// With no client the message is dropped, not queued.
		if (serviceClient != null) {
			serviceClient.send(Message.obtain(null, what, arg1, arg2));
		}
	}

	public void selectLocation(int id) {
		DBItem item = (DBItem) items.get(id);
		// An unknown id is still sent and the current-weather page still comes to the front; only
		// the local display is skipped.
		if (item != null) {
			pendingSelection = item;
			pendingSelectionId = id;
			current = item;
			showItem(item);
		}
		sendToService(25, id, 0);
		if (pagerLayout != null) {
			pagerLayout.selectPageByClass(CurrentWeatherCard.class, true);
		}
	}

	public void removeLocation(int id) {
		sendToService(21, id, 0);
	}

	/** Adds the place with this id (a widget's or a link's), once the service can take it. */
	public void requestLocation(String wuId) {
		// Kept even when the request waits below; onAddLocationDone clears it.
		pendingWuId = wuId;
		// One add at a time, and none before the service's settings have arrived.
		if (addingLocation || settings == null) {
			return;
		}
		addingLocation = true;
		Bundle data = new Bundle();
		data.putString("wuId", wuId);
		data.putBoolean("alba", true);
		serviceClient.sendMessage(22, data);
	}

	public void configureWidget(int widgetId, String provider, int locationId, boolean auto, boolean displayTime) {
		// Cleared before sending, whatever the service answers.
		pendingWidgetId = 0;
		DBItem item = (DBItem) items.get(locationId);
		Bundle data = new Bundle();
		data.putInt("w_i_", widgetId);
		// An unknown location id sends a null wuId.
		data.putString("w_wuid_", item != null ? item.getWuId() : null);
		data.putString("w_pr_", provider);
		data.putBoolean("w_ial_", auto);
		data.putBoolean("w_dt_", displayTime);
		serviceClient.send(44, data);
	}

	public void setUseFahrenheit(boolean fahrenheit) {
		if (settings != null) {
			// Stored locally first, so the setting is right before the service answers.
			settings.putBoolean("use_fh", fahrenheit);
		}
		// The same item comes back in the other units: it is drawn again.
		forceRedraw = true;
		sendToService(24, fahrenheit ? 1 : 0, 0);
	}

	public void setUseNotification(boolean enabled) {
		if (settings != null) {
			// Stored first: when the service's answer sets the switch to this value,
			// onCheckedChanged sees a match and sends nothing back.
			settings.putBoolean("use_not", enabled);
		}
		sendToService(23, enabled ? 1 : 0, 0);
	}

	public void setUseAutoLocation(boolean enabled) {
		// Without the permission it is asked for first; onRequestPermissionsResult (1337) goes on.
		if (enabled && !LocationTracker.hasPermission(this)) {
			// The setting stays as it was while the permission is asked. If refused,
			// setAutoLocationEnabled(false) stores false and unchecks the switch, which then
			// matches and sends nothing.
			requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, 1337);
			return;
		}
		if (settings != null) {
			settings.putBoolean("use_auto", enabled);
		}
		sendToService(20, enabled ? 1 : 0, 0);
	}

	/** The service turned auto-location off: the switch follows. */
	public void setAutoLocationEnabled(boolean enabled) {
		setSwitch(1016, "use_auto", enabled);
	}

	/** Notifications can't be shown: the setting is turned off, here and in the service. */
	public void setNotificationsEnabled(boolean enabled) {
		// Stored and sent first, so the setChecked below matches the setting and sends nothing
		// again.
		setUseNotification(enabled);
		setSwitch(1014, "use_not", enabled);
	}

	/** Sets a switch and its setting; the switch sends nothing back (SettingsView.onCheckedChanged). */
	private void setSwitch(int id, String key, boolean checked) {
		if (settings != null) {
			settings.putBoolean(key, checked);
		}
		// When no such switch is found under pagerLayout, only the setting changes.
		View view = pagerLayout != null ? pagerLayout.findViewById(id) : null;
		if (view instanceof CompoundButton) {
			((CompoundButton) view).setChecked(checked);
		}
	}

	// ---- The service's data on screen ----

	/**
	 * Shows an item (or a loading / unavailable placeholder) in the header and the pages. Before
	 * the first card exists it is kept in pending and shown by onCardReady.
	 */
	public void showItem(DBItem item) {
		MainPagerLayout layout = pagerLayout;
		// Until the first card and the header exist, the item waits in pending; a later call
		// replaces it, so only the latest is shown.
		if (layout == null || !cardReady || layout.pageView == null) {
			pending = item;
			return;
		}
		pending = null;
		// A null item clears pending and changes nothing on screen.
		if (item == null) {
			return;
		}
		WeatherRowView header = layout.pageView;
		header.item = item;
		header.currentId = item.getId();
		header.name = item.getName();
		// A missing detail text is shown as empty.
		header.showText(header.name, header.detailText != null ? header.detailText : "");
		layout.refreshTimeLabels();
		// The places page (0) shows no title: its fade-out, run again, would hide the title that
		// the page change to the chosen place brings in.
		if (header.mode != 0) {
			layout.setHeaderState(header.mode);
		}
		for (Object o : layout.pages) {
			ScreenLayout page = (ScreenLayout) o;
			if (page instanceof CurrentWeatherCard) {
				CurrentWeatherCard card = (CurrentWeatherCard) page;
				card.setItem(item);
				// An unavailable item gets its placeholder; otherwise the card is told whether the
				// data is still pending.
				if (item.isUnavailable()) {
					card.showUnavailable();
				} else {
					card.onDataStale(item.isPending());
				}
			} else {
				page.bindItem(item);
			}
		}
	}

	/** The saved places changed: the places page, the header and the search overlay follow. */
	public void updateFavorites(SparseArray favorites) {
		MainPagerLayout layout = pagerLayout;
		// Before the pages exist, onPagesCreated brings them in (refreshViews).
		if (layout == null || favorites == null || layout.pageAdapter == null) {
			// Before the pages exist, onPagesCreated brings the saved places in through
			// refreshViews.
			return;
		}
		layout.favorites = favorites;
		if (layout.pageView != null) {
			layout.pageView.items = favorites;
		}
		for (Object o : layout.pages) {
			((ScreenLayout) o).restoreState(favorites);
		}
		// A place picked in the search overlay has arrived: the overlay closes.
		if (!updated) {
			// updated is cleared elsewhere when a place is picked; it is set back here only once.
			updated = true;
			if (layout.isOnAddLocation) {
				layout.slideOutOverlay();
			}
		}
		// With places, every page and the current weather in front; without, the places page.
		layout.showPage(favorites.size() > 0 ? 4 : 2, favorites.size() > 0 ? CurrentWeatherCard.class : null, false, false);
	}

	/** The first card is built (CurrentWeatherCard): what came before it is shown now. */
	public void onCardReady() {
		DBItem item = pending;
		// Cleared before showItem, which puts the item back if the card is still not ready.
		pending = null;
		showItem(item);
	}

	/** The pages exist (d.apply12): everything known so far goes into them. */
	public void refreshViews() {
		if (favorites != null) {
			updateFavorites(favorites);
		}
		// The current item wins over the waiting one.
		if (current != null) {
			showItem(current);
		} else if (pending != null) {
			showItem(pending);
		}
	}

	public void onDataReady() {
		loadPending = false;
		refreshViews();
	}

	/** A refresh runs (the header's icon spins) or ended. */
	public void setRefreshing(boolean refreshing) {
		if (!refreshing) {
			// Cleared even when there is no header yet.
			refreshRequested = false;
		}
		WeatherRowView header = pagerLayout != null ? pagerLayout.pageView : null;
		if (header == null) {
			return;
		}
		if (refreshing) {
			// A spin already running is not restarted, so repeated calls don't jump it back to the
			// start.
			if (header.iconView.getAnimation() != header.spinAnimation) {
				header.iconView.startAnimation(header.spinAnimation);
			}
		} else {
			header.iconView.clearAnimation();
		}
	}

	/** The place is already saved (true), or adding it failed (false). */
	public void onAddLocationDone(boolean added) {
		// All add state is reset, whether the add succeeded or failed.
		addingLocation = false;
		addRetries = 0;
		updated = true;
		pendingWuId = null;
		if (added) {
			if (pagerLayout != null && pagerLayout.isOnAddLocation) {
				pagerLayout.slideOutOverlay();
			}
		} else if (isActive()) {
			showMessage(getString(R.string.find_location), getString(R.string.search_error));
		}
	}

	/** No location settings screen to send the user to. */
	public void onLocationUnavailable() {
		showMessage(getString(R.string.location_unavailable_title), getString(R.string.location_unavailable_message));
	}

	public void showMessage(String title, String message) {
		// While paused the message is dropped, not kept for later.
		if (!canShowDialogs) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}

	// ---- Menu and panels ----

	/** The menu starts to shrink away; it takes itself off when its animation ends. */
	public void onMenuClosing() {
		if (shouldRefreshBars()) {
			refreshBars();
		}
	}

	public void onPanelClosing() {
		if (shouldRefreshBars()) {
			refreshBars();
		}
	}

	/** An offer (the unlock panel) is shown only while something can be bought. */
	public boolean canShowOffer() {
		return subManager != null && subManager.available && !subManager.purchased && isActive();
	}

	public void showOffer(MenuAction action, DialogClickListener cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.unlock);
		builder.setMessage(R.string.unlock_offer);
		builder.setPositiveButton(R.string.dialog_positive, action);
		builder.setNegativeButton(R.string.dialog_negative, cancel);
		builder.show();
	}

	/** Called back when the full-screen ad (if any) is done. */
	public void onAdFinished(boolean enabled) {
		adsVisible = enabled;
		// The banner is attached only while ads are allowed and a callback and a container exist.
		if (refreshCallback != null && adsVisible && adContainer != null) {
			refreshCallback.attach(adContainer, false);
		}
	}
}
