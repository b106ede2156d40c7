package app.weather.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.weather.ui.MainPagerLayout;

/**
 * Kind 7: the thermometer tip has faded in over the main screen, whose card animations stop
 * until the tip is gone (TypedAnimatorListener kind 1 starts them again).
 */
public final class OverlayAnimationListener extends AnimatorListenerAdapter {
    public final int kind;
    public final MainPagerLayout host;

    public OverlayAnimationListener(int kind, MainPagerLayout host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Other kinds end without effect; kind 7 stops the card animations under the tip.
        if (kind == 7) {
            host.setPagesAnimating(false);
        }
    }
}
