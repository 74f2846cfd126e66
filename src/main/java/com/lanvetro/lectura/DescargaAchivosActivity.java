/*
 * Exports data collected on the device as files and uploads them to a web service by multipart
 * HTTP POST. The data can be readings, sweep, QR delivery, delivery certification and print audit
 * records, photos, signatures, logs, the local database or logcat. Once the DAO service is bound,
 * init resolves route, period and type, and titulosPantalla reads the numeric "origen" extra and
 * shows how much there is to send. onConf, keyed on the same "origen", sets the flags, folder and
 * extension and starts a background thread; the DAO writes text files, matching files are gathered
 * into varchivos/vnombres, and each one is posted. Replies starting with OK can mark rows as sent
 * and fill the shared MainActivity.conn. Background progress reaches the screen through
 * mensajesDeAvance, and gestionLecturas follows the upload.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.DBConexion;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibEnviar;
import com.lanvetro.lib.LibFile;
import com.lanvetro.lib.LibLog;
import com.lanvetro.util.ImageFileFilter;
import com.lanvetro.util.ImgFilter;
import com.lanvetro.util.SimpleHttpClient;
import com.lanvetro.util.TxtFilter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Date;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Every field below is shared between the UI thread (onConf, titulosPantalla) and the background
 * threads started by realizaDescarga, realizaDescargaZip and case 15. The background work reads
 * folder, extension and flags that onConf set just before starting it.
 */
public class DescargaAchivosActivity extends Activity {

