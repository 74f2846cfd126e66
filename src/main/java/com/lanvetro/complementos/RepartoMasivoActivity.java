/*
 * Runs a bulk invoice delivery. The user captures the first and last invoice QR codes through
 * QRActivity, then preloads the unread Asociado records between them and shows counts for the
 * range, then confirms, which saves each record through the DAO. The codes come back through the
 * static QR_MASIVO_INI and QR_MASIVO_FIN fields. The DAO is a bound service, and parametros is
 * only loaded once binding completes, so confirming needs both the binding and a successful
 * preload first. Both database steps run on worker threads behind a progress dialog that cannot be
 * cancelled.
 */
package com.lanvetro.complementos;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Anomalia;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lectura.LecturaActivity;
import com.lanvetro.lectura.R;
import com.lanvetro.lib.Lib;

import java.util.ArrayList;

public class RepartoMasivoActivity extends FragmentActivity{
	
	Asociado asociado;
	Parametros parametros;

	/**
	 * Filled only by onPrecargarInfoFacturas and null until a preload succeeds; onConfirmar checks
	 * it before writing anything.
	 */
	ArrayList<Asociado> asociadosMasivo;
	ArrayList<Asociado> asociadosCertificacion;
	
	Lib lib;
	
	EditText etQRInicial, etQRFinal;
	TextView tvTotal, tvTotalCertificacion, tvTotalFoto, tvTotalFirma;
	
	/**
	 * Static, so the values outlive this instance; onResume copies whatever they hold into the two
	 * fields each time the screen comes back to the front.
	 */
	public static String QR_MASIVO_INI, QR_MASIVO_FIN;
	/**
	 * Boxed Boolean, which is why onResume also tests it for null.
	 */
	Boolean mBound = false; // variable de control servicio dao 
	/**
	 * Number of records in the preloaded range with ldtcertificacion = 1; a value above zero makes
	 * onConfirmar set the certification flag on LecturaActivity.
	 */
	int totalCertificacion = 0;

