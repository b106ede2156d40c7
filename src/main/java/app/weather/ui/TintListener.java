/*
 * On every scroll-state change of the pager, posts a task built from code 13, the pager, the
 * stored tint and false to run later on the pager's queue; page selection does nothing.
 */
package app.weather.ui;

import android.content.res.ColorStateList;

import widget.pager.OnPageChangeListener;

public final class TintListener implements OnPageChangeListener {
	public final ColorStateList tint;
	public final MainPagerLayout pager;
	public TintListener(final MainPagerLayout pager, final ColorStateList tint){
		this.pager = pager;
		this.tint = tint;
	}
	

	@Override
	public final void onPageScrollStateChanged(int state) {
		pager.post(new kotlinx.coroutines.android.d(13, pager, tint, false));
	}
	@Override
	public final void onPageSelected(int position) {}
}
