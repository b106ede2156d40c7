/*
 * RestorableAdapter whose item count is the number of active pages in the pager; it reports zero
 * until a pager is assigned.
 */
package app.weather.ui;

import java.util.ArrayList;

import app.weather.card.ScreenLayout;
import core.RestorableAdapter;

public final class SelectedPageCounter extends RestorableAdapter {
	public MainPagerLayout pager;
	
	@Override
	public final int getItemCount(){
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
