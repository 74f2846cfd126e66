// Stand-in for Google Maps' MarkerOptions: position, icon and title of a marker to add.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng posicion;
    BitmapDescriptor icono;
    String titulo;

    public MarkerOptions position(LatLng posicion) {
        this.posicion = posicion;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icono) {
        this.icono = icono;
        return this;
    }

    public MarkerOptions title(String titulo) {
        this.titulo = titulo;
        return this;
    }
}
