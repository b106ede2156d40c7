/*
 * Base for a full-size two-panel settings page. The constructor splits the view into a left header
 * panel and a right option panel, then posts a PageBuilder that creates the header views and
 * option list and calls the subclass's populate. slide moves the selection one 75dp row at a time
 * by blinking the centred band while SlideListener scrolls and updates position. transitionTo
 * animates this page out while returning a ConsentPage's views to place. Subclasses supply
 * populate, onPositionChanged, advance and applySetting.
 */
package app.consent.ui;

import app.weather.view.TypedAnimatorListener;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import app.weather.card.MenuView;
import util.DeviceUtils;

public abstract class SettingsPager extends RelativeLayout {
    public final MenuView host;
    public final com.lanrano.helper.UiHelper helper;
    /**
     * Taken from the host's container and may be null; SettingsPage then treats every setting as
     * false.
     */
    public final Bundle config;
    public final Stack history;
    public boolean ready = true;
    public final RelativeLayout leftPanel;
    public final RelativeLayout rightPanel;
    public ImageView iconView;
    public TextView titleView;
    public TextView subtitleView;
    public LinearLayout optionList;
    /**
     * One-based index of the row in the vertical centre. slide keeps it between 1 and the number
     * of rows, and SlideListener changes it.
     */
    public int position = 1;
    /**
     * True from a slide animation's start to its end, set by SlideListener.
     */
    public boolean animating;
    public View pulseView;

    public SettingsPager(MenuView host) {
        super(host.getContext());
        this.host = host;
        helper = host.getRes();
        config = host.getContainer().getConfig();
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LinearLayout mainView = new LinearLayout(getContext());
        mainView.setOrientation(LinearLayout.HORIZONTAL);
        mainView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mainView);
        leftPanel = new RelativeLayout(getContext());
        leftPanel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.7F));
        mainView.addView(leftPanel);
        leftPanel.setBackgroundColor(0xff101518);
        rightPanel = new RelativeLayout(getContext());
        rightPanel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1F));
        mainView.addView(rightPanel);
        rightPanel.setBackgroundColor(0xff111111);
        // Posted rather than run here, so building happens after the constructor returns; history
        // is assigned before the builder runs.
        post(new PageBuilder(this, 0));
        history = host.getStack();
    }

    public abstract void populate();

    public final void slide(final int direction) {
        // Example: with two rows and position 2, slide(1) returns at once, and with position 1 so
        // does slide(-1). Directions other than ±1 pass this check, but SlideListener leaves
        // position unchanged for them.
        if ((position <= 1 && direction == -1) || (position >= optionList.getChildCount() && direction == 1)) {
            return;
        }
        // The band fades out and back in over 250ms while the listener scrolls the list by one
        // row.
        final ObjectAnimator blink = ObjectAnimator.ofFloat(pulseView, "alpha", 1.0F, 0.0F, 1.0F);
        blink.setDuration(250);
        blink.addListener(new SlideListener(this, direction));
        blink.start();
    }

    public abstract void onPositionChanged(final int pos);

    public final void transitionTo(final ConsentPage parent) {
        final List<Animator> animators = new ArrayList<Animator>();
        final float dp30 = DeviceUtils.dpToPx(helper.density, 30);
        animators.add(ObjectAnimator.ofFloat(iconView, "translationX", dp30));
        animators.add(ObjectAnimator.ofFloat(iconView, "alpha", 0.0F));
        animators.add(ObjectAnimator.ofFloat(subtitleView, "translationX", dp30));
        animators.add(ObjectAnimator.ofFloat(subtitleView, "alpha", 0.0F));
        animators.add(ObjectAnimator.ofFloat(titleView, "translationX", dp30));
        animators.add(ObjectAnimator.ofFloat(titleView, "alpha", 0.0F));
        animators.add(ObjectAnimator.ofFloat(optionList, "translationX", dp30));
        animators.add(ObjectAnimator.ofFloat(optionList, "alpha", 0.0F));
        // The set's 400ms duration applies to every child, so this 200ms fade also runs for 400ms.
        animators.add(ObjectAnimator.ofFloat(this, "alpha", 1.0F, 0.0F).setDuration(200));
        animators.add(ObjectAnimator.ofFloat(parent.titleView, "translationX", 0.0F));
        animators.add(ObjectAnimator.ofFloat(parent.subtitleView, "translationX", 0.0F));
        animators.add(ObjectAnimator.ofFloat(parent.iconView, "translationX", 0.0F));
        animators.add(ObjectAnimator.ofFloat(parent.optionList, "translationX", 0.0F));
        AnimatorSet set = new AnimatorSet();
        set.setDuration(400);
        set.playTogether(animators);
        set.addListener(new TypedAnimatorListener(3, this, parent));
        set.start();
    }

    public abstract void advance();

    public abstract boolean applySetting();
}
