/*
 * Opens the camera as a QR-only scanner and acts on the first code read, according to the
 * tipoCaptura extra. In normal mode it checks the code against the customer's simbolo_variable and
 * records the capture through the DAO service. In the two mass modes it stores the code in static
 * fields of RepartoMasivoActivity. The scanner view is built and started in onCreate and the
 * service is bound in onResume. The result handler stops the camera, shows any message and returns
 * to the previous screen.
 */
package com.lanvetro.complementos;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.lectura.LecturaActivity;
import com.lanvetro.lectura.R;

import java.util.Collections;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class QRActivity extends FragmentActivity {
    /**
     * These values, passed in the tipoCaptura extra, select the branch taken in handleResult. Any
     * other value only shows an error toast.
     */
    public static final String TIPO_NORMAL = "NORMAL";              //normal solo es un quick response
    public static final String TIPO_MASIVA_INICIAL = "MASIVA_INICIAL";  //masiva significa un rango de quick responses
    public static final String TIPO_MASIVA_FINAL = "MASIVA_FINAL";      //masiva significa un rango de quick responses

    private ZXingScannerView escanerView; //view para escanear
    /**
     * Set only by the connection callbacks. dao stays null until onServiceConnected runs, so a
     * normal-mode capture needs the service connected before a code is read.
     */
    Boolean mBound = false;
    DAO dao;
    Asociado asociado;
    String tipoCaptura;
    ZXingScannerResultHandler resultHandler;

    /**
     * Conexion al servicio de base de datos
     */
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to the service, cast the IBinder and get the DAO instance
            DAO.LocalBinder binder = (DAO.LocalBinder) service;
            dao = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_q_r);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            // Instancia el objeto de captura de QR
            escanerView = new ZXingScannerView(getApplicationContext());
            // The handler is an inner class so it can reach this activity's escanerView, asociado,
            // tipoCaptura and dao.
            resultHandler = new ZXingScannerResultHandler();
            // Establece el manejador de resultados del escaneo
            escanerView.setResultHandler(resultHandler);
            //Carga en el view el formulario  para escaneo de codigos de barras o QR
            setContentView(escanerView);
            // Activa el enfoque automatico de la camara
            escanerView.setAutoFocus(true);
            //Mantiene la pantalla encendida mientras se muestra esta actividad
            escanerView.setKeepScreenOn(true);
            //Solo acepta codigos QR
            escanerView.setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));

            // Stopped again in handleResult once a code is read, and in onDestroy.
            escanerView.startCamera();
            Bundle b = getIntent().getExtras();
            // The extras must hold the customer under "asociado" and the mode under "tipoCaptura".
            // The camera is already running when they are read.
            asociado    = (Asociado)b.getSerializable("asociado");
            //Obtiene parametro para identificar que tipo de uso de qr se realiza
            tipoCaptura = b.getString("tipoCaptura");

            Log.d("tipoCaptura", tipoCaptura);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * One instance handles one scan: the camera is stopped as soon as a result arrives, and every
     * path that completes ends in onBackPressed.
     */
    class ZXingScannerResultHandler implements ZXingScannerView.ResultHandler {

        public ZXingScannerResultHandler() {
        }

        @Override
        protected void finalize() throws Throwable {
            try {
                super.finalize();
                Log.d("ResultHandler", "Finalize()");
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void handleResult(Result result) {
            try {
                if (result != null) {
                    String text = result.getText();
                    // The camera stops before any check, so an invalid code also ends scanning. A
                    // new capture needs a new launch of this activity.
                    escanerView.stopCamera();
                    // Blank or whitespace-only text goes to the capture-error toast. The length
                    // test below uses the untrimmed text, so surrounding spaces count toward the
                    // 10 characters.
                    if(!text.trim().equals("")){
                        // Exactly 10 characters are required. For example, a 9-character code
                        // shows the invalid-code toast and no mode branch runs.
                        if (text.length() == 10) {
                            switch (tipoCaptura) {
                                case TIPO_NORMAL:
                                    // Exact, case-sensitive comparison with the customer's
                                    // simbolo_variable. On a match, qr_tomado is set in memory and
                                    // the LQR_TOMADO column is written as "1".
                                    if (text.equals(asociado.simbolo_variable)) {
                                        try {
                                            asociado.qr_tomado = true;
                                            dao.updateAsociados2Filas("LQR_TOMADO", "1", asociado);
                                            Toast.makeText(getApplicationContext(), "¡Captura almacenada exitosamente!\n" +
                                                    "Código QR [" + text + "]", Toast.LENGTH_LONG).show();
                                        } catch (Exception e) {
                                            Toast.makeText(getApplicationContext(),
                                                    "¡Error capturando código QR!\n" +
                                                            "Error inexperado ["+ e.getMessage() + "]\n" +
                                                            "Repita la captura", Toast.LENGTH_LONG).show();
                                            e.printStackTrace();
                                        }
                                    }else{
                                        Toast.makeText(getApplicationContext(), "¡Error!\n" +
                                                "Código QR [" + text + "]\n Factura no corresponde al cliente.", Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                case TIPO_MASIVA_INICIAL:
                                    // The mass modes store the code without comparing it to the
                                    // customer and show no toast. The static field keeps the value
                                    // after this activity closes.
                                    RepartoMasivoActivity.QR_MASIVO_INI = text;
                                    break;
                                case TIPO_MASIVA_FINAL:
                                    RepartoMasivoActivity.QR_MASIVO_FIN = text;
                                    break;
                                default:
                                    Toast.makeText(getApplicationContext(), "¡Error!\n" +
                                            "Tipo de captura de QR indefinido.", Toast.LENGTH_LONG).show();
                                    break;
                            }
                        } else { //longitud de codigo invalida
                            Toast.makeText(getApplicationContext(),
                                    "¡Código inválido!\n" +
                                            "Código QR [" + text + "]\n" +
                                            "El código QR debe tener 10 digitos\n" +
                                            "Repita la captura.", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        //ocurrio un error
                        Toast.makeText(getApplicationContext(),
                                "¡Error capturando código!\n" +
                                        "Código QR ["+ text +"]\n" +
                                        "Repita la captura.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    //ocurrio un error
                    Toast.makeText(getApplicationContext(), "¡Error inesperado!", Toast.LENGTH_LONG).show();
                }
                //regresa a la actividad anterior
                onBackPressed();
            } catch (Throwable e){
                // A failure caught here skips onBackPressed, so the activity stays open with the
                // camera already stopped.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Binding is requested on each resume until the connection callback has set mBound.
            if (mBound == null || !mBound) {
                Intent intent = new Intent(this, DAO.class);
                bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    protected void onStop() {
        try {
            super.onStop();
            // Resets two static flags on LecturaActivity each time this screen stops, whether or
            // not a code was captured.
            LecturaActivity.retorna_ano = false;
            LecturaActivity.retorna_foto = false;
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            escanerView.stopCamera();
            // Unbinds after super.onDestroy, whether or not the connection has arrived; a
            // binding never requested throws and is ignored.
            unbindService(mConnection);
            mBound = false;
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
