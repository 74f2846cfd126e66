/*
 * Captures a form for a new meter sitting between the current record and the previous one, and
 * saves it through the bound DAO service. onCreate finds the views and reads the Asociado and
 * Parametros extras. onStart binds DAO, and the connection callback runs init once. init fills the
 * three spinners, works out the previous and next meters and puts default hints on the fields. On
 * confirm, confirmar reads every field, using its hint when the field is empty. Depending on the
 * static LecturaActivity.fnuevos flag, it either stores the record with dao.grabaNuevos and
 * closes, or opens CameraActivity.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetro.complementos.CameraActivity;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Ciiu;
import com.lanvetro.dao.entity.ClasesServicios;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.dao.entity.Usuarios;
import com.lanvetro.lib.Lib;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Also acts as the selection listener for spDirecto, which is the only spinner given this
 * listener.
 */
public class NuevosActivity extends Activity implements AdapterView.OnItemSelectedListener {
    private TextView lblNMedAnt;
    private TextView lblNMedPost;
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    Lib lib = new Lib();
    Bundle bundle;
    Parametros parametros;
    Asociado asociado;
    Usuarios u;
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private EditText txtConsecutivo, txtApoyo, txtProducto, txtFactor, txtLectura, txtNFases, txtFase1, txtFase2, txtFase3, txtArea, txtMacromedidor, txtNDigitos;
    private EditText txtRedes, txtFactible, txtTMedidor, txtCedula, txtFechaNaci, txtMunicipio, txtBarrio, txtNTelefono, txtCarga;
    private EditText txtCodigo, txtPropiedad, txtCircuito, txtDistancia, txtObservaciones, txtMedidor;
    private EditText etFecha;
    /**
     * Guard so init runs only on the first service connection, not on every rebind after onStop
     * and onStart.
     */
    public int iniciar = 0;
    private int day;
    private int month;
    public final SimpleDateFormat ts_sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private EditText txtNombre, txtDireccion;
    ArrayList<Ciiu> ciiuList = new ArrayList<Ciiu>();
    ArrayList<ClasesServicios> clasesServiciosList = new ArrayList<ClasesServicios>();
    private Spinner spinner, spinner2;
    private EditText txtMarca;
    private RadioGroup rgZona;
    private RadioButton rbUrbana, rbRural;
    private int year;
    /**
     * Previous and next register and meter numbers; locMedidores sets them and confirmar passes
     * them unchanged to grabaNuevos.
     */
    String v_regant;
    String v_regpost;
    String v_medAnt;
    String v_medPost;
    /**
     * Reloaded from the DAO by every calculoSerial call, then raised by one in confirmar when the
     * generated serial is the one saved.
     */
    public int consecutivoSinMed;
    /**
     * Last serial built by calculoSerial; it is shown as the meter hint and compared against the
     * meter value in confirmar.
     */
    public String serialPorDefecto;
    String rutaFoto;
    String sarchivo;
    final ArrayList<Integer> ldirectos = new ArrayList<>();
    String cadena = "";
    /**
     * Defaults to "Urbana" so a record saved without touching the radio group still has a zone.
     */
    String zona = "Urbana";
    DAO dao;
    private Spinner spDirecto;
    TableRow trTramo_2;
    /**
     * Boxed, so it stays null until onStart runs bindService.
     */
    Boolean mBound;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_nuevos);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        lblNMedAnt = findViewById(R.id.lblNMedAnt);
        spinner = findViewById(R.id.spCiiu);
        spinner2 = findViewById(R.id.spClaseServicio);
        txtNombre = findViewById(R.id.txtNombre);
        txtDireccion = findViewById(R.id.txtDireccion);
        txtApoyo = findViewById(R.id.txtApoyo);
        txtConsecutivo = findViewById(R.id.txtConsecutivo);
        txtProducto = findViewById(R.id.txtProducto);
        txtMedidor = findViewById(R.id.txtMedidor);
        txtMarca = findViewById(R.id.txtMarca);
        txtFactor = findViewById(R.id.txtFactor);
        txtLectura = findViewById(R.id.txtLectura);
        txtNFases = findViewById(R.id.txtNFases);
        txtFase1 = findViewById(R.id.txtFase1);
        txtFase2 = findViewById(R.id.txtFase2);
        txtFase3 = findViewById(R.id.txtFase3);
        txtArea = findViewById(R.id.txtArea);
        txtMacromedidor = findViewById(R.id.txtMacromedidor);
        txtRedes = findViewById(R.id.txtRedes);
        txtFactible = findViewById(R.id.txtFactible);
        txtTMedidor = findViewById(R.id.txtTMedidor);
        txtCedula = findViewById(R.id.txtCedula);
        txtFechaNaci = findViewById(R.id.txtFechaNaci);
        txtMunicipio = findViewById(R.id.txtMunicipio);
        txtBarrio = findViewById(R.id.txtBarrio);
        txtNTelefono = findViewById(R.id.txtNTelefono);
        txtCarga = findViewById(R.id.txtCarga);
        txtTMedidor = findViewById(R.id.txtTMedidor);
        txtCircuito = findViewById(R.id.txtCircuito);
        txtCodigo = findViewById(R.id.txtCodigo);
        txtPropiedad = findViewById(R.id.txtPropiedad);
        txtDistancia = findViewById(R.id.txtDistancia);
        txtRedes = findViewById(R.id.txtRedes);
        txtFactible = findViewById(R.id.txtFactible);
        txtObservaciones = findViewById(R.id.txtObservaciones);
        rbRural = findViewById(R.id.rbRural);
        rbUrbana = findViewById(R.id.rbUrbana);
        rgZona = findViewById(R.id.rgZona);
        Button ibConfirmar = findViewById(R.id.ibConfNuevos);
        Button ibTomarFoto = findViewById(R.id.ibTomafNuevos);
        txtNDigitos = findViewById(R.id.txtNDigitos);
        spDirecto = findViewById(R.id.spDirecto);
        trTramo_2 = findViewById(R.id.trTramo_2);
        spDirecto.setOnItemSelectedListener(this);
        spDirecto.setTag("directo");
        addListenerOnButton();
        // The extras must hold "asociado" and "parametros"; both are read later without null
        // checks in init, calculoSerial and confirmar.
        this.bundle = this.getIntent().getExtras();
        asociado = (Asociado) this.bundle.getSerializable("asociado");
        parametros = (Parametros) this.bundle.getSerializable("parametros");
        txtApoyo.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Bind to the DAO service
        Intent intent = new Intent(this, DAO.class);
        // Binding is asynchronous: dao stays null until onServiceConnected, so nothing that uses
        // dao may run before that callback.
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unbind from the service
        if (mBound != null) {
            // The null check comes first because unboxing a null Boolean would throw.
            if (mBound) {
                unbindService(mConnection);
                mBound = false;
            }
        }
    }

    public void onTomarFoto(View view) {
        try {
            tomafoto(asociado);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * confirmar throws on bad numbers or dates. Here the error is printed, a message is shown and
     * the form stays open.
     */
    public void onConfirmar(View view) {
        try {
            confirmar();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Dato(s) inválido(s)! Revise números y fecha (aaaa-mm-dd)", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Reads the checked button of rgZona; if neither button is checked, zona keeps its previous
     * value.
     */
    public void onClick(View view) {
        int selectedId = rgZona.getCheckedRadioButtonId();
        if (selectedId == rbRural.getId()) {
            zona = "Rural";
        } else if (selectedId == rbUrbana.getId()) {
            zona = "Urbana";
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Recomputes the serial on each selection, which also reloads consecutivoSinMed from the
        // DAO, and clears any typed meter number.
        serialPorDefecto = calculoSerial();
        txtMedidor.setHint(serialPorDefecto);
        txtMedidor.setText("");
        // Choosing "Si" (direct connection) replaces the meter number with "CONDIR", so confirmar
        // saves that instead of the serial.
        if ((parent.getTag().equals("directo")) && ((spDirecto.getSelectedItem().toString().toUpperCase().equals("SI")))) {
            txtMedidor.setText("CONDIR");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Runs only after dao is set; any failure in the loading steps is caught here, shows a message
     * and leaves the form partly filled.
     */
    public void init() {
        try {
            trTramo_2.setVisibility(View.GONE);
            // The second tramo row is hidden unless the parameters enable nuevo_amp.
            if (parametros.isNuevo_amp())
                trTramo_2.setVisibility(View.VISIBLE);
            // Spinner labels are built in the same order as ciiuList, so confirmar can map a
            // spinner position straight back to a list index.
            ciiuList = dao.buscarCiiu();
            // Creo un ArrayAdapter usando un recurso predeterminado del spinner y mi lista
            List<String> cadena1 = new ArrayList<String>();
            for (Ciiu ciiu : ciiuList)
                cadena1.add(ciiu.codigo + " - " + ciiu.nombre);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cadena1);
            // Especifico el layout a usar cuando aparece la lista de opciones
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Aplico el adaptador al spinner
            spinner.setAdapter(adapter);
            clasesServiciosList = dao.buscarClasesServicios();
            List<String> cadena2 = new ArrayList<>();
            for (ClasesServicios clasesServicios : clasesServiciosList)
                cadena2.add(clasesServicios.codigo + " - " + clasesServicios.nombre);
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, cadena2);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner2.setAdapter(adapter);
            // The order here matters: valoresPorDefecto calls calculoSerial, which needs dao and
            // parametros, so it runs last.
            val_spDirecto(spDirecto, ldirectos);
            locMedidores();
            valoresPorDefecto();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Error mostrando datos!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    void locMedidores() {
        // Register "0001" has no record before it. The previous register is then "0000" with meter
        // "00000000", and the current meter becomes the next one.
        if (asociado.reg.trim().equals("0001")) {
            cadena = "Med. Anterior__: 00000000" + "\n" + "Med. Posterior :" + asociado.numapa.trim();
            lblNMedAnt.setText(cadena);
            v_regant = "0000";
            v_regpost = "0001";
            v_medAnt = "00000000";
            v_medPost = asociado.numapa.trim();
            return;
        }
        try {
            // Reg is parsed as a number, so for example "0005" becomes 5 and the previous record
            // is searched as 4. The query casts vcreg to a number so leading zeros on either side
            // do not matter. If the lookup or the parse fails, the previous reg and meter stay null,
            // the next ones are the current record's and a message is shown.
            int regant = (Integer.parseInt(asociado.reg.trim()) - 1);
            String condicionAnterior = " WHERE CAST(vcreg AS number)=" + regant;
            Asociado anterior = dao.buscaAsociado(condicionAnterior);
            v_regant = anterior.reg;
            v_medAnt = anterior.numapa;
            cadena = "Med. Anterior__: " + anterior.numapa + "\n" + "Med. Posterior : " + asociado.numapa;
            lblNMedAnt.setText(cadena);
            v_regant = anterior.reg;
            v_regpost = asociado.reg;
            v_medAnt = anterior.numapa;
            v_medPost = asociado.numapa;
        } catch (Exception e) {
            v_regpost = asociado.reg;
            v_medPost = asociado.numapa;
            Toast.makeText(getApplicationContext(), "No se encontró el medidor anterior!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    public void confirmar() throws Exception {
        // Each value is the trimmed text or, if the text is blank, the hint that valoresPorDefecto
        // set; for example an empty Apoyo field yields "1".
        String cConsecutivo = txtConsecutivo.getText().toString().trim().equals("") ? txtConsecutivo.getHint().toString() : txtConsecutivo.getText().toString();
        cConsecutivo = cConsecutivo.trim();
        String cApoyo = txtApoyo.getText().toString().trim().equals("") ? txtApoyo.getHint().toString() : txtApoyo.getText().toString();
        cApoyo = cApoyo.trim();
        String cProducto = txtProducto.getText().toString().trim().equals("") ? txtProducto.getHint().toString() : txtProducto.getText().toString();
        cProducto = cProducto.trim();
        String cFactor = txtFactor.getText().toString().trim().equals("") ? txtFactor.getHint().toString() : txtFactor.getText().toString();
        cFactor = cFactor.trim();
        String cLectura = txtLectura.getText().toString().trim().equals("") ? txtLectura.getHint().toString() : txtLectura.getText().toString();
        cLectura = cLectura.trim();
        String cNFases = txtNFases.getText().toString().trim().equals("") ? txtNFases.getHint().toString() : txtNFases.getText().toString();
        cNFases = cNFases.trim();
        String cFase1 = txtFase1.getText().toString().trim().equals("") ? txtFase1.getHint().toString() : txtFase1.getText().toString();
        cFase1 = cFase1.trim();
        String cFase2 = txtFase2.getText().toString().trim().equals("") ? txtFase2.getHint().toString() : txtFase2.getText().toString();
        cFase2 = cFase2.trim();
        String cFase3 = txtFase3.getText().toString().trim().equals("") ? txtFase3.getHint().toString() : txtFase3.getText().toString();
        cFase3 = cFase3.trim();
        String cArea = txtArea.getText().toString().trim().equals("") ? txtArea.getHint().toString() : txtArea.getText().toString();
        cArea = cArea.trim();
        String cMacromedidor = txtMacromedidor.getText().toString().trim().equals("") ? txtMacromedidor.getHint().toString() : txtMacromedidor.getText().toString();
        cMacromedidor = cMacromedidor.trim();
        String cRedes = txtRedes.getText().toString().trim().equals("") ? txtRedes.getHint().toString() : txtRedes.getText().toString();
        cRedes = cRedes.trim();
        String cFactible = txtFactible.getText().toString().trim().equals("") ? txtFactible.getHint().toString() : txtFactible.getText().toString();
        cFactible = cFactible.trim();
        String cTMedidor = txtTMedidor.getText().toString().trim().equals("") ? txtTMedidor.getHint().toString() : txtTMedidor.getText().toString();
        cTMedidor = cTMedidor.trim();
        String cCedula = txtCedula.getText().toString().trim().equals("") ? (txtCedula.getHint().toString()) : txtCedula.getText().toString();
        cCedula = cCedula.trim();
        String cNTelefono = txtNTelefono.getText().toString().trim().equals("") ? txtNTelefono.getHint().toString() : txtNTelefono.getText().toString();
        cNTelefono = cNTelefono.trim();
        String cCodigo = txtCodigo.getText().toString().trim().equals("") ? txtCodigo.getHint().toString() : txtCodigo.getText().toString();
        cCodigo = cCodigo.trim();
        String cPropiedad = txtPropiedad.getText().toString().trim().equals("") ? txtPropiedad.getHint().toString() : txtPropiedad.getText().toString();
        cPropiedad = cPropiedad.trim();
        String cCircuito = txtCircuito.getText().toString().trim().equals("") ? txtCircuito.getHint().toString() : txtCircuito.getText().toString();
        cCircuito = cCircuito.trim();
        String cDistancia = txtDistancia.getText().toString().trim().equals("") ? txtDistancia.getHint().toString() : txtDistancia.getText().toString();
        cDistancia = cDistancia.trim();
        String cCarga = txtCarga.getText().toString().trim().equals("") ? txtCarga.getHint().toString() : txtCarga.getText().toString();
        cCarga = cCarga.trim();
        String cObservaciones = txtObservaciones.getText().toString().trim().equals("") ? txtObservaciones.getHint().toString() : txtObservaciones.getText().toString();
        cObservaciones = cObservaciones.trim();
        String cMedidor = txtMedidor.getText().toString().trim().equals("") ? txtMedidor.getHint().toString() : txtMedidor.getText().toString();
        cMedidor = cMedidor.trim();

        // These six fields have no hint fallback and must be typed; if any is blank, a message is
        // shown and nothing is saved.
        if (txtDireccion.getText().toString().trim().equals("") ||
                txtMarca.getText().toString().trim().equals("") ||
                txtNDigitos.getText().toString().trim().equals("") ||
                txtNombre.getText().toString().trim().equals("") ||
                txtMunicipio.getText().toString().trim().equals("") ||
                txtBarrio.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "Dato(s) inválido(s)! Revise:\n" + "Dirección,Marca, Digitos, Nombre,\n Municipio, Barrio", Toast.LENGTH_LONG).show();
            return;
        }
        // The field is rewritten to "S" or "N" for display. The cMacromedidor variable itself is
        // not uppercased, which is why the mapping below accepts both cases.
        txtMacromedidor.setText(cMacromedidor.toUpperCase());
        if (!(txtMacromedidor.getText().toString().equals("S")))
            txtMacromedidor.setText("N");
        if (LecturaActivity.fnuevos) {
            // Integer.parseInt throws on non-numeric text such as a hint "ND". The exception
            // reaches onConfirmar, so nothing is saved and a message is shown.
            int in_nfasess = (cNFases.length() == 0 ? 0 : Integer.parseInt(cNFases));
            int in_fase1 = (cFase1.length() == 0 ? 0 : Integer.parseInt(cFase1));
            int in_fase2 = (cFase2.length() == 0 ? 0 : Integer.parseInt(cFase2));
            int in_fase3 = (cFase3.length() == 0 ? 0 : Integer.parseInt(cFase3));
            int in_area = (cArea.length() == 0 ? 0 : Integer.parseInt(cArea));
            int in_carga = (cCarga.length() == 0 ? 0 : Integer.parseInt(cCarga));
            // Cedula and telephone stay strings; the "0" default only applies if both the text and
            // the hint are empty.
            cCedula = cCedula.length() == 0 ? "0" : cCedula;
            cNTelefono = cNTelefono.length() == 0 ? "0" : cNTelefono;
            int in_distancia = (cDistancia.length() == 0 ? 0 : Integer.parseInt(cDistancia));

            String ciiu = "";
            // When a list is empty its spinner has no items, so "9999" is used instead of
            // indexing; note the CIIU uses the code while the service class uses the name.
            ciiu = ciiuList.size() > 0 ? ciiuList.get(spinner.getSelectedItemPosition()).getCodigo() : "9999";
            String clas = "";
            clas = clasesServiciosList.size() > 0 ? clasesServiciosList.get(spinner2.getSelectedItemPosition()).getNombre() : "9999";
            // S/s flags are stored as "1", anything else as "0"
            cMacromedidor = cMacromedidor.equals("S") || cMacromedidor.equals("s") ? "1" : "0";
            cTMedidor = cTMedidor.equals("S") || cTMedidor.equals("s") ? "1" : "0";
            cRedes = cRedes.equals("S") || cRedes.equals("s") ? "1" : "0";
            cFactible = cFactible.equals("S") || cFactible.equals("s") ? "1" : "0";
            // An empty birth date is saved as null; otherwise the text must match yyyy-MM-dd or
            // parse throws and onConfirmar reports it.
            Date ldate = (txtFechaNaci.getText().toString().length() == 0 ? null : ts_sdf2.parse(txtFechaNaci.getText().toString().trim()));
            // The generated serial was used, so advance the counter of meters without number
            if (cMedidor.equals(serialPorDefecto))
                consecutivoSinMed = consecutivoSinMed + 1;
            // The argument order must match grabaNuevos exactly; the user, period, type and route
            // all come from the Parametros extra.
            dao.grabaNuevos(parametros.getPeriodo(), parametros.getTipo(), parametros.getVcruta(), v_regant, v_regpost, v_medAnt, v_medPost, cMedidor, cLectura, cConsecutivo, cApoyo, cProducto, cFactor, cCodigo, cPropiedad, cCircuito, cObservaciones, txtDireccion.getText().toString().trim(), txtMarca.getText().toString().trim(), txtNDigitos.getText().toString().trim(), txtNombre.getText().toString().trim(), txtMunicipio.getText().toString().trim(), txtBarrio.getText().toString().trim(), ldate, in_nfasess, in_fase1, in_fase2, in_fase3, ciiu, clas, zona, in_area, cCedula, cNTelefono, in_carga, in_distancia, cMacromedidor, cTMedidor, cRedes, cFactible, parametros.getUsuario(), consecutivoSinMed);
            // Closing right after saving keeps a second tap from storing the same record again.
            finish();
        } else {
            // With the flag off, confirming only opens the camera for this record and stores
            // nothing.
            tomafoto(asociado);
        }
    }

    /**
     * Hints, not text, are set, so confirmar treats a field the user leaves blank as holding these
     * defaults; only the birth date text is cleared.
     */
    public void valoresPorDefecto() {
        txtConsecutivo.setHint("1");
        txtApoyo.setHint("1");
        txtProducto.setHint("ND");
        txtFactor.setHint("1");
        txtLectura.setHint("0");
        txtNFases.setHint("1");
        txtFase1.setHint("0");
        txtFase2.setHint("0");
        txtFase3.setHint("0");
        txtArea.setHint("0");
        txtMacromedidor.setHint("N");
        txtRedes.setHint("N");
        txtFactible.setHint("S");
        txtTMedidor.setHint("S");
        txtFechaNaci.setText("");
        txtCedula.setHint("0");
        txtNTelefono.setHint("0");
        txtCodigo.setHint("ND");
        txtPropiedad.setHint("ND");
        txtCircuito.setHint("ND");
        txtDistancia.setHint("0");
        txtCarga.setHint("0");
        txtObservaciones.setHint("ND");
        // Builds a fresh serial for the meter hint; it is the value confirmar saves when the meter
        // field is left blank.
        serialPorDefecto = calculoSerial();
        txtMedidor.setHint(serialPorDefecto);
    }

    /**
     * Sends the record, the parameters, a display name and a timestamp to CameraActivity; the
     * photo name uses the typed meter number or, if it is blank, the generated serial.
     */
    public void tomafoto(Asociado popular) {
        String s5 = "yyyyMMddHHmmss";
        String mins = new SimpleDateFormat(s5, Locale.getDefault()).format(new Date());
        // For example, with pericon P, a blank meter, serial S and tipo T, the name is
        // "NUEVOP_S_T".
        String snombrearch = (txtMedidor.getText().toString().equals("") ? "NUEVO" + popular.pericon + "_" + serialPorDefecto + "_" + popular.tipo : "NUEVO" + popular.pericon + "_" + txtMedidor.getText().toString() + "_" + popular.tipo);
        // The timestamp actually sent is formatted with the DAO's ts_foto pattern, replacing the
        // value formatted just above.
        mins = dao.ts_foto.format(new Date());
        Intent intent = new Intent();
        {
            intent.putExtra("asociado", popular);
            intent.putExtra("texto1", snombrearch);
            intent.putExtra("texto2", mins);
            intent.putExtra("parametros", parametros);

            // The file name is "N_" + pericon + "_" + meter or serial + "_" + tipo + "_" +
            // timestamp + ".jpg", so each capture gets a distinct name.
            if (txtMedidor.getText().toString().trim().equals(""))
                intent.putExtra("n_foto", "N_" + popular.pericon + "_" + serialPorDefecto + "_" + popular.tipo + "_" + dao.ts_foto.format(new Date()) + ".jpg");
            else
                intent.putExtra("n_foto", "N_" + popular.pericon + "_" + txtMedidor.getText().toString() + "_" + popular.tipo + "_" + dao.ts_foto.format(new Date()) + ".jpg");
            intent.setClass(this, CameraActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Wires the calendar and the two clear buttons, and stores today's date as the date picker's
     * starting value.
     */
    public void addListenerOnButton() {
        ImageButton imbcal = findViewById(R.id.imBCalendario);
        ImageButton imbCancel = findViewById(R.id.imBCancel);
        ImageButton imbCancel2 = findViewById(R.id.imBCancel2);

        // day, month and year are taken once here, so later openings of the picker start from
        // today, not from the last date chosen.
        final Calendar c = Calendar.getInstance();
        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);

        // showDialog(0) goes through onCreateDialog; Android's managed dialogs build it only on
        // the first call for an id and reuse it after that.
        imbcal.setOnClickListener(v -> showDialog(0));

        imbCancel.setOnClickListener(v -> {
            txtFechaNaci.getText().clear();
            txtFechaNaci.setText("");
        });
        // Clearing the meter text makes confirmar and tomafoto fall back to the generated serial.
        imbCancel2.setOnClickListener(v -> txtMedidor.setText(""));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The picker opens on the date stored in addListenerOnButton, and its result comes back
        // through datePickerListener.
        return new DatePickerDialog(this, datePickerListener, year, month, day);
    }

    /**
     * Writes the chosen date as yyyy-MM-dd so it matches ts_sdf2, which confirmar uses to parse
     * the birth date.
     */
    private final DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            txtFechaNaci.getText().clear();
            // The month arrives zero-based, hence the +1. Day and month get a leading zero below
            // 10, so year Y, month index 2, day 5 gives "Y-03-05".
            if (selectedDay < 10) {
                if (selectedMonth + 1 < 10)
                    txtFechaNaci.setText(selectedYear + "-0" + (selectedMonth + 1) + "-0" + selectedDay);
                else
                    txtFechaNaci.setText(selectedYear + "-" + (selectedMonth + 1) + "-0" + selectedDay);
            } else {
                if (selectedMonth + 1 < 10) {
                    txtFechaNaci.setText(selectedYear + "-0" + (selectedMonth + 1) + "-" + selectedDay);
                } else
                    txtFechaNaci.setText(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);

            }
        }
    };

    /**
     * Serial = user + "ND" + (stored consecutive + 1) + day of year padded to three digits. For
     * user "ab", consecutive 4 and day 45, the result is "abND5045".
     */
    public String calculoSerial() {
        // Side effect: consecutivoSinMed is overwritten with the DAO value on every call, dropping
        // any in-memory increment.
        consecutivoSinMed = dao.buscaConsecutivo();
        String vvusuario = parametros.getUsuario();
        Calendar fecha = Calendar.getInstance();
        // Day of year runs from 1 to 366, so %03d always yields exactly three digits.
        int v_anio = fecha.get(Calendar.DAY_OF_YEAR);
        String v_snvsdosc = String.format("%03d", v_anio);
        String serial = vvusuario + "ND" + (Integer.valueOf(consecutivoSinMed + 1).toString()) + v_snvsdosc;
        return serial;
    }

    /*
     * Spinner para elegir el directo
     */
    public void val_spDirecto(Spinner spinner, ArrayList<Integer> pespi) {
        // Each call appends 0 and 1 to the list again; the list is filled here but not read
        // anywhere else in this class.
        pespi.add(0);
        pespi.add(1);
        // creo el array de opciones
        ArrayList<String> lnf = new ArrayList<>();
        // The order of these labels defines the positions: 0 is "No" and 1 is "Si"; onItemSelected
        // compares the label text, not the position.
        lnf.add("No");
        lnf.add("Si");
        // creo el adaptador
        ArrayAdapter<String> adaper1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, lnf);
        // lo conecto con el spinner
        adaper1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adaper1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the menu shows as empty.
        return true;
    }

    /**
     * Receives the bound DAO instance; all database work in this class goes through the dao field
     * it sets.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to the DAO service: cast the IBinder and get the service instance
            DAO.LocalBinder binder = (DAO.LocalBinder) service;
            dao = binder.getService();
            mBound = true;
            // Only the first connection fills the form; a later rebind reuses the views as they
            // are, so typed data is kept.
            if (iniciar == 0) {
                init();
                iniciar = 1;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Called when the service dies unexpectedly, not on unbindService; dao keeps its old
            // reference.
            mBound = false;
        }
    };
}
