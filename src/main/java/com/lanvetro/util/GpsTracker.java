/*
 * Reports the device position from the last known fix of the GPS provider, falling back to the
 * network provider, and answers 0.0 when neither has one. The constructor subscribes this object
 * to both providers with a one-minute and 10-metre minimum, but its listener callbacks are empty,
 * so positions are read only through getLastKnownLocation. Callers check canGetLocation before
 * reading coordinates and call stopUsingGPS when they are done.
 */
package com.lanvetro.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.lanvetro.lib.LibGPS;

public class GpsTracker implements LocationListener {

    /**
     * 1000 * 60 = 60,000 ms, one minute between updates.
     */
    private static final long MIN_TIEMPO = 1000 * 60;
    private static final float MIN_DISTANCIA = 10;

    private final Context mContext;
    LocationManager locationManager;

    public GpsTracker(Context context) {
        mContext = context;
        try {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // Without fine-location permission no updates are requested, and getLocation later
            // returns null, so the tracker reports no position.
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIEMPO, MIN_DISTANCIA, this);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIEMPO, MIN_DISTANCIA, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Ultima posicion conocida, primero la del GPS y luego la de red
    private Location getLocation() {
        Location location = null;
        try {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return location;
    }

    public boolean canGetLocation() {
        boolean habilitado = false;
        try {
            // Either provider being enabled is enough, but a known fix is also required, so an
            // enabled provider that has no fix yet still gives false.
            habilitado = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return habilitado && getLocation() != null;
    }

    public double getLatitude() {
        Location location = getLocation();
        // 0.0 is also a valid coordinate, so a zero alone cannot tell a missing fix from a real
        // one; canGetLocation tells them apart.
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        Location location = getLocation();
        return location != null ? location.getLongitude() : 0.0;
    }

    //Deja de recibir ubicaciones, para que la pantalla que lo creo pueda liberarse
    public void stopUsingGPS() {
        try {
            locationManager.removeUpdates(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSettingsAlert() {
        LibGPS.showSettingsAlert(mContext);
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
