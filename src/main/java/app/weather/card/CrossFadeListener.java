/*
 * Cross-fades two views of a CurrentWeatherCard around an animation it listens to, keeping the
 * card's busy flag set from the animation's start to its end.
 */
package app.weather.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import com.google.android.gms.internal.consent_sdk.PostedTask;

public final class CrossFadeListener extends AnimatorListenerAdapter {

	public final View showView;
	public final CurrentWeatherCard owner;
	public final View hideView;

	public CrossFadeListener(CurrentWeatherCard currentWeatherCard, View showView, View hideView) {
		owner = currentWeatherCard;
		this.showView = showView;
		this.hideView = hideView;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		// Cleared before the follow-up task is posted, so that task runs only after the card is no
		// longer busy.
		owner.busy = false;
		// hideView may be null; then only the flag and the posted task apply.
		if (hideView != null) {
			hideView.setVisibility(View.GONE);
		}
		owner.post(new PostedTask(16, this));
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		owner.busy = true;
		// Made visible before its own 200 ms fade from alpha 0 to 1, which runs alongside the
		// animation being listened to.
		showView.setVisibility(View.VISIBLE);
		ObjectAnimator anim = ObjectAnimator.ofFloat(showView, "alpha", 0f, 1f);
		anim.setDuration(200);
		anim.start();
	}
}
