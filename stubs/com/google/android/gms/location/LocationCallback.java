// Stand-in for Play services' fused location callback type (play services can't be had here):
// what a FusedLocationProviderClient delivers to. The app's callback (LocationServiceHolder) is
// served by TaskRunner 3, so the type has no members of its own.
package com.google.android.gms.location;

public abstract class LocationCallback {
}
