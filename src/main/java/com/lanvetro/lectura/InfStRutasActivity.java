/*
 * Asks a web service for the status of each locally stored route and shows the results in a table.
 * Once the DAO service binds, prepararRevisarRutas runs revisarRutas on a worker thread. That loop
 * sends one synchronous HTTP request per route from dao.getRutas. Each response or failure goes
 * through agregaEstado, which appends to lst. When lst reaches the size of la, the table is built
 * on the UI thread. Progress text is always posted through mensajesDeAvance, and DB credentials
 * are shared through MainActivity.conn.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.DBConexion;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.Lib;

import java.util.ArrayList;

import org.apache.http.Header;

public class InfStRutasActivity extends Activity {

	DAO dao;
	Boolean mBound;
	TextView tvAvance;
	TableLayout table,tableheader;
	Parametros pa= null;
	Lib lib=new Lib();
	ArrayList<Asociado> lst = new ArrayList<Asociado>();
	/**
	 * revisarRutas sets muestra after its loop finishes and sets sale when it catches an
	 * exception.
	 */
	boolean muestra=false, sale = false;
	/**
	 * Routes read by revisarRutas; agregaEstado compares lst against its size to detect the last
	 * status.
	 */
	ArrayList<Asociado> la=null;
	DBConexion conn = new DBConexion();
	/**
	 * Set in revisarRutas, while statusDeRutaWS works out its own address from the parameters it
	 * receives.
	 */
	String ip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inf_tbls);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		table=(TableLayout) findViewById(R.id.Tabla);
		tableheader=(TableLayout) findViewById(R.id.Tablaheader);
		tvAvance=(TextView) findViewById(R.id.tvTitulo);
		tvAvance.setGravity(Gravity.CENTER);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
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
		    // Checking starts here because dao is only usable after the connection arrives.
		    prepararRevisarRutas();
		} 
	};
	
	protected void onStart(){
		super.onStart();
		Intent intent = new Intent(this, DAO.class);
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	}
	
	protected void onStop(){
		super.onStop();
		if(mBound!=null && mBound){
			unbindService(mConnection);
			mBound=false;
		}
	}
	
	public void prepararRevisarRutas(){
		new Thread(() -> {
            Looper.prepare();
            revisarRutas();
            // The quit message is queued before Looper.loop, so the loop handles it and returns,
            // letting the thread end after revisarRutas.
            new Handler(Looper.myLooper()).post(() -> Looper.myLooper().quit());
            Looper.loop();
            Looper.myLooper().quit();

		}).start();
	}
	
	public void revisarRutas(){
		// One RequestParams object is reused; each put replaces the key, so every request carries
		// only the current route's values.
		RequestParams params = new RequestParams();
		muestra=false;
		sale = false;
		try{
		mensajesDeAvance("Revisando rutas...");
		la = dao.getRutas();
		pa = dao.buscarParametros();
		ip = pa.getVciplocal();
		if(!pa.islRedLocal()){
			ip=pa.getVcipwan();
		}
		lst= new ArrayList<Asociado>();
		for(Asociado a:la){
			mensajesDeAvance("Revisando ruta ..."+a.param);
			params.put("periodo", a.pericon);
			params.put("param", a.param);
			params.put("tipo", a.tipo);
			// parametros para la conexion a la base de datos
			params.put("ipDb", MainActivity.conn.getIpdb());
			params.put("loginDb", MainActivity.conn.getLogindb());
			params.put("passDb",MainActivity.conn.getPassdb());
			// ejecutamos la consulta de status en el ws
			statusDeRutaWS(pa, params, a);
		}
		mensajesDeAvance("Se revisaron todas las rutas");
		muestra=true;
		// los datos se agregan a una tabla dentro del hilo de respuesta en statusDeRutaWS
		}catch(Exception e){
			e.printStackTrace();
			mensajesDeAvance("Error ..."+e.getMessage());
			sale=true;
		}
	}
	
	public void iniciarValores(){
		 
		 table.setBackgroundColor(Color.parseColor("#FFFFFF"));
		 tableheader.setBackgroundColor(Color.parseColor("#FFFFFF"));
		 crearTablaStatus();
	}
	
	void crearTablaStatus() {		 
		try{
			int valor=0;
			String[]header={"Reg.", "Ruta", "Estado"};
	        DisplayMetrics metrics = getResources().getDisplayMetrics();
	        int widthPixels = metrics.widthPixels;
	        int widthPercent=20;
			// Column widths are 20, 60 and 15 percent of screen width; at 1080 px that gives 216,
			// 648 and 162.
			int[]anchos={(widthPixels*widthPercent/100),(widthPixels*60/100),(widthPixels*15/100)};
			table.removeAllViews();
			tableheader.removeAllViews();
		    TableRow rr=new TableRow(this);
	        TableRow.LayoutParams trhp=new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,TableRow.LayoutParams.WRAP_CONTENT);
	        trhp.setMargins(0, 0, 2, 0);
	        rr.setLayoutParams(trhp);
	        /** Creating a TextView to add to the row **/
	        for(int i=0;i<header.length;i++){
		        TextView tv=new TextView(this);
		        tv.setLayoutParams(trhp);
		        tv.setText(header[i]);
		        tv.setTextColor(Color.parseColor("#FFFFFF"));
		        tv.setBackgroundColor(Color.parseColor("#0000CC"));
		        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		        tv.setGravity(Gravity.CENTER);
		        tv.setPadding(3, 3, 3, 3);
		        tv.setWidth(anchos[i]);
		        rr.addView(tv);  /** Adding textView to tablerow. **/ 
	        }
		    tableheader.addView(rr); /** Adding the tablerow to the table **/
		    
			for(Asociado a:lst){
		        TableRow tr=new TableRow(this);
		        tr.setLayoutParams(trhp);
		        TextView tvo=new TextView(this);
		        tvo.setLayoutParams(trhp);
		        // The first column shows the route's total rather than a row number.
		        tvo.setText(Integer.valueOf(a.getTotal()).toString());
		        tvo.setWidth(anchos[0]);
		        // The parity of valor alternates row colours, so even rows are white and odd rows
		        // light blue.
		        tvo.setBackgroundColor(Color.parseColor(((valor%2)!=0?"#C3D9FF":"#FFFFFF")));
		        tvo.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		        tvo.setGravity(Gravity.CENTER);
		        tvo.setPadding(3, 3, 3, 3);
		        tr.addView(tvo); /** Adding textView to tablerow. **/ 
		        
		        tvo=new TextView(this);
		        tvo.setLayoutParams(trhp);
		        tvo.setText(a.param);
		        tvo.setWidth(anchos[1]);
		        tvo.setBackgroundColor(Color.parseColor(((valor%2)!=0?"#C3D9FF":"#FFFFFF")));
		        tvo.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		        tvo.setGravity(Gravity.CENTER);
		        tvo.setPadding(3, 3, 3, 3);
		        tr.addView(tvo); /** Adding textView to tablerow. **/ 
		        
		        tvo=new TextView(this);
		        tvo.setLayoutParams(trhp);
		        tvo.setText(a.st);
		        tvo.setWidth(anchos[2]);
		        tvo.setBackgroundColor(Color.parseColor(((valor%2)!=0?"#C3D9FF":"#FFFFFF")));
		        tvo.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		        tvo.setGravity(Gravity.CENTER);
		        tvo.setPadding(3, 3, 3, 3);
		        tr.addView(tvo); /** Adding textView to tablerow. **/ 
	
		        valor++;
			    table.addView(tr); /** Adding the tablerow to the table **/
			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Conexion invalida\n Revise con el admin !! ", Toast.LENGTH_LONG).show();
	    }
	 }
	
	/**
	 * Builds a different layout into table_header and scrollable_part. Rows are numbered from 1,
	 * and routes whose status is "L" use green text.
	 */
	public void muestraDatos(){
		try {
			TableRow.LayoutParams rowLp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
			// anchos de las columnas en porcentaje del ancho de pantalla
			int[] colWeights = new int[]{ 20, 40, 30, 30};
			int[] colWeights1 = new int[]{ 20, 40, 30, 30};
			// construct header row
			TableRow headerRow = new TableRow(this);
			TableLayout tl = (TableLayout) findViewById( R.id.table_header);
			headerRow.setLayoutParams(rowLp);
			headerRow.setGravity(Gravity.LEFT);
			headerRow.setBackgroundColor(Color.CYAN);
			headerRow.addView(makeTableRowWithText("REG", colWeights[0], 30, false, Gravity.LEFT));
			headerRow.addView(makeTableRowWithText("RUTA" , colWeights[1], 30, false, Gravity.LEFT));
			headerRow.addView(makeTableRowWithText("ESTADO" ,colWeights[2], 30, false, Gravity.CENTER) );
			tl.addView(headerRow);
	
			// construct content rows { registro, ruta, estado }
			TableLayout contentTl = (TableLayout) findViewById(R.id.scrollable_part);
			int cont=0;
			for(Asociado a:lst){
				boolean valorcomparar = a.st.toUpperCase().equals("L");
				TableRow contentRow = new TableRow(this);
				contentRow.setLayoutParams(rowLp);
				contentRow.setGravity(Gravity.LEFT);
				contentRow.setBackgroundColor(Color.WHITE);
				cont=cont+1;
				contentRow.addView(makeTableRowWithText(cont+"", colWeights1[0], 30, valorcomparar, Gravity.LEFT));
				contentRow.addView(makeTableRowWithText(a.param , colWeights1[1], 30, valorcomparar, Gravity.LEFT));
				contentRow.addView(makeTableRowWithText(a.st , colWeights1[2], 30, valorcomparar, Gravity.CENTER));
				contentTl.addView(contentRow);
			}
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Conexion invalida\n Revise con el admin !! ", Toast.LENGTH_LONG).show();
	    }
	}
	
	public TextView makeTableRowWithText(String text, int widthInPercentOfScreenWidth, int height, boolean valor, int orientacion ) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
        int widthPixels = metrics.widthPixels;
  	    TextView tv = new TextView(this);
  	    tv.setText(text);
  	    tv.setTextColor(Color.BLACK);
  	    if(valor){tv.setTextColor(Color.GREEN);};
  	    tv.setTextSize(18);
  	    // Converts the percentage to pixels; for example, 40 percent of 1080 px gives 432. The
  	    // height is given in pixels.
  	    tv.setWidth(widthInPercentOfScreenWidth * widthPixels/ 100);
  	    tv.setHeight(height); 
  	    tv.setGravity(orientacion);
  	    return tv;
	}
	
	public void mensajesDeAvance(final String men){
		// Posted to the UI thread because callers run on the worker thread.
		InfStRutasActivity.this.runOnUiThread(() -> tvAvance.setText(men));
	}
	
	public void hiloMostrar(){
		InfStRutasActivity.this.runOnUiThread(this::iniciarValores);
	}

	/** Anota el estado de la ruta y, con la ultima ruta revisada, muestra la tabla. */
	void agregaEstado(Asociado asoc, String st){
		asoc.setSt(st);
		lst.add(asoc);
		// Completion is detected by count. With five routes, the table appears when the fifth
		// status arrives, whether it is a success or "ERROR".
		if(la!=null && lst.size()==la.size()){
			hiloMostrar();
		}
	}
	
	public void statusDeRutaWS(Parametros parametros, RequestParams requestParms, Asociado asoc){
		String ip = parametros.getVciplocal();
		if(!parametros.islRedLocal()){
			ip=parametros.getVcipwan();
	    }
	    String port = parametros.getVcptohttp();
		SyncHttpClient cliente = new SyncHttpClient();
		cliente.get("http://"+ip+":"+port+"/MicroLecturaWS/webresources/solicitastatus", requestParms,new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String error, Throwable errorthrow) {
				mensajesDeAvance("Error en la consulta ..."+statusCode);
				agregaEstado(asoc, "ERROR");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String urll) {
				try{
					// The reply is underscore-separated text. The first token is the status; when
					// it is OK, tokens 1 to 3 are the DB address, login and password. These are
					// copied only while no DB address is stored yet.
					String[]r = urll.split("_");
					if(r[0].toUpperCase().equals("OK")){
						if(MainActivity.conn.getIpdb()==null || MainActivity.conn.getIpdb().equals("")){
							MainActivity.conn.setIpdb(r[1]);
				        	MainActivity.conn.setLogindb(r[2]);
				        	MainActivity.conn.setPassdb(r[3]);
				        }
					};
					// Any first token is stored upper-cased as the status, so "l" becomes "L".
					String st = r[0].toUpperCase();
					agregaEstado(asoc, st);
				}catch(Exception e){
					mensajesDeAvance("Error ..."+e.getMessage());
					e.printStackTrace();
					// The contains check avoids a second entry for a route that was already
					// recorded before the exception, keeping one entry per route in the count
					// compared with la.
					if(!lst.contains(asoc)){
						agregaEstado(asoc, "ERROR");
					}
				}
							
			}
		});
 
	}
	
}
