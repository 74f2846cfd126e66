/*
 * Shows one meter-reading audit record at a time, lets the user edit its reading, anomaly and
 * survey answers, and saves it through a bound DAO service. On the first resume the activity binds
 * the DAO service; once it connects, init loads the parameters, fills the list spinners, fetches a
 * record and muestraLectura copies it into the widgets. The navigation buttons set the search
 * origin regIni and call busqueda, which asks the DAO for a neighbouring record. onGuardar copies
 * the widgets back into the current record, validates it with evaluaLectura, saves it with
 * grabaDatos and can then move on. A GPS tracker keeps the latest coordinates in fields that are
 * stored with each saved record.
 */
package com.lanvetro.lectura;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lanvetro.complementos.CameraActivity;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Anomalia;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.NoConformidad;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.dao.entity.SubAnomalia;
import com.lanvetro.dao.entity.Tarifa_Resumen;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibLog;
import com.lanvetro.util.GpsTracker;
import com.lanvetro.util.InputFilterMinMax;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The current record lives in asociado and is replaced by busqueda and init. Every handler reads
 * or writes that same object, so saving, photos and the new-record screen all act on whatever
 * record is on screen.
 */
public class AudiLecturaActivity extends FragmentActivity {

    private TextView txtDireccion, lIndices;
    private TextView txtLectAnterior;
    private TextView txtLectura;

    private TextView txtObservaciones;
    private Spinner spOPublico, spDotacionLec, spEstPredio, spPuedeLeer, spMultifamiliar, spTarifa;
    private Spinner spEstSuministro;
    private boolean vis_sugerencia;
    final String tag = "AudiLecturaActivity";

    /**
     * spComentario lists the sub-anomalies of the anomaly selected in spAnomalia, and its adapter
     * is rebuilt each time the anomaly changes.
     */
    private Spinner spAnomalia, spComentario, spConforme, spNoConforme;

    /**
     * These lists hold the rows behind the spinner adapters, in the same order, so a spinner
     * position is used directly as an index into its list.
     */
    ArrayList<Anomalia> anomalias;
    ArrayList<SubAnomalia> subAnomalias;
    ArrayList<Tarifa_Resumen> tarifasResumen;

    ArrayList<NoConformidad> noConformidades;

    /**
     * Stays null until init finds a record; most handlers dereference it without a null check.
     */
    Asociado asociado;

    public static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    String condicion = "";
    Context context;
    GpsTracker gpsTracker;

    /**
     * Filled by datosPaginacion: total counts the records to be read, vis the read ones and leidos
     * the read ones that are not direct-connected ("CONDIR").
     */
    int total = 0, vis = 0, leidos = 0;
    /**
     * Last fix stored by centerToGeoposition; both stay 0.0 until the first fix arrives and are
     * copied into the record by asignaNuevosDatos.
     */
    double latitud, longitud;
    int contador = 1;
    /**
     * True only between onServiceConnected and unbinding or disconnection; onResume uses it to
     * choose between reloading the record and binding the service.
     */
    Boolean mBound = false;

    /**
     * Route, user, period and itinerary type from the stored parameters; init sets them, and they
     * scope every record search and count.
     */
    String ruta = "", codigo = "";
    int periodo = 0;
    String tipo = "";
    final Lib lib = new Lib();

