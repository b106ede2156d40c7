/*
 * Builds one hourly forecast page: an optional SunArcView header, then a container holding a
 * divider, a one-row EdgeBarView band and a ScrollTouchView wrapping a vertical LinearLayout, plus
 * an unlock panel when DeviceUtils.forecastLocked is set. All views and paints are built in the
 * constructor from the DeviceUtils flags, the tablet check and the helper's density. The chart
 * exists only when the forecast is not locked, and getHeaderHeight, the list placement and the
 * scroll view all depend on whether it was created. bindItem stores the DBItem and posts a task
 * carrying it; onSizeChanged reposts that task, plus a chart task, when the size really changes.
 * onOverlayChanged sets the lock panel's visibility to the opposite of the overlay flag.
 */
package app.weather.card;

import util.DeviceUtils;
import util.PrefsUtil;

import widget.ScrollTouchView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.anim.PagedView;
import app.weather.ui.ActionClickListener;
import app.weather.ui.MainPagerLayout;
import app.weather.view.SunArcView;

import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Page showing the hourly forecast in a scrollable list, with an optional
 * sun arc chart on top and a lock panel when the forecast is locked.
 */
public final class HourGridView extends PagedView {

	/**
	 * Last non-null item given to bindItem; onSizeChanged reposts work for it after a resize.
	 */
	public DBItem item;
	/**
	 * Stays null when DeviceUtils.forecastLocked was set at construction; in that case
	 * getHeaderHeight returns 0 and the list is not placed below a chart.
	 */
	public SunArcView chart;

	public final View divider;
	public final EdgeBarView overlay;

	public final ScrollTouchView scrollView;
	public final LinearLayout content;

	/**
	 * Shared with the chart, so both use the same Calendar and the device time format taken from
	 * the owner's context.
	 */
	public final Calendar calendar;
	public final DateFormat timeFormat;

	/**
	 * Pixel height of one hour row, also used as the height of the overlay band.
	 */
	public final int hourHeight;
	public final Typeface typeface;

	public final SparseArray cache;
	/**
	 * Starts at -1 in the constructor; getAllMargins offsets it by half a row.
	 */
	public int scrollOffset;
	/**
	 * Null unless the forecast was locked at construction, which is why onOverlayChanged checks
	 * it.
	 */
	public RelativeLayout lockPanel;

	public HourGridView(MainPagerLayout owner) {
		super(owner);
		// Side padding is set before any child is added, using the inherited paddingEnabled flag.
		setPagePaddings(this.paddingEnabled);
		scrollOffset = -1;

		Context context = owner.getContext();

		com.lanrano.helper.UiHelper resource = getRes();

		// Tablets always get 60 dp; phones get 60 dp only when neither compactLayout nor
		// paddingEnabled is set, otherwise 50 dp.
		int rowHeight = ((!DeviceUtils.compactLayout || WeatherActivity2.isTablet())
				&& (!paddingEnabled || WeatherActivity2.isTablet())) ? 60 : 50;
		this.hourHeight = DeviceUtils.dpToPx(resource.density, rowHeight);

		this.typeface = getActivity().getTypeface();
		this.cache = new SparseArray();
		this.timeFormat = android.text.format.DateFormat.getTimeFormat(owner.getContext());
		this.calendar = Calendar.getInstance();

		// Lets children draw into this view's side padding instead of being clipped at it.
		setClipToPadding(false);

		// The sun chart and all its paints are created only while the forecast is unlocked.
		if (!DeviceUtils.forecastLocked) {
			this.chart = new SunArcView(context);
			int dotSize = DeviceUtils.dpToPx(resource.density, 8);
			this.chart.dotSize = dotSize;
			// Radius is half the dot size by integer division; e.g. a 21 px dot gives radius 10.
			this.chart.dotRadius = dotSize / 2;
			this.chart.calendar = calendar;
			this.chart.timeFormat = timeFormat;
			// Each of the three positions gets its own two-float array, so they never share
			// storage.
			this.chart.currentPos = new float[2];
			this.chart.firstPos = new float[2];
			this.chart.secondPos = new float[2];
			// Labels are hidden only on phones in compact layout.
			this.chart.hideLabels = DeviceUtils.compactLayout && !WeatherActivity2.isTablet();

			// The casts expect BitmapDrawable for these ids; any other drawable type throws
			// ClassCastException here.
			this.chart.firstIcon = ((BitmapDrawable) resource.getDrawable(2131034419, -1)).getBitmap();
			this.chart.secondIcon = ((BitmapDrawable) resource.getDrawable(2131034170, -1)).getBitmap();

			// Round joins, round caps and a 10 dp corner path effect give the stroked arc rounded
			// corners and ends.
			final Paint arcPainter = new Paint();
			this.chart.arcPaint = arcPainter;

			arcPainter.setColor(-2130706433);
			arcPainter.setAntiAlias(true);
			arcPainter.setDither(true);
			arcPainter.setStyle(Paint.Style.STROKE);
			arcPainter.setStrokeJoin(Paint.Join.ROUND);
			arcPainter.setStrokeCap(Paint.Cap.ROUND);
			arcPainter.setPathEffect(new CornerPathEffect(DeviceUtils.dpToPx(resource.density, 10)));
			// This stroke width scales by DeviceUtils.density, unlike the other sizes here, which
			// use the helper's density.
			arcPainter.setStrokeWidth(DeviceUtils.dpToPx(DeviceUtils.density, 1));

			final Paint sunPainter = new Paint();
			this.chart.dotPaint = sunPainter;

			sunPainter.setColor(Color.WHITE);
			sunPainter.setAntiAlias(true);
			sunPainter.setDither(true);
			sunPainter.setFilterBitmap(true);

			final Paint positionPainter = new Paint();
			this.chart.currentPaint = positionPainter;

			positionPainter.setColor(-1996488705);
			positionPainter.setAntiAlias(true);
			positionPainter.setDither(true);
			positionPainter.setFilterBitmap(true);

			final Paint labelPainter = new Paint();
			this.chart.labelPaint = labelPainter;

			labelPainter.setColor(Color.WHITE);
			labelPainter.setAntiAlias(true);
			labelPainter.setDither(true);
			labelPainter.setFilterBitmap(true);
			// Label text size is 14 dp converted to pixels through the helper's density.
			labelPainter.setTextSize(DeviceUtils.dpToPx(resource.density, 14));

			// Fixed id so the list container below can be placed BELOW the chart.
			this.chart.setId(900);
			// getHeaderHeight is called after this.chart is set, so it yields 80 or 120 dp here,
			// never 0.
			RelativeLayout.LayoutParams sunLayout = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					DeviceUtils.dpToPx(resource.density, getHeaderHeight(this.paddingEnabled))
			);
			sunLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);

