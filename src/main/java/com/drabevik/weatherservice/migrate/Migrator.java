package com.drabevik.weatherservice.migrate;

import com.drabevik.weatherservice.WeatherService;
import com.drabevik.weatherservice.db.DB;
import com.drabevik.weatherservice.db.DBItem;

import java.util.HashMap;

public class Migrator {
	private static final String WIDGETS_PROVIDER = "com.drabevik.swan.widgets.WeatherWidget";
	
	public static void migrate(WeatherService serv) {
		Weather w = WeatherPreferences.getWeather(serv);
		
		// With no saved locations, nothing migrates, including the settings below.
		if (w == null || w.locations == null || w.locations.size() == 0) {
			return;
		}
		
		DB db = serv.getDB();
		HashMap<String, Integer> addedToDB = new HashMap<String, Integer>();
		
		for (Location m : w.locations) {
			// Skips "zmw:0" entries and repeated zmw values, so each zmw gets only one DB item.
			if (!m.zmw.equals("zmw:0") && !addedToDB.containsKey(m.zmw)) {
				DBItem item = db.getEmptyItem();
				
				item.setWuId(m.zmw);
				item.setConditionData(null, 20, "", 1, false);
				db.putNewItem(item);
				
				db.enableItem(serv, item.getId(), true);
				
				addedToDB.put(m.zmw, item.getId());
			}
		}
		
		boolean notification =  WeatherPreferences.getNotification(serv);
		serv.setNotification(notification);
		
		// Any units value other than "F" sets Celsius.
		boolean fahrenheit =  WeatherPreferences.getUnits(serv).equals("F");
		serv.setFahrenheit(fahrenheit);
		
		boolean autoLoc =  WeatherPreferences.getAutoLocation(serv);
		serv.setAutoLocation(autoLoc);
	}
}
