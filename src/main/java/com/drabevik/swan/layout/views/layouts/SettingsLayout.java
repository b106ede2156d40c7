/*
 * Shows one setting as a row, with a two-line title and description on the left and a toggle
 * aligned to the right. The toggle is created by reflection as android.widget.Switch when that
 * class and its Context constructor can be found, and as a CheckBox otherwise. setText, setChecked
 * and setOnCheckedChangeListener are how the caller fills the row and hears about changes.
 */
package com.drabevik.swan.layout.views.layouts;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrano.helper.Res;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.utils.ViewId;

import java.lang.reflect.Constructor;

public class SettingsLayout extends BaseLayout{

	private TextView titleText;
	/**
	 * Resolved on the first getSwitch call and reused by later calls on this same instance.
	 */
	private Constructor<? extends CompoundButton> switchConstructor;
	private CompoundButton checkbox;
	
	public SettingsLayout(Context context, Res res, WeatherActivity2 act) {
		super(context, res);

		setId(ViewId.getId());
		setPadding(0, 0, 0, res.s(10));
		
		RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setLayoutParams(rp);
		
		checkbox = getSwitch();
		checkbox.setId(ViewId.getId());

		rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		checkbox.setLayoutParams(rp);

		addView(checkbox);
		
		titleText = act.getTextView();
		titleText.setId(ViewId.getId());
		titleText.setTextColor(Color.WHITE);
		titleText.setShadowLayer(2, 0, 1, Color.BLACK);
		res.ts(titleText, 19);
		
		rp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The title takes the width left of the toggle, so long text wraps instead of running
		// under it.
		rp.addRule(RelativeLayout.LEFT_OF, checkbox.getId());
		titleText.setLayoutParams(rp);
		addView(titleText);
	}
	
	public void setText(String title, String description) {
		// The platform line separator moves the description to a second line. The 0.68 span
		// shrinks the separator and description relative to the 19-unit title size, so a 19px
		// title gives about 12.9px description text.
		SpannableString text = new SpannableString(System.getProperty("line.separator") + description);
		text.setSpan(new RelativeSizeSpan(0.68f), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		titleText.setText(TextUtils.concat(title, text));
	}
	
	public void setChecked(boolean isChecked) {
		if(checkbox != null) {
			checkbox.setChecked(isChecked);
		}
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		if(checkbox != null) {
			checkbox.setOnCheckedChangeListener(listener);
		}
	}
	
	// Uses a Switch where the platform has one, otherwise a CheckBox
	private CompoundButton getSwitch() {
		// Tries Switch first; if the class or its Context constructor is missing, it falls back to
		// CheckBox's Context constructor.
		if(switchConstructor == null) {
			try {
				@SuppressWarnings("unchecked")
				Class<? extends CompoundButton> cls = (Class<? extends CompoundButton>) Class.forName("android.widget.Switch");
				switchConstructor = cls.getConstructor(Context.class);
			} catch (Exception e) {
				try {
					switchConstructor = CheckBox.class.getConstructor(Context.class);
				} catch (Exception e2) {}
			}
		}
		
		// Any failure, including a still-null constructor, is caught and leaves the result null.
		CompoundButton result = null;
		try {
			result = switchConstructor.newInstance(getContext());
		} catch (Exception e) {}
		
		return result;
	}

}
