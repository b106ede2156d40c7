/*
 * Full-screen dimmed overlay holding a centered white 250x310 dp card that shows a temperature
 * tip. The constructor builds the card, then fills it in one of two ways. If the "ktats" flag in
 * the "newv_" preferences is true, `showGaugePage()` runs directly; otherwise an intro page with
 * an icon, a title and a button goes into `tipLayout`. The constructor then disables the
 * activity's pager. It registers a `TemperatureSensorListener` through the shared `SensorHolder`,
 * which keeps the listener so it can be unregistered.
 */
package app.weather.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.room.SensorHolder;

import app.weather.ui2.WeatherRowView;

import com.lanrano.helper.UiHelper;
import com.drabevik.swan.R;
import com.drabevik.swan.WeatherActivity2;

import util.DeviceUtils;
import util.PrefsUtil;

public final class TipOverlay extends RelativeLayout {
    public final WeatherRowView rowView;
    public final UiHelper helper;
    public final RelativeLayout card;
    /**
     * Set only on the intro path; stays null when the gauge page is shown directly.
     */
    public RelativeLayout tipLayout;
    /**
     * Assigned only by `showGaugePage()`, so it is null while the intro page is showing.
     */
    public TemperatureGaugeView gaugeView;
    public int lastReading;
    public boolean active;
    public final SensorHolder sensorHolder;
    public boolean completed;

