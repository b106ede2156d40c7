/*
 * Fills a SettingsPager with one of three two-choice settings picked by kind: 0 reads and writes
 * automatic location ("use_auto"), 1 notifications ("use_not"), and any other value the
 * temperature unit, °C or °F ("use_fh"). populate sets the header text and icon, adds two 75dp
 * rows to optionList and puts a mark drawable on the row matching the stored config value.
 * applySetting moves that mark to the row at the pager's current position and passes the choice to
 * the host activity. advance looks up the parent ConsentPage and starts a page transition, so the
 * page must be a direct child of a ConsentPage for its cast to succeed.
 */
package app.consent.ui;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.weather.card.MenuView;
import util.DeviceUtils;

public final class SettingsPage extends SettingsPager {
    public final int kind;
    /**
     * First and second rows, created in populate. They are null until then, which applySetting
     * checks before touching them.
     */
    public TextView optionOne;
    public TextView optionTwo;
    /**
     * Stored value read in populate; false when the config bundle is null or lacks the key.
     */
    public boolean optionChecked;

    /**
     * kind is fixed for the page's life and selects the branch in every overridden method.
     * super(host) posts the PageBuilder that later calls populate.
     */
    public SettingsPage(MenuView host, int kind) {
        super(host);
        this.kind = kind;
    }

