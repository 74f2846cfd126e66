/*
 * Lets the user tick which stored data to wipe: route rows, all rows of the reading tables,
 * several on-device folders and some single tables. onStart binds to the DAO service, and its
 * connection callback picks the route and labels the route checkbox. onConfirmar then resets every
 * status label and runs Confirmar on a new thread. Confirmar checks each box in a fixed order,
 * calls dao or deletes files, and reports progress through mensajesDeAvance, which posts to the UI
 * thread. Because every step sits in one try block, the first exception stops all later steps.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Parametros;

import java.io.File;
import java.util.Objects;

public class BorradoActivity extends Activity {

    CheckBox cbBorraRuta, cbBorraTodo, cbBorraFotos, cbBorraLogs, cbBorraTxt, cbBorraQR, cbBorraAudiImpresion, cbBorraLogError, cbBorraMensajes, cbBorraCertificacion, cbBorraExp ;
    TextView tvBorraRuta, tvBorraTodo, tvBorraFotos, tvBorraLogs, tvBorraTxt, tvBorraRepartoQR, tvBorraAudiImpresion, tvBorraLogError, tvBorraMensajes, tvAvanceBorrado, tvBorraCertificacion, tvBorraExp;

    /**
     * The route used for the per-route delete. It stays empty until the service connects and
     * onServiceConnected fills it.
     */
    String ruta = "";

    /**
     * Loaded in onServiceConnected only when MainActivity.ruta is blank, and loaded again at the
     * start of Confirmar, where the log branch reads isBorralog from it.
     */
    Parametros pa = null;

    private SharedPreferences preferencia;

    DAO dao;
    Boolean mBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_borrado);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        cbBorraRuta = findViewById(R.id.cbBorraRuta);
        cbBorraTodo = findViewById(R.id.cbBorraTodo);
        cbBorraFotos = findViewById(R.id.cbBorraFotos);
        cbBorraLogs = findViewById(R.id.cbBorraLogs);
        cbBorraTxt = findViewById(R.id.cbBorraTxt);
        cbBorraQR = findViewById(R.id.cbBorraRepartoQR);
        cbBorraAudiImpresion = findViewById(R.id.cbBorraAudiImpresion);
        cbBorraLogError = findViewById(R.id.cbBorraLogError);
        cbBorraMensajes = findViewById(R.id.cbBorraMensajes);
        cbBorraCertificacion = findViewById(R.id.cbBorraCertificacion);
        cbBorraExp = findViewById(R.id.cbBorraExp);

        tvBorraRuta = findViewById(R.id.tvBorraRuta);
        tvBorraTodo = findViewById(R.id.tvBorraTodo);
        tvBorraFotos = findViewById(R.id.tvBorraFotos);
        tvBorraLogs = findViewById(R.id.tvBorraLogs);
        tvBorraTxt = findViewById(R.id.tvBorraTxts);
        tvBorraRepartoQR = findViewById(R.id.tvBorraRepartoQR);
        tvBorraAudiImpresion = findViewById(R.id.tvBorraAudiImpresion);
        tvBorraLogError = findViewById(R.id.tvBorraLogError);
        tvBorraMensajes = findViewById(R.id.tvBorraMensajes);
        tvBorraCertificacion = findViewById(R.id.tvBorraCertificacion);
        tvBorraExp = findViewById(R.id.tvBorraExp);


        tvAvanceBorrado = findViewById(R.id.tvAvanceBorrado);

        preferencia = PreferenceManager.getDefaultSharedPreferences(BorradoActivity.this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent mIntent = new Intent(this, DAO.class);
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


            // A nonblank MainActivity.ruta takes priority and is trimmed; for example, "  R5 "
            // becomes "R5". Only when it is blank is the route read from the stored parameters.
            if (MainActivity.ruta.trim().length() == 0) {
                pa = dao.buscarParametros();
                ruta = pa.getVcruta();
            } else {
                ruta = MainActivity.ruta.trim();
            }


            // The label shows the chosen route, for example "Borra [ R5 ]".
            cbBorraRuta.setText("Borra [ " + ruta + " ]");

        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    /**
     * Returns true without adding any menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void onConfirmar(View view) {

        // Labels are reset on the UI thread before the worker starts, so any branch that ends
        // without writing "OK" leaves its label at "...".
        tvBorraRuta.setText("...");
        tvBorraTodo.setText("...");
        tvBorraFotos.setText("...");
        tvBorraLogs.setText("...");
        tvBorraTxt.setText("...");
        tvBorraRepartoQR.setText("...");
        tvBorraAudiImpresion.setText("...");
        tvBorraLogError.setText("...");
        tvBorraMensajes.setText("...");
        tvBorraCertificacion.setText("...");
        tvBorraExp.setText("...");

        try {

            // The work runs on a new thread because the deletes hit the database and the file
            // system. That thread reads checkbox states directly and changes labels only through
            // mensajesDeAvance.
            Thread t = new Thread(this::Confirmar);
            t.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void Confirmar() {

        try {

            String where;
            String where1;

            // If the service has not connected yet, dao is still null here; the resulting
            // exception lands in the catch at the end, which shows the error message.
            pa = dao.buscarParametros();

            if (cbBorraRuta.isChecked()) {

                mensajesDeAvance(tvAvanceBorrado, "Borrando ruta...");

                where = "WHERE vcparam='" + ruta + "'";
                // where filters by the route column vcparam, so route R5 gives WHERE vcparam='R5'.
                // The three financial movement tables are filtered by invoice number instead,
                // using the list dao.facturasParam returns for the route. That list is computed
                // once, before any delete in this branch runs.
                where1 = "WHERE nnum_factura IN (" + dao.facturasParam(ruta) + ")";
                dao.borraTabla("nuevos", where);
                dao.borraTabla("asociados", where);
                dao.borraTabla("reintentos", where);
                dao.borraTabla("predios_actualizados", where);
                dao.borraTabla("lec_modificadas", where);
                dao.borraTabla("mov_financiacion", where1);
                dao.borraTabla("mov_conceptos_fact", where1);
                dao.borraTabla("mov_cargos_terceros", where1);
                dao.borraTabla("mov_cargaadicional", where);
                dao.borraTabla("mov_casuistica", where);

                mensajesDeAvance(tvBorraRuta, "OK");
                mensajesDeAvance(tvAvanceBorrado, "Operacion realizada...");

            }

            // Unlike the route branch, this one also clears mov_barrido, passes an empty condition
            // for every table, and removes the "consecutivo" preference. apply() writes that
            // preference change asynchronously.
            if (cbBorraTodo.isChecked()) {

                mensajesDeAvance(tvAvanceBorrado, "Borrando datos...");

                dao.borraTabla("nuevos", "");
                dao.borraTabla("asociados", "");
                dao.borraTabla("reintentos", "");
                dao.borraTabla("predios_actualizados", "");
                dao.borraTabla("lec_modificadas", "");
                dao.borraTabla("mov_financiacion", "");
                dao.borraTabla("mov_conceptos_fact", "");
                dao.borraTabla("mov_cargos_terceros", "");
                dao.borraTabla("mov_cargaadicional", "");
                dao.borraTabla("mov_casuistica", "");
                dao.borraTabla("mov_barrido", "");
                SharedPreferences.Editor editor = preferencia.edit();

                editor.remove("consecutivo");
                editor.apply();

                mensajesDeAvance(tvBorraTodo, "OK");
                mensajesDeAvance(tvAvanceBorrado, "Operacion realizada...");
            }

            if (cbBorraFotos.isChecked()) {

                File fdelete;

                File btFile = new File(MainActivity.rutaFotos);
                if (btFile.isDirectory()) {
                    // requireNonNull throws if the listing fails, which aborts this step and every
                    // later one through the outer catch. The progress line names each entry
                    // whatever delete returns, and File.delete returns false for a non-empty
                    // subfolder.
                    for (String name : Objects.requireNonNull(btFile.list())) {
                        fdelete = new File(btFile + "/" + name);
                        fdelete.delete();
                        mensajesDeAvance(tvAvanceBorrado, "Borrando " + fdelete.getName());
                    }
                }

                mensajesDeAvance(tvBorraFotos, "OK");
                mensajesDeAvance(tvAvanceBorrado, "Operacion realizada...");

            }

            if (cbBorraLogs.isChecked()) {

                File logFile = null;
                File fdelete;
                String rutaLogs = MainActivity.rutaLogs;
                File btFile = new File(rutaLogs);

                if (btFile.isDirectory()) {
                    for (String name : Objects.requireNonNull(btFile.list())) {
                        // Entries are deleted only when the parameter flag isBorralog is set. When
                        // the flag is off nothing is removed, yet the label still gets "OK".
                        if (pa.isBorralog()){
                            fdelete = new File(rutaLogs + "/" + name);
                            fdelete.delete();
                            mensajesDeAvance(tvAvanceBorrado, "Borrando " + fdelete.getName());
                        }
                    }
                }


                // With the flag on, log.txt in the same folder is removed on its own if it still
                // exists after the loop.
                if (pa.isBorralog()){
                    String rutaLog = MainActivity.rutaLogs + File.separator + "log.txt";
                    logFile = new File(rutaLog);
                    if (logFile.exists()) {
                        logFile.delete();
                    }
                }

                mensajesDeAvance(tvBorraLogs, "OK");
                mensajesDeAvance(tvAvanceBorrado, "Operacion realizada...");

            }

            if (cbBorraTxt.isChecked()) {

                File fdelete;
                int j = 0;

                File btFile = new File(MainActivity.rutaLecturas);
                // The listing is taken before the directory check. It can be null for a missing
                // folder but is only used inside the branch, and requireNonNull is evaluated again
                // on each loop test.
                String[] arrayArchivosBT = btFile.list();
                if (btFile.isDirectory()) {
                    for (j = 0; j < Objects.requireNonNull(arrayArchivosBT).length; j++) {
                        fdelete = new File(MainActivity.rutaLecturas + "/" + arrayArchivosBT[j]);
                        fdelete.delete();
                        mensajesDeAvance(tvAvanceBorrado, "Borrando " + fdelete.getName());
                    }
                }

                mensajesDeAvance(tvBorraTxt, "OK");
                mensajesDeAvance(tvAvanceBorrado, "Operacion realizada...");

            }

            if (cbBorraQR.isChecked()) {

                mensajesDeAvance(tvAvanceBorrado, "Borrando datos...");

                // This branch and the mov_audi_impresion, mensajes and mov_certificacion branches
                // each clear one table with an empty condition and report on their own label.
                dao.borraTabla("mov_reparto_qr", "");
                mensajesDeAvance(tvBorraRepartoQR, "OK");
                mensajesDeAvance(tvAvanceBorrado, "Operacion realizada...");

            }

            if (cbBorraAudiImpresion.isChecked()) {

                mensajesDeAvance(tvAvanceBorrado, "Borrando datos...");

                dao.borraTabla("mov_audi_impresion", "");
                mensajesDeAvance(tvBorraAudiImpresion, "OK");
                mensajesDeAvance(tvAvanceBorrado, "Operacion realizada...");

            }

            if (cbBorraLogError.isChecked()) {

                File fdelete;

                File btFile = new File(MainActivity.rutaLogCat);
                if (btFile.isDirectory()) {
                    File[] filelist = btFile.listFiles();
                    // listFiles returns File objects rather than names, so each entry is deleted
                    // directly. Here and in the export branch, "OK" is written only inside the
                    // directory check, so a missing folder leaves "..." on the label.
                    Log.d("BorradoActivity", "logs a borrar: " + Objects.requireNonNull(filelist).length);
                    for (File fel : filelist) {

                        fdelete = fel;
                        fdelete.delete();
                        mensajesDeAvance(tvAvanceBorrado, "Borrando " + fdelete.getName());

                    }

                    mensajesDeAvance(tvBorraLogError, "OK");
                    mensajesDeAvance(tvAvanceBorrado, "Operacion realizada...");
                }

            }

            if (cbBorraMensajes.isChecked()) {

                mensajesDeAvance(tvAvanceBorrado, "Borrando datos...");

                dao.borraTabla("mensajes", "");
                mensajesDeAvance(tvBorraMensajes, "OK");
                mensajesDeAvance(tvAvanceBorrado, "Operacion realizada...");

            }

            if (cbBorraCertificacion.isChecked()) {

                mensajesDeAvance(tvAvanceBorrado, "Borrando datos...");

                dao.borraTabla("mov_certificacion", "");
                mensajesDeAvance(tvBorraCertificacion, "OK");
                mensajesDeAvance(tvAvanceBorrado, "Operacion realizada...");

            }

            if (cbBorraExp.isChecked()) {

                File fdelete;

                File btFile = new File(MainActivity.rutaExportar);
                if (btFile.isDirectory()) {
                    File[] filelist = btFile.listFiles();
                    // Follows the same pattern as the log-error branch, applied to the export
                    // folder.
                    Log.d("BorradoActivity", "Exps a borrar: " + Objects.requireNonNull(filelist).length);
                    for (File fel : filelist) {

                        fdelete = fel;
                        fdelete.delete();
                        mensajesDeAvance(tvAvanceBorrado, "Borrando " + fdelete.getName());

                    }

                    mensajesDeAvance(tvBorraExp, "OK");
                    mensajesDeAvance(tvAvanceBorrado, "Operacion realizada...");
                }

            }

        } catch (Exception e) {
            // An exception from any branch ends up here. The progress line then shows the error,
            // labels of finished steps keep "OK" and the remaining labels keep "...".
            e.printStackTrace();
            mensajesDeAvance(tvAvanceBorrado, "Error borrando datos..");
        }


    }


    /**
     * Takes no View argument and only finishes the activity.
     */
    public void onSalir() {

        finish();
    }

    public void mensajesDeAvance(final TextView texto, final String mensaje) {
        // Needed because Confirmar runs off the main thread and views may only be touched from the
        // UI thread. Each message is applied later, in the order it was posted.
        runOnUiThread(() -> texto.setText(mensaje));
    }
}
