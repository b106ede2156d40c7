/*
 * Shows one day of a weekly forecast as a row. The left text view holds a condition icon, the day
 * name and the condition name, and a right-aligned text view holds the high and low temperatures.
 * The constructor builds both views once with a fixed row height. setData can then be called again
 * and again to refill them from a DBWeekly item. Icons come from a SparseArray the caller passes
 * in, so rows built with the same array share drawables and each condition combination is rendered
 * into it only once.
 */
package com.drabevik.swan.layout.views.layouts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrano.helper.Res;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.swan.animations.conditions.BaseCondition;
import com.drabevik.utils.StrUtils;
import com.drabevik.utils.ViewId;
import com.drabevik.weatherservice.db.DBWeekly;

public class ForecastLayout extends BaseLayout{
	/**
	 * Indexed by item.getDay() in setData, so it needs an entry for every day value an item can
	 * carry.
	 */
	private final String[] days;
	/**
	 * Owned by the caller and possibly shared with other rows; getIcon adds entries under its
	 * computed key and this class never removes any.
	 */
	private SparseArray<BitmapDrawable> iconsCache;

	private TextView titleText;
	private TextView highText;
	/**
	 * A height of 55, scaled by res.s, used for this row, for both text views, and for centering
	 * the icon in setData.
	 */
	private final int viewHeight;

	public ForecastLayout(Context context, Res res, WeatherActivity2 act, String[] days, SparseArray<BitmapDrawable> iconsCache) {
		super(context, res);
		this.viewHeight = res.s(55);
		this.days = days;
		this.iconsCache = iconsCache;
		
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, viewHeight);
		setLayoutParams(rp);
		
		// The text view comes from the activity rather than being built here; it uses a marquee
		// with a faded edge so long day or condition names scroll instead of being cut off.
		titleText = act.getTextView();
		titleText.setId(ViewId.getId());
		titleText.setTextColor(Color.WHITE);
		titleText.setShadowLayer(1, 0, 1, 0xb2000000);
		titleText.setHorizontalFadingEdgeEnabled(true);
		titleText.setFadingEdgeLength(res.s(25));
		titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		res.ts(titleText, 18);

		rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, viewHeight);
		rp.setMargins(0, res.s(2), 0, 0);
		titleText.setLayoutParams(rp);
		addView(titleText);
		
		// The 0.9 line-spacing multiplier pulls the high and low lines slightly closer together.
		highText = act.getTextView();
		highText.setId(ViewId.getId());
		highText.setLineSpacing(0, 0.9f);
		highText.setTextColor(Color.WHITE);
		highText.setShadowLayer(1, 0, 1, 0xb2000000);
		highText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		res.ts(highText, 28);
		
		rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, viewHeight);
		rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		highText.setLayoutParams(rp);
		addView(highText);
	}
	
	public int getViewHeight() {
		return viewHeight;
	}
	
	public void setData(DBWeekly item) {
		BitmapDrawable icon = getIcon(item);
		
		int iW = icon.getIntrinsicWidth();
		int iH = icon.getIntrinsicHeight();
		// Centers the icon vertically in the row, then raises it by 4 scaled pixels. For example,
		// viewHeight 110, iH 64 and res.s(4) = 8 give top = 55 - 32 - 8 = 15. The bounds must be
		// set here because setCompoundDrawables uses a drawable's bounds as given.
		int top = viewHeight/2 - iH/2 - res.s(4);
		icon.setBounds(0, top, iW, top + iH);
		
		titleText.setCompoundDrawables(icon, null, null, null);
		titleText.setCompoundDrawablePadding(res.s(5));
		
		// The trailing newline puts the condition name on a second line; the bold span stops at
		// title.length()-1 so it leaves the newline out.
		String title = StrUtils.toUpperFirst(days[item.getDay()]) + "\n";
		String titleAll = title + item.getConditionName();
		if( ! titleAll.equals(titleText.getText())) { 
			titleText.setText(titleAll, TextView.BufferType.SPANNABLE);
			
			// BufferType.SPANNABLE makes getText return a Spannable, which makes this cast valid
			// and lets spans be added after the text is set. The second line is drawn at 15 scaled
			// pixels in white with 0xcc alpha.
			Spannable span = (Spannable) titleText.getText();
			span.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new AbsoluteSizeSpan(res.s(15)), title.length(), titleAll.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new ForegroundColorSpan(0xccffffff), title.length(), titleAll.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
		
		// Follows the same two-line pattern with the high above the low. For example, high 21 and
		// low 12 give "21°\n12°", bold over [0,3) and the smaller, dimmer style over [4,7).
		String high = item.getTempHigh() + "°\n";
		String highAll = high + item.getTempLow() + "°";
		if( ! highAll.equals(highText.getText())) { 
			highText.setText(highAll, TextView.BufferType.SPANNABLE);
			Spannable span = (Spannable) highText.getText();
			span.setSpan(new StyleSpan(Typeface.BOLD), 0, high.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new AbsoluteSizeSpan(res.s(15)), high.length(), highAll.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			span.setSpan(new ForegroundColorSpan(0xccffffff), high.length(), highAll.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	
	/**
	 * Returns the cached drawable for the item's condition, kind and dark flag, or renders the
	 * small bitmap through BaseCondition on a miss and stores it. For example, condition 3, kind 2
	 * and dark give key 30021. A cached drawable can be shared by several rows, so the setBounds
	 * call in setData applies to every row that shows it.
	 */
	private BitmapDrawable getIcon(DBWeekly item) {
		// One key for each condition, kind and dark combination.
		int key = item.getCondition() * 10000 + item.getKind() * 10 + (item.isDark() ? 1 : 0);
		BitmapDrawable result = iconsCache.get(key);
		if(result == null) {
			BaseCondition condition = BaseCondition.create(getContext(), item.getCondition(), item.getKind(), item.isDark());
			Bitmap bm = condition.getSmallBitmap();
			result = res.createBitmapDrawable(bm);
			iconsCache.put(key, result);
		}
		return result;
	}
}
