// Stand-in for Google Maps' GoogleMap: keeps its markers, lines and last camera move in memory (nothing is drawn); getMarcadores/getLineas/getCamara let a run read them.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final List<Marker> marcadores = new ArrayList<>();
    private final List<Polyline> lineas = new ArrayList<>();
    private CameraUpdate camara;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions opciones) {
        Marker marcador = new Marker(opciones);
        marcadores.add(marcador);
        return marcador;
    }

    public Polyline addPolyline(PolylineOptions opciones) {
        Polyline linea = new Polyline(opciones);
        lineas.add(linea);
        return linea;
    }

    public void clear() {
        marcadores.clear();
        lineas.clear();
    }

    public void animateCamera(CameraUpdate update) {
        camara = update;
    }

    /** Nothing is drawn, so the map counts as loaded at once: the callback runs on the main thread. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
        }
    }

    public List<Marker> getMarcadores() {
        return marcadores;
    }

    public List<Polyline> getLineas() {
        return lineas;
    }

    public CameraUpdate getCamara() {
        return camara;
    }
}
