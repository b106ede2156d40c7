package app.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.drabevik.weatherservice.WeatherService;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;

/**
 * Follows the device's place for the auto-location item: fused location updates go to a
 * LocationServiceHolder (TaskRunner 3). Message 0 on handler is the timeout of the first fix:
 * without one, clients are told the place is unavailable (8, quietly).
 */
public final class LocationTracker implements Handler.Callback {
    /**
     * 60000 ms: a first fix has one minute to arrive.
     */
    private static final long FIX_TIMEOUT = 60000;
    /**
     * 15 * 60000 ms = 15 minutes between updates.
     */
    private static final long MIN_INTERVAL = 15 * 60000;
    /**
     * An update also needs a move of at least 1000 m.
     */
    private static final float MIN_DISTANCE = 1000;

    public final WeatherService service;
    public final Handler handler;
    public final LocationServiceHolder listener;
    private final FusedLocationProviderClient client;
    public boolean started;
    /** Whether fixes can come (a provider is enabled). */
    public boolean active;

    public LocationTracker(WeatherService service) {
        this.service = service;
        // Main looper, so the timeout runs on the same thread as the location callbacks.
        this.handler = new Handler(Looper.getMainLooper(), this);
        this.listener = new LocationServiceHolder(service, this);
        this.client = new FusedLocationProviderClient(service.context);
    }

    private LocationManager manager() {
        return (LocationManager) this.service.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean hasPermission() {
        return hasPermission(this.service.context);
    }

    /** Whether the app may locate the device (coarse or fine); the activity asks before turning auto-location on. */
    public static boolean hasPermission(Context context) {
        return context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                || context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the device can locate itself at all. */
    public boolean isAvailable() {
        LocationManager manager = manager();
        return manager != null && !manager.getAllProviders().isEmpty();
    }

    /** Returns false when there is no permission or location is turned off (no enabled provider). */
    public boolean start() {
        LocationManager manager = manager();
        // Permission is checked before started, so without it start returns false even while
        // updates already run.
        if (manager == null || !hasPermission()) {
            return false;
        }
        if (this.started) {
            return true;
        }
        boolean enabled = false;
        // Only the network and GPS providers count; any other enabled provider alone leaves start
        // returning false.
        for (String provider : manager.getProviders(true)) {
            enabled |= LocationManager.NETWORK_PROVIDER.equals(provider) || LocationManager.GPS_PROVIDER.equals(provider);
        }
        if (!enabled) {
            return false;
        }
        // The request can still be refused if permission is withdrawn after the check above.
        try {
            this.client.requestLocationUpdates(LocationRequest.create().setInterval(MIN_INTERVAL).setSmallestDisplacement(MIN_DISTANCE), this.listener, Looper.getMainLooper());
        } catch (SecurityException e) {
            return false;
        }
        this.active = true;
        this.started = true;
        // Armed only on a real start; a repeated start returns early and does not arm it again.
        this.handler.sendEmptyMessageDelayed(0, FIX_TIMEOUT);
        return true;
    }

    public void stop() {
        if (this.started) {
            this.started = false;
            // The pending timeout is cancelled, so a stopped tracker never reports the place
            // unavailable.
            this.handler.removeMessages(0);
            this.client.removeLocationUpdates(this.listener);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Acts only while the service still waits for a place.
        if (msg.what == 0 && this.service.locationPending) {
            this.service.locationPending = false;
            this.service.notifyClients(8, 1);
            // An update that was waiting for the place starts now, with null.
            if (this.service.pendingUpdate) {
                this.service.startUpdate(null, true, true);
            }
        }
        // Every message is claimed, whatever its what.
        return true;
    }
}
