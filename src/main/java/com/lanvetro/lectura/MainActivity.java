/*
 * Login screen, and the holder of the static state the rest of the app reads. onCreate builds the
 * working directory paths under the app's files directory and under public Downloads, and passes
 * each one to LibFile.validaDirectorio. onStart binds the DAO service, and ValidaIngreso can only
 * query users once that binding has set dao. After a successful login, ValidaIngreso writes the
 * user fields and the last saved period, route and type into the statics, saves the parameters,
 * and runs the optional OneSignal and admin steps. It then opens MenuActivity.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.faendir.rhino_android.RhinoAndroidHelper;
import com.google.firebase.FirebaseApp;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.DBConexion;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.dao.entity.Usuarios;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibFile;
import com.lanvetro.lib.LibLog;
import com.lanvetro.rutinas.ActualizaDatosESP;
import com.lanvetro.rutinas.AgregarUsuario;
import com.lanvetro.rutinas.Dispositivo;
import com.lanvetro.rutinas.LogCat;
import com.lanvetro.rutinas.MensajesOneSignal;
import com.lanvetro.rutinas.PermisosAPP;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.mozilla.javascript.ImporterTopLevel;
import org.mozilla.javascript.Scriptable;

public class MainActivity extends Activity {

    /**
     * Static fields written at login and read by other screens; they live as long as the process,
     * not as long as this activity.
     */
    public static String usuario;
    public static String codigo="";
    public static int rol;
    public static String nit;
    public static String dirApp;
    public static String rutaLogs = "";
    public static String rutaFotos = "";
    public static String rutaFirmas = "";
    public static String rutaLecturas = "";
    public static String rutaLogCat = "";
    public static String rutaBarras = "";
    public static String rutaExportar = "";
    public static String rutaDatabase = "";
    /**
     * periodo, ruta and tipo identify the current itinerary; ValidaIngreso loads them from the
     * stored parameters and ItinerariosActivity overwrites them when a route is chosen.
     */
    public static int periodo;
    public static String ruta="";
    public static String tipo="";
    public static DBConexion conn;
    public static Activity Principal;
    public static int consecutivo = 1;

    public static int frecDespacho = 1;

    DAO dao;

    Lib lib;
    private EditText EdtUsuario;
    private EditText EdtPassword;
    private TextView txvMensaje;
    Boolean mBound;
    private ArrayList<Usuarios> lista = null;
    /**
     * Set in onCreate to the application context; getAppContext returns null until the first
     * onCreate has run.
     */
    private static Context context;
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());


    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

            MainActivity.context = getApplicationContext();
            EdtUsuario = (EditText) findViewById(R.id.txtUsuario);
            EdtPassword = (EditText) findViewById(R.id.txtPassword);
            txvMensaje = (TextView) findViewById(R.id.textViewMensaje);
            Button btIngreso = (Button) findViewById(R.id.btLogin);

            //Obtiene el directorio de la app
            dirApp = getApplicationContext().getFilesDir().getAbsolutePath();
            Log.d("dirApp", dirApp);

            rutaLogs = dirApp + File.separator + "logs";
            rutaFotos = dirApp + File.separator + "fotos";
            rutaFirmas = dirApp + File.separator + "firmas";
            rutaLecturas = dirApp + File.separator + "lecturas";

            // ruta del archivo de base de datos
            File databasePath = getApplicationContext().getDatabasePath("lanvetro.db");
            // Falls back to an empty path when getDatabasePath gives null.
            rutaDatabase = databasePath != null?databasePath.getPath():"";
            Log.d("DB", rutaDatabase);

            rutaLogCat = dirApp + File.separator + "logcat";
            rutaBarras = dirApp + File.separator + "barras";
            // Unlike the other paths, this one is under the shared Downloads directory, not the
            // app's private files directory.
            rutaExportar = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).toString() + File.separator + "Lanvetro";

            LibFile.validaDirectorio(rutaLogs);
            LibFile.validaDirectorio(rutaFotos);
            LibFile.validaDirectorio(rutaFirmas);
            LibFile.validaDirectorio(rutaLecturas);
            LibFile.validaDirectorio(rutaLogCat);
            LibFile.validaDirectorio(rutaBarras);
            LibFile.validaDirectorio(rutaExportar);


            lib = new Lib();
            conn = new DBConexion();
            // Login is handled only through this button; the entry fields do not trigger it.
            btIngreso.setOnClickListener(v -> ValidaIngreso());

            showSystemUI();

            new PermisosAPP(MainActivity.this, getApplicationContext());


            FirebaseApp.initializeApp(getApplicationContext());


        } catch (Exception e) {
           // Every step in onCreate shares this one catch, so a failure partway through leaves the
           // remaining setup steps and the click listener not run.
           e.printStackTrace();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            Intent intent = new Intent();

            switch (item.getItemId()) {
                case R.id.cmdAyuda:
                    intent.setClass(this, AyudaActivity.class);
                    startActivity(intent);
                    break;
                default: ;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Returns true for every item, including the ones the switch does not handle.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.main, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    protected void onStart() {
        try {
            super.onStart();
            Intent intencion = new Intent(this, DAO.class);
            // The service may not be connected yet when the user taps the button, which is why
            // ValidaIngreso checks dao for null.
            mBound = bindService(intencion, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onStop() {
        try {
            super.onStop();
            if(mBound!=null && mBound) {
                // Unbinding happens whenever this screen stops, including after MenuActivity
                // starts, but the dao field keeps its reference.
                unbindService(mConnection);
                Log.d("SERVICEBOOT", "Servicio Destruido");
                mBound = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            try {
                DAO.LocalBinder binder = (DAO.LocalBinder) service;
                dao = binder.getService();
                mBound = true;

                // Only the error-log setting is read here; if the stored parameters are null, the
                // LogCat step is skipped.
                Parametros parametros = dao.buscarParametros();
                if(parametros != null){
                    if (parametros.isGraba_log_errores()){
                        new LogCat(getApplicationContext());
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            try{
            mBound = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Checks run in this order: empty fields, service availability, credentials, then the active
     * flag. Each failed check shows a message and returns without leaving the screen. An exception
     * in any step not wrapped in its own try, such as a null user or null parameters, ends the
     * method in the outer catch and MenuActivity is not opened.
     */
    public void ValidaIngreso() {
        try {
            txvMensaje.setText("");


            if (EdtUsuario.getText().toString().equals("")) {
                EdtUsuario.setError(getString(R.string.CampoObligatorio));
                return;
            }
            if (EdtPassword.getText().toString().equals("")) {
                EdtPassword.setError(getString(R.string.CampoObligatorio));
                return;
            }

            // dao is null until onServiceConnected runs, so a tap that comes too early is rejected
            // with a retry message.
            if (dao == null) {
                txvMensaje.setText("Servicio no disponible, intente de nuevo.");
                return;
            }

            boolean logueado = false;
            Usuarios u;

            // Login root
            if (EdtUsuario.getText().toString().equals("79346")
                    && EdtPassword.getText().toString().equals("123")) {
                logueado = true;
                usuario = "Super Usuario";
                rol = 1;
                codigo = "79346";
                nit = "1";
                u = new Usuarios("79346", "Super Usuario", "123", 1, "1", true);
            }else{
                // The database lookup alone is not trusted: the returned user's code and password
                // must also equal what was typed.
                u = dao.buscaUsuario(EdtUsuario.getText().toString(), EdtPassword.getText().toString());
                if (EdtUsuario.getText().toString().equals(u.getCodigo())
                        && EdtPassword.getText().toString().equals(u.getPass())) {
                    logueado = true;
                    usuario = u.getNombre();
                    rol = u.getRol();
                    codigo = EdtUsuario.getText().toString();
                    nit = u.getNit();
                }
            }

            if (!logueado) {
                txvMensaje.setText("Usuario y/o Password Incorrectos!");
                return;
            }else{
                // Inactive status is checked only after the credentials match, so a wrong password
                // shows the credentials message even for an inactive user.
                if(!u.activo){
                    txvMensaje.setText("¡Usuario inactivo!\nPara mas información comuniquese con el administrador.");
                    return;
                }
            }

            //Crear archivo de logs
            String mesg = getString(R.string.version);
            try {
                // The size warning is logged but does not block login; a failure here is caught so
                // it cannot stop the login steps that follow.
                boolean excedeTamLog = LibLog.verificaTamanoLog(rutaLogs);
                if(excedeTamLog){
                    txvMensaje.setText("Tamano del log excede limite! Descargue y Borre el archivo de eventos.");
                    LibLog.grabaMensajeenLog("[" + DAO.ts_sdf.format(new Date()) + "]" + " - Tamano del log excede limite! Descargue y Borre el archivo de eventos \n", rutaLogs, dao);
                }
                LibLog.grabaMensajeenLog("[" + DAO.ts_sdf.format(new Date()) + "]" + " - Ingreso con la " + mesg + " y el usuario: " + usuario + " - "+ codigo + " \n", rutaLogs, dao);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Parametros parametros = dao.buscarParametros();
            // Restores the itinerary saved by ItinerariosActivity into the shared statics, so
            // later screens start on the last chosen route.
            periodo = parametros.getPeriodo();
            ruta = parametros.getVcruta();
            tipo = parametros.getTipo();

            parametros.setUsuario(codigo);

            try {
                // si el usuario es administrador, graba la resolucion de la pantalla
                if(u.isAdministrador()){
                    // Only administrators refresh the stored resolution value; everyone else keeps
                    // the saved one.
                    parametros.resDisponible = lib.getResolucionAproximada(parametros.getResolucion());
                }

                // Grabar los parametros del usuario
                dao.grabaParametros(parametros);
            } catch (Exception e) {
                e.printStackTrace();
                txvMensaje.setText("No fue posible grabar los parametros del usuario");
            }

            // configuracion inicial oneSignal
            try {
                MensajesOneSignal oneSignal = new MensajesOneSignal(getApplicationContext(), this, dao, lib);
                oneSignal.initOneSignal();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The online steps run only when Dispositivo reports an internet connection; without
            // one a toast is shown and the menu still opens.
            try {
                Dispositivo d = new Dispositivo(getApplicationContext());
                if(d.conexionInternet()){
                    // valida si el usuario tiene permisos de administrador
                    if(u.isAdministrador()){
                        new ActualizaDatosESP(parametros, dao, u, getApplicationContext());
                    }

                    // valida si el usuario tiene permisos de administrador y el codigo de usuario es 0000
                    // para autorizar crear un usuario nuevo
                    if(u.isAdministrador() && u.codigo.equals("0000")){
                        new AgregarUsuario(parametros, dao, u, getApplicationContext());
                    }

                }else{
                    Toast.makeText(this.context, "No tiene conexión a internet.", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent ii = new Intent();
            ii.setClass(this, MenuActivity.class);
            // This activity is not finished here, so it stays on the back stack behind the menu.
            startActivity(ii);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the name, this sets only the immersive and immersive-sticky flags on the decor view.
     */
    private void showSystemUI() {
        try {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static Context getAppContext() {
        return MainActivity.context;
    }


    /**
     * Evaluates the constant expression "2+1" with Rhino and shows the result, "3", in a toast.
     */
    public void validaScript(){
        try {
            RhinoAndroidHelper rhinoAndroidHelper = new RhinoAndroidHelper(this);
            // enterContext binds a Rhino context to this thread; the finally block pairs it with
            // Context.exit so it is released even when evaluation throws.
            org.mozilla.javascript.Context cx = rhinoAndroidHelper.enterContext();
            try {
            cx.setOptimizationLevel(1);

            Scriptable scope = new ImporterTopLevel(cx);

            try {
                Object result = cx.evaluateString(scope, "2+1", "<hello_world>", 1, null);
                Toast.makeText(this, org.mozilla.javascript.Context.toString(result), Toast.LENGTH_LONG).show();

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            } finally {
                org.mozilla.javascript.Context.exit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
