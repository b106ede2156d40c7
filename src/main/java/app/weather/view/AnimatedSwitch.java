/*
 * Two-label toggle that marks one side as selected. `select` records the side and paints the
 * chosen label white and the other with a fixed dimmer color. It then scales the chosen label up
 * to 1.18 and the other down to 0.82. The scaling happens instantly or as one animation.
 */
package app.weather.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class AnimatedSwitch extends RelativeLayout {
    public TextView leftLabel;
    public TextView rightLabel;
    public boolean rightSelected;

    /**
     * A zero duration sets the final scales immediately. Any other duration runs all four scale
     * animators together on one `AnimatorSet`, from each label's current scale.
     */
    public static void animateScales(TextView active, TextView inactive, long duration) {
        if (duration == 0) {
            active.setScaleX(1.18f);
            active.setScaleY(1.18f);
            inactive.setScaleX(0.82f);
            inactive.setScaleY(0.82f);
        } else {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(duration);
            animatorSet.playTogether(ObjectAnimator.ofFloat(active, "scaleX", 1.18f), ObjectAnimator.ofFloat(active, "scaleY", 1.18f), ObjectAnimator.ofFloat(inactive, "scaleX", 0.82f), ObjectAnimator.ofFloat(inactive, "scaleY", 0.82f));
            animatorSet.start();
        }
    }

    public final void select(long duration, boolean rightSelected) {
        // Both labels must be assigned; if either is null, nothing changes, not even
        // `rightSelected`.
        if (this.rightLabel != null && this.leftLabel != null) {
            this.rightSelected = rightSelected;
            if (rightSelected) {
                this.rightLabel.setTextColor(Color.WHITE);
                this.leftLabel.setTextColor(1979711487);
                animateScales(this.rightLabel, this.leftLabel, duration);
                // The early return keeps the left-selected styling below from overriding the
                // right-selected state.
                return;
            }
            this.rightLabel.setTextColor(1979711487);
            this.leftLabel.setTextColor(Color.WHITE);
            animateScales(this.leftLabel, this.rightLabel, duration);
        }
    }

    public AnimatedSwitch(Context context) {
        super(context);
    }
}
