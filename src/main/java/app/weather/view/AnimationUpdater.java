/*
 * Routes ValueAnimator ticks to a target chosen by the kind code given at construction. Kinds 0
 * and 1 write the animated angle into a TemperatureGaugeView; any other kind fades the two layers
 * of a FadeHolder together.
 */
package app.weather.view;

import android.animation.ValueAnimator;

import core.FadeHolder;

public final class AnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public AnimationUpdater(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Kinds 0 and 1 share the same code because both animators drive the one spinAngle field
        // that the gauge's onDraw reads.
        switch (kind) {
            case 0:
                ((TemperatureGaugeView) target).spinAngle = (Float) animation.getAnimatedValue();
                ((TemperatureGaugeView) target).invalidate();
                break;
            case 1:
                ((TemperatureGaugeView) target).spinAngle = (Float) animation.getAnimatedValue();
                ((TemperatureGaugeView) target).invalidate();
                break;
            default:
                float animatedFraction = (Float) animation.getAnimatedValue();
                // The value is read as a fraction in 0..1 and scaled to an alpha; the cast
                // truncates, so 0.5 gives 127, not 128.
                int alpha = (int) (animatedFraction * 255);
                FadeHolder holder = (FadeHolder) target;
                holder.firstLayer.setAlpha(alpha);
                holder.secondLayer.setAlpha(alpha);
                holder.hostView.invalidate();
                break;
        }
    }
}
