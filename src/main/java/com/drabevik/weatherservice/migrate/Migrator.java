/*
 * Copies locations and settings from WeatherPreferences into the service's database and settings.
 * Each distinct location other than "zmw:0" becomes a new, enabled DB item; then notification,
 * Fahrenheit units and auto-location are copied to the service.
 */
package com.drabevik.weatherservice.migrate;

import com.drabevik.weatherservice.WeatherService;
import com.drabevik.weatherservice.db.DB;
import com.drabevik.weatherservice.db.DBItem;

import java.util.HashMap;

public class Migrator {
	private static final String WIDGETS_PROVIDER = "com.drabevik.swan.widgets.WeatherWidget";
	
	public static void migrate(WeatherService service) {
		Weather weather = WeatherPreferences.getWeather(service);
		
		// With no stored locations nothing is migrated, settings included.
		if (weather == null || weather.locations == null || weather.locations.size() == 0) {
			return;
		}
		
		DB db = service.getDb();
		// Tracks zmw values already inserted so duplicate locations create only one item.
		HashMap<String, Integer> addedToDB = new HashMap<String, Integer>();
		
		for (Location location : weather.locations) {
			if (!location.zmw.equals("zmw:0") && !addedToDB.containsKey(location.zmw)) {
				DBItem item = db.newItem();
				
				item.setWuId(location.zmw);
				item.setConditionData(null, 20, "", 1, false);
				db.putItem(item);
				
				db.enableItem(service, item.getId(), true);
				
				addedToDB.put(location.zmw, item.getId());
			}
		}
		
		service.setNotification(WeatherPreferences.getNotification(service));
		
		service.setFahrenheit(WeatherPreferences.getUnits(service).equals("F"));
		
		service.setAutoLocation(WeatherPreferences.getAutoLocation(service));
	}
}
