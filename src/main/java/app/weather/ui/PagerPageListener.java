package app.weather.ui;

import widget.pager.OnPageChangeListener;
import widget.pager.PagerView;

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
		// Only the idle and dragging states are forwarded; settling does nothing here.
		switch(state){
			case PagerView.SCROLL_STATE_IDLE:
				pager.onPageStateChanged(PagerView.SCROLL_STATE_IDLE);
			break;
			case PagerView.SCROLL_STATE_DRAGGING:
				pager.onPageStateChanged(PagerView.SCROLL_STATE_DRAGGING);
			break;
		}
	}
}
