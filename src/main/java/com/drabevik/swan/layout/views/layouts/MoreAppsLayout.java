/*
 * Shows a promoted app with an icon and a button stacked on the left and a bold title above a
 * description on the right. The view fields are public, so the caller fills in their content,
 * including the button text. The caller also sets this view's tag to a String array of package
 * data. The icon and the button share one listener, which either launches the app or opens its
 * market page, chosen by comparing the button text with the "open" string resource.
 */
package com.drabevik.swan.layout.views.layouts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrano.helper.EnvInfo;
import com.lanrano.helper.Res;
import com.lanrano.helper.ScreenInfo;
import com.lanrano.markets.MarketInfo;
import com.drabevik.swan.R;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.utils.ViewId;

public class MoreAppsLayout extends BaseLayout {

	public ImageView iconImage;
	public TextView titleText;
	public TextView descriptionText;
	public Button openButton;
	public ImageView separatorImage;
	
	public MoreAppsLayout(Context context, Res res) {
		super(context, res);

		// The 20 scaled pixels of bottom padding space this row from whatever follows it.
		setPadding(0, 0, 0, res.s(20));

		RelativeLayout leftLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftLayout.setId(ViewId.getId());
		leftLayout.setPadding(0, res.s(5), 0, 0);
		addView(leftLayout);
		
		iconImage = new ImageView(getContext());
		int size = ScreenInfo.s(48);
		rp = new RelativeLayout.LayoutParams(size, size);
		rp.setMargins(ScreenInfo.s(5), 0, ScreenInfo.s(5), 0);
		iconImage.setLayoutParams(rp);
		iconImage.setId(ViewId.getId());
		// Uses the same listener as the button, so tapping the icon acts exactly like tapping the
		// button.
		iconImage.setOnClickListener(listener);
		leftLayout.addView(iconImage);
		
		
		openButton = new Button(context);
		rp = new RelativeLayout.LayoutParams(ScreenInfo.s(60), RelativeLayout.LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.BELOW, iconImage.getId());
		rp.topMargin = ScreenInfo.s(5);
		openButton.setLayoutParams(rp);
		openButton.setTextSize(14);
		openButton.setOnClickListener(listener);
		leftLayout.addView(openButton);
		
		RelativeLayout rightLayout = new RelativeLayout(context);
		rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Positions the right area by leftLayout's id, which is why that id is set before this
		// rule is added.
		rp.addRule(RelativeLayout.RIGHT_OF, leftLayout.getId());
		rightLayout.setId(ViewId.getId());
		rightLayout.setLayoutParams(rp);
		rightLayout.setPadding(res.s(10), 0, 0, 0);
		addView(rightLayout);

		titleText = new TextView(context);
		rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleText.setLayoutParams(rp);
		res.ts(titleText, 21);
		titleText.setTextColor(Color.WHITE);
		titleText.setTypeface(null, Typeface.BOLD);
		titleText.setId(ViewId.getId());
		rightLayout.addView(titleText);

		
		descriptionText = new TextView(context);
		rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.BELOW, titleText.getId());
		descriptionText.setLayoutParams(rp);
		res.ts(descriptionText, 14);
		descriptionText.setTextColor(Color.WHITE);
		rightLayout.addView(descriptionText);
	}

	// Opens the app if installed, otherwise its market page; the tag holds the package data
	private OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Context context = getContext();
			WeatherActivity2 activity = (WeatherActivity2) context;
			// Element 0 is passed to both paths; the market path also reads elements 1 and 2, so
			// the tag must hold at least three strings there.
			String[] packageData = (String[]) getTag();
			CharSequence buttonText = openButton.getText();
			
			// Only an exact match with the "open" string launches the app; any other button text,
			// including empty, opens the market page.
			if(buttonText.equals(activity.getResources().getString(R.string.open))) {
				EnvInfo.openApplication(context, packageData[0], true);
			}
			else {
				MarketInfo info = new MarketInfo(packageData[0], packageData[1], packageData[2]);
				activity.getMarket().openMarketPage(context, info, true);
			}
		}
	};
}