    public TipOverlay(WeatherRowView weatherRowView, UiHelper helper, boolean fahrenheit, SensorHolder sensorHolder) {
        super(weatherRowView.getContext());
        this.helper = helper;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        UiHelper.setBackground(this, new ColorDrawable(Integer.MIN_VALUE));

        // The overlay and the card get separate touch listeners, so touches on the card are
        // handled apart from touches on the dimmed area.
        setOnTouchListener(new WeatherTouchListener(0, this));

        // The card is built before either page because both pages add their views into it.
        this.card = new RelativeLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(DeviceUtils.dpToPx(helper.density, 250), DeviceUtils.dpToPx(helper.density, 310));
        // The 250x310 dp card sits in the middle of the screen.
        layoutParams.addRule(CENTER_IN_PARENT);
        this.card.setLayoutParams(layoutParams);
        super.addView(this.card);
        this.card.setOnTouchListener(new TouchConsumer(1));
        this.card.setElevation(DeviceUtils.dpToPx(helper.density, 5));
        int spacing = DeviceUtils.dpToPx(helper.density, 10);
        ShapeDrawable cardBackground = new ShapeDrawable();
        float radius = spacing;
        // The first eight radii round all four corners to `spacing`, which is 10 dp.
        cardBackground.setShape(new RoundRectShape(new float[]{radius, radius, radius, radius, radius, radius, radius, radius, radius}, null, null));
        cardBackground.getPaint().setColor(Color.WHITE);
        UiHelper.setBackground(this.card, cardBackground);
        // The context must be a `WeatherActivity2`; this cast, like the later typeface and pager
        // lookups, fails for any other context.
        if (PrefsUtil.getPrefs((WeatherActivity2) getContext(), "newv_").getBoolean("ktats", false)) {
            showGaugePage();
        } else {
            Drawable icon = helper.getDrawable(R.drawable.ovi_na, -1);
            String title = getContext().getString(R.string.tip_o_title);
            String buttonText = getContext().getString(R.string.tip_o_title2);
            RelativeLayout content = new RelativeLayout(getContext());
            LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams2.addRule(CENTER_IN_PARENT);
            content.setLayoutParams(layoutParams2);
            ImageView iconView = new ImageView(getContext());
            iconView.setId(View.generateViewId());
            LayoutParams layoutParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams3.addRule(ALIGN_PARENT_TOP);
            layoutParams3.addRule(CENTER_HORIZONTAL);
            iconView.setLayoutParams(layoutParams3);
            content.addView(iconView);
            iconView.setImageDrawable(icon);
            // Recomputed to the same 10 dp value already held.
            spacing = DeviceUtils.dpToPx(helper.density, 10);
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setText(title);
            textView.setTypeface(((WeatherActivity2) getContext()).getTypeface());
            textView.setTextColor(Color.BLACK);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setId(View.generateViewId());
            // Up to eight lines, then the title ends with an ellipsis.
            textView.setMaxLines(8);
            textView.setPadding(spacing, spacing, spacing, spacing);
            helper.setTextSize(textView, 18);
            LayoutParams layoutParams4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams4.addRule(CENTER_HORIZONTAL);
            // This BELOW rule needs the id generated for `iconView`; without it the title could
            // not be placed under the icon.
            layoutParams4.addRule(BELOW, iconView.getId());
            layoutParams4.topMargin = spacing;
            textView.setLayoutParams(layoutParams4);
            content.addView(textView);
            TextView textView2 = new TextView(getContext());
            textView2.setText(buttonText);
            textView2.setTypeface(((WeatherActivity2) getContext()).getTypeface());
            textView2.setTextColor(Color.WHITE);
            textView2.setEllipsize(TextUtils.TruncateAt.END);
            textView2.setMaxLines(3);
            textView2.setId(View.generateViewId());
            // The horizontal padding is doubled to 20 dp, giving the button a wider touch area
            // than its height.
            textView2.setPadding(spacing * 2, spacing, spacing * 2, spacing);
            textView2.setGravity(Gravity.CENTER);
            helper.setTextSize(textView2, 22);
            LayoutParams layoutParams5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams5.addRule(CENTER_HORIZONTAL);
            layoutParams5.addRule(ALIGN_PARENT_BOTTOM);
            layoutParams5.bottomMargin = spacing;
            textView2.setLayoutParams(layoutParams5);
            content.addView(textView2);
            Drawable buttonNormal = helper.getDrawable(R.drawable.button_large, -1);
            Drawable buttonPressed = helper.getDrawable(R.drawable.button_large_active, -1);
            StateListDrawable stateListDrawable = new StateListDrawable();
            // StateListDrawable uses the first matching entry, so the WILD_CARD fallback must be
            // added last.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, buttonPressed);
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, buttonPressed);
            stateListDrawable.addState(StateSet.WILD_CARD, buttonNormal);
            UiHelper.setBackground(textView2, stateListDrawable);
            // Mode 0 marks the intro button; the gauge page's button uses mode 1.
            textView2.setOnClickListener(new OverlayClickListener(this, 0));
            this.tipLayout = content;
            this.card.addView(content);
        }
        ((WeatherActivity2) getContext()).pagerLayout.setInteractive(false);
        // Assigned before the sensor listener is created and registered.
        this.lastReading = -10000;
        this.sensorHolder = sensorHolder;
        this.rowView = weatherRowView;
        // The listener receives this overlay and the unit flag, so readings can be shown in the
        // chosen unit.
        TemperatureSensorListener sensorListener = new TemperatureSensorListener(this, fahrenheit);
        Sensor sensor = sensorHolder.sensor;
        // Registers only when a sensor exists and the holder is not already registered. This
        // avoids double registration. The listener is stored in the holder so it can be
        // unregistered later.
        if (sensor != null && !sensorHolder.registered) {
            sensorHolder.listener = sensorListener;
            // Registered at `SENSOR_DELAY_UI` rate, with `registered` set right after so a second
            // overlay sharing the holder skips registration.
            sensorHolder.sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
            sensorHolder.registered = true;
        }
    }

    public final void showGaugePage() {
        UiHelper helper = this.helper;
        int spacing = DeviceUtils.dpToPx(helper.density, 10);
        TextView textView = new TextView(getContext());
        textView.setText(getContext().getString(R.string.tip_o_text));
        textView.setTypeface(((WeatherActivity2) getContext()).getTypeface());
        textView.setTextColor(Color.BLACK);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        // The fixed ids 1, 2 and 3 are what the BELOW rules on this page point to.
        textView.setId(1);
        textView.setPadding(spacing, spacing, spacing, spacing);
        helper.setTextSize(textView, 20);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.topMargin = spacing;
        // Half of `spacing`, 5 dp, is used as the side margin for the title and the gauge.
        int sideSpace = spacing / 2;
        layoutParams.rightMargin = sideSpace;
        layoutParams.leftMargin = sideSpace;
        textView.setLayoutParams(layoutParams);
        this.card.addView(textView);
        this.gaugeView = new TemperatureGaugeView(getContext(), helper);
        this.gaugeView.setId(2);
        // The gauge is 250 dp square, the card's full width, and sits below the title.
        LayoutParams layoutParams2 = new LayoutParams(DeviceUtils.dpToPx(helper.density, 250), DeviceUtils.dpToPx(helper.density, 250));
        layoutParams2.addRule(BELOW, textView.getId());
        layoutParams2.topMargin = spacing;
        layoutParams2.rightMargin = sideSpace;
        layoutParams2.leftMargin = sideSpace;
        this.gaugeView.setLayoutParams(layoutParams2);
        this.card.addView(this.gaugeView);
        // Reused as the 20 dp horizontal padding of the button.
        sideSpace = spacing * 2;
        TextView textView2 = new TextView(getContext());
        textView2.setText(getContext().getString(R.string.tip_o_text2));
        textView2.setTypeface(((WeatherActivity2) getContext()).getTypeface());
        textView2.setTextColor(Color.WHITE);
        textView2.setEllipsize(TextUtils.TruncateAt.END);
        textView2.setSingleLine();
        textView2.setId(3);
        textView2.setPadding(sideSpace, spacing, sideSpace, spacing);
        textView2.setGravity(Gravity.CENTER);
        helper.setTextSize(textView2, 22);
        // Capped at 220 dp wide and single-line, so long button text is cut with an ellipsis.
        textView2.setMaxWidth(DeviceUtils.dpToPx(helper.density, 220));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(CENTER_HORIZONTAL);
        layoutParams.addRule(BELOW, this.gaugeView.getId());
        // The negative 75 dp margin pulls the button up over the gauge's lower part, so it stays
        // inside the 310 dp card that the title and 250 dp gauge nearly fill.
        layoutParams.topMargin = -DeviceUtils.dpToPx(helper.density, 75);
        textView2.setLayoutParams(layoutParams);
        this.card.addView(textView2);
        Drawable buttonNormal = helper.getDrawable(R.drawable.button_large, -1);
        Drawable buttonPressed = helper.getDrawable(R.drawable.button_large_active, -1);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Same state order as the intro button: pressed and focused states come before the
        // WILD_CARD fallback.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, buttonPressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, buttonPressed);
        stateListDrawable.addState(StateSet.WILD_CARD, buttonNormal);
        UiHelper.setBackground(textView2, stateListDrawable);
        // Mode 1 tells the shared click listener that the gauge page's button was tapped.
        textView2.setOnClickListener(new OverlayClickListener(this, 1));
    }
}