    /**
     * Shared helper instance, used for removing old photos before compression and for stamping
     * text onto resized photos in enviaArchivoWS.
     */
    final Lib lib = new Lib();
    OutputStreamWriter osw;
    OutputStream os;
    InputStreamReader isr;
    InputStream is;
    Socket socket;
    String ip;
    DAO dao;
    /**
     * Parameters loaded in init. They supply the default route context, the local and WAN hosts,
     * the HTTP, HTTPS and mlink ports, and the isEncriptar and islRedLocal switches that pick each
     * upload URL.
     */
    Parametros pa;
    /**
     * Intent extras captured by titulosPantalla. onConf reads "origen" and "procedencia" from this
     * field, so onConf only works once titulosPantalla has run after the service bound.
     */
    Bundle bundle;
    /**
     * Upload-mode flags, assigned per case in onConf. realizaDescarga tests each gene* flag in
     * turn, so every flag still true gets its file written in that run. Each case assigns only
     * some of them, and a flag it skips keeps the value a previous press left in the field.
     */
    boolean generaLecturas = false;
    boolean generaBarrido = false;
    boolean generaRepartoQR = false;
    boolean generaCertificacionReparto = false;
    boolean generaAudiImpresion = false;
    boolean tFotos = false;
    boolean lpendientes = false;
    boolean todasRutas = false;
    /**
     * ndir selects the listing mode of numeroDeArchivos and numeroDeArchivosFotos: 1 scans the
     * folder itself, 2 scans one level of subfolders. Every onConf case sets 1. total holds the
     * last count shown, and totalArchivos holds the number of files collected for upload.
     */
    int ndir = 0, total, totalArchivos = 0;
    /**
     * carpeta and extension decide which files enviaArchivoWS collects. condicion is the WHERE
     * clause used to set lenviado=1 after a lecturas_ file is accepted. codigo, periodo, ruta and
     * tipo come from init, and periodo is kept as text so it can be spliced into SQL.
     */
    String carpeta, extension, condicion = "", codigo = "", periodo = "", ruta = "", tipo = "";
    TextView tvOperacion, tvAvance, tvAvanceArchivo;
    /**
     * Parallel vectors: index i in varchivos is the File and index i in vnombres is the name it is
     * uploaded under, which differs from the disk name for LOG.TXT. numeroDeArchivos replaces
     * both; cases 14 and 15 add only to varchivos.
     */
    Vector varchivos = new Vector();
    Vector vnombres = new Vector();
    DBConexion conn = new DBConexion();
    /**
     * Setup is driven by the binding: init and titulosPantalla both need dao, so they run only in
     * onServiceConnected, not in onCreate.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            DAO.LocalBinder binder = (DAO.LocalBinder) arg1;
            dao = binder.getService();
            mBound = true;
            // init must come first because titulosPantalla builds its count queries and labels
            // from ruta, periodo and tipo.
            init();
            titulosPantalla();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };
    /**
     * Boxed so it can be null before onStart assigns it; onStop checks for null before unboxing.
     */
    Boolean mBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descarga_achivos);
        // The screen doesn't follow the orientation sensor, so turning the device doesn't rotate
        // the layout while an upload thread is still posting progress to these views.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent ser = new Intent(this, DAO.class);
        // BIND_AUTO_CREATE creates the DAO service if needed. The return value only says whether
        // binding was requested; the callback sets mBound true again once the service is actually
        // connected.
        mBound = bindService(ser, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbinds only if a bind was requested, then clears the flag so a second onStop doesn't
        // unbind twice.
        if (mBound != null) {
            if (mBound) {
                unbindService(mConnection);
                mBound = false;
            }
        }
    }

    /**
     * MainActivity's static route context is used only when all four values are present (non-blank
     * codigo, ruta and tipo, and a non-zero periodo); otherwise all four come from the parameters.
     * For example, ruta "R01" with an empty tipo makes every value come from pa, never a mix.
     */
    private void init() {
        pa = dao.buscarParametros();

        if (MainActivity.codigo.trim().length() != 0 && MainActivity.ruta.trim().length() != 0 && MainActivity.tipo.trim().length() != 0 &&
                MainActivity.periodo != 0) {
            codigo = MainActivity.codigo.trim();
            ruta = MainActivity.ruta.trim();
            tipo = MainActivity.tipo.trim();
            periodo = Integer.valueOf(MainActivity.periodo).toString();
        } else {
            codigo = pa.getUsuario();
            ruta = pa.getVcruta();
            tipo = pa.getTipo();
            periodo = Integer.valueOf(pa.getPeriodo()).toString();
        }
    }

    /**
     * Binds the progress views, then shows a label and a count for the "origen" mode. "origen"
     * must be a numeric string, because parseInt fails on null or text. Cases 14 and 15 only set
     * the label, and a value with no case leaves the screen without a count.
     */
    public void titulosPantalla() {
        tvOperacion = (TextView) findViewById(R.id.tvOperacion);
        tvAvance = (TextView) findViewById(R.id.tvAvanceBorrado);
        tvAvanceArchivo = (TextView) findViewById(R.id.tvAvanceArchivo);
        bundle = this.getIntent().getExtras();

        int dp = Integer.parseInt(bundle.getString("origen"));
        String command = "";
        switch (dp) {
            case 0:

                tvOperacion.setText("Ruta : [ " + periodo + "-" + ruta + "-" + tipo + " ]");
                // The count and condicion share one WHERE clause, so the rows later marked
                // lenviado=1 are the same rows counted here. For ruta R01, periodo 5 and tipo A,
                // the clause is vcparam='R01' AND npericons=5 AND vctipo='A' AND nleido=1 AND
                // lenviado=0.
                command = "SELECT COUNT(1) regis FROM asociados  WHERE vcparam='" + ruta + "' AND npericons=" + periodo + " AND vctipo='" + tipo + "' AND nleido=1 AND lenviado=0";
                condicion = " WHERE vcparam='" + ruta + "' AND npericons=" + periodo + " AND vctipo='" + tipo + "' AND nleido=1 AND lenviado=0";
                verificaDescargaPendiente(command);
                break;

            case 1:
                tvOperacion.setText("Ruta : [ " + periodo + "-" + ruta + "-" + tipo + " ]");
                // Same as case 0 without the lenviado filter, so rows already sent are counted and
                // included again.
                command = "SELECT COUNT(1) regis FROM asociados  WHERE vcparam='" + ruta + "' AND npericons=" + periodo + " AND vctipo='" + tipo + "' AND nleido=1 ";
                condicion = " WHERE vcparam='" + ruta + "' AND npericons=" + periodo + " AND vctipo='" + tipo + "' AND nleido=1 ";
                verificaDescargaPendiente(command);
                break;

            case 3:
                tvOperacion.setText("Pend. todas las rutas");
                // No route filter here, so condicion marks read rows of every route once a
                // lecturas_ file is accepted.
                condicion = " WHERE nleido=1 AND lenviado=0";
                command = "SELECT COUNT(1) regis FROM asociados WHERE nleido=1 AND lenviado=0";
                verificaDescargaPendiente(command);
                break;

            case 4:
                tvOperacion.setText("Todos. todas las rutas");
                condicion = " WHERE nleido=1";
                command = "SELECT COUNT(1) regis FROM asociados WHERE nleido=1 ";
                verificaDescargaPendiente(command);
                break;

            case 8:
                tvOperacion.setText("Archivos [ Eventos ] ");
                // This mode sends log files, yet the count shown is of read rows, and condicion
                // keeps whatever value it already had.
                command = "SELECT COUNT(1) regis FROM asociados WHERE nleido=1 ";
                verificaDescargaPendiente(command);
                break;

            case 6:
                // The photo modes count files rather than rows. Case 6 counts only .jpg names
                // starting with the period, while case 7 counts .jpg and .png files with no prefix
                // filter.
                ndir = 1;
                carpeta = MainActivity.rutaFotos;
                tvOperacion.setText("Fotos pendientes");
                verificaArchivosDescarga(false);
                break;

            case 7:
                tvOperacion.setText("Todas las fotos");
                ndir = 1;
                carpeta = MainActivity.rutaFotos;
                verificaArchivosDescarga(true);
                break;

            case 10:
                tvOperacion.setText("Descarga barrido");
                command = "SELECT COUNT(1) regis FROM mov_barrido ";
                verificaBarrido(command);
                break;

            case 12:
                tvOperacion.setText("Descarga reparto QR ");
                // The QR delivery count is limited to the current route and period; the sweep,
                // certification and audit counts cover their whole tables.
                command = "SELECT COUNT(1) regis FROM mov_reparto_qr  WHERE vcparam='" + ruta + "' AND npericons=" + periodo;
                verificaRepartoQr(command);
                break;

            case 16:
                tvOperacion.setText("Descarga Certificación de Reparto ");
                command = "SELECT COUNT(1) regis FROM mov_certificacion ";
                verificaCertificacionReparto(command);
                break;

            case 13:
                tvOperacion.setText("Descarga Auditoria de Impresión");
                command = "SELECT COUNT(1) regis FROM mov_audi_impresion ";
                verificaAuditoriaImpresion(command);
                break;

            case 14:
                tvOperacion.setText("Descarga de base de datos local");
                break;

            case 15:
                tvOperacion.setText("Descarga Log de Errores");
                break;
        }
    }

    public void onSalir(View v) {

        this.finish();
    }

    /**
     * Called from background threads. runOnUiThread moves the TextView updates onto the UI thread.
     * It relies on titulosPantalla having bound tvAvance and tvAvanceArchivo, otherwise the posted
     * update fails on the UI thread.
     */
    public void mensajesDeAvance(final String mensajeAvance, final String mensajeArchivo) {
        runOnUiThread(() -> {
            tvAvance.setText(mensajeAvance);
            tvAvanceArchivo.setText(mensajeArchivo);
        });
    }

    /**
     * Runs on the UI thread. Folder deletion, renaming and compression in the photo cases happen
     * here before any thread starts; file writing and uploading happen in the thread started by
     * realizaDescarga. "procedencia" is optional and defaults to 0, and any exception, such as a
     * bad extra, is only printed.
     */
    public void onConf(android.view.View v) {
        try {
            int dp = Integer.parseInt(bundle.getString("origen"));
            int origen = (bundle.getString("procedencia") == null) ? 0 : Integer.parseInt(bundle.getString("procedencia"));
            switch (dp) {
                case 0:
                    // Lecturas pendientes de la ruta actual
                    generaLecturas = true;
                    generaCertificacionReparto = false;
                    generaRepartoQR = false;
                    tFotos = false;
                    lpendientes = true;
                    todasRutas = false;
                    ndir = 1;
                    carpeta = MainActivity.rutaLecturas;
                    extension = "txt";
                    LibFile.borradoDeArchivos(carpeta);

                    realizaDescarga();
                    if (origen == 1) {
                        // With procedencia 1 the activity finishes right after starting the upload
                        // thread; the thread keeps running and still posts progress to this
                        // activity's views.
                        finish();
                    }
                    break;

                case 1:
                    // Todas las lecturas de la ruta actual
                    generaLecturas = true;
                    generaRepartoQR = false;
                    generaCertificacionReparto = false;
                    tFotos = false;
                    lpendientes = false;
                    todasRutas = false;
                    ndir = 1;
                    carpeta = MainActivity.rutaLecturas;
                    extension = "txt";
                    LibFile.borradoDeArchivos(carpeta);
                    realizaDescarga();
                    break;

                case 3:
                    // Lecturas pendientes de todas las rutas
                    generaLecturas = true;
                    generaRepartoQR = false;
                    generaCertificacionReparto = false;
                    tFotos = false;
                    lpendientes = true;
                    todasRutas = true;
                    ndir = 1;
                    carpeta = MainActivity.rutaLecturas;
                    extension = "txt";
                    LibFile.borradoDeArchivos(carpeta);
                    realizaDescarga();
                    break;

                case 4:
                    // Todas las lecturas de todas las rutas
                    generaLecturas = true;
                    generaRepartoQR = false;
                    generaCertificacionReparto = false;
                    tFotos = false;
                    lpendientes = false;
                    todasRutas = true;
                    ndir = 1;
                    carpeta = MainActivity.rutaLecturas;
                    LibFile.borradoDeArchivos(carpeta);
                    extension = "txt";
                    realizaDescarga();
                    break;

                case 6:
                    // Fotos pendientes del periodo
                    generaLecturas = false;
                    tFotos = false;
                    lpendientes = true;
                    todasRutas = false;
                    ndir = 1;
                    carpeta = MainActivity.rutaFotos;
                    extension = "zip";
                    lib.borradoDeFotosAntiguas(carpeta);
                    // tFotos is false here, so comprimeArchivos receives the period-only setting.
                    // When compression reports nothing, no upload thread is started and only the
                    // message is shown.
                    if (comprimeArchivos(carpeta, pa.getPeriodo(), tFotos, 2)) {
                        realizaDescarga();
                    } else {
                        mensajesDeAvance("No hay archivos para descargar...", "");
                    }
                    break;

                case 7:
                    // Todas las fotos
                    generaLecturas = false;
                    generaRepartoQR = false;
                    generaCertificacionReparto = false;
                    tFotos = true;
                    lpendientes = true;
                    todasRutas = false;
                    ndir = 1;
                    carpeta = MainActivity.rutaFotos;
                    extension = "zip";
                    lib.borradoDeFotosAntiguas(carpeta);
                    // Files saved with .png are given .jpg before compression, which also undoes
                    // the .png names verificaArchivoEnDirectorio gives to photos the server
                    // accepted, so this mode sends them again.
                    renombradoDeFotos(".png", ".jpg");
                    if (comprimeArchivos(carpeta, pa.getPeriodo(), tFotos, 2)) {
                        realizaDescarga();
                    } else {
                        mensajesDeAvance("No hay archivos para descargar...", "");
                    }
                    break;

                case 8:
                    // Archivos de log
                    generaLecturas = false;
                    generaRepartoQR = false;
                    generaCertificacionReparto = false;
                    tFotos = false;
                    lpendientes = false;
                    todasRutas = false;
                    ndir = 1;
                    carpeta = MainActivity.rutaLogs;
                    extension = "txt";
                    // No file is generated. enviaArchivoWS sends every .txt in the log folder, and
                    // an accepted log_ name sets borralog in the parameters.
                    realizaDescarga();
                    break;

                case 11:
                    // Firmas
                    generaLecturas = false;
                    generaRepartoQR = false;
                    generaCertificacionReparto = false;
                    tFotos = true;
                    lpendientes = true;
                    todasRutas = false;
                    ndir = 1;
                    carpeta = MainActivity.rutaFirmas;
                    extension = "zip";
                    renombradoDeFotos(".png", ".jpg");
                    // The result of comprimeArchivos is ignored here, so the upload thread starts
                    // even when nothing was compressed.
                    comprimeArchivos(carpeta, pa.getPeriodo(), tFotos, 2);
                    realizaDescarga();
                    break;

                case 10:
                    generaLecturas = false;
                    // Writes barrido_<codigo>.txt into the readings folder. Because extension is
                    // "txt", any other matching text file left in that folder is uploaded in the
                    // same run.
                    generaBarrido = true;
                    generaRepartoQR = false;
                    generaCertificacionReparto = false;
                    tFotos = false;
                    lpendientes = false;
                    todasRutas = false;
                    ndir = 1;
                    carpeta = MainActivity.rutaLecturas;
                    extension = "txt";
                    LibFile.borradoDeArchivos(carpeta);
                    realizaDescarga();
                    break;

                case 12:
                    generaLecturas = false;
                    generaBarrido = false;
                    generaRepartoQR = true;
                    generaCertificacionReparto = false;
                    tFotos = false;
                    lpendientes = false;
                    todasRutas = false;
                    ndir = 1;
                    carpeta = MainActivity.rutaLecturas;
                    extension = "txt";
                    LibFile.borradoDeArchivos(carpeta);
                    realizaDescarga();
                    break;

                case 16:
                    generaLecturas = false;
                    generaBarrido = false;
                    generaRepartoQR = false;
                    generaCertificacionReparto = true;
                    tFotos = true;
                    lpendientes = false;
                    todasRutas = false;
                    ndir = 1;
                    carpeta = MainActivity.rutaLecturas;
                    extension = "txt";
                    LibFile.borradoDeArchivos(carpeta);
                    realizaDescarga();
                    break;

                case 13:
                    // Only generaAudiImpresion is assigned here; the other flags keep whatever
                    // values the fields already hold.
                    generaAudiImpresion = true;
                    ndir = 1;
                    carpeta = MainActivity.rutaLecturas;
                    extension = "txt";
                    LibFile.borradoDeArchivos(carpeta);
                    realizaDescarga();
                    break;

                case 14:
                    // Base de datos local comprimida
                    carpeta = getDatabasePath("lanvetro").getParentFile().getPath();
                    ndir = 1;
                    extension = "db";
                    LibFile.borradoDeArchivos(carpeta);
                    // setText is called directly because onConf runs on the UI thread; code on the
                    // background threads must go through mensajesDeAvance instead.
                    tvAvance.setText("Comprimiendo archivos...");
                    File f = LibFile.comprimirArchivosTXT(carpeta, "DB", "lanvetro.db");
                    if (f.exists()) {
                        varchivos.add(f);
                        tvAvance.setText("Enviando archivos...");
                        // false sends to the main server, whose branch in enviaArchivoZipWS
                        // deletes the zip after the attempt.
                        realizaDescargaZip(f.getPath(), false);
                    } else {
                        tvAvance.setText("Error comprimiendo archivos");
                    }
                    break;

                case 15:
                    // Logcat comprimido, enviado al servidor y al mlink
                    carpeta = MainActivity.rutaLogCat;
                    ndir = 1;
                    extension = "txt";
                    LibFile.borradoDeArchivos(carpeta);
                    tvAvance.setText("Comprimiendo archivos...");
                    File logcat = LibFile.comprimirArchivosTXT(carpeta, "LOGCAT", null);
                    if (logcat.exists()) {
                        varchivos.add(logcat);
                        tvAvance.setText("Enviando archivos...");
                        // Un solo hilo, primero al mlink: el envio al servidor borra el zip
                        new Thread(() -> {
                            enviaArchivoZipWS(logcat.getPath(), true);
                            enviaArchivoZipWS(logcat.getPath(), false);
                            gestionLecturas();
                        }).start();
                    } else {
                        tvAvance.setText("Error comprimiendo archivos");
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the COUNT query on the UI thread and stores it in total. If the query throws, total and
     * the label keep their previous values.
     */
    public void verificaBarrido(String command) {
        try {
            total = dao.calculaSql(command);
            tvAvance.setText("[  Hay [ " + total + " ] registros ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void verificaRepartoQr(String command) {
        try {
            total = dao.calculaSql(command);
            tvAvance.setText("[  Hay [ " + total + " ] registros ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void verificaAuditoriaImpresion(String command) {
        try {
            total = dao.calculaSql(command);
            tvAvance.setText("[  Hay [ " + total + " ] registros ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label shows the route from the parameters even when init took ruta from MainActivity, so
     * the shown route can differ from the one queried.
     */
    public void verificaDescargaPendiente(String command) {
        try {
            total = dao.calculaSql(command);
            tvAvance.setText("[ " + pa.getVcruta() + " ] Hay [ " + total + " ] lecturas ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void verificaCertificacionReparto(String command) {
        try {
            total = dao.calculaSql(command);
            tvAvance.setText("[  Hay [ " + total + " ] registros ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes come from numeroDeArchivosFotos in whole megabytes, truncated separately and then
     * added. Two photo sets of 1.5 MB each show 2.0, not 3.0. An empty prefix matches every name,
     * so conTodas ignores the period.
     */
    public void verificaArchivosDescarga(boolean conTodas) {
        try {
            total = 0;
            if (conTodas) {
                double[] resultadoJpg = numeroDeArchivosFotos("jpg", ndir, "");
                double[] resultadoPng = numeroDeArchivosFotos("png", ndir, "");
                total = (int) (resultadoJpg[0] + resultadoPng[0]);
                double megas = resultadoJpg[1] + resultadoPng[1];
                tvAvance.setText(" Hay [ " + total + " ] Fotos, [" + megas + " ] MBytes ");
            } else {
                // The period prefix is compared against the lowercased file name, so period 5
                // counts names such as 5_x.jpg and also 51_x.jpg.
                double[] resultado = numeroDeArchivosFotos("jpg", ndir, "" + pa.getPeriodo());
                total = (int) resultado[0];
                double megas = resultado[1];
                tvAvance.setText("Periodo -> [ " + pa.getPeriodo() + " ] Hay [ " + total + " ] Fotos, [" + megas + " ] MBytes ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for single prebuilt zips (the database). The dialog is dismissed as soon as the thread
     * starts, so it only covers thread start-up; progress then shows through mensajesDeAvance.
     */
    public void realizaDescargaZip(final String archivo, final boolean usarMlink) {
        final ProgressDialog dialogOK = ProgressDialog.show(this, "Descargando datos", "Por favor espere...", true);
        dialogOK.setCancelable(true);
        new Thread(() -> {
            try {
                dialogOK.dismiss();
                mensajesDeAvance("Conectando...", "");
                enviaArchivoZipWS(archivo, usarMlink);
                gestionLecturas();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();

    }

    /**
     * On one background thread it writes each flagged export file, collects and sends files
     * through enviaArchivoWS, then calls gestionLecturas. Each writer catches its own errors, so a
     * failed write still leads to uploading whatever matching files exist.
     */
    public void realizaDescarga() {

        final ProgressDialog dialog = ProgressDialog.show(this, "Descargando datos", "Por favor espere...", true);
        dialog.setCancelable(true);
        new Thread(() -> {
            try {
                if (generaLecturas) {
                    LibFile.validaDirectorio(carpeta);
                    dialog.dismiss();
                    mensajesDeAvance("Preparando archivos...", "");
                    descargaDeDatos();
                }
                if (generaBarrido) {
                    LibFile.validaDirectorio(carpeta);
                    dialog.dismiss();
                    mensajesDeAvance("Preparando archivos...", "");
                    descargaBarrido();
                }
                if (generaRepartoQR) {
                    LibFile.validaDirectorio(carpeta);
                    dialog.dismiss();
                    mensajesDeAvance("Preparando archivos...", "");
                    descargaRepartoQR();
                }
                if (generaCertificacionReparto) {
                    LibFile.validaDirectorio(carpeta);
                    dialog.dismiss();
                    mensajesDeAvance("Preparando archivos...", "");
                    descargaCertificacionReparto();
                }
                if (generaAudiImpresion) {
                    LibFile.validaDirectorio(carpeta);
                    dialog.dismiss();
                    mensajesDeAvance("Preparando archivos...", "");
                    descargaAudiImpresion();
                }
                // This dismiss covers modes with no gene* flag set (photos, signatures, logs),
                // where none of the blocks above closed the dialog.
                dialog.dismiss();
                mensajesDeAvance("Conectando...", "");

                ip = pa.getVciplocal();

                if (!pa.islRedLocal()) {
                    ip = pa.getVcipwan();
                }
                enviaArchivoWS();
                gestionLecturas();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    void descargaBarrido() {
        mensajesDeAvance("Espere organizando datos!!", "");
        generaBarrido();
    }

    /**
     * The output is carpeta/barrido_<codigo>.txt. A copy left from an earlier run is deleted first
     * so the DAO starts from a new file.
     */
    void generaBarrido() {
        try {
            String name = carpeta + "/barrido_" + codigo + ".txt";
            File file = new File(name);
            if (file.exists()) {
                file.delete();
            }
            organizaBarrrido(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void descargaRepartoQR() {
        mensajesDeAvance("Espere organizando datos!!", "");
        generaRepartoQR();
    }

    void descargaCertificacionReparto() {
        mensajesDeAvance("Espere organizando datos!!", "");
        generaCertificacionReparto();
    }

    void descargaAudiImpresion() {
        mensajesDeAvance("Espere organizando datos!!", "");
        generaAuditoriaImpresion();
    }

    /**
     * Same pattern as generaBarrido with reparto_<codigo>.txt; the DAO query picks which QR
     * delivery rows are written.
     */
    void generaRepartoQR() {
        try {
            String name = carpeta + "/reparto_" + codigo + ".txt";
            File file = new File(name);
            if (file.exists()) {
                file.delete();
            }
            organizaRepartoQR(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes certificacion_<codigo>.txt through the DAO after removing any earlier copy.
     */
    void generaCertificacionReparto() {
        try {
            String name = carpeta + "/certificacion_" + codigo + ".txt";
            File file = new File(name);
            if (file.exists()) {
                file.delete();
            }
            organizaCertificacionReparto(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes audiimpresion_<codigo>.txt through the DAO after removing any earlier copy.
     */
    void generaAuditoriaImpresion() {
        try {
            String name = carpeta + "/audiimpresion_" + codigo + ".txt";
            File file = new File(name);
            if (file.exists()) {
                file.delete();
            }
            organizaAuditoriaImpresion(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void descargaDeDatos() {
        mensajesDeAvance("Espere organizando datos!!", "");
        generaArchivo();
    }

    /**
     * All routes go into the single file lecturas_<codigo>.txt, one organizaDatos call per route
     * returned by dao.getRutas. On any exception the file is deleted, so a partial file is never
     * found by numeroDeArchivos and uploaded.
     */
    void generaArchivo() {
        try {
            String name = carpeta + "/lecturas_" + codigo + ".txt";
            File file = new File(name);
            if (file.exists()) {
                file.delete();
            }
            if (todasRutas) {
                for (Asociado aso : dao.getRutas()) {
                    organizaDatos(file, aso.param, aso.pericon, aso.tipo);
                }

            } else {
                organizaDatos(file, ruta, Integer.parseInt(periodo), tipo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            new File(carpeta + "/lecturas_" + codigo + ".txt").delete();
        }
    }

    public void organizaBarrrido(File file) throws Exception {
        mensajesDeAvance("Escribiendo datos...", "");
        dao.enviaDatosBarrido(file);

    }

    public void organizaRepartoQR(File file) throws Exception {
        mensajesDeAvance("Escribiendo datos...", "");
        dao.enviaDatosRepartoQR(file);
    }

    public void organizaCertificacionReparto(File file) throws Exception {
        mensajesDeAvance("Escribiendo datos...", "");
        dao.enviaDatosCertificacionReparto(file);
    }

    public void organizaAuditoriaImpresion(File file) throws Exception {
        mensajesDeAvance("Escribiendo datos...", "");
        dao.enviaDatosAuditoriaImpresion(file);
    }

    /**
     * The header is written first and the sections follow in call order: readings, retries,
     * updated properties, new records, extra loads, casuistry, surveys, then billing charges and
     * third parties. lpendientes limits the readings and charge sections to pending records. Two
     * progress messages are posted back to back with no write between them.
     */
    public void organizaDatos(File file, String ruta, int periodo, String tipo) throws Exception {

        LibEnviar.enviaEncabezado(file, ruta, periodo, tipo);
        mensajesDeAvance("Escribiendo lecturas...", "");
        dao.enviaPendientesFile(ruta, periodo, tipo, file, lpendientes, "");
        mensajesDeAvance("Escribiendo conceptos de facturación...", "");
        mensajesDeAvance("Escribiendo reintentos...", "");
        dao.enviaReintentosFile(ruta, periodo, tipo, file);
        mensajesDeAvance("Escribiendo Predios actualizados...", "");
        dao.enviaPrediosActualizadosFile(ruta, periodo, tipo, file);
        mensajesDeAvance("Escribiendo nuevos...", "");
        dao.enviaNuevosFile(ruta, periodo, tipo, file);
        mensajesDeAvance("Escribiendo Cargas adicionales...", "");
        dao.enviaCargasAdicionales(ruta, periodo, tipo, file);
        mensajesDeAvance("Escribiendo Casuistica...", "");
        dao.enviaCasuistica(ruta, periodo, tipo, file);
        mensajesDeAvance("Escribiendo Encuestas...", "");
        dao.enviaEncuestas(ruta, periodo, tipo, file);
        dao.enviaCargosFactFile(ruta, periodo, file, lpendientes, "");
        dao.enviaTercerosFactFile(ruta, periodo, file, lpendientes, "");
    }

    /**
     * Rebuilds varchivos and vnombres and returns how many files were added. Mode 1 takes files in
     * carpeta that pass TxtFilter and whose name contains tipo in any case; with "txt" in the
     * readings folder, lecturas_U1.txt and barrido_U1.txt are both taken. Mode 2 takes files one
     * subfolder deep and ignores files in carpeta itself. If listing throws, the count reached so
     * far is returned.
     */
    public int numeroDeArchivos(String tipo, int npar) {
        int cnt = 0;

        varchivos = new Vector();
        vnombres = new Vector();

        try {
            String dir = carpeta;
            new Lib();
            LibFile.validaDirectorio(dir);
            if (npar == 1) {
                File fdir = new File(dir);
                FileFilter fil_txt = new TxtFilter();
                File files[] = fdir.listFiles(fil_txt);

                System.out.println("Dir:->" + dir + "," + fdir.toString() + "," + tipo);
                for (File f : files) {
                    System.out.println("Arch:->" + f.toString());
                    if (f.getName().toUpperCase().contains(tipo.toUpperCase())) {
                        cnt++;
                        varchivos.addElement(f);
                        String nombre = f.getName();
                        // Only the upload name changes: LOG.TXT goes up as
                        // log_<codigo>_<timestamp>.txt, using the DAO's photo timestamp format,
                        // while the file on disk keeps its name.
                        if (nombre.toUpperCase().equals("LOG.TXT")) {
                            nombre = "log_" + codigo + "_" + dao.ts_foto.format(new Date()) + ".txt";
                        }
                        vnombres.addElement(nombre);
                        mensajesDeAvance("# archivos.." + cnt, "");
                    }
                }
            } else if (npar == 2) {
                File dirent = new File(dir);
                if (dirent.isDirectory()) {
                    String list[] = dirent.list(); //lista los archivos y directorios contenidos en el padre
                    for (String item : list) {
                        File fitem = new File(dir + "/" + item);
                        if (fitem.isDirectory()) {
                            String subitem[] = fitem.list();
                            for (String sitem : subitem) {
                                File fsitem = new File(dir + "/" + item + "/" + sitem);

                                if (fsitem.getName().toUpperCase().contains(tipo.toUpperCase())) {
                                    cnt++;
                                    varchivos.addElement(fsitem);
                                    vnombres.addElement(fsitem.getName());
                                    mensajesDeAvance("# archivos.." + cnt, "");
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cnt;
    }

    /**
     * Checks files in the folder and one subfolder level, and renames those whose name contains
     * ext in any case. The new path is what Lib.soloNombre returns for that ext with newExt
     * appended. A failed rename is ignored because renameTo's result isn't checked.
     */
    public void renombradoDeFotos(String ext, String newExt) {
        try {
            mensajesDeAvance("Renombrando archivos.." + carpeta, "");
            String dir = carpeta;
            File dirent = new File(dir);
            if (dirent.isDirectory()) {
                String list[] = dirent.list(); //lista los archivos y directorios contenidos en el padre
                for (String item : list) {
                    File fitem = new File(dir + "/" + item);
                    if (fitem.isDirectory()) {
                        String subitem[] = fitem.list();
                        for (String sitem : subitem) {
                            File fsitem = new File(dir + "/" + item + "/" + sitem);
                            if (fsitem.getName().toUpperCase().contains(ext.toUpperCase())) {
                                String nombre = Lib.soloNombre(fsitem.toString(), ext);
                                fsitem.renameTo(new File(nombre + newExt));
                            }
                        }
                    } else {
                        File fsitem = new File(dir + "/" + item);
                        if (fsitem.getName().toUpperCase().contains(ext.toUpperCase())) {
                            String nombre = Lib.soloNombre(fsitem.toString(), ext);
                            fsitem.renameTo(new File(nombre + newExt));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mensajesDeAvance("Error renombrando archivos..", "");
        }
    }

    /**
     * Returns false both when compression throws and when LibFile reports nothing compressed;
     * cases 6 and 7 treat false as nothing to send. tipo carries tFotos from onConf, and this
     * object is passed in as the context.
     */
    public boolean comprimeArchivos(String dir, int periodo, boolean tipo, long mb) {

        boolean compress = false;
        try {
            mensajesDeAvance("Borrando archivos viejos...", "");
            LibFile.borradoDeArchivos(dir);
            mensajesDeAvance("Comprimiendo archivos...", "");
            compress = LibFile.comprimirArchivos(dir, periodo, tipo, mb, this);
        } catch (Exception e) {
            e.printStackTrace();
            mensajesDeAvance("Error comprimiendo archivos..", "");
        }
        return compress;
    }

    /**
     * Renames image-filter matches to .png. With cnt true every match is renamed; otherwise only
     * names starting with pos as text, so pos 5 matches both 5_a.JPG and 51_a.JPG.
     */
    public boolean renombraArchivos(String dir, boolean cnt, int pos) {
        boolean ok = false;
        try {
            mensajesDeAvance("Renombrando archivos...", "");
            File ficheros[] = new File(dir).listFiles(new ImgFilter());
            for (File archivo : ficheros) {
                String nombre = Lib.soloNombre(archivo.toString(), ".JPG");
                String nombreArchivo = archivo.getName();
                File newFich = new File(nombre + ".png");
                if (cnt == true) {
                    archivo.renameTo(newFich);
                } else {
                    if (nombreArchivo.startsWith("" + pos)) {
                        archivo.renameTo(newFich);
                    }
                }
            }
            ok = true;
        } catch (Exception e) {
            e.printStackTrace();
            mensajesDeAvance("Error renombrando archivos..", "");
        }
        return ok;
    }

    /**
     * Returns {count, whole megabytes} for mode 1 only; any other npar returns {0, 0}. filtro is
     * compared with the lowercased name, so it must be lowercase (digits are unaffected).
     */
    public double[] numeroDeArchivosFotos(String tipo, int npar, String filtro) {
        double[] resultado = {0, 0};
        try {
            String dir = carpeta;
            LibFile.validaDirectorio(dir);
            if (npar == 1) {
                FilenameFilter fil_txt = new ImageFileFilter();
                File files[] = new File(dir).listFiles(fil_txt);
                double cnt = 0;
                long size = 0;
                for (File f : files) {
                    if (f.getName().toLowerCase().startsWith(filtro) && f.getName().toUpperCase().contains(tipo.toUpperCase())) {
                        cnt++;
                        size = size + f.length();
                    }
                }
                resultado[0] = cnt;
                // Megabytes completos
                resultado[1] = size / 1048576;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultado;
    }

    /**
     * Sends one file and handles its reply. With usarMlink the address is the mlink host and port
     * over http. Otherwise it is the local or WAN host, chosen by islRedLocal, with the HTTPS or
     * HTTP port chosen by isEncriptar. Both branches post through enviaArchivoHttp.
     */
    void enviaArchivoZipWS(final String archivo, boolean usarMlink) {
        String puerto = "", ipPto = "";
        mensajesDeAvance("Estimando archivos...", "");
        try {
            if (usarMlink) {
                ipPto = pa.getVcip_mlink() + ":" + pa.getVcpto_mlink();
            } else {
                if (pa.isEncriptar()) {
                    puerto = pa.getVcptohttps();
                } else {
                    puerto = pa.getVcptohttp();
                }
                ipPto = pa.getVciplocal() + ":" + puerto;
                if (!pa.islRedLocal()) {
                    ipPto = pa.getVcipwan() + ":" + puerto;
                }
            }
            // True for every mlink send and for unencrypted server sends; the else branch is
            // reached only for encrypted sends to the server, and it uses an https URL.
            if (!pa.isEncriptar() || usarMlink) {
                File f = new File(archivo);
                String fName = f.getName();
                mensajesDeAvance("Enviando ..." + f.getName(), "");
                String[] respuesta = enviaArchivoHttp("http://" + ipPto + "/MicroLecturaWS/webresources/descargadatos", f, fName).split("_");
                // An OK reply has the form OK_a_b_c. Fields 1 to 3 fill the shared connection's
                // host, login and password, but only while no host is stored yet.
                if (respuesta[0].toUpperCase().equals("OK")) {
                    if (MainActivity.conn.getIpdb() == null || MainActivity.conn.getIpdb().equals("")) {
                        MainActivity.conn.setIpdb(respuesta[1]);
                        MainActivity.conn.setLogindb(respuesta[2]);
                        MainActivity.conn.setPassdb(respuesta[3]);
                    }
                    mensajesDeAvance("¡Operación realizada!", "");
                } else {
                    mensajesDeAvance("Error enviando archivo.", "");
                    LibLog.grabaMensajeenLog("[" + DAO.ts_sdf.format(new Date()) + "] - Archivo " + f.getName() + " enviado no valido, intentar de nuevo\n", MainActivity.rutaLogs, dao);
                }
                // Only server sends delete the zip. This is why case 15 sends to the mlink first
                // and to the server second on the same thread.
                if (!usarMlink && f.getName().toLowerCase().indexOf(".zip") > 0) {
                    f.delete();
                }
            } else {
                File f = new File(archivo);
                String fName = f.getName();
                mensajesDeAvance("Enviando ..." + f.getName(), "");
                String[] respuesta = enviaArchivoHttp("https://" + ipPto + "/MicroLecturaWS/webresources/descargadatos", f, fName).split("_");
                if (respuesta[0].toUpperCase().equals("OK")) {
                    if (MainActivity.conn.getIpdb() == null || MainActivity.conn.getIpdb().equals("")) {
                        MainActivity.conn.setIpdb(respuesta[1]);
                        MainActivity.conn.setLogindb(respuesta[2]);
                        MainActivity.conn.setPassdb(respuesta[3]);
                    }
                    mensajesDeAvance("¡Operación realizada!", "");
                } else {
                    LibLog.grabaMensajeenLog("[" + DAO.ts_sdf.format(new Date()) + "] - Archivo " + f.getName() + " enviado no valido, intentar de nuevo\n", MainActivity.rutaLogs, dao);
                }
                if (f.getName().toLowerCase().indexOf(".zip") > 0) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects files into the vectors, processes large photos, then posts each file to
     * descargadatos on the local or WAN host over HTTP or HTTPS depending on the parameters. An
     * exception in the photo loop skips the upload of every file in this run.
     */
    void enviaArchivoWS() {

        String puerto = "", ipPto = "";
        mensajesDeAvance("Enviando archivo...", "");
        totalArchivos = numeroDeArchivos(extension, ndir);
        System.out.println("Numero de archivos a enviar... " + varchivos.size());
        try {
            /*===Comprimir fotos===*/
            for (int i = 0; i < varchivos.size(); i++) {
                String nombre = (String) vnombres.elementAt(i);
                if (nombre.toUpperCase().contains(".JPG")) {
                    File f = (File) varchivos.elementAt(i);
                    // Only .jpg names over 20000 bytes are processed. The name needs at least five
                    // underscore fields before the extension, or indexing throws and the whole
                    // send is skipped.
                    if (f.length() > 20000) {
                        int posNombre = f.toString().indexOf(nombre);
                        int posExt = nombre.toUpperCase().indexOf(".JPG");
                        String dirArchivo = f.toString().substring(0, posNombre - 1);
                        String rutaArchivo = f.toString().substring(posNombre);
                        // The cut stops one character before ".JPG". For 12_34_56_78_901.jpg,
                        // posExt is 15, nombrefoto becomes 12_34_56_78_90, the stamped text is
                        // NOVND_12_34_56_78, and the local codigo, which hides the field, is 90.
                        String nombrefoto = nombre.substring(0, posExt - 1);
                        String cuentafoto[] = nombrefoto.split("_");
                        nombrefoto = "NOVND_" + cuentafoto[0] + "_" + cuentafoto[1] + "_" + cuentafoto[2] + "_" + cuentafoto[3];
                        String codigo = cuentafoto[4];
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The file is resized with the values 250 and 333, then the text is added
                        // using the same options object.
                        Lib.cambiaTamanoArchivo(getApplicationContext(), "" + f.toString(), dirArchivo, options, 250, 333);
                        lib.adicionaTextoFoto("" + f.toString(), nombrefoto, codigo, dirArchivo, options);
                    }
                }
            }

            /*===Fin comprimir fotos===*/
            ipPto = pa.getVciplocal();
            if (!pa.islRedLocal()) {
                ipPto = pa.getVcipwan();
            }
            if (!pa.isEncriptar()) {
                puerto = pa.getVcptohttp();
                envioArregloArchivo("http://" + ipPto + ":" + puerto + "/MicroLecturaWS/webresources/descargadatos");
            } else {
                puerto = pa.getVcptohttps();
                envioArregloArchivo("https://" + ipPto + ":" + puerto + "/MicroLecturaWS/webresources/descargadatos");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call creates its own client, copies the shared connection values into its parameters,
     * and sets a 300000 ms (five-minute) socket timeout. The file goes as multipart part "stream"
     * under nombre. A failure returns "ERROR", and the finally block closes the file and shuts the
     * client down.
     */
    String enviaArchivoHttp(String urlws, File f, String nombre) {

        String respuesta = "";
        HttpClient httpClient = null;
        InputStream inputStream = null;

        try {
            httpClient = new DefaultHttpClient();
            httpClient.getParams().setParameter("ipDb", MainActivity.conn.getIpdb());
            httpClient.getParams().setParameter("loginDb", MainActivity.conn.getLogindb());
            httpClient.getParams().setParameter("passDb", MainActivity.conn.getPassdb());
            httpClient.getParams().setParameter("http.socket.timeout", 300000);


            HttpPost httppost = new HttpPost(urlws);
            inputStream = new FileInputStream(f);
            InputStreamBody isb = new InputStreamBody(inputStream, nombre);
            inputStream.available();
            MultipartEntity multiEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            multiEntity.addPart("stream", isb);
            httppost.setEntity(multiEntity);

            //Ejecutar y recibir comprobante
            HttpResponse response = httpClient.execute(httppost);
            HttpEntity resp = response.getEntity();
            if (resp != null) {
                respuesta = EntityUtils.toString(resp);
            }
        } catch (Exception ex1) {
            ex1.printStackTrace();
            return "ERROR";
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }
        // Any reply not starting with OK, including FOTOSBUENAS, shows the error message here;
        // envioArregloArchivo then overwrites it with its own success text for FOTOSBUENAS.
        String[] rpts = respuesta.split("_");
        if (rpts[0].toUpperCase().equals("OK")) {
            if (MainActivity.conn.getIpdb() == null || MainActivity.conn.getIpdb().equals("")) {
                MainActivity.conn.setIpdb(rpts[1]);
                MainActivity.conn.setLogindb(rpts[2]);
                MainActivity.conn.setPassdb(rpts[3]);
            }
        } else {
            mensajesDeAvance("Ocurrió un error al intentar descargar los datos", "");
        }
        return respuesta;
    }

    /**
     * Whitespace is removed so the callers' split on "_" sees a clean first field. This method
     * only checks that OK appears somewhere, while envioArregloArchivo requires the first field to
     * equal OK.
     */
    String enviaArchivoHttps(String urlws, File f, String nombre) {
        String respuesta = "";
        try {
            respuesta = SimpleHttpClient.executeHttpPost(urlws, f, nombre).replaceAll("\\s+", "");
        } catch (Exception ex1) {
            ex1.printStackTrace();
            return "ERROR";
        }
        if (!respuesta.toUpperCase().contains("OK")) {
            mensajesDeAvance("Ocurrió un error al intentar descargar los datos", "");
        }
        return respuesta;
    }

    /**
     * Runs after the upload on the same background thread; any error is printed and the activity
     * stays open.
     */
    public void gestionLecturas() {
        try {
            GestionDeLecturas g = new GestionDeLecturas();
            g.gestionLecturas(dao, pa, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts each collected file and reacts to the reply's first "_" field. OK marks lecturas_ rows
     * as sent with condicion, and a log_ file saves borralog. FOTOSBUENAS does the same and also
     * checks the ";"-separated photo names. Any other reply is only logged. A zip is deleted after
     * its attempt whatever the reply.
     */
    public void envioArregloArchivo(String url) {
        for (int i = 0; i < varchivos.size(); i++) {
            File f = (File) varchivos.elementAt(i);
            String nombre = (String) vnombres.elementAt(i);
            mensajesDeAvance("Enviando ..." + f.getName(), "");
            String respuesta = "";
            if (pa.isEncriptar()) {
                respuesta = enviaArchivoHttps(url, f, nombre);
            } else {
                respuesta = enviaArchivoHttp(url, f, nombre);
            }

            String[] rpts = respuesta.split("_");
            if (rpts[0].toUpperCase().equals("OK")) {
                if (MainActivity.conn.getIpdb() == null || MainActivity.conn.getIpdb().equals("")) {
                    MainActivity.conn.setIpdb(rpts[1]);
                    MainActivity.conn.setLogindb(rpts[2]);
                    MainActivity.conn.setPassdb(rpts[3]);
                }
                nombre.indexOf(".zip");
                if (nombre.contains("lecturas_")) {
                    dao.updateEnviados("lenviado", "1", condicion);
                }
                LibLog.grabaMensajeenLog("[" + DAO.ts_sdf.format(new Date()) + "] - Archivo " + f.getName() + " enviado ok\n", MainActivity.rutaLogs, dao);

                if (nombre.contains("log_")) {
                    pa.setBorralog(true);
                    dao.grabaParametros(pa);
                }
                mensajesDeAvance("¡Operación realizada!", "");
            } else if (rpts[0].toUpperCase().equals("FOTOSBUENAS")) {
                if (MainActivity.conn.getIpdb() == null || MainActivity.conn.getIpdb().equals("")) {
                    MainActivity.conn.setIpdb(rpts[1]);
                    MainActivity.conn.setLogindb(rpts[2]);
                    MainActivity.conn.setPassdb(rpts[3]);
                }
                // For a reply such as FOTOSBUENAS_h_l_p;f1.jpg;f2.jpg, the split gives three
                // entries and verificaFotos skips the first, checking only f1.jpg and f2.jpg.
                String[] res = respuesta.split(";");
                verificaFotos(res);
                mensajesDeAvance("¡Operación realizada puede continuar !", "");
                if (nombre.contains("lecturas_")) {
                    dao.updateEnviados("lenviado", "1", condicion);
                }
                if (nombre.contains("log_")) {
                    pa.setBorralog(true);
                    dao.grabaParametros(pa);
                }
            } else {
                LibLog.grabaMensajeenLog("[" + DAO.ts_sdf.format(new Date()) + "] - Archivo " + f.getName() + " enviado no valido, intentar de nuevo\n", MainActivity.rutaLogs, dao);
            }
            if (f.getName().toLowerCase().indexOf(".zip") > 0) {
                f.delete();
            }
        }
    }

    /**
     * Each accepted name is looked up in both the photo and the signature folder, since the reply
     * doesn't say which one it came from.
     */
    public void verificaFotos(String[] fotos) {
        for (int i = 1; i < fotos.length; i++) {
            verificaArchivoEnDirectorio(MainActivity.rutaFotos, fotos[i]);
            verificaArchivoEnDirectorio(MainActivity.rutaFirmas, fotos[i]);

        }
    }

    /**
     * A file whose exact name is found gets .png in place of .jpg. Case 6 compresses without
     * renaming, while cases 7 and 11 rename .png back to .jpg first, which decides whether
     * accepted photos are sent again.
     */
    public void verificaArchivoEnDirectorio(String dir, String arch) {
        LibFile.validaDirectorio(dir);
        File f = new File(dir + "/" + arch);
        if (f.exists()) {
            String nombre = Lib.soloNombre(f.toString(), ".jpg");
            f.renameTo(new File(nombre + ".png"));
        }
    }

    /**
     * Returns true without inflating a menu, so no menu items are added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
