/*
 * A screen for printing the invoices of the current route in a batch. Once the DAO service
 * connects, it loads Parametros and shows the route. The user enters a NIC or a register range,
 * buscarDatos fetches the matching records with nleido = 1, and onConf prints them on a worker
 * thread. Each worker prepares its own Looper, registers it in loopers, and keeps looping until
 * onDestroy quits it.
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
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibValidaciones;
import com.lanvetro.util.PrintImage;

import java.net.Socket;
import java.util.ArrayList;

public class ImpresionActivity extends Activity {

	DAO dao;
	Boolean mBound;
	Parametros pa;

	final Lib lib = new Lib();

	EditText etDesde;
	EditText etHasta;
	EditText etNic;
	Socket socket ;
	Context context;
	Activity actividad;
	Bundle bundle;
	String ip;
	ArrayList<Asociado> asociados ;
	int total;

	Button bConfirmar;

	TextView tvAvance;
	TextView tvOperacion;

	PrintImage printImage;
	/**
	 * Each list access holds the list's lock, because worker threads add to it while onDestroy
	 * iterates it on the UI thread.
	 */
	final ArrayList<Looper> loopers = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_impresion);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		etDesde = findViewById(R.id.etDesde);
		etHasta = findViewById(R.id.etHasta);
		etNic = findViewById(R.id.etNic);
		context = getApplicationContext();
		actividad = this;				

		bConfirmar = findViewById(R.id.bConfirmar);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onStart(){
		super.onStart();
		Intent intent = new Intent(this,DAO.class);
		mBound = bindService(intent,mConnection, Context.BIND_AUTO_CREATE);
	}
	@Override
	protected void onStop() { super.onStop();

		if (mBound != null)
			if (mBound==true){ unbindService(mConnection);
			mBound = false;
			}
	}
	@Override
	protected void onDestroy() { super.onDestroy();
		// quitSafely ends each worker's Looper.loop(), so the thread reaches its finally block and
		// exits.
		synchronized (loopers) { for (Looper l : loopers) l.quitSafely(); }
	}
	private final ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className,
									   IBinder service) {
			// Bound to the DAO service: cast the IBinder and get the service instance

			DAO.LocalBinder binder = (DAO.LocalBinder) service;

			dao = binder.getService();
			mBound = true;
			// pa is null until this runs, so an onConf press before the connection fails inside
			// its try and is only logged.
			pa = dao.buscarParametros();
			titulosPantalla();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false;
		}
	};
	public void titulosPantalla(){
		tvOperacion = findViewById(R.id.tvOperacion);
		tvAvance = findViewById(R.id.tvAvanceBorrado);

		bundle = getIntent().getExtras();
		String origen = bundle.getString("origen");
		Integer operacion = Integer.parseInt(origen);

		// A blank MainActivity.ruta, e.g. '  ', falls back to the route stored in the parameters.
		String rutaMostrada = MainActivity.ruta.trim().length() == 0 ? pa.getVcruta() : MainActivity.ruta.trim();
		tvOperacion.setText("Ruta : [ "+rutaMostrada+" ]");
	}
	public void onSalir(View v){
		finish();
	}

	/**
	 * A NIC takes precedence over the range. Returns false when neither a NIC nor both range ends
	 * are given, when LibValidaciones rejects the range, or when parsing or the query throws, as
	 * with a NIC of '12a'. Otherwise it returns true, including when pa.isFacturacion() is false
	 * and asociados is left unchanged.
	 */
	public boolean buscarDatos(){
		String vcnic = etNic.getText().toString().trim();
		String vcdesde = etDesde.getText().toString().trim();
		String vchasta = etHasta.getText().toString().trim();
		boolean res = false;

		try{
			if (pa.isFacturacion()){
				if (!vcnic.equals("")){
					// only numeric values go into the query
					long nic = Long.parseLong(vcnic);
					mensajesDeAvance("Preparando datos...");
					String wheres = " WHERE vcparam='"+pa.getVcruta()+"' AND npericons="+pa.getPeriodo()+" AND vctipo='"+pa.getTipo()+ "'  AND vcnic = "+nic + "  AND nleido = 1";
					asociados = dao.buscarAsociados(wheres);
				}else
					if (vcdesde.equals("") || vchasta.equals("") ){
						mensajesDeAvance("Debe ingresar un rango o el NIC.");
						return res;
					}else
						if (!LibValidaciones.validaRango(vcdesde, vchasta)){
							mensajesDeAvance("Rango inválido.");
							return res;
						}else{
							// only numeric values go into the query
							long desde = Long.parseLong(vcdesde);
							long hasta = Long.parseLong(vchasta);
							mensajesDeAvance("Preparando datos...");

							// Both bounds are inclusive on vcreg read as a number, so desde 10 and
							// hasta 20 select registers 10 through 20.
							String wheres = " WHERE vcparam='"+pa.getVcruta()+"' AND npericons="+pa.getPeriodo()+" AND vctipo='"+pa.getTipo()+ "'  AND cast(vcreg as number)<=" + hasta + "  AND cast (vcreg as number)>=" + desde + "  AND nleido = 1";

							asociados = dao.buscarAsociados(wheres);
				}
			}
			res = true;
		}catch(Exception ew){
			ew.printStackTrace();
		}
		return res;
	}

	public void onConf(View v) {
		try{
			if (pa.isFacturacion()){
				if (buscarDatos()){
					// The button is re-enabled before Looper.loop() starts, so a new batch can
					// begin while this thread is still alive.
					bConfirmar.setEnabled(false);
					new Thread(() -> {
						try
						{
							Looper.prepare();
							synchronized (loopers) { loopers.add(Looper.myLooper()); }

							Asociado asocTemp = null;
							if (asociados == null || asociados.isEmpty())
							{
								mensajesDeAvance("No se encontraron facturas para imprimir.");
							}
							else
							{
								for( int i = 0; i < asociados.size(); i++){
									asocTemp = asociados.get(i);
									// Records whose period start or end date does not parse as
									// yyyy-MM-dd are skipped without a message.
									if(lib.validaFecha(asocTemp.getFechafin_pericons(),"yyyy-MM-dd") && lib.validaFecha(asocTemp.getFechaini_pericons(),"yyyy-MM-dd"))
									{
										if (asocTemp.getFelec() != null)
										{
											// With getMax_fact_imp() at 2, a prefacturado record
											// with print count 0 or 1 is printed and one with
											// count 2 is skipped.
											if (asocTemp.getPrefacturado()==1 && asocTemp.getnImpFactura() < pa.getMax_fact_imp())
											{
												try
												{
													mensajesDeAvance("Imprimiendo REG["+asocTemp.reg+"] NIC ["+asocTemp.nic+"]...");	
													lib.realizaImpresionFact(asocTemp, dao, actividad, context, pa.getMacAddress(), false, asocTemp.getValorTotal());
													// The 8-second pause only follows a print that did
													// not throw.
													Thread.sleep(8000);
												}
												catch(Exception er){
													er.printStackTrace();
												}
												
												// This step runs even when the print above threw,
												// and lib.asoc is set to this record before the
												// call.
												if (asocTemp.isHubo_desv_sigf()){
													lib.asoc = asocTemp;
													lib.processFinishZPL(asocTemp, pa.getMacAddress(), ImpresionActivity.this, pa, context);									
												}
											}
										}
									}
								}
								mensajesDeAvance("¡Operacion realizada!");
							}
							// The print dialogs were opened on this thread and need its Looper, so it
							// loops until onDestroy quits it.
							runOnUiThread(() -> bConfirmar.setEnabled(true));
							Looper.loop();
						}
						catch(Exception ew)
						{
							ew.printStackTrace();
						}
						finally
						{
							// Reached after onDestroy quits the Looper or after an exception, so
							// the button is re-enabled in either case.
							runOnUiThread(() -> bConfirmar.setEnabled(true));
						}
					}).start();
				}
			}else{
				mensajesDeAvance("No se encuentra habilitada la facturación en sitio.");
			}
		}catch(Exception ew){
			ew.printStackTrace();
		}
	}

	/**
	 * Posts to the UI thread, so the worker thread can call it.
	 */
	public void mensajesDeAvance(String mensaje){
		runOnUiThread(()->{
			tvAvance.setText(mensaje);
		});
	}
}
