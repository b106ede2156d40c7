// Stand-in for Play services' LocationResult (play services can't be had here): the fixes of one
// delivery, oldest first, in c.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {
    public final List<Location> c;

    LocationResult(List<Location> locations) {
        this.c = locations;
    }
}
