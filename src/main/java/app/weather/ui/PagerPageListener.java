package app.weather.ui;

import widget.pager.OnPageChangeListener;

public final class PagerPageListener implements OnPageChangeListener {
	public final MainPagerLayout pager;

	public PagerPageListener(final MainPagerLayout pager){
		this.pager = pager;
	}

	@Override
	public final void onPageSelected(final int position) {
		// Only positions 0 and 1 are forwarded; selecting any other page does nothing here.
		switch(position){
			case 0:
				pager.onPageStateChanged(0);
			break;
			case 1:
				pager.onPageStateChanged(1);
			break;
		}
	}
	@Override
	public final void onPageScrollStateChanged(final int state) {
		// The indicator is driven by the scroll state, not by the position.
		pager.setPageIndicator(state);
	}
}