	DAO dao;
	/**
	 * Binding completes asynchronously, so dao and parametros stay null until onServiceConnected
	 * runs.
	 */
	private final ServiceConnection mConnection = new ServiceConnection() { // clase para el control del DAO para realizar las consultas en la BD
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			DAO.LocalBinder binder = (DAO.LocalBinder) service;
			dao = binder.getService();
			mBound = true; 
			// Loads parametros, which hiloGrabacion needs before any record can be saved.
			init();
		}
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false; 
		}
	};


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reparto_masivo);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setTitle("Reparto Masivo de Facturación");
		
		// The launching intent must carry an "asociado" extra; its pericon and param limit every
		// query on this screen.
		asociado 		= 	(Asociado) getIntent().getExtras().getSerializable("asociado");		
		lib				= 	new Lib();
		
		etQRInicial 	= 	(EditText) findViewById(R.id.etQRInicial);
		etQRFinal 		= 	(EditText) findViewById(R.id.etQRFinal);
		tvTotal 		= 	(TextView) findViewById(R.id.tvTotal);
		tvTotalCertificacion 		= 	(TextView) findViewById(R.id.tvTotalCertificacion);
		tvTotalFoto 	= 	(TextView) findViewById(R.id.tvTotalFoto);
		tvTotalFirma 	= 	(TextView) findViewById(R.id.tvTotalFirma);
	}

	@Override
	protected void onResume()  { 
		try { 
			super.onResume();
			etQRInicial.setText(QR_MASIVO_INI);
			etQRFinal.setText(QR_MASIVO_FIN);
			// Binds only when no connection is flagged; when already bound it reloads parametros
			// directly, so they are refreshed on each return to this screen.
			if (mBound == null || !mBound )  
				bindService(new Intent(this, DAO.class), mConnection, Context.BIND_AUTO_CREATE);
			else
				init();
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	private void init(){
		parametros 			=		dao.buscarParametros();
	}
	
	/**
	 * Opens QR capture with tipoCaptura "MASIVA_INICIAL"; onCapturaQRFinal is the same apart from
	 * "MASIVA_FINAL".
	 */
	public void onCapturaQRInicial(View v) {
		try {
			Intent intent;
			intent = new Intent();
			intent.putExtra("asociado", asociado);
			intent.setClass(getApplicationContext(), QRActivity.class);
			intent.putExtra("tipoCaptura", "MASIVA_INICIAL");
			startActivity(intent);
		} catch (Exception e) { e.printStackTrace(); }
	}
	public void onCapturaQRFinal(View v) {
		try {
			Intent intent;
			intent = new Intent();
			intent.putExtra("asociado", asociado);
			intent.setClass(getApplicationContext(), QRActivity.class);
			intent.putExtra("tipoCaptura", "MASIVA_FINAL");
			startActivity(intent);
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Counts as successful only if hiloGrabacion returns true for every preloaded record.
	 */
	public void onConfirmar(View v) {
		try {
			// Progress Dialog
			final ProgressDialog finalPd = new ProgressDialog(this);
			finalPd.setTitle("Procesando...");
			finalPd.setMessage("¡Espere un momento por favor!");
			finalPd.setCancelable(false);
			finalPd.show();
			
			final Thread thread = new Thread() {
				public void run() {
					// Gives the worker thread a Looper so it can create Toasts.
					Looper.prepare(); //For Preparing Message Pool for the child Thread
					Intent intent = new Intent();
					intent.putExtra("asociado", asociado);
					intent.setClass(getApplicationContext(), QRActivity.class);
					int resultado = 0;
					// Nothing is written unless a preload filled the list and both QR fields are
					// non-blank.
					if(asociadosMasivo != null && etQRInicial.getText() != null 
							&& !etQRInicial.getText().toString().trim().equals("")
							&& etQRFinal.getText() != null 
							&& !etQRFinal.getText().toString().trim().equals("")){
						
						for (Asociado asociado : asociadosMasivo)
							if(hiloGrabacion(asociado))
								resultado++;
						
						// Example: 12 records with 11 saved gives the error toast and the screen
						// stays open; the 11 updateLectura calls already made are not undone here.
						if(resultado == asociadosMasivo.size()){
							Toast.makeText(getApplicationContext(), "¡Entrega Masiva Exitosa!", Toast.LENGTH_LONG).show();
							
							// The whole preloaded list, not only the records with certification,
							// is handed to LecturaActivity.
							if(totalCertificacion > 0){
								LecturaActivity.requiere_cert_masiva 	= true;
								LecturaActivity.asociados_certificacion 	= asociadosMasivo; 
							} else {
								LecturaActivity.requiere_cert_masiva 	= false;
							}
							
							// The screen closes only when every record was saved.
							finish(); 
						} else {
							Toast.makeText(getApplicationContext(), "¡Error Procesando Entrega Masiva!\n Repita la entrega masiva.", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "¡Error!\nNo se cargaron codigos QR\n Repita la entrega masiva.", Toast.LENGTH_LONG).show();
					}
					finalPd.dismiss();
				}
			};	
			thread.start();
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	public void onSalir(View v) {
		try {
			finish(); 
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	/**
	 * Finds the unread (nleido = 0) records whose vcsim_variable matches each QR field, then loads
	 * every unread record whose vcreg lies between their reg values.
	 */
	public void onPrecargarInfoFacturas(View v) {
		ProgressDialog pd = null;
		try {
			// Progress Dialog
			pd = new ProgressDialog(this);
			pd.setTitle("Procesando...");
			pd.setMessage("¡Espere un momento por favor!");
			pd.setCancelable(false);
			pd.show();
			final ProgressDialog finalPd = pd;
			
			final Thread thread = new Thread() {
				public void run() {
					Looper.prepare(); //For Preparing Message Pool for the child Thread
					Asociado ini,fin;
					// se escapan las comillas de los valores para no alterar la consulta
					ini	= dao.buscaAsociado(" where npericons = '"+escaparComillas(asociado.pericon)+"' and vcparam = '"+escaparComillas(asociado.param)+"' and vcsim_variable = '"+escaparComillas(etQRInicial.getText().toString())+"' AND nleido = 0 ");
					fin	= dao.buscaAsociado(" where npericons = '"+escaparComillas(asociado.pericon)+"' and vcparam = '"+escaparComillas(asociado.param)+"' and vcsim_variable = '"+escaparComillas(etQRFinal.getText().toString())+"' AND nleido = 0 ");	
					// A null result means the code was not found, was already read, or belongs to
					// another pericon or param.
					if(ini != null && fin != null){
						// The initial reg must be strictly lower; for example, "105" and "120"
						// pass, while equal or reversed values show the out-of-order message.
						if(Integer.parseInt(ini.reg) < Integer.parseInt(fin.reg)){
							if(ini != null && fin != null){
								// BETWEEN includes both ends, so the first and last invoices are
								// in the list.
								String where = " where npericons = '"+escaparComillas(asociado.pericon)+"' and vcparam = '"+escaparComillas(asociado.param)+"' and vcreg between '"+escaparComillas(ini.reg)+"' and '"+escaparComillas(fin.reg)+"' AND nleido = 0 ";
								asociadosMasivo				= 	dao.buscarAsociados(where);
								// Views are only touched through runOnUiThread because this code
								// runs on the worker thread.
								runOnUiThread(() -> tvTotal.setText(String.valueOf(asociadosMasivo.size())));
								
								// Each count reuses the same range filter with one extra flag
								// condition; this one is kept in a field for onConfirmar.
								totalCertificacion = dao.totalizaTablas("asociados", where+" and ldtcertificacion = 1 ");
								runOnUiThread(() -> tvTotalCertificacion.setText(String.valueOf(totalCertificacion)));
								
								String totalFoto = String.valueOf(dao.totalizaTablas("asociados", where+" and ltfoto = 1 "));
								String totalFirma = String.valueOf(dao.totalizaTablas("asociados", where+" and ldtfirma = 1 "));
								runOnUiThread(() -> { tvTotalFoto.setText(totalFoto); tvTotalFirma.setText(totalFirma); });
							} else {
								Toast.makeText(getApplicationContext(), "¡Error!\n Los códigos QR de las facturas capturadas no pertenecen a este itinerario.", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(getApplicationContext(), "¡Error!\n Facturas desordenadas.", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(getApplicationContext(), "¡Error!\n Facturas no encontradas, valide que pertenezcan al itinerarios y que no hayan sido leidas.", Toast.LENGTH_LONG).show();
					}
					finalPd.dismiss();
				}
			};
			thread.start();
		} catch (Exception e) { pd.dismiss();Toast.makeText(getApplicationContext(), "¡Error Inesperado!\n Intente nuevamente.", Toast.LENGTH_LONG).show(); e.printStackTrace(); } 
	}
	

	/**
	 * Saves one record and returns false on any exception, so onConfirmar can count failures; a
	 * null ciiu becomes "9999" and a null r_encuesta becomes "-".
	 */
	boolean hiloGrabacion(Asociado asociado){
		try {
			asociado.ciiu				= 			asociado.ciiu==null?"9999":asociado.ciiu.trim();
			asociado.r_encuesta= asociado.r_encuesta == null?"-":asociado.r_encuesta.trim();

			String where 		= 			" WHERE VCCODANO='"+escaparComillas(asociado.coan)+"' ";
			Anomalia an 		= 			dao.buscaAnomalia(where);

			// Only when lec > 0, r_reparto is false and the record's anomaly exists with slectura
			// false are both anomaly codes reset to "000" and the sub-codes to "0".
			if(asociado.lec > 0 &  !asociado.r_reparto )
				if(an != null)
						if(!an.slectura){
							asociado.coan				=  	"000";
							asociado.coan2			= 	"000";
							asociado.codsubano		= 	"0";
							asociado.codsubano2	= 	"0";
						}
			// Needs parametros from init; if it is still null the exception makes this method
			// return false.
			asociado.coduser	= 	parametros.getUsuario();
			asociado.param			= 	parametros.getVcruta();
			dao.updateLectura(asociado);

		} catch (Exception e) { e.printStackTrace(); return false; }
		return true;
	}

	/**
	 * Doubles each single quote so the value stays inside its SQL string literal, turning O'Hara
	 * into O''Hara; a null argument becomes the text "null".
	 */
	private static String escaparComillas(Object valor) {
		return String.valueOf(valor).replace("'", "''");
	}
	
}
