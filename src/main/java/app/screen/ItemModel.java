/*
 * Abstract holder for one displayed item, with public fields for its view, payload, texts, rating,
 * style and flags; subclasses implement bindView to apply it to a View together with a HashMap.
 */
package app.screen;

import android.os.Bundle;
import android.view.View;

import com.facebook.ads.AdOptionsView;

import java.util.HashMap;
import java.util.List;

import app.ads.model.ItemStyle;

public abstract class ItemModel {
	public View contentView;

	public Object payload;
	public androidx.work.impl.model.l_2 meta;
	public AdOptionsView adOptions;

	public List items;

	public String title;
	public String subtitle;
	public String summary;
	public String footer;
	public String badge;
	public String iconUrl;

	public Double rating;
	public ItemStyle style;
	public Bundle extras;

	public boolean enabled;
	public boolean pinned;
	public boolean selected;

	/**
	 * Extras start as an empty Bundle, so callers can add to it without a null check.
	 */
	public ItemModel() {
		extras = new Bundle();
	}

	public void onDetach() {
	}

	public abstract void bindView(View view, HashMap hashMap);
}
