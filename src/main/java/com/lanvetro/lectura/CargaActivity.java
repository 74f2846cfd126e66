/*
 * Loads a meter reader's work into the local database through the bound DAO service, either from
 * the server or from a local text file. A button sets origen (1 loads the reader's routes, 4 loads
 * users and catalogs), and cargaDatos starts a worker thread that downloads the data into
 * recibido.txt over HTTP or HTTPS. interpretarArchivo then reads that file line by line and passes
 * each split line to grabaDatos, which picks a recibe* method from the two-digit record type.
 * Route header rows fill vrutas and the ruta field, and the detail rows and the checks in
 * verificaRutas depend on both, so a header must come before its rows. After the file is read,
 * verificaEnvio confirms the load with the server, counts tables and refreshes the zone spinner
 * used by the TPL registration form; progress goes to tvAvance through mensajesDeAvance from
 * whichever thread runs the step.
 */
package com.lanvetro.lectura;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.APublico;
import com.lanvetro.dao.entity.Anomalia;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Campana;
import com.lanvetro.dao.entity.CargaAdicional;
import com.lanvetro.dao.entity.CargosTerceros;
import com.lanvetro.dao.entity.Categoria;
import com.lanvetro.dao.entity.Ciiu;
import com.lanvetro.dao.entity.ClasesServicios;
import com.lanvetro.dao.entity.ConceptosFact;
import com.lanvetro.dao.entity.Conf_AP;
import com.lanvetro.dao.entity.DBConexion;
import com.lanvetro.dao.entity.Departamento;
import com.lanvetro.dao.entity.Encuesta;
import com.lanvetro.dao.entity.EstadoFinca;
import com.lanvetro.dao.entity.EstadoInstalacion;
import com.lanvetro.dao.entity.Estrato;
import com.lanvetro.dao.entity.Financiacion;
import com.lanvetro.dao.entity.MCobsAnomalias;
import com.lanvetro.dao.entity.Municipio;
import com.lanvetro.dao.entity.NoConformidad;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.dao.entity.Politica;
import com.lanvetro.dao.entity.Racodesi;
import com.lanvetro.dao.entity.Rutas;
import com.lanvetro.dao.entity.Rutina_AP;
import com.lanvetro.dao.entity.SubAnomalia;
import com.lanvetro.dao.entity.SubCategoria;
import com.lanvetro.dao.entity.Tarifa;
import com.lanvetro.dao.entity.Tarifa_Resumen;
import com.lanvetro.dao.entity.Tesscc;
import com.lanvetro.dao.entity.TipoAcometida;
import com.lanvetro.dao.entity.TipoConsumo;
import com.lanvetro.dao.entity.TipoItinerario;
import com.lanvetro.dao.entity.TipoSuministro;
import com.lanvetro.dao.entity.UsoServicio;
import com.lanvetro.dao.entity.Usuarios;
import com.lanvetro.dao.entity.Zona;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibFile;
import com.lanvetro.lib.LibLog;
import com.lanvetro.lib.LibString;
import com.lanvetro.rutinas.PoliticasUsuario;
import com.lanvetro.util.CodeError;
import com.lanvetro.util.SimpleHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.message.BasicNameValuePair;

/**
 * The methods that touch dao or pa need the DAO binding to have completed; both stay null until
 * onServiceConnected runs.
 */
public class CargaActivity extends Activity {
    /**
     * Set in onServiceConnected; every database read, write, delete and count on this screen goes
     * through it.
     */
    DAO dao;
    private Spinner spUnicom;
    private EditText etTpl;
    private RelativeLayout rlRegTpl;

    /**
     * Holds what bindService returned and drops to false on disconnect or unbind; onStop unbinds
     * only while it is true. Because it is a boxed Boolean, onStop checks it for null first.
     */
    Boolean mBound = false;
    TextView tvOperacion;
    /**
     * Progress line for the current operation; it is only written through mensajesDeAvance, which
     * posts the change to the UI thread.
     */
    TextView tvAvance;
    final Lib lib = new Lib();
    /**
     * Per-table row counters, pre-incremented into each progress message, so the third user row
     * shows "Usuarios (3)". cargaDatos and recibeATXT each reset a different subset, and the
     * counters neither of them resets keep growing across loads on the same screen instance.
     */
    int cusuarios = 0, canomalias = 0, csubano = 0, ccampanas = 0, cadicionales = 0, casociados = 0,
            cciiu = 0, cclase = 0, ccadi = 0, cactivos = 0, cconsumo = 0, ccostouni = 0,
            cfinanciacion = 0, cmunicipio = 0, cpericose = 0, cterceros = 0, ctipoCons = 0, cPantAno = 0,
            cMarca = 0, cTarifa = 0, cTesscc = 0, cRacodesi = 0, cAPublico = 0, cCategoria = 0,
            cSubCategoria = 0, cestrato = 0, cEstFinca = 0, cEstInstala = 0, cTipoAcome = 0,
            cTipoSumi = 0, cUsoServi = 0, cTarifaResumen = 0, cTipoItinerario = 0, cNoConformidad = 0,
            cEncuesta = 0, cMot_dev = 0, cZonas = 0, cPoliticas = 0, cParamAP = 0,
            cRutinaAP = 0, cDepartamentos = 0, cMunicipios = 0;
    /**
     * origen selects both what the server sends and which check follows the load: 1 for routes, 4
     * for users and catalogs, and a value of 4 also wipes the catalog tables before the file is
     * read. cparam counts parameter rows.
     */
    int cparam = 0, origen = 0, controlSocket = 0;
    /**
     * Loaded in init from the stored parameters; its addresses, ports, lRedLocal and encriptar
     * flags decide the host, scheme and port of every request made here.
     */
    Parametros pa = null;
    /**
     * Set to true once any code-3 (asociados) row has been dispatched during the life of this
     * screen.
     */
    boolean lrcarga = false;
    /**
     * ruta is the route code from the latest code-10 header, and each following asociados row is
     * saved under it. ip is the host that cargaDatos picks from the parameters.
     */
    String ruta = "", ip;
    /**
     * Reset to true at the start of each file; only a code-9 row clears it, which stops the final
     * success message from being shown.
     */
    boolean operacionOk = true;
    /**
     * One entry per code-10 header with the row counts the server expects; verificaRutas compares
     * local counts against these. Only onCargaRutas starts it empty, so other loads add to
     * whatever it already holds.
     */
    ArrayList<Rutas> vrutas = new ArrayList<>();
    /**
     * Day-precision pattern used to parse the start and end dates of survey rows.
     */
    final SimpleDateFormat ts_sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    Socket socket;
    /**
     * Reader code sent with every request; init sets it from MainActivity or from the stored
     * parameters.
     */
    String codigo = "";
    /**
     * Log tag used when the plain HTTP TPL registration fails.
     */
    private final String tag_registroTPL = "registroTPL";
    DBConexion conn = new DBConexion();

