/*
 * Lazily builds one MoreApps instance from values the IMoreAppsInfoProvider supplies, and passes
 * its new-entry notices on to that provider. initMoreApps must run first, because creation needs a
 * non-null provider and context; release clears both and releases the instance. A last-ads-shown
 * time kept in SharedPreferences lets onMoreAppsViewAdded ask the provider to initialize ads only
 * after ADS_TIMEOUT has passed. MoreAppsUI, made by buildUI, reaches the context and provider
 * through the package-private getters.
 */
package com.drabevik.maui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RelativeLayout;

import com.lanrano.helper.Prefs;
import com.lanrano.moreapps.MAEntry;
import com.lanrano.moreapps.MoreApps;

import java.util.ArrayList;

public class MPMoreApps implements MoreApps.MANewEntryCB
{
	/**
	 * 1000 * 60 * 30 = 1,800,000 ms, which is 30 minutes.
	 */
	public static final int ADS_TIMEOUT = 1000 * 60 * 30;
	private static final String
		SP_NAME = "com.drabevik.maui",
		SP_LAST_TIME = SP_NAME +".lt";
	
	//
	
	private int maType = 0;
	private MoreApps moreApps;
	private IMoreAppsInfoProvider moreAppsCallback;
	
	private Context context;

	//
	
	public MPMoreApps(Context context)
	{
		this.context = context;
	}
	
	//
	
	public void initMoreApps(IMoreAppsInfoProvider callback)
	{
		initMoreApps(callback, 0);
	}
	
	public void initMoreApps(IMoreAppsInfoProvider callback, int maType)
	{
		this.moreAppsCallback = callback;
		getMoreApps(maType);
	}
	
	//
	
	public MoreApps getMoreApps()
	{
		return getMoreApps(maType);
	}
	
	public MoreApps getMoreApps(int maType)
	{
		// Later calls return the existing instance, so maType is recorded only when an instance is
		// actually built; returns null before initMoreApps or after release.
		if(moreApps == null && moreAppsCallback != null && context != null)
		{
			this.maType = maType;
			
			moreApps = new MoreApps(
					context,
					maType, 								// ma type
					moreAppsCallback.getDpi(), 				// dpi
					moreAppsCallback.getMarketId(),
					false,
					moreAppsCallback.getContactUrl()		// contact url
				);
			
			moreApps.setNewEntryCB(this);
			
			moreApps.init();
		}
		
		return moreApps;
	}
	
	//
	
	public void onMAHasNewEntry(MoreApps moreApps, ArrayList<MAEntry> newEntries)
	{
		// The list of entries is dropped; the provider only learns that something new exists.
		if(moreAppsCallback != null)
			moreAppsCallback.onMAHasNewEntry();
	}
	
	public void release()
	{
		context = null;
		moreAppsCallback = null;
		
		if(moreApps != null)
		{
			moreApps.release();
			moreApps = null;
		}
	}
	
	//

	IMoreAppsInfoProvider getMoreAppsCallback()
	{
		return moreAppsCallback;
	}
	
	Context getContext()
	{
		return context;
	}
	
	//
	
	public MoreAppsUI buildUI(MoreAppsUI.IMoreAppsCallback callback, RelativeLayout moreAppsLayout)
	{
		return new MoreAppsUI(this, callback, moreAppsLayout);
	}
	
	//
	
	public void saveSPTime(long time)
	{
		SharedPreferences.Editor edit = Prefs.get(context, SP_NAME).edit();
		edit.putLong(SP_LAST_TIME, time);
		Prefs.commit(edit, true);
	}
	
	public long getSPTime()
	{
		SharedPreferences sp = Prefs.get(context, SP_NAME);
		// -1 means nothing stored yet, which onMoreAppsViewAdded treats as a first run.
		return sp.getLong(SP_LAST_TIME, -1);
	}
	
	//
	
	public boolean initializeAds(){
		// Needs a provider, so it must not run before initMoreApps or after release.
		return moreAppsCallback.initializeAds();
	}

	boolean onMoreAppsViewAdded()
	{
		// First call stores 0 and returns false; the next call sees now - 0 > 1,800,000 and
		// initializes ads. After onAdsShown at T, a call at T + 10 min returns false, one at T +
		// 31 min initializes ads.
		long lastTime = getSPTime(),
			 now = System.currentTimeMillis();

		if(lastTime < 0)
			saveSPTime(0);
		else if(now - lastTime > ADS_TIMEOUT)
			return initializeAds();

		return false;
	}

	public void onAdsShown()
	{
		saveSPTime(System.currentTimeMillis());
	}

	//

	public interface IMoreAppsInfoProvider
	{
		int getMarketId();
		int getDpi();
		String getContactUrl();

		void openMarketPage(String packageName, String mktUrl, String referrer);
		
		void onMAHasNewEntry();
		void onMANewEntrySeenByUser();
		
		boolean initializeAds();
	}
}
