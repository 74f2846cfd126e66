/*
 * Shows a one-time snapshot of session and device data: the date and time when the screen was
 * created, the user, the route, the Android ID and the IMEI. The values are read once in onCreate
 * and are not refreshed while the screen stays open.
 */
package com.lanvetro.lectura;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class InfoActivity extends Activity {
    TextView tvi_ruta;
    TextView tvi_fecha;
    TextView tvi_hora;
    TextView tvi_lector;
    TextView tvi_idequipo;
    TextView tvi_imei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        // The layout ids do not match the field names. What each TextView shows is decided by the
        // field it is assigned to, not by its id.
        tvi_ruta = findViewById(R.id.tv_lectTotal);
        tvi_fecha = findViewById(R.id.tv_resVisitados);
        tvi_hora = findViewById(R.id.tv_resLeidos);
        tvi_lector = findViewById(R.id.tv_resDirectos);
        tvi_idequipo = findViewById(R.id.tv_idequipo);
        tvi_imei = findViewById(R.id.tv_imei);
        asignaDatos();
    }
    public void onSalir(View v){
        this.finish();
    }
    public void asignaDatos(){
        // Date and time come from two separate Date objects, each taken when its own line runs.
        tvi_fecha.setText(android.text.format.DateFormat.format("yyyy-MM-dd", new java.util.Date()));//obtenemos la fecha actual
        tvi_hora.setText(android.text.format.DateFormat.format("HH:mm:ss", new java.util.Date()));    //obtenemos la hora actual
        // MainActivity.usuario must be non-null here, or toUpperCase throws and onCreate fails.
        tvi_lector.setText(MainActivity.usuario.toUpperCase());
        tvi_ruta.setText("[ "+MainActivity.ruta+" ]");
        String androidID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        tvi_idequipo.setText(androidID);

        // N/A remains when there is no TelephonyManager, READ_PHONE_STATE is not granted, or
        // getDeviceId throws SecurityException.
        String imei = "N/A";
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            try {
                imei = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        tvi_imei.setText(imei);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }

}
