/*
 * Reacts to window insets applied to a view: code 0 recomputes the menu's insets, and any other
 * code reapplies the indicator's layout params. The insets are returned as received, so they are
 * not consumed here.
 */
package app.weather.ui;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsListener implements View.OnApplyWindowInsetsListener {

	public final int action;
	public final MainPagerLayout pager;

	public InsetsListener(final MainPagerLayout pager, final int action){
		this.action = action;
		this.pager = pager;
	}
	
	@Override
	public final WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
		switch(action){
			case 0:
				pager.updateMenuInsets(false);
				break;
			default:
				if (pager.indicator != null){
					pager.indicator.setLayoutParams(pager.createButtonLayoutParams(false));
				}
		}
		return insets;
	}
}
