/*
 * Whenever the tint callback fires, posts the same pager task that TintListener posts, built from
 * the stored tint rather than the color argument.
 */
package app.weather.ui;

import android.content.res.ColorStateList;

import tint.TintCallback;

public final class TintPostCallback extends TintCallback {
	public final MainPagerLayout pager;
	public final ColorStateList tint;
	public TintPostCallback(final MainPagerLayout pager, final ColorStateList tint){
		this.pager = pager;
		this.tint = tint;
	}
	
	@Override
	public final void onTintChanged(int color) {
		pager.post(new kotlinx.coroutines.android.d(13, pager, tint, false));
	}
}
