/*
 * Captures a customer's handwritten signature on a SignaturePad, saves it as a file and marks the
 * customer as signed in the database. The customer arrives serialized in the launching intent, and
 * the bound DAO service supplies database access. Once the service connects, init loads the
 * parameters that the save needs. Pressing save runs guardarFirma and then writes the flag column,
 * and the screen closes only when both steps succeed.
 */
package com.lanvetro.complementos;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lectura.R;
import com.lanvetro.lectura.RepartoQRActivity;
import com.lanvetro.lib.LibFotosFirmas;

import java.io.File;

public class FirmaActivity extends Activity {

    private DAO dao;
    /**
     * Stays null until the first connection arrives, which is why onDestroy and onResume test it
     * for null before reading it.
     */
    Boolean mBound;
    public static final String ARG_ASOCIADO = "asociado";
    private Asociado asociado;
    private Parametros pa;
    SignaturePad spFirma;
    LinearLayout btLimpiar, btGuardar;
    TextView tvCliente;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_firma);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        Bundle bundle   = getIntent().getExtras();
        // The extras must be present and hold the customer under ARG_ASOCIADO, otherwise this line
        // fails before the views are looked up.
        asociado        = (Asociado)bundle.getSerializable(ARG_ASOCIADO);
        //Instancia la DDBB
        dao = new DAO();

        spFirma         = findViewById(R.id.spFirma);
        btLimpiar       = findViewById(R.id.btLimpiar);
        btGuardar       = findViewById(R.id.btGuardar);
        tvCliente       = findViewById(R.id.tvCliente);

        btLimpiar.setOnClickListener((view) -> spFirma.clear());
        // The file is written first, then tfirma is set and the ltfirma column updated to "1". The
        // activity finishes only when that update returns true; otherwise it stays open and the
        // pad is not cleared, so the user can press save again.
        btGuardar.setOnClickListener((view) -> {
            try {
                Boolean guardado = guardarFirma();
                if (guardado) {
                    asociado.tfirma = true;
                    Boolean ok = dao.updateAsociados2Filas("ltfirma", "1", asociado);
                    if (ok) {
                        Toast.makeText(getApplicationContext(), "Firma almacenada exitosamente.", Toast.LENGTH_LONG).show();
                        finish();
                    }
                    else{
                        Toast.makeText(getApplicationContext(), "Error almacenando firma.", Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(), "Error almacenando firma.", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error almacenando firma.", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        });

        spFirma.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
            }

            @Override
            public void onClear() {
            }
        });
    }

    /**
     * Shows the customer name and reloads the parameters used by guardarFirma. It runs on each
     * service connection and again on every resume once bound.
     */
    private void init() {
        try {
            tvCliente.setText(asociado.nombre);
            //Recupera parametros
            pa = dao.buscarParametros();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            getApplicationContext();
            Intent intent = new Intent(this, DAO.class);
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Almacena la firma y valida que el archivo exista
     */
    public boolean guardarFirma() {
        File fp = null;

        try {
            // The static flag on RepartoQRActivity is set before saving, so it is true even when
            // the save throws or produces no file.
            RepartoQRActivity.retorna_firma = true;
            // pa is loaded by init after the service connects and is null until then.
            fp = LibFotosFirmas.guardaFirma(pa, asociado, getApplicationContext(), spFirma, "FI");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success needs both a returned File and that file existing on disk. An exception leaves
        // fp null, so the result is false.
        return ((fp != null) && (fp.exists()));
    }

    /**
     * Conexion al servicio DAO
     */
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                // Bound to the service, cast the IBinder and get the DAO instance
                DAO.LocalBinder binder = (DAO.LocalBinder) service;
                // Replaces the instance created in onCreate with the service's own DAO.
                dao = binder.getService();
                mBound = true;
                //Invoca el init al conectarse el servicio
                init();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    @Override
    protected void onDestroy() {
        try {
            if(mBound != null && mBound){
                unbindService(mConnection);
                mBound = false;
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if(mBound != null && mBound){
                init();
            }else{
                // Requested whenever mBound is not true, including while the request made in
                // onStart is still unanswered. The same connection object is passed both times.
                Intent intent = new Intent(this, DAO.class);
                bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
