/*
 * Draws a row of dots, one for each active page, each sized to its drawable and placed by a left
 * margin. Dots other than the selected one are drawn at about half opacity. Each call rebuilds the
 * row from scratch, and the bar ends up empty when there are fewer than two dots.
 */
package app.weather.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import com.lanrano.helper.UiHelper;

import app.weather.card.ScreenLayout;
import util.DeviceUtils;

public final class PageIndicatorBar extends RelativeLayout {
	public PageIndicatorBar(Context context) {
		super(context);
	}
	
	/**
	 * An index among the active pages only, since i counts only the dots that were drawn.
	 */
	public int selectedIndex;
	public final void bindPages(MainPagerLayout pager, final int selectedIndex){
		removeAllViews();
		this.selectedIndex = selectedIndex;
		
		int padding = DeviceUtils.dpToPx(DeviceUtils.density, 5);
		
		ArrayList<ScreenLayout> pages = pager.getPages();
		Context context = getContext();
		int i = 0;
		int margin = 0;
		int id = 363434;
		for (ScreenLayout page : pages){
			if (page.active){
				View dot = new View(context);
				UiHelper.setBackground(dot, page.getPageIndicator());
				dot.setId(id+i);
				Drawable background = dot.getBackground();
				int width = background.getIntrinsicWidth();
				int height = background.getIntrinsicHeight();
				LayoutParams params = new LayoutParams(width, height);
				// A dot's left margin is the previous dot's margin plus its width plus the
				// padding; with 10 px dots and 5 px padding, the dots start at 0, 15 and 30.
				if (i > 0){
					params.leftMargin = margin+padding;
				}
				dot.setLayoutParams(params);
				if (selectedIndex != i){
					// 127 out of 255 roughly halves the opacity of dots that are not selected.
					background.setAlpha(127);
				}
				addView(dot);
				margin = params.leftMargin+width;
				i++;
			}
		}
		
		// With one or no active page there is nothing to indicate, so any dot drawn is removed.
		if (i <= 1){
			removeAllViews();
		}
	}
}
