// Stand-in for Google Play services' LocationServices: gives the location and settings clients of an activity.
package com.google.android.gms.location;

import android.app.Activity;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity actividad) {
        return new FusedLocationProviderClient(actividad);
    }

    public static SettingsClient getSettingsClient(Activity actividad) {
        return new SettingsClient(actividad);
    }
}
