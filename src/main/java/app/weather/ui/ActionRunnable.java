/*
 * Runs one MainPagerLayout task picked by its code: 0 shows the overlay, 1 refreshes the time
 * labels and schedules minuteTicker again, and any other code reapplies the indicator's layout
 * params.
 */
package app.weather.ui;

public final class ActionRunnable implements Runnable {

	public final int action;
	public final MainPagerLayout pager;

	public ActionRunnable(final MainPagerLayout pager, final int action){
		this.action = action;
		this.pager = pager;
	}
	
	@Override
	public final void run() {
		switch(action){
			case 0:
				pager.showOverlay(true);
				break;
			case 1:
				pager.refreshTimeLabels();
				// The next tick is queued only while the pager holds a handler; 60000 ms is one
				// minute.
				if (pager.handler != null){
					pager.handler.postDelayed(pager.minuteTicker, 60000);
				}
				break;
			default:
				if (pager.indicator != null){
					pager.indicator.setLayoutParams(pager.createButtonLayoutParams(false));
				}
		}
	}
}
