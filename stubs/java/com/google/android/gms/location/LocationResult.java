// Stand-in for Google Play services' LocationResult: one fix from android.location.LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public final class LocationResult {

    private final Location ubicacion;

    public LocationResult(Location ubicacion) {
        this.ubicacion = ubicacion;
    }

    public Location getLastLocation() {
        return ubicacion;
    }
}
