package app.weather.host;

/**
 * The screen that a ServiceClient reports to (ServiceClient.host). WeatherActivity2 is one; the
 * client's handler (MessageHandler) casts it back to the activity.
 */
public interface ActivityHost {
}
