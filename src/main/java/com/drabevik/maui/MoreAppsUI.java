/*
 * Links the host's RelativeLayout, its IMoreAppsCallback, the MPMoreApps model and one
 * MoreAppsItem. attachMoreAppsView creates the item once, and onResume, onPause, onBackPressed and
 * release are passed on to it. isLive keeps the state so that an item attached later is resumed at
 * once. The package-private methods give MoreAppsItem the layout, context, resources and
 * callbacks, and after release they fall back to null, false or -1. DefaultAnimator fades the view
 * in or out over 150 ms, and Options holds the visual settings with their defaults.
 */
package com.drabevik.maui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lanrano.helper.Res;
import com.lanrano.moreapps.MoreApps;

public class MoreAppsUI
{
	/**
	 * Same values as Android's ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT.
	 */
	public static final int
		MATCH_PARENT = -1,
		WRAP_CONTENT = -2;
	
	//
	
	private MPMoreApps mpMoreApps;
	private RelativeLayout linkedLayout;
	private IMoreAppsCallback callback;
	private MoreAppsItem maItem;
	
	private boolean isLive = false;

	//
	
	public MoreAppsUI(MPMoreApps mpMoreApps, IMoreAppsCallback callback, RelativeLayout linkedLayout)
	{
		this.mpMoreApps = mpMoreApps;
		this.callback = callback;
		this.linkedLayout = linkedLayout;
	}
	
	//
	
	public void attachMoreAppsView(View dock, boolean hasNewApps, Options uiOptions)
	{
		attachMoreAppsView(dock, hasNewApps, uiOptions, new DefaultAnimator());
	}
	
	public void attachMoreAppsView(View dock, boolean hasNewApps, Options uiOptions, IMoreAppsAnimator animator)
	{
		// Only the first attach counts; later calls with another dock, options or animator are
		// ignored.
		if(maItem == null)
		{
			maItem = new MoreAppsItem(dock, this, hasNewApps, uiOptions, animator);
			
			if(isLive)
				maItem.onResume();
		}
	}

	//
	
	public RelativeLayout getLinkedLayout(){
		return linkedLayout;
	}
	
	public Options getUiOptions()
	{
		Options res = null;
		
		if(maItem != null)
			res = maItem.getUiOptions();
		
		return res;
	}
	
	/**
	 * Sets only the item's flag; onHasNewAppsChange is not fired.
	 */
	public void setHasNewApps(boolean hasNewApps)
	{
		if(maItem != null)
			maItem.setHasNewApps(hasNewApps);
	}
	
	//
	
	void onHasNewAppsChange(boolean hasNewApps)
	{
		if(callback != null)
			callback.onHasNewAppsChange(hasNewApps);
	}
	
	void onMainButtonClick()
	{
		if(callback != null)
			callback.onMainButtonClick();
	}
	
	//

	Res getRes()
	{
		Res res = null;
		
		if(callback != null)
			res = callback.getRes();
		
		return res;
	}
	
	void onTitleClick()
	{
		if(callback != null)
			callback.onTitleClick();
	}
	
	void onRightActionClick()
	{
		if(callback != null)
			callback.onRightActionClick();
	}
	
	public boolean onMoreAppsViewAdded()
	{
		boolean res = false;

		if(mpMoreApps != null)
			res = mpMoreApps.onMoreAppsViewAdded();

		return res;
	}

	//
	
	public boolean isInAnimation()
	{
		boolean res = false;
		
		if(maItem != null)
			res = maItem.isInAnimation();
		
		return res;
	}

	public void closeWaitScreen()
	{
		if(maItem != null)
			maItem.closeWaitScreen();
	}
	
	public boolean canPerformAnimation()
	{
		// With no callback, for example after release, animation is allowed.
		return callback != null ? callback.allowMoreAppsAnimationStart() : true;
	}
	
	//
	public void onResume()
	{
		isLive = true;
		
		if(maItem != null)
			maItem.onResume();
	}
	
	public void onPause()
	{
		if(maItem != null)
			maItem.onPause();
		
		isLive = false;
	}
	
	public void release()
	{
		callback = null;
		linkedLayout = null;
		
		mpMoreApps = null;
		
		if(maItem != null)
		{
			maItem.release();
			maItem = null;
		}
	}
	
	//
	
	public Context getContext()
	{
		Context res = null;
		
		if(mpMoreApps != null)
			res = mpMoreApps.getContext();
		
		return res;
	}
	
	/**
	 * The result tells whether the runnable was queued; DefaultAnimator returns it as whether an
	 * animation started.
	 */
	public boolean postToLayout(Runnable action)
	{
		if(linkedLayout != null)
		{
			linkedLayout.post(action);
			return true;
		}else{
			return false;
		}
	}
	
	//
	
	int addView(View child)
	{
		// The view is added before the ads check, so it is in the layout even when a wait screen
		// follows.
		int res = -1;

		if(linkedLayout != null)
			linkedLayout.addView(child);
		else
			return res;

		// 1 when MPMoreApps started ads initialization (for example a first run), else 0.
		res = onMoreAppsViewAdded() ? 1 : 0;

		return res;
	}
	
	public void removeView(View child)
	{
		if(linkedLayout != null)
			linkedLayout.removeView(child);
	}
	
	//
	
	public boolean onBackPressed()
	{
		// True means the item used the back press, including while it is animating.
		if(maItem != null)
			return maItem.onBackPressed();
		
		return false;
	}
	
