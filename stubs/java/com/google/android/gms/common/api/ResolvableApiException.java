// Stand-in for Google Play services' ResolvableApiException: a failure the user can fix; the resolution opens the system's location settings.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

public class ResolvableApiException extends ApiException {

    public ResolvableApiException(int codigo) {
        super(codigo);
    }

    public void startResolutionForResult(Activity actividad, int requestCode) throws IntentSender.SendIntentException {
        actividad.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
