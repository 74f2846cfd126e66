// Stand-in for Google Maps' Marker: a marker kept by the stand-in GoogleMap, with its position, icon and title.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng posicion;
    private final BitmapDescriptor icono;
    private final String titulo;

    public Marker(MarkerOptions opciones) {
        posicion = opciones.posicion;
        icono = opciones.icono;
        titulo = opciones.titulo;
    }

    public void setAnchor(float anchorU, float anchorV) {
    }

    public LatLng getPosition() {
        return posicion;
    }

    public BitmapDescriptor getIcono() {
        return icono;
    }

    public String getTitle() {
        return titulo;
    }
}
