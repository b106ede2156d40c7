/*
 * Builds the top row of the main pager. It holds a title showing one or two lines of location
 * text, an icon, an optional ambient-temperature sensor button and a menu button. The constructor
 * builds these views and attaches ClickHandler, LongClickHandler, KeyHandler and other listeners,
 * which read and write this row's public fields such as items, currentId, textShown and menuState.
 * In tablet two-pane mode, the row splits into a weighted left part for the title and a right part
 * for the buttons; otherwise all of them sit directly in this horizontal layout. applyInsets sizes
 * the row to 60 dp and sets its margins from window insets or the host's status bar height.
 */
package app.weather.ui2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Insets;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.InsetsListener;
import app.weather.card.PageClickListener;
import app.weather.ui.ActionClickListener;
import app.weather.ui.MainPagerLayout;
import util.DeviceUtils;
import util.PrefsUtil;

import com.drabevik.swan.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

public final class WeatherRowView extends LinearLayout {
    public final String labelFirst, labelSecond;
    public final ImageView buttonView, iconView;
    public final TextView titleView, messageView;
    public final Drawable iconDrawable, altIconDrawable;
    public final RotateAnimation spinAnimation;
    
    public final com.lanrano.helper.UiHelper helper;
    public final MainPagerLayout host;
    
    /**
     * Created in the constructor for the ambient temperature sensor. Its sensor is null on devices
     * without one, and then no sensorIcon is made.
     */
    public androidx.room.SensorHolder sensorHolder;
    
    public ImageView sensorIcon;
    
    /**
     * textShown becomes true when showText makes the title visible; FadeListener clears it.
     */
    public boolean textShown, selected;
    
    /**
     * Raw SparseArray whose values ClickHandler casts to DBItem when it builds the city dialog.
     */
    public SparseArray items;
    public DBItem item;
    public String name, detailText, tertiaryText, secondaryText;
    /** Second header line on the weekly page (MainPagerLayout.setHeaderState 3). */
    public String extraText;
    
    /**
     * currentId picks which dialog entry is flagged. menuState starts at -1, and a value of 0
     * stops showText from revealing the title.
     */
    public int currentId, mode = 1, menuState = -1;
    
