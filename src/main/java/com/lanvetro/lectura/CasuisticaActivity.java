/*
 * Edits one free-text casuistica note for the period and route carried in the "parametros" extra.
 * The DAO service is bound in onStart and released in onStop. Once connected, init shows the route
 * and loads any stored note. Confirming saves through dao.grabaCasuistica, with existec as its
 * first argument, and then writes a type "11" line to the movement log.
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Casuistica;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibLog;

import java.util.Date;

public class CasuisticaActivity extends Activity {

	TextView tvcRuta;
	EditText  etCasuistica;
	Bundle bundle;

	Parametros pa=null;
	String ruta="";

	/**
	 * True once a note has been loaded or saved. It is passed to dao.grabaCasuistica to tell it
	 * whether a row already exists.
	 */
	boolean existec=false;

	DAO dao;
	/**
	 * Stays null until the first bind, which is why onStop checks it for null.
	 */
	Boolean mBound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_casuistica);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		this.setTitle("Captura de Casuistica");

		tvcRuta=(TextView)findViewById(R.id.tvcRuta);     
		etCasuistica=(EditText)findViewById(R.id.etCasuistica);

	}


	@Override
	protected void onStart() {
		super.onStart();
		// A bind on every start reruns init once connected, so returning to the screen reloads the
		// stored note.
		mBound = bindService(new Intent(this, DAO.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(mBound !=null && mBound==true){
			unbindService(mConnection);
			mBound = false;
		}

	}

	private final ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

			DAO.LocalBinder binder = (DAO.LocalBinder) service;
			dao = binder.getService();
			mBound = true;
			init();

		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {

		}
	};

	private void init() {
		bundle=getIntent().getExtras();                
		pa=(Parametros)bundle.getSerializable("parametros");
		tvcRuta.setText("[ "+pa.getVcruta()+" ]");
		muestraCasuistica();
	}     

	public void onSalirCasuistica(View view) {
		finish();
	}

	public void onLimpiarCasuistica(View view){
		etCasuistica.setText("");
	}

	public void onConfCasuistica(View view) {

		confirmarCasuistica();

	}

	public void muestraCasuistica() {

		// Reset first, so a failing or empty lookup leaves the screen treating the next save as a
		// new note.
		existec=false;

		try {

			// Single quotes are doubled so the route cannot break out of the SQL literal
			String filtro="WHERE npericons="+pa.getPeriodo()+" "+
					"AND vcparam='"+String.valueOf(pa.getVcruta()).replace("'", "''")+"' ";

			Casuistica cs=dao.buscaCasuistica(filtro);

			if(cs!=null){
				etCasuistica.setText(cs.getDetalle());
				existec=true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}       

	}

	public void confirmarCasuistica() {

		new Lib();
		Casuistica casuistica=null;

		try {
			casuistica=new Casuistica();
			casuistica.setDetalle(etCasuistica.getText().toString());
			casuistica.setParam(pa.getVcruta());
			casuistica.setPericons(pa.getPeriodo());
			casuistica.setFecha(new Date());
			casuistica.setTipo(pa.getTipo()); 

			dao.grabaCasuistica(existec, casuistica);
			// Later confirms in the same session pass true.
			existec=true;

			// Graba en LOG de movimientos
			casuistica.setDetalle(casuistica.getDetalle().replace("\n", " "));
			// Cleanup runs after saving, so the stored text keeps its line breaks and commas. Only
			// the log line gets spaces, semicolons, and "-" for blank text.
			casuistica.setDetalle(casuistica.getDetalle().replace("\r", " ").replace(",", ";"));
			casuistica.detalle=casuistica.detalle.trim().length()==0?"-":casuistica.detalle;

			// Fields: "11", period, route, cleaned text, timestamp in DAO.ts_sdf format, tipo.
			LibLog.grabaMensajeenLog("11"+","+casuistica.getPericons()+","+casuistica.getParam()+","+
					casuistica.getDetalle()+","+DAO.ts_sdf.format(casuistica.getFecha())+","+
					casuistica.getTipo()+"\n",MainActivity.rutaLogs,dao);

			Toast.makeText(getApplicationContext(), "Operacion realizada !!!", Toast.LENGTH_SHORT).show();         	              

		} catch (Exception e){
			// A failure skips the toast, so the user sees no confirmation.
			e.printStackTrace();
		}

	}

}
