/*
 * Shows one saved location as a card row: an icon, a title and subtitle column, a divider and a
 * remove button, all over a rounded ripple background. The constructor sets only size, tint and
 * background, then posts a runnable. The child view fields stay null until buildLayout runs, so
 * until then setData only remembers the item and bindItem returns early. Once the views exist,
 * setData sets the action button and divider by location kind. bindItem then refreshes the text
 * and animates elevation and focus to match the item's dragging state.
 */
package app.weather.ui2;

import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrano.helper.UiHelper;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

import java.text.NumberFormat;

import util.DeviceUtils;
import util.PrefsUtil;
import app.sqlite.Strings;
import app.weather.card.LocationsPage;

public final class WeatherItemView extends LinearLayout {
	/**
	 * Shared with RowAnimatorListener, which changes its paint color when an elevation animation
	 * starts.
	 */
	public final ShapeDrawable background;
	public final ColorStateList tint;
	public final UiHelper helper;
	/**
	 * May be set by setData before the child views exist; buildLayout applies it later.
	 */
	public DBItem item;

	/**
	 * buildLayout calls setData for a stored item only while this is false.
	 */
	public boolean dataSet;


	public ImageView actionView;
	public View dividerView;
	public ImageView iconView;
	public TextView subtitleView;
	public TextView titleView;