    Parametros parametros;
    DAO dao;
    /**
     * Register number that dao.buscaRegistro searches from; direction 1 searches forward and
     * direction 2 backward, as busqueda's first/last cases show.
     */
    int regIni = 0;
    ArrayList<String> traza = null;
    ArrayList<String> comorf = null;
    Anomalia anomalia;
    /**
     * Set by evaluaLectura when validation passes and consumed by onGuardar, which resets it
     * before moving to the next record.
     */
    boolean avanza = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_audi_lectura);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

            lIndices = (TextView) findViewById(R.id.lIndices);
            TextView lNoConforme = findViewById(R.id.lNoConforme);

            txtDireccion = (TextView) findViewById(R.id.tvDireccion);
            txtLectAnterior = (TextView) findViewById(R.id.txtLectAnterior);
            txtLectura = (EditText) findViewById(R.id.txtLectura);
            txtObservaciones = (EditText) findViewById(R.id.txtObservaciones);
            spOPublico = (Spinner) findViewById(R.id.spOPublico);
            spDotacionLec = (Spinner) findViewById(R.id.spDotacionLec);
            spEstPredio = findViewById(R.id.spEstPredio);
            spEstSuministro = findViewById(R.id.spEstSuministro);
            spPuedeLeer = findViewById(R.id.spPuedeLeer);
            spTarifa = findViewById(R.id.spTarifa);
            spMultifamiliar = findViewById(R.id.spMultifamiliar);
            spAnomalia = findViewById(R.id.spAnomalia);
            spComentario = findViewById(R.id.spComentario);
            spConforme = findViewById(R.id.spConforme);
            spNoConforme = findViewById(R.id.spNoConforme);

            spAnomalia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long item) {
                    try {
                        // The position indexes anomalias because the spAnomalia adapter was built
                        // from that list in the same order.
                        anomalia = anomalias.get(position);
                        populaSubAnomalia(anomalia.getCodigo());
                        // When the user comes back to the record's stored anomaly, its stored
                        // sub-anomaly is restored. For example, with coan "005" and codsubano "2",
                        // selecting 005 again selects sub-anomaly 2, while any other anomaly
                        // leaves the rebuilt spinner on its first entry.
                        if (position == lib.getIndexAnomalia(Integer.parseInt(asociado.coan), anomalias))
                            spComentario.setSelection(lib.getIndexSubAnomalia(Integer.parseInt(asociado.codsubano), subAnomalias));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            spConforme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long item) {
                    try {
                        // Keeps the non-conformity spinner enabled only when the answer is "NO".
                        seleccionConforme();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            spAnomalia.setTag("sp_anom");
            spComentario.setTag("sp_comen");
            spConforme.setTag("sp_conf");

            context = getApplicationContext();
            // Overrides the location callback so each new fix is stored in latitud/longitud.
            gpsTracker = new GpsTracker(AudiLecturaActivity.this) {
                @Override
                public void onLocationChanged(Location location) {
                    try {
                        centerToGeoposition(gpsTracker);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        try {
            System.out.println("Start................ ");
            super.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            if (mBound != null && mBound) {
                // Reloads the record on screen: init searches forward from regIni.
                if (asociado != null)
                    regIni = Integer.parseInt(asociado.reg) - 1;
                init();
            }
            else {
                Intent in = new Intent(this, DAO.class);
                bindService(in, mConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try {
            System.out.println("Stop................. " + new Date());
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            System.out.println("Pause................ " + new Date());
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            System.out.println("Destroy............. " + new Date());
            super.onDestroy();
            if (mBound != null && mBound) {
                unbindService(mConnection);
                mBound = false;
            }
            gpsTracker.stopUsingGPS();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // Toasts about the hardware keyboard state; the orientation itself is locked in
            // onCreate.
            if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
                Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
            }
            else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
                Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs dao to be set. The parameters come first because the spinners, the title and the
     * record search all depend on them, and the spinners must be filled before muestraLectura
     * looks up indexes in their lists.
     */
    public void init() {
        try {

            parametros = dao.buscarParametros();
            codigo = parametros.getUsuario();
            ruta = parametros.getVcruta();
            tipo = parametros.getTipo();
            periodo = parametros.getPeriodo();
            llenadoDeSpinners();
            //Titulo de tipo de ruta itinerario
            buscaTitulo(tipo);
            // Searches forward from regIni. If nothing is found, the itinerary has not been loaded
            // and the activity closes.
            asociado = dao.buscaRegistro(1, regIni, ruta, periodo, tipo);
            System.out.println(regIni);
            if (asociado != null)
                muestraLectura(asociado);
            else {
                Toast.makeText(getApplicationContext(), "Por favor inicialice itinerario !!", Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error mostrando datos!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Resets the once-per-record suggestion flag, refreshes the counters and then copies every
     * field of the record into the widgets. The address is blue for unread records and green for
     * records already read.
     */
    public void muestraLectura(Asociado asociado) {
        try {
            vis_sugerencia = false;
            datosPaginacion();
            String dir = lib.getEncabezado(asociado, parametros, dao);
            txtDireccion.setText(dir);
            txtDireccion.setTextColor(Color.rgb(0, 79, 115));
            if (asociado.leido) {
                txtDireccion.setTextColor(Color.rgb(30, 158, 30));
            }

            lIndices.setText("(Reg/Total/Leidos) (" + asociado.reg + "/" + total + "/" + leidos + ")");
            //alerta de suspendido
            if (asociado.suspendido) {
                new AlertDialog.Builder(this)
                        .setTitle("Suministro suspendido")
                        .setMessage("Por favor verifique si el suministro realmente se encuentra suspendido.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            }

            //opciones de lectura con o sin decimales.
            if (parametros.isLeccondec()) {
                // Decimal readings are capped by the meter's digit count: with numrue 5 the
                // maximum is 10^5 - 0.1 = 99999.9.
                txtLectura.setInputType(8194);
                InputFilter[] filters;
                filters = new InputFilter[1];
                filters[0] = new InputFilterMinMax(0.0, Math.pow(10, asociado.numrue) - 0.1d, asociado.numrue, 2);
                txtLectura.setFilters(filters);
            } else {
                txtLectura.setInputType(InputType.TYPE_CLASS_NUMBER);
                InputFilter[] FilterArray = new InputFilter[1];
                // Whole-number readings are limited by length only: numrue 5 allows up to five
                // digits, that is up to 99999.
                FilterArray[0] = new InputFilter.LengthFilter(asociado.numrue);
                txtLectura.setFilters(FilterArray);
            }

            int selSpDotLect = 0, selSpEstPred = 0, selSpEstSum = 0;

            // Each loop finds the adapter entry whose text equals the stored value. The last match
            // wins, and no match leaves position 0.
            SpinnerAdapter spdotlec = spDotacionLec.getAdapter();
            for (int k = 0; k < spdotlec.getCount(); k++) {
                if (spdotlec.getItem(k).toString().equals(asociado.dotLector)) {
                    selSpDotLect = k;
                }
            }

            SpinnerAdapter spestpred = spEstPredio.getAdapter();
            for (int k = 0; k < spestpred.getCount(); k++) {
                if (spestpred.getItem(k).toString().equals(asociado.estPredio)) {
                    selSpEstPred = k;
                }
            }

            SpinnerAdapter spestsum = spEstSuministro.getAdapter();
            for (int k = 0; k < spestsum.getCount(); k++) {
                if (spestsum.getItem(k).toString().equals(asociado.estSuministro)) {
                    selSpEstSum = k;
                }
            }

            // A null felec means no reading was recorded, so the field stays empty. Otherwise the
            // stored value is shown, with 0.0 shown as "0" and other values as printed by
            // String.valueOf, e.g. 1234.0 stays "1234.0".
            if (asociado.felec != null) {
                txtLectura.setText(String.valueOf(asociado.lec).equals("0.0") ? "0" : String.valueOf(asociado.lec));
            } else {
                txtLectura.setText("");
            }

            spTarifa.setSelection(lib.getIndexTarifaResumen(asociado.tarifa_res, tarifasResumen));
            spAnomalia.setSelection(lib.getIndexAnomalia(Integer.parseInt(asociado.coan), anomalias));
            // The sub-anomaly list is rebuilt here directly so subAnomalias matches the selected
            // anomaly before the stored sub-anomaly index is looked up.
            populaSubAnomalia(anomalias.get(spAnomalia.getSelectedItemPosition()).getCodigo());
            spComentario.setSelection(lib.getIndexSubAnomalia(Integer.parseInt(asociado.codsubano), subAnomalias));
            spNoConforme.setSelection(lib.getIndexNoConformidades(asociado.noConformidad, noConformidades));


            txtLectAnterior.setText("" + asociado.leant);

            txtObservaciones.setText(asociado.observa);
            // For the yes/no spinners, position 0 stands for true. asignaNuevosDatos reads each
            // answer back by comparing the item text with "si".
            spOPublico.setSelection(asociado.oPublico ? 0 : 1);
            spDotacionLec.setSelection(selSpDotLect);
            spEstPredio.setSelection(selSpEstPred);
            spEstSuministro.setSelection(selSpEstSum);

            spPuedeLeer.setSelection(asociado.puedeLeer ? 0 : 1);

            spMultifamiliar.setSelection(asociado.multifamiliar ? 0 : 1);
            spConforme.setSelection(asociado.conforme ? 0 : 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts all records of the current route, period and type; returns 0 if the query fails.
     */
    public int obtieneTotal() {
        int ans = 0;
        String sql;
        try {
            sql = "WHERE vcparam=" + literal(parametros.getVcruta()) + " AND npericons=" + parametros.getPeriodo() + " AND vctipo=" + literal(parametros.getTipo()) + " ";
            ans = dao.totalizaTablas("asociados", sql);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ans;
    }

    /**
     * Same scope as obtieneTotal but only rows with nleido=1; returns 0 on failure.
     */
    public int obtieneLeidos() {
        int ans = 0;
        String sql;
        try {
            sql = "WHERE vcparam=" + literal(parametros.getVcruta()) + " AND npericons=" + parametros.getPeriodo() + " AND vctipo=" + literal(parametros.getTipo()) + "  AND nleido=1 ";
            ans = dao.totalizaTablas("asociados", sql);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return ans;
    }

    /**
     * Writes the form into the current record, clears its anomaly codes first and marks it read
     * before any validation. Any failure is rethrown, so onGuardar's catch skips both validation
     * and saving.
     */
    public void asignaNuevosDatos() {
        String defecto = "0";
        try {

            asociado.lec = 0;

            asociado.coan = "000";
            asociado.coan2 = "000";
            asociado.coan3 = "000";
            asociado.codsubano = "0";
            asociado.codsubano2 = "0";
            asociado.reint = 0;
            asociado.coduser = parametros.getUsuario();
            asociado.leido = true;
            asociado.latitud = latitud;
            asociado.longitud = longitud;

            asociado.oPublico = spOPublico.getSelectedItem().toString().trim().equalsIgnoreCase("si");
            asociado.dotLector = spDotacionLec.getSelectedItem().toString();
            asociado.estPredio = spEstPredio.getSelectedItem().toString();
            asociado.estSuministro = spEstSuministro.getSelectedItem().toString();
            asociado.puedeLeer = spPuedeLeer.getSelectedItem().toString().trim().equalsIgnoreCase("si");
            // For an ArrayAdapter the selected item id equals its position, so it indexes the list
            // behind the spinner.
            asociado.tarifa_res = Integer.parseInt(tarifasResumen.get((int) spTarifa.getSelectedItemId()).getCodigo());
            asociado.leant = Double.parseDouble(txtLectAnterior.getText().toString());
            asociado.multifamiliar = spMultifamiliar.getSelectedItem().toString().trim().equalsIgnoreCase("si");
            // An empty reading field is stored as 0.
            asociado.lec = Double.parseDouble(!txtLectura.getText().toString().equals("") ? txtLectura.getText().toString() : defecto);
            asociado.coan = anomalias.get((int) spAnomalia.getSelectedItemId()).getCodigo();
            // subAnomalias is rebuilt whenever the anomaly changes, together with the spComentario
            // adapter, so the index still lines up with the current list. An anomaly without
            // sub-anomalies keeps codsubano "0".
            if (subAnomalias.size() > 0)
                asociado.codsubano = subAnomalias.get((int) spComentario.getSelectedItemId()).getCodigo();
            asociado.conforme = spConforme.getSelectedItem().toString().trim().equalsIgnoreCase("si");
            // A non-conformity code is kept only when the answer is not conforming; otherwise it
            // is set to 0.
            if (!asociado.conforme) {
                asociado.noConformidad = Integer.parseInt(noConformidades.get((int) spNoConforme.getSelectedItemId()).getCodigo());
            } else {
                asociado.noConformidad = 0;
            }

            System.out.println("conforme: "+asociado.conforme);
            System.out.println("no conforme: "+asociado.noConformidad);

            asociado.observa = txtObservaciones.getText().toString();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs three counts over the same route, period and type, comparing trimmed columns and only
     * rows with lrlectura=1. For example, with 50 such rows, 20 read and 3 of those marked CONDIR,
     * the counts are total 50, vis 20 and leidos 17.
     */
    public void datosPaginacion() {
        try {

            String where = " WHERE TRIM(vcparam)=" + literal(ruta) + " AND npericons=" + periodo + " AND TRIM(vctipo)=" + literal(tipo) + " ";
            String sql = "SELECT COUNT(1) regis FROM asociados " + where + " AND lrlectura=1";
            total = dao.calculaSql(sql);

            sql = "SELECT COUNT(1) regis FROM asociados " + where + " AND lrlectura=1 AND nleido=1";
            vis = dao.calculaSql(sql);

            sql = "SELECT COUNT(1) regis FROM asociados " + where + " AND lrlectura=1 AND nleido=1 AND vcnumapa!='CONDIR'";
            leidos = dao.calculaSql(sql);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the file transfer screen with fixed origen "0" and procedencia "1" extras.
     */
    public void onEnvPend(View v) {
        Parametros param;
        try {
            param = new Parametros();

            Intent in = new Intent();

            in.putExtra("origen", "0");
            in.putExtra("procedencia", "1");

            in.setClass(this, DescargaAchivosActivity.class);
            startActivity(in);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * busqueda replaces regIni with 0 and searches forward, which lands on the first record.
     */
    public void onLectPrimero(View v) {

        try {

            regIni = Integer.parseInt(asociado.reg);
            busqueda(2, true, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches backward from the current register number.
     */
    public void onLectAnterior(View v) {
        try {
            regIni = Integer.parseInt(asociado.reg);
            busqueda(2, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches forward from the current register number; onGuardar also calls this with a null
     * view.
     */
    public void onLectSiguiente(View v) {
        try {
            regIni = Integer.parseInt(asociado.reg);
            busqueda(1, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * busqueda replaces regIni with 9999 and searches backward, which lands on the last record.
     */
    public void onLectUltimo(View v) {
        try {
            regIni = Integer.parseInt(asociado.reg);
            busqueda(1, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The direction is 1 for forward and 2 for backward, and the flags override both origin and
     * direction; if both flags are set, the "last" case wins. For example, on reg "12",
     * onLectAnterior calls dao.buscaRegistro(2, 12, ...).
     */
    public void busqueda(int AnterSgte, boolean definePrimero, boolean defineUtlimo) {
        try {
            int totalRegitro = obtieneTotal();
            regIni = Integer.parseInt(asociado.reg);

            if (definePrimero) {
                regIni = 0;
                AnterSgte = 1;
            }

            if (defineUtlimo) {
                regIni = 9999;
                AnterSgte = 2;
            }

            Asociado R, N;
            R = asociado;
            N = dao.buscaRegistro(AnterSgte, regIni, ruta, periodo, tipo);

            // Keeps the current record when no neighbour is found
            asociado = N != null ? N : R;

            muestraLectura(asociado);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each spinner adapter is built from its list in list order, which keeps positions and list
     * indexes aligned. Only anomalies flagged LES_ANOMA_LECTURA=1 are offered. If one DAO call
     * throws, the spinners after it are left unfilled.
     */
    public void llenadoDeSpinners() {
        try {
            tarifasResumen = dao.buscarTarifaResumen();
            ArrayList<String> nombresTarifaResumen = new ArrayList<>();
            for (Tarifa_Resumen b : tarifasResumen) {
                nombresTarifaResumen.add(b.getNombre());
            }
            ArrayAdapter<String> adapterTarifaResumen = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, nombresTarifaResumen);
            adapterTarifaResumen.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTarifa.setAdapter(adapterTarifaResumen);

            noConformidades = dao.buscarNoConformidades();
            ArrayList<String> nombreNoConformidad = new ArrayList<>();
            for (NoConformidad c : noConformidades) {
                nombreNoConformidad.add(c.getNombre());
            }
            ArrayAdapter<String> adapterNoConformidad = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, nombreNoConformidad);
            adapterNoConformidad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spNoConforme.setAdapter(adapterNoConformidad);

            anomalias = dao.buscarAnomalias(" WHERE LES_ANOMA_LECTURA=1");
            ArrayList<String> nombresAnomalias = new ArrayList<>();
            for (Anomalia a : anomalias) {
                nombresAnomalias.add(a.codigo + " - " + a.nombre);
            }
            ArrayAdapter<String> adapterAnomalias = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, nombresAnomalias);
            adapterAnomalias.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spAnomalia.setAdapter(adapterAnomalias);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a user message in every case. If a positive reading is saved with an anomaly that
     * does not allow a reading, the anomaly and sub-anomaly codes are cleared first (coan3 is left
     * as is). For example, lec 350 with anomaly "012" whose slectura is false is saved with "000".
     */
    public String grabaDatos() {
        String mensaje = "";
        try {
            String cad = " WHERE VCCODANO=" + literal(asociado.coan) + " ";
            Anomalia an = dao.buscaAnomalia(cad);

            if (asociado.lec > 0 && an != null) {
                if (!an.slectura) {
                    asociado.coan = "000";
                    asociado.coan2 = "000";
                    asociado.codsubano = "0";
                    asociado.codsubano2 = "0";
                }
            }

            if (dao.updateLectura(asociado)) {
                mensaje = "Operacion realizada.";
                try {

                    // The record is already saved at this point, so a log failure only changes the
                    // message.
                    LibLog.grabaLog(asociado, MainActivity.rutaLogs, parametros);

                } catch (Exception e) {
                    e.printStackTrace();
                    mensaje = "Ojo!!\nReinicie la aplicacion \nerror al grabar log..";
                }
                cambioColor();
            } else
                mensaje = "No se grabo el registro.";

        } catch (Exception e) {
            e.printStackTrace();
            mensaje = "Error grabando auditoria.";
        }

        return mensaje;
    }


    private void centerToGeoposition(GpsTracker trackerpos) {
        try {

            // Stores the fix when location is available; otherwise asks the user to enable
            // location settings.
            if (trackerpos.canGetLocation()) {
                double latitud = trackerpos.getLatitude(); // Latitud
                double longitud = trackerpos.getLongitude(); // Longitud
                this.latitud = latitud;
                this.longitud = longitud;
            } else {
                trackerpos.showSettingsAlert(); // Mostrar diálogo para habilitar GPS
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void buscaTitulo(String tipo) {
        try {
            // Shows the itinerary type's name as the activity title.
            setTitle(dao.buscaTipoItinerario(tipo).getNombre());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onNuevos(View v) {

        try {

            Intent in = new Intent();
            // Sets a static flag on LecturaActivity before opening the new-record screen with the
            // current record and parameters.
            LecturaActivity.fnuevos = true;
            in.putExtra("asociado", asociado);
            in.putExtra("parametros", parametros);
            in.setClass(this, NuevosActivity.class);
            startActivity(in);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Order matters: the form is copied into the record, then validated, and the record is saved
     * only when validation returns an empty message. It then advances if validation passed and
     * refreshes the counters.
     */
    public void onGuardar(View v) {
        try {
            asignaNuevosDatos();
            String mensaje = evaluaLectura();

            Log.d(tag, "Evalua lectura: " + mensaje);
            if (mensaje == null || mensaje.equals("")) {
                mensaje += "\n" + grabaDatos();
                Log.d(tag, "Graba lectura: " + mensaje);
            }
            // Navigating here shows the next record, which also resets the suggestion flag.
            if (avanza) { avanza = false; onLectSiguiente(null); }
            Toast.makeText(this, mensaje, Toast.LENGTH_LONG).show();
            datosPaginacion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onTomaFoto(View v) {
        try {
            // Photos from this screen use type "LB" unless the record asks for a per-anomaly
            // photo.
            tomafoto(asociado, "LB");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the photo file name as pericon_nic_tipoenergia_tipo_coan_timestamp_type.jpg, with the
     * timestamp in yyyyMMddHHmmss form. If no anomaly row matches the record's code, an.getNombre
     * throws and the catch skips opening the camera.
     */
    public void tomafoto(Asociado asociado, String tiporuta) {
        try {

            String foto_tipo = tiporuta;
            if (asociado.foto_x_ano) {
                foto_tipo = "AN";
            }

            String cad = " WHERE VCCODANO=" + literal(this.asociado.coan);
            Anomalia an = dao.buscaAnomalia(cad);

            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            String fecha = df.format(new Date());
            String incluir = asociado.pericon + "_" + asociado.nic + "_" + asociado.tipoenergia + "_" + asociado.tipo + "_" +
                    this.asociado.coan + "_" + fecha + "_" + foto_tipo + ".jpg";
            String texto = "NOV" + this.asociado.coan + "_" + this.asociado.pericon + "_" + this.asociado.nic + "_" +
                    this.asociado.tipoenergia + "_" + this.asociado.tipo;
            String texto2 = an.getNombre() + " , " + new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());

            Intent in;
            in = new Intent();
            in.putExtra("asociado", asociado);
            in.putExtra("n_foto", incluir);
            in.putExtra("texto1", texto);
            in.putExtra("texto2", texto2);
            in.putExtra("parametros", parametros);

            in.setClass(this, CameraActivity.class);
            startActivity(in);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The service becomes usable only here: the binder supplies the DAO, and init then loads the
     * first record.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName N, IBinder iBinder) {
            try {
                DAO.LocalBinder binder = (DAO.LocalBinder) iBinder;
                dao = binder.getService();

                mBound = true;
                init();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            try {
                // Only the flag is cleared; dao keeps its last reference.
                mBound = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Replaces both the sub-anomaly list and the spComentario adapter together so their indexes
     * match. An anomaly with no sub-anomalies leaves the spinner empty.
     */
    public void populaSubAnomalia(String vcano) {
        try {
            subAnomalias = dao.buscarSubAnomalias("WHERE VCCODANO=" + literal(vcano));
            ArrayList<String> nom_subanos = new ArrayList<>();
            for (SubAnomalia sa : subAnomalias) {
                nom_subanos.add(sa.codigo + " - " + sa.nombre);
            }
            ArrayAdapter<String> adapterSubAnomalias = new ArrayAdapter<>(this , android.R.layout.simple_spinner_item , nom_subanos);
            adapterSubAnomalias.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spComentario.setAdapter(adapterSubAnomalias);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cambioColor() {
        try {

            // Green is the same colour muestraLectura uses for records already read.
            runOnUiThread(() -> txtDireccion.setTextColor(Color.rgb(30, 158, 30)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty result lets onGuardar save, and a non-empty one blocks the save. An empty reading
     * is accepted as "0" only when the selected anomaly does not require a reading.
     * Direct-connected supplies without such an anomaly get their anomaly codes cleared, a reading
     * date and a "0" reading. The text passed to validaLectura is the field's current text, which
     * these branches may have changed to "0".
     */
    public String evaluaLectura() {
        String ans = "";
        try {

            String cad = "";

            System.out.println("********************** ENTRO EN EVALUALECTURA ******************");

            if (txtLectura.getText().toString().trim().equals("")) {
                if (anomalia.isSlectura()) {
                    ans = "La anomalía seleccionada requiere lectura.";
                    new AlertDialog.Builder(this)
                            .setTitle("Lectura inválida.")
                            .setMessage("La anomalía seleccionada requiere lectura.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                } else {
                    txtLectura.setText("0");
                }
            } else if (asociado.numapa.trim().toUpperCase().equals("CONDIR") && !anomalia.isSlectura()) {

                new AlertDialog.Builder(this)
                        .setTitle("Suministro directo")
                        .setMessage("No puede ingresar la lectura a un suministro directo a menos que este tenga una anomalía que requiera lectura.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();

                asociado.setCoan("000");
                asociado.setCoan2("000");
                asociado.setCoan3("000");
                asociado.setFelec(new Date());
                txtLectura.setText("0");
            }

            // The low-supply suggestion appears at most once per displayed record, since
            // muestraLectura resets vis_sugerencia. In the call that shows it, the validation
            // branch is skipped and the suggestion is returned as the message, so nothing is saved.
            if (asociado.nisrad.equals("0") && asociado.coan.equals("000") && !vis_sugerencia) {
                vis_sugerencia = true;
                ans = "Se sugiere la toma de anomalía debido a que el suministro esta en baja.";
                new AlertDialog.Builder(this)
                        .setTitle("Suministro en baja")
                        .setMessage("Se sugiere la toma de anomalía debido a que el suministro esta en baja.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            } else if (!txtLectura.getText().toString().trim().equals("")) {

                ValidaAudiLectura va = new ValidaAudiLectura();
                /* variables asociado necesarias */
                asociado.coduser = codigo; // usuario logeado
                asociado.entrafo = true;
                cad = "WHERE vcparam=" + literal(parametros.getVcruta()) + " AND npericons=" + parametros.getPeriodo() + " AND vctipo=" + literal(parametros.getTipo()) + " AND vcreg = " + literal(asociado.reg) + " ";
                // The retry counter is one more than the value stored in the database row, e.g. a
                // stored 2 becomes 3.
                asociado.reint = dao.buscaAsociado(cad).reint + 1;

                // When validation passes, the address is painted green and onGuardar moves to the
                // next record after this one is saved.
                if (va.validaLectura(txtLectura.getText().toString(), asociado, dao, parametros, asociado.observa, this)) {
                    cambioColor();
                    avanza = true;
                }

                ans = va.getMensaje();

            }
        } catch (Exception e) {
            // On failure the message gathered so far is returned; it is empty if the exception
            // came before any message was set.
            Toast.makeText(getApplicationContext(), "Error validando datos! \n" + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        return ans;
    }

    /**
     * The non-conformity spinner is enabled only when "NO" is selected; otherwise it is reset to
     * its first entry and disabled.
     */
    public void seleccionConforme() {
        try {

            String conforme = spConforme.getSelectedItem().toString();
            // Disabling first means every answer other than "NO", in any letter case, leaves the
            // spinner disabled.
            spNoConforme.setEnabled(false);

            if(conforme.toUpperCase().equals("NO")){
                spNoConforme.setEnabled(true);
            }
            else {
                spNoConforme.setSelection(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are added; returning true still lets the menu be created.
        return true;
    }

    /**
     * Converts the value to text and returns it as a quoted SQL literal with embedded quotes
     * doubled, e.g. a'b becomes 'a''b'. A null value becomes the text 'null'.
     */
    private static String literal(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

}
