/*
 * Fills a location list row from a DBItem. setData stores the item as the view's tag, shows name
 * and country in titleView, and sets a white-tinted icon chosen by whether the item is the current
 * location. It also hides favoriteIcon for the current location. The three child view fields must
 * be assigned before setData runs.
 */
package app.weather.ui2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrano.helper.UiHelper;
import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

public final class ListItemView extends BasePanel {
	public TextView titleView;
	public ImageView iconView;
	public ImageView favoriteIcon;

	public ListItemView(final Context context, final UiHelper helper) {
		super(context, helper);
	}

	public static WeatherActivity2 activityOf(final ListItemView view) {
		return view.getActivity();
	}

	/**
	 * The context must be a WeatherActivity2; otherwise this cast throws.
	 */
	private WeatherActivity2 getActivity() {
		return (WeatherActivity2) this.getContext();
	}

	public void setData(final DBItem item) {
		this.setTag(item);
		this.titleView.setText(item.getName() + ", " + item.getCountry());
		int iconRes;
		if (item.isCurrentLocation()) {
			iconRes = 2131034213;
		}
		else {
			iconRes = 2131034430;
		}
		final Drawable drawable = this.helper.getDrawable(iconRes, -1);
		drawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
		this.iconView.setImageDrawable(drawable);
		int visibility;
		if (item.isCurrentLocation()) {
			// INVISIBLE rather than GONE keeps the icon's space in the row.
			visibility = View.INVISIBLE;
		}
		else {
			visibility = View.VISIBLE;
		}
		this.favoriteIcon.setVisibility(visibility);
	}
}
