// Stand-in for Google Play services' FusedLocationProviderClient: hands on android.location.LocationManager's GPS fixes.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> oyentes = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener oyente = location -> callback.onLocationResult(new LocationResult(location));
        oyentes.put(callback, oyente);
        // Only the GPS provider is asked, at the request's interval, unlike the fused provider,
        // which mixes location sources by priority.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.intervalo, 0f, oyente,
                looper != null ? looper : Looper.getMainLooper());
        return Task.exito(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener oyente = oyentes.remove(callback);
        if (oyente != null) {
            locationManager.removeUpdates(oyente);
        }
        return Task.exito(null);
    }
}