	//
	
	public MoreApps getMoreApps()
	{
		MoreApps res = null;
		
		if(mpMoreApps != null)
			res = mpMoreApps.getMoreApps();
		
		return res;
	}
	
	public MPMoreApps.IMoreAppsInfoProvider getMoreAppsInfoProvider()
	{
		MPMoreApps.IMoreAppsInfoProvider res = null;
		
		if(mpMoreApps != null)
			res = mpMoreApps.getMoreAppsCallback();
		
		return res;
	}

	public ScrollView getContentScrollView()
	{
		return maItem != null ? maItem.getContentScrollView() : null;
	}
	
	//
	
	public interface IMoreAppsCallback
	{
		boolean allowMoreAppsAnimationStart();
		
		Res getRes();
		
		void onMainButtonClick();
		void onTitleClick();
		void onRightActionClick();
		void onHasNewAppsChange(boolean hasNewApps);
	}

	//
	
	public interface IMoreAppsAnimator
	{
		/**
		 * Applied to each new view before it is added to the layout.
		 */
		RelativeLayout.LayoutParams getMALayoutParams();
		/**
		 * Returning true promises that maItem.onAnimationEndListener(isFinishing) will be called
		 * later. Otherwise the item stays in animation, so it ignores new animations and keeps
		 * using back presses.
		 */
		boolean animateMA(View targetView, MoreAppsView maView, MoreAppsItem maItem, MoreAppsUI maUI, boolean isFinishing);
	}
	
	//
	
	public static class DefaultAnimator implements IMoreAppsAnimator
	{

		@Override
		public RelativeLayout.LayoutParams getMALayoutParams()
		{
			return new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
		}
		
		@Override
		public boolean animateMA(View targetView, final MoreAppsView maView, final MoreAppsItem maItem, MoreAppsUI maUI, final boolean isFinishing)
		{
			// The animation is set first, and the start is posted so it runs only after addView
			// has returned and the view is in the layout.
			final Animation animation = getCustomAnimation(maItem, isFinishing);
			maView.setAnimation(animation);
			return maUI.postToLayout(new Runnable(){ @Override public void run(){ maView.startAnimation(animation); } });
		}
		
		protected Animation getCustomAnimation(final MoreAppsItem ma, final boolean isFinishing)
		{
			// Closing fades alpha from 1 to 0, opening from 0 to 1.
			Animation animation = new AlphaAnimation(isFinishing ? 1.0f : 0.0f, isFinishing ? 0.0f : 1.0f);
			animation.setDuration(150);
			animation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation)
				{	}
	
				@Override
				public void onAnimationRepeat(Animation animation)
				{	}
	
				@Override
				public void onAnimationEnd(Animation animation)
				{
					// Hands the end back to the item, which closes or resumes the view.
					ma.onAnimationEndListener(isFinishing);
				}
			});
			
			return animation;
		}
		
	}
	
	//
	
	public static class Options
	{
		public int defaultMargin = 15;
		/**
		 * Colors are packed ARGB ints: 0xFF202020 is fully opaque with red, green and blue each
		 * 0x20.
		 */
		public int bgrColor = 0xFF202020;
		public int contentBgrColor = 0;
		public boolean contentFillViewport = false;

		//title options
		public String titleText = null;
		public Typeface titleTypeface = null;
		public int
			titleIcon = 0,
			titleBgrColor = 0xFF242831,
			titleBgrPressedColor = 0,
			titleBgrFocusedColor = 0,
			titleTextColor = 0xFFFFFFFF,
			titleTextCompoundPadding = 7,
			titleTextSize = 16,
			titlePaddingTop = -1,
			titlePaddingBottom = -1;

		//item options
		public int[]
			itemIconBackground = new int[] {0xFF121212, 0xFF121212};
		public int
			itemTitleSize = 15,
			itemTitleColor = 0xFFFEFEFE,
			itemTextSize = 13,
			itemTextColor = 0xFFFEFEFE,
			itemVerticalMargin = 30,
			itemHorizontalMargin = 16,
			itemSeparatorColor = 0xFF424242;
		public Typeface
			itemTextTypeface = null,
			itemTitleTypeface = null;

		//item button options
		public int
			itemSelectorDrawableColor = 0xFF2A2A2A,
			itemTextMarginLeft = 15,
			itemBtnTextSize = 13,
			itemBtnTextColor = 0xFFF5F5F5,
			itemBtnCornerRadius = 20,
			itemBtnInset = 0;
		public int[]
			itemBtnStoreGradient = {0xFF212121, 0xFF000000},
			itemBtnInstalledGradient = {0xFF212121, 0xFF000000};
		public Typeface itemBtnTypeface = null;

		//material design options
		public boolean useMaterial = false;
		public int itemRowHorizontalMargin = 0;
		public Drawable titleRightActionDrawable;
		public int materialTitleHeight = 48;
		public int materialTitleTextLeftMargin = 72;
		public int materialTitleIconSize = 62;
		public int materialTitleIconLeftMargin = 16;
		public int titleIconLeftPadding = -1;
		public int titleIconRightPadding = -1;
		public String
				moreAppsTextFree,
				moreAppsTextBuy,
				moreAppsTextOpen,
				moreAppsTextError;
		public int itemBtnInstalledTextColor = 0;
		public int itemBtnTextPadding = -1;
		public boolean isAlignButtons = false;
	}
}
