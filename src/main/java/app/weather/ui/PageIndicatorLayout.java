/*
 * Wraps a RelativeLayout in LayoutHolderBase and adds no behaviour of its own.
 */
package app.weather.ui;

import android.widget.RelativeLayout;

import core.LayoutHolderBase;

public final class PageIndicatorLayout extends LayoutHolderBase<RelativeLayout>{
	public PageIndicatorLayout(RelativeLayout v) {
		super(v);
	}
}
