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

/**
 * A saved-location row: icon, title and subtitle column, divider, and action button. The child
 * views stay null until buildLayout runs; setData and bindItem allow for that.
 */
public final class WeatherItemView extends LinearLayout {
	public final ShapeDrawable background;
	public final ColorStateList tint;
	public final UiHelper styler;
	public DBItem item;

	/**
	 * True once setData has bound an item with the child views present.
	 */
	public boolean dataSet;


	public ImageView actionView;
	public View dividerView;
	public ImageView iconView;
	public TextView subtitleView;
	public TextView titleView;

	public WeatherItemView(final LocationsPage locationsPage, final UiHelper styler, final WeatherActivity2 weatherActivity2) {
		super(locationsPage.getContext());
		this.setOrientation(HORIZONTAL);
		// Full width, 62dp high, with 8dp between rows.
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, DeviceUtils.dpToPx(styler.density, 62));
		layoutParams.bottomMargin = DeviceUtils.dpToPx(styler.density, 8);
		this.setLayoutParams(layoutParams);
		this.setFocusable(true);
		this.styler = styler;
		this.tint = new ColorStateList(new int[][] { LinearLayout.ENABLED_STATE_SET }, new int[] { Color.GRAY });
		final float radius = DeviceUtils.dpToPx(styler.density, 2);
		final float[] radii = { radius, radius, radius, radius, radius, radius, radius, radius, radius };
		(this.background = new ShapeDrawable(new RoundRectShape(radii, null, null))).getPaint().setColor(-1426851076);
		this.post(new kotlinx.coroutines.android.d(this, weatherActivity2, locationsPage));
	}

	private void setText(final DBItem dbItem) {
		if (dbItem != null) {
			// A non-null item replaces the stored one.
			this.item = dbItem;
		}
		if (this.titleView != null && this.subtitleView != null) {
			final StringBuilder builder = new StringBuilder();
			String tempPrefix;
			// Time-machine items show no temperature. Otherwise the subtitle reads like "21°,
			// Cloudy".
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
			final CharSequence time = DateFormat.format(DateFormat.is24HourFormat(this.getContext()) ? "EE, kk:mm" : "EE, h:mm aa", dbItem.getUpdateTime());
			final String fullTitle = Strings.join3(title, " ", time.toString());
			final SpannableString text = new SpannableString(fullTitle);
			// The span starts at the end of the title, so the space and the time render at 65%
			// size, e.g. "Paris, FR Mon, 14:05".
			text.setSpan(new RelativeSizeSpan(0.65f), title.length(), fullTitle.length(), 0);
			this.titleView.setText(text);
			this.subtitleView.setText(subtitle);
		}
	}

	/**
	 * Creates all child views. If setData came earlier, when it could only store the item, the
	 * binding is finished here.
	 */
	public static void buildLayout(final WeatherItemView weatherItemView, final WeatherActivity2 weatherActivity2) {
		final UiHelper styler = weatherItemView.styler;
		final int spacing = DeviceUtils.dpToPx(styler.density, 18);
		UiHelper.setBackground(weatherItemView, PrefsUtil.createRipple(weatherItemView.tint, weatherItemView.background, null));
		(weatherItemView.iconView = new ImageView(weatherItemView.getContext())).setImageDrawable(styler.getDrawable(2131034163, -1));
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -1, 0.0f);
		// 16 is Gravity.CENTER_VERTICAL; -2 and -1 are WRAP_CONTENT and MATCH_PARENT.
		layoutParams.gravity = 16;
		layoutParams.leftMargin = spacing;
		layoutParams.rightMargin = spacing;
		weatherItemView.iconView.setLayoutParams(layoutParams);
		weatherItemView.addView(weatherItemView.iconView);
		final LinearLayout linearLayout = new LinearLayout(weatherItemView.getContext());
		linearLayout.setOrientation(VERTICAL);
		// Weight 1 gives the text column all the width the icon, divider and action button leave.
		final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2, 1.0f);
		layoutParams2.gravity = 16;
		linearLayout.setLayoutParams(layoutParams2);
		weatherItemView.addView(linearLayout);
		styler.setTextSize(weatherItemView.titleView = new TextView(weatherItemView.getContext()), 19);
		weatherItemView.titleView.setMaxLines(1);
		weatherItemView.titleView.setEllipsize(TextUtils.TruncateAt.END);
		weatherItemView.titleView.setOnFocusChangeListener(new FocusChangeHandler(weatherItemView, 1));
		weatherItemView.titleView.setGravity(16);
		weatherItemView.titleView.setTextColor(Color.BLACK);
		// Title and subtitle both have weight 1, so they split the column height equally.
		final LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -1, 1.0f);
		weatherItemView.titleView.setLayoutParams(layoutParams3);
		linearLayout.addView(weatherItemView.titleView);
		styler.setTextSize(weatherItemView.subtitleView = new TextView(weatherItemView.getContext()), 14);
		weatherItemView.subtitleView.setTextColor(-12300974);
		weatherItemView.subtitleView.setMaxLines(1);
		weatherItemView.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
		final LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(-1, -1, 1.0f);
		weatherItemView.subtitleView.setLayoutParams(layoutParams4);
		linearLayout.addView(weatherItemView.subtitleView);
		UiHelper.setBackground(weatherItemView.dividerView = new View(weatherItemView.getContext()), new ColorDrawable(637534208));
		// The divider is 2dp wide and 55% of the row height. At density 2 that is (int)(0.55 ×
		// 124) = 68px.
		final LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(DeviceUtils.dpToPx(styler.density, 2), (int)(0.55f * DeviceUtils.dpToPx(styler.density, 62)), 0.0f);
		layoutParams5.gravity = 16;
		weatherItemView.dividerView.setLayoutParams(layoutParams5);
		weatherItemView.addView(weatherItemView.dividerView);
		final ColorStateList actionTint = new ColorStateList(new int[][] { LinearLayout.ENABLED_STATE_SET }, new int[] { -1429466863 });
		(weatherItemView.actionView = new ImageView(weatherItemView.getContext())).setScaleType(ImageView.ScaleType.CENTER);
		weatherItemView.actionView.setPadding(spacing, 0, spacing, 0);
		UiHelper.setBackground(weatherItemView.actionView, PrefsUtil.createRipple(actionTint, null, null));
		weatherItemView.actionView.setImageDrawable(styler.getDrawable(2131034146, -1));
		final LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(-2, -1);
		layoutParams6.gravity = 16;
		weatherItemView.actionView.setLayoutParams(layoutParams6);
		weatherItemView.addView(weatherItemView.actionView);
		// The action button removes the location (mode 0); tapping the row selects it (mode 1).
		weatherItemView.actionView.setOnClickListener(new ItemClickListener2(weatherItemView, weatherActivity2, 0));
		weatherItemView.setOnClickListener(new ItemClickListener2(weatherItemView, weatherActivity2, 1));
		if (!weatherItemView.dataSet && weatherItemView.item != null) {
			weatherItemView.setData(weatherItemView.item);
		}
		if (weatherItemView.item != null) {
			weatherItemView.setText(weatherItemView.item);
		}
	}

	/**
	 * Does nothing until buildLayout has created the child views.
	 */
	public final void bindItem(final DBItem item) {
		if (this.iconView == null) {
			return;
		}
		this.setText(item);
		if (item.isDragging()) {
			// Lifting animates elevation from 0 to 8dp over 250ms and shows the drag icon.
			// Otherwise the row drops back from 8dp to 0.
			final ObjectAnimator setDuration = ObjectAnimator.ofFloat(this, "translationZ", new float[] { 0.0f, DeviceUtils.dpToPx(DeviceUtils.density, 8) }).setDuration(250L);
			setDuration.addListener(new RowAnimatorListener(this, 0));
			setDuration.start();
			this.iconView.setImageDrawable(this.styler.getDrawable(2131034164, -1));
		}
		else {
			final ObjectAnimator setDuration2 = ObjectAnimator.ofFloat(this, "translationZ", new float[] { DeviceUtils.dpToPx(DeviceUtils.density, 8), 0.0f }).setDuration(250L);
			setDuration2.addListener(new RowAnimatorListener(this, 1));
			setDuration2.start();
		}
		// While dragging, neither the row nor its title can take focus.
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

	/**
	 * Before the layout exists, only the item is stored; buildLayout calls this again later.
	 */
	public void setData(final DBItem item) {
		if (this.titleView == null && item != null) {
			this.item = item;
			return;
		}
		this.dataSet = true;
		this.setId(item.getId());
		this.setText(item);
		// The current location has no remove action. The divider becomes INVISIBLE (4), so it
		// still keeps its space.
		if (item.isCurrentLocation()) {
			this.actionView.setImageDrawable(this.styler.getDrawable(2131034213, 0));
			this.actionView.setEnabled(false);
			this.actionView.setFocusable(false);
			if (this.dividerView != null) {
				this.dividerView.setVisibility(4);
			}
		}
		else {
			this.actionView.setImageDrawable(this.styler.getDrawable(2131034146, 0));
			this.actionView.setEnabled(true);
			this.actionView.setFocusable(true);
			if (this.dividerView != null) {
				this.dividerView.setVisibility(0);
			}
		}
		this.bindItem(item);
	}
}
