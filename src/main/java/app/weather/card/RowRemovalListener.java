/*
 * Runs when a row-removal animation ends on a LocationsPage: each child of the owner's
 * itemContainer from startIndex onward is shifted 70 dp down, the animated view is removed, and a
 * follow-up task is posted on the owner.
 */
package app.weather.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import app.weather.ui2.WeatherItemView;

import util.DeviceUtils;

public final class RowRemovalListener extends AnimatorListenerAdapter {
	public final LocationsPage owner;
	public final com.lanrano.helper.UiHelper resources;
	public final WeatherItemView view;

	public final int startIndex;

	public RowRemovalListener(LocationsPage owner, int startIndex, com.lanrano.helper.UiHelper resources, WeatherItemView view) {
		super();
		this.owner = owner;
		this.startIndex = startIndex;
		this.resources = resources;
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);

		final ViewGroup container = this.owner.itemContainer;
		// If the page has no container, nothing is shifted, removed or posted.
		if (container == null)
			return;


		// The shift happens before removal, so it also covers the view itself when it sits at or
		// after startIndex.
		for (int i = this.startIndex; i < container.getChildCount(); ++i)
			container.getChildAt(i).setTranslationY(DeviceUtils.dpToPx(this.resources.density, 70));

		if (this.view != null)
			container.removeView(this.view);

		this.owner.post(new com.google.android.gms.internal.consent_sdk.PostedTask(14, this));
	}
}
