// Stand-in for Play services' fused location client (play services can't be had here): it takes
// the updates of Android's LocationManager (the network and GPS providers) and delivers them to
// the callback as Play services does, through a ListenerHolder on the callback's looper: each fix
// as a LocationResult (internal.location.c kind 1), and a LocationAvailability (kind 2) when the
// providers are turned on or off. The newest fix the providers already know comes first.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import app.gms.api.ListenerHolder;

import com.google.android.gms.internal.location.c;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public final class FusedLocationProviderClient {
    private static final String[] PROVIDERS = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER};

    private final LocationManager manager;
    private final Map<LocationCallback, Forwarder> forwarders = new IdentityHashMap<>();

    public FusedLocationProviderClient(Context context) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Needs a location permission (SecurityException otherwise); a callback asked for again keeps its first request. */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        if (this.forwarders.containsKey(callback)) {
            return;
        }
        Forwarder forwarder = new Forwarder(new ListenerHolder(looper, callback));
        Location last = null;
        boolean requested = false;
        SecurityException denied = null;
        for (String provider : PROVIDERS) {
            if (this.manager.getAllProviders().contains(provider)) {
                try {
                    this.manager.requestLocationUpdates(provider, request.interval, request.smallestDisplacement, forwarder, looper);
                    requested = true;
                    Location known = this.manager.getLastKnownLocation(provider);
                    if (known != null && (last == null || known.getTime() > last.getTime())) {
                        last = known;
                    }
                } catch (SecurityException e) {
                    // GPS needs the fine location permission; with the coarse one the network provider serves
                    denied = e;
                }
            }
        }
        if (!requested && denied != null) {
            throw denied;
        }
        this.forwarders.put(callback, forwarder);
        if (last != null) {
            forwarder.onLocationChanged(last);
        }
    }

    public void removeLocationUpdates(LocationCallback callback) {
        Forwarder forwarder = this.forwarders.remove(callback);
        if (forwarder != null) {
            this.manager.removeUpdates(forwarder);
            forwarder.holder.clear();
        }
    }

    private boolean available() {
        for (String provider : PROVIDERS) {
            if (this.manager.getAllProviders().contains(provider) && this.manager.isProviderEnabled(provider)) {
                return true;
            }
        }
        return false;
    }

    private final class Forwarder implements LocationListener {
        final ListenerHolder holder;

        Forwarder(ListenerHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onLocationChanged(Location location) {
            List<Location> locations = new ArrayList<>(Collections.singletonList(location));
            this.holder.notifyListener(new c(1, new LocationResult(locations)));
        }

        @Override
        public void onProviderEnabled(String provider) {
            availabilityChanged();
        }

        @Override
        public void onProviderDisabled(String provider) {
            availabilityChanged();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        private void availabilityChanged() {
            this.holder.notifyListener(new c(2, new LocationAvailability(available() ? LocationAvailability.AVAILABLE : LocationAvailability.UNAVAILABLE)));
        }
    }
}