    /**
     * Only inflates the layout and caches views; data setup waits for the DAO binding started in
     * onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carga);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        tvOperacion = (TextView) findViewById(R.id.tvOperacion);
        tvAvance = (TextView) findViewById(R.id.tvAvanceBorrado);
        rlRegTpl = (RelativeLayout) findViewById(R.id.rlRegTpl);
        spUnicom = (Spinner) findViewById(R.id.spUnicom);
        etTpl = (EditText) findViewById(R.id.etTpl);

        ImageButton floatingActionButton = (ImageButton) findViewById(R.id.ibReg);
    }

    /**
     * Binding here and unbinding in onStop means each return to the screen binds again and,
     * through onServiceConnected, reruns init and aplicaPoliticas.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Bind to LocalService
        Intent intent = new Intent(this, DAO.class);
        // BIND_AUTO_CREATE starts the DAO service if it is not running; the result is kept so
        // onStop only unbinds a binding that was made.
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        // Unbinding releases the service while the screen is hidden; mBound is cleared so a second
        // stop does not unbind twice.
        super.onStop();
        if (mBound != null && mBound) {
            unbindService(mConnection);
            mBound = false;
        }
    }

    //*****************************************************************************************
    //* Metodo para conectarse con el servicio DAO
    //*****************************************************************************************
    private final ServiceConnection mConnection = new ServiceConnection() {
        // Runs on the main thread once the service is ready. init goes first because it loads pa
        // and codigo and sets up the TPL form, and only then are the user's policies applied to
        // the view tree.
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            DAO.LocalBinder binder = (DAO.LocalBinder) service;
            dao = binder.getService();
            mBound = true;
            init();
            aplicaPoliticas();
        }
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    //*****************************************************************************************
    //* Metodo para aplicar las politicas del usuario
    //*****************************************************************************************
    public void aplicaPoliticas(){
        // The whole decor view is passed so PoliticasUsuario can reach every control on the screen
        // when applying the user's policies.
        ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
        PoliticasUsuario pu = new PoliticasUsuario(dao, viewGroup, getApplicationContext(), this);
        pu.aplicarPoliticasUsuario();
    }

    //*****************************************************************************************
    //* Metodo para la inicializacion de variables
    //*****************************************************************************************
    private void init(){
        // Must run before anything reads pa; every later request takes its host, ports and
        // encryption setting from this object.
        pa = dao.buscarParametros();
        // A non-blank code from MainActivity takes precedence; the user stored in the parameters
        // is only used when that code is empty or spaces.
        if (MainActivity.codigo.trim().length() == 0)
            codigo = pa.getUsuario();
        else
            codigo = MainActivity.codigo.trim();

        // The TPL form is shown only when the reader exists in the local usuarios table and
        // MainActivity.nit is not "1"; otherwise its layout is removed with GONE, which also frees
        // its space.
        if(dao.buscaUsuario(codigo)!=null && !MainActivity.nit.equals("1")){
            llenadoSpinners();
        }
        else
            rlRegTpl.setVisibility(View.GONE);
    }

    public void onCargaUsuarios(View v){
        try {
            tvOperacion.setText("Carga de usuarios y anomalías");
            // Users load: the server is asked for users and catalogs, the catalog tables are wiped
            // before parsing, and verificaRecepcionUsua runs afterwards.
            origen = 4;
            cargaDatos();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Metodo para la carga de las rutas asociadas al lector
     */
    public void onCargaRutas(View v) {
        // Starts with an empty list so verificaRutas checks only the routes announced in this
        // download.
        vrutas = new ArrayList<>();

        tvOperacion.setText("Carga rutas usuario ");
        try {
            // Routes load: route headers fill vrutas and verificaRutas checks each one after
            // parsing.
            origen = 1;
            cargaDatos();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //*****************************************************************************************
    //* Metodo para Cargar las Rutas desde el Archivo Texto
    //*****************************************************************************************
    public void onCargaTexto(View v) {
        tvOperacion.setText("Carga rutas usuario desde A. TXT ");
        // The file is read off the UI thread; progress still reaches the screen because
        // mensajesDeAvance posts to the UI thread.
        new Thread(() -> {
                try {
                    recibeATXT();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }).start();
    }

    public void onSalir() {
        finish();
    }

    /**
     * Resets the main counters, picks the host, and runs the download on a worker thread that has
     * its own Looper.
     */
    public void cargaDatos() {
        cusuarios = 0;
        canomalias = 0;
        csubano = 0;
        ccampanas = 0;
        casociados = 0;
        cadicionales = 0;
        cciiu = 0;
        cclase = 0;
        ccadi = 0;
        ctipoCons = 0;

        cMarca = 0;
        cTarifa = 0;
        cEstFinca = 0;
        cEstInstala = 0;
        cTipoAcome = 0;
        cTipoSumi = 0;
        cUsoServi = 0;
        cestrato = 0;
        cTarifaResumen = 0;
        cTipoItinerario = 0;
        cNoConformidad = 0;
        cEncuesta = 0;
        cZonas = 0;
        cPoliticas = 0;
        cParamAP = 0;
        cRutinaAP = 0;
        cDepartamentos = 0;
        cMunicipios = 0;
        // The local address is the default and the WAN address replaces it when lRedLocal is off;
        // cargaDatosWS builds its own URL from pa with the same rule.
        ip = pa.getVciplocal();
        if (!pa.islRedLocal()) {
            ip = pa.getVcipwan();
        }

        // The work is kept off the UI thread because the HTTPS branch downloads and waits for the
        // answer.
        new Thread(() -> {
            try {
                // AsyncHttpClient, used in cargaDatosHttp, delivers its callbacks on the looper of
                // the thread that starts the request, so this thread needs a prepared Looper.
                Looper.prepare();
                cargaDatosWS(pa);
                // In HTTPS mode cargaDatosWS has already finished its blocking download before
                // this line, so the looper is told to quit before loop(); loop() then returns at
                // once instead of waiting for messages that will never come.
                if (pa.isEncriptar())
                    Looper.myLooper().quit();
                // In HTTP mode this blocks and delivers the async callbacks until onFinish in
                // cargaDatosHttp quits this looper.
                Looper.loop();
                // Reached only after loop() has returned, when the looper has already been told to
                // quit.
                Looper.myLooper().quit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();

    }

    /**
     * Builds the cargadatos URL and runs either the blocking HTTPS download or the async HTTP one.
     */
    public void cargaDatosWS(Parametros pa) {
        String ip = "";

        mensajesDeAvance("Recibiendo datos...");

        ip = "http://";
        if (!pa.islRedLocal())
            ip += pa.getVcipwan();
        else
            ip += pa.getVciplocal();

        if (pa.isEncriptar()) {
            ip = ip.replace("http://", "https://");
            ip += ":" + pa.getVcptohttps();
            // cargaDatosHttps blocks until the file is saved and returns false on any exception;
            // only on true is the file parsed and verified, on a new thread.
            if (cargaDatosHttps(ip + "/MicroLecturaWS/webresources/cargadatos")) {
                new Thread(() -> {
                    try {
                        interpretarArchivo("recibido.txt");
                        verificaEnvio();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }).start();
            }
        } else {
            ip += ":" + pa.getVcptohttp();
            // Returns at once; parsing starts later from the success callback, while the looper in
            // cargaDatos keeps this thread alive.
            cargaDatosHttp(ip + "/MicroLecturaWS/webresources/cargadatos");
        }
    }

    //Metodo verificaEnvio->Verifica las cargas de usuarios (origen=4) y de rutas (origen=1)
    //Caso 1: Cargar rutas del usuario, el sistema se realiza la verificacion de las rutas descargadas a traves
    //el metodo verificaRutas().
    //Caso 4: Carga de usuarios unicamente, se realiza la verificacion de la recepcion exitosa de los datos a traves
    //del metodo verificaRecepcionUsua()
    public void verificaEnvio() throws Exception {
        // Routes load checks each downloaded route and reports it to the server; users load asks
        // the server to confirm that users were received. Any other origen gets neither check.
        if (origen == 1) {
            verificaRutas();
        } else {
            if (origen == 4) {
                verificaRecepcionUsua();
            }
        }
        // Runs after either check and is always reached unless a check throws.
        totalizaArchivos();
        // Refreshing the spinner touches views, so it is posted to the UI thread; the zones it
        // lists may have been replaced by this load.
        runOnUiThread(this::llenadoSpinners);
    }

    public void interpretarArchivo(String ruta) throws Exception {
        // Reset for each file so a code-9 row from an earlier file does not hide this file's
        // success message.
        operacionOk = true;
        // The name is resolved under MainActivity.dirApp, for example dirApp/recibido.txt.
        File archivo = new File(MainActivity.dirApp + "/" + ruta);
        if (archivo.exists()) {
            String reg = "";
            //Borrado de las tablas si es del origen 4
            if (origen == 4) {
                dao.borraTabla("usuarios", "");
                dao.borraTabla("ciiu", "");
                dao.borraTabla("clasesservicios", "");
                dao.borraTabla("m_cargaadicional", "");
                dao.borraTabla("anomalias", "");
                dao.borraTabla("subanomalias", "");
                dao.borraTabla("campanas", "");
                dao.borraTabla("es_servicio", "");
                dao.borraTabla("m_tipoconsumo", "");
                dao.borraTabla("m_cobs_anomalias", "");
                dao.borraTabla("tesscc", "");
                dao.borraTabla("m_racodesi", "");
                dao.borraTabla("m_apublico", "");
                dao.borraTabla("m_categorias", "");
                dao.borraTabla("m_subcategorias", "");
                dao.borraTabla("m_est_finca", "");
                dao.borraTabla("m_est_instalacion", "");
                dao.borraTabla("m_estrato", "");
                dao.borraTabla("m_tipo_acometida", "");
                dao.borraTabla("m_tipo_suministro", "");
                dao.borraTabla("m_uso_servicio", "");
                dao.borraTabla("m_tarifas_resumen", "");
                dao.borraTabla("tipo_itinerario", "");
                dao.borraTabla("m_noconformidad", "");
                dao.borraTabla("m_encuestas", "");
                dao.borraTabla("m_zonas", "");
                // poliroll is the only table wiped with a filter; rows whose ncodroll is 999
                // survive the reload.
                dao.borraTabla("poliroll", " where ncodroll <> 999");
                dao.borraTabla("m_conf_ap", "");
                dao.borraTabla("m_opc_apublico", "");
                dao.borraTabla("m_departamentos", "");
                dao.borraTabla("m_municipios", "");

                //Borrado la carpeta mensajes (Mensajes de avance de la carga):
                String rutaLogs = MainActivity.rutaLogs + "/mensajes";
                // The mensajes folder is cleared too, so the suspension message written later by
                // recibeMensajeSuspension comes only from this load.
                LibFile.borradoDeArchivos(rutaLogs);
            }
            // Read as UTF-8 so accented text in names and descriptions survives.
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(archivo), StandardCharsets.UTF_8));
            // For a file reader, ready() is false when no data is available, so an empty file
            // skips the loop.
            if (br.ready()) {
                while ((reg = br.readLine()) != null) {
                    // Each line becomes a Vector of text fields; field 0 carries the record type
                    // in its first two characters.
                    Vector vdato = LibString.desgloseLinea(reg);
                    // A row that fails is reported inside grabaDatos, and reading goes on with the
                    // next line.
                    grabaDatos(vdato);
                }
            }
            br.close();
            if (operacionOk) {
                // The message ends with the number of route headers read, for example "!Operación
                // realizada!3" after three headers.
                mensajesDeAvance("!Operación realizada!" + vrutas.size());
            }
        } else {
            // No server check follows from here; verificaEnvio still runs when the caller reaches
            // it.
            mensajesDeAvance("No hay archivo para procesar !!");
        }
    }

    //*****************************************************************************************
    //* Metodo para la grabacion de los datos
    //*****************************************************************************************
    void grabaDatos(Vector vdato) {
        // The type is the first two characters of field 0 read as an int, so "03..." gives 3 and
        // goes to recibeAsociados. Types with no case are skipped without a message. A field 0
        // shorter than two characters or a non-numeric prefix throws and is reported with the
        // exception text.
        try {
            switch (Integer.parseInt(((String) vdato.elementAt(0)).substring(0, 2))) {
                case 1:
                    recibeUsuarios(vdato);
                    break;
                case 2:
                    recibeAnomalias(vdato);
                    break;
                case 3:
                    recibeAsociados(vdato);
                    // Marks that at least one asociados row was handled.
                    lrcarga = true;
                    break;
                case 4:
                    recibeSubAnomalias(vdato);
                    break;
                case 5:
                    recibeCampanas(vdato);
                    break;
                case 9:
                    // The server sends this when the reader has no routes; clearing operacionOk
                    // keeps the final success message from showing.
                    mensajesDeAvance("No hay rutas para este lector...");
                    operacionOk = false;
                    break;
                case 10:
                    // Fields 1 to 7: route, period, type, expected asociados rows, billing concept
                    // rows, third-party rows and financing rows. This header must come before its
                    // route's detail rows, because it clears the old route data and sets
                    // this.ruta.
                    asignaParametros((String) vdato.elementAt(1), Integer.parseInt((String) vdato.elementAt(2)),
                            (String) vdato.elementAt(3), Integer.parseInt((String) vdato.elementAt(4)),
                            Integer.parseInt((String) vdato.elementAt(5)), Integer.parseInt((String) vdato.elementAt(6)),
                            Integer.parseInt((String) vdato.elementAt(7)));
                    break;
                case 14:
                    recibeCiiu(vdato);
                    break;
                case 15:
                    recibeCargasAdicionales(vdato);
                    break;
                case 16:
                    recibeParametros(vdato);
                    break;
                case 17:
                    recibeClase(vdato);
                    break;
                case 18:
                    recibeMovConcepFact(vdato);
                    break;
                case 19:
                    recibeFinanciacion(vdato);
                    break;
                case 20:
                    recibeCargoTerceros(vdato);
                    break;
                case 21:
                    recibeTarifas(vdato);
                    break;
                case 23:
                    recibeTipoConsumo(vdato);
                    break;
                case 24:
                    recibeMCobsAnomalias(vdato);
                    break;
                case 25:
                    recibeTesscc(vdato);
                    break;
                case 26:
                    recibeRacodesi(vdato);
                    break;
                case 27:
                    recibeFechaSistema(vdato);
                    break;
                case 28:
                    recibeParametrosAP(vdato);
                    break;
                case 29:
                    recibeRutinaAP(vdato);
                    break;
                case 30:
                    recibeAPublico(vdato);
                    break;
                case 31:
                    recibeCategoria(vdato);
                    break;
                case 32:
                    recibeSubCategoria(vdato);
                    break;
                case 34:
                    recibeEstadoFinca(vdato);
                    break;
                case 35:
                    recibeEstadInstalacion(vdato);
                    break;
                case 36:
                    recibeEstrato(vdato);
                    break;
                case 37:
                    recibeTipoAcometida(vdato);
                    break;
                case 38:
                    recibeTipoSuministro(vdato);
                    break;
                case 39:
                    recibeUsosServicio(vdato);
                    break;
                case 40:
                    recibeTarifaResumen(vdato);
                    break;
                case 41:
                    recibeTipoItinerario(vdato);
                    break;
                case 42:
                    recibeNoConformidades(vdato);
                    break;
                case 43:
                    recibeEncuestas(vdato);
                    break;
                case 45:
                    recibeOneSignalId(vdato);
                    break;
                case 46:
                    recibeZonas(vdato);
                    break;
                case 47:
                    recibePoliticasRol(vdato);
                    break;
                case 48:
                    recibeMensajeSuspension(vdato);
                    break;
                case 49:
                    recibeDepartamentos(vdato);
                    break;
                case 50:
                    recibeMunicipios(vdato);
                    break;
            }
        } catch (Exception e) {
            mensajesDeAvance("Error procesando archivo..." + e.getMessage());
        }
    }

    //*****************************************************************************************
    //* Metodo para asignar los parametros
    //*****************************************************************************************
    void asignaParametros(String ruta, int periodo, String tipo, int registros,
                          int cargos, int terceros, int financia) {
        try {
            // Field order matches the code-10 row: route, period, type, then the four expected
            // counts.
            System.out.println("Valores .............................." + registros + "," + cargos + "," + terceros + "," + financia);
			/*borrado de informacion de la tabla asociados*/
            String sql = "";
            casociados = 0;
            // The cleaned code becomes the route under which every following asociados row is
            // saved until the next header.
            this.ruta = LibString.quitaCaracteres(ruta, " ");
            // sqlTexto doubles single quotes, so a quote inside the route or type cannot end the
            // SQL literal in the filters below.
            String rutaSql = sqlTexto(this.ruta);
            // Three filters: route, period and type for the per-reading tables; route and period
            // for the movement tables; route alone for surveys.
            sql = "WHERE vcparam='" + rutaSql + "' AND npericons=" + periodo + " AND vctipo='" + sqlTexto(tipo) + "' ";
            String filtroT = "WHERE vcparam='" + rutaSql + "' AND npericons=" + periodo;
            String filtro = "WHERE vcparam='" + rutaSql + "'";
            // m_tarifas is emptied outright on every header, so tariff rows that arrive before a
            // later header are removed by it.
            dao.borraTabla("m_tarifas", "");
            // Removes the earlier download of this same route, period and type, together with its
            // new, retried, updated and modified readings, so reloading a route replaces it
            // instead of duplicating it.
            dao.borraTabla("asociados", sql);
            dao.borraTabla("nuevos", sql);
            dao.borraTabla("reintentos", sql);
            dao.borraTabla("predios_actualizados", sql);
            dao.borraTabla("lec_modificadas", sql);
            dao.borraTabla("mov_conceptos_fact", filtroT);
            dao.borraTabla("mov_financiacion", filtroT);
            dao.borraTabla("mov_cargos_terceros", filtroT);
            dao.borraTabla("mov_encuestas", filtro);

            // Keeps the expected counts so verificaRutas can compare them with what is actually
            // stored after parsing.
            Rutas r = new Rutas();
            r.setPeriodo("" + periodo);
            r.setVcparam(this.ruta);
            r.setTipo(tipo);
            r.setRegistros(registros);
            r.setCargos(cargos);
            r.setTerceros(terceros);
            r.setFinancia(financia);
            vrutas.add(r);
        } catch (Exception e) {
            // The route is not added to vrutas when this fails, so it escapes the later check.
            mensajesDeAvance("Error asignando parametros...");
        }
    }

    /**
     * Fields 1 to 6: code, name, password, role, nit and active flag. The role must be numeric, or
     * the user is not saved.
     */
    void recibeUsuarios(Vector vdato) {
        Usuarios au = new Usuarios();
        try {
            mensajesDeAvance("Usuarios (" + (++cusuarios) + ")");
            au.setCodigo((String) vdato.elementAt(1));
            au.setNombre((String) vdato.elementAt(2));
            au.setPass((String) vdato.elementAt(3));
            au.setRol(Integer.parseInt((String) vdato.elementAt(4)));
            au.setNit((String) vdato.elementAt(5));
            // Field 6 equal to 1 means active; any other number means inactive. A missing or
            // non-numeric field leaves the user active.
            try{
                au.setActivo(Integer.parseInt((String) vdato.elementAt(6))==1?true:false);
            }catch(Exception ignored){
                au.setActivo(true);
            }
            dao.grabaUsuario(au);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo usuarios");
            e.printStackTrace();
        }
    }

    /**
     * Fields 3 to 11 are 0/1 flags where only 1 counts as true; the nit is always set to "1"
     * regardless of the row.
     */
    void recibeAnomalias(Vector vdato) {
        Anomalia ano = new Anomalia();
        try {
            mensajesDeAvance("Anomalías (" + (++canomalias) + ")");
            ano.setCodigo((String) vdato.elementAt(1));
            ano.setNombre((String) vdato.elementAt(2));
            ano.setSlectura(Integer.parseInt((String) vdato.elementAt(3)) == 1);
            ano.setCconsumo(Integer.parseInt((String) vdato.elementAt(4)) == 1);
            ano.setSobserva(Integer.parseInt((String) vdato.elementAt(5)) == 1);
            ano.setSsanoma(Integer.parseInt((String) vdato.elementAt(6)) == 1);
            ano.setVnulo(Integer.parseInt((String) vdato.elementAt(7)) == 1);
            ano.setVdirectos(Integer.parseInt((String) vdato.elementAt(8)) == 1);
            ano.setAfrango(Integer.parseInt((String) vdato.elementAt(9)) == 1);
            ano.setEslectura(Integer.parseInt((String) vdato.elementAt(10)) == 1);
            ano.setEsreparto(Integer.parseInt((String) vdato.elementAt(11)) == 1);
            ano.setNit("1");
            dao.grabaAnomalia(ano);
        } catch (Exception e) {
            e.printStackTrace();
            mensajesDeAvance("Error recibiendo anomalías..");
        }
    }

    /**
     * Fields 1 to 3: parent anomaly code, sub-anomaly code and name. The nit is fixed to "1" as
     * for anomalies.
     */
    void recibeSubAnomalias(Vector vdato) {
        SubAnomalia ano = new SubAnomalia();
        try {
            mensajesDeAvance("Sub-Anomalias (" + (++csubano) + ")");
            ano.setAnomalia((String) vdato.elementAt(1));
            ano.setCodigo((String) vdato.elementAt(2));
            ano.setNombre((String) vdato.elementAt(3));
            ano.setNit("1");
            dao.grabaSubAnomalia(ano);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo SUB-anomalías..");
        }
    }

    /**
     * Fields 1 to 4: nit, type, name and value, all stored as text.
     */
    void recibeCampanas(Vector vdato) {
        Campana camp = new Campana();
        try {
            mensajesDeAvance("Campanas (" + (++ccampanas) + ")");
            camp.setNit((String) vdato.elementAt(1));
            camp.setTipo((String) vdato.elementAt(2));
            camp.setNombre((String) vdato.elementAt(3));
            camp.setValor((String) vdato.elementAt(4));
            dao.grabaCampana(camp);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo campanas..");
        }
    }

    /**
     * Fields 1 to 3: code, name and a numeric order; non-numeric order text drops the row.
     */
    void recibeCiiu(Vector vdato) {
        Ciiu cii = new Ciiu();
        try {
            mensajesDeAvance("Ciiu (" + (++cciiu) + ")");
            cii.setCodigo((String) vdato.elementAt(1));
            cii.setNombre((String) vdato.elementAt(2));
            cii.setOrden(Integer.parseInt((String) vdato.elementAt(3)));
            dao.grabaCiiu(cii);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo Ciiu..");
        }
    }

    /**
     * Zones feed the TPL spinner through buscarZonas. Field 5 equal to 1 sets the print flag;
     * field 4 is the default user.
     */
    void recibeZonas(Vector vdato) {
        Zona zon = new Zona();
        try {
            mensajesDeAvance("Unicom (" + (++cZonas) + ")");
            zon.setNit((String) vdato.elementAt(1));
            zon.setCodigo((String) vdato.elementAt(2));
            zon.setNombre((String) vdato.elementAt(3));
            zon.setUsuario_defecto((String) vdato.elementAt(4));
            zon.setCimpresion(Integer.parseInt((String) vdato.elementAt(5)) == 1);
            dao.grabaZona(zon);
        } catch (Exception e) {
            e.printStackTrace();
            mensajesDeAvance("Error recibiendo unicom");
        }
    }

    /**
     * The class code is parsed as an int, so non-numeric text drops the row with an error message.
     */
    void recibeClase(Vector vdato) {
        ClasesServicios cls = new ClasesServicios();
        try {
            mensajesDeAvance("Clases de servicio (" + (++cclase) + ")");
            cls.setCodigo(Integer.parseInt((String) vdato.elementAt(1)));
            cls.setNombre((String) vdato.elementAt(2));
            dao.grabaClase(cls);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo Clases de servicio..");
        }
    }

    /**
     * Fields 4 to 6 are decimal power, loss and current values, field 7 hours per day; editable is
     * true for any non-zero field 8.
     */
    void recibeCargasAdicionales(Vector vdato) {
        CargaAdicional could = new CargaAdicional();
        try {
            mensajesDeAvance("Carga Adicional (" + (++ccadi) + ")");
            could.setCodigo((String) vdato.elementAt(1));
            could.setNombre((String) vdato.elementAt(2));
            could.setTecnologia((String) vdato.elementAt(3));
            could.setPotencia(Double.parseDouble((String) vdato.elementAt(4)));
            could.setPerdida(Double.parseDouble((String) vdato.elementAt(5)));
            could.setCorriente(Double.parseDouble((String) vdato.elementAt(6)));
            could.setHorasdia(Integer.parseInt((String) vdato.elementAt(7)));
            could.setEditable(Integer.parseInt((String) vdato.elementAt(8))!=0);
            dao.grabaCargaAdicional(could);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo carga adicional..");
        }
    }

    /**
     * Fields 1 to 3: code, description and nit.
     */
    void recibeTipoConsumo(Vector vdato) {
        TipoConsumo tipocon = new TipoConsumo();
        try {
            mensajesDeAvance("Tipos de consumo (" + (++ctipoCons) + ")");
            tipocon.setCodtconsumo((String) vdato.elementAt(1));
            tipocon.setDestconsumo((String) vdato.elementAt(2));
            tipocon.setNit((String) vdato.elementAt(3));
            dao.grabaTipoConsumo(tipocon);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo tipos de consumo..");
        }
    }

    /**
     * Fields 1 to 9 go to code, anomaly, sub-anomaly, four free fields, layout and nit, all as
     * text; it uses its own counter cPantAno.
     */
    void recibeMCobsAnomalias(Vector vdato) {
        MCobsAnomalias pa = new MCobsAnomalias();
        try {
            mensajesDeAvance("Pantallas de cobs_anomalias (" + (++cPantAno) + ")");
            pa.setCodigo((String) vdato.elementAt(1));
            pa.setEs_ano((String) vdato.elementAt(2));
            pa.setEs_subano((String) vdato.elementAt(3));
            pa.setCampo1((String) vdato.elementAt(4));
            pa.setCampo2((String) vdato.elementAt(5));
            pa.setCampo3((String) vdato.elementAt(6));
            pa.setCampo4((String) vdato.elementAt(7));
            pa.setLayout((String) vdato.elementAt(8));
            pa.setNit((String) vdato.elementAt(9));
            dao.grabaCobsAnomalias(pa);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo pantallas de cobs_anomalias especiales..");
        }
    }

    /**
     * Field 3 is the tope, fields 4 and 5 the two factors, all parsed as doubles; non-numeric text
     * drops the row.
     */
    void recibeTesscc(Vector vdato) {
        Tesscc mar = new Tesscc();
        try {
            mensajesDeAvance("Tesscc (" + (++cTesscc) + ")");
            mar.setCategoria((String) vdato.elementAt(1));
            mar.setEstrato((String) vdato.elementAt(2));
            mar.setTope(Double.parseDouble((String) vdato.elementAt(3)));
            mar.setFactor_1(Double.parseDouble((String) vdato.elementAt(4)));
            mar.setFactor_2(Double.parseDouble((String) vdato.elementAt(5)));
            dao.grabaTesscc(mar);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo pantallas de marca..");
        }
    }

    /**
     * Field 1 is required and parsed as long; fields 2 to 5 map the text "null" to 0.
     */
    void recibeRacodesi(Vector vdato) {
        Racodesi pa = new Racodesi();
        try {
            mensajesDeAvance("Racodesi (" + (++cRacodesi) + ")");
            pa.setNrcdscons(Long.parseLong((String) vdato.elementAt(1)));
            pa.setNrcdsrain(vdato.elementAt(2).equals("null") ? 0 : Double.parseDouble((String) vdato.elementAt(2)));
            pa.setNrcdsrafi(vdato.elementAt(3).equals("null") ? 0 : Double.parseDouble((String) vdato.elementAt(3)));
            pa.setNrcdspodi(vdato.elementAt(4).equals("null") ? 0 : Double.parseDouble((String) vdato.elementAt(4)));
            pa.setNrcdspoau(vdato.elementAt(5).equals("null") ? 0 : Double.parseDouble((String) vdato.elementAt(5)));
            dao.grabaRacodesi(pa);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo racodesi..");
        }
    }

    /**
     * Lower limit, upper limit and monetary value; each maps the text "null" to 0.
     */
    void recibeAPublico(Vector vdato) {
        APublico pa = new APublico();
        try {
            mensajesDeAvance("Alumbrado Publico (" + (++cAPublico) + ")");
            pa.setLimite_inf(vdato.elementAt(1).equals("null") ? 0 : Double.parseDouble((String) vdato.elementAt(1)));
            pa.setLimite_sup(vdato.elementAt(2).equals("null") ? 0 : Double.parseDouble((String) vdato.elementAt(2)));
            pa.setValor_monet(vdato.elementAt(3).equals("null") ? 0 : Double.parseDouble((String) vdato.elementAt(3)));
            dao.grabaAPublico(pa);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo alumbrado publico..");
        }
    }

    /**
     * Nit and name map "null" to empty text and the category code maps it to 0.
     */
    void recibeCategoria(Vector vdato) {
        Categoria pa = new Categoria();
        try {
            mensajesDeAvance("Alumbrado Categoria (" + (++cCategoria) + ")");
            pa.setNit(vdato.elementAt(1).equals("null") ? "" : (String) vdato.elementAt(1));
            pa.setCodcate(vdato.elementAt(2).equals("null") ? 0 : Integer.parseInt((String) vdato.elementAt(2)));
            pa.setNomcate(vdato.elementAt(3).equals("null") ? "" : (String) vdato.elementAt(3));
            dao.grabaCategoria(pa);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo categorias..");
        }
    }

    /**
     * Same rules as categories, plus a sub-category code and an integer average, both 0 when
     * "null".
     */
    void recibeSubCategoria(Vector vdato) {
        SubCategoria pa = new SubCategoria();
        try {
            mensajesDeAvance("Alumbrado SubCategoria (" + (++cSubCategoria) + ")");
            pa.setNit(vdato.elementAt(1).equals("null") ? "" : (String) vdato.elementAt(1));
            pa.setCodcate(vdato.elementAt(2).equals("null") ? 0 : Integer.parseInt((String) vdato.elementAt(2)));
            pa.setCodsubcate(vdato.elementAt(3).equals("null") ? 0 : Integer.parseInt((String) vdato.elementAt(3)));
            pa.setNomsubcate(vdato.elementAt(4).equals("null") ? "" : (String) vdato.elementAt(4));
            pa.setPromedio(vdato.elementAt(5).equals("null") ? 0 : Integer.parseInt((String) vdato.elementAt(5)));
            dao.grabaSubCategoria(pa);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo subcategorias..");
        }
    }

    /**
     * Both dates are parsed with the DAO's ts_sdf2 pattern; a date in another format drops the
     * whole tariff row.
     */
    void recibeTarifas(Vector vdato) {
        Tarifa tari = new Tarifa();
        try {
            mensajesDeAvance("Recepcion de tarifas (" + (++cTarifa) + ")");
            tari.setNcodtarifa(Integer.parseInt((String) vdato.elementAt(1)));
            tari.setNvalortarifa(Double.parseDouble((String) vdato.elementAt(2)));
            tari.setDfecha_ini(dao.ts_sdf2.parse((String) vdato.elementAt(3)));
            tari.setDfecha_fin(dao.ts_sdf2.parse((String) vdato.elementAt(4)));
            dao.grabaTarifas(tari);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo pantallas tarifas ..");
        }
    }

    /**
     * Parses field 1 month first (MM/dd/yyyy) into uf_carga and saves it, then reads the
     * parameters back and logs the received, parsed and stored values side by side, so a shift
     * caused by format or time zone can be seen in the log.
     */
    void recibeFechaSistema(Vector vdato) {
        try {
            Parametros pa = dao.buscarParametros();
            String fechaText = (String) vdato.elementAt(1);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
            Date fecha = sdf.parse(fechaText);
            pa.setUf_carga(fecha);
            dao.grabaParametros(pa);
            LibLog.grabaMensajeenLog("Fecha de sistema recibida: "+vdato.elementAt(1)+"\n", MainActivity.rutaLogs, dao);
            Date ver = dao.buscarParametros().uf_carga;
            String mensaje = "fecha_recibida:"+fechaText+" fecha_parseada:"+fecha+" fecha_almacenada:"+ver+".";
            Log.d("recibeFechaSistema", mensaje);
            LibLog.grabaMensajeenLog("recibeFechaSistema --> "+mensaje+"\n", MainActivity.rutaLogs, dao);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo fecha del sistema.");
        }
    }

    /**
     * Only an identifier longer than 8 characters after trimming replaces the stored one; shorter
     * or blank values leave the previous identifier as it is.
     */
    void recibeOneSignalId(Vector vdato) {
        try {
            String oneSignalId = (String) vdato.elementAt(1);
            Parametros pa = dao.buscarParametros();
            if (oneSignalId.trim().length() > 8) {
                pa.setIdOnesignal(oneSignalId);
                dao.grabaParametros(pa);
            }
        } catch (Exception e) {
            mensajesDeAvance("Error One Id Signal..");
            e.printStackTrace();
        }
    }

    /**
     * Fields 1 and 2: department code and description.
     */
    void recibeDepartamentos(Vector vdato) {
        Departamento dep = new Departamento();
        try {
            mensajesDeAvance("Departamentos (" + (++cDepartamentos) + ")");
            dep.setCodigo((String) vdato.elementAt(1));
            dep.setDescripcion((String) vdato.elementAt(2));
            dao.grabaDepartamento(dep);
        } catch (Exception e) {
            e.printStackTrace();
            mensajesDeAvance("Error recibiendo departamentos");
        }
    }

    /**
     * Fields 1 to 5: department code, municipality code, zone code, nit and name.
     */
    void recibeMunicipios(Vector vdato) {
        Municipio mun = new Municipio();
        try {
            mensajesDeAvance("Municipios (" + (++cMunicipios) + ")");
            mun.setCodigoDepartamento((String) vdato.elementAt(1));
            mun.setCodigoMunicipio((String) vdato.elementAt(2));
            mun.setCodigoZona((String) vdato.elementAt(3));
            mun.setNit((String) vdato.elementAt(4));
            mun.setNombre((String) vdato.elementAt(5));
            dao.grabaMunicipio(mun);
        } catch (Exception e) {
            e.printStackTrace();
            mensajesDeAvance("Error recibiendo municipios");
        }
    }

    /**
     * Loads the stored Parametros and overwrites them from one row, so fields this row does not
     * set keep their old values. Field 3 is never read. Text flags are true only for exactly "S".
     * Any parse failure jumps past grabaParametros, so none of the row's values are saved.
     */
    void recibeParametros(Vector vdato) {
        Parametros au = dao.buscarParametros();
        try {
            mensajesDeAvance("Carga Parametros (" + (++cparam) + ")");
            au.setEncuesta((String) vdato.elementAt(1));
            au.setLimiconnulo(Integer.parseInt((String) vdato.elementAt(2)));
            au.setMlectant(Integer.parseInt((String) vdato.elementAt(4)) == 1);
            au.setLeccondec(vdato.elementAt(5).equals("S"));
            au.setValdefecto(Integer.parseInt((String) vdato.elementAt(6)));
            // The text "null" leaves cbEmpresa null; any other value must be a whole number.
            au.cbEmpresa = (vdato.elementAt(7).equals("null")?null:Long.valueOf((String) vdato.elementAt(7)));
            au.setSal_minimo(Double.parseDouble((String) vdato.elementAt(8)));
            au.setTipoenergia((String) vdato.elementAt(9));
            au.setFasi_oble_excl_reco((String) vdato.elementAt(10));
            au.setTope_crec(Long.parseLong((String) vdato.elementAt(11)));
            au.setLcons_desv_sig(Integer.parseInt((String) vdato.elementAt(12)));
            au.setDmcons_desv_sig(Integer.parseInt((String) vdato.elementAt(13)));
            au.setNfactor_ajuste(Integer.parseInt((String) vdato.elementAt(14)));
            String tamano_foto = (String) vdato.elementAt(15);
            // Lib interprets the photo size text and sets it on the parameters.
            lib.recibeTamanoFoto(au, tamano_foto);
            au.setMax_fact_imp(Integer.parseInt((String) vdato.elementAt(16)));
            au.setMax_fact_cor(Integer.parseInt((String) vdato.elementAt(17)));
            au.setFrec_qr(Integer.parseInt((String) vdato.elementAt(18)));
            au.setFrec_gps(Integer.parseInt((String) vdato.elementAt(19)));
            au.setVcip_mlink((String) vdato.elementAt(20));
            au.setVcpto_mlink((String) vdato.elementAt(21));
            // The addresses, ports and the lRedLocal and encriptar flags (fields 33 and 39) are
            // what init reads back into pa, and later requests use them.
            au.setVciplocal((String) vdato.elementAt(22));
            au.setVcipwan((String) vdato.elementAt(23));
            au.setVcptohttp((String) vdato.elementAt(24));
            au.setVcptohttps((String) vdato.elementAt(25));
            au.setEnviaLinea(vdato.elementAt(26).equals("S"));
            au.setNreintentos(Integer.parseInt((String) vdato.elementAt(27)));
            au.setEnvrein(vdato.elementAt(28).equals("S"));
            au.setFrecdescarga(Integer.parseInt((String) vdato.elementAt(29)));
            au.setFacturacion(vdato.elementAt(30).equals("S"));
            au.setCompfoto(vdato.elementAt(31).equals("S"));
            au.setResolucion((String) vdato.elementAt(32));
            // Keeps the server resolution text and also the approximation returned by Lib for it.
            au.resDisponible = lib.getResolucionAproximada((String) vdato.elementAt(32));
            Log.d("resDisponible",au.resDisponible);
            au.setlRedLocal(vdato.elementAt(33).equals("S"));
            au.setVctitulo((String) vdato.elementAt(34));
            au.setVcdireccion((String) vdato.elementAt(35));
            au.setImprime(vdato.elementAt(36).equals("S"));
            au.setRinspeccion(vdato.elementAt(37).equals("S"));
            au.setUetiqueta( Integer.parseInt( (String) vdato.elementAt(38)));
            au.setEncriptar( vdato.elementAt(39).equals("S"));
            au.setVal_digitos( vdato.elementAt(40).equals("S"));
            au.setNuevo_amp( vdato.elementAt(41).equals("S"));
            // Read through toString rather than a cast, unlike the other fields.
            au.setLim_cons_const( Double.parseDouble(vdato.elementAt(42).toString()));
            au.setRepartoQR( vdato.elementAt(43).equals("S"));
            au.setPor_max_rezagos( Integer.parseInt((String) vdato.elementAt(44)));
            au.setDias_rezagos( Integer.parseInt((String) vdato.elementAt(45)));
            au.setUvt(Double.parseDouble((String) vdato.elementAt(46)));
            dao.grabaParametros(au);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo parametros...");
            e.printStackTrace();
        }
    }

    /**
     * Builds one reading row for the route set by the latest code-10 header. Indexes up to 158 are
     * read for every row, so the line needs at least 159 fields, or it throws and the row is
     * dropped with a message. Most optional fields map the text "null" to 0 or empty text.
     */
    void recibeAsociados(Vector vdato) {
        Asociado regCarga = new Asociado();
        try {

            // casociados is reset by each header, so the count is per route, for example "regs:
            // [5]" for the route's fifth row.
            mensajesDeAvance("Asociados ruta: [" + ruta + "] regs: [" + (++casociados) + "]");
            // The route comes from the header, not from the row itself.
            regCarga.setParam(this.ruta);
            regCarga.setReg((String) vdato.elementAt(1));
            regCarga.setNombre((String) vdato.elementAt(2));
            regCarga.setLoc((String) vdato.elementAt(3));
            regCarga.setDir((String) vdato.elementAt(4));
            regCarga.setPuerta((String) vdato.elementAt(5));
            regCarga.setDup((String) vdato.elementAt(6));
            regCarga.setCgv((String) vdato.elementAt(7));
            regCarga.setAccfinca((String) vdato.elementAt(8));
            regCarga.setAccpm((String) vdato.elementAt(9));
            regCarga.setNisrad((String) vdato.elementAt(10));
            regCarga.setNumapa((String) vdato.elementAt(11));
            regCarga.setComarca((String) vdato.elementAt(12));
            regCarga.setDesmarca((String) vdato.elementAt(13));
            regCarga.setLeant(Double.parseDouble((String) vdato.elementAt(14)));
            regCarga.setLemin(Integer.parseInt((String) vdato.elementAt(15)));
            regCarga.setLemax(Integer.parseInt((String) vdato.elementAt(16)));
            regCarga.setNumrue(Integer.parseInt((String) vdato.elementAt(17)));
            regCarga.setDestar((String) vdato.elementAt(18));
            regCarga.setTconsu((String) vdato.elementAt(19));
            regCarga.setDconsu((String) vdato.elementAt(20));
            regCarga.setEstrato((String) vdato.elementAt(21));
            regCarga.setRprecritica(Integer.parseInt((String) vdato.elementAt(22)));
            regCarga.setTfoto(Integer.parseInt((String) vdato.elementAt(23)) == 1);
            regCarga.setAviso((String) vdato.elementAt(24));
            regCarga.setNic((String) vdato.elementAt(25));
            // Field 26 sets both the anomaly flag and the null-anomaly flag.
            regCarga.setTanomalia(Integer.parseInt((String) vdato.elementAt(26)) == 1);
            regCarga.setAn_nulo(Integer.parseInt((String) vdato.elementAt(26)) == 1);
            regCarga.setTipoenergia((String) vdato.elementAt(27));
            // A survey code of "0" is stored as empty text, meaning no survey.
            regCarga.setEncuesta(((String) vdato.elementAt(28)).trim().equals("0") ? "" : ((String) vdato.elementAt(28)).trim());
            // Parsed as a double and then truncated, so "2.0" and "2.9" both give 2.
            regCarga.setMulti( Double.valueOf((String) vdato.elementAt(29)).intValue());
            regCarga.setNestimados(Integer.parseInt((String) vdato.elementAt(30)));
            // Fields 31 and 32 are not read.
            regCarga.setTafr(Integer.parseInt((String) vdato.elementAt(33)) == 1);
            // Every downloaded row starts as not read and not sent.
            regCarga.setLeido(false);
            regCarga.setEnviado(false);
            regCarga.setPericon(Integer.parseInt((String) vdato.elementAt(34)));
            regCarga.setR_lectura(Integer.parseInt((String) vdato.elementAt(35)) == 1);
            regCarga.setR_reparto(Integer.parseInt((String) vdato.elementAt(36)) == 1);
            regCarga.setTipo((String) vdato.elementAt(37));
            regCarga.setTdatos_reparto(Integer.parseInt((String) vdato.elementAt(38)) == 1);
            // "null" counts as not prebilled; a decimal such as "1.0" truncates to 1.
            regCarga.setPrefacturado(vdato.elementAt(39).equals("null") ? 0 : Double.valueOf((String) vdato.elementAt(39)).intValue());
            // Billing fields 40 to 98 and the other prebilled-only ones are read only when
            // prefacturado is exactly 1; otherwise the Asociado keeps its defaults for them.
            if (regCarga.getPrefacturado() == 1) {
                SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                regCarga.setNumFact(vdato.elementAt(40).equals("null") ? 0 : Long.parseLong((String) vdato.elementAt(40)));
                regCarga.setCedula(vdato.elementAt(41).equals("null") ? "" : (String)vdato.elementAt(41));
                regCarga.setCategoria(vdato.elementAt(42).equals("null")?"":(String) vdato.elementAt(42));
                regCarga.setSuspension(vdato.elementAt(43).equals("null")?"":(String) vdato.elementAt(43));
                regCarga.setCiclo(vdato.elementAt(44).equals("null") ? 0 : Double.valueOf( (String) vdato.elementAt(44)).intValue());
                regCarga.setCupoBrilla(vdato.elementAt(45).equals("null") ? "" : (String) vdato.elementAt(45));
                regCarga.setNumPagoElect(vdato.elementAt(46).equals("null") ? 0 : Long.parseLong((String) vdato.elementAt(46)));
                regCarga.setTasaIntMora(vdato.elementAt(47).equals("null") ? 0 : Double.parseDouble((String) vdato.elementAt(47)));
                regCarga.setNivelTension(vdato.elementAt(48).equals("null") ? 0 : Double.valueOf((String) vdato.elementAt(48)).intValue());
                regCarga.setCargaInst(vdato.elementAt(49).equals("null") ? 0 : Double.parseDouble((String) vdato.elementAt(49)));
                regCarga.setCircuito(vdato.elementAt(50).equals("null") ? "" : (String) vdato.elementAt(50));
                regCarga.setCodTrafo(vdato.elementAt(51).equals("null") ? "" : (String) vdato.elementAt(51));
                regCarga.setFechaini_pericons(vdato.elementAt(52).equals("null")?"":(String) vdato.elementAt(52));
                regCarga.setFechafin_pericons(vdato.elementAt(53).equals("null")?"":(String) vdato.elementAt(53));
                regCarga.setFecUltPago(vdato.elementAt(54).equals("null")?"":(String) vdato.elementAt(54));
                regCarga.setValUltPago(vdato.elementAt(55).equals("null")?0:Double.parseDouble((String) vdato.elementAt(55)));
                regCarga.setDeudaInt(vdato.elementAt(56).equals("null")?0:Double.parseDouble((String) vdato.elementAt(56)));
                regCarga.setDeudaCapi(vdato.elementAt(57).equals("null")?0:Double.parseDouble((String) vdato.elementAt(57)));
                regCarga.setClase(vdato.elementAt(58).equals("null")?"":(String)vdato.elementAt(58));
                regCarga.setConsProm(vdato.elementAt(59).equals("null")?0:Double.parseDouble((String)vdato.elementAt(59)));
                regCarga.setDura_interrupcion(vdato.elementAt(60).equals("null")?0:Double.parseDouble((String) vdato.elementAt(60)));
                regCarga.setCro(vdato.elementAt(61).equals("null")?0:Double.parseDouble((String) vdato.elementAt(61)));
                regCarga.setCmp(vdato.elementAt(62).equals("null")?0:Double.parseDouble((String) vdato.elementAt(62)));
                regCarga.setGrupo(vdato.elementAt(63).equals("null")?0:Double.parseDouble((String)vdato.elementAt(63)));
                regCarga.setValOtrosConcep(vdato.elementAt(64).equals("null")?0:Double.parseDouble((String)vdato.elementAt(64)));
                regCarga.setReclamo(vdato.elementAt(65).equals("null")?0:Double.parseDouble((String) vdato.elementAt(65)));
                regCarga.setPagoOpor(vdato.elementAt(66).equals("null")?"":(String)vdato.elementAt(66));
                regCarga.setCgen(vdato.elementAt(67).equals("null")?0:Double.parseDouble((String) vdato.elementAt(67)));
                regCarga.setCperd(vdato.elementAt(68).equals("null")?0:Double.parseDouble((String) vdato.elementAt(68)));
                regCarga.setCcomer(vdato.elementAt(69).equals("null")?0:Double.parseDouble((String) vdato.elementAt(69)));
                regCarga.setCtrans(vdato.elementAt(70).equals("null")?0:Double.parseDouble((String) vdato.elementAt(70)));
                regCarga.setCdist(vdato.elementAt(71).equals("null")?0:Double.parseDouble((String) vdato.elementAt(71)));
                regCarga.setCadic(vdato.elementAt(72).equals("null")?0:Double.parseDouble((String) vdato.elementAt(72)));
                System.out.println("vdato.elementAt(73):"+vdato.elementAt(73));
                regCarga.setContrato(vdato.elementAt(73).equals("null")?0:Long.parseLong((String)vdato.elementAt(73)));
                System.out.println("regCarga.contrato:"+regCarga.contrato);
                regCarga.setAn_mes_cons1(vdato.elementAt(74).equals("null")?0:Integer.parseInt((String) vdato.elementAt(74)));
                regCarga.setAn_mes_cons2(vdato.elementAt(75).equals("null")?0:Integer.parseInt((String) vdato.elementAt(75)));
                regCarga.setAn_mes_cons3(vdato.elementAt(76).equals("null")?0:Integer.parseInt((String) vdato.elementAt(76)));
                regCarga.setAn_mes_cons4(vdato.elementAt(77).equals("null")?0:Integer.parseInt((String) vdato.elementAt(77)));
                regCarga.setAn_mes_cons5(vdato.elementAt(78).equals("null")?0:Integer.parseInt((String) vdato.elementAt(78)));
                regCarga.setAn_mes_cons6(vdato.elementAt(79).equals("null")?0:Integer.parseInt((String) vdato.elementAt(79)));
                regCarga.setCons_mes1(vdato.elementAt(80).equals("null")?0:Double.parseDouble((String) vdato.elementAt(80)));
                regCarga.setCons_mes2(vdato.elementAt(81).equals("null")?0:Double.parseDouble((String) vdato.elementAt(81)));
                regCarga.setCons_mes3(vdato.elementAt(82).equals("null")?0:Double.parseDouble((String) vdato.elementAt(82)));
                regCarga.setCons_mes4(vdato.elementAt(83).equals("null")?0:Double.parseDouble((String) vdato.elementAt(83)));
                regCarga.setCons_mes5(vdato.elementAt(84).equals("null")?0:Double.parseDouble((String) vdato.elementAt(84)));
                regCarga.setCons_mes6(vdato.elementAt(85).equals("null")?0:Double.parseDouble((String) vdato.elementAt(85)));
                regCarga.setObs__mes_1(vdato.elementAt(86).equals("null")?"":(String) vdato.elementAt(86));
                regCarga.setObs__mes_2(vdato.elementAt(87).equals("null")?"":(String) vdato.elementAt(87));
                regCarga.setObs__mes_3(vdato.elementAt(88).equals("null")?"":(String) vdato.elementAt(88));
                regCarga.setObs__mes_4(vdato.elementAt(89).equals("null")?"":(String) vdato.elementAt(89));
                regCarga.setObs__mes_5(vdato.elementAt(90).equals("null")?"":(String) vdato.elementAt(90));
                regCarga.setObs__mes_6(vdato.elementAt(91).equals("null")?"":(String) vdato.elementAt(91));
                regCarga.setTarifa_mes_1(vdato.elementAt(92).equals("null")?"":(String) vdato.elementAt(92));
                regCarga.setTarifa_mes_2(vdato.elementAt(93).equals("null")?"":(String) vdato.elementAt(93));
                regCarga.setTarifa_mes_3(vdato.elementAt(94).equals("null")?"":(String) vdato.elementAt(94));
                regCarga.setTarifa_mes_4(vdato.elementAt(95).equals("null")?"":(String) vdato.elementAt(95));
                regCarga.setTarifa_mes_5(vdato.elementAt(96).equals("null")?"":(String) vdato.elementAt(96));
                regCarga.setTarifa_mes_6(vdato.elementAt(97).equals("null")?"":(String) vdato.elementAt(97));
                regCarga.setCons_subsist(vdato.elementAt(98).equals("null")?0:Double.parseDouble((String) vdato.elementAt(98)));

                // Indexes 118 to 120, 123 to 125, 127 to 130, 135, 136 and 138 are also read only
                // for prebilled rows; they fall between the ones read for every row below.
                regCarga.setIdcategoria(vdato.elementAt(118).equals("null")?0:Double.valueOf( (String) vdato.elementAt(118)).intValue());
                regCarga.setConsecutivo(vdato.elementAt(119).equals("null")?0:Long.parseLong((String) vdato.elementAt(119)));
                regCarga.setNumProducto(vdato.elementAt(120).equals("null")?"":String.valueOf(vdato.elementAt(120)));
                regCarga.setSaldo_afavor(vdato.elementAt(123).equals("null")?0:Double.parseDouble((String) vdato.elementAt(123)));
                regCarga.setPromCons(vdato.elementAt(124).equals("null")?0:Double.parseDouble((String) vdato.elementAt(124)));
                // No "null" guard here, so this field must be numeric on every prebilled row.
                regCarga.setReparto_esp(Double.valueOf((String) vdato.elementAt(125)).intValue() == 1);
                regCarga.setRuta(vdato.elementAt(127).equals("null")? "":(String) vdato.elementAt(127));
                regCarga.setSfoes_obs(vdato.elementAt(128).equals("null")? "":(String) vdato.elementAt(128));
                regCarga.setMensajeap(vdato.elementAt(129).equals("null")? "":(String) vdato.elementAt(129));
                regCarga.setFec_cbarras(vdato.elementAt(130).equals("null")? "":(String) vdato.elementAt(130));
                regCarga.setDfechlecant(vdato.elementAt(135).equals("null")? "":(String) vdato.elementAt(135));
                regCarga.setNperlecant(vdato.elementAt(136).equals("null")? "":(String) vdato.elementAt(136));
                regCarga.setMens_suspension(vdato.elementAt(138).equals("null")? 0:Integer.valueOf((String) vdato.elementAt(138)));
                regCarga.setId_loc(vdato.elementAt(149).equals("null")? 0:Integer.valueOf((String) vdato.elementAt(149)));
            }
            // Read for every row and never guarded for "null"; a value of 1, or text such as
            // "1.0", marks the account suspended.
            regCarga.setSuspendido(Double.valueOf((String) vdato.elementAt(126)).intValue() == 1);
            regCarga.setNaol(vdato.elementAt(99).equals("null")?0:Double.valueOf((String) vdato.elementAt(99)).intValue());
            regCarga.setNnif(vdato.elementAt(100).equals("null")?0:Double.valueOf((String) vdato.elementAt(100)).intValue());
            regCarga.setCoan_ant((String)vdato.elementAt(101));
            regCarga.setMarca((String) vdato.elementAt(102));
            regCarga.setTarifa((String) vdato.elementAt(103));
            regCarga.setCons_liq_anoant(vdato.elementAt(104).equals("null")?0:Double.parseDouble((String) vdato.elementAt(104)));
            regCarga.setValor_fact_mesant(vdato.elementAt(105).equals("null")?0:Double.parseDouble((String)vdato.elementAt(105)));
            regCarga.setFec_lpago_mesant(vdato.elementAt(106).equals("null")?"":(String) vdato.elementAt(106));
            regCarga.setConscz_especial(vdato.elementAt(107).equals("null")?0:Double.parseDouble((String)vdato.elementAt(107)));
            regCarga.setC_gm_pcp(vdato.elementAt(108).equals("null")?0:Double.parseDouble((String) vdato.elementAt(108)));
            regCarga.setC_pr_pcp(vdato.elementAt(109).equals("null")?0:Double.parseDouble((String) vdato.elementAt(109)));
            regCarga.setC_rm_pcp(vdato.elementAt(110).equals("null")?0:Double.parseDouble((String) vdato.elementAt(110)));
            regCarga.setC_tr_pcp(vdato.elementAt(111).equals("null")?0:Double.parseDouble((String) vdato.elementAt(111)));
            regCarga.setC_di_pcp(vdato.elementAt(112).equals("null")?0:Double.parseDouble((String) vdato.elementAt(112)));
            regCarga.setC_co_pcp(vdato.elementAt(113).equals("null")?0:Double.parseDouble((String) vdato.elementAt(113)));
            regCarga.setC_costo_unit_pcp(vdato.elementAt(114).equals("null")?0:Double.parseDouble((String) vdato.elementAt(114)));
            // Fields 115 and 116 are 0/1 flags with no "null" guard; field 117 maps "null" to 0.
            regCarga.setDesv_sigf(Integer.parseInt((String) vdato.elementAt(115)) == 1);
            regCarga.setProd_padrezc((Integer.parseInt((String) vdato.elementAt(116)) == 1));
            regCarga.setIdprod_padrezc((vdato.elementAt(117).equals("null")?0:Long.parseLong((String) vdato.elementAt(117))));

            // The original coordinates map "null" to 0.
            regCarga.setLatitud_ori(vdato.elementAt(121).equals("null")?0:Double.parseDouble((String) vdato.elementAt(121)));
            regCarga.setLongitud_ori(vdato.elementAt(122).equals("null")?0:Double.parseDouble((String) vdato.elementAt(122)));

            regCarga.setDotLector(vdato.elementAt(131).equals("null")? "":(String) vdato.elementAt(131));
            regCarga.setNic_auditoria(vdato.elementAt(132).equals("null")? "":(String) vdato.elementAt(132));
            regCarga.setMedidor(vdato.elementAt(133).equals("null")? "":(String) vdato.elementAt(133));
            regCarga.setVcTraza_Iti(vdato.elementAt(134).equals("null")? "":(String) vdato.elementAt(134));
            regCarga.setVcmensaje_fact(vdato.elementAt(137).equals("null")? "":(String) vdato.elementAt(137));

            // "null" gives false; otherwise only 1 sets the flag.
            regCarga.setAmi(vdato.elementAt(139).equals("null")? false: Integer.parseInt((String) vdato.elementAt(139)) == 1);
            regCarga.setLec(vdato.elementAt(140).equals("null")? 0 : Double.parseDouble((String) vdato.elementAt(140)));
            regCarga.setPlan_constructor( vdato.elementAt(141).equals("null") ? false : Integer.parseInt((String) vdato.elementAt(141)) == 1);
            // Fields 142, 144 and 145 have no "null" guard and must hold integers.
            regCarga.setDtfirma( Integer.parseInt((String)vdato.elementAt(142)) == 1);
            regCarga.setSimbolo_variable(vdato.elementAt(143).equals("null")? "":(String) vdato.elementAt(143));
            regCarga.setDtcertificacion(  Integer.parseInt((String) vdato.elementAt(144)) == 1 );
            regCarga.setDtgps( Integer.parseInt((String) vdato.elementAt(145)) == 1 );
            regCarga.setFecLectura(vdato.elementAt(146).equals("null") ? "" : (String) vdato.elementAt(146));
            regCarga.setFecGeneracion(vdato.elementAt(147).equals("null") ? "" : (String) vdato.elementAt(147));
            regCarga.setDepartamento(vdato.elementAt(148).equals("null") ? "" : (String) vdato.elementAt(148));
            // Set again for every row, so id_loc is filled whether or not the row is prebilled.
            regCarga.setId_loc( vdato.elementAt(149).equals("null") ? 0 : Integer.parseInt((String) vdato.elementAt(149)));
            // Fields 150 to 158 have no "null" guard; any non-numeric text there makes the parse
            // fail, and the row is not saved.
            regCarga.setHc( Double.parseDouble((String) vdato.elementAt(150)));
            regCarga.setVc( Double.parseDouble((String) vdato.elementAt(151)));
            regCarga.setCec( Double.parseDouble((String) vdato.elementAt(152)));
            regCarga.setPorcdesc(Double.parseDouble((String) vdato.elementAt(153)));
            regCarga.setDt( Double.parseDouble((String) vdato.elementAt(154)));
            regCarga.setDiug( Double.parseDouble((String) vdato.elementAt(155)));
            regCarga.setFiug( Double.parseDouble((String) vdato.elementAt(156)));
            regCarga.setDiu( Double.parseDouble((String) vdato.elementAt(157)));
            regCarga.setFiu( Double.parseDouble((String) vdato.elementAt(158)));

            // Reached only when every parse above succeeded.
            dao.grabaAsociado(regCarga);

        } catch (Exception e) {
            e.printStackTrace();
            mensajesDeAvance("Error recibiendo lecturas, "+e.getMessage());
        }
    }

    /**
     * Field 1 is parsed as a long and then narrowed to int. Fields 24 and 25 default to 1 when
     * "null", while the other numbers default to 0.
     */
    void recibeMovConcepFact(Vector vdato) {
        ConceptosFact regFact = new ConceptosFact();
        try {
            mensajesDeAvance("Carga conceptos de facturación (" + (++cconsumo)  + ")");
            regFact.setConsecutivo(vdato.elementAt(1).equals("null")?0:Long.valueOf( (String) vdato.elementAt(1)).intValue());
            regFact.setPericon(vdato.elementAt(2).equals("null")?0:Integer.parseInt((String) vdato.elementAt(2)));
            regFact.setVcparam(vdato.elementAt(3).equals("null")? "":(String) vdato.elementAt(3));
            regFact.setNic(vdato.elementAt(4).equals("null")? "":(String) vdato.elementAt(4));
            regFact.setCuentacbr(vdato.elementAt(5).equals("null") ? 0 : Integer.parseInt((String) vdato.elementAt(5)));
            regFact.setFactura(vdato.elementAt(6).equals("null")?0:Long.parseLong((String) vdato.elementAt(6)));
            regFact.setCodConcep(vdato.elementAt(7).equals("null")?"":(String) vdato.elementAt(7));
            regFact.setDescConcep(vdato.elementAt(8).equals("null")?"":(String) vdato.elementAt(8));
            regFact.setCantConcep(vdato.elementAt(9).equals("null")?0:Double.parseDouble((String) vdato.elementAt(9)));
            regFact.setId_tarifa(vdato.elementAt(10).equals("null")?0:Integer.parseInt((String) vdato.elementAt(10)));
            regFact.setValUnitConcep(vdato.elementAt(11).equals("null")? 0 : Double.parseDouble((String) vdato.elementAt(11)));
            regFact.setModificable( vdato.elementAt(12).equals("null")?0:Integer.parseInt((String) vdato.elementAt(12)));
            regFact.setValor_total(vdato.elementAt(13).equals("null")?0:Double.parseDouble((String) vdato.elementAt(13)));
            regFact.setSigno(vdato.elementAt(14).equals("null")?"":(String) vdato.elementAt(14));
            regFact.setTipo_energia(vdato.elementAt(15).equals("null")?"":(String) vdato.elementAt(15));
            regFact.setFunc_calc_unid(vdato.elementAt(16).equals("null")?"":(String) vdato.elementAt(16));
            regFact.setFunc_calc_tarif(vdato.elementAt(17).equals("null")?"":(String) vdato.elementAt(17));
            regFact.setFactor(vdato.elementAt(18).equals("null")?0:Double.parseDouble((String) vdato.elementAt(18)));
            regFact.setPrioriConcep(vdato.elementAt(19).equals("null")?0:Integer.parseInt((String) vdato.elementAt(19)));
            regFact.setId_tarifa_antes(vdato.elementAt(20).equals("null")?0:Integer.parseInt((String) vdato.elementAt(20)));
            regFact.setFunc_calc_total(vdato.elementAt(21).equals("null")?"":(String) vdato.elementAt(21));
            regFact.setCod_concepto_imp(vdato.elementAt(22).equals("null")? 0 : Integer.parseInt((String) vdato.elementAt(22)));
            regFact.setDes_concepto_imp(vdato.elementAt(23).equals("null")? "" : (String) vdato.elementAt(23));
            regFact.setAgrupa_imp( vdato.elementAt(24).equals("null") ? 1 : Integer.parseInt((String) vdato.elementAt(24)) );
            regFact.setImp_cantfactura(vdato.elementAt(25).equals("null") ? 1 : Integer.parseInt((String) vdato.elementAt(25)));
            dao.grabaMovConcepFact(regFact);
        } catch (Exception e) {
            e.printStackTrace();
            mensajesDeAvance("Error al recibir conceptos de facturación..");
        }
    }

    /**
     * The balance in field 9 is parsed as an int, so decimal text there drops the whole row; the
     * monthly payment in field 11 accepts decimals.
     */
    void recibeFinanciacion(Vector vdato) {
        Financiacion regFinanciacion = new Financiacion();
        try {
            mensajesDeAvance("Carga conceptos de financiación (" + (++cfinanciacion) + ")");
            regFinanciacion.setPeriodo(vdato.elementAt(1).equals("null")?0:Integer.parseInt((String) vdato.elementAt(1)));
            regFinanciacion.setParam(vdato.elementAt(2).equals("null")?"":(String) vdato.elementAt(2));
            regFinanciacion.setFactura(vdato.elementAt(3).equals("null")?0:Long.parseLong((String) vdato.elementAt(3)));
            regFinanciacion.setNic(vdato.elementAt(4).equals("null")? "":(String) vdato.elementAt(4));
            regFinanciacion.setCodigoFinan(vdato.elementAt(5).equals("null")?"":(String) vdato.elementAt(5));
            regFinanciacion.setPlanFinan(vdato.elementAt(6).equals("null")?"":(String) vdato.elementAt(6));
            regFinanciacion.setDescFinan(vdato.elementAt(7).equals("null")?"":(String) vdato.elementAt(7));
            regFinanciacion.setCoupendFinan(vdato.elementAt(8).equals("null")?0:Integer.parseInt((String) vdato.elementAt(8)));
            regFinanciacion.setSaldoFinan(vdato.elementAt(9).equals("null")?0:Integer.parseInt((String) vdato.elementAt(9)));
            regFinanciacion.setCiclo(vdato.elementAt(10).equals("null")? 0 : Integer.parseInt((String) vdato.elementAt(10)));
            regFinanciacion.setPagoMes(vdato.elementAt(11).equals( "null" ) ? 0 : Double.parseDouble( (String) vdato.elementAt(11) ) );
            dao.grabaFinanciacion(regFinanciacion);
        } catch (Exception e) {
            mensajesDeAvance("Error al recibir conceptos de financiación..");
        }
    }

    /**
     * The sign defaults to "DB" when field 15 is "null"; modificable accepts decimal text because
     * it is parsed as a double and truncated.
     */
    void recibeCargoTerceros(Vector vdato) {
        CargosTerceros regCargos = new CargosTerceros();
        try {
            mensajesDeAvance("Carga de cargos terceros (" + (++cterceros) + ")");
            regCargos.setConsecutivo(vdato.elementAt(1).equals("null")?0:Long.parseLong((String) vdato.elementAt(1)));
            regCargos.setPericon(vdato.elementAt(2).equals("null")?0:Integer.parseInt((String) vdato.elementAt(2)));
            regCargos.setPeri_fact(vdato.elementAt(3).equals("null") ? 0 : Integer.parseInt( (String) vdato.elementAt(3)));
            regCargos.setVcparam(vdato.elementAt(4).equals("null")?"":(String) vdato.elementAt(4));
            regCargos.setCiclo(vdato.elementAt(5).equals("null")?0:Integer.parseInt((String) vdato.elementAt(5)));
            regCargos.setNic(vdato.elementAt(6).equals("null")?"":(String) vdato.elementAt(6));
            regCargos.setFactura(vdato.elementAt(7).equals("null")?0:Integer.parseInt((String) vdato.elementAt(7)));
            regCargos.setCodcargo(vdato.elementAt(8).equals("null")?0:Integer.parseInt((String) vdato.elementAt(8)));
            regCargos.setCuentacbr(vdato.elementAt(9).equals("null")?0:Integer.parseInt((String) vdato.elementAt(9)));
            regCargos.setDescCargo(vdato.elementAt(10).equals("null")?"":(String) vdato.elementAt(10));
            regCargos.setValor_total(vdato.elementAt(11).equals("null")?0:Double.parseDouble((String) vdato.elementAt(11)));
            regCargos.setModificable(vdato.elementAt(12).equals("null")?0:Double.valueOf( (String) vdato.elementAt(12)).intValue());
            regCargos.setFunc_calc_total(vdato.elementAt(13).equals("null")?"":(String) vdato.elementAt(13));
            regCargos.setTipo_energia(vdato.elementAt(14).equals("null")?"":(String) vdato.elementAt(14));
            regCargos.setSigno(vdato.elementAt(15).equals("null")? "DB" : (String) vdato.elementAt(15));
            regCargos.setCod_concepto_imp(vdato.elementAt(16).equals("null") ? 0 : Integer.parseInt((String) vdato.elementAt(16)));
            regCargos.setDes_concepto_imp(vdato.elementAt(17).equals("null") ? "" : (String) vdato.elementAt(17));
            dao.grabaCargosTeceros(regCargos);
        } catch (Exception e) {
            mensajesDeAvance("Error al recibir conceptos de facturación..");
        }
    }

    //*****************************************************************************************
    //* Verificar la recepcion de los usuarios a traves del WEBSERVICE
    //*****************************************************************************************

    //Nota: El siguiente metodo permite verificar el estado de recepcion de los usuarios en el servidor.
    public void verificaRecepcionUsua() {
        try {
            // Runs on the worker thread after a users load; the message is posted to the UI
            // thread.
            mensajesDeAvance("Verificando recepción de usuarios..\npor favor espere");

            // Same host rule as the download: local address unless lRedLocal is off.
            String ip =pa.getVciplocal();
            if(!pa.islRedLocal()){//se asigna red wan
                ip =pa.getVcipwan();
            }
            if(pa.isEncriptar()){
                verificaRecepcionUsuaHttps(ip);
            }else {
                verificaRecepcionUsuaHttp(ip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SyncHttpClient runs the request and its callbacks on the calling thread, so this returns
     * only after the answer has been handled; the timeout is 3*60*1000 ms, that is three minutes.
     */
    void verificaRecepcionUsuaHttp(String ip){
        try {
            RequestParams params = new RequestParams();
            params.put("lector", codigo);
            params.put("ipDb", MainActivity.conn.getIpdb());
            params.put("loginDb", MainActivity.conn.getLogindb());
            params.put("passDb", MainActivity.conn.getPassdb());
            params.put("lector", codigo);

            SyncHttpClient client = new SyncHttpClient();
            client.setTimeout(3*60*1000);
            // Plain HTTP always uses the vcptohttp port with the resultusua path.
            String ruta = "http://"+ip+":"+pa.getVcptohttp()+"/MicroLecturaWS/webresources/cargadatos/resultusua";
            client.get(ruta, params ,new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String respuesta) {
                    try {
                        // The answer is split on "_": a first part equal to OK, in any case, means
                        // success, and parts 1 to 3 fill the database address, login and password
                        // only when no address is stored yet. A shorter answer throws, and the
                        // error is shown.
                        String vresp[] = respuesta.split("_");
                        if(vresp[0].toUpperCase().equals("OK")) {
                            if(MainActivity.conn.getIpdb()==null || MainActivity.conn.getIpdb().equals("")){
                                MainActivity.conn.setIpdb(vresp[1]);
                                MainActivity.conn.setLogindb(vresp[2]);
                                MainActivity.conn.setPassdb(vresp[3]);
                            }
                            mensajesDeAvance("Operación realizada, puede continuar");
                        }
                    } catch (Exception e) {
                        mensajesDeAvance("Error ..." + e.getMessage());
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String respuesta, Throwable throwable) {
                    // The HTTP status code is turned into a readable message by CodeError.
                    mensajesDeAvance(CodeError.traduceError(statusCode+""));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same check over HTTPS with a blocking GET; the query string is built by Lib.getParams.
     */
    void verificaRecepcionUsuaHttps(String ip)throws UnsupportedEncodingException{
        List nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("lector", codigo));
        nameValuePairs.add(new BasicNameValuePair("ipDb", MainActivity.conn.getIpdb()));
        nameValuePairs.add(new BasicNameValuePair("loginDb", MainActivity.conn.getLogindb()));
        nameValuePairs.add(new BasicNameValuePair("passDb", MainActivity.conn.getPassdb()));
        String ruta = "https://" + ip + ":" + pa.getVcptohttps()
                + "/MicroLecturaWS/webresources/cargadatos/resultusua?" + Lib.getParams(nameValuePairs);
        try {
            String respuesta = SimpleHttpClient.executeHttpGet(ruta, false, "");
            // All whitespace is removed first, so a trailing newline does not break the OK test or
            // the split.
            respuesta = respuesta.replaceAll("\\s+", "");
            String vresp[] = respuesta.split("_");
            if(vresp[0].toUpperCase().equals("OK")) {
                if(MainActivity.conn.getIpdb()==null || MainActivity.conn.getIpdb().equals("")){
                    MainActivity.conn.setIpdb(vresp[1]);
                    MainActivity.conn.setLogindb(vresp[2]);
                    MainActivity.conn.setPassdb(vresp[3]);
                    // The success message is shown here only when the connection data was empty
                    // and has just been filled.
                    mensajesDeAvance("Operación realizada, puede continuar");
                }
            }else{

                // Any answer whose first part is not OK is reported as a failed verification.
                mensajesDeAvance("Error verificando verificando recepción de usuarios");
            }
        } catch (Exception e) {
            mensajesDeAvance("No hay conexión con el servidor");
            e.printStackTrace();
        }
    }

    public void verificaRutas() throws  Exception{
        // Checks each route announced in vrutas against what was stored, then reports or deletes
        // it.
        mensajesDeAvance("Verificando rutas..\npor favor espere");
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        String imei="N/A";
        // The device id is sent only when READ_PHONE_STATE is granted; otherwise, or if the call
        // throws SecurityException, "N/A" is sent.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            try {
                imei = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
            }
        }
        String ip =pa.getVciplocal();
        if(!pa.islRedLocal()){//se asigna red wan
            ip =pa.getVcipwan();
        }
        if(pa.isEncriptar()){
            verificaRutasHttps(ip, imei);
        }else {
            verificaRutasHttp(ip, imei);
        }
    }

    void verificaRutasHttp(String ip,String imei){
        int contRutas = 0;
        int contTfaltantes = 0;
        // Kept in a one-slot array so the anonymous handler can increment it; SyncHttpClient calls
        // onFailure before client.get returns, so the count is complete when the loop ends.
        final int[] contFallos = {0};
        for(final Rutas ruta:vrutas){
            final String ruta2 = ruta.getVcparam();
            final String periodo= ruta.getPeriodo();
            final String tipo= ruta.getTipo();
            // Counts the asociados rows actually stored for this route, period and type.
            final String sql = "SELECT count(1) as regis FROM asociados WHERE vcparam='"+sqlTexto(ruta2)+"' AND npericons="+periodo+" AND vctipo='"+sqlTexto(tipo)+"'";
            String filtro="WHERE vcparam='"+sqlTexto(ruta2)+"' AND npericons="+periodo;
            Rutas nuevo = new Rutas();
            try {
                // If a count throws, nuevo keeps whatever values it already had, and the
                // comparison below decides on those.
                nuevo.setRegistros(dao.calculaSql(sql));
                nuevo.setCargos(dao.totalizaTablas("mov_conceptos_fact",filtro));
                nuevo.setTerceros(dao.totalizaTablas("mov_cargos_terceros",filtro));
                nuevo.setFinancia(dao.totalizaTablas("mov_financiacion",filtro));
                //parche para verificar si existen tarifas
                nuevo.setTarifasFaltantes( dao.totalizaTarifasFaltantes(filtro) );
            } catch (Exception e) {
                e.printStackTrace();
                mensajesDeAvance("Error ..." + e.getMessage());
            }
            mensajesDeAvance("Verificando ruta..\n[ " + ruta2 + " ] " + nuevo.getRegistros() + " vs " + ruta.getRegistros());
            // A route passes only when the stored count equals the header's expected count and no
            // tariffs are missing; the charge, third-party and financing counts are gathered but
            // not compared. For example, with 120 expected and 120 stored the status is reported,
            // but with 118 stored the route is deleted.
            if(nuevo.getRegistros() == ruta.getRegistros() && nuevo.getTarifasFaltantes()==0){
                RequestParams params = new RequestParams();
                params.put("periodo", ruta.getPeriodo());
                params.put("param", ruta.getVcparam());
                params.put("tipo", ruta.getTipo());
                // Status "E" is reported to the server for each route that passes, along with the
                // reader, device id and app version.
                params.put("status", "E");
                params.put("lector", codigo);
                params.put("ipDb", MainActivity.conn.ipdb);
                params.put("loginDb", MainActivity.conn.logindb);
                params.put("passDb", MainActivity.conn.passdb);
                params.put("imei", imei);
                params.put("version", getString(R.string.version));

                SyncHttpClient client = new SyncHttpClient();
                client.setTimeout(3*60*1000);//Tiempo de espera del usuario 3 min
                String ruta3 = "http://"+ip+":"+pa.getVcptohttp()+"/MicroLecturaWS/webresources/cargadatos/status";

                client.get(ruta3, params ,new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String respuesta) {
                        try {

                            String vresp[] = respuesta.split("_");

                            // A successful answer may also fill the database connection when none
                            // is stored yet; nothing is shown on success.
                            if(vresp[0].toUpperCase().equals("OK")) {
                                if(MainActivity.conn.getIpdb()==null || MainActivity.conn.getIpdb().equals("")){
                                    MainActivity.conn.ipdb = vresp[1];
                                    MainActivity.conn.logindb = vresp[2];
                                    MainActivity.conn.passdb = vresp[3];
                                }
                            }
                        } catch (Exception e) {
                            mensajesDeAvance("Error ..." + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String respuesta, Throwable throwable) {
                        // Every failed status call counts toward the incomplete result, whatever
                        // its status code.
                        contFallos[0]++;
                        if (statusCode == 404) {
                            mensajesDeAvance("No hay conexión con el servidor...");
                        } else if (statusCode == 500) {
                            mensajesDeAvance("No hay conexión con el servidor-2...");
                        } else {
                            mensajesDeAvance("No hay conexión con el servidor-3 ");
                        }
                    }

                });
            }else{
                //Eliminar las rutas con error
                contRutas++;
                // A route that fails is removed from every table it was loaded into, so no partial
                // route stays on the device.
                String sql2 = "WHERE vcparam='"+sqlTexto(ruta2)+"' AND npericons="+periodo+" AND vctipo='"+sqlTexto(tipo)+"' ";
                String filtro2 ="WHERE vcparam='"+sqlTexto(ruta2)+"' AND npericons="+periodo;
                try {
                    dao.borraTabla("nuevos", sql2);
                    dao.borraTabla("asociados", sql2);
                    dao.borraTabla("reintentos", sql2);
                    dao.borraTabla("predios_actualizados", sql2);
                    dao.borraTabla("lec_modificadas", sql2);
                    dao.borraTabla("mov_conceptos_fact", filtro2);
                    dao.borraTabla("mov_cargos_terceros", filtro2);
                    dao.borraTabla("mov_financiacion", filtro2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Marks that at least one deleted route failed because of missing tariffs.
                if(nuevo.getTarifasFaltantes()>0)
                    contTfaltantes++;
            }
        }
        String msg2="";
        String msg ="";
        // Any deleted route or failed status call makes the result incomplete; the tariff wording
        // is used when a deleted route was missing tariffs.
        if(contRutas!=0 || contFallos[0]!=0){
            if(contTfaltantes != 0) {
                msg = "Quedan rutas sin cargar, tarifas faltantes\n Revise e intente de nuevo...";
                msg2 = "¡Carga incompleta, tarifas faltantes!";
            }else{
                msg="Quedan rutas sin cargar\n Revise e intente de nuevo...";
                msg2="¡Carga incompleta!";
            }
        }else{
            msg= "Operación realizada\npuede continuar..";
            msg2="Carga ok !!";
        }
        mensajesDeAvance(msg);
        // The log line is prefixed with the DAO's timestamp format, as in "[<time>] - Carga ok
        // !!".
        msg2 = "[" + DAO.ts_sdf.format(new Date()) + "] - " + msg2 + "\n";
        try {
            LibLog.grabaMensajeenLog(msg2, MainActivity.rutaLogs,dao);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Same check as verificaRutasHttp but with a blocking HTTPS GET; a non-OK answer only shows a
     * message and does not count as a failure, while a thrown exception does.
     */
    void verificaRutasHttps(String ip,String imei)throws UnsupportedEncodingException{
        int contRutas = 0;
        int contFallos = 0;
        Boolean tarifasFaltantes=false;
        for(final Rutas ruta:vrutas){
            final String ruta2 = ruta.getVcparam();
            final String periodo= ruta.getPeriodo();
            final String tipo= ruta.getTipo();
            final String sql = "SELECT count(1) as regis FROM asociados WHERE vcparam='"+sqlTexto(ruta2)+"' AND npericons="+periodo+" AND vctipo='"+sqlTexto(tipo)+"'";
            String filtro="WHERE vcparam='"+sqlTexto(ruta2)+"' AND npericons="+periodo;
            Rutas nuevo = new Rutas();
            try {
                nuevo.setRegistros(dao.calculaSql(sql));
                nuevo.setCargos(dao.totalizaTablas("mov_conceptos_fact",filtro));
                nuevo.setTerceros(dao.totalizaTablas("mov_cargos_terceros",filtro));
                nuevo.setFinancia(dao.totalizaTablas("mov_financiacion",filtro));
                //parche para verificar si existen tarifas
                nuevo.setTarifasFaltantes( dao.totalizaTarifasFaltantes(filtro) );
            } catch (Exception e) {
                e.printStackTrace();
                mensajesDeAvance("Error ..." + e.getMessage());
            }
            mensajesDeAvance("Verificando ruta..\n[ " + ruta2 + " ] " + nuevo.getRegistros() + " vs " + ruta.getRegistros());
            // Same pass rule as the HTTP version: equal row count and no missing tariffs.
            if(nuevo.getRegistros() == ruta.getRegistros() && nuevo.getTarifasFaltantes()==0){
                List nameValuePairs = new ArrayList();
                nameValuePairs.add(new BasicNameValuePair("periodo", ruta.getPeriodo()));
                nameValuePairs.add(new BasicNameValuePair("param", ruta.getVcparam()));
                nameValuePairs.add(new BasicNameValuePair("tipo", ruta.getTipo()));
                nameValuePairs.add(new BasicNameValuePair("status", "E"));
                nameValuePairs.add(new BasicNameValuePair("lector", codigo));
                nameValuePairs.add(new BasicNameValuePair("ipDb", MainActivity.conn.getIpdb()));
                nameValuePairs.add(new BasicNameValuePair("loginDb", MainActivity.conn.getLogindb()));
                nameValuePairs.add(new BasicNameValuePair("passDb", MainActivity.conn.getPassdb()));
                nameValuePairs.add(new BasicNameValuePair("imei", imei));
                nameValuePairs.add(new BasicNameValuePair("version", getString(R.string.version)));

                String ruta3 = "https://" + ip + ":" + pa.getVcptohttps()
                        + "/MicroLecturaWS/webresources/cargadatos/status?" + Lib.getParams(nameValuePairs);
                try {
                    String respuesta = SimpleHttpClient.executeHttpGet(ruta3, false, "");
                    respuesta = respuesta.replaceAll("\\s+", "");
                    String vresp[] = respuesta.split("_");
                    if(vresp[0].toUpperCase().equals("OK")) {
                        if(MainActivity.conn.getIpdb()==null || MainActivity.conn.getIpdb().equals("")){
                            MainActivity.conn.setIpdb(vresp[1]);
                            MainActivity.conn.setLogindb(vresp[2]);
                            MainActivity.conn.setPassdb(vresp[3]);
                        }
                    }else{
                        // Shown per route; the summary can still report success because this case
                        // is not counted.
                        mensajesDeAvance("Error verificando ruta..[ "+ruta2+" ] ");
                    }
                } catch (Exception e) {
                    contFallos++;
                    mensajesDeAvance("No hay conexión con el servidor");
                    e.printStackTrace();
                }
            }else{
                //Eliminar las rutas con error
                contRutas++;
                String sql2 = "WHERE vcparam='"+sqlTexto(ruta2)+"' AND npericons="+periodo+" AND vctipo='"+sqlTexto(tipo)+"' ";
                String filtro2 ="WHERE vcparam='"+sqlTexto(ruta2)+"' AND npericons="+periodo;
                try {
                    dao.borraTabla("nuevos", sql2);
                    dao.borraTabla("asociados", sql2);
                    dao.borraTabla("reintentos", sql2);
                    dao.borraTabla("predios_actualizados", sql2);
                    dao.borraTabla("lec_modificadas", sql2);
                    dao.borraTabla("mov_conceptos_fact", filtro2);
                    dao.borraTabla("mov_cargos_terceros", filtro2);
                    dao.borraTabla("mov_financiacion", filtro2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(nuevo.getTarifasFaltantes()>0)
                    tarifasFaltantes=true;
            }
        }
        String msg2="";
        String msg ="";
        // tarifasFaltantes plays the role that contTfaltantes plays in the HTTP version.
        if(contRutas!=0 || contFallos!=0){
            if(tarifasFaltantes) {
                msg="Quedan rutas sin cargar, tarifas faltantes\n Revise e intente de nuevo...";
                msg2="¡Carga incompleta, tarifas faltantes!";
            }else{
                msg="Quedan rutas sin cargar\n Revise e intente de nuevo...";
                msg2="¡Carga incompleta!";
            }
        }else{
            msg= "Operación realizada\npuede continuar..";
            msg2="Carga ok !!";
        }
        mensajesDeAvance(msg);
        msg2 = "[" + DAO.ts_sdf.format(new Date()) + "] - " + msg2 + "\n";
        try {
            LibLog.grabaMensajeenLog(msg2, MainActivity.rutaLogs, dao);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Doubles each single quote for use inside an SQL literal, so a'b becomes a''b. A null value
     * becomes the text "null" through String.valueOf.
     */
    private static String sqlTexto(String valor) {
        return String.valueOf(valor).replace("'", "''");
    }

    public void mensajesDeAvance(final String msg){
        // Posting to the UI thread lets worker threads and HTTP callbacks call this directly;
        // messages are shown in the order they were posted.
        runOnUiThread(() -> tvAvance.setText(msg));
    }

    //******************************************************************************************
    //* Leer la informacion desde el archivo Texto
    //******************************************************************************************
    public void recibeATXT() throws Exception{
        // Only part of the counters is reset here, so counters left out keep earlier totals.
        cusuarios=0;canomalias=0;csubano=0;ccampanas=0;casociados=0;cadicionales=0;cciiu=0;cclase=0;ccadi=0;
        // Treated as a users load, so the catalog tables are wiped before the file is read.
        origen=4;
        // The file name includes the reader code, for example Generado_<codigo>.txt under dirApp.
        // verificaEnvio is not called, so no server check, table count or spinner refresh follows.
        interpretarArchivo("Generado_"+codigo+".txt");
    }

    //OJO ASYN HTTP CLIENT
    void cargaDatosHttp(String url){
        // The query carries the load kind, reader, database connection fields and nit; the server
        // answers with the data file.
        RequestParams params = new RequestParams();
        params.put("origen", origen);
        params.put("lector", codigo);
        params.put("ipDb", MainActivity.conn.getIpdb());
        params.put("loginDb", MainActivity.conn.getLogindb());
        params.put("passDb", MainActivity.conn.getPassdb());
        params.put("nit", MainActivity.nit);

        // Created on the looper thread from cargaDatos, so its callbacks are delivered to the loop
        // running there.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(3*60*1000);//Tiempo de espera 3 minutos
        // The handler saves the response body to a file and passes that file to onSuccess.
        client.get(url, params ,new FileAsyncHttpResponseHandler(this) {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // Ends the loop() started in cargaDatos; the check keeps the main looper from ever
                // being quit.
                Looper looper = Looper.myLooper();
                if (looper != null && looper != Looper.getMainLooper()) {
                    looper.quit();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File respArchivo) {
                try {
                    // The download is copied to recibido.txt, replacing any earlier copy, because
                    // interpretarArchivo reads it under that name.
                    String rutaArchivo = MainActivity.dirApp+ File.separator+"recibido.txt";
                    File archivo = new File(rutaArchivo);
                    if(archivo.exists()){
                        archivo.delete();
                    }
                    // Creates dirApp if it does not exist yet, so createNewFile does not fail.
                    Objects.requireNonNull(archivo.getParentFile()).mkdirs();
                    archivo.createNewFile();
                    Lib.copiarArchivo(respArchivo, archivo);
                    mensajesDeAvance("Archivo recibido..."+respArchivo.length());
                    // Parsing runs on a new thread, so the looper thread can finish through
                    // onFinish while the file is processed.
                    new Thread(() -> {
                            try {
                                interpretarArchivo("recibido.txt");
                                verificaEnvio();
                            } catch (Exception e) { e.printStackTrace(); }
                    }).start();
                } catch (Exception e) {
                    mensajesDeAvance("Error ..." + e.getMessage());
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File respArchivo) {

                // 404 and 500 get their own wording; any other status, including a failed
                // connection, gets the third message.
                if (statusCode == 404) {
                    mensajesDeAvance("No hay conexión con el servidor...");
                } else if (statusCode == 500) {
                    mensajesDeAvance("No hay conexión con el servidor-2...");
                } else {
                    mensajesDeAvance("No hay conexión con el servidor-3 ");
                }
            }
        });
    }

    /**
     * Blocking HTTPS download into recibido.txt; it returns false only when an exception is
     * thrown, after showing its message.
     */
    boolean cargaDatosHttps(String url){
        boolean res=true;
        try{
            List nameValuePairs = new ArrayList();
            nameValuePairs.add(new BasicNameValuePair("origen", origen+""));
            nameValuePairs.add(new BasicNameValuePair("lector", codigo));
            nameValuePairs.add(new BasicNameValuePair("ipDb", MainActivity.conn.getIpdb()));
            nameValuePairs.add(new BasicNameValuePair("loginDb", MainActivity.conn.getLogindb()));
            nameValuePairs.add(new BasicNameValuePair("passDb", MainActivity.conn.getPassdb()));
            nameValuePairs.add(new BasicNameValuePair("nit", MainActivity.nit));
            url=url+"?"+Lib.getParams(nameValuePairs);

            String pathLocal=MainActivity.dirApp+ File.separator+"recibido.txt";
            // Called with true and a local path, the client's returned string is used as the path
            // of the saved file; whitespace is stripped before the file is opened to show its
            // size.
            String rutaArchivo = SimpleHttpClient.executeHttpGet(url, true, pathLocal);
            rutaArchivo=rutaArchivo.replaceAll("\\s+", "");
            File archivo = new File(rutaArchivo);
            mensajesDeAvance("Archivo recibido..."+archivo.length());
        }catch(Exception e){
            res=false;
            mensajesDeAvance("Error ..." + e.getMessage());
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Code and name catalog, as are the six that follow; each has its own counter and error
     * message.
     */
    void recibeEstadoFinca(Vector vdato) {
        EstadoFinca estado = new EstadoFinca();
        try {
            mensajesDeAvance("Recepcion estados de la finca (" + (++cEstFinca) + ")");
            estado.setCodigo((String) vdato.elementAt(1));
            estado.setNombre((String) vdato.elementAt(2));
            dao.grabaEstadosFinca(estado);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo estados de la finca ..");
        }
    }

    /**
     * Fields 1 and 2: installation state code and name.
     */
    void recibeEstadInstalacion(Vector vdato) {
        EstadoInstalacion estado = new EstadoInstalacion();
        try {
            mensajesDeAvance("Recepcion estados de la inst. (" + (++cEstInstala) + ")");
            estado.setCodigo((String) vdato.elementAt(1));
            estado.setNombre((String) vdato.elementAt(2));
            dao.grabaEstadosInstalacion(estado);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo estados de la inst. ..");
        }
    }

    /**
     * Fields 1 and 2: stratum code and name.
     */
    void recibeEstrato(Vector vdato) {
        Estrato estado = new Estrato();
        try {
            mensajesDeAvance("Recepcion de estratos. (" + (++cestrato) + ")");
            estado.setCodigo((String) vdato.elementAt(1));
            estado.setNombre((String) vdato.elementAt(2));
            dao.grabaEstrato(estado);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo estratos. ..");
        }
    }

    /**
     * Fields 1 and 2: connection type code and name.
     */
    void recibeTipoAcometida(Vector vdato) {
        TipoAcometida estado = new TipoAcometida();
        try {
            mensajesDeAvance("Recepcion tipos de acometida. (" + (++cTipoAcome) + ")");
            estado.setCodigo((String) vdato.elementAt(1));
            estado.setNombre((String) vdato.elementAt(2));
            dao.grabaTipoAcometida(estado);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo tipos de acometida. ..");
        }
    }

    /**
     * Fields 1 and 2: supply type code and name.
     */
    void recibeTipoSuministro(Vector vdato) {
        TipoSuministro estado = new TipoSuministro();
        try {
            mensajesDeAvance("Recepcion tipos de suministro (" + (++cTipoSumi) + ")");
            estado.setCodigo((String) vdato.elementAt(1));
            estado.setNombre((String) vdato.elementAt(2));
            dao.grabaTipoSuministro(estado);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo tipos de suministro. ..");
        }
    }

    /**
     * Fields 1 and 2: service use code and name.
     */
    void recibeUsosServicio(Vector vdato) {
        UsoServicio us = new UsoServicio();
        try {
            mensajesDeAvance("Recepcion usos del servicio. (" + (++cUsoServi) + ")");
            us.setCodigo((String) vdato.elementAt(1));
            us.setNombre((String) vdato.elementAt(2));
            dao.grabaUsoServicio(us);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo usos del servicio ..");
        }
    }

    /**
     * Fields 1 and 2: tariff summary code and name.
     */
    void recibeTarifaResumen(Vector vdato) {
        Tarifa_Resumen estado = new Tarifa_Resumen();
        try {
            mensajesDeAvance("Recepcion tarifas resumen. (" + (++cTarifaResumen) + ")");
            estado.setCodigo((String) vdato.elementAt(1));
            estado.setNombre((String) vdato.elementAt(2));
            dao.grabaTarifaResumen(estado);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo resumen de tarifas ..");
        }
    }

    /**
     * Fields 1 and 2: itinerary type code and name.
     */
    void recibeTipoItinerario(Vector vdato) {
        TipoItinerario estado = new TipoItinerario();
        try {
            mensajesDeAvance("Recepcion tipos de itinerario. (" + (++cTipoItinerario) + ")");
            estado.setCodigo((String) vdato.elementAt(1));
            estado.setNombre((String) vdato.elementAt(2));
            dao.grabaTipoItinerario(estado);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo tipos de itinerario ..");
        }
    }

    /**
     * Fields 1 and 2: non-conformity code and name.
     */
    void recibeNoConformidades(Vector vdato) {
        NoConformidad nc = new NoConformidad();
        try {
            mensajesDeAvance("Recepcion no conformidades. (" + (++cNoConformidad) + ")");
            nc.setCodigo((String) vdato.elementAt(1));
            nc.setNombre((String) vdato.elementAt(2));
            dao.grabaNoConformidad(nc);
        } catch (Exception e) {
            mensajesDeAvance("Error recibiendo no conformidades ..");
        }
    }

    void recibeEncuestas(Vector vdato) {
        Encuesta ec = new Encuesta();
        try {
            mensajesDeAvance("Recepcion encuestas. (" + (++cEncuesta) + ")");
            // A "null" id falls back to the running counter, so the fourth survey row with no id
            // gets id 4.
            ec.setId_encuesta( vdato.elementAt(1).equals("null") ? cEncuesta : Integer.parseInt((String) vdato.elementAt(1)) );
            ec.setDescripcion( vdato.elementAt(2).equals("null") ? "Encuesta x" : (String)vdato.elementAt(2) );
            ec.setTipo_encuesta( vdato.elementAt(3).equals("null") ? 0 : Integer.parseInt((String) vdato.elementAt(3)) );
            ec.setTipo_pregunta( vdato.elementAt(4).equals("null") ? 0 : Integer.parseInt((String) vdato.elementAt(4)) );
            ec.setNum_pregunta( vdato.elementAt(5).equals("null") ? 0 : Integer.parseInt((String) vdato.elementAt(5)) );
            ec.setTipo_dato( vdato.elementAt(6).equals("null") ? 0 : Integer.parseInt( (String) vdato.elementAt(6) ) );
            // Length defaults to 1 and the text fields to placeholder text when "null".
            ec.setLongitud(  vdato.elementAt(7).equals("null") ? 1 : Integer.parseInt((String) vdato.elementAt(7)) );
            ec.setTipo_seleccion(vdato.elementAt(8).equals("null") ? 0 : Integer.parseInt((String) vdato.elementAt(8)) );
            ec.setMensaje(vdato.elementAt(9).equals("null") ? "Mensaje x" : (String)vdato.elementAt(9));
            ec.setOpciones( vdato.elementAt(10).equals("null") ? "" : (String)vdato.elementAt(10) );
            ec.setObligatoria(vdato.elementAt(11).equals("null") ? 0 : Integer.parseInt((String) vdato.elementAt(11)) );
            // Missing start or end dates become the current moment; others are parsed with the
            // yyyy-MM-dd pattern in ts_sdf2.
            ec.setFecha_ini( vdato.elementAt(12).equals("null") ? new Date() : ts_sdf2.parse((String)vdato.elementAt(12)) );
            ec.setFecha_fin( vdato.elementAt(13).equals("null") ? new Date() : ts_sdf2.parse((String)vdato.elementAt(13)) );
            dao.grabaEncuestas(ec);
        } catch(Exception e){
            e.printStackTrace();
            mensajesDeAvance("Error recibiendo encuestas ..");
        }
    }

    void recibePoliticasRol(Vector vdato) {
        Politica ec = new Politica();
        try {
            mensajesDeAvance("Recepción políticas de usuario (" + (++cPoliticas) + ")");
            // Fields 1 and 2 are the routine code and role code; fields 3 to 6 are flags that are
            // true only for exactly "1".
            ec.setVccodrutina((String) vdato.elementAt(1));
            ec.setNcodroll((String) vdato.elementAt(2));
            ec.setLopcion( vdato.elementAt(3).equals("1") );
            ec.setLgrabar( vdato.elementAt(4).equals("1") );
            ec.setLborrar( vdato.elementAt(5).equals("1") );
            ec.setLimprimir( vdato.elementAt(6).equals("1") );
            dao.grabaPoliticasUsuario(ec);
        } catch(Exception e){
            e.printStackTrace();
            mensajesDeAvance("Error recibiendo politicas de usuario.");
        }
    }

    /**
     * Metodo para recibir el mensaje de suspensión. El mensaje se almacena en un archivo de texto mensajes/mens_suspension.txt
     * @param vdato
     */
    void recibeMensajeSuspension(Vector vdato) {
        // The text file lives under rutaLogs/mensajes, which a users load deletes before parsing.
        File archivo;
        String rutaAbs=MainActivity.rutaLogs+"/mensajes";
        archivo = new File(rutaAbs+"/mens_suspension.txt");
        try {
            mensajesDeAvance("Recepcion mensaje de suspension...");
            // Joins the fields from index 1 with commas, so a message whose text contains commas
            // is rebuilt from its split parts.
            String mensaje = LibString.vectorToString(vdato, 1,",");
            LibFile.writeToFile(mensaje,rutaAbs,archivo);
        } catch (Exception e) {
            e.printStackTrace();
            mensajesDeAvance("Error recibe mensaje de suspension.");
        }
    }
    //*****************************************************************************************
    //* Totaliza los archivos de la aplicación
    //*****************************************************************************************
    public void totalizaArchivos() {

        // Counts each listed table through totalizaTablas after a load, masters first and then the
        // movement tables; the returned counts are not kept here.
        dao.totalizaTablas("m_usuarios", "");
        dao.totalizaTablas("usuarios", "");
        dao.totalizaTablas("ciiu", "");
        dao.totalizaTablas("clasesservicios", "");
        dao.totalizaTablas("anomalias", "");
        dao.totalizaTablas("subanomalias", "");
        dao.totalizaTablas("campanas", "");
        dao.totalizaTablas("m_cargaadicional", "");
        dao.totalizaTablas("m_cobs_anomalias", "");
        dao.totalizaTablas("m_parametros", "");
        dao.totalizaTablas("m_tipoconsumo", "");
        dao.totalizaTablas("parametros", "");
        dao.totalizaTablas("tesscc", "");
        dao.totalizaTablas("m_racodesi", "");
        dao.totalizaTablas("m_apublico", "");
        dao.totalizaTablas("m_conf_ap", "");
        dao.totalizaTablas("m_categorias", "");
        dao.totalizaTablas("m_subcategorias", "");
        dao.totalizaTablas("m_est_finca", "");
        dao.totalizaTablas("m_est_instalacion", "");
        dao.totalizaTablas("m_estrato", "");
        dao.totalizaTablas("m_tipo_acometida", "");
        dao.totalizaTablas("m_tipo_suministro", "");
        dao.totalizaTablas("m_uso_servicio", "");
        dao.totalizaTablas("m_tarifas_resumen", "");
        dao.totalizaTablas("tipo_itinerario", "");
        dao.totalizaTablas("m_noconformidad", "");
        dao.totalizaTablas("m_encuestas", "");
        dao.totalizaTablas("m_zonas", "");
        dao.totalizaTablas("poliroll", "");
        dao.totalizaTablas("m_opc_apublico", "");
        dao.totalizaTablas("m_departamentos", "");
        dao.totalizaTablas("m_municipios", "");
        // Separates the master table counts from the route and movement table counts in the
        // console output.
        System.out.println("-----------------------------");

        dao.totalizaTablas("asociados", "");
        dao.totalizaTablas("mov_conceptos_fact", "");
        dao.totalizaTablas("mov_financiacion", "");
        dao.totalizaTablas("mov_cargos_terceros", "");
        dao.totalizaTablas("mov_mod_asociados", "");
        dao.totalizaTablas("m_tarifas", "");

        dao.totalizaTablas("lec_modificadas", "");
        dao.totalizaTablas("mensajes", "");
        dao.totalizaTablas("mov_cargaadicional", "");
        dao.totalizaTablas("mov_casuistica", "");
        dao.totalizaTablas("nuevos", "");
        dao.totalizaTablas("predios_actualizados", "");
        dao.totalizaTablas("reintentos", "");
        dao.totalizaTablas("mov_barrido", "");
    }

    //****************************************************************************************
    //* Registro para usuarios TPL
    //****************************************************************************************
    public void onRegistrarTPL(View v){
        // Registration does not change origen or touch the load counters.
        tvOperacion.setText("Registro de TPL");
        mensajesDeAvance("...");

        // Hides the keyboard left open by the TPL field before the result is shown.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        try{
            // The ANDROID_ID is sent together with the device id so the server gets an identifier
            // even when the device id is "N/A".
            String idandroid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            String imei="";
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            // Without a telephony service or without READ_PHONE_STATE the device id is sent as
            // "N/A".
            if (telephonyManager != null && permissionCheck == PackageManager.PERMISSION_GRANTED) {
                try {
                    imei = telephonyManager.getDeviceId();
                } catch (SecurityException e) {
                    e.printStackTrace();
                    imei="N/A";
                }
            }else imei="N/A";

            String tpl = String.valueOf(etTpl.getText());
            // Position 0 holds the placeholder zone with code "-" added by llenadoSpinners, so
            // leaving it selected fails this check.
            Zona z = (Zona) spUnicom.getSelectedItem();
            // Both fields are checked together and each empty one is marked, so the user sees
            // every missing field at once.
            if(tpl.equals("") || z.getCodigo().equals("-")){
                mensajesDeAvance("Verifique los datos ingresados.");
                if(tpl.equals("")){
                    etTpl.requestFocus();
                    etTpl.setError("");
                }
                if(z.getCodigo().equals("-")){
                    View view = spUnicom.getSelectedView();
                    if (view instanceof TextView) {
                        spUnicom.requestFocus();
                        TextView tv=(TextView)view;
                        tv.setError("error");
                    }
                }
            }else{
                // Copied into a final local so the lambda can capture it.
                String finalImei = imei;
                // The request blocks, so it runs on a new thread; the answer comes back through
                // mensajesDeAvance.
                new Thread(() -> {
                    try {

                        // Same host rule as the loads: local address unless lRedLocal is off, then
                        // HTTPS or HTTP by encriptar.
                        String ip =pa.getVciplocal();
                        if(!pa.islRedLocal()){//se asigna red wan
                            ip =pa.getVcipwan();
                        }
                        if(pa.isEncriptar()){
                            registraTPLhttps(ip, finalImei,idandroid, tpl, z.getCodigo());
                        }else{
                            registraTPLhttp(ip, finalImei,idandroid, tpl, z.getCodigo());
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void registraTPLhttp(String ip,String imei,String idandroid,String tpl,String upr){
        // Sends the database connection, TPL number, nit, selected zone code and both device
        // identifiers.
        RequestParams params = new RequestParams();
        params.put("ipDb", MainActivity.conn.getIpdb());
        params.put("loginDb", MainActivity.conn.getLogindb());
        params.put("passDb", MainActivity.conn.getPassdb());
        params.put("tpl", tpl);
        params.put("nit", MainActivity.nit);
        params.put("unicom", upr);
        params.put("imei", imei);
        params.put("idandroid", idandroid);

        // Blocking client, so the callbacks below run on the caller's worker thread before get
        // returns.
        SyncHttpClient client = new SyncHttpClient();
        client.setTimeout(1000 * 60 * 3);
        String ruta3 = "http://"+ip+":"+pa.getVcptohttp()+"/MicroLecturaWS/webresources/registraTPL";
        client.get(ruta3, params ,new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String respuesta) {
                try {
                    // The server's answer is shown as it is, whether it reports success or a
                    // refusal.
                    mensajesDeAvance(respuesta);
                } catch (Exception e) {
                    mensajesDeAvance("Error ..." + e.getMessage());
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String respuesta, Throwable throwable) {
                Log.d(tag_registroTPL, "onFailure statusCode: " + statusCode);
                // The status code goes to the log and is turned into a readable message on screen.
                mensajesDeAvance(CodeError.traduceError(String.valueOf(statusCode)));
            }
        });
    }

    public void registraTPLhttps(String ip,String imei,String idandroid,String tpl,String upr)throws Exception{
        List nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("ipDb", MainActivity.conn.getIpdb()));
        nameValuePairs.add(new BasicNameValuePair("loginDb", MainActivity.conn.getLogindb()));
        nameValuePairs.add(new BasicNameValuePair("passDb", MainActivity.conn.getPassdb()));
        nameValuePairs.add(new BasicNameValuePair("tpl", tpl));
        nameValuePairs.add(new BasicNameValuePair("nit", MainActivity.nit));
        nameValuePairs.add(new BasicNameValuePair("unicom", upr));
        nameValuePairs.add(new BasicNameValuePair("imei", imei));
        nameValuePairs.add(new BasicNameValuePair("idandroid", idandroid));
        // The query string is built by Lib.getParams and appended to the registraTPL path on the
        // HTTPS port.
        String ruta = "https://" + ip + ":" + pa.getVcptohttps()
                + "/MicroLecturaWS/webresources/registraTPL?" + Lib.getParams(nameValuePairs);
        try {
            String respuesta = SimpleHttpClient.executeHttpGet(ruta, false, "");
            // Whitespace is stripped from the answer before it is shown, which also removes spaces
            // inside the message.
            respuesta = respuesta.replaceAll("\\s+", "");
            mensajesDeAvance(respuesta);
        } catch (Exception e) {
            mensajesDeAvance("No hay conexión con el servidor");
            e.printStackTrace();
        }
    }

    public void llenadoSpinners(){
        try {
            // Placeholder zone with code "-" and label "-Seleccione-"; onRegistrarTPL rejects this
            // code.
            Zona zon=new Zona("0","-","-Seleccione-","79346",false);
            ArrayList<Zona>lzon=new ArrayList<>();
            lzon.add(zon);
            // The placeholder stays first and the zones from buscarZonas(false) follow it.
            lzon.addAll(dao.buscarZonas(false));

            // ArrayAdapter shows each Zona through its toString.
            ArrayAdapter adapterUnicom = new ArrayAdapter<>(CargaActivity.this,
                    android.R.layout.simple_spinner_dropdown_item, lzon);
            adapterUnicom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spUnicom.setAdapter(adapterUnicom);
            // getPosition finds the placeholder, index 0, so each refresh resets the choice.
            spUnicom.setSelection(adapterUnicom.getPosition(zon));
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Every field maps the text "null" to a default: 0 for numbers and "Y" for the active flag.
     */
    void recibeParametrosAP(Vector vdato) {
        Conf_AP pa = new Conf_AP();
        try {
            mensajesDeAvance("Parametros AP (" + (++cParamAP) + ")");
            // Each value is parsed with valueOf and unboxed, so decimal text in an integer field
            // drops the row.
            pa.setConf_ap_id( vdato.elementAt(1).equals("null") ? 0 : Integer.valueOf( (String) vdato.elementAt(1) ).intValue() );
            pa.setGeograp_location_id( vdato.elementAt(2).equals("null") ? 0L : Long.valueOf( (String) vdato.elementAt(2)).longValue() );
            pa.setCategory_id( vdato.elementAt(3).equals("null") ? 0 : Integer.valueOf( (String) vdato.elementAt(3)).intValue() );
            pa.setSubcategory_id( vdato.elementAt(4).equals("null") ? 0 : Integer.valueOf( (String) vdato.elementAt(4)).intValue() );
            pa.setInitial_consumption( vdato.elementAt(5).equals("null") ? 0 : Double.valueOf( (String)vdato.elementAt(5)).doubleValue() );
            pa.setFinal_consumption( vdato.elementAt(6).equals("null") ? 0 : Double.valueOf( (String)vdato.elementAt(6)).doubleValue() );
            pa.setPercentage( vdato.elementAt(7).equals("null") ? 0 : Double.valueOf( (String)vdato.elementAt(7)).doubleValue() );
            pa.setMin_value( vdato.elementAt(8).equals("null") ? 0 : Double.valueOf( (String)vdato.elementAt(8)).doubleValue() );
            pa.setMax_value( vdato.elementAt(9).equals("null") ? 0 : Double.valueOf( (String)vdato.elementAt(9)).doubleValue() );
            pa.setActive( vdato.elementAt(10).equals("null") ? "Y" : (String)vdato.elementAt(10) );
            dao.grabaParametroAp(pa);
        }catch(Exception e){
            mensajesDeAvance("Error recibiendo Parametros Alumbrado Publico..");
        }
    }
    /**
     * Location id defaults to 0 and the option to empty text when "null".
     */
    void recibeRutinaAP(Vector vdato) {
        Rutina_AP pa = new Rutina_AP();
        try {
            mensajesDeAvance("Metodos AP (" + (++cRutinaAP) + ")");
            pa.setLocation_id( vdato.elementAt(1).equals("null") ? 0L : Long.valueOf( (String)vdato.elementAt(1) ).longValue()  );
            pa.setOpcion( vdato.elementAt(2).equals("null") ? "" : (String)vdato.elementAt(2) );
            dao.grabaRutinaAp(pa);
        }catch(Exception e){
            mensajesDeAvance("Error recibiendo Metodos Alumbrado Publico..");
        }
    }

    /**
     * Returns true without adding any items, so the options menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
