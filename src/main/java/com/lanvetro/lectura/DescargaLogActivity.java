/*
 * Resends field readings to the server by replaying log.txt from the logs folder, matching lines
 * against an itinerary the user types. When the activity starts it binds to the DAO service, and
 * the connection callback loads the Parametros and fills the screen titles. onConf starts a worker
 * thread that reads the file line by line and splits each line into fields. Depending on those
 * fields, it rebuilds an Asociado, a ConceptosFact or a CargosTerceros and hands it to LibEnviar.
 * Running counts go to tvAvance through mensajesDeAvance, so nothing useful can happen before the
 * service has connected.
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
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.CargosTerceros;
import com.lanvetro.dao.entity.ConceptosFact;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibEnviar;
import com.lanvetro.lib.LibString;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.Socket;
import java.util.Vector;

public class DescargaLogActivity extends Activity {
	/**
	 * Set only in onServiceConnected, so it stays null until the binding completes.
	 */
	DAO dao;
	Bundle bundle;
	
	EditText etItinerario;
	/**
	 * Loaded once per service connection; the worker in onConf reads it, so confirming before the
	 * connection ends in the generic send error message.
	 */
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
		setContentView(R.layout.activity_descarga_log);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		etItinerario = (EditText) findViewById(R.id.etItinerario);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, DAO.class);
		// The result only says whether the bind was requested; onServiceConnected sets it to true
		// again once the service is actually available.
		mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// mBound stays null until onStart asks for the binding, so this check stops a null unboxing
		// when onStop runs before any bind request.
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
			
			// The parameters are fetched before the titles are set, so both are ready by the time
			// the user can act on a live connection.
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
		
		// The launching intent must carry an "origen" extra holding an integer string; a missing
		// or non-numeric value throws inside the connection callback.
		bundle = getIntent().getExtras();
		Integer.parseInt(bundle.getString("origen"));
		tvOperacion.setText("Descarga desde Log.txt");
	}
	
	public void onSalir(View v){
		finish();
	}
	
	public void onConf(View v){
		try{
			// Only a non-blank itinerary starts the worker; the match further down compares the
			// untrimmed text, so surrounding spaces keep lines from matching.
			if(etItinerario.getText().toString().trim().length() > 0){
				Thread hilo = new Thread(() -> {
					try {
						// If log.txt is missing, this branch is skipped and only the "does not
						// exist" message is shown.
						File log = new File(MainActivity.rutaLogs+ File.separator+"log.txt");
						if (log.exists())
						{
							pa.getVciplocal();
							FileInputStream file = new FileInputStream(log);
							InputStreamReader input = new InputStreamReader(file);
							try {
							String line="";
							String respuesta="";
							int rTotal=0;
							int rOk = 0;
							// In practice the loop ends on the null check below; the condition
							// itself keeps looping while the stream reports bytes or the last line
							// read was not "-1".
							while(file.available()>0 || !line.equals("-1")) {
								file.available();
								line = Lib.readLine(input);
								if ( line == null )
							       break;
								// The fields come back in a Vector whose elements are cast to
								// String by position.
								Vector comando = LibString.desgloseLinea(line);
								// Every line read is counted here, including lines too short to
								// send.
								rTotal++;
								
								respuesta = "";
								// Lines with fewer than two fields are counted but send nothing.
								if(comando.size()>1){
									String cmd = (String) comando.elementAt(0);
									String itinera = (String) comando.elementAt(1);
									respuesta += "\n"+itinera;
									// A line whose second field equals the typed itinerary (for
									// example "R01" typed and field 1 "R01") is rebuilt as an
									// Asociado from fields 0 to 55. Field 10 is never read. A
									// shorter line, or any number or date that fails to parse,
									// throws and ends the whole run in the outer catch.
									if(itinera.equals(etItinerario.getText().toString())){
										Asociado a = new Asociado();
										a.pericon     	= Integer.valueOf((String) comando.elementAt(0));
										a.param		   	= (String) comando.elementAt(1);
										a.reg         	= (String) comando.elementAt(2);
										a.numapa      	= (String) comando.elementAt(3);
										a.lec        	= Double.valueOf((String) comando.elementAt(4));
										a.coan        	= (String) comando.elementAt(5);
										a.coan2       	= (String) comando.elementAt(6);
										a.coan3       	= (String) comando.elementAt(7);
										// The reading date must be in the DAO.ts_sdf format; a
										// ParseException stops the remaining lines.
										a.felec       	= DAO.ts_sdf.parse((String) comando.elementAt(8));
										a.reint       	= Integer.valueOf((String) comando.elementAt(9));
										a.enviado     	= true;
										a.latitud		=Double.valueOf((String) comando.elementAt(11));
										a.longitud		=Double.valueOf((String) comando.elementAt(12));
										a.codsubano 	=(String) comando.elementAt(13);
										a.coduser 		= (String) comando.elementAt(14);
										a.nbateria 		=Integer.valueOf((String) comando.elementAt(15));
										a.nic 			=(String) comando.elementAt(16);
										// Boolean fields are true only for the exact text "true";
										// any other value gives false.
										a.entrafo 		= comando.elementAt(17).equals("true");
										a.tipoenergia	=(String) comando.elementAt(18);
										a.r_encuesta	= (String) comando.elementAt(19);
										// These numbers are parsed as doubles and then truncated,
										// so "3.0" gives 3 and "2.9" gives 2.
										a.nfases		= Double.valueOf((String) comando.elementAt(20)).intValue();
										a.fase_1		= Double.valueOf((String) comando.elementAt(21)).intValue();
										a.fase_2		= Double.valueOf((String) comando.elementAt(22)).intValue();
										a.fase_3		= Double.valueOf((String) comando.elementAt(23)).intValue();
										a.ciiu			= (String) comando.elementAt(24);
										a.area			= Double.valueOf((String) comando.elementAt(25)).intValue();
										a.multi			= Double.valueOf((String) comando.elementAt(26)).intValue();
										a.tipo 			= (String) comando.elementAt(27);
										a.observa 		= (String) comando.elementAt(28);
										a.nombre_reparto = (String) comando.elementAt(29);
										a.tel_reparto 	= (String) comando.elementAt(30);
										a.subsCalc 		= Double.valueOf((String) comando.elementAt(31));
										a.contriCalc 	= Double.valueOf((String) comando.elementAt(32));
										a.decena 		= Double.valueOf((String) comando.elementAt(33));
										a.totalEnergia 	= Double.valueOf((String) comando.elementAt(34));
										a.valorTotal 	= Double.valueOf((String) comando.elementAt(35));
										a.nImpFactura 	= Integer.valueOf((String) comando.elementAt(36));
										a.consumoKW 	= Double.valueOf((String) comando.elementAt(37));
										a.entregado 	= comando.elementAt(38).equals("true");
										a.codigoBarras 	= (String) comando.elementAt(39);
										a.hubo_desv_sigf= comando.elementAt(40).equals("true");
										a.dura_interrupcion = Double.valueOf((String) comando.elementAt(41));
										a.cro 			= Double.valueOf((String) comando.elementAt(42));
										a.cmp 			= Double.valueOf((String) comando.elementAt(43));
										a.grupo_calidad = Double.valueOf((String) comando.elementAt(44));
										a.valOtrosConcep= Double.valueOf((String) comando.elementAt(45));
										a.oPublico 		= comando.elementAt(46).equals("true");
										a.estPredio 	= (String)comando.elementAt(47);
										a.estSuministro 	= (String)comando.elementAt(48);
										a.puedeLeer 	= comando.elementAt(49).equals("true");
										a.multifamiliar = comando.elementAt(50).equals("true");
										a.conforme 		= comando.elementAt(51).equals("true");
										a.noConformidad = Integer.valueOf((String) comando.elementAt(52));
										a.dif_desv_sig 	= Double.valueOf((String) comando.elementAt(53));
										a.por_desv_sig 	= Double.valueOf((String) comando.elementAt(54));
										a.recup_consumo	= comando.elementAt(55).equals("true");	

										dao.ts_env.format(a.felec);
										boolean entrafo = a.entrafo;
										// Null delivery name or phone values are replaced with "-"
										// before sending.
										a.nombre_reparto=a.nombre_reparto==null?"-":a.nombre_reparto;
										a.tel_reparto=a.tel_reparto==null?"-":a.tel_reparto;
										
										System.out.println("Factura Tpo "+a.facturaTpo);
										
										// rOk goes up only after the send returns; an exception
										// from the send skips the count and ends the loop.
										LibEnviar.enviarDato(a,dao, pa);
										rOk ++;
									}
									// This type check is separate from the itinerary match, so
									// concept lines and third-party lines are sent whatever
									// itinerary they belong to.
									if(cmd.equals("12")){
										// A type 12 line is a billing concept laid out in fields 1
										// to 19, as LibLog.grabaConceptosLog writes it.
										ConceptosFact f = new ConceptosFact();
										f.pericon = Integer.valueOf((String) comando.elementAt(1));
										f.vcparam = (String) comando.elementAt(2);
										f.nic =     (String) comando.elementAt(3);
										f.codConcep = (String) comando.elementAt(4);
										f.cantConcep = Double.valueOf((String) comando.elementAt(5));
										f.valUnitConcep = Double.valueOf((String) comando.elementAt(6));
										f.valor_total = Double.valueOf((String) comando.elementAt(7));
										f.consecutivo = Long.valueOf((String) comando.elementAt(8));
										f.id_recupera = Long.valueOf((String) comando.elementAt(9));
										f.creado_app = Boolean.parseBoolean((String)comando.elementAt(10));
										f.signo = (String) comando.elementAt(11);
										f.factura =  Long.valueOf((String) comando.elementAt(12));
										f.cuentacbr =  Long.valueOf((String) comando.elementAt(13));
										f.descConcep = (String) comando.elementAt(14);
										f.recuperado = Boolean.parseBoolean((String)comando.elementAt(15));
										f.desv_sig_detectada = Boolean.parseBoolean((String)comando.elementAt(16));
										f.dif_desv_sig = Double.valueOf((String) comando.elementAt(17));
										f.prioriConcep = Integer.valueOf((String) comando.elementAt(18));
										f.modificable = Integer.valueOf((String) comando.elementAt(19));

										LibEnviar.enviaConcepto(f, dao, pa);
										rOk ++;
									}
									if(cmd.equals("13")){

										// A type 13 line is a third-party charge read from fields
										// 1 to 6.
										CargosTerceros f = new CargosTerceros();
										f.nic 			= (String) comando.elementAt(1);
										f.vcparam 		= (String) comando.elementAt(2);
										f.pericon 		= Integer.valueOf((String) comando.elementAt(3));
										f.consecutivo	= Long.valueOf((String) comando.elementAt(4));
										f.codcargo 		= Integer.valueOf((String) comando.elementAt(5));
										f.valor_total 	= Double.valueOf((String) comando.elementAt(6));
										
										LibEnviar.enviaTerceros(f, dao, pa);
										rOk ++;
									}
								}
								// Built once the line is sent; rTotal counts every line, skipped ones included.
								respuesta = "\nRegistros revisados : [ "+rTotal+" ]" +
						    				"\nRegistros enviados  : [ "+rOk+" ]" + respuesta;
								// The counts are refreshed once for every line read, so the screen
								// shows progress as the file is read.
								mensajesDeAvance(respuesta);
							}

							// The final message reuses the last line's counts; for an empty file
							// it shows only the completion text.
							mensajesDeAvance(respuesta+"\n\nOperación realizada !!");
							} finally {
							// The reader and the stream are closed even when a line throws, before
							// the outer catch reports the error.
							input.close();
							file.close();
							}
						} else {
							mensajesDeAvance("¡Archivo log.txt no existe!");
						}
					} catch (Exception e) {
						mensajesDeAvance("¡Error enviando datos!");
						e.printStackTrace();
					}
				});
				// Reading the file and sending over the network run off the UI thread; every
				// screen update goes through mensajesDeAvance.
				hilo.start();
			} else {                
				mensajesDeAvance("!Itinerario invalido!");
			}
		} catch (Exception e) {
			mensajesDeAvance("Error enviando datos..");
			e.printStackTrace();
		}
	}
	
	public void mensajesDeAvance(String texto){
		// Marshals the text to the UI thread because the worker calls this. tvAvance is assigned
		// in titulosPantalla, so it stays null until the service has connected.
		runOnUiThread(() -> tvAvance.setText(texto));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
}
