/*
 * Shows a balance menu that binds to the DAO service on start. Once connected, it loads the
 * parameter record into the title and fills a shared Asociado. Three handlers then open the
 * new-records, casuistry and additional-loads screens, and each passes that Asociado and the
 * parameters as extras. The binding opens in onStart and closes in onStop, so init runs again each
 * time the screen comes back to the foreground.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Parametros;

public class BalanceMenuActivity extends Activity {

    DAO dao;
    /**
     * Stays null until onStart binds, so onStop checks for null before unboxing.
     */
    Boolean mBound;

    /**
     * Created once per activity and never replaced. init refills it on each connection, and the
     * same instance is put into every outgoing intent.
     */
    final Asociado asociado = new Asociado();
    Parametros pa;
    Bundle bundle;
    TextView tituloBalance;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_menu);
        // NOSENSOR makes the orientation ignore the device sensor, so turning the phone does not
        // rotate or recreate this screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        tituloBalance = findViewById(R.id.tituloBalance);

        Button cmdNuevo = findViewById(R.id.cmdNuevo);
        Button cmdCasuistica = findViewById(R.id.cmdCasuistica);
        Button cmdCargaAdi = findViewById(R.id.cmdCargasAd);


    }


    @Override
    protected void onStart() {
        super.onStart();
        //DAO
        Intent mIntent = new Intent(this, DAO.class);
        // bindService returns whether the bind was accepted, so mBound can already be true here
        // before onServiceConnected has assigned dao.
        mBound = bindService(mIntent, mConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbind from the service
        if (mBound != null && mBound) {
            unbindService(mConnection);
            mBound = false;
        }

    }

    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            DAO.LocalBinder binder = (DAO.LocalBinder) service;
            dao = binder.getService();
            mBound = true;
            // init has to wait for this callback because it calls dao, which is only assigned two
            // lines above.
            init();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    private void init() {

        // The title shows the period and then the route inside brackets, both read from this
        // record.
        pa = dao.buscarParametros();

        setTitle("Balance de trafo . [ " + pa.getPeriodo() + " - " + pa.getVcruta() + " ]");

        String texto = "Menu Balance de Trafos.";

        tituloBalance.setText(texto);

        asociado.llenadoBasico();

    }

    /*
    Boton Nuevos
     */
    public void onNuevos(View view) {

        Intent acti = new Intent();

        // Sets a static flag on LecturaActivity before starting NuevosActivity, so any code that
        // reads the flag sees it as true from now on; nothing in this class resets it.
        LecturaActivity.fnuevos = true;

        // Until the service has connected and init has run, pa is still null and is sent as a null
        // extra.
        acti.putExtra("asociado", asociado);
        acti.putExtra("parametros", pa);

        acti.setClass(BalanceMenuActivity.this, NuevosActivity.class);
        startActivity(acti);

    }


    /*
    Boton Casuística
     */
    public void onCasuistica(View view) {
        // Delegates with a null View; the target method only builds and starts an intent.
        tomaCasuistica(null);

    }

    /*
    Boton Cargas adicionales
     */
    public void onCargaAd(View view) {
        tomaCargaAdicional(null);
    }



    /*
  Boton Casuística
   */
    public void tomaCasuistica(View view) {

        Intent acti = new Intent();

        acti.putExtra("asociado", asociado);
        acti.putExtra("parametros", pa);

        acti.setClass(this, CasuisticaActivity.class);

        startActivity(acti);

    }


    /*
       Boton Cargas adicionales
        */
    public void tomaCargaAdicional(View view) {

        Intent acti = new Intent();
        acti.putExtra("asociado", asociado);
        acti.putExtra("parametros", pa);

        acti.setClass(this, CargasadiActivity.class);
        startActivity(acti);

    }




}
