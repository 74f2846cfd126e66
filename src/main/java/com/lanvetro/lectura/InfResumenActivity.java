/*
 * Shows a count summary for the current route, period and type, and lets the user continue into
 * the reading flow. Binding to the DAO service starts in onStart. When the connection arrives,
 * init loads the parameters and resumen runs a series of COUNT queries, writing each result into
 * its TextView. Pending and progress values are then derived from the text of those views.
 * onContRes reads the same views back to pick the next screen, so it relies on resumen having
 * filled them first.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InfResumenActivity extends Activity {

	Parametros pa ;
	/**
	 * Boxed Boolean that stays null until onStart assigns it, which is why onStop checks for null
	 * before unboxing.
	 */
	Boolean mBound;
	DAO dao;
	
	TextView tv_resTotal,tv_resVisitados,tv_resLeidos,tv_resNuevos,tv_resAnomalos,tv_resdmod,
	tv_resLMod,tv_resFotos,tv_resReint,tv_repTotal,tv_repVisitados,tv_resFacturas,
	tv_Recibido,tv_resDirectos,tv_resEnviados,tv_resImpresos,tv_resPendientes,tv_repPendientes,
	tv_resAvance,tv_repAvance,tv_resGps,tv_resEncuestas,tv_iniConceptos,tv_totalConceptos, tv_resTerceros
	,tv_resFinanci;
	/**
	 * Parsed from the "origen" extra. 1 means the screen only closes on continue; any other value
	 * forwards the totals to a reading or balance screen.
	 */
	int origen=1;
	Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resumen);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		tv_Recibido=(TextView) findViewById(R.id.tv_Recibido);
		tv_repTotal=(TextView) findViewById(R.id.tv_repTotal);
		tv_repVisitados=(TextView) findViewById(R.id.tv_repVisitados);
		// The field tv_resTotal is bound to the view id tv_lectTotal.
		tv_resTotal=(TextView) findViewById(R.id.tv_lectTotal);
		tv_resVisitados=(TextView) findViewById(R.id.tv_resVisitados);
		tv_resLeidos=(TextView) findViewById(R.id.tv_resLeidos);
		tv_resDirectos=(TextView) findViewById(R.id.tv_resDirectos);
		tv_resNuevos=(TextView) findViewById(R.id.tv_resNuevos);
		tv_resAnomalos=(TextView) findViewById(R.id.tv_resAnomalos);
		tv_resdmod=(TextView) findViewById(R.id.tv_resdmod);
		tv_resLMod=(TextView) findViewById(R.id.tv_resLMod);
		tv_resFotos=(TextView) findViewById(R.id.tv_resFotos);
		tv_resReint=(TextView) findViewById(R.id.tv_resReint);
		tv_resImpresos=(TextView) findViewById(R.id.tv_resImpresos);
		tv_resFacturas=(TextView) findViewById(R.id.tv_resFacturas);
		tv_resEnviados=(TextView) findViewById(R.id.tv_resEnviados);
		tv_resPendientes=(TextView) findViewById(R.id.tv_resPendientes);
		tv_repPendientes=(TextView) findViewById(R.id.tv_repPendientes);
		tv_resAvance=(TextView) findViewById(R.id.tv_resAvance);
		tv_repAvance=(TextView) findViewById(R.id.tv_repAvance);
		tv_resGps=(TextView) findViewById(R.id.tv_resGps);
		tv_resEncuestas=(TextView) findViewById(R.id.tv_resEncuestas);
		tv_iniConceptos=(TextView) findViewById(R.id.tv_iniConceptos);
		tv_totalConceptos=(TextView) findViewById(R.id.tv_totalConceptos);
		tv_resTerceros=(TextView) findViewById(R.id.tv_resTerceros);
		tv_resFinanci=(TextView) findViewById(R.id.tv_resFinanci);
		
		bundle=getIntent().getExtras();
		// The caller must pass "origen" as a numeric string extra; parseInt throws on anything
		// else.
		origen=Integer.parseInt(bundle.getString("origen"));
	}

	/** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection mConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBound=false;
			
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			DAO.LocalBinder binder = (DAO.LocalBinder) service;
		    //bound to DAO, cast the IBinder and get LocalService instance
		    dao = binder.getService();
		    mBound = true;
		    // Called here rather than in onCreate because dao is only set once the service
		    // connection arrives.
		    init();
			
		} 
	};

	protected void onStart(){
		super.onStart();
		Intent intent = new Intent(this, DAO.class);
        // bindService's return value seeds mBound, so onStop unbinds only when a binding was
        // actually requested.
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}
	
	protected void onStop(){
		super.onStop();
		// Unbinding here pairs with the bind in onStart, so each start/stop cycle holds one
		// binding.
		if(mBound!=null && mBound){
			unbindService(mConnection);
			mBound=false;
		}
	}
	
	private void init(){
		pa= dao.buscarParametros();
		setTitle("Resumen. [ "+pa.getPeriodo()+" - "+pa.getVcruta()+" ]");
		// The route, period and type from the stored parameters select which rows every count in
		// resumen covers.
		resumen(pa.getVcruta(), pa.getPeriodo(), pa.getTipo());
	}

	public void onContRes(View v){
		
		if(origen==1){
			this.finish();
		}else{
			Intent i= new Intent();
			// The values come back out of the TextViews that resumen filled, so they must already
			// hold numeric text.
			i.putExtra("total", Integer.valueOf(tv_resTotal.getText().toString()));
			i.putExtra("visitados", Integer.valueOf(tv_resVisitados.getText().toString()));
			// revisamos si todos los puntos estan leidos y si la ruta contiene "T"
			if(dao.buscaUsuario(MainActivity.codigo)!=null){
				// Pending must be zero and the route must contain "T" in any case. For example,
				// total 40, visited 40 and route "t05" open BalanceMenuActivity, while 40 and 38
				// open LecturaActivity.
				if((Integer.parseInt(tv_resTotal.getText().toString())-Integer.parseInt(tv_resVisitados.getText().toString()))==0
						&& pa.getVcruta().toUpperCase().contains("T")){
					i.setClass(this, BalanceMenuActivity.class);
					startActivity(i);
					this.finish();
				}else{
					
					i.setClass(this, LecturaActivity.class);
					startActivity(i);
					this.finish();
				}	
			}else{
				Toast.makeText(getApplicationContext(), "Este usuario no puede realizar lecturas...", Toast.LENGTH_SHORT).show();
				this.finish();
			}
		}
		
	}
	
	public void resumen(String ruta, int pericons, String tipo){
			
			try {
				String condicion, mod2;
				// condicion filters by trimmed route, period and type, and mod2 leaves out the
				// type for the concept, third-party charge and financing tables. The values are
				// concatenated straight into the SQL text.
				condicion=" WHERE TRIM(vcparam)='"+ruta+"' AND npericons="+pericons+" AND TRIM(vctipo)='"+tipo+"' ";
				mod2=" WHERE TRIM(vcparam)='"+ruta+"' AND npericons="+pericons;
				String sql="SELECT COUNT(1) regis FROM asociados "+condicion+" ";
				int valor= dao.calculaSql(sql);
				// Counts every received row for the route, while the total on the next query keeps
				// only rows with lrlectura=1.
				tv_Recibido.setText(""+valor);
				
				sql="SELECT COUNT(1) regis FROM asociados "+condicion+" AND lrlectura=1";
				valor= dao.calculaSql(sql);
				tv_resTotal.setText(""+valor);
				
				sql="SELECT COUNT(1) regis FROM asociados "+condicion+" AND lrlectura=1 AND nleido=1 ";
				valor= dao.calculaSql(sql);
				tv_resVisitados.setText(""+valor);
				
				// Leidos and Directos split the visited rows on vcnumapa 'CONDIR', so the two
				// figures add up to Visitados.
				sql="SELECT COUNT(1) regis FROM asociados "+condicion+" AND lrlectura=1 AND nleido=1 AND vcnumapa!='CONDIR'";
				valor= dao.calculaSql(sql);
				tv_resLeidos.setText(""+valor);
				
				sql="SELECT COUNT(1) regis FROM asociados "+condicion+" AND lrlectura=1 AND nleido=1 AND vcnumapa='CONDIR'";
				valor= dao.calculaSql(sql);
				tv_resDirectos.setText(""+valor);
				
				sql="SELECT COUNT(1) regis FROM nuevos "+condicion+"  ";
				valor= dao.calculaSql(sql);
				tv_resNuevos.setText(""+valor);
				
				// Anomalous means the anomaly code, cast to a number, is above zero.
				sql="SELECT COUNT(1) regis FROM asociados "+condicion+" AND lrlectura=1  AND cast(vccoan as number) >0";
				valor= dao.calculaSql(sql);
				tv_resAnomalos.setText(""+valor);
				
				sql="SELECT COUNT(1) regis FROM PREDIOS_ACTUALIZADOS "+condicion+" ";
				valor= dao.calculaSql(sql);
				tv_resdmod.setText(""+valor);
				
				sql="SELECT COUNT(1) regis FROM LEC_MODIFICADAS "+condicion+" ";
				valor= dao.calculaSql(sql);
				tv_resLMod.setText(""+valor);
				
				sql="SELECT COUNT(1) regis FROM asociados "+condicion+" AND lrlectura=1 AND lftomada=1";
				valor=dao.calculaSql(sql);
				tv_resFotos.setText(""+valor);
				
				// Only nreint greater than 1 counts as a retry.
				sql="SELECT COUNT(1) regis FROM asociados "+condicion+" AND lrlectura=1 AND nreint>1";
				valor=dao.calculaSql(sql);
				tv_resReint.setText(""+valor);
				
				sql="SELECT COUNT(1) regis FROM asociados "+condicion+" AND lrlectura=1 AND lenviado=1";
				valor=dao.calculaSql(sql);
				tv_resEnviados.setText(""+valor);
				
				sql="SELECT COUNT(1) regis FROM asociados "+condicion+" AND lrlectura=1  AND limpreso=1";
				valor=dao.calculaSql(sql);
				tv_resImpresos.setText(""+valor);
				
				// Delivery counts use lrreparto and lentregado, separate from the reading flags
				// above.
				sql="SELECT COUNT(1) regis FROM asociados "+condicion+" AND lrreparto=1  ";
				valor=dao.calculaSql(sql);
				tv_repTotal.setText(""+valor);
				
				sql="SELECT COUNT(1) regis FROM asociados "+condicion+" AND lrreparto=1  AND lentregado=1";
				valor=dao.calculaSql(sql);
				tv_repVisitados.setText(""+valor);
				
				sql="SELECT COUNT(1) regis FROM asociados "+condicion+" AND nimpfact>0 ";
				valor=dao.calculaSql(sql);
				tv_resFacturas.setText(""+valor);
				
				sql="SELECT COUNT(1) regis FROM asociados "+condicion+" AND nlatitud>0 ";
				valor=dao.calculaSql(sql);
				tv_resGps.setText(""+valor);
				
				sql="SELECT COUNT(1) regis FROM asociados "+condicion+" AND vcrencuesta IS NOT NULL";
				valor=dao.calculaSql(sql);
				tv_resEncuestas.setText(""+valor);
				
				// Concepts not created in the app, shown next to the total on the following query.
				sql="SELECT COUNT(1) regis FROM  mov_conceptos_fact "+mod2+" AND LCREADO_APP!=1 ";
				valor=dao.calculaSql(sql);
				tv_iniConceptos.setText(""+valor);
				
				sql="SELECT COUNT(1) regis FROM  mov_conceptos_fact "+mod2;
				valor=dao.calculaSql(sql);
				tv_totalConceptos.setText(""+valor);
				
				sql="SELECT COUNT(1) regis FROM  mov_cargos_terceros "+mod2;
				valor=dao.calculaSql(sql);
				tv_resTerceros.setText(""+valor);
				
				sql="SELECT COUNT(1) regis FROM  mov_financiacion "+mod2;
				valor=dao.calculaSql(sql);
				tv_resFinanci.setText(""+valor);
				
				double avance=0,avanterep=0;
				// The zero check skips the division. Visited 30 of total 40 gives 30/40*100 =
				// 75.00.
				if(Double.parseDouble(tv_resVisitados.getText().toString())==0){
					avance=0;
				}else{
					avance=(Double.parseDouble(tv_resVisitados.getText().toString())/(Double.parseDouble(tv_resTotal.getText().toString())))*(100);
				}
				if(Double.parseDouble(tv_repVisitados.getText().toString())==0){
					avanterep=0;
				}else{
					avanterep=(Double.parseDouble(tv_repVisitados.getText().toString())/(Double.parseDouble(tv_repTotal.getText().toString())))*(100);
				}
				
				// Pending is total minus visited, parsed back from the views; for example 40 - 30
				// gives 10.
				tv_resPendientes.setText(""+(Integer.parseInt(tv_resTotal.getText().toString())-Integer.parseInt(tv_resVisitados.getText().toString())));
				tv_repPendientes.setText(""+(Integer.parseInt(tv_repTotal.getText().toString())-Integer.parseInt(tv_repVisitados.getText().toString())));
				// String.format uses the default locale, so the decimal separator may be a comma.
				tv_resAvance.setText(""+String.format("%.2f", avance));
				tv_repAvance.setText(""+String.format("%.2f", avanterep));
				// Parameters are reloaded here to refresh the static MainActivity.frecDespacho
				// from the current download frequency.
				pa = dao.buscarParametros();
				MainActivity.frecDespacho=pa.getFrecdescarga();
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
				
				Lib lib=new Lib();
				// LOCATION_PROVIDERS_ALLOWED is a provider list; the dialog appears only when it
				// does not mention "gps".
				String provider=Settings.Secure.getString(this.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
				if(!provider.contains("gps"))
				{
					runOnUiThread(() -> {
						// isFinishing prevents building a dialog on an activity that is already
						// closing.
						if(!isFinishing()){
						new AlertDialog.Builder(this)
						.setTitle("Sin Acceso a GPS")
						.setMessage("Debe activar el GPS y definir el Modo de Precision alta ¿Desea configurarlo?")
						.setCancelable(false)
						.setPositiveButton("SI", (dialog, which) -> {

								startActivity(new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS ));
								// Each answer is logged with a timestamp to MainActivity.rutaLogs
								// through dao.
								LibLog.grabaMensajeenLog("["+sdf.format(new Date())+"] Usuario "+MainActivity.codigo+" configuro el GPS.\n", MainActivity.rutaLogs, dao);
						}).setNegativeButton("NO", (dialog, which) -> LibLog.grabaMensajeenLog("["+sdf.format(new Date())+"] Usuario "+MainActivity.codigo+" no configuro el GPS.\n", MainActivity.rutaLogs, dao)).show();

					}});

				}
				
			}catch(Exception e) {
				// An exception stops the remaining queries, and views filled before it keep their
				// values.
				e.printStackTrace();
			}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu.
		return true;
	}
}
