/*
 * Resends to the server the already-read records of the current route whose register number falls
 * inside a range the user types. After binding to the DAO service, the connection callback loads
 * the Parametros and shows the route. onConf validates both bounds, builds a SQL filter, queries
 * the matching Asociado records on the UI thread and hands the list to a worker thread. For each
 * record, the worker sends the record, its concepts and its third-party charges. For type "R"
 * records it also sends QR delivery and certification data when the QR delivery parameter is on.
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
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibEnviar;
import com.lanvetro.lib.LibValidaciones;

import java.net.Socket;
import java.util.ArrayList;

public class DescargaRangoActivity extends Activity {

	private static final String TAG ="DescargaRango";
	DAO dao;
	Bundle bundle;
	
	EditText etDesde, etHasta;
	Parametros pa;
	
	TextView tvAvance;
	TextView tvOperacion;
	Socket socket;
	
	int total;
	
	final Lib lib = new Lib();
	
	Boolean mBound;
	String ip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_descarga_rango);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		etDesde = (EditText) findViewById(R.id.etDesde);
		etHasta = (EditText) findViewById(R.id.etHasta);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, DAO.class);
		mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (mBound != null){
			if (mBound)	{
				unbindService(mConnection);
				mBound = false;
			}
		}
	}
	
	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			DAO.LocalBinder binder = (DAO.LocalBinder) service;
			dao = binder.getService();
			mBound = true;
			
			pa = dao.buscarParametros();
			titulosPantalla();
		}
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false;
		}
	};
	
	public void titulosPantalla(){
		tvOperacion = (TextView) findViewById(R.id.tvOperacion);
		tvAvance = (TextView) findViewById(R.id.tvAvanceBorrado);
		
		bundle = getIntent().getExtras();
		Integer.parseInt(bundle.getString("origen"));
		// The route shown is MainActivity.ruta when that is non-blank and the parameters' route
		// otherwise. The query in onConf always uses the parameters' route.
		String ruta = MainActivity.ruta.trim().length()==0?pa.getVcruta():MainActivity.ruta.trim();
		String operacion = "Ruta : [ "+ruta+" ]";
		tvOperacion.setText(operacion);
	}
	
	public void onSalir(View v){
		finish();
	}
	
	public void onConf(View v){
		String filtro;
		try{
			LibValidaciones.validaIG(etDesde);
			LibValidaciones.validaIG(etHasta);
			// Only a range accepted by validaRango is queried; a bound that then fails
			// Long.parseLong is caught below as a send error.
			if(LibValidaciones.validaRango(etDesde.getText().toString(), etHasta.getText().toString())){
				long desde = Long.parseLong(etDesde.getText().toString().trim());
				long hasta = Long.parseLong(etHasta.getText().toString().trim());
				// Both bounds are inclusive and compared numerically on vcreg, and nleido = 1
				// keeps only read records. For example, 100 to 120 appends "cast(vcreg as
				// number)<=120 AND cast (vcreg as number)>=100 AND nleido = 1".
				filtro = " WHERE vcparam='"+pa.getVcruta()+"' AND npericons="+pa.getPeriodo()+" AND vctipo='"+pa.getTipo()+"'  AND cast(vcreg as number)<=";
				filtro += hasta+"  AND ";
				filtro += "cast (vcreg as number)>="+desde+"  AND nleido = 1";
				
				// The query runs on the UI thread before the worker starts, and the worker only
				// reads this list.
				final ArrayList lista = dao.buscarAsociados(filtro);
				
				Thread hilo = new Thread(() -> {
					mensajesDeAvance("...");
					ip = pa.getVciplocal();
					if(!pa.islRedLocal()){
						ip = pa.getVcipwan();
					}
					int i=0;
					// Stops at the first record that fails to send
					while(i < lista.size()){
						try{
							Asociado a = (Asociado) lista.get(i);
							mensajesDeAvance("Enviando reg [ "+a.reg+" ]");
							LibEnviar.enviarDato(a,dao, pa);
							LibEnviar.enviar_Conceptos(a,dao, pa, false);
							LibEnviar.enviar_Terceros(a,dao, pa, false);
							// The extra QR and certification sends happen only when the QR
							// delivery parameter is on and the record type is exactly "R".
							if (pa.isRepartoQR() && a.tipo.equals("R")){
								Log.d(TAG,"Inicia descarga de datos de reparto qr...");
								LibEnviar.enviar_RepartoQR(a,dao, pa);
								Log.d(TAG,"Inicia descarga de datos de certificacion...");
								LibEnviar.enviar_Certificacion(a,dao, pa);
							}
							// Shown after each record, so after the last one the screen shows
							// either this or the error text.
							mensajesDeAvance("Operacion realizada !!");
							i++;
						}catch (Exception f){
							mensajesDeAvance("Error enviando datos..");
							f.printStackTrace();
							break;
						}
					}
				});
				hilo.start();
			} else {
				mensajesDeAvance("Rango invalido !!..");
			}
		} catch (Exception e) {
			mensajesDeAvance("Error enviando datos..");
			e.printStackTrace();
		}
	}
	
	public void mensajesDeAvance(String texto){
		runOnUiThread(() -> tvAvance.setText(texto));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
}
