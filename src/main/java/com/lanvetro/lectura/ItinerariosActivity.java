/*
 * Shows the stored reading itineraries (routes) in a list and makes the tapped one the current
 * itinerary. The activity binds to the DAO service in onStart, and once the service connects it
 * fills the list from dao.getRutas(). A tap starts a worker thread that copies the route's period,
 * code and type into MainActivity's static fields and saves them in the stored Parametros. For
 * type "R" routes it also flags overdue readings when there are few enough of them, then closes
 * the activity. Nothing here can query the database before the service connection has set dao.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.LibLog;
import com.lanvetro.util.ItinerariosAdapter;

import java.util.ArrayList;

public class ItinerariosActivity extends Activity {

    /**
     * Set only in onServiceConnected and left null until then; the click handler and obtenerItems
     * both read it without a null check.
     */
    DAO dao;
    /**
     * Boolean, not boolean, so it is null until onStart runs; onStop checks for null before
     * unboxing it.
     */
    Boolean mBound;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_itinerarios);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        ListView lv = (ListView) findViewById(R.id.lstRutas);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View container, final int position, long id) {
                // Declared outside the try so the catch block can dismiss the dialog if starting
                // the work fails.
                ProgressDialog pd = null;
                try {
                    pd = new ProgressDialog(ItinerariosActivity.this);
                    pd.setTitle("Procesando..");
                    pd.setMessage("Espere un momento por favor!");
                    pd.setCancelable(false);
                    pd.show();

                    final ProgressDialog finalPd = pd;
                    // The DAO reads, writes and updates run on this thread, while the modal dialog
                    // blocks the screen until the thread dismisses it.
                    Thread hilo = new Thread() {
                        public void run() {
                            // Gives the worker thread a Looper, which Toast.makeText needs when it
                            // is called off the main thread.
                            Looper.prepare();
                            // The list is fetched again and indexed by the tapped position, so
                            // this only picks the right route if getRutas returns rows in the same
                            // order as when obtenerItems built the adapter.
                            ArrayList<Asociado> rutas = dao.getRutas();
                            MainActivity.periodo = rutas.get(position).getPericon();
                            MainActivity.ruta = rutas.get(position).getParam();
                            MainActivity.tipo = rutas.get(position).getTipo();

                            // Matches rows of the chosen period, route and type that are marked as
                            // pre-invoiced; ruta and tipo are quoted with sqlEscapeString and
                            // periodo is wrapped in quotes inline.
                            String filtro = "WHERE npericons='" + MainActivity.periodo + "' AND vcparam=" + DatabaseUtils.sqlEscapeString(MainActivity.ruta)
                                    + " AND vctipo=" + DatabaseUtils.sqlEscapeString(MainActivity.tipo) + "  AND lprefacturado=1 ";
                            Asociado asociado = dao.buscaAsociado(filtro);

                            Parametros parametros = dao.buscarParametros();
                            // Reset first so an earlier route's billing flag does not carry over;
                            // it becomes true only when buscaAsociado finds a pre-invoiced row.
                            parametros.setFacturacion(false);
                            if (asociado != null) parametros.setFacturacion(true);
                            parametros.setPeriodo(MainActivity.periodo);
                            parametros.setVcruta(MainActivity.ruta);
                            parametros.setTipo(MainActivity.tipo);
                            // Saving here makes the selection persist, and
                            // MainActivity.ValidaIngreso reads periodo, ruta and tipo back from
                            // these parameters on the next login.
                            dao.grabaParametros(parametros);

                            // REZAGOS
                            if (parametros.getTipo().equals("R") && parametros.getDias_rezagos() > 0) {
                                String filtroRutaNormal = " WHERE npericons='" + MainActivity.periodo + "' AND vcparam=" + DatabaseUtils.sqlEscapeString(MainActivity.ruta)
                                        + " AND vctipo=" + DatabaseUtils.sqlEscapeString(MainActivity.tipo) + " ";
                                // SQLite julianday gives the dates as day counts, so a row counts
                                // as overdue when dfec_generacion is more than getDias_rezagos()
                                // days after dfec_lectura. For example, with a threshold of 3, a
                                // 4-day gap qualifies and a 3-day gap does not.
                                String filtroRutaRezagos = " WHERE npericons='" + MainActivity.periodo + "' AND vcparam=" + DatabaseUtils.sqlEscapeString(MainActivity.ruta)
                                        + " AND vctipo=" + DatabaseUtils.sqlEscapeString(MainActivity.tipo) + " AND  ((julianday(dfec_generacion) - julianday(dfec_lectura)) > " + parametros.getDias_rezagos() + " ) ";

                                Log.d("rezagos", "Busca asociados itinerario");
                                ArrayList<Asociado> listadoAsociadosNormal = dao.buscarAsociados(filtroRutaNormal);
                                Log.d("rezagos", "Busca asociados rezagos");
                                ArrayList<Asociado> listadoAsociadosRezagos = dao.buscarAsociados(filtroRutaRezagos);

                                Log.d("rezagos", "Valida rezagos");
                                // Overdue rows are flagged only when they are within the allowed
                                // percentage of the whole itinerary. For example, with 50 rows and
                                // getPor_max_rezagos() of 10 the limit is 50*10/100 = 5, so 5
                                // overdue rows get flagged and 6 leave everything unchanged.
                                if (listadoAsociadosRezagos.size() <= (listadoAsociadosNormal.size() * parametros.getPor_max_rezagos() / 100)) {
                                    Log.d("rezagos", "actualiza rezagos");
                                    // Sets the overdue flag together with the photo, GPS and
                                    // certification flags, on exactly the rows the overdue filter
                                    // selected.
                                    dao.updateRezagos(" LREZAGO = 1, LTFOTO = 1, LDTGPS = 1, LDTCERTIFICACION = 1 ", filtroRutaRezagos);

                                    Log.d("rezagos", "Itinerario con rezagos Periodo[" + MainActivity.periodo + "] Ruta[" + MainActivity.ruta
                                            + "] Tipo[" + MainActivity.tipo + "]: " + listadoAsociadosRezagos.size() + " suministros rezagados.");
                                    LibLog.grabaMensajeenLog("Itinerario con rezagos Periodo[" + MainActivity.periodo + "] Ruta[" + MainActivity.ruta
                                            + "] Tipo[" + MainActivity.tipo + "]: " + listadoAsociadosRezagos.size() + " suministros rezagados.", MainActivity.rutaLogs, dao);
                                }
                            }

                            // Confirms the choice, closes the dialog and finishes the activity, so
                            // the user lands back on the screen that opened this list.
                            Toast.makeText(getApplicationContext(), "Ha pulsado la ruta " + MainActivity.ruta, Toast.LENGTH_SHORT).show();
                            finalPd.dismiss();
                            AbrirMenu();
                        }
                    };
                    hilo.start();

                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                    Toast.makeText(getApplicationContext(), "Error inicializando ruta!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    protected void onStart() {
        super.onStart();
        Intent intencion = new Intent(this, DAO.class);
        // BIND_AUTO_CREATE starts the DAO service if needed; the binding is asynchronous, and the
        // list is filled later from onServiceConnected.
        mBound = bindService(intencion, mConnection, Context.BIND_AUTO_CREATE);
    }

    protected void onStop() {
        super.onStop();
        if(mBound!=null && mBound) {
            unbindService(mConnection);
            mBound = false;
        }
    }


    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            DAO.LocalBinder binder = (DAO.LocalBinder) service;
            dao = binder.getService();
            mBound = true;
            // The list can only be loaded here, because dao is null until this callback runs.
            CargarDatos();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    public void CargarDatos() {
        ListView lista = (ListView) findViewById(R.id.lstRutas);
        ArrayList<Asociado> listaAsociados = obtenerItems();
        ItinerariosAdapter adapter = new ItinerariosAdapter(this, listaAsociados);
        lista.setAdapter(adapter);
    }

    /**
     * Builds new Asociado objects from each route, keeping only period, route, name, total and
     * type for the adapter. The result keeps getRutas' order, which the click handler relies on.
     */
    private ArrayList<Asociado> obtenerItems() {
        ArrayList<Asociado> listaAsociados = new ArrayList<Asociado>();
        ArrayList<Asociado> rutas = dao.getRutas();
        for (int i = 0; i < rutas.size(); i++) {
            Asociado asociado = new Asociado(rutas.get(i).getPericon(), rutas.get(i).getParam(), rutas.get(i).getNombre());
            asociado.setTotal(rutas.get(i).getTotal());
            asociado.setTipo(rutas.get(i).getTipo());
            listaAsociados.add(asociado);
        }
        return listaAsociados;
    }


    /**
     * Only finishes this activity; no menu is started from here.
     */
    final void AbrirMenu() {
        finish();

    }

    /**
     * Returns true without inflating anything, so the options menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


}
