/*
 * Opens a MoreAppsView in the MoreAppsUI layout when the dock view is clicked, and drives its show
 * and hide animations and its lifecycle. A click builds the view, adds it through the builder, may
 * show a wait screen, and starts the opening animation; back first removes a wait screen, else
 * starts closing. The animator reports its end through onAnimationEndListener, which posts
 * onMoreAppsViewAnimaitonFinished to the view: closing removes and destroys the view, opening
 * resumes it if live. isInAnimation blocks new animations while one runs.
 */
package com.drabevik.maui;

import android.view.View;
import android.widget.ScrollView;

public class MoreAppsItem implements View.OnClickListener
{
	private MoreAppsUI builder;
	private MoreAppsView view;

	private final MoreAppsUI.Options uiOptions;
	private final MoreAppsUI.IMoreAppsAnimator animator;
	
	private boolean
		hasNewApps = false,
		isInAnimation = false,
		isLive = false;
	
	//
	
	public MoreAppsItem(View dock, MoreAppsUI builder, boolean hasNewApps, MoreAppsUI.Options uiOptions, MoreAppsUI.IMoreAppsAnimator animator)
	{
		this.builder = builder;
		this.hasNewApps = hasNewApps;
		this.uiOptions = uiOptions;
		this.animator = animator;
		dock.setOnClickListener(this);
	}
	
	//
	
	@Override public void onClick(View v)
	{
		// Clicks while a view exists do nothing, and the builder may refuse through
		// canPerformAnimation.
		if(view == null && builder != null && builder.canPerformAnimation())
		{
			view = new MoreAppsView(builder.getContext(), builder, uiOptions);
			view.setLayoutParams(animator.getMALayoutParams());
			view.buildInterface();
			
			// -1 means no layout, so the view was not added and is dropped; 1 means ads
			// initialization started, so a wait screen covers the content; 0 shows it directly.
			int res = builder.addView(view);
			
			if(res != -1)
			{
				if(res == 1)
					view.addWaitScreen();
				
				builder.onMainButtonClick();
				
				onStartAnimation(v, false);
			}else{
				view = null;
			}
		}
	}
	
	//
	
	public void onStartAnimation(View source, boolean isFinishing)
	{
		if(!isInAnimation && view != null && builder != null)
		{
			// Closing clears the new-apps flag once and notifies both the UI callback and the
			// provider.
			if(isFinishing && hasNewApps)
			{
				hasNewApps = false;
				builder.onHasNewAppsChange(false);
				MPMoreApps.IMoreAppsInfoProvider moreAppsCallback = builder.getMoreAppsInfoProvider();
				if(moreAppsCallback != null)
					moreAppsCallback.onMANewEntrySeenByUser();
			}
			
			view.onBeforeAnimation();
			
			isInAnimation = animator.animateMA(source, view, this, builder, isFinishing);
			
			// If the animator could not start, the view is closed at once instead of staying half
			// shown.
			if(!isInAnimation)
				closeMoreAppsView();
		}
	}
	
	public void onAnimationEndListener(final boolean isFinishing)
	{
		// The finish handling runs later from the view's queue, not inside the animation callback.
		if(view != null)
			view.post(new Runnable(){ @Override public void run(){ onMoreAppsViewAnimaitonFinished(isFinishing); } });
		else isInAnimation = false;
	}
	
	private void closeMoreAppsView()
	{
		if(view != null)
		{
			if(builder != null)
				builder.removeView(view);
			
			if(view.isLive())
				view.onPause();
			
			view.onDestroy();
			view = null;
		}
	}
	
	void onMoreAppsViewAnimaitonFinished(boolean isFinishing)
	{
		if(isInAnimation)
		{
			if(isFinishing)
				closeMoreAppsView();
			else{
				view.onAfterAnimation();
				
				// Resumes only while the host is live; otherwise onResume does it later.
				if(isLive)
					view.onResume();
			}
			
			isInAnimation = false;
		}
	}
	
	//
	
	public void onResume()
	{
		isLive = true;
		
		if(view != null && !view.isLive())
			view.onResume();
	}
	
	public void onPause()
	{
		if(view != null && view.isLive())
			view.onPause();
		
		isLive = false;
	}
	
	//
	
	public boolean onBackPressed()
	{
		if(isInAnimation)
			return true;
		else if(view != null)
		{
			// Back first dismisses a wait screen; only if none was showing does closing start.
			if(!view.removeWaitScreen())
				onStartAnimation(null, true);
			
			return true;
		}
		
		return false;
	}
	
	public ScrollView getContentScrollView()
	{
		return view != null ? view.getContentScrollView() : null;
	}
	
	public boolean isInAnimation()
	{
		return isInAnimation;
	}
	
	//
	
	public void release()
	{
		closeMoreAppsView();
		// A queued animation-end runnable then finds no animation and does nothing.
		isInAnimation = false;
		builder = null;
	}
	
	//
	
	public void setHasNewApps(boolean hasNewApps)
	{
		this.hasNewApps = hasNewApps;
	}
	
	public MoreAppsUI.Options getUiOptions(){
		return uiOptions;
	}

	public void closeWaitScreen()
	{
		if(view != null)
			view.removeWaitScreen();
	}
}