    @Override
    public final void populate() {
        String subtitle, title;
        Drawable icon;
        switch (kind) {
            case 0:
                // Only iconView is null-checked here. subtitleView, titleView and optionList are
                // used directly, so populate relies on PageBuilder having created them.
                if (iconView != null) {
                    iconView.setImageDrawable(helper.getDrawable(2131034218, -1));
                }
                // the first line goes to the subtitle, the rest to the title
                String text = getContext().getString(2131427338);
                // The string must contain a newline: without one, indexOf returns -1 and
                // substring(0, -1) throws. Example: "A\nB\nC" gives subtitle "A" and title "B\nC",
                // since only the first newline splits.
                subtitle = text.substring(0, text.indexOf("\n"));
                title = text.substring(text.indexOf("\n") + 1);
                subtitleView.setText(subtitle);
                titleView.setText(title);
                optionOne = new TextView(getContext());
                // This 10dp left inset is replaced once the mark is placed below, where each row's
                // padding is set again.
                optionOne.setPadding(DeviceUtils.dpToPx(helper.density, 10), 0, 0, 0);
                optionOne.setGravity(Gravity.CENTER_VERTICAL);
                optionOne.setTypeface(host.getActivity().getTypeface());
                helper.setTextSize(optionOne, 20);
                optionOne.setText(getContext().getString(2131427423));
                optionOne.setTextColor(0xfff1f1f1);
                // The 75dp row height must match the 75dp scroll step in SlideListener and the
                // centering padding in PageBuilder.
                optionOne.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 75)));
                optionList.addView(optionOne);

                optionTwo = new TextView(getContext());
                optionTwo.setPadding(DeviceUtils.dpToPx(helper.density, 10), 0, 0, 0);
                optionTwo.setGravity(Gravity.CENTER_VERTICAL);
                optionTwo.setTypeface(host.getActivity().getTypeface());
                helper.setTextSize(optionTwo, 20);
                optionTwo.setText(getContext().getString(2131427414));
                optionTwo.setTextColor(0xfff1f1f1);
                optionTwo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 75)));
                optionList.addView(optionTwo);

                // The mark drawable. Its intrinsic width is also used as left padding on the
                // unmarked row, so both labels start at the same x.
                icon = helper.getDrawable(2131034428, -1);
                optionChecked = false;
                if (config != null) {
                    optionChecked = config.getBoolean("use_auto");
                }
                // For kinds 0 and 1, a true value marks the first row. Example: use_auto true
                // gives optionOne the drawable with no padding, and optionTwo a left padding equal
                // to the drawable's width.
                if (optionChecked) {
                    optionTwo.setPadding(icon.getIntrinsicWidth(), 0, 0, 0);
                    optionOne.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                    optionOne.setPadding(0, 0, 0, 0);
                } else {
                    optionOne.setPadding(icon.getIntrinsicWidth(), 0, 0, 0);
                    optionTwo.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                    optionTwo.setPadding(0, 0, 0, 0);
                }
                break;
            // Same layout and marking as kind 0; only the strings, the icon and the "use_not" key
            // differ.
            case 1:
                if (iconView != null) {
                    iconView.setImageDrawable(helper.getDrawable(2131034220, -1));
                }
                // Joins two strings so the same first-newline split applies. If the first string
                // already holds a newline, the split happens there instead and the rest moves into
                // the title.
                String joined = getContext().getString(2131427410) + "\n" + getContext().getString(2131427430);
                subtitle = joined.substring(0, joined.indexOf("\n"));
                title = joined.substring(joined.indexOf("\n") + 1);
                subtitleView.setText(subtitle);
                titleView.setText(title);
                optionOne = new TextView(getContext());
                optionOne.setPadding(DeviceUtils.dpToPx(helper.density, 10), 0, 0, 0);
                optionOne.setGravity(Gravity.CENTER_VERTICAL);
                optionOne.setTypeface(host.getActivity().getTypeface());
                helper.setTextSize(optionOne, 20);
                optionOne.setText(getContext().getString(2131427423));
                optionOne.setTextColor(0xfff1f1f1);
                optionOne.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 75)));
                optionList.addView(optionOne);

                optionTwo = new TextView(getContext());
                optionTwo.setPadding(DeviceUtils.dpToPx(helper.density, 10), 0, 0, 0);
                optionTwo.setGravity(Gravity.CENTER_VERTICAL);
                optionTwo.setTypeface(host.getActivity().getTypeface());
                helper.setTextSize(optionTwo, 20);
                optionTwo.setText(getContext().getString(2131427414));
                optionTwo.setTextColor(0xfff1f1f1);
                optionTwo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 75)));
                optionList.addView(optionTwo);

                icon = helper.getDrawable(2131034428, -1);
                optionChecked = false;
                if (config != null) {
                    optionChecked = config.getBoolean("use_not");
                }
                if (optionChecked) {
                    optionTwo.setPadding(icon.getIntrinsicWidth(), 0, 0, 0);
                    optionOne.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                    optionOne.setPadding(0, 0, 0, 0);
                } else {
                    optionOne.setPadding(icon.getIntrinsicWidth(), 0, 0, 0);
                    optionTwo.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                    optionTwo.setPadding(0, 0, 0, 0);
                }
                break;
            default:
                if (iconView != null) {
                    iconView.setImageDrawable(helper.getDrawable(2131034221, -1));
                }
                // The units page puts its whole header in the subtitle and leaves the title empty.
                subtitle = getContext().getString(2131427455);
                title = "";
                subtitleView.setText(subtitle);
                titleView.setText(title);
                optionOne = new TextView(getContext());
                optionOne.setPadding(DeviceUtils.dpToPx(helper.density, 10), 0, 0, 0);
                optionOne.setGravity(Gravity.CENTER_VERTICAL);
                optionOne.setTypeface(host.getActivity().getTypeface());
                helper.setTextSize(optionOne, 20);
                // Fixed unit labels: the first row is Celsius, the second Fahrenheit.
                optionOne.setText("°C");
                optionOne.setTextColor(0xfff1f1f1);
                optionOne.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 75)));
                optionList.addView(optionOne);

                optionTwo = new TextView(getContext());
                optionTwo.setPadding(DeviceUtils.dpToPx(helper.density, 10), 0, 0, 0);
                optionTwo.setGravity(Gravity.CENTER_VERTICAL);
                optionTwo.setTypeface(host.getActivity().getTypeface());
                helper.setTextSize(optionTwo, 20);
                optionTwo.setText("°F");
                optionTwo.setTextColor(0xfff1f1f1);
                optionTwo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(helper.density, 75)));
                optionList.addView(optionTwo);

                icon = helper.getDrawable(2131034428, -1);
                optionChecked = false;
                if (config != null) {
                    optionChecked = config.getBoolean("use_fh");
                }
                // Here the mapping flips relative to kinds 0 and 1: use_fh true marks the second
                // row, °F. False, including a missing config, marks °C.
                if (optionChecked) {
                    optionTwo.setPadding(0, 0, 0, 0);
                    optionTwo.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                    optionOne.setPadding(icon.getIntrinsicWidth(), 0, 0, 0);
                } else {
                    optionOne.setPadding(0, 0, 0, 0);
                    optionOne.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                    optionTwo.setPadding(icon.getIntrinsicWidth(), 0, 0, 0);
                }
                break;
        }
    }

    @Override
    public final void onPositionChanged(int currentPos) {
        // No kind reacts to a position change here; the stored choice changes in applySetting.
        switch (kind) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    @Override
    public final void advance() {
        // Each kind reads a different field of the parent ConsentPage and, if it is set, calls its
        // transitionTo with the parent. That fades that page out and slides the parent's views
        // back. A null field makes advance do nothing.
        switch (kind) {
            case 0:
                ConsentPage parent = (ConsentPage) this.getParent();
                if (parent.locationPage != null) {
                    parent.locationPage.transitionTo(parent);
                }
                break;
            case 1:
                ConsentPage parent1 = (ConsentPage) this.getParent();
                if (parent1.notificationPage != null) {
                    parent1.notificationPage.transitionTo(parent1);
                }
                break;
            default:
                ConsentPage parent2 = (ConsentPage) this.getParent();
                if (parent2.unitsPage != null) {
                    parent2.unitsPage.transitionTo(parent2);
                }
                break;
        }
    }

    @Override
    public final boolean applySetting() {
        // position is 1 or 2 after slide. Any other value leaves both marks unchanged and writes
        // nothing, except that kind 0 still flags the container's auto-location switch. The method
        // returns false in every branch.
        switch (kind) {
            case 0:
                if (optionOne != null && optionTwo != null) {
                    Drawable drawable = helper.getDrawable(2131034428, -1);
                    // position 1 marks the first option, position 2 the second
                    switch (position) {
                        case 1: {
                            optionOne.setPadding(0, 0, 0, 0);
                            optionOne.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            optionTwo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            optionTwo.setPadding(drawable.getIntrinsicWidth(), 0, 0, 0);
                            // The activity receives true here and false for position 2, matching
                            // how populate reads use_auto back, where true marks the first row.
                            host.getActivity().setUseAutoLocation(true);
                            break;
                        }
                        case 2: {
                            optionOne.setPadding(drawable.getIntrinsicWidth(), 0, 0, 0);
                            optionOne.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            optionTwo.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            optionTwo.setPadding(0, 0, 0, 0);
                            host.getActivity().setUseAutoLocation(false);
                            break;
                        }
                    }
                    // Set whenever both rows exist, even if position matched neither case.
                    host.getContainer().setAutoLocationSwitched(true);
                }
                break;
            case 1:
                if (optionOne != null && optionTwo != null) {
                    Drawable drawable = helper.getDrawable(2131034428, -1);
                    switch (position) {
                        case 1: {
                            optionOne.setPadding(0, 0, 0, 0);
                            optionOne.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            optionTwo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            optionTwo.setPadding(drawable.getIntrinsicWidth(), 0, 0, 0);
                            host.getActivity().setUseNotification(true);
                            break;
                        }
                        case 2: {
                            optionOne.setPadding(drawable.getIntrinsicWidth(), 0, 0, 0);
                            optionOne.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            optionTwo.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            optionTwo.setPadding(0, 0, 0, 0);
                            host.getActivity().setUseNotification(false);
                            break;
                        }
                    }
                }
                break;
            default:
                if (optionOne != null && optionTwo != null) {
                    Drawable drawable = helper.getDrawable(2131034428, -1);
                    // For units, position 1 is °C, so it writes false to setUseFahrenheit, and
                    // position 2 writes true: the reverse of kinds 0 and 1.
                    switch (position) {
                        case 1: {
                            optionOne.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            optionOne.setPadding(0, 0, 0, 0);
                            // The int overload takes resource ids; 0 for every side clears the
                            // drawables, like the null arguments used in the other kinds.
                            optionTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            optionTwo.setPadding(drawable.getIntrinsicWidth(), 0, 0, 0);
                            host.getActivity().setUseFahrenheit(false);
                            break;
                        }
                        case 2: {
                            optionOne.setPadding(drawable.getIntrinsicWidth(), 0, 0, 0);
                            optionOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                            optionTwo.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                            optionTwo.setPadding(0, 0, 0, 0);
                            host.getActivity().setUseFahrenheit(true);
                            break;
                        }
                    }
                }
                break;
        }

        return false;
    }
}
