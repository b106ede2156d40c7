// Stand-in for Play services' LocationAvailability (play services can't be had here): g is the
// location status, below 1000 while fixes can come (0), 1000 when they can't.
package com.google.android.gms.location;

public final class LocationAvailability {
    static final int AVAILABLE = 0;
    static final int UNAVAILABLE = 1000;

    public final int g;

    LocationAvailability(int status) {
        this.g = status;
    }
}
