// Stand-in for Google Maps' Polyline: a line kept by the stand-in GoogleMap, with its points and colour.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> puntos;
    private final int color;

    public Polyline(PolylineOptions opciones) {
        puntos = new ArrayList<>(opciones.puntos);
        color = opciones.color;
    }

    public List<LatLng> getPoints() {
        return puntos;
    }

    public int getColor() {
        return color;
    }
}
