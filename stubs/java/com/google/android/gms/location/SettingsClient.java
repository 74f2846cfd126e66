// Stand-in for Google Play services' SettingsClient: location settings are satisfied when LocationManager's GPS provider is on.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

public class SettingsClient {

    private final LocationManager locationManager;

    SettingsClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        // The request is ignored and only GPS decides, unlike Play services, which checks the
        // request's needs.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return Task.exito(new LocationSettingsResponse());
        }
        return Task.fallo(new ResolvableApiException(LocationSettingsStatusCodes.RESOLUTION_REQUIRED));
    }
}
