/*
 * Shows the menu's item list once, doing nothing when the list is missing or no longer in a
 * layout, by playing a circular reveal and a short leftward slide together.
 */
package tasks;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.DecelerateInterpolator;

import app.weather.card.MenuView;
import util.DeviceUtils;

/**
 * Posted by MenuView once it has a size: shows the item list with a circular reveal from its
 * top-right corner, the reverse of MenuView.hideMenu.
 */
public final class RevealMenuTask implements Runnable {
    public final int x;
    public final int yDp;
    public final MenuView menu;

    public RevealMenuTask(int x, int yDp, MenuView menu) {
        this.x = x;
        this.yDp = yDp;
        this.menu = menu;
    }

    @Override
    public void run() {
        View list = menu.scrollView;
        if (list == null || list.getParent() == null) return;
        list.setVisibility(View.VISIBLE);
        // The end radius is x times √2, the diagonal of an x-by-x square; x = 300 gives about 424
        // px.
        float radius = (float) Math.sqrt(Math.pow(x, 2.0D) * 2.0D);
        // The centre's x is already in pixels; only its y is converted from dp.
        Animator reveal = ViewAnimationUtils.createCircularReveal(list, x,
                DeviceUtils.dpToPx(menu.getRes().density, yDp), 0.0F, radius);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(list, "translationX", DeviceUtils.dpToPx(menu.getRes().density, 5), 0.0F),
                reveal);
        set.setDuration(200L);
        set.setInterpolator(new DecelerateInterpolator());
        set.start();
    }
}
