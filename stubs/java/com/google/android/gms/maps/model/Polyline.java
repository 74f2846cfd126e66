// Stand-in for Google Maps' Polyline: a line kept by the stand-in GoogleMap, with its points, width and colour.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> puntos;
    private final float ancho;
    private final int color;

    public Polyline(PolylineOptions opciones) {
        puntos = new ArrayList<>(opciones.puntos);
        ancho = opciones.ancho;
        color = opciones.color;
    }

    public List<LatLng> getPoints() {
        return puntos;
    }

    public float getWidth() {
        return ancho;
    }

    public int getColor() {
        return color;
    }
}
