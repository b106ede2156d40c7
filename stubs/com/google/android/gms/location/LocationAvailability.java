// Stand-in for Play services' LocationAvailability (play services can't be had here): the
// location status, below 1000 while fixes can come (0), 1000 when they can't.
package com.google.android.gms.location;

public final class LocationAvailability {
    static final int AVAILABLE = 0;
    static final int UNAVAILABLE = 1000;

    private final int status;

    LocationAvailability(int status) {
        this.status = status;
    }

    public boolean isLocationAvailable() {
        return this.status < 1000;
    }
}
