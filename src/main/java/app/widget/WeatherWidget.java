package app.widget;

/**
 * The home-screen weather widget (res/xml/weather_widget.xml, layout widget): BaseWidgetProvider
 * hands its updates, removals and restores to the WeatherService, which draws it; a new one is
 * set up in com.drabevik.swan.WidgetConfigActivity.
 */
public final class WeatherWidget extends BaseWidgetProvider {
}
