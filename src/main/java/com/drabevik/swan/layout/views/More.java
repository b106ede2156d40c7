/*
 * Builds a page with a share button on top and a scrolling list of other apps below it. MoreApps
 * fills the list through the MADataCB callbacks, and the constructor starts the load. While
 * loading, a centered spinner shows. Loaded data replaces the list rows and clears the spinner and
 * any error text. A data error swaps in a centered error message, while an image error only shows
 * a toast. Each row's tag holds its package, market id and market web id, and the package is later
 * used to look up its icon.
 */
package com.drabevik.swan.layout.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrano.helper.Res;
import com.lanrano.helper.ScreenInfo;
import com.lanrano.markets.Market;
import com.lanrano.moreapps.MAEntry;
import com.lanrano.moreapps.MoreApps;
import com.lanrano.share.Share;
import com.drabevik.swan.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.swan.layout.LayoutContainer;
import com.drabevik.swan.layout.views.components.PageBase;
import com.drabevik.swan.layout.views.layouts.MoreAppsLayout;
import com.drabevik.utils.ViewId;

import java.util.ArrayList;

public class More extends PageBase implements MoreApps.MADataCB{

	private ScrollView scrollView;
	private LinearLayout scrollContent;
	private RelativeLayout shareLayout;
	private Button shareButton;
	
	/**
	 * Both fields are null whenever their view is not on screen, and the callbacks check them
	 * before removing.
	 */
	private ProgressBar progressBar;
	private TextView errorText;
	
	public More(LayoutContainer layoutContainer) {
		super(layoutContainer);
		
		Context ctx = getContext();
		final Res res = getRes();
		
		shareLayout = new RelativeLayout(ctx);
		// The generated id is what lets the scroll view be placed below this layout.
		shareLayout.setId(ViewId.getId());
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rp.setMargins(0, 0, 0, res.s(5));
		shareLayout.setLayoutParams(rp);
		addView(shareLayout);
		
		shareButton = new Button(ctx);
		RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(ScreenInfo.s(170), RelativeLayout.LayoutParams.WRAP_CONTENT);
		shareButton.setLayoutParams(rp1);
		res.ts(shareButton, 14);
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				share();
			}
		});
		shareButton.setText(R.string.share_this_app);
		shareLayout.addView(shareButton);
		
		scrollView = new ScrollView(ctx);
		scrollView.setFillViewport(true);
		RelativeLayout.LayoutParams rp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rp2.addRule(RelativeLayout.BELOW, shareLayout.getId());
		scrollView.setLayoutParams(rp2);
		addView(scrollView);
		
		// The cast requires section_bg to be a bitmap drawable. Top-center gravity draws it at its
		// own size at the top instead of stretching it.
		BitmapDrawable d = (BitmapDrawable) res.getDrawable(R.drawable.section_bg);
		d.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		Res.setBG(scrollView, d);
		
		scrollContent = new LinearLayout(getContext());
		scrollContent.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		scrollContent.setLayoutParams(fp);
		scrollContent.setPadding(0, res.s(10), res.s(10), res.s(5));
		scrollView.addView(scrollContent);
		
		WeatherActivity2 act = getActivity();
		MoreApps moreApps = act.getMoreApps();
		// The load comes after the views exist because its callbacks add to this page and fill
		// scrollContent.
		moreApps.load(this);
	}
	
	@Override public void onMABeginLoadingData(MoreApps ma) {
		progressBar = new ProgressBar(getContext());
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(rp);
		progressBar.setIndeterminate(true);
		addView(progressBar);
	}
	
	@Override public void onMADataLoaded(MoreApps ma, ArrayList<MAEntry> entries) {
		if(progressBar != null){
			removeView(progressBar);
			progressBar = null;
		}
		
		if(errorText != null){
			removeView(errorText);
			errorText = null;
		}
		
		Context ctx = getContext();
		Res res = getRes();
		
		// Old rows are cleared so that a repeat load does not append duplicates. An empty entries
		// list leaves the list empty.
		scrollContent.removeAllViews();
		int buttonText;
		
		for(MAEntry item : entries){
			MoreAppsLayout moreAppsLayout = new MoreAppsLayout(ctx, res);
			moreAppsLayout.titleText.setText(item.title);
			moreAppsLayout.descriptionText.setText(item.desc);
			
			// An installed package shows open. Otherwise a free entry shows free and a paid one
			// shows buy.
			if(ma.packageExists(item.pack)){
				buttonText = R.string.open;
				
			}else if(!item.isPaid){
				buttonText = R.string.free;
			}else{
				buttonText = R.string.buy;
			}

			moreAppsLayout.openButton.setText(ctx.getResources().getString(buttonText));
			
			String marketId;
			// The ids fall back in a chain. With pack a.b and both ids null, the tag becomes a.b,
			// a.b, a.b. With only marketId x set, it becomes a.b, x, x.
			if(item.marketId != null){
				marketId = item.marketId;
			}else{
				marketId = item.pack;
			}
			
			String marketWebId;
			if(item.marketWebId != null){
				marketWebId = item.marketWebId;
			}else{
				marketWebId = marketId;
			}
			
			// Index 0 must stay the package, because onMAImagesLoaded reads it to fetch the icon.
			moreAppsLayout.setTag(new String[]{item.pack, marketId, marketWebId});
			scrollContent.addView(moreAppsLayout);
		}
	}
	
	@Override
	public void onMABeginLoadingImages(MoreApps ma) {
		
	}
	
	@Override public void onMAImagesLoaded(MoreApps ma) {
		MoreAppsLayout moreAppsLayout;
		for(int i = 0; i < scrollContent.getChildCount(); i++){
			// The cast holds because onMADataLoaded adds only MoreAppsLayout rows to
			// scrollContent.
			moreAppsLayout = (MoreAppsLayout)scrollContent.getChildAt(i);
			String name = ((String[])moreAppsLayout.getTag())[0];
			Bitmap bitmap = ma.getImage(name);
			moreAppsLayout.iconImage.setImageBitmap(bitmap);
		}
	}
	
	@Override public void onMADataError(MoreApps ma, int errorCode, Exception e) {
		
		if(progressBar != null){
			removeView(progressBar);
			progressBar = null;
		}
		
		// An older error view gives way to the new one, which the next data load clears.
		if(errorText != null){
			removeView(errorText);
		}
		errorText = new TextView(getContext());
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.CENTER_IN_PARENT);
		errorText.setLayoutParams(rp);
		errorText.setText("Could not connect to server (" + errorCode + ")");
		addView(errorText);
	}
	
	@Override public void onMAImagesError(MoreApps ma, int errorCode, Exception e) {
		// Image failures leave the list in place and only report the code in a toast.
		Toast.makeText(getContext(), "Could not load images (" + errorCode + ")", Toast.LENGTH_LONG).show();
	}
	
	private void share(){
		Context context = getContext();
		WeatherActivity2 act = getActivity();
		Market market = act.getMarket();
		
		// Passes the app name and the activity's market web URL, with the R.string.share text as
		// the last argument.
		Share.share(
				context, 
				new int[]{1, 2, 3, 4, 5}, 
				context.getString(R.string.app_name), 
				market.getWebUrl(), 
				"weather,android,wetter,meteo", 
				null, 
				context.getString(R.string.share));
	}
}
