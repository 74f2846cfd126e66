/*
 * Location helpers: a dialog offering to open the system location settings, and a coarse-location
 * permission request that first shows an explanatory message bar when Android says a rationale is
 * due. The user's answer arrives in the activity's onRequestPermissionsResult with code 34; every
 * method prints and swallows exceptions.
 */
package com.lanvetro.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.lanvetro.lectura.R;

public class LibGPS {

    /**
     * Activities handling the permission result must compare the request code against this value.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    public static void showSettingsAlert(Context ctx){
        try {
            // The context must be able to host a dialog, such as an Activity; the dialog uses the
            // PreferenceDialogLight style.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx, R.style.PreferenceDialogLight);

            alertDialog.setTitle("Configuración GPS");

            alertDialog.setMessage("El GPS no esta habilitado. ¿Desea habilitarlo?");

            alertDialog.setPositiveButton("Si",
                    (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        ctx.startActivity(intent);
                    });

            alertDialog.setNegativeButton("No",
                    (dialog, id) -> dialog.cancel());

            alertDialog.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestPermissions(final Activity activity) {
        try {
            // This is true only after an earlier denial without "don't ask again"; a first request
            // or a permanent denial goes straight to the request.
            boolean shouldProvideRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION);

            if (shouldProvideRationale) {
                Log.i("requestPermissions", "Displaying permission rationale to provide additional context.");
                // The request is deferred until the user taps OK on the bar, so dismissing it
                // without tapping sends no request.
                LibMensajes.verBarraMensaje("Location permission is needed for core functionality", "OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startLocationPermissionRequest(activity);
                    }
                });
            } else {
                Log.i("requestPermissions", "Requesting permission");
                startLocationPermissionRequest(activity);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void startLocationPermissionRequest(Activity activity) {
        try {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
