// Stand-in for Google Maps' CameraUpdate: the bounds and padding a camera move shows.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    public final LatLngBounds limites;
    public final int margen;

    CameraUpdate(LatLngBounds limites, int margen) {
        this.limites = limites;
        this.margen = margen;
    }
}
