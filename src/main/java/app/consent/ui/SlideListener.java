/*
 * Runs the scroll and position update for one SettingsPager.slide call. On start it flags the page
 * as animating and scrolls the list by one 75dp row in the slide's direction. On end it moves
 * position by one, notifies the page and clears the flag.
 */
package app.consent.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ScrollView;

import util.DeviceUtils;

public final class SlideListener extends AnimatorListenerAdapter {
    public final SettingsPager page;
    public final int direction;

    public SlideListener(SettingsPager page, int direction) {
        this.page = page;
        this.direction = direction;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        super.onAnimationEnd(animation);
        if (direction == 1) {
            page.position = page.position + 1;
        } else if(direction == -1) {
            page.position = page.position - 1;
        }
        page.onPositionChanged(page.position);
        page.animating = false;
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
        super.onAnimationStart(animation);
        page.animating = true;
        ((ScrollView) page.optionList.getParent()).smoothScrollBy(0, DeviceUtils.dpToPx(page.helper.density, 75) * direction);
    }
}
