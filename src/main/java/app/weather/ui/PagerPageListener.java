package app.weather.ui;

import widget.pager.OnPageChangeListener;

public final class PagerPageListener implements OnPageChangeListener {
	public final MainPagerLayout pager;

	public PagerPageListener(final MainPagerLayout pager){
		this.pager = pager;
	}

	@Override
	public final void onPageSelected(final int position) {
		// The indicator and the header follow the selected page.
		pager.setHeaderState(position);
	}
	@Override
	public final void onPageScrollStateChanged(final int state) {
		// Only the idle (0) and dragging (1) states are forwarded; settling does nothing here.
		switch(state){
			case 0:
				pager.onPageStateChanged(0);
			break;
			case 1:
				pager.onPageStateChanged(1);
			break;
		}
	}
}