    public WeatherRowView(MainPagerLayout host, com.lanrano.helper.UiHelper helper) {
        super(host.getContext());
        setOrientation(HORIZONTAL);
        // left stays null in single-pane mode. right is where the buttons go: either this row
        // itself or a new inner layout.
        RelativeLayout left = null;
        LinearLayout right = this;
        if (DeviceUtils.isTablet && host.getActivity().useTwoPane) {
            left = new RelativeLayout(getContext());
            right = new LinearLayout(getContext());

            // Zero widths with weights give the title side 55% and the buttons 45% of the row
            // width.
            left.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.55f));
            right.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 0.45f));
            
            addView(left);
            addView(right);
        }
        
        this.helper = helper;
        this.host = host;
        labelFirst = getContext().getString(R.string.short_current_title);
        labelSecond = getContext().getString(R.string.short_forecast_title);
        setId(View.generateViewId());
        
        // Must run after host is assigned, because buildLayoutParams reads host for the status bar
        // height and orientation.
        applyInsets(helper, true);
        
        // 15 dp base padding; its half and third size the title padding, the margins and the
        // buttons.
        final int padding = DeviceUtils.dpToPx(helper.density, 15);
        // ambient temperature sensor, if the device has one
        androidx.room.SensorHolder holder = new androidx.room.SensorHolder(0);
        SensorManager sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        holder.sensorManager = sensorManager;
        // getDefaultSensor returns null when the device has no ambient temperature sensor. That
        // result decides below whether sensorIcon is created.
        holder.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        sensorHolder = holder;
        
        titleView = new TextView(getContext());
        messageView = new TextView(getContext());
        iconView = new ImageView(host.getContext());
        iconDrawable = helper.getDrawable(R.drawable.temperature_v_2, Color.WHITE);
        iconView.setImageDrawable(iconDrawable);
        
        altIconDrawable = helper.getDrawable(R.drawable.thermometer_v_2, Color.WHITE);
        buttonView = new ImageView(getContext());
        
        // One-state color list for enabled views, used as the ripple color for the title and each
        // button.
        int[][] states = new int[1][];
        states[0] = ENABLED_STATE_SET;
        int[] colors = new int[] {
                0x55FFFFFF
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        RelativeLayout content = new RelativeLayout(getContext());
        
        RelativeLayout.LayoutParams contentParams;
        if (left != null) {
            contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            content.setLayoutParams(contentParams);
            left.addView(content);
        } else {
            // Weight 1 with zero width lets the content take all leftover width, which pushes the
            // buttons added afterwards to the right end.
            LayoutParams rowParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
            rowParams.gravity = Gravity.CENTER_VERTICAL;
            rowParams.leftMargin = padding / 2;
            content.setLayoutParams(rowParams);
            addView(content);
        }
        int maxTitleWidth = DeviceUtils.dpToPx(helper.density, 220);
        titleView.setMaxWidth(maxTitleWidth);
        titleView.setFocusable(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setId(1);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(getActivity().getTypeface());
        // Two lines match the two-line span built by showText. Longer text is cut with an ellipsis
        // at the 220 dp maximum width.
        titleView.setMaxLines(2);
        final int halfPad = padding / 2;
        titleView.setPadding(halfPad, halfPad, halfPad, halfPad);
        if (left != null) {
            // In two-pane mode, the title hugs the right edge of the left pane, next to the
            // buttons.
            titleView.setGravity(Gravity.RIGHT);
        }
        helper.setTextSize(titleView, 21);
        contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
                LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        if (left != null) {
            contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        titleView.setLayoutParams(contentParams);
        Drawable drawable = PrefsUtil.createRipple(colorStateList, 
                null, new ShapeDrawable(new RectShape()));
        com.lanrano.helper.UiHelper.setBackground(titleView, drawable);
        // A tap opens the city list, a long press shows the details, and DPAD left on key down
        // moves to the previous page.
        titleView.setOnClickListener(new ClickHandler(this, 0));
        titleView.setOnLongClickListener(new LongClickHandler(this));
        titleView.setOnKeyListener(new KeyHandler(this, 0));
        content.addView(titleView);
        
        // The first call fills the title with a two-line placeholder and makes the title and icon
        // visible. The second hides the title, and also hides the icon because it still shows
        // iconDrawable. This leaves secondaryText as "." and textShown true.
        showText(".", ".");
        showText(null, null);
        messageView.setTextColor(Color.WHITE);
        messageView.setTypeface(getActivity().getTypeface());
        messageView.setText(R.string.more);
        helper.setTextSize(messageView, 21);
        messageView.setPadding(halfPad, halfPad, halfPad, halfPad);
        contentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);
        if (left != null) {
            contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        messageView.setLayoutParams(contentParams);
        content.addView(messageView);
        // Starts gone; FadeListener actions 4 and 1 show and hide it.
        messageView.setVisibility(GONE);
        
        // Buttons get the full padding in single-pane mode and a third of it in two-pane mode, for
        // example 15 dp versus 5 dp.
        int buttonPad = left == null ? padding : padding / 3;
        
        // The sensor button exists only when the device has an ambient temperature sensor; tapping
        // it opens the tip overlay.
        if (sensorHolder.sensor != null) {
            sensorIcon = new ImageView(getContext());
            sensorIcon.setFocusable(true);
            
            WeatherActivity2 activity = getActivity();
            // A stored boolean preference chooses between the box and circle sensor drawables,
            // with circle as the default.
            boolean boxStyle = PrefsUtil.getPrefs(activity, "newv_").getBoolean("ktats", false);
            Drawable sensorDrawable = helper.getDrawable(
                    boxStyle ? R.drawable.sensor_box : R.drawable.sensor_circle,
                    Color.WHITE);
            sensorIcon.setImageDrawable(sensorDrawable);
            
            LayoutParams iconBoxParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT);
            iconBoxParams.gravity = Gravity.CENTER_VERTICAL;
            if (left == null) {
                iconBoxParams.rightMargin = halfPad;
            }
            sensorIcon.setLayoutParams(iconBoxParams);
            right.addView(sensorIcon);
            sensorIcon.setPadding(buttonPad, buttonPad, buttonPad, buttonPad);
            
            Drawable sensorBackground = PrefsUtil.createRipple(colorStateList);
            com.lanrano.helper.UiHelper.setBackground(sensorIcon, sensorBackground);
            sensorIcon.setOnClickListener(new ClickHandler(this, 1));
        }
        
        // Rotates from 0 to 355 degrees around the view's centre, at a linear pace of one second
        // per turn, repeating without end.
        spinAnimation = new RotateAnimation(0, 355, RotateAnimation.RELATIVE_TO_SELF, 
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setDuration(1000);
        
        iconView.setId(2);
        // Starts invisible; showText makes it visible once text is set.
        iconView.setVisibility(INVISIBLE);
        iconView.setFocusable(true);
        
        Drawable iconBackground = PrefsUtil.createRipple(colorStateList);
        com.lanrano.helper.UiHelper.setBackground(iconView, iconBackground);
        
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        if (left == null) {
            iconParams.rightMargin = halfPad;
        }
        
        iconView.setLayoutParams(iconParams);
        iconView.setPadding(buttonPad, buttonPad, buttonPad, buttonPad);
        iconView.setOnClickListener(new PageClickListener(this, host, 2));
        right.addView(iconView);
        
        buttonView.setId(987);
        buttonView.setImageDrawable(helper.getDrawable(R.drawable.menu, Color.WHITE));
        buttonView.setFocusable(true);
        // DPAD right on key down moves to the next page.
        buttonView.setOnKeyListener(new KeyHandler(this, 1));
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER_VERTICAL;
        if (left == null) {
            buttonParams.rightMargin = halfPad;
        }
        buttonView.setLayoutParams(buttonParams);
        right.addView(buttonView);
        buttonView.setPadding(buttonPad, buttonPad, buttonPad, buttonPad);
        buttonView.setOnClickListener(new ActionClickListener(host, 6));
        
        Drawable buttonBackground = PrefsUtil.createRipple(colorStateList);
        com.lanrano.helper.UiHelper.setBackground(buttonView, buttonBackground);
    }
    
    /**
     * The cast in getActivity requires this view's context to be a WeatherActivity2, otherwise it
     * throws ClassCastException.
     */
    public static WeatherActivity2 activityOf(WeatherRowView view) {
        return view.getActivity();
    }
    
    private WeatherActivity2 getActivity() {
        return (WeatherActivity2) getContext();
    }

    /**
     * The row height is fixed at 60 dp and only the top margin varies. A positive inset wins;
     * otherwise the status bar height is used, except that size classes up to 2 in landscape get
     * no margin.
     */
    public final RelativeLayout.LayoutParams buildLayoutParams(
        final com.lanrano.helper.UiHelper helper,
        final int verticalInset
    ) {
        int height = DeviceUtils.dpToPx(helper.density, 60);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            height
        );

        // For example, inset 0, an opaque status bar, size class 2 and landscape give topMargin 0;
        // the same in portrait gives the status bar height.
        if (verticalInset > 0) {
            params.topMargin = verticalInset;
        } else if (WeatherActivity2.hasTransparentStatusBar()) {
            params.topMargin = host.getStatusBarHeight();
        } else if (DeviceUtils.sizeClass <= 2) {
            params.topMargin = host.isLandscape ? 0 : host.getStatusBarHeight();
        } else {
            params.topMargin = host.getStatusBarHeight();
        }

        return params;
    }

    /**
     * Sets the title to first, cut to 20 characters, and adds second as a smaller, recoloured
     * second line when it is non-empty. A null argument hides the title, and hides the icon unless
     * it shows altIconDrawable.
     */
    public final void showText(final String first, final String second) {
        final ImageView icon = iconView;
        final TextView title = titleView;
        
        int visibility;
        if (first != null && second != null) {
            String value = first;
            if (first.length() > 20) {
                value = first.substring(0, 20);
            }

            // Index where the second line starts: the cut first line plus the newline. For
            // example, "Paris" gives 6, so both spans run from index 6 to the end.
            final int lineBreakPos = value.length() + 1;
            // Keeps the cut first line, not the second argument.
            secondaryText = value;
            SpannableString span;
            if (second.length() <= 0) {
                span = new SpannableString(value);
            } else {
                String twoLines = value + "\n" + second;
                span = new SpannableString(twoLines);

                // The second line is drawn at 64% of the title's text size.
                float textPercentage = 0.64f;
                span.setSpan(new RelativeSizeSpan(textPercentage), lineBreakPos,
                        span.length(), 0);
                span.setSpan(new ForegroundColorSpan(0x99FFFFFF), lineBreakPos,
                        span.length(), 0);
            }

            title.setText(span);
            // While menuState is 0, the text changes but the title's visibility, alpha, offset and
            // textShown stay as they were.
            if (menuState != 0) {
                title.setTranslationY(0.0f);
                title.setAlpha(1.0f);
                textShown = true;
                visibility = View.VISIBLE;
                title.setVisibility(visibility);
            }

            icon.setVisibility(VISIBLE);
        } else {
            title.setVisibility(INVISIBLE);
            visibility = VISIBLE;
            // The icon stays visible only while it shows the alternate drawable.
            if (!icon.getDrawable().equals(altIconDrawable)) {
                visibility = INVISIBLE;
            }
            icon.setVisibility(visibility);
        }
    }

    /**
     * On Android 12 and newer, takes the larger of the navigation bar inset and the display cutout
     * safe inset for each of top, left and right. A missing window or root insets falls back to
     * zero insets. The listener is registered only when registerListener is true, as it is in the
     * constructor.
     */
    public final void applyInsets(final com.lanrano.helper.UiHelper helper, boolean registerListener) {
        RelativeLayout.LayoutParams params;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (registerListener) {
                setOnApplyWindowInsetsListener(new InsetsListener(this, helper, 1));
            }

            Window window = getActivity().getWindow();
            if (window != null) {
                WindowInsets insets = window.getDecorView().getRootWindowInsets();
                if (insets != null) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    // Ignoring visibility gives the navigation bar's size even while the bar is
                    // hidden.
                    Insets navInsets = insets.getInsetsIgnoringVisibility(
                        WindowInsets.Type.navigationBars()
                    );

                    int topInset = navInsets.top;
                    int leftInset = navInsets.left;
                    int rightInset = navInsets.right;

                    if (cutout != null) {
                        // For example, a navigation top of 0 and a cutout safe top of 90 px give a
                        // top margin of 90.
                        topInset = Math.max(topInset, cutout.getSafeInsetTop());
                        leftInset = Math.max(leftInset, cutout.getSafeInsetLeft());
                        rightInset = Math.max(rightInset, cutout.getSafeInsetRight());
                    }

                    // A top inset of 0 still falls through to the status bar rules in
                    // buildLayoutParams.
                    params = buildLayoutParams(helper, topInset);
                    params.leftMargin = leftInset;
                    params.rightMargin = rightInset;
                } else {
                    params = buildLayoutParams(helper, 0);
                }
            } else {
                params = buildLayoutParams(helper, 0);
            }
        } else {
            params = buildLayoutParams(helper, 0);
        }

        setLayoutParams(params);
    }

    public int getButtonMenuX() {
        ImageView v = buttonView;
        // Centre of the menu button in its parent's coordinates, truncated to int. The parent is
        // this row in single-pane mode and the inner layout in two-pane mode. Before layout, the
        // width and height are 0.
        return (int) (v.getX() + (v.getWidth() / 2.0f));
    }

    public int getButtonMenuY() {
        ImageView v = buttonView;
        return (int) (v.getY() + (v.getHeight() / 2.0f));
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posting defers the task until after the current layout pass, when the new size is in
        // place.
        post(new com.google.android.gms.internal.consent_sdk.PostedTask(25, this));
    }
}
