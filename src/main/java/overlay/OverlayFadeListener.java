package overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import app.weather.view.DelayedAction;
import app.weather.view.SearchBarView;

/**
 * Closing the add-location overlay. Kind 1 (target: the SearchBarView) listens to the bar sliding
 * up: it marks add-location as hiding, then fades the overlay out with a kind 2 listener (target:
 * the kind 1 listener), whose end posts DelayedAction 2 to remove the overlay.
 */
public final class OverlayFadeListener extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public OverlayFadeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // Only kind 1 acts at the start; the kind 2 listener acts only at its end.
        if (kind == 1) {
            ((SearchBarView) target).host.setAddLocationInHiding(true);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (kind) {
            case 1:
                SearchBarView bar = (SearchBarView) target;
                // The bar fades out only after its own slide has ended: 150 ms from opaque to
                // transparent.
                ObjectAnimator fade = ObjectAnimator.ofFloat(bar, "alpha", 1.0F, 0.0F);
                fade.setDuration(150L);
                // This listener becomes the kind 2 target, and kind 2 reaches the bar through it.
                fade.addListener(new OverlayFadeListener(2, this));
                fade.start();
                break;
            // Kind 2: the target's target is the bar, so posting on it runs DelayedAction 2 after
            // this callback returns.
            default:
                ((SearchBarView) ((OverlayFadeListener) target).target).post(new DelayedAction(2, this));
                break;
        }
    }
}
