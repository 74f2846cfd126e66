/*
 * Copies whichever of four items the user ticks (the photo folder, the database, the event log and
 * the error-log folder) into the export folder, each named from the code in MainActivity plus the
 * day stamp. onCreate builds every source and destination File up front. onStart binds the DAO
 * service, whose connection callback stores the dao that Confirmar reads first. onConfirmar resets
 * the status labels and runs Confirmar on a background thread, and an atomic flag refuses a second
 * run while one is active. Confirmar handles each ticked item in turn and posts its status text
 * back through mensajesDeAvance.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.LibFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class ExportarActivity extends Activity {
    String nombreFotos;
    String nombreLog;
    String nombreErrores;
    String nombreDatabase;
    CheckBox cbFotos, cbDatabase, cbLog, cbErrores;
    TextView tvFotos, tvDatabase, tvLog, tvErrores, tvAvanceExportar;
    File oriFileFotos, newFileFotos, oriFileDatabase, newFileDatabase, oriFileLog, newFileLog, oriFileErrores, newFileErrores;
    DAO dao;
    Boolean mBound;
    String ruta = "";
    /**
     * Filled by Confirmar from the DAO at the start of every export run.
     */
    Parametros pa = null;
    /**
     * Set while an export thread runs, so repeated taps on the confirm button cannot start
     * overlapping exports writing the same destination files.
     */
    private final AtomicBoolean exportando = new AtomicBoolean(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exportar);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        cbFotos = findViewById(R.id.cbFotos);
        cbDatabase = findViewById(R.id.cbDatabase);
        cbLog = findViewById(R.id.cbLog);
        cbErrores = findViewById(R.id.cbErrores);
        tvFotos = findViewById(R.id.tvFotos);
        tvDatabase = findViewById(R.id.tvDatabase);
        tvLog = findViewById(R.id.tvLog);
        tvErrores = findViewById(R.id.tvErrores);
        // Each name is the trimmed code, a label and the yyyyMMdd stamp, so a code of " R7 " gives
        // R7_Fotos_ followed by eight digits. Exports run twice on the same day therefore target
        // the same file names.
        nombreFotos = MainActivity.codigo.trim() + "_Fotos_" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        nombreLog = MainActivity.codigo.trim() + "_LogEventos_" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        nombreErrores = MainActivity.codigo.trim() + "_LogErrores_" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        nombreDatabase = MainActivity.codigo.trim() + "_BaseDatos_" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        // The event log is a single file that is copied as .txt. The other three sources are
        // compressed into .zip files.
        oriFileLog = new File(MainActivity.rutaLogs + File.separator + "log.txt");
        oriFileDatabase = new File(MainActivity.rutaDatabase);
        oriFileFotos = new File(MainActivity.rutaFotos);
        oriFileErrores = new File(MainActivity.rutaLogCat);
        newFileLog = new File(MainActivity.rutaExportar + File.separator + nombreLog + ".txt");
        newFileDatabase = new File(MainActivity.rutaExportar + File.separator + nombreDatabase + ".zip");
        newFileFotos = new File(MainActivity.rutaExportar + File.separator + nombreFotos + ".zip");
        newFileErrores = new File(MainActivity.rutaExportar + File.separator + nombreErrores + ".zip");
        tvAvanceExportar = findViewById(R.id.tvAvanceExportar);
        PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, DAO.class);
        // bindService reports whether the binding was requested. The dao field itself is only
        // filled later, in onServiceConnected.
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // mBound stays null until onStart asks for the binding, so it is checked for null before unboxing.
        if(mBound != null && mBound){
            unbindService(mConnection);
            mBound = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void onConfirmar(View view) {
        // Only the caller that moves the flag from false to true continues. Taps made while an
        // export is running return here without doing anything.
        if (!exportando.compareAndSet(false, true)) {
            return;
        }
        // The labels are reset on the UI thread before the worker starts, so every item shows
        // "..." until its own result arrives.
        tvFotos.setText("...");
        tvDatabase.setText("...");
        tvLog.setText("...");
        tvErrores.setText("...");
        try {
            new Thread(() -> {
                try {
                    Confirmar();
                } finally {
                    // Clearing the flag in finally lets a later tap work even when Confirmar
                    // throws.
                    exportando.set(false);
                }
            }).start();
        } catch (Exception e) {
            // If the thread could not be started, the finally above never runs, so the flag is
            // cleared here instead.
            exportando.set(false);
            e.printStackTrace();
        }
    }


    /**
     * Runs on the worker thread because compressing and copying block. Each item has its own try,
     * so a failure in one does not stop the items after it. Items run in a fixed order: photos,
     * database, event log, error logs. The progress label ends up showing the last message posted.
     */
    public void Confirmar() {

        try{
            // If the service has not connected yet, dao is null and this call throws. The outer
            // catch then reports a generic error, and no item is processed.
            pa = dao.buscarParametros();

            if(cbFotos.isChecked()) {
                try {
                    mensajesDeAvance(tvAvanceExportar,"Exportando fotos...");
                    // list() can return null when the folder cannot be read. requireNonNull turns
                    // that into an exception that the inner catch reports as ERROR, while an empty
                    // folder is reported as NO EXISTE.
                    if (oriFileFotos.exists() && oriFileFotos.isDirectory() && Objects.requireNonNull(oriFileFotos.list()).length != 0) {
                        if (LibFile.comprimirExportar(oriFileFotos.getPath(),
                                newFileFotos.getPath()))
                        {
                            mensajesDeAvance(tvFotos,"OK");
                            mensajesDeAvance(tvAvanceExportar,"Operacion realizada...");
                        } else {
                            mensajesDeAvance(tvFotos,"ERROR");
                            mensajesDeAvance(tvAvanceExportar,"Error comprimiendo fotos...");
                        }
                    } else {
                        mensajesDeAvance(tvFotos,"NO EXISTE");
                        mensajesDeAvance(tvAvanceExportar,"No existen fotos para exportar...");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mensajesDeAvance(tvFotos,"ERROR");
                    mensajesDeAvance(tvAvanceExportar,"Error exportando fotos...");
                }
            }
            if(cbDatabase.isChecked()) {
                try {
                    mensajesDeAvance(tvAvanceExportar,"Exportando base de datos...");

                    // The database is only checked for existence before being compressed.
                    if (oriFileDatabase.exists()) {
                        if (LibFile.comprimirExportar( oriFileDatabase.getPath(),
                                newFileDatabase.getPath()))
                        {
                            mensajesDeAvance(tvDatabase,"OK");
                            mensajesDeAvance(tvAvanceExportar,"Operacion realizada...");
                        } else {
                            mensajesDeAvance(tvDatabase,"ERROR");
                            mensajesDeAvance(tvAvanceExportar,"Error comprimiendo base de datos...");
                        }
                    } else {
                        mensajesDeAvance(tvDatabase,"NO EXISTE");
                        mensajesDeAvance(tvAvanceExportar,"No existe base de datos para exportar...");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mensajesDeAvance(tvDatabase,"ERROR");
                    mensajesDeAvance(tvAvanceExportar,"Error exportando base de datos...");
                }
            }
            if(cbLog.isChecked()) {
                try {
                    mensajesDeAvance(tvAvanceExportar,"Exportando log de eventos...");
                    // copiarArchivo's result is not inspected, so OK is shown whenever the copy
                    // does not throw.
                    if (oriFileLog.exists()) {
                        LibFile.copiarArchivo(oriFileLog, newFileLog);
                        mensajesDeAvance(tvLog,"OK");
                        mensajesDeAvance(tvAvanceExportar,"Operacion realizada...");
                    } else {
                        mensajesDeAvance(tvLog,"NO EXISTE");
                        mensajesDeAvance(tvAvanceExportar,"No existe log de eventos para exportar...");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mensajesDeAvance(tvLog,"ERROR");
                    mensajesDeAvance(tvAvanceExportar,"Error exportando log de eventos...");
                }
            }

            if(cbErrores.isChecked()) {
                try {
                    mensajesDeAvance(tvAvanceExportar,"Exportando log de errores...");
                    // Uses the same folder checks as the photos. However, a missing or empty error
                    // folder sets the item label to ERROR rather than NO EXISTE, while the
                    // progress line says there are none.
                    if (oriFileErrores.exists() && oriFileErrores.isDirectory() && Objects.requireNonNull(oriFileErrores.list()).length > 0) {
                        if (LibFile.comprimirExportar( oriFileErrores.getPath(),
                                newFileErrores.getPath()))
                        {
                            mensajesDeAvance(tvErrores,"OK");
                            mensajesDeAvance(tvAvanceExportar,"Operacion realizada...");
                        } else {
                            mensajesDeAvance(tvErrores,"ERROR");
                            mensajesDeAvance(tvAvanceExportar,"Error comprimiendo log de errores...");
                        }
                    } else {
                        mensajesDeAvance(tvErrores,"ERROR");
                        mensajesDeAvance(tvAvanceExportar,"No existen logs de error para exportar...");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mensajesDeAvance(tvErrores,"ERROR");
                    mensajesDeAvance(tvAvanceExportar,"Error exportando log de errores...");
                }
            }

        }catch (Exception e){
            // Reached only for failures outside the per-item blocks, such as the parameter lookup
            // above.
            e.printStackTrace();
            mensajesDeAvance(tvAvanceExportar,"Error inesperado...");
        }
    }

    public void onSalir() {
        // The service binding is released by onStop once the activity goes away.
        finish();
    }

    /**
     * Views may only be changed on the main thread, so every update is posted there, and the
     * updates are applied in the order they were posted.
     */
    public void mensajesDeAvance(TextView tvAvance, String mensaje) {
        this.runOnUiThread(() -> {
            tvAvance.setText(mensaje);
        });
    }

    /*
     * BIND SERVICIO DAO
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            DAO.LocalBinder binder = (DAO.LocalBinder) service;
            // Stores the service instance that Confirmar queries for the parameters.
            dao = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clears only the flag and leaves dao as it was. onStop then skips unbindService.
            mBound = false;
        }
    };

}
