// Stand-in for Google Maps' CameraUpdate: the bounds a camera move shows.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    public final LatLngBounds limites;

    CameraUpdate(LatLngBounds limites) {
        this.limites = limites;
    }
}
