package app.location;

import com.drabevik.weatherservice.WeatherService;

import com.google.android.gms.location.LocationCallback;

/**
 * The service's fused location callback: what TaskRunner 3 is given with each location result
 * (the auto-location item follows it) and each change of availability.
 */
public final class LocationServiceHolder extends LocationCallback {
    public final WeatherService service;
    /**
     * The LocationTracker that passes this callback to the fused client.
     */
    public final LocationTracker locator;

    public LocationServiceHolder(WeatherService service, LocationTracker locator) {
        this.service = service;
        this.locator = locator;
    }
}
