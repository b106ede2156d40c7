/*
 * Builds the settings panel in one pass: a header with the menu button and title, then a scrolling
 * list of the units row, the two switches and the theme row. Every control starts from the
 * container's config Bundle. Each change is handed to the activity's setters. The theme row opens
 * a ThemePickerView that is added on top of the panel, and while it is there hideMenu dismisses it
 * rather than closing the panel. Closing shrinks the panel with a circular reveal centred near the
 * menu button, and RevealListener kind 2 handles what follows.
 */
package app.weather.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.work.ImageLoader;

import app.compat.ThemeListener;
import app.weather.card.MenuView;
import app.weather.card.RevealListener;
import app.weather.ui.MainPagerLayout;
import app.weather.ui2.BasePanel;
import image.loader.IconSpec;
import util.DeviceUtils;
import util.PrefsUtil;

import com.drabevik.swan.WeatherActivity2;
import com.lanrano.helper.UiHelper;

/**
 * The settings panel opened from the menu when themes are off: the units switch (°C/°F), the
 * notification (1014) and auto-location (1016) switches, and the theme row that opens the
 * ThemePickerView as overlay. Each change goes to the activity, which hands it to the service;
 * MessageHandler sets the controls again from the settings the service sends back.
 */
public final class SettingsView extends BasePanel implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public final MenuView menu;
    public final MainPagerLayout layoutContainer;
    public final RelativeLayout header;
    public final ImageView menuButton;
    public final ScrollView scrollView;
    public final AnimatedSwitch unitsRow;
    public final TextView themeText;
    public final ImageView thumbnail;
    /**
     * Starts GONE and lies over the thumbnail at the same size. ThemeListener kind 2 fades its
     * alpha from 0 to 1 once the new thumbnail bitmap is loaded.
     */
    public final ImageView badge;
    /**
     * Non-null only from showPicker until FadeOutListener kind 3 removes the picker and clears it.
     * While it is set, showPicker does nothing and hideMenu only dismisses the picker.
     */
    public ThemePickerView overlay;

    public SettingsView(MenuView menu, UiHelper helper) {
        super(menu.getContext(), helper);
        this.menu = menu;
        this.layoutContainer = menu.getContainer();
        float density = helper.density;
        setOnTouchListener(new TouchConsumer(0));
        UiHelper.setBackground(this, new ColorDrawable(0xff262626));

        header = new RelativeLayout(getContext());
        // The scroll view below is anchored under this id with a BELOW rule, so the list starts
        // under the header.
        header.setId(9999);
        header.setLayoutParams(createHeaderParams(helper));
        addView(header);
        menuButton = new ImageView(getContext());
        // Id 1 positions the title with RIGHT_OF and routes taps to onClick case 1.
        menuButton.setId(1);
        menuButton.setImageDrawable(helper.getDrawable(2131034116, -1));
        menuButton.setScaleType(ImageView.ScaleType.CENTER);
        menuButton.setFocusable(true);
        menuButton.setOnClickListener(this);
        UiHelper.setBackground(menuButton, PrefsUtil.createRipple(new ColorStateList(new int[][]{ENABLED_STATE_SET}, new int[]{-5592406})));
        menuButton.setLayoutParams(new RelativeLayout.LayoutParams(DeviceUtils.dpToPx(density, 56), DeviceUtils.dpToPx(density, 56)));
        header.addView(menuButton);
        TextView title = createText(getContext().getString(2131427443), 20);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.RIGHT_OF, 1);
        title.setLayoutParams(titleParams);
        header.addView(title);

        scrollView = new ScrollView(getContext());
        RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        scrollParams.addRule(RelativeLayout.BELOW, 9999);
        scrollView.setLayoutParams(scrollParams);
        addView(scrollView);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(list);

        // The config may be null. In that case every switch starts unchecked, the units start at
        // °C and the auto-location switch stays visible.
        Bundle config = layoutContainer.config;

        // Units: °C on the left, °F on the right; a tap switches.
        RelativeLayout units = createRow(2);
        TextView unitsTitle = createText(getContext().getString(2131427455), 18);
        units.addView(unitsTitle);
        // The row is built with id 2, so a tap anywhere on it toggles the units through onClick
        // case 2.
        unitsRow = new AnimatedSwitch(getContext());
        RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        switchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        unitsRow.setLayoutParams(switchParams);
        unitsRow.leftLabel = createText("°C", 18);
        // The right label is placed RIGHT_OF this id, which keeps °F beside °C.
        unitsRow.leftLabel.setId(11);
        unitsRow.leftLabel.setPadding(DeviceUtils.dpToPx(density, 14), 0, DeviceUtils.dpToPx(density, 14), 0);
        unitsRow.addView(unitsRow.leftLabel);
        unitsRow.rightLabel = createText("°F", 18);
        unitsRow.rightLabel.setPadding(DeviceUtils.dpToPx(density, 14), 0, DeviceUtils.dpToPx(density, 14), 0);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.RIGHT_OF, 11);
        unitsRow.rightLabel.setLayoutParams(rightParams);
        unitsRow.addView(unitsRow.rightLabel);
        // A duration of 0 sets the starting side at once, with no animation. A true "use_fh"
        // selects the right side, °F.
        unitsRow.select(0L, config != null && config.getBoolean("use_fh"));
        units.addView(unitsRow);
        list.addView(units);

        String notification = getContext().getString(2131427410);
        list.addView(createSwitch(1014, notification, config != null && config.getBoolean("use_not")));
        String autoLocation = getContext().getString(2131427338);
        // Only the text before the first line break is shown. For example, "A\nB" gives "A", and a
        // string with no break is used whole.
        int lineBreak = autoLocation.indexOf('\n');
        Switch auto = createSwitch(1016, lineBreak < 0 ? autoLocation : autoLocation.substring(0, lineBreak), config != null && config.getBoolean("use_auto"));
        // The switch is hidden only when a config exists and its "pr_av" is false.
        if (config != null && !config.getBoolean("pr_av")) {
            auto.setVisibility(View.GONE);
        }
        list.addView(auto);

        // Theme: the current background's thumbnail and name; a tap opens the picker.
        RelativeLayout theme = createRow(3);
        int thumbSize = DeviceUtils.dpToPx(density, 48);
        RelativeLayout.LayoutParams thumbParams = new RelativeLayout.LayoutParams(thumbSize, thumbSize);
        thumbParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        thumbParams.addRule(RelativeLayout.CENTER_VERTICAL);
        thumbnail = new ImageView(getContext());
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnail.setLayoutParams(thumbParams);
        theme.addView(thumbnail);
        badge = new ImageView(getContext());
        badge.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The badge copies the thumbnail's rules (48dp, right-aligned, vertically centred), so it
        // covers the thumbnail exactly while fading in.
        badge.setLayoutParams(new RelativeLayout.LayoutParams(thumbParams));
        badge.setVisibility(View.GONE);
        theme.addView(badge);
        themeText = createText("", 18);
        theme.addView(themeText);
        list.addView(theme);
        // This must run last, because it writes to themeText and the loaded bitmap fades the
        // badge, and both are created above.
        updateThemeText();
    }

    private TextView createText(String text, int size) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER_VERTICAL);
        helper.setTextSize(view, size);
        // Uses the activity's typeface when it has one; otherwise the TextView's default stays.
        if (getActivity().getTypeface() != null) {
            view.setTypeface(getActivity().getTypeface());
        }
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    private RelativeLayout createRow(int id) {
        RelativeLayout row = new RelativeLayout(getContext());
        row.setId(id);
        row.setFocusable(true);
        row.setOnClickListener(this);
        int pad = DeviceUtils.dpToPx(helper.density, 16);
        row.setPadding(pad, 0, pad, 0);
        UiHelper.setBackground(row, PrefsUtil.createRipple(new ColorStateList(new int[][]{ENABLED_STATE_SET}, new int[]{-12434878})));
        // Each row is full width and 64dp tall.
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 64)));
        return row;
    }

    private Switch createSwitch(int id, String text, boolean checked) {
        Switch view = new Switch(getContext());
        view.setId(id);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        helper.setTextSize(view, 18);
        int pad = DeviceUtils.dpToPx(helper.density, 16);
        view.setPadding(pad, 0, pad, 0);
        view.setChecked(checked);
        view.setOnCheckedChangeListener(this);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 64)));
        return view;
    }

    /**
     * Header bar, 56dp, below the status bar.
     */
    public RelativeLayout.LayoutParams createHeaderParams(UiHelper helper) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 56));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The top margin equals the status bar height, so the header sits below the status bar and
        // not under it.
        params.topMargin = getStatusBarHeight();
        return params;
    }

    public String[] getThemesNames() {
        return menu.getThemesNames();
    }

    public MenuView getMenu() {
        return menu;
    }

    public WeatherActivity2 getActivity() {
        return (WeatherActivity2) getContext();
    }

    public MainPagerLayout getLayoutContainer() {
        return layoutContainer;
    }

    public int getStatusBarHeight() {
        return layoutContainer.getStatusBarHeight();
    }

    public void setBG(int theme) {
        layoutContainer.setBG(theme);
    }

    /**
     * Shows the stored theme's name and loads its thumbnail, which fades in over the old one.
     */
    public void updateThemeText() {
        // When no "background" is stored, the theme index falls back to MenuView.itemCount.
        int theme = PrefsUtil.getPrefs(getContext(), "newv_").getInt("background", MenuView.itemCount);
        String[] names = getThemesNames();
        // When the index is out of range of the names, the text keeps its old value, but the
        // thumbnail is still requested for that index below.
        if (theme >= 0 && theme < names.length) {
            themeText.setText(names[theme]);
        }
        int size = DeviceUtils.dpToPx(helper.density, 48);
        // This requests one 48dp square decode of one background name. ThemeListener kind 2
        // receives the bitmaps on the UI thread and fades them in.
        ImageLoader.load(getContext(), new IconSpec[]{new IconSpec(size, size, 0)},
                new String[]{MenuView.getBackgroundName(theme)}, new ThemeListener(2, this));
    }

    /**
     * Back: closes the picker if it is open, else the panel, shrinking onto the menu button.
     */
    public void hideMenu() {
        // An open picker takes the back press first. The panel itself stays until the next back
        // press.
        if (overlay != null) {
            overlay.dismiss();
            return;
        }
        // Back is ignored while the menu reports busy, so no reveal starts on top of a running
        // transition.
        if (menu.busy) return;
        getActivity().onMenuClosing();
        int x = layoutContainer.getButtonMenuX();
        // The circle centres 10dp below the menu button's reported y. Its radius shrinks from the
        // larger panel side to 0; for example, a 1080x1920 panel goes from 1920 to 0 over 300ms.
        int y = layoutContainer.getButtonMenuY() + DeviceUtils.dpToPx(helper.density, 10);
        Animator anim = ViewAnimationUtils.createCircularReveal(this, x, y, Math.max(getWidth(), getHeight()), 0.0F);
        anim.setDuration(300L);
        anim.addListener(new RevealListener(menu, 2));
        anim.start();
    }

    private void showPicker() {
        // This guard stops a second picker from stacking on a repeated tap.
        if (overlay != null) return;
        overlay = new ThemePickerView(this, helper);
        overlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        addView(overlay);
        // Focus is kept off the list and the menu button, so key navigation stays inside the
        // picker while it covers them.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        scrollView.setFocusable(false);
        menuButton.setFocusable(false);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(175);
        set.setInterpolator(new DecelerateInterpolator());
        // The picker slides up from 30% of the panel's height while fading in. With a height of
        // 2000 it moves from 600 to 0 in 175ms.
        set.playTogether(
                ObjectAnimator.ofFloat(overlay, "translationY", getHeight() * 0.3f, 0.0f),
                ObjectAnimator.ofFloat(overlay, "alpha", 0, 1));
        set.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 1:
                menu.handleBack();
                break;
            case 2: {
                // The new side is the opposite of the current one: °F becomes °C and °C becomes
                // °F. The switch animates over 275ms before the activity is told.
                boolean fahrenheit = !unitsRow.rightSelected;
                unitsRow.select(275L, fahrenheit);
                getActivity().setUseFahrenheit(fahrenheit);
                break;
            }
            case 3:
                showPicker();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // A switch set to the value last sent or received (the service's settings) sends nothing.
        Bundle settings = getActivity().settings;
        // Any id other than 1014 is compared with "use_auto". For example, if "use_not" is already
        // true and the switch becomes checked, nothing is sent. With no settings Bundle, every
        // change is sent.
        if (settings != null && settings.getBoolean(button.getId() == 1014 ? "use_not" : "use_auto") == checked) {
            return;
        }
        if (button.getId() == 1014) {
            getActivity().setUseNotification(checked);
        } else if (button.getId() == 1016) {
            getActivity().setUseAutoLocation(checked);
            // Auto-location changes, and only those, are also flagged on the container.
            layoutContainer.setAutoLocationSwitched(true);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This runs after every size change and is posted so that DelayedAction 5 runs after the
        // current layout pass, not during it.
        post(new DelayedAction(5, this));
    }
}
