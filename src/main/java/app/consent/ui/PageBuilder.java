/*
 * Builds the widgets of a SettingsPager once it runs from the page's message queue, then hands off
 * to the page's populate to fill them in. With kind 0 it puts an icon, a title and a subtitle in
 * the left panel, and in the right panel a 75dp band behind a ScrollView holding the vertical
 * option list. Any other kind only sets the page's ready flag. The views it stores on the page are
 * the ones populate, slide and transitionTo later use, so run has to finish before any of those
 * are called.
 */
package app.consent.ui;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import util.DeviceUtils;

public final class PageBuilder implements Runnable {
    public final SettingsPager page;
    public final int kind;

    public PageBuilder(SettingsPager page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
        ViewGroup leftPanel = page.leftPanel;
        RelativeLayout.LayoutParams lp;

        page.iconView = new ImageView(page.getContext());
        // The id lets titleView and subtitleView be placed to its left through LEFT_OF rules. The
        // title's id is used the same way by the subtitle's ABOVE rule.
        page.iconView.setId(782);
        page.iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        page.iconView.setImageDrawable(page.helper.getDrawable(2131296257, -1));
        // A 150dp square pinned to the right edge and centred vertically, so the right-aligned
        // headings line up against it.
        lp = new RelativeLayout.LayoutParams(DeviceUtils.dpToPx(page.helper.density, 150), DeviceUtils.dpToPx(page.helper.density, 150));
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.rightMargin = DeviceUtils.dpToPx(page.helper.density, 5);
        page.iconView.setLayoutParams(lp);
        leftPanel.addView(page.iconView);

        page.titleView = new TextView(page.getContext());
        page.titleView.setGravity(Gravity.RIGHT);
        page.titleView.setId(23234);
        page.titleView.setTextColor(0xfff1f1f1);
        page.titleView.setTypeface(page.host.getActivity().getTitleTypeface());
        page.helper.setTextSize(page.titleView, 26);
        // Placeholder text: populate overwrites both the title and the subtitle in every kind.
        page.titleView.setText("Settings");
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.LEFT_OF, page.iconView.getId());
        lp.rightMargin = DeviceUtils.dpToPx(page.helper.density, 5);
        page.titleView.setLayoutParams(lp);
        leftPanel.addView(page.titleView);

        page.subtitleView = new TextView(page.getContext());
        page.subtitleView.setGravity(Gravity.RIGHT);
        page.subtitleView.setTextColor(0xff888a8c);
        page.subtitleView.setTypeface(page.host.getActivity().getTitleTypeface());
        page.helper.setTextSize(page.subtitleView, 22);
        page.subtitleView.setText("Settings");
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Stacked just above the vertically centred title, with a 10dp top margin.
        lp.addRule(RelativeLayout.ABOVE, page.titleView.getId());
        lp.addRule(RelativeLayout.LEFT_OF, page.iconView.getId());
        lp.rightMargin = DeviceUtils.dpToPx(page.helper.density, 5);
        lp.topMargin = DeviceUtils.dpToPx(page.helper.density, 10);
        page.subtitleView.setLayoutParams(lp);
        leftPanel.addView(page.subtitleView);

        ViewGroup rightPanel = page.rightPanel;
        // A 75dp strip centred in the right panel. It is added before the ScrollView, so it is
        // drawn beneath the rows and marks the one in the middle; slide blinks its alpha.
        page.pulseView = new View(page.getContext());
        com.lanrano.helper.UiHelper.setBackground(page.pulseView, new ColorDrawable(0xff1d1d1d));
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceUtils.dpToPx(page.helper.density, 75));
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        page.pulseView.setLayoutParams(lp);
        rightPanel.addView(page.pulseView);

        ScrollView scrollView = new ScrollView(page.getContext());
        scrollView.setFocusable(false);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        rightPanel.addView(scrollView);

        page.optionList = new LinearLayout(page.getContext());
        page.optionList.setOrientation(LinearLayout.VERTICAL);

        // pad so that the first and last option can be scrolled to the vertical center
        int padding = page.getHeight();
        // Example: a 600px page where 75dp is 150px gives 300 - 75 = 225px above and below. Row
        // one then spans 225 to 375, and its centre, 300, lines up with the band.
        padding = padding / 2 - DeviceUtils.dpToPx(page.helper.density, 75) / 2;
        page.optionList.setPadding(0, padding, 0, padding);
        page.optionList.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        scrollView.addView(page.optionList);

        // Runs last because populate adds its rows to optionList and sets text on the header views
        // created above.
        page.populate();
                break;
            default:
                page.ready = true;
                break;
        }

    }
}
