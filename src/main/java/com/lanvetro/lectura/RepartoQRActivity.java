/*
 * Runs a delivery-route session in which the user scans 10-character QR codes from invoices, and
 * each scan is stored through the bound DAO service together with the current fused GPS position.
 * onStart and onResume bind the service. onServiceConnected then hands the DAO to init, which
 * loads Parametros (user, route, period, type, GPS and QR frequencies), fills the screen, builds
 * the location request and restarts the TimerLectura thread if a session is already open. The four
 * buttons open a ZXingScannerView tagged with a state from 1 to 4 (start, capture, return,
 * finish). ZXingScannerResultHandler validates the code and passes it to manageLecturaQR, which
 * writes the row, sets or clears pa.repartoIniciado, and moves on to the photo and signature
 * activities. While the session is open, every location callback also stores a position row.
 */
package com.lanvetro.lectura;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lanvetro.complementos.CameraActivity;
import com.lanvetro.complementos.FirmaActivity;
import com.lanvetro.complementos.SeguimientoRepartoActivity;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Anomalia;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.fragmentos.FotoFragment;
import com.lanvetro.hilos.TimerLectura;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibGPS;
import com.lanvetro.lib.LibMensajes;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class RepartoQRActivity extends FragmentActivity implements FotoFragment.OnFragmentInteractionListener{

    /**
     * Timestamp handed to each new TimerLectura. It is set when the activity is created and reset
     * by manageLecturaQR on every scan it processes.
     */
    private long startTime = System.currentTimeMillis();
    /**
     * Fixed at 0 and passed as the second argument of every TimerLectura this activity creates.
     */
    final int time = 0;

    /**
     * Looked up again in onStart, and tiempoLectura also in inicializarHiloLecturaQR, because
     * opening and closing the scanner replaces the content view and inflates new views.
     */
    EditText tiempoUbicacion = null;
    EditText tiempoLectura = null;

    Toast toast;
    /**
     * Parameter row read from the DAO in init and onIniciarProceso. Its repartoIniciado flag is
     * the session state, and it is saved with grabaParametros. It stays null until the service
     * binds and init runs, so a handler that reads it earlier ends in its catch block.
     */
    Parametros pa;
    /**
     * Screen fields bound to the activity_reparto_qr layout. actualizaPantalla looks them up again
     * after every layout swap, because references kept from before point at views that are no
     * longer shown.
     */
    EditText valPeriodo;
    EditText valItinerario;
    EditText valFrecuenciaQR;
    EditText valFrecuenciaGPS;
    EditText valTotal;
    EditText valDevolucion;
    /**
     * Route, period, user code and itinerary type come from pa in init. Until then they keep these
     * defaults ("" and 0), which are the values the SQL filters and stored rows would use.
     */
    String ruta = "";
    int periodo = 0;
    String codigo = "";
    String tipo = "";
    /**
     * Folder path copied from MainActivity's static field when the activity is created.
     */
    String carpeta;
    /**
     * QR timer and GPS interval frequencies from the parameters. onServiceConnected calls salir
     * when either is 0. frec_gps is read as seconds by createLocationRequest.
     */
    int frec_qr = 0;
    int frec_gps = 0;

    /**
     * Bundle keys with the same strings as the literals used in onSaveInstanceState and
     * updateValuesFromBundle.
     */
    private static final String KEY_LOCATION = "location";
    private static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    private static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    /**
     * Alarm player shared between the static iniciarAlarma, which creates it, and the instance
     * method detieneAlarma, which stops it. Each iniciarAlarma call replaces the reference with a
     * new player.
     */
    public static MediaPlayer mp1;
    /**
     * The one TimerLectura reference for the whole process. inicializarHiloLecturaQR replaces it,
     * and detieneHiloLecturaQR signals it to stop and then clears it.
     */
    public static TimerLectura timerLectura;
    static NotificationManager notificationManager = null;
    public static Ringtone ringTone = null;
    /**
     * Static flags that init reads and resets to false when the activity resumes with a scanned
     * code. retorna_foto continues the photo step and retorna_firma continues the signature step.
     */
    public static boolean retorna_foto = false;
    public static boolean retorna_firma = false;
    /**
     * Request code for the location-settings resolution dialog, matched in onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;

    /**
     * Created as a plain object in onCreate and replaced in onServiceConnected by the instance
     * returned from the bound service's binder.
     */
    DAO dao;
    /**
     * Request code compared in onRequestPermissionsResult; the permission request itself is made
     * by LibGPS.requestPermissions.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * True once requestLocationUpdates has been issued or the start button was pressed. It is
     * cleared when removal completes, when the settings dialog is cancelled, or when settings
     * cannot be changed. stopLocationUpdates does nothing while it is false.
     */
    private Boolean mRequestingLocationUpdates;
    /**
     * Time of the previous location callback, used to log the gap between fixes. It is saved to
     * the bundle as a time string.
     */
    private Date mLastUpdateTime;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private SettingsClient mSettingsClient;
    /**
     * Update interval in milliseconds, derived from frec_gps in createLocationRequest. Example:
     * frec_gps 30 gives 30 * 1000 = 30000 ms. The multiplication is done in int before widening to
     * long.
     */
    private static long UPDATE_INTERVAL_IN_MILLISECONDS;
    /**
     * Latest fix from the location callback, also restored from the bundle. manageLecturaQR
     * rejects any scan while it is null, so no QR row is stored without a position.
     */
    public static Location mCurrentLocation;
    /**
     * Code of the last scan that reached manageLecturaQR, used by cargaAsociado to find the
     * associate. It is set to null on empty codes, missing GPS or errors. init resumes the photo
     * and signature chain only while it is non-null.
     */
    public static String codigoQR;
    /**
     * Null until the first connection, so every check reads it as mBound != null && mBound.
     */
    Boolean mBound;
    /**
     * Scanner view of the current capture; a new one is created for each scan.
     */
    private ZXingScannerView escanerView;
    private Date lastUpdateTime;
    /**
     * Return anomalies loaded in init. Their order gives the dialog's item order, and item 0 is
     * the preselected choice.
     */
    ArrayList<Anomalia> anomalias_reparto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every step runs inside one try, so a failure here is only printed and the activity stays
        // open with whatever was set so far.
        try {
            super.onCreate(savedInstanceState);

            //se inicia conexión a la bd
            dao = new DAO();

            // Sets the layout before the findViewById calls below, which would return null without
            // it.
            setContentView(R.layout.activity_reparto_qr);
            // Fixes the screen orientation so it ignores the device sensor.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

            setTitle("Reparto QR");

            valPeriodo = (EditText) findViewById(R.id.valPeriodo);
            valItinerario = (EditText) findViewById(R.id.valItinerario);
            valFrecuenciaQR = (EditText) findViewById(R.id.valFrecuenciaQR);
            valFrecuenciaGPS = (EditText) findViewById(R.id.valFrecuenciaGPS);
            valTotal = (EditText) findViewById(R.id.valTotal);
            valDevolucion = (EditText) findViewById(R.id.valDevolucion);

            // Read once when the activity is created; later changes to MainActivity.rutaLecturas
            // are not picked up.
            carpeta = MainActivity.rutaLecturas;

            // Defaults set before updateValuesFromBundle, so a saved state overrides them and a
            // fresh start keeps them.
            mRequestingLocationUpdates = false;
            mLastUpdateTime = null;

            updateValuesFromBundle(savedInstanceState);

            // Only the clients are created here. The request and its settings request are built in
            // init, because the interval depends on frec_gps, which is loaded from the DAO.
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            mSettingsClient = LocationServices.getSettingsClient(this);
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Static so it can be called without an activity instance. It gets system services from
     * MainActivity.getAppContext() and builds the player from the given context. It vibrates, sets
     * the music stream volume and starts a looping alarm sound stored in mp1.
     */
    public static void iniciarAlarma(Context position) {

        try {
            Log.d("alarma","suena que suena...");
            //vibrar el dispositivo
            Vibrator vibrator1 = (Vibrator) MainActivity.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
            // Android 8.0 and later take a one-shot VibrationEffect of 3000 ms at default
            // amplitude; older versions use the deprecated vibrate(500), which vibrates for 500
            // ms.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator1.vibrate(VibrationEffect.createOneShot(3000, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator1.vibrate(500);
            }

            //graduar el volumen
            AudioManager audioManager = (AudioManager) MainActivity.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            // Fixed index 11 on the music stream. Flag 0 changes the volume without showing the
            // volume UI.
            int originalVolume = 11;
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);

            //alarma, notificacion
            mp1 = MediaPlayer.create(position, R.raw.alarmsound);
            mp1.setVolume(20, 20);
            // Looping keeps the sound playing until detieneAlarma stops it.
            mp1.setLooping(true);
            mp1.start();
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Stops mp1 only when it exists and is playing, so a null or already stopped player is
     * skipped. The player object stays referenced in mp1.
     */
    public  void detieneAlarma() {

        try {
            Log.d("alarma","detiene alarma...");
            if(mp1 != null && mp1.isPlaying()) {
                mp1.stop();
            }
        } catch (Exception e) {e.printStackTrace();}
    }


    /**
     * Starts a fresh TimerLectura with startTime, time, frec_qr and this activity, and stores it
     * in the static field. Callers that may already have a running timer call detieneHiloLecturaQR
     * first, so the old thread is told to stop before its reference is overwritten.
     */
    public void inicializarHiloLecturaQR() {
        try {
            tiempoLectura = (EditText) findViewById((R.id.valFrecuenciaQR));
            timerLectura = new TimerLectura(getApplicationContext(), startTime, time, frec_qr, RepartoQRActivity.this);
            timerLectura.start();
            Log.d("RepartoQR", "INICIO DEL TIMER LECTURA QR");
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Cooperative stop: setSeguir(false) asks the thread to finish, and the method does not wait
     * for it. The reference is cleared whether or not a timer existed, so a later start always
     * creates a new thread.
     */
    public void detieneHiloLecturaQR() {

        try {
            if (timerLectura != null) {
                timerLectura.setSeguir(false);
                Log.d("REPARTOQR", "FIN DEL TIMER LECTURA: OK");
            } else {
                Log.d("REPARTOQR", "FIN DEL TIMER LECTURA: NULL");
            }
            timerLectura = null;
        } catch (Exception e) {e.printStackTrace(); }

    }

    /**
     * Starts binding to the DAO service with BIND_AUTO_CREATE. The bound instance and the first
     * init call arrive asynchronously in mConnection.onServiceConnected.
     */
    @Override
    protected void onStart() {

        try {
            super.onStart();

            tiempoUbicacion = (EditText) findViewById((R.id.valFrecuenciaGPS));
            tiempoLectura = (EditText) findViewById((R.id.valFrecuenciaQR));

            Intent bindingIntent = new Intent(this, DAO.class);
            bindService(bindingIntent, mConnection, Context.BIND_AUTO_CREATE);

            // Only logs the cached static fix, which may remain from an earlier instance or a
            // restored bundle.
            if (mCurrentLocation != null) {
                Log.d("onStart", mCurrentLocation.getLatitude() + " - " + mCurrentLocation.getLongitude());
            } else {
                Log.d("onStart","Location = null");
            }
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Runs again each time the user returns from CameraActivity, FirmaActivity or
     * SeguimientoRepartoActivity. When the service is already bound, init reloads the parameters
     * and continues the certification chain; otherwise binding starts and init runs from
     * onServiceConnected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {

            if (mBound != null && mBound) {
                init();
            } else {
                Intent bindingIntent1 = new Intent(this, DAO.class);
                bindService(bindingIntent1, mConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Location updates stop while the activity is not in the foreground. init restarts them on
     * resume when permission is granted.
     */
    @Override
    protected void onPause() {
        try {
            super.onPause();
            stopLocationUpdates();
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Also signals the QR timer to stop. init starts a new one on return if the session is still
     * open.
     */
    @Override
    protected void onStop() {
        try {
            super.onStop();

            detieneHiloLecturaQR();
            stopLocationUpdates();
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Position-only row stored from the location callback while a session is open. It uses "0" as
     * the QR code and 0 as the last flag, and obtieneTotal excludes it because its filter keeps
     * only vcqr values whose numeric cast is > 0.
     */
    public void guardarUbicacion(double latitud, double longitud) {

        try {
            dao.grabaRepartoQR(latitud, longitud, "0", periodo, codigo, ruta, 0);
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Reloads everything that depends on the parameter row. It also resumes a pending photo or
     * signature step when the activity comes back from the camera or signature screen. Any
     * failure, including a missing associate, ends in the catch and shows the data error toast.
     */
    public void init() {
        try {
            // Read fresh on every call, so a flag changed by grabaParametros in manageLecturaQR is
            // seen here.
            pa = dao.buscarParametros();

            codigo = pa.getUsuario();
            ruta = pa.getVcruta();
            tipo = pa.getTipo();
            periodo = pa.getPeriodo();
            frec_gps = pa.getFrec_gps();
            frec_qr = pa.getFrec_qr();

            // Needs periodo, ruta and the frequencies set just above, and the fields found in
            // onCreate or actualizaPantalla.
            muestraPantalla();
            //carga anomalias de reparto, nos traemos todas las que tengan LES_ANOMA_REPARTO = 1
            anomalias_reparto = dao.buscarAnomalias("WHERE LES_ANOMA_REPARTO = 1");

            // Built in this order because createLocationRequest reads frec_gps and
            // buildLocationSettingsRequest wraps the mLocationRequest just created.
            createLocationCallback();
            createLocationRequest();
            buildLocationSettingsRequest();

            // While a session is open the timer is stopped and then started again, so only the
            // newest TimerLectura keeps its stop flag set to continue.
            if(pa.repartoIniciado) {
                detieneHiloLecturaQR();
                inicializarHiloLecturaQR();
            }

            // Without fine-location permission, updates are not started here.
            // onRequestPermissionsResult starts them on a grant only when
            // mRequestingLocationUpdates is already true; otherwise the next init starts them.
            if (!checkPermissions()) {
                LibGPS.requestPermissions(RepartoQRActivity.this);
            } else {
                startLocationUpdates();
            }

            // A non-null codigoQR means an earlier scan was accepted or attempted. With
            // retorna_foto set, a required photo that is already taken leads to the extra-photo
            // question, and a missing one reopens the camera with type FO. With retorna_firma set,
            // a required signature that is missing opens FirmaActivity.
            if (codigoQR != null) {
                Asociado asociado = cargaAsociado();
                if (retorna_foto) {
                    Log.d("Certificacion", "Retorna foto");
                    retorna_foto = false;
                    // If cargaAsociado returned null, this dereference throws and the outer catch
                    // shows the data error toast.
                    if (asociado.dtfoto) {
                        Log.d("Certificacion", "debe tomar foto");
                        if (asociado.tfoto) {
                            Log.d("Certificacion", "foto tomada");
                            evaluaFotoAdicional("¿Desea tomar foto adicional?");
                        } else {
                            Log.d("Certificacion", "foto no tomada");
                            tomaFoto(asociado, "FO");
                        }
                    }
                }
                if (retorna_firma) {
                    Log.d("Certificacion", "Retorna firma");
                    retorna_firma = false;
                    if (asociado.dtfirma) {
                        Log.d("Certificacion", "debe tomar firma");
                        if (!asociado.tfirma) {
                            Log.d("Certificacion", "firma no tomada");
                            tomaFirma(asociado);
                        } else {
                            Log.d("Certificacion", "firma tomada");
                        }
                    } else {
                        Log.d("Certificacion", "no debe tomar firma");
                    }
                }
            } else {
                Log.d("Certificacion", "QR null");
            }
        } catch (Exception e) {
            toast = Toast.makeText(getApplicationContext(), "¡Error mostrando datos!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
            e.printStackTrace();
        }
    }

    /**
     * Reloads the parameters so the check uses the stored session flag rather than a copy in
     * memory. Scan state 1 opens only when no session is running.
     */
    public void onIniciarProceso(View view) {

        try {
            pa = dao.buscarParametros();
            Log.d("RepartoIniciado", String.valueOf(pa.repartoIniciado));

            if (!pa.repartoIniciado) {
                realizarCapturaQR(1);
            } else {
                toast = Toast.makeText(this, "¡Error!\nProceso iniciado previamente.\nContinue realizando Capturas y Devoluciones.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL,0, 0);
                toast.show();
            }

        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Signals a live timer to stop before the scanner opens. After a valid capture,
     * manageLecturaQR starts a new one. A rejected, duplicate or cancelled scan leaves no timer
     * running until init runs again.
     */
    public void onIniciarCaptura(View view) {

        try {
            if (pa.repartoIniciado) {
                if (timerLectura != null) {
                    if (timerLectura.isAlive()) {
                        timerLectura.setSeguir(false);
                        Log.d("REPARTOQR", "FIN DEL TIMER 2");
                    }
                }
                realizarCapturaQR(2);
            } else {
                toast = Toast.makeText(this, "Primero se debe iniciar el proceso.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL,0, 0);
                toast.show();
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Opens the scanner in state 3 (return) only while a session is open. The anomaly is chosen in
     * a dialog after the scan.
     */
    public void onIniciarDevolucion(View view) {

        try {
            if (pa.repartoIniciado) {
                realizarCapturaQR(3);
            } else {
                toast = Toast.makeText(this, "Primero se debe iniciar el proceso.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }
        } catch (Exception e){e.printStackTrace(); }
    }

    /**
     * State 4 closes the session, but only through a scan of a valid code for this itinerary.
     */
    public void onTerminarProceso(View view) {

        try {
            if (pa.repartoIniciado) {
                realizarCapturaQR(4);
            } else {
                toast = Toast.makeText(this, "No hay proceso iniciado.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Passes the itinerary under the extras "ruta", "periodo" and "tipoiti". All three are the
     * values loaded by init, or their defaults if init has not run.
     */
    public void onSeguimientoReparto(View view) {

        try {
            Log.d("onSeguimiento", "Crea intent...");
            Intent siguienteActivity = new Intent(getApplicationContext(), SeguimientoRepartoActivity.class);
            siguienteActivity.putExtra("ruta", ruta);
            siguienteActivity.putExtra("periodo", periodo);
            siguienteActivity.putExtra("tipoiti", tipo);
            Log.d("onSeguimiento", "inicia activity...");
            startActivity(siguienteActivity);
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * While the scanner is on screen, Back closes the scanner instead of the activity. It restores
     * the layout, stops the camera and rebinds the screen fields, because the inflated views are
     * new.
     */
    @Override
    public void onBackPressed() {
        try {
            if (escanerView != null && escanerView.isShown()) {
                escanerView.removeAllViews();
                setContentView(R.layout.activity_reparto_qr);
                escanerView.stopCamera();
                actualizaPantalla();
            } else {
                salir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onVolver(View view) {

        try {
            salir();
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Leaving is blocked while a session is open, so the user must finish it with a state 4 scan.
     * Otherwise the default Back handling finishes the activity. onServiceConnected also calls
     * this to leave when the parameters are not usable.
     */
    public void salir() {

        try {
            if (pa.repartoIniciado) {
                toast = Toast.makeText(getApplicationContext(), "¡Proceso iniciado!\nDebe terminar el proceso antes de salir.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {e.printStackTrace(); }

    }

    /**
     * The parameter shadows the user-code field codigo. Values 1 to 4 each open a QR-only scanner
     * whose handler carries that value as its state; any other value does nothing. The four
     * branches differ only in that state.
     */
    public void realizarCapturaQR(int codigo) {

        try {
            switch (codigo) {
                case 1:
                    escanerView = new ZXingScannerView(getApplicationContext());
                    ZXingScannerResultHandler mResultHandler = new ZXingScannerResultHandler(1);
                    escanerView.setResultHandler(mResultHandler); // Register ourselves as a handler for scan results.
                    // Replaces the whole activity layout with the scanner. The handler and
                    // onBackPressed restore activity_reparto_qr afterwards.
                    setContentView(escanerView); // Set the scanner view as the content view
                    escanerView.setAutoFocus(true);
                    escanerView.setKeepScreenOn(true);
                    // Restricts decoding to QR codes, so other barcode types are not reported to
                    // the handler.
                    escanerView.setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
                    escanerView.startCamera();
                    break;
                case 2:
                    escanerView = new ZXingScannerView(getApplicationContext());
                    ZXingScannerResultHandler mResultHandler2 = new ZXingScannerResultHandler(2);
                    escanerView.setResultHandler(mResultHandler2); // Register ourselves as a handler for scan results.
                    setContentView(escanerView); // Set the scanner view as the content view
                    escanerView.setAutoFocus(true);
                    escanerView.setKeepScreenOn(true);
                    escanerView.setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
                    escanerView.startCamera();
                    break;
                case 3:
                    escanerView = new ZXingScannerView(getApplicationContext());
                    ZXingScannerResultHandler mResultHandler1 = new ZXingScannerResultHandler(3);
                    escanerView.setResultHandler(mResultHandler1); // Register ourselves as a handler for scan results.
                    setContentView(escanerView); // Set the scanner view as the content view
                    escanerView.setAutoFocus(true);
                    escanerView.setKeepScreenOn(true);
                    escanerView.setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
                    escanerView.startCamera();
                    break;
                case 4:
                    escanerView = new ZXingScannerView(getApplicationContext());
                    ZXingScannerResultHandler mResultHandler3 = new ZXingScannerResultHandler(4);
                    escanerView.setResultHandler(mResultHandler3); // Register ourselves as a handler for scan results.
                    setContentView(escanerView); // Set the scanner view as the content view
                    escanerView.setAutoFocus(true);
                    escanerView.setKeepScreenOn(true);
                    escanerView.setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
                    escanerView.startCamera();
                    break;
                default:
                    break;
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Inner class, so it can read escanerView and call the activity's methods directly. Its estado
     * is the button's state from 1 to 4 and is passed unchanged to manageLecturaQR.
     */
    class ZXingScannerResultHandler implements ZXingScannerView.ResultHandler {

        private int estado;

        public ZXingScannerResultHandler(int estado) {
            try {
                this.estado = estado;
            } catch (Exception e) { e.printStackTrace(); }
        }

        /**
         * Only logs when the garbage collector finalizes the handler.
         */
        @Override
        protected void finalize() throws Throwable {
            try {
                super.finalize();
                Log.d("ResultHandler",  "Finalize()");
            } catch (Exception e) { e.printStackTrace(); }
        }

        /**
         * Restores the layout and stops the camera before validating, so every outcome returns to
         * the main screen. Checks run in order: blank text, length not equal to 10, already stored
         * for this route and period. Only a code that passes all three reaches manageLecturaQR.
         */
        @Override
        public void handleResult(Result result) {
            try {
                if (result != null) {
                    String resultado = result.getText();
                    setContentView(R.layout.activity_reparto_qr);
                    escanerView.stopCamera();

                    // Blank is judged on the trimmed text, but the length check below uses the raw
                    // text. Example: "123456789" (9 characters) is rejected, while "0123456789"
                    // passes.
                    if (!resultado.trim().equals("")) {
                        if (resultado.length() == 10) {
                            // The duplicate check applies to all four states, so a code already
                            // stored for this route and period cannot start, capture, return or
                            // finish again.
                            boolean existe = existeCodigoQR(resultado);
                            if (!existe) {
                                manageLecturaQR(resultado, estado, getApplicationContext());
                            } else {
                                toast = Toast.makeText(getApplicationContext(), "¡Error!\nCódigo QR [" + resultado + "]\n Factura previamente registrada.", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                toast.show();
                            }
                        } else {
                            toast = Toast.makeText(getApplicationContext(), "¡Código inválido!\nCódigo QR [" + resultado + "]\nEl código QR debe tener 10 digitos\nRepita la captura.", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                            toast.show();
                        }
                    } else {
                        toast = Toast.makeText(getApplicationContext(), "¡Error capturando código!\nCódigo QR [" + resultado + "]\nRepita la captura.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                        toast.show();
                    }
                } else {
                    toast = Toast.makeText(getApplicationContext(), "¡Error inesperado!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                }
                // Runs after every outcome, because setContentView above inflated fresh views that
                // still need their values.
                actualizaPantalla();
            } catch (Exception e) {e.printStackTrace(); }
        }
    }

    /**
     * Resets the timer start, then needs a GPS fix before anything else. For each state it stores
     * the scanned code in codigoQR and requires cargaAsociado to find the invoice in this period
     * and route. When no associate is found, codigoQR keeps the scanned code and only a "does not
     * belong" toast is shown.
     */
    public void manageLecturaQR(String resultado, int option, Context ctx) {

        try {
            startTime = System.currentTimeMillis();
            if (mCurrentLocation != null) {
                double latitud = mCurrentLocation.getLatitude();
                double longitud = mCurrentLocation.getLongitude();

                switch (option) {
                    // Start: stores the first row with flag 0 and marks the session open. It then
                    // starts location updates, so position rows follow, and starts the QR timer
                    // before checking whether a photo is required.
                    case 1:
                        try {
                            if (resultado != null && !resultado.trim().equals("")) {
                                try {
                                    codigoQR = resultado;
                                    Asociado asociado = cargaAsociado();
                                    if (asociado != null) {
                                        dao.grabaRepartoQR(latitud, longitud, resultado, periodo, codigo, ruta, 0);
                                        // The flag is set before grabaParametros so the saved row,
                                        // which onIniciarProceso reads again, shows the session as
                                        // open.
                                        pa.repartoIniciado = true;
                                        dao.grabaParametros(pa);
                                        toast = Toast.makeText(getApplicationContext(), "¡Proceso iniciado exitosamente!\nCódigo QR [" + resultado + "]", Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                        toast.show();
                                        actualizaPantalla();
                                        startLocationUpdates();
                                        inicializarHiloLecturaQR();
                                        validaFoto();
                                    } else {
                                        toast = Toast.makeText(getApplicationContext(), "¡Error iniciando proceso!\nEsta factura no pertenece al itinerario [" + resultado + "]", Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                        toast.show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    codigoQR = null;
                                    toast = Toast.makeText(getApplicationContext(), "¡Error iniciando proceso!\nCódigo QR [" + resultado + "]", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();
                                }
                            } else {
                                codigoQR = null;
                                toast = Toast.makeText(getApplicationContext(), "¡Error iniciando proceso!\nCódigo QR vacio\nRepita la captura.", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                toast.show();
                            }
                        } catch (Exception e) {
                            codigoQR = null;
                            e.printStackTrace();
                            toast = Toast.makeText(getApplicationContext(), "¡Error iniciando proceso!\nError inexperado [" + e.getMessage() + "]\nRepita la captura.", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                            toast.show();
                        }
                        break;
                    // Capture: stores the row and silences the alarm. It then stops and restarts
                    // the timer so the next interval is counted from this capture, and finally
                    // checks for a required photo.
                    case 2:
                        try {
                            if (resultado != null && !resultado.trim().equals("")) {
                                codigoQR = resultado;
                                Asociado asociado = cargaAsociado();
                                if (asociado != null) {
                                    dao.grabaRepartoQR(latitud, longitud, resultado, periodo, codigo, ruta, 0);
                                    toast = Toast.makeText(getApplicationContext(), "¡Captura almacenado exitosamente!\nCódigo QR [" + resultado + "]", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();
                                    actualizaPantalla();
                                    detieneAlarma();
                                    detieneHiloLecturaQR();
                                    inicializarHiloLecturaQR();
                                    validaFoto();
                                } else {
                                    toast = Toast.makeText(getApplicationContext(), "¡Error iniciando proceso!\nEsta factura no pertenece al itinerario [" + resultado + "]", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();
                                }
                            } else {
                                codigoQR = null;
                                toast = Toast.makeText(getApplicationContext(), "¡Error capturando código QR, Repita la captura! Código QR vacio, Repita la captura.", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                toast.show();
                            }
                        } catch (Exception e) {
                            codigoQR = null;
                            toast = Toast.makeText(getApplicationContext(), "¡Error capturando código QR!\nError inexperado [" + e.getMessage() + "]\nRepita la captura", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                            toast.show();
                            e.printStackTrace();
                        }
                        break;
                    // Return: nothing is stored here. A single-choice dialog of anomalias_reparto
                    // opens, and only its Grabar button stores the return. If the list is empty,
                    // get(0) throws and the catch shows the unexpected-error toast with codigoQR
                    // cleared.
                    case 3:
                        try {
                            if (resultado != null && !resultado.trim().equals("")) {
                                codigoQR = resultado;
                                Asociado asociado = cargaAsociado();
                                if (asociado != null) {
                                    // A one-element array so the dialog lambdas can replace the
                                    // selection. The list draws item 0 as checked, so marca[0]
                                    // starts as that anomalia and pressing Grabar straight away
                                    // saves it.
                                    Anomalia marca[] = { anomalias_reparto.get(0) };
                                    // Names are copied in list order, so the dialog's selected
                                    // index maps straight back to anomalias_reparto.
                                    int noAnomalias = anomalias_reparto.size();
                                    String[] listaNombresAnomalias = new String[noAnomalias];
                                    for (int i=0; i<noAnomalias; i++) {
                                        listaNombresAnomalias[i] = anomalias_reparto.get(i).getNombre();
                                    }
                                    AlertDialog.Builder builder = new AlertDialog.Builder(RepartoQRActivity.this);
                                    builder.setTitle(R.string.select_anomaliaReparto);
                                    builder.setCancelable(true);
                                    // Index 0 matches the initial value of marca[0]; each tap
                                    // replaces marca[0] with the anomaly at the tapped index.
                                    builder.setSingleChoiceItems(listaNombresAnomalias, 0, (dialog, seleccion) -> marca[0] = anomalias_reparto.get(seleccion));
                                    // The listener receives the latitude and longitude read when
                                    // the code was scanned, so the stored position is the one from
                                    // the scan, not from the moment Grabar is pressed. The scanned
                                    // code is passed in both code positions.
                                    builder.setPositiveButton("Grabar", new RepartoQRDialogClickListener(RepartoQRActivity.this, latitud, longitud, resultado, marca, resultado));
                                    // Cancel only shows a toast; no row is written and the timer
                                    // is left as it was.
                                    builder.setNegativeButton("Cancelar", (dialog, opcion) -> {
                                        try {
                                            toast = Toast.makeText(getApplicationContext(), "¡Devolución cancelada!", Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                            toast.show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    });
                                    builder.show();
                                } else {
                                    toast = Toast.makeText(getApplicationContext(), "¡Error iniciando proceso!\nEsta factura no pertenece al itinerario [" + resultado + "]", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();
                                }
                            } else {
                                codigoQR = null;
                                toast = Toast.makeText(getApplicationContext(), "¡Error capturando código QR!\nCódigo QR vacio\nRepita la captura.", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                toast.show();
                            }
                        } catch (Exception e) {
                            codigoQR = null;
                            toast = Toast.makeText(getApplicationContext(), "¡Error capturando código QR!\nError inexperado [" + e.getMessage() + "]\nRepita la captura.", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                            toast.show();
                            e.printStackTrace();
                        }
                        break;
                    // Finish: limpiarUltimoReparto runs for this period and route before the
                    // closing row is written with last flag 1. The session flag is then cleared
                    // and saved, and location updates, timer and alarm are all stopped before the
                    // photo check.
                    case 4:
                        try {
                            if (resultado != null && !resultado.trim().equals("")) {
                                codigoQR = resultado;
                                Asociado asociado = cargaAsociado();
                                if (asociado != null) {
                                    dao.limpiarUltimoReparto(periodo, ruta);
                                    dao.grabaRepartoQR(latitud, longitud, resultado, periodo, codigo, ruta, 1);
                                    pa.repartoIniciado = false;
                                    dao.grabaParametros(pa);
                                    toast = Toast.makeText(getApplicationContext(), "¡Proceso terminado exitosamente!\nCódigo QR [" + resultado + "]", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();
                                    actualizaPantalla();
                                    // Combined with the cleared flag, no further position rows are
                                    // written by the location callback after the session ends.
                                    stopLocationUpdates();
                                    detieneHiloLecturaQR();
                                    detieneAlarma();
                                    validaFoto();
                                } else {
                                    toast = Toast.makeText(getApplicationContext(), "¡Error iniciando proceso!\nEsta factura no pertenece al itinerario [" + resultado + "]", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();
                                }
                            } else {
                                codigoQR = null;
                                toast = Toast.makeText(getApplicationContext(), "¡Error capturando código QR!\nCódigo QR vacio\nRepita la captura.", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                                toast.show();
                            }
                        } catch (Exception e) {
                            codigoQR = null;
                            toast = Toast.makeText(getApplicationContext(), "¡Error terminando proceso de Reparto QR!\nError inexperado [" + e.getMessage() + "]\nRepita la captura.", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                            toast.show();
                            e.printStackTrace();
                        }
                        break;
                }

            } else {
                // No fix yet: nothing is stored and codigoQR is cleared. For state 2 the timer
                // stopped in onIniciarCaptura stays stopped.
                codigoQR = null;
                toast = Toast.makeText(getApplicationContext(), "¡Error obteniendo posición GPS!\nValide la configuración GPS.\nRepita captura.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Grabar of the return dialog: stores the return with the chosen anomaly marca[0]; qr is the
     * code shown in the message.
     */
    public void onClickManageLecturaQR(double latitud, double longitud, String resultado, Anomalia[] marca, String qr, DialogInterface dialog, int opcion) {
        try {
            // Stores the return with the anomaly held in marca[0] when Grabar was pressed. The
            // follow-up steps are the same as for a capture: refresh, silence the alarm, restart
            // the timer and check for a required photo.
            dao.grabaRepartoQRDevolucion(latitud, longitud, resultado, periodo, codigo, ruta, marca[0]);
            toast = Toast.makeText(getApplicationContext(), "¡Devolución almacenada exitosamente!\nCódigo QR [" + qr + "]", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
            actualizaPantalla();
            detieneAlarma();
            detieneHiloLecturaQR();
            inicializarHiloLecturaQR();
            validaFoto();
        } catch (Exception e) {
            toast = Toast.makeText(getApplicationContext(), "¡Error almacenando devolución!\nError inexperado [" + e.getMessage() + "]\nRepita la captura.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for a non-empty code that the DAO finds for this route and period. If the
     * lookup throws, the result stays false, so the code is treated as new.
     */
    private boolean existeCodigoQR(String codigoQR) {
        boolean existe = false;

        try {
            if (codigoQR != null && !codigoQR.equals("")) {
                if (!dao.buscarCodigoQR(ruta, periodo, codigoQR).isEmpty()) {
                    existe = true;
                }
            }
        } catch (Exception e) {e.printStackTrace(); }

        return existe;
    }

    /**
     * Called after each layout swap: it finds the newly inflated fields and then fills them
     * through muestraPantalla.
     */
    private void actualizaPantalla() {

        Log.d("actualizaPantalla", "iniciando...");
        try {
            Log.d("actualizaPantalla", "buscar campos...");
            valPeriodo = (EditText) findViewById(R.id.valPeriodo);
            valItinerario = (EditText) findViewById(R.id.valItinerario);
            valFrecuenciaQR = (EditText) findViewById(R.id.valFrecuenciaQR);
            valFrecuenciaGPS = (EditText) findViewById(R.id.valFrecuenciaGPS);
            valTotal = (EditText) findViewById(R.id.valTotal);
            valDevolucion = (EditText) findViewById(R.id.valDevolucion);
            Log.d("actualizaPantalla", "set valores...");
            muestraPantalla();
        } catch (Exception e) {
            e.printStackTrace();
            toast = Toast.makeText(getApplicationContext(), "¡Error actualizando pantalla!.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }
    }

    /**
     * Stops the camera in case the activity ends while scanning, and unbinds only when a binding
     * is recorded, so a second onDestroy path does not unbind twice.
     */
    @Override
    protected void onDestroy() {

        try {
            if (escanerView != null) escanerView.stopCamera();
            if (mBound != null && mBound) {
                unbindService(mConnection);
                mBound = false;
            }
            super.onDestroy();
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Both counts are read before any field is set, so a failure in either count leaves all six
     * fields unchanged, because the catch skips the rest.
     */
    public void muestraPantalla() {

        try {
            int total;
            int devolucion;

            Log.d("muestraPantalla", "obtiene totales...");
            total = obtieneTotal();
            devolucion = obtieneDevoluciones();
            Log.d("muestraPantalla", "muestra valores...");
            valPeriodo.setText(String.valueOf(periodo));
            valItinerario.setText(ruta);
            valFrecuenciaQR.setText(String.valueOf(frec_qr));
            valFrecuenciaGPS.setText(String.valueOf(frec_gps));
            valTotal.setText(String.valueOf(total));
            valDevolucion.setText(String.valueOf(devolucion));
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Counts mov_reparto_qr rows for this period and route whose vcqr casts to a number above 0
     * and whose ldevolucion is 0. Example: position rows with vcqr "0" are excluded, and a row
     * with ldevolucion = 1 is counted only by obtieneDevoluciones. Returns 0 if the query throws.
     */
    public int obtieneTotal() {
        int total = 0;

        try {
            total = dao.totalizaTablas("mov_reparto_qr", (" WHERE npericons="+periodo+" AND vcparam='"+textoSql(ruta)+"' AND cast(vcqr as number) > 0 AND ldevolucion = 0"));
        } catch (Exception e) {e.printStackTrace(); }

        return total;
    }

    /**
     * Counts rows for this period and route with ldevolucion = 1, whatever their vcqr value;
     * returns 0 if the query throws.
     */
    public int obtieneDevoluciones() {
        int devolucion = 0;

        try {
            devolucion = dao.totalizaTablas("mov_reparto_qr", (" WHERE npericons="+periodo+" AND vcparam='"+textoSql(ruta)+"' AND ldevolucion=1"));
        } catch (Exception e) {e.printStackTrace(); }

        return devolucion;
    }

    /**
     * Opens the camera with type FO when the associate for codigoQR requires a photo (dtfoto). The
     * signature is not checked here; it is reached through onDialogCancela or through init after a
     * return from the camera.
     */
    public void validaFoto() {
        Log.d("Certificacion", "validaFoto");

        try {
            Asociado asociado;
            asociado = cargaAsociado();
            if (asociado != null) {
                if (asociado.dtfoto) {
                    Log.d("Certificacion", "Debe tomar foto");
                    Toast.makeText(getApplicationContext(),"Tomar foto obligatoria.", Toast.LENGTH_LONG).show();
                    tomaFoto(asociado, "FO");
                }
            } else {
                Log.d("Certificacion", "Asociado null");
            }
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Opens FirmaActivity only when the associate requires a signature (dtfirma) and has none yet
     * (tfirma false).
     */
    public void validaFirma() {
        Log.d("Certificacion", "validaFirma");
        try {
            Asociado asociado;
            asociado = cargaAsociado();
            if (asociado != null) {
                Log.d("validaFirma", asociado.dtfirma +" "+ asociado.tfirma);
                if (asociado.dtfirma) {
                    if (!asociado.tfirma) {
                        Toast.makeText(getApplicationContext(),"Tomar Firma obligatoria.", Toast.LENGTH_LONG).show();
                        tomaFirma(asociado);
                    }
                }
            } else {
                Log.d("Certificacion", "Asociado null");
            }
        } catch (Exception e){ e.printStackTrace(); }
    }

    /**
     * Shows a FotoFragment that cannot be dismissed by Back or an outside tap. mensaje is passed
     * as the fragment tag of show, and the arguments bundle is empty. The answer returns through
     * onDialogRespPositiva or onDialogCancela.
     */
    public void evaluaFotoAdicional(String mensaje) {

        try {
            FotoFragment frag = new FotoFragment();
            Bundle args = new Bundle();
            frag.setArguments(args);
            frag.setCancelable(false);
            frag.show(getSupportFragmentManager(), mensaje);
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Yes to the extra-photo question opens the camera again with type LB, unless tomaFoto
     * switches it to AN for an associate marked foto_x_ano.
     */
    @Override
    public void onDialogRespPositiva() {

        try {
            tomaFoto(cargaAsociado(), "LB");
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * No to the extra photo moves the chain on to the signature check.
     */
    @Override
    public void onDialogCancela() {

        try {
            validaFirma();
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Looks up the associate for the current period, route and codigoQR. The period is quoted as
     * text, and the route and code go through textoSql. Returns null when the lookup throws. A
     * null codigoQR turns into the literal text null in the clause, because Java string
     * concatenation writes null that way.
     */
    private Asociado cargaAsociado() {
        Asociado asociado = null;
        String condicion = "";
        try {
            // el código QR viene del escáner: se escapan las comillas simples
            condicion = " where npericons = '"+periodo+"' and vcparam = '"+textoSql(ruta)+"' and   vcsim_variable = '"+textoSql(codigoQR)+"'";
            Log.d("Busca asociado", condicion);
            asociado = dao.buscaAsociado(condicion);
        } catch (Exception e) {e.printStackTrace(); }

        return asociado;
    }

    /**
     * Doubles single quotes so a value cannot close the SQL string literal early. Example: AB'C
     * becomes AB''C. Null is returned unchanged.
     */
    private static String textoSql(String valor) {
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Builds the photo file name and two caption texts, then opens CameraActivity with the
     * associate and the parameters. The parameter tipo shadows the itinerary-type field. Any
     * failure, for example in the anomaly lookup, is printed and the camera does not open.
     */
    public void tomaFoto(Asociado asociado, String tipo) {

        try {
            String parte2 = "Z";
            String parte3 = "";
            String nFoto = "";
            String texto1 = "";
            String texto2 = "";
            String fecha = "";

            // An associate marked foto_x_ano always gets type AN, whatever type the caller passed.
            if(asociado.foto_x_ano){
                tipo = "AN";
            }

            Anomalia anomalia = dao.buscaAnomalia(" WHERE VCCODANO='"+textoSql(String.valueOf(asociado.coan))+"'");

            // File name layout is pericon_nic_tipoenergia_tipo_coan_timestamp_type.jpg. Example:
            // P_N_E_T_C_yyyyMMddHHmmss_FO.jpg.
            fecha = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
            nFoto = asociado.pericon + "_" + asociado.nic + "_" + asociado.tipoenergia+ "_" + asociado.tipo + "_" + asociado.coan + "_" +fecha+"_"+ tipo + ".jpg";

            parte2 = "NOV"+asociado.coan;
            parte3 = asociado.pericon + "_" + asociado.nic + "_" + asociado.tipoenergia+ "_" + asociado.tipo;

            texto1 = parte2+"_"+parte3;
            // The timestamp is taken again, so the caption time can differ from the file-name time
            // when a second boundary passes between the two calls.
            fecha = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
            texto2 = anomalia.getNombre() + " , " + fecha;

            Intent intent = new Intent();
            intent.putExtra("asociado", asociado);
            intent.putExtra("n_foto", nFoto);
            intent.putExtra("texto1", texto1);
            intent.putExtra("texto2", texto2);
            intent.putExtra("parametros", pa);
            intent.setClass(this, CameraActivity.class);
            startActivity(intent);
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Passes only the associate to FirmaActivity; whatever it produces comes back through the
     * activity's own resume path.
     */
    public void tomaFirma(Asociado asociado) {

        try {
            Intent intent = new Intent();
            intent.putExtra("asociado", asociado);
            intent.setClass(this, FirmaActivity.class);
            startActivity(intent);
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Uses the same interval for the normal and the fastest update, in milliseconds from frec_gps
     * seconds, at high accuracy. With frec_gps 0 both intervals are 0, but onServiceConnected
     * leaves through salir in that case.
     */
    private void createLocationRequest() {

        try {
            mLocationRequest = new LocationRequest();
            UPDATE_INTERVAL_IN_MILLISECONDS = frec_gps*1000;
            Log.d("UPDATE_INTERVAL_MIL", String.valueOf(UPDATE_INTERVAL_IN_MILLISECONDS));
            mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
            mLocationRequest.setFastestInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Each result replaces the static mCurrentLocation and logs the gap since the previous fix.
     * While a session is open, the position is also stored as a row. The local lastUpdateTime
     * shadows the field of the same name.
     */
    private void createLocationCallback() {

        try {
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);

                    mCurrentLocation = locationResult.getLastLocation();
                    Date lastUpdateTime = new Date();
                    Log.d("mCurrentLocation", lastUpdateTime + "-(" + Lib.diferenciaFechas(mLastUpdateTime, lastUpdateTime) + "): " + mCurrentLocation.getLatitude() + " - " + mCurrentLocation.getLongitude());
                    mLastUpdateTime = lastUpdateTime;

                    if(pa != null && pa.repartoIniciado) {
                        guardarUbicacion(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
                    }
                }
            };
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Must run after createLocationRequest, since it wraps the current mLocationRequest; init
     * calls them in that order.
     */
    private void buildLocationSettingsRequest() {

        try {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(mLocationRequest);
            mLocationSettingsRequest = builder.build();
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Removal is asynchronous. The flag is cleared only when the removal task completes, so a
     * start requested before then still sees true.
     */
    private void stopLocationUpdates() {

        try {
            if (!mRequestingLocationUpdates) {
                Log.d("stopLocationUpdates", "stopLocationUpdates: updates never requested, no-op.");
                return;
            }

            mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            mRequestingLocationUpdates = false;
                        }
                    });
        } catch (Exception e){ e.printStackTrace(); }
    }

    /**
     * Handles only request code 34. An empty result means the dialog was dismissed. A grant starts
     * updates only when they were already requested. A denial shows a message bar whose Ajustes
     * action opens this app's details in system settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

            Log.i("onRequestPerResult", "onRequestPermissionResult");
            if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
                if (grantResults.length <= 0) {
                    Log.i("onRequestPerResult", "User interaction was cancelled.");
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mRequestingLocationUpdates) {
                        Log.i("onRequestPerResult", "Permission granted, updates requested, starting location updates");
                        startLocationUpdates();
                    }
                } else {
                    LibMensajes.verBarraMensaje("Se denegó el permiso, pero es necesario para la funcionalidad principal.",
                            "Ajustes", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.setAction(
                                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // Builds a package: URI for the application-details settings
                                    // screen of com.lanvetro.lectura.
                                    Uri uri = Uri.fromParts("package",
                                            "com.lanvetro.lectura", null);
                                    intent.setData(uri);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                }
            }
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Handles only the location-settings resolution. Agreeing just logs, and updates start on the
     * next startLocationUpdates call; declining clears mRequestingLocationUpdates.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case REQUEST_CHECK_SETTINGS:
                    switch (resultCode) {
                        case Activity.RESULT_OK:
                            Log.i("onActivityResult", "User agreed to make required location settings changes.");
                            break;
                        case Activity.RESULT_CANCELED:
                            Log.i("onActivityResult", "User chose not to make required location settings changes.");
                            mRequestingLocationUpdates = false;
                            break;
                    }
                    break;
            }
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Starts updates only when they are not already marked as requested, so repeated taps do not
     * issue a second request.
     */
    public void startUpdatesButtonHandler(View view) {

        try {
            if (!mRequestingLocationUpdates) {
                mRequestingLocationUpdates = true;
                startLocationUpdates();
            }
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Checks the device location settings first and requests updates only when they pass. The
     * success path accepts either fine or coarse permission, while checkPermissions in init
     * requires fine. Failures either show the system resolution dialog or report that settings
     * cannot be changed here.
     */
    @SuppressWarnings("MissingPermission")
    private void startLocationUpdates() {

        try {
            mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                    .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                        @Override
                        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            Log.i("startLocationUpdates", "All location settings are satisfied.");

                            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }

                            // Looper.myLooper() is the looper of the thread running onSuccess. The
                            // listener is registered with the activity, so callbacks arrive on the
                            // main thread, where guardarUbicacion and the DAO call run.
                            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());
                            mRequestingLocationUpdates = true;
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Status codes come from the ApiException returned by the settings
                            // check. RESOLUTION_REQUIRED opens a dialog whose result arrives in
                            // onActivityResult with REQUEST_CHECK_SETTINGS.
                            int statusCode = ((ApiException) e).getStatusCode();
                            switch (statusCode) {
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    Log.i("startLocationUpdates", "Location settings are not satisfied. Attempting to upgrade location settings ");
                                    try {
                                        ResolvableApiException rae = (ResolvableApiException) e;
                                        rae.startResolutionForResult(RepartoQRActivity.this, REQUEST_CHECK_SETTINGS);
                                    } catch (IntentSender.SendIntentException sie) {
                                        Log.i("startLocationUpdates", "PendingIntent unable to execute request.");
                                    }
                                    break;
                                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                    String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                    Log.e("startLocationUpdates", errorMessage);
                                    Toast.makeText(RepartoQRActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                                    mRequestingLocationUpdates = false;
                            }
                        }
                    });
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Saves the request flag, the last fix and the last update time. The time is formatted with
     * the default time-only format, which updateValuesFromBundle parses back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        try {
            outState.putBoolean("requesting-location-updates", mRequestingLocationUpdates);
            outState.putParcelable("location", mCurrentLocation);
            if (mLastUpdateTime != null) {
                outState.putString("last-updated-time-string", DateFormat.getTimeInstance().format(mLastUpdateTime));
            }
            super.onSaveInstanceState(outState);
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Each value is restored only when its key is present, so a first start keeps the defaults set
     * in onCreate. The location goes back into the static field.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {

        try {
            if (savedInstanceState != null) {
                if (savedInstanceState.keySet().contains("requesting-location-updates")) {
                    mRequestingLocationUpdates = savedInstanceState.getBoolean("requesting-location-updates");
                }

                if (savedInstanceState.keySet().contains("location")) {
                    mCurrentLocation = savedInstanceState.getParcelable("location");
                    Log.d("mCurrentLocation", mCurrentLocation.getLatitude() + " - " + mCurrentLocation.getLongitude());
                }

                if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                    mLastUpdateTime = DateFormat.getTimeInstance().parse(savedInstanceState.getString("last-updated-time-string"));
                }
            }
        } catch (Exception e) {e.printStackTrace(); }
    }

    /**
     * Returns true when fine-location permission is granted. init uses it to choose between asking
     * for permission and starting updates.
     */
    private boolean checkPermissions() {
        int permissionState = 0;
        boolean permitido = false;

        try {
            permissionState = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        } catch (Exception e) {e.printStackTrace(); }

        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            permitido = true;
        }

        return permitido;
    }

    /*
    Establecer la conexion con el servicio
     */
    private final ServiceConnection mConnection = new ServiceConnection() {

        // Replaces the DAO with the bound service instance and runs init. It then leaves through
        // salir when the itinerary type is not R (case-insensitive) or either frequency is 0.
        // salir only leaves when no session is open; otherwise it shows its toast and the activity
        // stays.
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                DAO.LocalBinder binder = (DAO.LocalBinder) service;
                dao = binder.getService();
                mBound = true;

                init();
                // If init failed before setting tipo, it is still "", which is not R, so this
                // branch is taken.
                if (!tipo.equalsIgnoreCase("R")) {
                    toast = Toast.makeText(getApplicationContext(), "Se debe inicializar un itinerario de reparto.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                    salir();
                } else {
                    if (frec_gps == 0 || frec_qr == 0) {
                        toast = Toast.makeText(RepartoQRActivity.this, "¡Error en carga de parametros!\nRepita la carga de usuarios/anomalias antes de continuar.", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                        toast.show();
                        salir();
                    } else {
                        // init has already restarted the timer for an open session; this stops
                        // that one and starts another. Location updates start here only when they
                        // were requested before and fine permission is granted.
                        if(pa.repartoIniciado) {
                            detieneHiloLecturaQR();
                            inicializarHiloLecturaQR();
                            if (mRequestingLocationUpdates && checkPermissions()) {
                                startLocationUpdates();
                            }
                        }
                    }
                }
            } catch (Exception e) {e.printStackTrace(); }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the flag changes; onResume binds again because mBound is now false.
            mBound = false;
        }
    };
}
