/*
 * Edits the app's stored connection and behaviour parameters. onStart binds to the DAO service,
 * and once it connects asignaParametros loads the Parametros record into the form. It also fills
 * the resolution spinner from the camera's supported picture sizes and disables every input unless
 * the current user code is the permitted one. onGrabar copies the form back into the same
 * Parametros object and saves it through the DAO. onStop releases the camera and unbinds, so each
 * return to the screen reloads the form from storage.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.Lib;

import java.util.ArrayList;
import java.util.List;

public class ParametrosActivity extends Activity {

	DAO dao;
	EditText etIPLocal = null;
    EditText etIPWan   = null;
    EditText etPtoHttp = null;
    EditText etPtoHttps = null;
    RadioButton rbIpLocal = null;
    RadioButton rbIPWan = null;
    CheckBox cbLinea=null, cbReintentos=null, 
    		 cbImprime=null, cbDecimales=null,
    		 cbFacturacion=null, cbEncripta=null, cbComprimeFoto = null,
    		 cbNuevoAmp=null, cbLogErrores=null, cbValDigitos=null;
    EditText etTitulo=null, etDirec=null, etEncuesta=null, etConNulo=null,
    		 etNReintentos=null, etFrecDesc=null,etValDefecto = null,txtCBEmpresa = null,
    		 etAnchofoto=null, etAltoFoto=null;
    EditText etMac = null, etOneSignal = null;
    CheckBox cbDebugPrint = null;
    CheckBox cbRepartoQR = null;
    Spinner spResolucion;
    /**
     * Loaded by asignaParametros and reused by onGrabar, which writes the form values into this
     * same object before saving it.
     */
    Parametros parametros = null;
    /**
     * Opened by parametrosCamara to read supported picture sizes and released in onStop.
     */
    Camera camara;
    /**
     * This stays null until the first bind, which is why the checks below test for null.
     */
    Boolean mBound;
    boolean factEnSitio = true;
    final boolean factSitioEnable = true; 
    Lib lib = new Lib();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.activity_parametros);
		etIPLocal = (EditText)findViewById(R.id.etIPLocal);
		etIPWan   = (EditText)findViewById(R.id.etIPWan);
		etPtoHttp = (EditText)findViewById(R.id.etPtoHttp);
		etPtoHttps = (EditText)findViewById(R.id.etHttps);
		rbIpLocal = (RadioButton)findViewById(R.id.rbIpLocal);
		rbIPWan = (RadioButton)findViewById(R.id.rbIPWan);
		cbLinea = (CheckBox)findViewById(R.id.cbLinea);
		cbReintentos = (CheckBox)findViewById(R.id.cbReintentos);
		cbImprime = (CheckBox)findViewById(R.id.cbImprime);
		cbDecimales = (CheckBox)findViewById(R.id.cbDecimales);
		cbFacturacion = (CheckBox)findViewById(R.id.cbFacturacion);
		cbEncripta = (CheckBox)findViewById(R.id.cbEncripta);
		cbComprimeFoto = (CheckBox)findViewById(R.id.cbComprime);
		etTitulo = (EditText)findViewById(R.id.etTitulo);
		etDirec  = (EditText)findViewById(R.id.etDirec);
		etEncuesta =(EditText)findViewById(R.id.etEncuesta);
		etConNulo =(EditText)findViewById(R.id.etConNulo);
		etNReintentos = (EditText)findViewById(R.id.etNReintentos);
		etFrecDesc = (EditText)findViewById(R.id.etFrecDesc);
		spResolucion = (Spinner)findViewById(R.id.spResolucion);
		etValDefecto = (EditText)findViewById(R.id.etDefecto);
		txtCBEmpresa = (EditText)findViewById(R.id.txtCBEmpresa);
		etAnchofoto = (EditText)findViewById(R.id.etAnchoFoto);
		etAltoFoto  = (EditText)findViewById(R.id.etAltoFoto);
		cbValDigitos = (CheckBox)findViewById(R.id.cbValDigitos);
		cbNuevoAmp = (CheckBox)findViewById(R.id.cbNuevoAmp);
		cbLogErrores = (CheckBox)findViewById(R.id.cbLogErrores);
		etMac = (EditText)findViewById(R.id.txtMac);
		etOneSignal = (EditText)findViewById(R.id.txtOneSignal);
		cbDebugPrint = (CheckBox)findViewById(R.id.cbDebugPrint);
		cbRepartoQR = (CheckBox)findViewById(R.id.cbRepartoQR);
		// Only one port field is editable at a time: HTTPS when encryption is checked, HTTP
		// otherwise.
		cbEncripta.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if(cbEncripta.isChecked()){
				etPtoHttps.setEnabled(true);
	    		etPtoHttp.setEnabled(false);
			}
			else{
				etPtoHttps.setEnabled(false);
				etPtoHttp.setEnabled(true);
			}
		});
		// Printing and billing are mutually exclusive: checking either one unchecks the other,
		// while unchecking leaves the other as it is.
		cbImprime.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if(cbImprime.isChecked()){
				cbFacturacion.setChecked(false);
			}
		});
		cbFacturacion.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if(cbFacturacion.isChecked()){
				cbImprime.setChecked(false);
			}
		});
	}
	public void asignaParametros(){
		try {
            parametros = dao.buscarParametros();
            // Picks which of the two radio buttons starts checked: local network when true, WAN
            // otherwise.
            boolean l = parametros.islRedLocal();
			etIPLocal.setText(parametros.getVciplocal());
			etIPWan.setText(parametros.getVcipwan());
			etPtoHttp.setText(parametros.getVcptohttp());
			etPtoHttps.setText(parametros.getVcptohttps());
			if(l){
				rbIpLocal.setChecked(true);
			}
			else{
				rbIPWan.setChecked(true);
			}
			cbLinea.setChecked(parametros.isEnviaLinea());
			cbReintentos.setChecked(parametros.isEnvrein());
			// Order matters with the exclusive pair: if both printing and billing are stored as
			// true, checking billing later fires its listener and printing ends up unchecked.
			cbImprime.setChecked(parametros.isImprime());
			cbEncripta.setChecked(parametros.isEncriptar());
			cbDecimales.setChecked(parametros.isLeccondec());
			cbEncripta.setChecked(parametros.isEncriptar());
			cbValDigitos.setChecked(parametros.isVal_digitos());
			cbNuevoAmp.setChecked(parametros.isNuevo_amp());
			cbLogErrores.setChecked(parametros.isGraba_log_errores());
			cbDebugPrint.setChecked(parametros.debugPrint);
			cbRepartoQR.setChecked(parametros.repartoQR);
			// Sets the port fields explicitly because setChecked only fires the listener when the
			// state changes, so an unchanged checkbox would leave the fields in their layout
			// state.
			if(parametros.isEncriptar()){
				cbEncripta.setChecked(true);
				etPtoHttps.setEnabled(true);
	    		etPtoHttp.setEnabled(false);
			}
			else{
				cbEncripta.setChecked(false);
				etPtoHttps.setEnabled(false);
				etPtoHttp.setEnabled(true);
			}
			etTitulo.setText(parametros.getVctitulo());
			etDirec.setText(parametros.getVcdireccion());
			etEncuesta.setText(parametros.getEncuesta());
			etConNulo.setText(""+parametros.getLimiconnulo());
			etNReintentos.setText(""+parametros.getNreintentos());
			etFrecDesc.setText(""+parametros.getFrecdescarga());
			etValDefecto.setText(""+parametros.getValdefecto());
			txtCBEmpresa.setText(""+parametros.getCBEmpresa());
			// Billing is re-enabled before being set, so the box is editable again until the user
			// check below may disable it.
			cbFacturacion.setEnabled(true);
			cbFacturacion.setChecked(parametros.isFacturacion());
			cbComprimeFoto.setChecked(parametros.isCompfoto());
			etAnchofoto.setText(parametros.getAnchofoto()+"");
			etAltoFoto.setText(parametros.getAltofoto()+"");
			etMac.setText(""+parametros.getMacAddress());
			etOneSignal.setText(""+parametros.getIdOnesignal());
			// Must run after parametros is loaded, because the spinner selection is taken from
			// parametros.resDisponible.
			parametrosCamara();
			String usuario = "";
			// With no code entered in MainActivity, the parameters are reread and the user stored
			// in them is used; otherwise the typed code, trimmed.
			if(MainActivity.codigo.trim().length() == 0){
				parametros = dao.buscarParametros();
				usuario = parametros.getUsuario();
			}
			else{
				usuario = MainActivity.codigo.trim();
			}
			// Only this user code may edit the parameters
			if(!usuario.equals("79346")){
				etIPLocal.setEnabled(false);
	            etIPWan.setEnabled(false);
	            etPtoHttp.setEnabled(false);
	            etPtoHttps.setEnabled(false);
	            rbIpLocal.setEnabled(false);
	            rbIPWan.setEnabled(false);
	            cbLinea.setEnabled(false);
	            cbReintentos.setEnabled(false);
	            cbImprime.setEnabled(false);
	            cbDecimales.setEnabled(false);
	            cbFacturacion.setEnabled(false);
	            cbEncripta.setEnabled(false);
	            cbComprimeFoto.setEnabled(false);
	            etTitulo.setEnabled(false);
	            etDirec.setEnabled(false);
	            etEncuesta.setEnabled(false);
	            etConNulo.setEnabled(false);
	            etNReintentos.setEnabled(false);
	            etFrecDesc.setEnabled(false);
	            spResolucion.setEnabled(false);
	            etValDefecto.setEnabled(false);
	            txtCBEmpresa.setEnabled(false);
	            etAnchofoto.setEnabled(false);
	            etAltoFoto.setEnabled(false);
	            cbValDigitos.setEnabled(false);
	            cbNuevoAmp.setEnabled(false);
	           	etOneSignal.setEnabled(false);
	            cbLogErrores.setEnabled(false);
	            cbDebugPrint.setEnabled(false);
	            cbRepartoQR.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), 
					   "Conexión inválida\n Por favor revise con el admin", Toast.LENGTH_LONG).show();
		}
	}
	public void onGrabar(View v){
		try {
			// Blank photo dimensions become "0" so the parseInt calls below do not throw on an
			// empty field; the normalised value is also written back into the field.
			etAnchofoto.setText((etAnchofoto.getText().toString().trim().length() == 0 ) ? "0" : etAnchofoto.getText().toString());
			etAltoFoto.setText((etAltoFoto.getText().toString().trim().length() != 0 ) ? etAltoFoto.getText().toString() : "0");
			parametros.setVciplocal(etIPLocal.getText().toString());
			parametros.setVcipwan(etIPWan.getText().toString());
			parametros.setVcptohttp(etPtoHttp.getText().toString());
			parametros.setVcptohttps(etPtoHttps.getText().toString());
			parametros.setlRedLocal(rbIpLocal.isChecked());;
			parametros.setEnviaLinea(cbLinea.isChecked());
			parametros.setEnvrein(cbReintentos.isChecked());
			parametros.setImprime(cbImprime.isChecked());
			parametros.setLeccondec(cbDecimales.isChecked());
			parametros.setFacturacion(cbFacturacion.isChecked());
			parametros.setEncriptar(cbEncripta.isChecked());
			parametros.setVal_digitos(cbValDigitos.isChecked());
			parametros.setNuevo_amp(cbNuevoAmp.isChecked());
			parametros.setVctitulo(etTitulo.getText().toString());
			parametros.setVcdireccion(etDirec.getText().toString());
			parametros.setEncuesta(etEncuesta.getText().toString());
			// These numeric fields are parsed without defaults: a blank or non-numeric entry
			// throws, the catch below shows the connection message and nothing is saved.
			parametros.setLimiconnulo(Double.parseDouble(etConNulo.getText().toString()));
			parametros.setNreintentos(Integer.parseInt(etNReintentos.getText().toString()));
			parametros.setFrecdescarga(Integer.parseInt(etFrecDesc.getText().toString()));
			// Stores the spinner's label text, in the same "height x width" form built by
			// parametrosCamara.
			parametros.setResolucion((String) spResolucion.getItemAtPosition(spResolucion.getSelectedItemPosition()));
			parametros.setValdefecto(Integer.parseInt(etValDefecto.getText().toString()));
			parametros.setCBEmpresa(Long.valueOf(txtCBEmpresa.getText().toString()));
			parametros.setCompfoto(cbComprimeFoto.isChecked());
			parametros.setAnchofoto(Integer.parseInt(etAnchofoto.getText().toString()));
			parametros.setAltofoto(Integer.parseInt(etAltoFoto.getText().toString()));
			parametros.setMacAddress(etMac.getText().toString());
			parametros.setIdOnesignal(etOneSignal.getText().toString().trim());
			parametros.setGraba_log_errores(cbLogErrores.isChecked());
			// Mirrors the chosen resolution into resDisponible, which parametrosCamara uses to
			// reselect the spinner entry on the next load.
			parametros.resDisponible = parametros.getResolucion();
			Log.d("resDisponible", parametros.resDisponible);

			parametros.debugPrint = cbDebugPrint.isChecked();
			parametros.setRepartoQR(cbRepartoQR.isChecked());
			// Blocks saving when compression is on without both dimensions; for example,
			// compression checked with width left blank gives width 0, so this message appears and
			// grabaParametros is not called.
			if(parametros.isCompfoto() && (parametros.getAnchofoto() == 0 || parametros.getAltofoto() == 0)){
				Toast.makeText(getApplicationContext(), "Revise ancho y alto de foto.", Toast.LENGTH_LONG).show();
			}
			else{
				dao.grabaParametros(parametros);
				Toast.makeText(getApplicationContext(), "Operación realizada", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), 
					   "Conexión inválida\n Revise con el admin", Toast.LENGTH_LONG).show();
		}
	}
	public void onSalir(View v){
		finish();
	}
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, DAO.class);
        // Holds whether the bind request was accepted; onServiceConnected later sets it true again
        // and then loads the form.
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Frees the camera taken for the size list so other screens can open it; the next
		// connection reopens it through parametrosCamara.
		if(camara != null){
			camara.release();
		}
		// The null check covers a stop before onStart ever assigned the field.
		if(mBound != null && mBound){
			unbindService(mConnection);
	    	mBound = false;
		}
	}
	/**
	 * Each connection, including the one after every onStart, reloads the form from storage, so
	 * edits not yet saved are replaced.
	 */
	private final ServiceConnection mConnection = new ServiceConnection() {
    	@Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            DAO.LocalBinder binder = (DAO.LocalBinder) service;
            dao = binder.getService();
            mBound = true;
            asignaParametros();
        }
    	@Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	public void parametrosCamara(){
		camara = Lib.getCameraInstance();
		// Reads the picture sizes the camera reports; an exception here reaches the catch in
		// asignaParametros.
		Camera.Parameters params = camara.getParameters();
		List<Camera.Size> sizes = params.getSupportedPictureSizes();
		List<String> sizesStr = new ArrayList<>();
		for (Camera.Size size : sizes) 
            sizesStr.add(size.height + " x " + size.width);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, 
                sizesStr);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spResolucion.setAdapter(dataAdapter);
        // ArrayAdapter.getPosition returns -1 when the stored resolution is not among the current
        // labels, for instance when it is empty or came from a different camera.
        int spinnerPosition = dataAdapter.getPosition(parametros.resDisponible);
        Log.d("Resolucion", spinnerPosition+" - "+parametros.resDisponible);
		spResolucion.setSelection(spinnerPosition);
	}
	public void alerta(String mensaje){
		AlertDialog.Builder popDialog = new AlertDialog.Builder(this);
		popDialog.setMessage(mensaje);
		popDialog.setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The only button just cancels the dialog, so it is purely informational with no
				// follow-up action.
				dialog.cancel();	
			}
		});
		AlertDialog alert = popDialog.create();
        alert.show();
	}
}
