// Stand-in for Play services' LocationRequest (play services can't be had here): how often, and
// after how much movement, a fused location client delivers.
package com.google.android.gms.location;

public final class LocationRequest {
    long interval;
    float smallestDisplacement;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    public LocationRequest setSmallestDisplacement(float meters) {
        this.smallestDisplacement = meters;
        return this;
    }
}
