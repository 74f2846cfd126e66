/*
 * Lets the user browse, add and edit additional-load records for the period, route and type
 * carried in the "parametros" extra. On resume the activity binds to the DAO service. Once
 * connected, init loads the load-type catalog into the spinner, shows the stored record count as
 * the total and sets the record counter to the DAO's next number. The arrow buttons step the
 * counter through stored records. The confirm button copies the form into mov_carga, inserts it
 * when its number is past the total or updates it otherwise, and writes a log line either way. A
 * spinner pick refills the form only after a touch or on the first selection event.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.CargaAdicional;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibLog;

import java.util.ArrayList;
import java.util.Date;

public class CargasadiActivity extends Activity  implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

	Bundle bundle;
	TextView etNumeroCarga;
	EditText etTecnologia, etPotencia, etPerdida, etCorriente, etHUso, etCantCarga, etObs;
	TextView tvlTotal;
	Spinner spTipoCarga;

	/**
	 * Whether bindService was accepted or the service is connected. onResume, onStop and onDestroy
	 * check it so unbindService runs only while bound.
	 */
	Boolean mBound=false;

	Parametros pa=null;
	/**
	 * Catalog entry last picked in the spinner. It serves as the template for a new record and is
	 * reset to quantity 1 and an empty note before display.
	 */
	CargaAdicional caad=null;
	/**
	 * Record being edited: a fresh object from datosIncialesCargaAd for a new entry, or the stored
	 * record loaded by the arrow buttons.
	 */
	CargaAdicional mov_carga=null;
	/**
	 * Catalog from dao.buscarCAdicionales, built in the same order as the spinner entries, so a
	 * spinner position indexes it directly.
	 */
	ArrayList<CargaAdicional> cad = null;
	ArrayAdapter<String> anAdapter = null;

	/**
	 * userSelect is set by a touch and cleared after every selection event. This way selections
	 * made in code by populaPantalla do not reset the form, and firtsSelect lets exactly one event
	 * through on its own.
	 */
	boolean userSelect=false;
	boolean firtsSelect=true;

	DAO dao;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cargasadi);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		this.setTitle("Cargas Adicionales");

		etNumeroCarga=(TextView)findViewById(R.id.etNumeroCarga);
		spTipoCarga=(Spinner) findViewById(R.id.spTipoCarga);
		etTecnologia=(EditText)findViewById(R.id.etTecnologia);
		etPotencia=(EditText)findViewById(R.id.etPotencia);
		etPerdida=(EditText)findViewById(R.id.etPerdida);
		etCorriente=(EditText)findViewById(R.id.etCorriente);
		etHUso=(EditText)findViewById(R.id.etHUso);
		etCantCarga=(EditText)findViewById(R.id.etCantCarga);
		etObs=(EditText)findViewById(R.id.etObs);
		tvlTotal=(TextView)findViewById(R.id.tvlTotal);

		spTipoCarga.setOnItemSelectedListener(this);
		spTipoCarga.setOnTouchListener(this);

		// onItemSelected compares this tag to recognise the spinner.
		spTipoCarga.setTag("tagtipoc");
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// If the activity is still bound, data reloads at once; otherwise init waits for
		// onServiceConnected.
		if (mBound != null && mBound.booleanValue() == true) {
			init();
		}else{
			Intent intent = new Intent(CargasadiActivity.this, com.lanvetro.dao.db.DAO.class);   
			mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unbinding here means the next onResume binds again, which reruns init and reloads the
		// catalog and counters.
		if (mBound != null && mBound.booleanValue() == true) {
			unbindService(mConnection);
			mBound = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
		if (mBound != null && mBound.booleanValue() == true) {
			unbindService(mConnection);
			mBound = false;
		}

	}

	private final ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

			// The service is reached through its local binder, which hands back the DAO instance
			// itself.
			com.lanvetro.dao.db.DAO.LocalBinder binder = (com.lanvetro.dao.db.DAO.LocalBinder) service;
			dao = binder.getService();
			mBound = true;
			init();

		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false;

		}
	};

	/**
	 * Reads the Parametros extra, then builds the catalog and counters. An exception here, such as
	 * a missing extra, is only printed and leaves the screen unfilled.
	 */
	private void init() {

		try {

			bundle=getIntent().getExtras();                
			pa=(Parametros)bundle.getSerializable("parametros");

			spinerCargaAdicional();
			datosIncialesCargaAd();

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the spinner still handle the touch and open its drop-down; the flag
		// only marks the coming selection as a user pick.
		userSelect = true;
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {

		// The spinner fires one selection event by itself once its adapter is set, and that event
		// is treated as a pick so the form starts filled from that entry.
		if(firtsSelect){
			userSelect=true;
			firtsSelect=false;
		}

		if(userSelect && (parent.getTag()).equals("tagtipoc")){

			// A catalog pick resets quantity and note on the shared catalog object, then enables
			// the technical fields only if that entry is editable.
			caad=cad.get(pos);
			caad.setCantidad(1);
			caad.setObservacion("");
			populaPantalla(caad);
			habilitaPantalla(caad.isEditable());
		}

		userSelect=false;

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Restores the current catalog entry with quantity 1 and no note; mov_carga and the record
	 * number are left unchanged.
	 */
	public void onLimpiarCargaAd(View view){

		caad.setCantidad(1);
		caad.setObservacion("");
		populaPantalla(caad);
	}

	/**
	 * Quantity must parse and be positive. A non-numeric field in capturaPantalla or a failing DAO
	 * call falls into the catch and shows the error toast instead.
	 */
	public void onConfCargaAd(View view){

		try {

			int cant  = Integer.parseInt(etCantCarga.getText().toString());

			if(cant> 0){

				int total=Integer.parseInt(tvlTotal.getText().toString());

				capturaPantalla();
				int posTipo=spTipoCarga.getSelectedItemPosition();
				// Position -1 means nothing is selected, and the type then comes from caad.
				CargaAdicional tipo= posTipo>=0 ? cad.get(posTipo) : caad;
				mov_carga.codigo=tipo.codigo;
				mov_carga.nombre=tipo.nombre;
				mov_carga.cantidad=cant;
				mov_carga.fecha=new Date();
				mov_carga.tipo=pa.getTipo();

				// Numbers up to total are stored rows and are updated. A larger number is a new
				// row: with total 4, number 5 is inserted, and the form resets while
				// datosIncialesCargaAd advances the total and counter.
				if(mov_carga.id_ca > total){
					dao.grabaMov_CargaAdicional(mov_carga);
					grabaMovCargaLog();

					caad.setCantidad(1);
					caad.setObservacion("");
					populaPantalla(caad);
					datosIncialesCargaAd();
				}else{
					dao.actualizaMov_CargaAdicional(mov_carga);
					grabaMovCargaLog();
				}

				spTipoCarga.requestFocus();

			} else {
				Toast.makeText(getApplicationContext(), "Cantidad invalida, Revise !! ", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Error grabando carga adicional, Revise !! ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Writes a type "10" comma-separated line to the movement log. Line breaks become spaces, commas become semicolons, and
	 * blank text becomes "-", so each record stays on one line with no empty field.
	 */
	public void grabaMovCargaLog(){

		new Lib();

		String obs= mov_carga.getObservacion()!=null ? mov_carga.getObservacion().replace("\n", " ") : "";
		obs=obs.replace("\r", " ").replace(",", ";");
		obs=obs.trim().length()==0?"-":obs;

		String tec= mov_carga.getTecnologia()!=null ? mov_carga.getTecnologia().replace("\n", " ") : "";
		tec=tec.replace("\r", " ").replace(",", ";");
		tec=tec.trim().length()==0?"-":tec;

		// Fields: "10", pericons, param, timestamp in DAO.ts_sdf format, codigo, nombre,
		// technology, potencia, perdida, corriente, horasdia, cantidad, note, coduser, id_ca,
		// tipo. Only technology and note get the separator replacement.
		LibLog.grabaMensajeenLog("10"+","+mov_carga.getPericons()+","+mov_carga.getParam()+","+
				DAO.ts_sdf.format(mov_carga.getFecha())+","+mov_carga.getCodigo()+","+
				mov_carga.getNombre()+","+tec+","+mov_carga.getPotencia()+","+
				mov_carga.getPerdida()+","+mov_carga.getCorriente()+","+mov_carga.getHorasdia()+","+
				mov_carga.getCantidad()+","+obs+","+mov_carga.getCoduser()+","+mov_carga.getId_ca()+","+
				mov_carga.getTipo()+"\n", MainActivity.rutaLogs,dao);
	}

	public void onSalirCargaAd(View view){
		finish();
	}

	/**
	 * Steps back one stored record and does nothing at record 1. The counter changes before the
	 * lookup, so a failing lookup leaves the new number beside the old form.
	 */
	public void onRegAnterior(View view){

		int sig=0;
		try {
			sig=Integer.parseInt(etNumeroCarga.getText().toString());
			if(sig > 1){

				sig=sig-1;
				etNumeroCarga.setText(sig+"");
				mov_carga=dao.buscarMovCAdicional(sig, pa.getPeriodo(),pa.getVcruta(),pa.getTipo());
				populaPantalla(mov_carga);
			}


		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Error buscando registro, Revise !! ", Toast.LENGTH_SHORT).show();
		}

	}     
		
	/**
	 * At the last record (sig == total) this moves to the new-record slot total + 1 and shows the
	 * catalog template. For example, total 3 and number 3 give number 4. mov_carga still holds the
	 * record loaded last, so confirming there inserts it as number 4.
	 */
	public void onRegPosterior(View view) {
		int sig=0;

		try {

			sig=Integer.parseInt(etNumeroCarga.getText().toString());
			int total=Integer.parseInt(tvlTotal.getText().toString());

			if(sig < total){

				sig=sig+1;
				etNumeroCarga.setText(sig + "");
				mov_carga=dao.buscarMovCAdicional(sig, pa.getPeriodo(),pa.getVcruta(),pa.getTipo());            
				populaPantalla(mov_carga);

			} else {

				etNumeroCarga.setText((total + 1) + "");

				caad.setCantidad(1);
				caad.setObservacion("");
				populaPantalla(caad);

			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Error buscando registro, Revise !! ", Toast.LENGTH_SHORT).show();

		}

	}

	public void populaPantalla(CargaAdicional ca) {

		// The type is looked up by code in cad, whose order matches anAdapter, so records whose
		// technology or power differ from the catalog still find their position.
		userSelect=false;
		// Stays -1 when no catalog entry has the record's code.
		int posTipo=-1;
		for (int i = 0; i < cad.size(); i++) {
			if (String.valueOf(cad.get(i).codigo).equals(String.valueOf(ca.codigo))) {
				posTipo=i;
				break;
			}
		}
		spTipoCarga.setSelection(posTipo);
		etTecnologia.setText(ca.getTecnologia());
		etPotencia.setText(ca.getPotencia() + "");
		etPerdida.setText(ca.getPerdida() + "");
		etCorriente.setText(ca.getCorriente() + "");
		etHUso.setText(ca.getHorasdia() + "");
		etCantCarga.setText(ca.getCantidad() + "");
		etObs.setText(ca.getObservacion());

	}

	/**
	 * Quantity and note stay editable in every case; only the technical fields follow the editable
	 * flag.
	 */
	public void habilitaPantalla(boolean valor) {

		etTecnologia.setEnabled(valor);
		etPotencia.setEnabled(valor);
		etPerdida.setEnabled(valor);
		etCorriente.setEnabled(valor);
		etHUso.setEnabled(valor);

	}

	/**
	 * Builds the catalog and its adapter together on every init, so cad and the spinner share
	 * length and order. Each entry reads "codigo - nombre - tecnologia - potencia".
	 */
	public void spinerCargaAdicional() {

		cad = dao.buscarCAdicionales();
		String texto = "";
		ArrayList<String> carga_adicional = new ArrayList<String>();

		for (CargaAdicional ca : cad) {
			texto = ca.codigo + " - " + ca.nombre + " - " + ca.tecnologia + " - " + ca.potencia;
			carga_adicional.add(texto);
		}

		anAdapter = new ArrayAdapter<String>(CargasadiActivity.this,
				android.R.layout.simple_spinner_item, carga_adicional);
		anAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spTipoCarga.setAdapter(anAdapter);

	}

	/**
	 * Fills mov_carga from the form. Empty or non-numeric fields throw into onConfCargaAd's catch.
	 * Code, name, quantity, date and type are set by the caller.
	 */
	public void capturaPantalla() {

		mov_carga.id_ca=Integer.parseInt(etNumeroCarga.getText().toString());
		mov_carga.pericons=pa.getPeriodo();
		mov_carga.param=pa.getVcruta();
		mov_carga.observacion=etObs.getText().toString();
		mov_carga.coduser=pa.getUsuario();
		mov_carga.tecnologia=etTecnologia.getText().toString();
		mov_carga.potencia=Double.parseDouble(etPotencia.getText().toString());
		mov_carga.perdida=Double.parseDouble(etPerdida.getText().toString());
		mov_carga.corriente=Double.parseDouble(etCorriente.getText().toString());
		mov_carga.horasdia=Double.parseDouble(etHUso.getText().toString());

	}               

	/**
	 * Replaces mov_carga so that the next save starts from a fresh record, numbered with the DAO's
	 * next free number.
	 */
	public void datosIncialesCargaAd() {

		tvlTotal.setText(dao.totalizaCargaAdicional(pa.getPeriodo(), pa.getVcruta(),pa.getTipo())+ "");
		etNumeroCarga.setText(dao.siguienteRegistroCargaAdicional(pa.getPeriodo(), pa.getVcruta(),pa.getTipo()) + "");
		mov_carga=new CargaAdicional();

	}

}
