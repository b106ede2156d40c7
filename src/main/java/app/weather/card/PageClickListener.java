/*
 * Handles several clicks, chosen by action, and each action casts host and target differently, so
 * the constructor arguments must match it. Actions 0 and 1 switch a CurrentWeatherCard between its
 * condition view and its info box, saving the choice as "more_info" in the SharedPreferences
 * passed as target. Any other action treats host as a WeatherRowView.
 */
package app.weather.card;

import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.drabevik.swan.WeatherActivity2;
import com.drabevik.weatherservice.db.DBItem;

import util.PrefsUtil;
import app.weather.ui.MainPagerLayout;
import app.weather.ui2.WeatherRowView;

public final class PageClickListener implements View.OnClickListener {

	public final ViewGroup host;
	public final Object target;
	public final int action;

	public PageClickListener(ViewGroup host, Object target, int action) {
		this.action = action;
		this.host = host;
		this.target = target;
	}

	@Override
	public final void onClick(View view) {
		switch (action) {
			case 0:
				CurrentWeatherCard card = (CurrentWeatherCard) host;
				DBItem dbItem = card.currentItem;
				// Without a current item that has data, the click does nothing and the preference
				// is left as it was.
				if(dbItem != null && dbItem.hasData()){
					card.fadeOut(card.conditionView, card.infoBox);
					SharedPreferences.Editor edit = ((SharedPreferences) target).edit();
					edit.putBoolean("more_info", true);
					PrefsUtil.save(edit);
				}
				break;
			case 1:
				CurrentWeatherCard card2 = (CurrentWeatherCard) host;
				DBItem dbItem2 = card2.currentItem;
				if(dbItem2 != null && dbItem2.hasData()){
					card2.fadeOut(card2.infoBox, card2.conditionView);
					SharedPreferences.Editor edit2 = ((SharedPreferences) target).edit();
					edit2.putBoolean("more_info", false);
					PrefsUtil.save(edit2);
				}
				break;
			default:
				WeatherRowView weatherRowView = (WeatherRowView) host;
				// If the row's icon currently shows the alternate drawable, the overlay on the
				// MainPagerLayout target is hidden.
				if(weatherRowView.iconView.getDrawable().equals(weatherRowView.altIconDrawable)){
					((MainPagerLayout) target).showOverlay(false);
				}else{
					WeatherActivity2 activity = WeatherRowView.activityOf(weatherRowView);
					// Otherwise a message carrying the current item's id is sent, but only when
					// the service is bound and an item is current, and refreshRequested is set
					// first.
					if (activity.isServiceBound()) {
						DBItem item = activity.current;
						if(item != null){
							activity.refreshRequested = true;
							activity.serviceClient.send(Message.obtain(null, 43, item.getId(), 0));
						}
					}
				}
				break;
		}
	}
}
