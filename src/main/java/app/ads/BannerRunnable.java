/*
 * Runnable posted by RefreshController with one of two actions: re-run start with the current
 * refresh delay, or bring the current banner on screen. The show action expects showAd to have
 * already added the ad view and set it to its hidden starting state. It then animates the view in,
 * either as a fade or as a slide up from below the container.
 */
package app.ads;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrano.ads.Admob;

public final class BannerRunnable implements Runnable {
    public final RefreshController owner;
    // 0: restart with the current refresh delay; 1: show the ad view
    public final int action;

    /**
     * Action 0 restarts; any other value runs the show branch.
     */
    public BannerRunnable(RefreshController owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.owner.start(this.owner.refreshDelay);
                break;
            default:
                RefreshController owner = this.owner;
                int containerHeight = 0;

                // Nothing happens if hideAd ran before this posted task, or if the ad was cleared
                // meanwhile.
                if (owner.visible && owner.currentAd != null) {
                    if (!owner.animating) {
                        owner.animating = true;
                        // The layout request is made once per controller, because animating stays
                        // set after the first show.
                        owner.requestLayout();
                    }
                    containerHeight = owner.getHeight();
                    // Before the first layout pass the height is 0, so the last known height is
                    // used instead. For example, a measured 150 is stored, and a later 0 falls
                    // back to 150.
                    if (containerHeight <= 0) {
                        containerHeight = owner.lastHeight;
                    } else {
                        owner.lastHeight = containerHeight;
                    }

                    RefreshResult ad = owner.currentAd;
                    // The banner view is resumed through d only while the controller is resumed
                    // and only once, because adEnabled guards it. hideAd and clearAd undo this
                    // with c.
                    if (owner.resumed && !ad.adEnabled) {
                        ad.adEnabled = true;
                        l0.i_2 adView = ((Admob) ad).adView;
                        if (adView != null) {
                            adView.d();
                        }
                    }

                    ObjectAnimator animator;
                    if (owner.showAlpha) {
                        animator = ObjectAnimator.ofFloat(ad, "alpha", ad.getAlpha(), 1.0f);
                        animator.setDuration(300L);
                    } else {
                        float offscreenY;
                        // A slide continues from the current Y when the view is already partly
                        // down, for example after an interrupted hide. Otherwise it starts one
                        // container height below, so 150 animates y from 150 to 0 over 400 ms.
                        if (ad.getY() > 0.0f) {
                            offscreenY = ad.getY();
                        } else {
                            offscreenY = containerHeight;
                        }
                        ad.setY(offscreenY);
                        animator = ObjectAnimator.ofFloat(ad, "y", offscreenY, 0.0f);
                        animator.setDuration(400L);
                    }

                    // Auto-cancel stops any running hide animation on the same property, so show
                    // and hide never fight.
                    animator.setAutoCancel(true);
                    // setInitialState may have left the ad INVISIBLE.
                    ad.setVisibility(View.VISIBLE);
                    animator.start();

                    if (ad.smartBannerEnabled) {
                        Context ctx = owner.getContext();
                        Admob.getAdSize(ctx, ad.getSmartBannerWidth()).a(ctx);
                        containerHeight = ((FrameLayout.LayoutParams) ad.getLayoutParams()).bottomMargin;
                    }
                }
                break;
        }
    }
}