			this.chart.setLayoutParams(sunLayout);
			addView(this.chart);
		}

		RelativeLayout listContainer = new RelativeLayout(owner.getContext());
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT
		);
		// Without a chart no rule is added, so the container sits at the top of this view.
		if (this.chart != null)
			listParams.addRule(RelativeLayout.BELOW, this.chart.getId());
		listContainer.setLayoutParams(listParams);
		addView(listContainer);

		// Divider colour depends on the lock state.
		final ColorDrawable colordrawable = new ColorDrawable(DeviceUtils.forecastLocked ? 16777215 : -2130706433);

		this.divider = new View(getContext());

		// Fixed id lets the scroll view be laid out below the divider.
		this.divider.setId(8888);
		com.lanrano.helper.UiHelper.setBackground(this.divider, colordrawable);

		// One dp tall, converted with DeviceUtils.density rather than the helper's density.
		RelativeLayout.LayoutParams dividerLayout = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				DeviceUtils.dpToPx(DeviceUtils.density, 1)
		);
		dividerLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.divider.setLayoutParams(dividerLayout);
		listContainer.addView(this.divider);

		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);

		FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		content.setLayoutParams(contentParams);
		// Only the right edge of the content is padded, by 5 dp.
		content.setPadding(0, 0, DeviceUtils.dpToPx(resource.density, 5), 0);

		// The scroll view is given this page, the chart, which is null when locked, and the
		// content, and it serves as its own touch listener.
		this.scrollView = new ScrollTouchView(getContext());
		this.scrollView.interceptTouch = true;
		this.scrollView.smoothScroll = true;
		this.scrollView.owner = this;
		this.scrollView.chart = this.chart;
		this.scrollView.content = this.content;
		this.scrollView.setOnTouchListener(this.scrollView);
		// A rectangle shape with alpha 0, passed to the background selector below.
		ShapeDrawable clearShape = new ShapeDrawable(new RectShape());
		clearShape.setAlpha(0);

		// Locked and unlocked pages build the selector the same way; only the colour arguments
		// differ.
		if (DeviceUtils.forecastLocked)
			com.lanrano.helper.UiHelper.setBackground(
					this.scrollView,
					PrefsUtil.createSelector(33554431,
							RelativeLayout.ENABLED_STATE_SET,
							clearShape,
							new ColorDrawable(33554431)
					)
			);
		else
			com.lanrano.helper.UiHelper.setBackground(
					this.scrollView,
					PrefsUtil.createSelector(637534207,
							RelativeLayout.ENABLED_STATE_SET,
							clearShape,
							new ColorDrawable(Color.WHITE)
					)
			);

		// The band gets its own border paint and two Rects, topRect and bottomRect, that start
		// empty.
		this.overlay = new EdgeBarView(context);
		com.lanrano.helper.UiHelper.setBackground(this.overlay, new ColorDrawable(872415231));

		Paint borderPaint = new Paint();
		this.overlay.borderPaint = borderPaint;

		borderPaint.setAntiAlias(true);
		borderPaint.setDither(true);
		borderPaint.setFilterBitmap(true);
		borderPaint.setColor(-2130706433);

		this.overlay.topRect = new Rect();
		this.overlay.bottomRect = new Rect();

		RelativeLayout.LayoutParams overlayLayout = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				this.hourHeight
		);
		// One hour row tall, centred vertically.
		overlayLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		this.overlay.setLayoutParams(overlayLayout);
		listContainer.addView(this.overlay);

		// Placed under the divider; since the overlay was added first, the scroll view draws above
		// it in the same container.
		RelativeLayout.LayoutParams scrollviewLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scrollviewLayout.addRule(RelativeLayout.BELOW, this.divider.getId());

		this.scrollView.setLayoutParams(scrollviewLayout);
		listContainer.addView(this.scrollView);

		// The content becomes the scroll view's child only here, after it was already handed to
		// scrollView.content.
		this.scrollView.addView(this.content);
		this.scrollView.setVerticalFadingEdgeEnabled(true);
		// The lock panel is added to this view after the list container and centred in it, so it
		// draws on top of the list.
		if (DeviceUtils.forecastLocked) {
			this.lockPanel = new RelativeLayout(context);
			RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.lockPanel.setLayoutParams(panelParams);

			int padding = DeviceUtils.dpToPx(getRes().density, 42);
			this.lockPanel.setPadding(padding, padding, padding, padding);
			this.lockPanel.setBackgroundColor(-285212673);
			addView(this.lockPanel);

			TextView textview = new TextView(getContext());
			textview.setText("Unlock Forecast");
			textview.setTextColor(Color.BLACK);
			getRes().setTextSize(textview, 30);
			this.lockPanel.addView(textview);
			// Clicks on the text go to an ActionClickListener built with the owner and code 3.
			textview.setOnClickListener(new ActionClickListener(owner, 3));

			// The panel starts hidden when subManager.purchased is true; onOverlayChanged can
			// still make it visible later.
			boolean visible = HourGridView.this.getActivity().subManager.purchased;

			if (visible)
				this.lockPanel.setVisibility(GONE);
		}
	}

	/**
	 * Rounds scrollOffset minus half a row by adding 0.5 and truncating; e.g. offset 300 with
	 * height 120 gives 240, while the initial -1 gives (int)(-60.5) = -60 because the cast
	 * truncates toward zero.
	 */
	public int getAllMargins() {
		int offset = this.scrollOffset;
		int height = this.hourHeight;
		float top = offset - height / 2.0F;
		return (int) (top + 0.5F);
	}

	public int getHourHeight() {
		return this.hourHeight;
	}

	@Override
	public final void bindItem(DBItem item) {
		if (item == null)
			return;

		this.item = item;
		post(new kotlinx.coroutines.android.d(14, this, item, false));
	}

	@Override
	public final void applyState(boolean state) {
		needsRefresh = true;
	}

	@Override
	public final void onOverlayChanged(boolean overlayVisible) {
		if (lockPanel != null)
			lockPanel.setVisibility(overlayVisible ? View.GONE : View.VISIBLE);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw || h != oldh) {
			if (this.chart != null)
				post(new com.google.android.gms.internal.consent_sdk.PostedTask(12, this));

			if (this.item != null)
				post(new kotlinx.coroutines.android.d(14, this, item, false));
		}
	}

	/**
	 * Returns dp values that the caller converts. 0 with no chart; 80 on phones in compact mode or
	 * in landscape; otherwise 120.
	 */
	public final int getHeaderHeight(boolean landscape) {

		// The constructor passes paddingEnabled as landscape, so a phone with padding enabled gets
		// 80.
		if (this.chart == null)
			return 0;
		else if ((DeviceUtils.compactLayout && !WeatherActivity2.isTablet())
				|| (landscape && !WeatherActivity2.isTablet()))
			return 80;
		else
			return 120;
	}

	@Override
	public void setPagePaddings(boolean enabled) {
		com.lanrano.helper.UiHelper res = getRes();
		// Only the sides are padded: 15 dp on tablets and 10 dp on phones, or 45 dp on tablets
		// when enabled is false; on phones the flag has no effect.
		int padding = DeviceUtils.dpToPx(res.density, WeatherActivity2.isTablet() ? 15 : 10);
		if (WeatherActivity2.isTablet() && !enabled)
			padding = DeviceUtils.dpToPx(res.density, 45);
		this.setPadding(padding, 0, padding, 0);
	}
}
