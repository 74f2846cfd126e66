/*
 * Menu screen for the reports. Each of its fifteen handlers that take a View starts one activity
 * with an explicit Intent. Only onInfGeneral adds an extra. None of them finishes this screen, so
 * it stays on the back stack and the back button returns to it.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

public class InformacionActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informacion);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    /**
     * The only handler that passes an extra: origen set to "1", sent to InfResumenActivity.
     */
    public void onInfGeneral(View view){
        Intent i = new Intent();
        i.putExtra("origen","1");
        i.setClass(this, InfResumenActivity.class);
        startActivity(i);
    }
    public void onTUsuarios(View view){
        Intent i = new Intent();
        i.setClass(this, InfTUsuariosActivity.class);
        startActivity(i);
    }
    public void onTAnomalias(View view){
        Intent i = new Intent();
        i.setClass(this, InfTAnomaliasActivity.class);
        startActivity(i);
    }
    public void onTSubAnomalias(View view){
        Intent i = new Intent();
        i.setClass(this, InfTSubAnomaliasActivity.class);
        startActivity(i);
    }
    public void onCampanas(View view){
        Intent i = new Intent();
        i.setClass(this, InfTCampanasActivity.class);
        startActivity(i);
    }
    public void onTCiiu(View view){
        Intent i = new Intent();
        i.setClass(this, InfTCiiuActivity.class);
        startActivity(i);
    }
    public void onTClase(View view){
        Intent i = new Intent();
        i.setClass(this, InfTClaseActivity.class);
        startActivity(i);
    }
    public void onTCAdicional(View view){
        Intent i = new Intent();
        i.setClass(this, InfTCAdicionalActivity.class);
        startActivity(i);
    }
    public void onLRutas(View view){
        Intent i = new Intent();
        i.setClass(this, InfLRutaActivity.class);
        startActivity(i);
    }
    public void onItiCargados(View view){
        Intent i = new Intent();
        i.setClass(this, InfItiCargadosActivity.class);
        startActivity(i);
    }
    /**
     * The handler name and the target class differ; the handler opens InfStRutasActivity.
     */
    public void onStFrontera(View view){
        Intent i = new Intent();
        i.setClass(this, InfStRutasActivity.class);
        startActivity(i);
    }
    public void onInfo(View view){
        Intent i = new Intent();
        i.setClass(this, InfoActivity.class);
        startActivity(i);
    }
    public void onRutero(View view){
        Intent i = new Intent();
        i.setClass(this, RuteroActivity.class);
        startActivity(i);
    }
    public void onMensajes(View view){
        Intent i = new Intent();
        i.setClass(this, InfTMensajesActivity.class);
        startActivity(i);
    }
    /**
     * Opens the screen that compares the server's counts with the terminal's counts.
     */
    public void onVerificaFacturacion(View view){
        Intent i = new Intent();
        i.setClass(this, InfVerFacturacionActivity.class);
        startActivity(i);
    }
    /**
     * It takes no View, so it cannot be the target of an android:onClick attribute and can only be
     * called from code.
     */
    public void onSalir(){
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }
}
