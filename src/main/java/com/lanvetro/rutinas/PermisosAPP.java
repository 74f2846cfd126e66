/*
 * Checks a fixed set of Android permissions as soon as it is constructed and, if any is not
 * granted, asks the system for all missing ones in one request with code 1. The user's answer is
 * delivered to the activity's onRequestPermissionsResult, not to this class.
 */
package com.lanvetro.rutinas;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermisosAPP {

    static final String TAG = "PermisosAPP";
    final Activity activity;
    final Context context;
    /**
     * Filled by permisosDenegados and read by solicitarPermisos; nothing here clears it.
     */
    final List<String> permisos_denegados;
    final ArrayList<String> permisos;

    public PermisosAPP(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.permisos_denegados = new ArrayList<>();
        this.permisos = listarPermisos();
        if (permisosDenegados() > 0) {
            solicitarPermisos();
        } else {
            Log.d(TAG, "Todos los permisos habilitados");
        }
    }

    private ArrayList<String> listarPermisos() {
        ArrayList<String> permisos = new ArrayList<>();
        permisos.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permisos.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permisos.add(Manifest.permission.CAMERA);
        permisos.add(Manifest.permission.ACCESS_NETWORK_STATE);
        permisos.add(Manifest.permission.INTERNET);
        permisos.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permisos.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permisos.add(Manifest.permission.CHANGE_NETWORK_STATE);
        permisos.add(Manifest.permission.READ_PHONE_STATE);
        permisos.add(Manifest.permission.BLUETOOTH);
        permisos.add(Manifest.permission.BLUETOOTH_ADMIN);
        return permisos;
    }

    /**
     * Appends every permission not granted to permisos_denegados and returns the list's total
     * size. Since the list is not cleared, a second call adds the still-denied ones again and the
     * count grows.
     */
    public int permisosDenegados() {
        for (String permiso : permisos) {
            if (!validaPermiso(permiso)) {
                permisos_denegados.add(permiso);
            }
        }
        return permisos_denegados.size();
    }

    /**
     * True when granted; a denied permission is also logged at error level.
     */
    public boolean validaPermiso(String permiso) {
        boolean estado = true;
        if (ContextCompat.checkSelfPermission(activity, permiso) != PackageManager.PERMISSION_GRANTED) {
            estado = false;
            Log.e(TAG, "Permiso denegado: " + permiso);
        }
        return estado;
    }

    public void solicitarPermisos() {
        Log.d(TAG, "permisos_denegados: " + permisos_denegados.size());
        // Sized exactly to the denied count, so toArray fills this array instead of allocating
        // one. The constructor only gets here when that count is above zero.
        String[] permisos = new String[permisos_denegados.size()];
        // Asynchronous: this returns at once and the dialog appears later, so the constructor
        // finishes before the user answers.
        ActivityCompat.requestPermissions(activity, permisos_denegados.toArray(permisos), 1);
    }
}