	public WeatherItemView(final LocationsPage locationsPage, final UiHelper helper, final WeatherActivity2 activity) {
		super(locationsPage.getContext());
		this.setOrientation(HORIZONTAL);
		// Each row is 62dp tall with an 8dp gap below it.
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 62));
		layoutParams.bottomMargin = DeviceUtils.dpToPx(helper.density, 8);
		this.setLayoutParams(layoutParams);
		this.setFocusable(true);
		this.helper = helper;
		this.tint = new ColorStateList(new int[][] { LinearLayout.ENABLED_STATE_SET }, new int[] { Color.GRAY });
		final float radius = DeviceUtils.dpToPx(helper.density, 2);
		final float[] radii = { radius, radius, radius, radius, radius, radius, radius, radius, radius };
		(this.background = new ShapeDrawable(new RoundRectShape(radii, null, null))).getPaint().setColor(-1426851076);
		// Posted rather than run here, so the runnable executes only after the constructor returns
		// and the UI thread reaches it; until then the child view fields are null.
		this.post(new kotlinx.coroutines.android.d(this, activity, locationsPage));
	}

	/**
	 * dbItem must be non-null whenever titleView and subtitleView exist, since its fields are read
	 * without a check.
	 */
	private void setText(final DBItem dbItem) {
		if (dbItem != null) {
			this.item = dbItem;
		}
		if (this.titleView != null && this.subtitleView != null) {
			final StringBuilder builder = new StringBuilder();
			String tempPrefix;
			// Time-machine items drop the temperature: temperature 21 and description Cloudy give
			// "21°, Cloudy", or just "Cloudy" for a time-machine item.
			if (dbItem.isTimeMachine()) {
				tempPrefix = "";
			}
			else {
				tempPrefix = NumberFormat.getInstance().format(dbItem.getTemperature()) + "°, ";
			}
			final String subtitle = builder.append(tempPrefix).append(dbItem.getDescription()).toString();
			String title;
			// A time-machine item without a name falls back to a string resource as its title.
			if (dbItem.isTimeMachine() && dbItem.getName() == null) {
				title = this.getContext().getString(2131427372);
			}
			else {
				final StringBuilder titleBuilder = new StringBuilder();
				String region;
				if (dbItem.getRegion() != null) {
					region = ", " + dbItem.getRegion();
				}
				else {
					region = "";
				}
				title = titleBuilder.append(dbItem.getName()).append(region).toString();
			}
			// The update time is shown as weekday and time, in 24-hour or 12-hour form according
			// to the device setting.
			final CharSequence time = DateFormat.format(DateFormat.is24HourFormat(this.getContext()) ? "EE, kk:mm" : "EE, h:mm aa", dbItem.getUpdateTime());
			final String fullTitle = Strings.join3(title, " ", time.toString());
			final SpannableString text = new SpannableString(fullTitle);
			// The span runs from the end of title to the end of the string, so only what follows
			// the title renders at 65% size.
			text.setSpan(new RelativeSizeSpan(0.65f), title.length(), fullTitle.length(), 0);
			this.titleView.setText(text);
			this.subtitleView.setText(subtitle);
		}
	}

	/**
	 * Builds the children left to right: the icon, a text column with the title over the subtitle,
	 * the divider and the action button. It then wires the click listeners and applies any item
	 * stored before the views existed.
	 */
	public static void buildLayout(final WeatherItemView weatherItemView, final WeatherActivity2 activity) {
		final UiHelper helper = weatherItemView.helper;
		// 18dp serves as both the icon margins and the action button's horizontal padding.
		final int spacing = DeviceUtils.dpToPx(helper.density, 18);
		UiHelper.setBackground(weatherItemView, PrefsUtil.createRipple(weatherItemView.tint, weatherItemView.background, null));
		(weatherItemView.iconView = new ImageView(weatherItemView.getContext())).setImageDrawable(helper.getDrawable(2131034163, -1));
		final LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0.0f);
		iconParams.gravity = Gravity.CENTER_VERTICAL;
		iconParams.leftMargin = spacing;
		iconParams.rightMargin = spacing;
		weatherItemView.iconView.setLayoutParams(iconParams);
		weatherItemView.addView(weatherItemView.iconView);
		final LinearLayout textColumn = new LinearLayout(weatherItemView.getContext());
		textColumn.setOrientation(VERTICAL);
		final LinearLayout.LayoutParams columnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		columnParams.gravity = Gravity.CENTER_VERTICAL;
		textColumn.setLayoutParams(columnParams);
		weatherItemView.addView(textColumn);
		helper.setTextSize(weatherItemView.titleView = new TextView(weatherItemView.getContext()), 19);
		weatherItemView.titleView.setMaxLines(1);
		weatherItemView.titleView.setEllipsize(TextUtils.TruncateAt.END);
		weatherItemView.titleView.setOnFocusChangeListener(new FocusChangeHandler(weatherItemView, 1));
		weatherItemView.titleView.setGravity(Gravity.CENTER_VERTICAL);
		weatherItemView.titleView.setTextColor(Color.BLACK);
		final LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
		weatherItemView.titleView.setLayoutParams(titleParams);
		textColumn.addView(weatherItemView.titleView);
		helper.setTextSize(weatherItemView.subtitleView = new TextView(weatherItemView.getContext()), 14);
		weatherItemView.subtitleView.setTextColor(-12300974);
		weatherItemView.subtitleView.setMaxLines(1);
		weatherItemView.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
		final LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
		weatherItemView.subtitleView.setLayoutParams(subtitleParams);
		textColumn.addView(weatherItemView.subtitleView);
		UiHelper.setBackground(weatherItemView.dividerView = new View(weatherItemView.getContext()), new ColorDrawable(637534208));
		// 2dp wide and 55% of the row height: if 62dp converts to 124px, the divider is (int)68.2
		// = 68px tall.
		final LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(helper.density, 2), (int)(0.55f * DeviceUtils.dpToPx(helper.density, 62)), 0.0f);
		dividerParams.gravity = Gravity.CENTER_VERTICAL;
		weatherItemView.dividerView.setLayoutParams(dividerParams);
		weatherItemView.addView(weatherItemView.dividerView);
		final ColorStateList actionTint = new ColorStateList(new int[][] { LinearLayout.ENABLED_STATE_SET }, new int[] { -1429466863 });
		(weatherItemView.actionView = new ImageView(weatherItemView.getContext())).setScaleType(ImageView.ScaleType.CENTER);
		weatherItemView.actionView.setPadding(spacing, 0, spacing, 0);
		UiHelper.setBackground(weatherItemView.actionView, PrefsUtil.createRipple(actionTint, null, null));
		weatherItemView.actionView.setImageDrawable(helper.getDrawable(2131034146, -1));
		final LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		actionParams.gravity = Gravity.CENTER_VERTICAL;
		weatherItemView.actionView.setLayoutParams(actionParams);
		weatherItemView.addView(weatherItemView.actionView);
		// Mode 0 on the action button removes the location; mode 1 on the whole row selects it.
		weatherItemView.actionView.setOnClickListener(new PlaceClickListener(weatherItemView, activity, 0));
		weatherItemView.setOnClickListener(new PlaceClickListener(weatherItemView, activity, 1));
		// A setData call made before layout only stored the item, so it is applied now; setText
		// then runs again for any stored item.
		if (!weatherItemView.dataSet && weatherItemView.item != null) {
			weatherItemView.setData(weatherItemView.item);
		}
		if (weatherItemView.item != null) {
			weatherItemView.setText(weatherItemView.item);
		}
	}

	public final void bindItem(final DBItem item) {
		if (this.iconView == null) {
			return;
		}
		this.setText(item);
		// Dragging lifts the row to 8dp elevation over 250ms and swaps the icon at once; mode 0
		// whitens the background as the animation starts.
		if (item.isDragging()) {
			final ObjectAnimator lift = ObjectAnimator.ofFloat(this, "translationZ", 0.0f, DeviceUtils.dpToPx(DeviceUtils.density, 8)).setDuration(250L);
			lift.addListener(new RowAnimatorListener(this, 0));
			lift.start();
			this.iconView.setImageDrawable(this.helper.getDrawable(2131034164, -1));
		}
		else {
			// When not dragging, the row drops from 8dp to 0 over 250ms and mode 1 restores the
			// fill and icon; this also runs on a row's first bind.
			final ObjectAnimator drop = ObjectAnimator.ofFloat(this, "translationZ", DeviceUtils.dpToPx(DeviceUtils.density, 8), 0.0f).setDuration(250L);
			drop.addListener(new RowAnimatorListener(this, 1));
			drop.start();
		}
		// A row being dragged and its title stop taking focus; both regain it when the drag ends.
		if (item.isDragging()) {
			this.setFocusable(false);
			this.titleView.setFocusable(false);
			return;
		}
		this.setFocusable(true);
		this.titleView.setFocusable(true);
	}

	public DBItem getItem() {
		return this.item;
	}

	public void setData(final DBItem item) {
		// Before buildLayout, the item is only remembered; buildLayout applies it later.
		if (this.titleView == null && item != null) {
			this.item = item;
			return;
		}
		this.dataSet = true;
		this.setId(item.getId());
		this.setText(item);
		// The current location has no remove action. The divider becomes INVISIBLE, so it still
		// keeps its space.
		if (item.isCurrentLocation()) {
			this.actionView.setImageDrawable(this.helper.getDrawable(2131034213, 0));
			this.actionView.setEnabled(false);
			this.actionView.setFocusable(false);
			if (this.dividerView != null) {
				this.dividerView.setVisibility(View.INVISIBLE);
			}
		}
		else {
			this.actionView.setImageDrawable(this.helper.getDrawable(2131034146, 0));
			this.actionView.setEnabled(true);
			this.actionView.setFocusable(true);
			if (this.dividerView != null) {
				this.dividerView.setVisibility(View.VISIBLE);
			}
		}
		// bindItem runs setText again and sets elevation and focus for the current dragging state.
		this.bindItem(item);
	}
}
