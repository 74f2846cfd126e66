// Stand-in for Google Maps' BitmapDescriptor: the marker icon it was made from (a hue or a drawable id).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    public final float hue;
    public final int resourceId;

    BitmapDescriptor(float hue, int resourceId) {
        this.hue = hue;
        this.resourceId = resourceId;
    }
}
