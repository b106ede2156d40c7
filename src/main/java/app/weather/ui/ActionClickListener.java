/*
 * Turns a view click into one MainPagerLayout action, picked by the code given at construction: 0
 * goes back, 1 and 2 move to the previous and next page, 3 and 5 open the menu and show pictures
 * for the clicked view, 4 hides the overlay, and any other code closes the menu.
 */
package app.weather.ui;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {

	public final int action;
	public final MainPagerLayout pager;

	public ActionClickListener(final MainPagerLayout pager, final int action){
		this.action = action;
		this.pager = pager;
	}
	
	@Override
	public final void onClick(View v) {
		switch(action){
			case 0:
				pager.handleBack();
				break;
			case 1:
				pager.previousPage();
				break;
			case 2:
				pager.nextPage();
				break;
			case 3:
				pager.showMenu(true).showPictures(v);
				break;
			case 4:
				pager.showOverlay(false);
				break;
			case 5:
				pager.showMenu(true).showPictures(v);
				break;
			default:
				pager.showMenu(false);
				break;
		}
	}
}
