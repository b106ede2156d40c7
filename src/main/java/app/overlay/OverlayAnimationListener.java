package app.overlay;

import android.view.View;
import android.view.animation.Animation;

import com.google.android.gms.internal.consent_sdk.PostedTask;

/**
 * Listener attached to the overlay's fade-in animation. When the fade ends it
 * posts a follow-up task to the overlay, or clears the animating flag if the
 * overlay is gone.
 */
public final class OverlayAnimationListener implements Animation.AnimationListener {

    public final SettingsHolder owner;

    public OverlayAnimationListener(SettingsHolder owner) {
        this.owner = owner;
    }

    @Override public final void onAnimationEnd(Animation animation) {
        // After fade-in, post the follow-up task
        // If dismiss() ran during the fade, overlay is null here and the flag is cleared.
        // Otherwise animating stays set when the task is posted.
        View overlay = owner.overlay;
        if (overlay != null) {
            overlay.post(new PostedTask(3, owner));
        } else {
            owner.animating = false;
        }
    }
    @Override public final void onAnimationRepeat(Animation animation) {
        // no-op
    }
    @Override public final void onAnimationStart(Animation animation) {
        // no-op
    }
}
