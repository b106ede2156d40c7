/*
 * Listens for the end of an animation and then posts a task, built from code 11 and this listener,
 * onto the pager's queue; start and repeat events do nothing.
 */
package app.weather.ui;

import android.view.animation.Animation;
import android.widget.RelativeLayout;

public final class AnimationEndListener implements Animation.AnimationListener {

	@Override
	public final void onAnimationEnd(final Animation animation) {
		// Posting defers the work until after this animation callback has returned.
		pager.post(new com.google.android.gms.internal.consent_sdk.PostedTask(11, this));
	}
	@Override
	public final void onAnimationRepeat(final Animation animation) {}
	@Override
	public final void onAnimationStart(final Animation animation) {}

	
	public final MainPagerLayout pager;
	public final RelativeLayout layout;
	public AnimationEndListener(final MainPagerLayout pager, final RelativeLayout layout){
		this.pager = pager;
		this.layout = layout;
	}
}
