/*
 * Compares record counts reported by a remote web service with counts in the local database for
 * the route and period stored in the parameters. Once the DAO service binds, iniciarValores loads
 * the parameters into the shared pa field, shows period, route and a tariff check, and then calls
 * crearTablaItinerarios. That method starts a worker thread with its own Looper, which runs
 * consultaDatos and posts the rows back to the UI thread. consultaDatos asks the server through
 * verificaFacturacion, which uses HTTP or HTTPS as pa says, and pairs the underscore-separated
 * reply with local DAO counts. onStop unbinds the service and quits the worker's Looper.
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
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.ConteoFacturacion;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.Lib;
import com.lanvetro.util.SimpleHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InfVerFacturacionActivity extends Activity {

    DAO dao;
    TableLayout table;
    Bundle bundle;
    /**
     * Starts as an empty Parametros and is replaced in iniciarValores. The worker thread later
     * reads it through consultaDatos and verificaFacturacion, so it must be loaded before
     * crearTablaItinerarios runs.
     */
    Parametros pa = new Parametros();
    TextView tvPeriodo, tvRuta, tvTarifas;
    ProgressBar pbAvance;
    /**
     * Stays null until onStart assigns the result of bindService, which is why onStop checks for
     * null first.
     */
    Boolean mBound;
    /**
     * Volatile because the worker thread writes it, while the UI thread reads and quits it in
     * onStop and crearTablaItinerarios.
     */
    private volatile Looper looperTrabajo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inf_ver_facturacion);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        table = findViewById(R.id.table);
        tvPeriodo = findViewById(R.id.tvPeriodo);
        tvRuta = findViewById(R.id.tvRuta);
        tvTarifas = findViewById(R.id.tvTarifas);
        pbAvance = findViewById(R.id.pbAvance);
        // Nothing in this class advances the bar; it is only hidden once the table has been
        // filled.
        pbAvance.setMax(100);
    }

    /**
     * iniciarValores runs only from here, because it needs dao. Binding again after onStop and
     * onStart reloads the parameters and rebuilds the table.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            bundle = getIntent().getExtras();
            DAO.LocalBinder mLocalBinder = (DAO.LocalBinder) binder;
            dao = mLocalBinder.getService();
            mBound = true;
            iniciarValores();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }

    };

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, DAO.class);
        // mBound takes the return value of bindService, so it is already true while the connection
        // is still pending. onStop then unbinds even if onServiceConnected was never called.
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mBound != null && mBound) {
            unbindService(mConnection);
            mBound = false;
        }
        // Quitting ends Looper.loop() on the worker thread so that thread can finish after the
        // screen stops.
        if (looperTrabajo != null) {
            looperTrabajo.quit();
            looperTrabajo = null;
        }
    }

    /**
     * Any exception from the DAO calls or view updates is caught here and shows a toast, and the
     * table is then not built. dao must already be set, so this is only called from
     * onServiceConnected.
     */
    public void iniciarValores(){
        try {
            pa = dao.buscarParametros();
            tvPeriodo.setText(String.valueOf(pa.getPeriodo()));
            tvRuta.setText(pa.getVcruta());

            //VALIDACION DE TARIFAS
            String qwhere = "WHERE vcparam='"+pa.getVcruta()+"' AND npericons="+ pa.getPeriodo();
            // The WHERE clause limits the count to the current route and period. For example,
            // route R01 with period 5 gives WHERE vcparam='R01' AND npericons=5.
            int tarifasFaltantes = dao.totalizaTarifasFaltantes(qwhere);
            String stTarifas = "Tarifas completas.";
            // A single missing tariff is enough to show the error text.
            if(tarifasFaltantes>0)
                stTarifas = "Error tarifas incompletas. Cargue nuevamente la ruta.";
            tvTarifas.setText(stTarifas);
            //FIN DE VALIDACION DE TARIFAS

            crearTablaItinerarios();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error cargando parámetros.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Quits any earlier worker Looper first, so a previous worker thread leaves its loop before a
     * new one starts.
     */
    void crearTablaItinerarios(){
        try {
            if (looperTrabajo != null) looperTrabajo.quit();
            new Thread(() -> {
                try {
                    // A Looper is prepared because Toast needs one on the calling thread, and
                    // consultaDatos and the HTTP handlers make toasts from this worker.
                    // Looper.loop() below then keeps the thread alive until it is quit.
                    Looper.prepare();
                    looperTrabajo = Looper.myLooper();
                    // Runs the network and database work here, off the UI thread, because
                    // SyncHttpClient and SimpleHttpClient block until the reply arrives.
                    final ArrayList<ConteoFacturacion> alDatos = consultaDatos(pa.getVcruta(), pa.getPeriodo(), pa.getTipo());
                    runOnUiThread(() -> {
                        try {
                            for (ConteoFacturacion cf : alDatos) {
                                // Each row is picked by its orden (1 to 4), so table child 0 is
                                // never written here. Every target row needs at least five
                                // TextView children; an exception stops the loop and leaves the
                                // remaining rows unwritten.
                                TableRow tableRow = (TableRow) table.getChildAt(cf.orden);
                                ((TextView)tableRow.getChildAt(0)).setText(cf.descripcion);
                                ((TextView)tableRow.getChildAt(1)).setText(String.valueOf(cf.totServer));
                                ((TextView)tableRow.getChildAt(2)).setText(String.valueOf(cf.recServer));
                                ((TextView)tableRow.getChildAt(3)).setText(String.valueOf(cf.totTerminal));
                                ((TextView)tableRow.getChildAt(4)).setText(String.valueOf(cf.envTerminal));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs outside the inner try, so the bar is hidden even when the list is
                        // empty or filling a row failed.
                        pbAvance.setVisibility(View.INVISIBLE);
                    });
                    Looper.loop();
                    Looper.myLooper().quit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error visualizando datos.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns at most four rows. The list is empty when the reply is null or does not start with
     * OK, and each of those cases shows a toast. The reply is split on underscores, and fields 1
     * to 7 are server counts. For example, OK_10_8_5_5_3_2_4 gives Productos 10/8, Conceptos 5/5,
     * Terceros 3/2 and Financiación 4. A reply with fewer fields throws inside the catch block.
     * With five fields, Productos and Conceptos are already in the list when arr[5] fails, and
     * both are returned.
     */
    private ArrayList<ConteoFacturacion> consultaDatos(String param, int periodo, String tipo){
        ArrayList<ConteoFacturacion> alDatos = new ArrayList<>();
        try {
            // The total counts asociados rows for route, period and type; the second query keeps
            // only rows with tsfeclec set.
            String qproducto = "SELECT count(1) as regis FROM asociados WHERE vcparam='"+param+"' AND npericons="+periodo+" AND vctipo='"+tipo+"'";
            String qproductoRecibidos = "SELECT count(1) as regis FROM asociados WHERE vcparam='"+param+"' AND npericons="+periodo+" AND vctipo='"+tipo+"' AND tsfeclec IS NOT NULL ";
            String qwhere = "WHERE vcparam='"+param+"' AND npericons="+periodo;
            String qwhereRecibidos = "WHERE vcparam='"+param+"' AND npericons="+periodo+" ";
            String stValidaInicial = verificaFacturacion(param, String.valueOf(periodo), tipo);
            if(stValidaInicial!=null){
                if(stValidaInicial.startsWith("OK")){
                    String[] arr = stValidaInicial.split("_");

                    //PRODUCTOS
                    ConteoFacturacion cf = new ConteoFacturacion();
                    cf.orden = 1;
                    cf.descripcion = "Productos";
                    cf.totServer = arr[1];
                    cf.recServer = arr[2];
                    // totTerminal holds the local total and envTerminal the local subset, matching
                    // the server's total and received columns.
                    cf.totTerminal = String.valueOf(dao.calculaSql(qproducto));
                    cf.envTerminal = String.valueOf(dao.calculaSql(qproductoRecibidos));
                    alDatos.add(cf);
                    //FIN DE PRODUCTOS

                    //CONCEPTOS
                    cf = new ConteoFacturacion();
                    cf.orden = 2;
                    cf.descripcion = "Conceptos";
                    cf.totServer = arr[3];
                    cf.recServer = arr[4];
                    cf.totTerminal = String.valueOf(dao.totalizaTablas("mov_conceptos_fact", qwhere));
                    // Only concept rows with lleidoconcep = 1 count as sent from the terminal; for
                    // third-party charges the flag is lleido.
                    cf.envTerminal = String.valueOf(dao.totalizaTablas("mov_conceptos_fact", qwhereRecibidos+" AND lleidoconcep = 1 "));
                    alDatos.add(cf);
                    //FIN DE CONCEPTOS

                    //TERCEROS
                    cf = new ConteoFacturacion();
                    cf.orden = 3;
                    cf.descripcion = "Terceros";
                    cf.totServer = arr[5];
                    cf.recServer = arr[6];
                    cf.totTerminal = String.valueOf(dao.totalizaTablas("mov_cargos_terceros", qwhere));
                    cf.envTerminal = String.valueOf(dao.totalizaTablas("mov_cargos_terceros", qwhereRecibidos+" AND lleido = 1 "));
                    alDatos.add(cf);
                    //FIN DE TERCEROS

                    //FINANCIACION
                    cf = new ConteoFacturacion();
                    cf.orden = 4;
                    cf.descripcion = "Financiación";
                    cf.totServer = arr[7];
                    // Financiación has no received figure on either side, so a dash fills both of
                    // those columns.
                    cf.recServer = "-";
                    cf.totTerminal = String.valueOf(dao.totalizaTablas("mov_financiacion", qwhere));
                    cf.envTerminal = "-";
                    alDatos.add(cf);
                    //FIN DE FINANCIACION
                } else {
                    // This toast is built on the worker thread, which works only because that
                    // thread prepared a Looper.
                    Toast.makeText(getApplicationContext(), "Error consultando datos.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "No se pudo establecer conexión con el servidor.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "No se pudo establecer conexión con el servidor.", Toast.LENGTH_SHORT).show();
        }
        return alDatos;
    }

    //VERIFICA RECEPCION DE LA INFORMACION DE FACTURACION
    public String verificaFacturacion(final String param, final String periodo, final String tipo) throws Exception {
        String vciplocal = pa.getVciplocal();
        if (!pa.islRedLocal()) { vciplocal = pa.getVcipwan(); }
        if (pa.isEncriptar()) {
            return verificaFacturacionHttps(vciplocal, param, periodo, tipo);
        } else {
            return verificaFacturacionHttp(vciplocal, param, periodo, tipo);
        }
    }

    /**
     * SyncHttpClient runs the request on the calling thread and calls the handler before get
     * returns, so respuesta[0] is set by the time it is read. A one-element array is used because
     * the anonymous handler cannot assign a local variable. Only onSuccess sets it, so any failure
     * returns null, which consultaDatos reports as no connection.
     */
    String verificaFacturacionHttp(String vciplocal, final String param, final String periodo, final String tipo){
        final String[] respuesta = new String[1];
        try {
            RequestParams rp=new RequestParams();
            rp.put("periodo", periodo);
            rp.put("param", param);
            rp.put("tipo", tipo);
            rp.put("lector", MainActivity.codigo);
            rp.put("ipDb", MainActivity.conn.ipdb);
            rp.put("loginDb", MainActivity.conn.logindb);
            rp.put("passDb", MainActivity.conn.passdb);
            SyncHttpClient client =new SyncHttpClient();
            // The timeout is in milliseconds: 180000 ms is three minutes, and the worker thread is
            // blocked for that long.
            client.setTimeout(180000);
            client.get("http://" + vciplocal + ":" + pa.getVcptohttp() + "/MicroLecturaWS/webresources/verificafacturacion", rp,new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String response) {
                    try {
                        Log.d("respuesta", response);
                        respuesta[0] = response;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(int i, Header[] headers, String response, Throwable throwable){
                    // 404 and 500 each get their own message; every other failure status shares
                    // the third one.
                    if (i == 404) {
                        Toast.makeText(getApplicationContext(), "No hay conexión con el servidor...", Toast.LENGTH_SHORT).show();
                    }else if (i==500){
                        Toast.makeText(getApplicationContext(), "No hay conexión con el servidor-2...", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(getApplicationContext(), "No hay conexión con el servidor-3 ", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return respuesta[0];
    }

    /**
     * Lib.getParams turns the seven pairs into the query string, and SimpleHttpClient performs the
     * GET. Any exception is rethrown to consultaDatos, which catches it and shows its toast.
     */
    String verificaFacturacionHttps(String vciplocal, String param, String periodo, String tipo) throws Exception {
        new Lib();
        try {
            List<NameValuePair> parametros = new ArrayList<>();
            parametros.add(new BasicNameValuePair("periodo", periodo));
            parametros.add(new BasicNameValuePair("param", param));
            parametros.add(new BasicNameValuePair("tipo", tipo));
            parametros.add(new BasicNameValuePair("lector", MainActivity.codigo));
            parametros.add(new BasicNameValuePair("ipDb", MainActivity.conn.getIpdb()));
            parametros.add(new BasicNameValuePair("loginDb", MainActivity.conn.getLogindb()));
            parametros.add(new BasicNameValuePair("passDb", MainActivity.conn.getPassdb()));
            String vcpto = "https://" + vciplocal + ":" + pa.getVcptohttps() + "/MicroLecturaWS/webresources/verificafacturacion";
            String param2 = Lib.getParams(parametros);
            // All whitespace is removed, so a reply such as OK_10_8 with a trailing newline
            // becomes OK_10_8 before it is split. The HTTP path does not do this.
            String respuesta = SimpleHttpClient.executeHttpGet(vcpto + "?" + param2,false,"").replaceAll("\\s+","");
            Log.d("respuesta", respuesta);
            return respuesta;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }
    //FIN DE VERIFICA RECEPCION

    public void onSalir(){ finish(); }
}
