/*
 * Main menu screen: it greets the logged-in user, binds to the DAO service and, once connected,
 * applies user policies to the buttons and starts a background pass over readings. onStart and
 * onResume both request the binding. onServiceConnected stores dao, sets mBound, then calls
 * aplicaPoliticas and tarea. A later onResume that finds the service already bound runs tarea and
 * aplicaPoliticas again. The on... click handlers each open another screen by explicit intent, and
 * onDestroy releases the binding.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.rutinas.PoliticasUsuario;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MenuActivity extends Activity {

	private Button adicional;
	private Button cmdAyuda,cmdSalir;
	private Button otros;
	/**
	 * Becomes true only in onServiceConnected, and false on disconnect or in onDestroy. onResume
	 * reads it to choose between rerunning the work and binding again.
	 */
	Boolean mBound = false;
	/**
	 * Null until the service connects. aplicaPoliticas and gestionLecturas read it, and
	 * onCargaAdicional checks it first.
	 */
	DAO dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_menu);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			String Bienvenida = null;

			// The static MainActivity.usuario decides the greeting. When it is null, a toast is
			// shown, onBackPressed is called and the welcome text is set to null.
			if (MainActivity.usuario!=null){
				// Puts the uppercased user name on the first line and the current time on the
				// second: day, abbreviated month name in the default locale, four-digit year and
				// 24-hour time.
				Bienvenida = MainActivity.usuario.toUpperCase() + "\n" + new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault()).format(new Date());
			}else {
				Toast.makeText(getApplicationContext(), "Error cargando información de usuario\n¡Inicie sesion nuevamente!", Toast.LENGTH_LONG).show();
				// onBackPressed does not return from onCreate, so the text and button lookups
				// below still run.
				onBackPressed();
			}
			((TextView) findViewById(R.id.textViewBienvenida)).setText(Bienvenida);

			String userName = MainActivity.codigo;

			// Both buttons are kept as fields so that aplicaPoliticas can hide them once the DAO
			// is available.
			this.otros = (Button)this.findViewById(R.id.OpcOProcesos);
			this.adicional = (Button)this.findViewById(R.id.OpcCargasAdd);

			showSystemUI();
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			Intent intent = new Intent();
			// Only the help item opens a screen. Every other item is still reported as handled,
			// because the method returns true.
			if (item.getItemId() == R.id.cmdAyuda) {
				intent.setClass(this,com.lanvetro.lectura.AyudaActivity.class);
				startActivity(intent);
			}
		}catch  (Exception e){
			e.printStackTrace();
		}
		return true;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			getMenuInflater().inflate(R.menu.main, menu);
		} catch (Exception e){
			e.printStackTrace();
		}
		return true;
	}

	@Override
	protected void onStart() {
		try {
			super.onStart();
			Intent i = new Intent(this, DAO.class);
			// BIND_AUTO_CREATE creates the service if it is not running. The first policy and task
			// run happen in the connection callback, not here.
			bindService(i, mConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		try {
			super.onResume();
			// If the connection has not arrived yet, mBound is false and another bind is
			// requested. After it has arrived, each resume reruns tarea and aplicaPoliticas.
			if (mBound!=null) {
				if (mBound) {
					tarea();
					aplicaPoliticas();
				}else {
					Intent intent = new Intent(this, DAO.class);
					bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
				}
			}else {
				Intent intent = new Intent(this, DAO.class);
				bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		try {
			super.onStop();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			// Unbinds only after a successful connection, then clears the flag so a second call
			// does nothing.
			if (mBound!=null) {
				if (mBound) {
					unbindService(mConnection);
					mBound = false;
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	private final ServiceConnection mConnection = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				DAO.LocalBinder binder = (DAO.LocalBinder) service;
				dao = binder.getService();
				mBound = true;
				// Policies are applied on the main thread before the background thread is started.
				aplicaPoliticas();
				tarea();
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			try {
				mBound=false;
			}catch (Exception e){
				e.printStackTrace();
			}
		}

	};

	/**
	 * Passes the whole window view tree to PoliticasUsuario. When dao.buscaUsuario finds no record
	 * for the current code, it then hides the other-processes and extra-load buttons. Code "79346"
	 * skips that lookup, so both buttons stay visible for it. It needs a connected dao.
	 */
	public void aplicaPoliticas(){
		ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView();
		PoliticasUsuario pi = new PoliticasUsuario(dao,viewGroup, getApplicationContext(),MenuActivity.this);
		pi.aplicarPoliticasUsuario();
		try {
			if (!MainActivity.codigo.equals("79346")) {
				if (dao.buscaUsuario(MainActivity.codigo)==null) {
					this.otros.setVisibility(View.GONE); //otros procesos
					this.adicional.setVisibility(View.GONE); //Carga adicional
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public void onLectura(View view) {
		 Intent intent = new Intent();
	  	 // Sends origen as the string "2" to the summary screen.
	  	 intent.putExtra("origen","2");
	  	 intent.setClass(this, com.lanvetro.lectura.InfResumenActivity.class);
	  	 startActivity(intent);
	}
	public void onCarga(View view) {
		 Intent intent = new Intent();
	  	 intent.setClass(this, com.lanvetro.lectura.CargaActivity.class);
	  	 startActivity(intent);	
	}	
	public void onDescarga(View view) {
		 Intent intent = new Intent();
	  	 intent.setClass(this, com.lanvetro.lectura.DescargaActivity.class);
	  	 startActivity(intent);	
	}
	public void onInicializar(View view) {
		 Intent intent = new Intent();
	  	 intent.setClass(this, com.lanvetro.lectura.InicializarActivity.class);
	  	 startActivity(intent);	
	}
	public void onInformacion(View view) {
		 Intent intent = new Intent();
	  	 intent.setClass(this, com.lanvetro.lectura.InformacionActivity.class);
	  	 startActivity(intent);	
	}
	public void onEspeciales(View view) {
		 Intent intent = new Intent();
	  	 intent.setClass(this, com.lanvetro.lectura.EspecialesActivity.class);
	  	 startActivity(intent);	
	}
	public void onOProcesos(View view) {
		 Intent intent = new Intent();
		 intent.setClass(this, com.lanvetro.lectura.OtrosProcesosActivity.class);
	  	 startActivity(intent);
	}
    public void onCargaAdicional(View view) {
    	// Does nothing until the DAO connects. After that, it reads the current Parametros and
    	// sends it as an intent extra.
    	if (dao == null) {
    		return;
    	}
    	Parametros parametros = dao.buscarParametros();
    	Intent intent = new Intent();
    	intent.putExtra("parametros", parametros);
	  	intent.setClass(this, com.lanvetro.lectura.CargasadiActivity.class);
	  	startActivity(intent);	
    }
    
	/**
	 * Builds a non-cancelable yes/no dialog. "Si" finishes the activity and "No" only closes the
	 * dialog.
	 */
	private void mostrarAlertDialogo(){
		 AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
	     dialogBuilder.setMessage("Desea Salir de la Aplicacion ?");
	     dialogBuilder.setCancelable(false);
	     dialogBuilder.setPositiveButton("Si", (dialog, id) -> finish());
         dialogBuilder.setNegativeButton("No", (dialog, id) -> dialog.cancel());
		 AlertDialog alertDialog = dialogBuilder.create(); 
	     alertDialog.show();
    }

	private void showSystemUI() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
	
    /**
     * Each call starts a new thread for gestionLecturas. Exceptions are printed, not rethrown.
     */
    public void tarea(){
        Runnable runnable = () -> {
			try {
				gestionLecturas();
			} catch (Exception e) {
                e.printStackTrace();
			}
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

	/**
	 * Runs off the main thread and reads Parametros once for every step. gestionLecturas always
	 * runs. gestionConceptosFact and gestionCargosTerceros run only when
	 * parametros.isFacturacion() is true.
	 */
	public void gestionLecturas(){
		try {
			Parametros parametros = dao.buscarParametros();
			GestionDeLecturas gestion = new GestionDeLecturas();
			gestion.gestionLecturas(dao,parametros,this);
			if (parametros.isFacturacion()) {
				gestion.gestionConceptosFact(dao,parametros,this);
				gestion.gestionCargosTerceros(dao,parametros,this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
