/*
 * Form activity for recording an audit of a print center (a zone). onResume binds to the DAO
 * service, and once it is connected init loads the parameters and fills the spinners. Picking a
 * print center builds a record from the current form and asks the DAO for a saved audit of it,
 * then shows that audit or resets the form. onGrabar rebuilds the record and inserts or updates it
 * through the DAO, then appends it to a log. A GpsTracker keeps latitud and longitud current so
 * each saved record carries the latest position.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.AuditoriaImpresion;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.dao.entity.Zona;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibLog;
import com.lanvetro.util.GpsTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AudiImpresionActivity extends Activity {
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    private TextView tvFecha, tvHora, tvIndices;
    private LinearLayout llFecha, llHora;
    /**
     * For the yes/no spinners, muestraDatos maps true to index 0 while asignaNuevosDatos reads the
     * text "SI" as true, so the two agree only when the first entry of each of these spinners
     * reads "SI" (compared without case).
     */
    private Spinner spCImpresion, spProblemas, spAseado, spUsoEpi, spUbiCorResiduos, spMaqPrincFunc, spMaqResFunc, spCalMaqPrin, spCalMaqRes, spUtEleProt, spRecConforme;
    private EditText txtObservaciones;
    private Button cmdGrabar;
    /**
     * Stays null until llenadoDeSpinners runs; onResume uses that to decide whether the spinners
     * still need filling.
     */
    ArrayList<Zona> zonas;
    /**
     * Options list shared by one adapter for the EPI-use and machine-quality spinners;
     * muestraDatos maps stored text back to an index in it.
     */
    ArrayList<String> options_cor_inc;
    ArrayList<String> cimpresion;
    /**
     * Rebuilt from the form by every call to asignaNuevosDatos, so it always reflects the latest
     * screen state and timestamp.
     */
    AuditoriaImpresion audi;
    Context context;
    DAO dao;
    /**
     * Set by the service connection callbacks; onResume and onDestroy check it before rebinding or
     * unbinding.
     */
    Boolean mBound = false;
    String ruta = "";
    int periodo = 0;
    String codigo = "";
    String tipo = "";
    Parametros pa;
    final Lib lib = new Lib();
    GpsTracker gpsTracker;
    /**
     * Both stay 0.0 until the tracker reports a position, and a record saved before that carries
     * 0.0, 0.0.
     */
    double latitud, longitud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_audi_impresion);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            setTitle("Auditoria de Impresión");

            tvFecha = findViewById(R.id.tvFecha);
            tvHora = findViewById(R.id.tvHora);
            tvIndices = findViewById(R.id.tvIndices);
            llFecha = findViewById(R.id.llFecha);
            llHora = findViewById(R.id.llHora);
            spCImpresion = findViewById(R.id.spCImpresion);
            spProblemas = findViewById(R.id.spProblemas);
            spAseado = findViewById(R.id.spAseado);
            spUsoEpi = findViewById(R.id.spUsoEpi);
            spUbiCorResiduos = findViewById(R.id.spUbiCorResiduos);
            spMaqPrincFunc = findViewById(R.id.spMaqPrincFunc);
            spMaqResFunc = findViewById(R.id.spMaqResFunc);
            spCalMaqPrin = findViewById(R.id.spCalMaqPrin);
            spCalMaqRes = findViewById(R.id.spCalMaqRes);
            spUtEleProt = findViewById(R.id.spUtEleProt);
            spRecConforme = findViewById(R.id.spRecConforme);
            txtObservaciones = findViewById(R.id.txtObservaciones);
            cmdGrabar = findViewById(R.id.cmdGrabar);
            // Each change of print center loads that center's audit, if there is one, into the
            // form.
            spCImpresion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        // The lookup receives the freshly built record, so its print-center code
                        // comes from the current selection.
                        asignaNuevosDatos();
                        AuditoriaImpresion imp = dao.buscaAuditoriaImpresion(audi);
                        muestraDatos(imp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            context = getApplicationContext();
            // Each location callback copies the tracker's own coordinates into the activity fields
            // rather than reading newLocation.
            gpsTracker = new GpsTracker(this) {
                @Override
                public void onLocationChanged(Location newLocation) {
                    try {
                        GpsTracker gpsTracker = AudiImpresionActivity.this.gpsTracker;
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
            // When already bound, the spinners are filled only if they are not loaded yet.
            // Otherwise init runs from onServiceConnected once binding completes.
            if (mBound != null && mBound) {
                if (zonas == null) {
                    init();
                }
            } else {
                Intent i = new Intent(this, DAO.class);
                // BIND_AUTO_CREATE starts the service if needed; the connection arrives later in
                // mConnection.onServiceConnected.
                bindService(i, mConnection, Context.BIND_AUTO_CREATE);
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
    public void onBackPressed() {
        try {
            super.onBackPressed();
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
            // Only a live binding is released, since unbinding a connection that is not bound
            // throws IllegalArgumentException.
            if (mBound != null && mBound) {
                unbindService(mConnection);
                mBound = false;
            }
            // Stops location updates so the tracker does not keep calling back into a destroyed
            // activity.
            gpsTracker.stopUsingGPS();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // Reacts to the hardware keyboard state only; other configuration changes show
            // nothing.
            if (newConfig.hardKeyboardHidden == Configuration.KEYBOARDHIDDEN_NO) {
                Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
            } else if (newConfig.hardKeyboardHidden == Configuration.KEYBOARDHIDDEN_YES) {
                Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Conexión con el servicio
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                // The cast works only for a service in the same process that returns
                // DAO.LocalBinder from onBind.
                DAO.LocalBinder binder = (DAO.LocalBinder) service;
                dao = binder.getService();
                mBound = true;
                // init runs here so the spinners are filled only once dao is non-null.
                init();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            try {
                // With the flag cleared, the next onResume binds again instead of calling init on
                // a lost service.
                mBound = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //Obteniendo los parámetros y llenando los spinners
    public void init() {
        try {
            // pa must be loaded before any save, because asignaNuevosDatos reads the user code
            // from it; a failure here shows the error toast.
            pa = dao.buscarParametros();
            codigo = pa.getUsuario();
            llenadoDeSpinners();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error inicializando.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    //Llena los campos del formulario de acuerdo a la selección
    public void muestraDatos(AuditoriaImpresion audi) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        try {
            // The count is queried again on every display, so it grows after each new insert.
            int indices = dao.totalizaTablas("MOV_AUDI_IMPRESION", "");
            tvIndices.setText("Número de Auditorias de Impresión: " + indices);
            // No saved audit: the form returns to first options and the button reads "Grabar" for
            // an insert, while a found audit switches it to "Actualizar".
            if (audi == null) {
                tvFecha.setText("");
                tvHora.setText("");
                llFecha.setVisibility(LinearLayout.GONE);
                llHora.setVisibility(LinearLayout.GONE);
                cmdGrabar.setText("Grabar");
                spProblemas.setSelection(0);
                spAseado.setSelection(0);
                spUsoEpi.setSelection(0);
                spUbiCorResiduos.setSelection(0);
                spMaqPrincFunc.setSelection(0);
                spMaqResFunc.setSelection(0);
                spCalMaqPrin.setSelection(0);
                spCalMaqRes.setSelection(0);
                spUtEleProt.setSelection(0);
                spRecConforme.setSelection(0);
                txtObservaciones.setText("");
            } else {

                // Date and time labels are both cut from the one stored fecha value.
                tvFecha.setText(sdf1.format(audi.getFecha()));
                tvHora.setText(sdf2.format(audi.getFecha()));
                llFecha.setVisibility(LinearLayout.VISIBLE);
                llHora.setVisibility(LinearLayout.VISIBLE);
                cmdGrabar.setText("Actualizar");
                // True selects index 0 and false index 1, the reverse of the "SI" test in
                // asignaNuevosDatos.
                spProblemas.setSelection(audi.isProblemas() == true ? 0 : 1);
                spAseado.setSelection(audi.isAseado() == true ? 0 : 1);
                // lib.getIndexString gives the position of the stored text within options_cor_inc.
                spUsoEpi.setSelection(lib.getIndexString(audi.getUso_epi(), options_cor_inc));
                spUbiCorResiduos.setSelection(audi.isUbic_cor_residuos() == true ? 0 : 1);
                spMaqPrincFunc.setSelection(audi.isMaq_p_funciona() == true ? 0 : 1);
                spMaqResFunc.setSelection(audi.isMaq_r_funciona() == true ? 0 : 1);
                spCalMaqPrin.setSelection(lib.getIndexString(audi.getCalidad_maq_p(), options_cor_inc));
                spCalMaqRes.setSelection(lib.getIndexString(audi.getCalidad_maq_r(), options_cor_inc));
                spUtEleProt.setSelection(audi.isUt_ele_prot() == true ? 0 : 1);
                spRecConforme.setSelection(audi.isRec_conforme() == true ? 0 : 1);
                txtObservaciones.setText(audi.getObservacion());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the record is rebuilt from the form, saved, then shown again. Because audi is
     * then non-null, the button turns to "Actualizar" and the date shows the save time.
     */
    public void onGrabar(View v) {
        try {
            asignaNuevosDatos();
            grabaDatos();
            muestraDatos(audi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens DescargaAchivosActivity with fixed extras origen "13" and procedencia "1".
     */
    public void onEnvPend(View v) {
        try {
            Parametros pa = new Parametros();
            Intent inten = new Intent();
            inten.putExtra("origen", "13");
            inten.putExtra("procedencia", "1");
            inten.setClass(this, DescargaAchivosActivity.class);
            startActivity(inten);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void llenadoDeSpinners() {
        try {
            // A single adapter over this list serves three spinners, so they all show the same two
            // choices in the same order.
            options_cor_inc = new ArrayList<String>();
                options_cor_inc.add("Correcta");
                options_cor_inc.add("Incorrecta");

            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, options_cor_inc);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            spUsoEpi.setAdapter(adapter1);
            spCalMaqPrin.setAdapter(adapter1);
            spCalMaqRes.setAdapter(adapter1);

            // Zone names fill the print-center spinner in the order buscarZonas returns them;
            // buscaNombreUnicom later maps a chosen name back to its code.
            zonas = dao.buscarZonas(true);
            cimpresion = new ArrayList<String>();
            for (Zona zone : zonas) {
                cimpresion.add(zone.getNombre());
            }
            if (!cimpresion.isEmpty()) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cimpresion);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spCImpresion.setAdapter(adapter);
            } else {
                // With no print centers there is nothing to audit, so the activity leaves and
                // shows why.
                onBackPressed();
                Toast.makeText(getApplicationContext(), "No existen centros de impresión cargados.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps a displayed zone name to its code, ignoring case, so "norte" matches "NORTE". The last
     * matching zone wins, and the result is null when nothing matches or an exception occurs, for
     * instance with a null name.
     */
    public String buscaNombreUnicom(String unicom) {
        String nombre = null;
        try {
            for (Zona zone : zonas) {
                if (zone.getNombre().toUpperCase().equals(unicom.toUpperCase())) {
                    nombre = zone.getCodigo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nombre;
    }

    public void asignaNuevosDatos() {
        try {
            // A new object on every call means fields that failed to set stay at their defaults,
            // since an exception stops the remaining setters.
            audi = new AuditoriaImpresion();
            audi.setFecha(Calendar.getInstance().getTime());
            audi.setUnicom(buscaNombreUnicom(spCImpresion.getSelectedItem().toString()));
            // "Si", "SI" and "si" all give true because the text is upper-cased before the
            // comparison.
            audi.setProblemas(spProblemas.getSelectedItem().toString().toUpperCase().equals("SI") ? true : false);
            audi.setAseado(spAseado.getSelectedItem().toString().toUpperCase().equals("SI") ? true : false);
            audi.setUso_epi(spUsoEpi.getSelectedItem().toString().toUpperCase());
            audi.setUbic_cor_residuos(spUbiCorResiduos.getSelectedItem().toString().toUpperCase().equals("SI") ? true : false);
            audi.setMaq_p_funciona(spMaqPrincFunc.getSelectedItem().toString().toUpperCase().equals("SI") ? true : false);
            audi.setMaq_r_funciona(spMaqResFunc.getSelectedItem().toString().toUpperCase().equals("SI") ? true : false);
            audi.setCalidad_maq_p(spCalMaqPrin.getSelectedItem().toString().toUpperCase());
            audi.setCalidad_maq_r(spCalMaqRes.getSelectedItem().toString().toUpperCase());
            audi.setUt_ele_prot(spUtEleProt.getSelectedItem().toString().toUpperCase().equals("SI") ? true : false);
            audi.setRec_conforme(spRecConforme.getSelectedItem().toString().toUpperCase().equals("SI") ? true : false);
            // Trimmed and with commas turned into semicolons, so "a, b " is stored as "a; b".
            audi.setObservacion(txtObservaciones.getText().toString().trim().replace(",", ";"));
            audi.setLatitud(latitud);
            audi.setLongitud(longitud);
            // Needs pa from init; if pa is null this throws and the record lacks a user code.
            audi.setCoduser(pa.getUsuario());
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("Gps Data... "+latitud+" , "+longitud);
    }

    /**
     * A record the DAO already finds is updated and any other is inserted. The log entry and the
     * success toast follow only when the DB step did not throw.
     */
    public void grabaDatos() {
        try {
            AuditoriaImpresion impre = dao.buscaAuditoriaImpresion(audi);
            if (impre == null) {
                dao.grabaAudiImpresion(audi);
            } else {
                dao.updateAudiImpresion(audi);
            }

            // The log goes to the directory held in MainActivity.rutaLogs, after the database
            // write.
            LibLog.grabaAuditoriaImpresionLog(audi, MainActivity.rutaLogs);

            Toast.makeText(this, "Operación realizada.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error realizando operación.", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Without an available location the settings prompt appears instead, and that can repeat on
     * every callback.
     */
    private void centerToGeoposition(GpsTracker locationTracker) {
        if (locationTracker.canGetLocation()) {
            latitud = locationTracker.getLatitude();
            longitud = locationTracker.getLongitude();
        } else {
            locationTracker.showSettingsAlert();
        }
    }
    /**
     * Returning true lets the empty options menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //Nothing to do here
        return true;
    }
}
