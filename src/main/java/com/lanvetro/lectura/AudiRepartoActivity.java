/*
 * Shows one Asociado record at a time for the route, period and type stored in Parametros, and
 * lets the user move between records, edit the form fields and save them. Data comes from the
 * bound DAO service: onResume binds it, onServiceConnected stores it and calls init, and init
 * loads the parameters, fills the spinners, sets the title and fetches the record that
 * muestraLectura copies into the views. The navigation buttons call busqueda, which searches from
 * the current record number. onGrabar copies the views back into the same asociado through
 * asignaNuevosDatos and writes it with grabaDatos. A GpsTracker keeps latitud and longitud
 * updated, so each save carries the last fix.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetro.complementos.CameraActivity;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Anomalia;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.NoConformidad;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibLog;
import com.lanvetro.util.GpsTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AudiRepartoActivity extends Activity {

    /**
     * Set only in onServiceConnected. Every method that reads or saves data uses it, so none of
     * them may run before the service connects.
     */
    DAO dao;
    GpsTracker gpsTracker;
    Context context;
    /**
     * Boxed flag, checked for null as well as false. It stays false until onServiceConnected, so
     * the first onResume binds the service and later ones reload the record.
     */
    Boolean mBound = false;
    /**
     * ruta, periodo and tipo are copied from parametros in init and passed to every buscaRegistro
     * call.
     */
    String ruta = "";
    int periodo =0;
    String codigo="";
    String tipo="";
    /**
     * Last fix copied by centerToGeoposition. It stays 0.0 until the tracker reports, and
     * asignaNuevosDatos saves that value in that case.
     */
    double latitud;
    double longitud;
    Parametros parametros;
    /**
     * The record on screen. busqueda replaces it, and onGrabar edits and saves this same object.
     */
    Asociado asociado;
    final Lib lib = new Lib();
    /**
     * Record number passed to buscaRegistro as the search start. The navigation handlers set it
     * from asociado.reg before each search.
     */
    int regIni=0;
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    Spinner spPoblacion,spDotacionLec,spRecibioFact,spFactTpo,spTrazabilidad,spConforme,spNoConformidad,spComoRecibio,spOPublico;
    TextView tvDireccion,lIndices,txtNic_audi,txtMedidor_audi,txtTrazabilidadIti;
    /**
     * Lists behind spTrazabilidad and spComoRecibio, kept so muestraLectura can turn a stored
     * value into a spinner index.
     */
    ArrayList<String> traza=null;
    ArrayList<String> comorf=null;
    /**
     * Same order as the items of spNoConformidad, so a spinner position is also an index into this
     * list.
     */
    ArrayList<NoConformidad> noConformidades=null;
    EditText txtObservaciones;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_audi_reparto);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            tvDireccion = (TextView) findViewById(R.id.tvDireccion);
            lIndices = (TextView) findViewById(R.id.lIndices);
            spOPublico = (Spinner) findViewById(R.id.spOPublico);
            spDotacionLec = (Spinner) findViewById(R.id.spDotacionLec);
            spPoblacion = (Spinner) findViewById(R.id.spPoblacion);
            spRecibioFact = (Spinner) findViewById(R.id.spRecibioFact);
            spConforme = (Spinner) findViewById(R.id.spConforme);
            spNoConformidad = (Spinner) findViewById(R.id.spNoConformidad);
            spFactTpo = (Spinner) findViewById(R.id.spFactTpo);
            spComoRecibio = (Spinner) findViewById(R.id.spCRecibio);
            spTrazabilidad = (Spinner) findViewById(R.id.spTrazabilidad);
            txtObservaciones = (EditText) findViewById(R.id.txtObservaciones);
            txtNic_audi = (TextView) findViewById(R.id.txtNic_audi);
            txtMedidor_audi = (TextView) findViewById(R.id.txtMedidor_audi);
            txtTrazabilidadIti = (TextView) findViewById(R.id.txtTrazabilidadIti);

            Button cmdPrimero = (Button) findViewById(R.id.cmdPrimero);
            Button cmdAnterior = (Button) findViewById(R.id.cmdAnterior);
            Button cmdSiguiente = (Button) findViewById(R.id.cmdSiguiente);
            Button cmdUltimo = (Button) findViewById(R.id.cmdUltimo);
            Button cmdGrabar = (Button) findViewById(R.id.cmdGrabar);
            Button cmdEnvPend = (Button) findViewById(R.id.cmdEnvPend);
            context = getApplicationContext();
            // Each change of spConforme enables spNoConformidad or resets it, through
            // seleccionConforme.
            spConforme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    try{
                        seleccionConforme();
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // Anonymous subclass: every location update is copied into latitud and longitud, or
            // the settings alert is shown when no location is available.
            gpsTracker = new GpsTracker(AudiRepartoActivity.this) {
                @Override
                public void onLocationChanged(Location location) {
                    try{
                        centerToGeoposition(AudiRepartoActivity.this.gpsTracker);
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            };

        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    protected void onStart() {
        try{
            System.out.println("Start................ ");
            super.onStart();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume(){
        try{
            super.onResume();
            // The first resume binds the service, and init then runs from onServiceConnected.
            // Later resumes call init directly with the dao that is already bound.
            if (mBound==null || !mBound) {
                Intent intent = new Intent(this, DAO.class);
                // BIND_AUTO_CREATE starts the service if it is not running; the result arrives
                // later in mConnection.
                bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            }
            else {
                // Reloads the record on screen: init searches forward from regIni.
                if (asociado!=null) regIni=Integer.parseInt(asociado.reg)-1;
                init();
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        try{
            System.out.println("Stop................. "+ new Date());
            super.onStop();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try{
            System.out.println("Pause................ "+ new Date());
            super.onPause();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try{
            System.out.println("Destroy............. "+ new Date());
            super.onDestroy();
            // Unbinds only when a connection is held, because unbindService on a connection that
            // is not bound throws IllegalArgumentException.
            if (mBound!=null && mBound)
            {
                unbindService(mConnection);
                mBound = false;
            }
            gpsTracker.stopUsingGPS();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            try{
                // Bound to the service: cast the IBinder and get the DAO instance
                DAO.LocalBinder binder = (DAO.LocalBinder) service;
                dao = binder.getService();
                mBound = true;

                // init needs dao, so it runs only here or from onResume after binding.
                init();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            try{
                // Only the flag is cleared; dao keeps its reference, and the next onResume binds
                // again.
                mBound = false;
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public void onTomaFoto(View v){
        try {
            // LB is the suffix tomafoto puts in the file name unless the record has foto_x_ano
            // set.
            tomafoto(asociado,"LB");
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);

            // The toast text is chosen from the hard keyboard state: exposed shows landscape,
            // hidden shows portrait.
            if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO){
                Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
            }
            else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES){
                Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Reloads the parameters, rebuilds every spinner adapter and the title, then fetches the
     * record from regIni in mode 1. When no record is found, it shows a long toast and finishes
     * the activity.
     */
    public void init(){
        try{
            parametros = dao.buscarParametros();
            codigo=parametros.getUsuario();
            ruta=parametros.getVcruta();
            tipo=parametros.getTipo();
            periodo=parametros.getPeriodo();
            // The spinners must be filled before muestraLectura, which selects positions in their
            // adapters and looks values up in comorf, traza and noConformidades.
            llenadoDeSpinners();
            buscaTitulo(tipo);
            asociado=dao.buscaRegistro(1,regIni,ruta,periodo,tipo);
            if (asociado!=null) {
                muestraLectura(asociado);
            }else {
                Toast.makeText(getApplicationContext(),"Por favor inicialice itinerario !!",Toast.LENGTH_LONG).show();
                finish();
            }

        }
        catch (Exception ex){
            Toast.makeText(getApplicationContext(),"Error mostrando datos!",Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    /**
     * Copies one record into the views. Boolean fields map to position 0 for true and 1 for false,
     * matching the Si, No order built in llenadoDeSpinners.
     */
    public void muestraLectura(Asociado asoc){
        try{
            String encabezado=lib.getEncabezado(asoc,parametros,dao);
            int total=obtieneTotal();
            int leidos=obtieneLeidos();
            tvDireccion.setTextColor(Color.rgb(0,79,115));
            // Finds the item equal to asoc.dotLector. If several match, the last one wins; if none
            // matches, position 0 is selected.
            SpinnerAdapter spAdapter=spDotacionLec.getAdapter();
            int pos = 0;
            for(int j = 0; j < spAdapter.getCount(); j++) {
                if(spAdapter.getItem(j).toString().equals(asoc.dotLector)){
                    pos = j;
                }
            }
            double percent=0;
            if (asoc.lec!=0){
                percent=asoc.lec;
            }

            tvDireccion.setText(encabezado);
            // A read record switches the header from the blue set above to green.
            if (asoc.leido){tvDireccion.setTextColor(Color.rgb(30,158,30));}


            // Shows the record number, the total for this route, period and type, and how many of
            // those have nleido=1, for example (12/80/30).
            lIndices.setText( "(Reg/Total/Ledidos)" +" ("+asoc.reg+"/"+total+"/"+leidos+")");
            //  muestra resto datos
            spPoblacion.setSelection(asoc.sumi_50? 0:1);
            spDotacionLec.setSelection(pos);
            spRecibioFact.setSelection(asoc.recibioFact? 0:1);
            spFactTpo.setSelection(asoc.facturaTpo? 0:1);
            spComoRecibio.setSelection(lib.getIndexString(asoc.getComoRFactura(),comorf));
            spTrazabilidad.setSelection(lib.getIndexString(asoc.trazabilidad,traza));
            spConforme.setSelection(asoc.conforme? 0:1);
            spNoConformidad.setSelection(lib.getIndexNoConformidades(asoc.noConformidad,noConformidades));
            spOPublico.setSelection(asoc.oPublico? 0:1);
            txtObservaciones.setText(asoc.observa);
            txtNic_audi.setText(asoc.nic_auditoria);
            txtMedidor_audi.setText(asoc.medidor);
            txtTrazabilidadIti.setText(asoc.vcTraza_Iti);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Counts the rows of asociados whose vcparam, npericons and vctipo match the current
     * parameters. It returns 0 if the count throws.
     */
    public int obtieneTotal(){
        int total=0;
        try{
            String condicion="WHERE vcparam='"+parametros.getVcruta()+"' AND npericons="+parametros.getPeriodo()+" AND vctipo='"+parametros.getTipo()+"' ";
            total=dao.totalizaTablas("asociados",condicion);
        }
        catch (Exception ex){ex.printStackTrace();}
        return total;
    }

    /**
     * Same filter as obtieneTotal plus nleido=1, so it counts only records already marked read. It
     * returns 0 on failure.
     */
    public int obtieneLeidos(){
        int total=0;
        try{
            String condicion="WHERE vcparam='"+parametros.getVcruta()+"' AND npericons="+parametros.getPeriodo()+" AND vctipo='"+parametros.getTipo()+"'  AND nleido=1 ";
            total=dao.totalizaTablas("asociados",condicion);
        }
        catch (Exception ex){ex.printStackTrace();}
        return total;
    }

    /**
     * The order matters: the views are copied into asociado before grabaDatos writes it.
     */
    public void onGrabar(View v){
        try{

            asignaNuevosDatos();
            grabaDatos();

        }
        catch (Exception ex){ex.printStackTrace();}
    }

    public void onEnvPend(View v){
        try{
            Parametros param = new Parametros();
            Intent intent = new Intent();
            // The receiving activity gets origen 0 and procedencia 1 as string extras.
            intent.putExtra("origen", "0");
            intent.putExtra("procedencia", "1");
            intent.setClass(AudiRepartoActivity.this, DescargaAchivosActivity.class);
            startActivity(intent);
        }
        catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Primero and Anterior pass mode 2, Siguiente and Ultimo pass mode 1. In busqueda the flags
     * then turn Primero into mode 1 from 0 and Ultimo into mode 2 from 9999.
     */
    public void onRepPrimero(View v){
        try{
            regIni=Integer.parseInt(asociado.reg);
            busqueda(2,true,false);
        }
        catch (Exception ex){ex.printStackTrace();}
    }
    public void onRepAnterior(View v){
        try{
            regIni=Integer.parseInt(asociado.reg);
            busqueda(2,false,false);
        }
        catch (Exception ex){ex.printStackTrace();}
    }
    public void onRepSiguiente(View v){
        try{
            regIni=Integer.parseInt(asociado.reg);
            busqueda(1,false,false);
        }
        catch (Exception ex){ex.printStackTrace();}
    }
    public void onRepUltimo(View v){
        try{
            regIni=Integer.parseInt(asociado.reg);
            busqueda(1,false,true);
        }
        catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Fetches the neighbouring record in the given mode, starting from the current record number.
     * For example, on record 12 Siguiente calls buscaRegistro(1,12,...) and Anterior calls
     * buscaRegistro(2,12,...); primero replaces this with mode 1 from 0, and ultimo with mode 2
     * from 9999.
     */
    public void busqueda(int mode,boolean primero, boolean ultimo){
        try{
            int total=obtieneTotal();
            Asociado asoc=asociado;
            regIni=Integer.parseInt(asociado.reg);
            if (primero){
                regIni=0;mode=1;
            }
            if (ultimo) {
                regIni=9999;mode=2;
            }
            asociado=dao.buscaRegistro(mode,regIni,ruta,periodo,tipo);
            // When no record is found in that direction, the previous record stays and is simply
            // shown again.
            if (asociado==null){asociado=asoc;}
            muestraLectura(asociado);
        }
        catch (Exception ex){ex.printStackTrace();}
    }

    public void llenadoDeSpinners(){
        try{
            // One Si/No adapter is shared by four spinners, with index 0 Si and index 1 No.
            // muestraLectura relies on these positions and asignaNuevosDatos on the Si text.
            ArrayList lstdown =new ArrayList();
            lstdown.add("Si");
            lstdown.add("No");
            ArrayAdapter dataAdapter=new ArrayAdapter<String>(AudiRepartoActivity.this, android.R.layout.simple_spinner_item, lstdown); //selected item will look like a spinner set from XML
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spPoblacion.setAdapter(dataAdapter);
            spRecibioFact.setAdapter(dataAdapter);
            spFactTpo.setAdapter(dataAdapter);
            spConforme.setAdapter(dataAdapter);
            // comorf and traza are kept in fields so muestraLectura can find the index of a stored
            // value.
            comorf =new ArrayList<>();
            comorf.add("Bajo puerta");
            comorf.add("Repartido");
            comorf.add("Vecino");
            comorf.add("Líder comunal");
            comorf.add("Otros");
            dataAdapter=new ArrayAdapter<String>(AudiRepartoActivity.this, android.R.layout.simple_spinner_item, comorf); //selected item will look like a spinner set from XML
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spComoRecibio.setAdapter(dataAdapter);


            traza =new ArrayList<>();
            traza.add("Correcta");
            traza.add("Incorrecta");
            dataAdapter=new ArrayAdapter<String>(AudiRepartoActivity.this, android.R.layout.simple_spinner_item, traza); //selected item will look like a spinner set from XML
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTrazabilidad.setAdapter(dataAdapter);

            // Item names come from the DAO in list order, so position i of spNoConformidad is
            // noConformidades.get(i).
            noConformidades=dao.buscarNoConformidades();
            ArrayList lstNC =new ArrayList();
            for (NoConformidad item:noConformidades){
                lstNC.add(item.getNombre());
            }
            dataAdapter=new ArrayAdapter<String>(AudiRepartoActivity.this, android.R.layout.simple_spinner_item, lstNC); //selected item will look like a spinner set from XML
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spNoConformidad.setAdapter(dataAdapter);
        }
        catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Copies the views into asociado. It first resets the reading fields (lec 0, coan codes 000,
     * subcodes 0, reint 0) and sets the user, the read flag and the last GPS fix, then reads each
     * form value.
     */
    public void asignaNuevosDatos(){
        asociado.lec=0;
        asociado.coan="000";
        asociado.coan2="000";
        asociado.coan3="000";
        asociado.codsubano="0";
        asociado.codsubano2="0";
        asociado.reint=0;
        asociado.coduser=parametros.getUsuario();
        asociado.leido=true;
        asociado.latitud=latitud;
        asociado.longitud=longitud;
        // If any read in this block throws, the fields after it keep their previous values, the
        // exception is only printed, and onGrabar still saves the record.
        try {
            // Si/No spinners are compared in upper case, so only the Si item gives true.
            asociado.sumi_50 = spPoblacion.getSelectedItem().toString().toUpperCase().equals("SI") ? true : false;
            asociado.dotLector = spDotacionLec.getSelectedItem().toString();
            asociado.medidor=txtMedidor_audi.getText().toString();
            asociado.nic_auditoria=txtNic_audi.getText().toString();
            asociado.recibioFact = spRecibioFact.getSelectedItem().toString().toUpperCase().equals("SI") ? true : false;
            asociado.facturaTpo = spFactTpo.getSelectedItem().toString().toUpperCase().equals("SI") ? true : false;
            // Stored in upper case, so Bajo puerta becomes BAJO PUERTA.
            asociado.comoRFactura=spComoRecibio.getSelectedItem().toString().toUpperCase();
            asociado.trazabilidad=spTrazabilidad.getSelectedItem().toString().toUpperCase();
            asociado.oPublico=spOPublico.getSelectedItem().toString().trim().equalsIgnoreCase("si")? true:false;
            asociado.observa=txtObservaciones.getText().toString().trim();
            asociado.conforme=spConforme.getSelectedItem().toString().toUpperCase().equals("SI") ? true : false;
            // Saves the codigo of the NoConformidad at the selected position, parsed as an int. A
            // codigo that is not numeric throws NumberFormatException into the catch.
            asociado.noConformidad=Integer.parseInt(noConformidades.get(spNoConformidad.getSelectedItemPosition()).codigo);
            asociado.vcTraza_Iti=txtTrazabilidadIti.getText().toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("Gps Data... "+latitud+" , "+longitud+" , "+spPoblacion.getSelectedItem().toString().toUpperCase());
    }

    /**
     * Writes asociado through the DAO, shows a confirmation and appends a log entry under
     * MainActivity.rutaLogs. If the update throws, neither the toast nor the log entry follows.
     */
    public void grabaDatos(){
        try{
            dao.updateLectura(asociado);
            Toast.makeText(AudiRepartoActivity.this,"Operacion realizada...",Toast.LENGTH_SHORT).show();
            LibLog.grabaLog(asociado,MainActivity.rutaLogs,parametros);
        }
        catch (Exception e){e.printStackTrace();}
    }



    ////////////////////////////////////

    private void centerToGeoposition(GpsTracker gpsTracker) {
        // Called on each location change. It copies the coordinates of the tracker when it can get
        // a location, and otherwise asks the tracker to show its settings alert.
        try{
            // check if GPS enabled
            if(gpsTracker.canGetLocation()){
                double latitude = gpsTracker.getLatitude();
                double longitude = gpsTracker.getLongitude();
                latitud=latitude;
                longitud=longitude;
            }else{
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gpsTracker.showSettingsAlert();
            }

        }catch (Exception ex){ex.printStackTrace();}
    }
    /**
     * Sets the window title to the name of the itinerary type found for tipo. If the lookup fails,
     * the title is left unchanged.
     */
    public void buscaTitulo(String tipo){
        try{
            String titulo=dao.buscaTipoItinerario(tipo).getNombre();
            setTitle(titulo);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Called from the spConforme listener registered in onCreate.
     */
    public void seleccionConforme(){
        try{
            String conforme=spConforme.getSelectedItem().toString();
            // The spinner is enabled only for "No" and otherwise reset to its first entry. A
            // conforme record therefore saves the codigo of the first NoConformidad.
            spNoConformidad.setEnabled(false);
            if (conforme.toUpperCase().equals("NO")){
                spNoConformidad.setEnabled(true);
            }
            else {
                spNoConformidad.setSelection(0);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds the photo file name and two caption texts, then opens CameraActivity with them plus
     * the record and the parameters.
     */
    public void tomafoto(Asociado asociado,String abr)
    {
        try{
            // The suffix is AN when the record has foto_x_ano set, and otherwise abr, such as LB
            // from onTomaFoto.
            String abr_=asociado.foto_x_ano?"AN":abr;
            // The Anomalia is looked up by the coan code of the record, and its name goes into the
            // second caption.
            Anomalia anomalia=dao.buscaAnomalia(" WHERE VCCODANO='"+ this.asociado.coan+"'");
            String fdate=new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
            // For example, with coan 000 and suffix LB the name is
            // pericon_nic_tipoenergia_tipo_000_<yyyyMMddHHmmss>_LB.jpg, with the timestamp
            // formatted in the default locale.
            String name_foto = asociado.pericon + "_" + asociado.nic + "_" +asociado.tipoenergia+"_"+asociado.tipo+"_"+this.asociado.coan + "_" + fdate+ "_"+abr_+".jpg";
            String padLeft="NOV";
            // First caption: the NOV prefix, then coan, pericon, nic, tipoenergia and tipo joined
            // by underscores.
            String nom = padLeft+this.asociado.coan+"_"+ this.asociado.pericon +"_"+this.asociado.nic+"_"+this.asociado.tipoenergia+"_"+this.asociado.tipo;
            String nom_anomalia = anomalia.getNombre()+" , "+ new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
            Intent intent = new Intent();
            intent.putExtra("asociado",asociado);
            intent.putExtra("n_foto", name_foto);
            intent.putExtra("texto1", nom);
            intent.putExtra("texto2", nom_anomalia);
            intent.putExtra("parametros", parametros);
            intent.setClass(this, CameraActivity.class);
            startActivity(intent);
        }
        catch (Exception ex){ex.printStackTrace();}
    }



}
