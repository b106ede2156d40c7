package app.weather.ui2;

import android.view.View;

import com.drabevik.swan.WeatherActivity2;

/**
 * mode 0 is the row's action button and removes the location. Any other mode is a tap on the row
 * and selects it. Either does nothing while the row has no item.
 */
public final class PlaceClickListener implements View.OnClickListener {
	public final int mode;
	public final WeatherItemView row;
	public final WeatherActivity2 activity;

	/**
	 * The arguments come in a different order from the fields.
	 */
	public PlaceClickListener(final WeatherItemView row, final WeatherActivity2 activity, final int mode) {
		this.mode = mode;
		this.row = row;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		// Only mode 0 removes; every other mode, unknown ones included, selects.
		switch (this.mode) {
		case 0: {
			// The current location cannot be removed, and a row with no item does nothing.
			if (this.row.getItem() != null && !this.row.getItem().isCurrentLocation()) {
				final int id = this.row.getItem().getId();
				this.activity.removeLocation(id);
			}
			return;
		}
		default: {
			if (this.row.getItem() != null) {
				// The current location can be selected; only removal excludes it.
				final int id = this.row.getItem().getId();
				this.activity.selectLocation(id);
			}
		}
		}
	}
}
