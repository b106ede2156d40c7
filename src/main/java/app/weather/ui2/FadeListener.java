/*
 * Animator listener for a weather row, where the action code picks what happens at the start or
 * end of an animation. Actions 0 and 3 swap the icon to its main or alternate drawable when the
 * animation ends, then fade it in from 0.2 to full alpha over 350 ms. Action 4 shows the message
 * view at the start and action 1 hides it at the end. Actions 2 and 5 reveal the title and later
 * settle it, and both clear the row's shared textShown flag.
 */
package app.weather.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

public final class FadeListener extends AnimatorListenerAdapter {
    public final int action;
    public final WeatherRowView owner;
    
    public FadeListener(WeatherRowView owner, int action) {
        this.action = action;
        this.owner = owner;
    }
    
    @Override
    public void onAnimationStart(Animator animation) {
        switch (action) {
            case 2:
                super.onAnimationStart(animation);
                if (owner.titleView != null) {
                    owner.titleView.setVisibility(View.VISIBLE);
                }
                // showText sets textShown back to true whenever it makes the title visible, which
                // case 5 checks later.
                owner.textShown = false;
                break;
            case 4:
                if (owner.messageView != null) {
                    owner.messageView.setVisibility(View.VISIBLE);
                }
                break;
            default:
                super.onAnimationStart(animation);
                break;
        }
    }
    
    @Override
    public void onAnimationEnd(Animator animation) {
        switch (action) {
            case 0:
                super.onAnimationEnd(animation);
                if (owner.iconDrawable != null && owner.iconView != null) {
                    owner.iconView.setImageDrawable(owner.iconDrawable);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(owner.iconView, "alpha", 
                            0.2f, 1f);
                    anim.setDuration(350);
                    anim.start();
                }
                break;
            case 1:
                super.onAnimationEnd(animation);
                if (owner.messageView != null) {
                    owner.messageView.setVisibility(View.GONE);
                }
                break;
            // Action 2 and unknown codes add nothing at the end.
            case 2:
            default:
                super.onAnimationEnd(animation);
                break;
            case 3:
                super.onAnimationEnd(animation);
                if (owner.iconView != null && owner.altIconDrawable != null) {
                    owner.iconView.setImageDrawable(owner.altIconDrawable);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(owner.iconView, "alpha",
                            0.2f, 1f);
                    anim.setDuration(350);
                    anim.start();
                }
                break;
            case 5:
                super.onAnimationEnd(animation);
                if (owner.titleView != null) {
                    // True here means showText ran during the animation, so the title is put back
                    // in place at full opacity instead of hidden.
                    if (owner.textShown) {
                        owner.titleView.setTranslationY(0f);
                        owner.titleView.setAlpha(1f);
                    } else {
                        owner.titleView.setVisibility(View.GONE);
                    }
                }
                owner.textShown = false;
                break;
        }
    }
}
