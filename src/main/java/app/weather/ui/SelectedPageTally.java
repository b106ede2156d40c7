/*
 * PagerAdapter whose page count is the number of active pages in the pager, or zero while no pager
 * is assigned.
 */
package app.weather.ui;

import java.util.ArrayList;

import app.weather.card.ScreenLayout;
import widget.pager.PagerAdapter;

public final class SelectedPageTally extends PagerAdapter {
	public MainPagerLayout pager;

	@Override
	public final int getCount() {
		if (pager == null){
			return 0;
		}
		ArrayList<ScreenLayout> pages = pager.getPages();
		int count = 0;
		for (ScreenLayout page : pages){
			if (page.active){
				count++;
			}
		}
		return count;
	}
	
}
