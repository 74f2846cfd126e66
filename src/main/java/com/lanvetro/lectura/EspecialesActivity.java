/*
 * Menu of special options that opens the network test, parameters and about screens. The activity
 * binds to the DAO service on start and unbinds on stop. Once the service connects, it applies
 * PoliticasUsuario to the window's decor view so the user's policy rules can act on the buttons
 * shown.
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
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.rutinas.PoliticasUsuario;

public class EspecialesActivity extends Activity {
	DAO dao;
	
	Bundle bundle;

	Button ibParametros;
	Parametros pa;

	/**
	 * Starts as false rather than null, and onStop still checks for null before unboxing.
	 */
	Boolean mBound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_especiales);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		findViewById(android.R.id.content);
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
		if (mBound != null)	{
			if (mBound){
				unbindService(mConnection);
				mBound = false;
			}
		}
	}
	
	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			DAO.LocalBinder binder = (DAO.LocalBinder) service;
			dao = binder.getService();
			mBound = true;

			// Policies are applied only once dao is available, because PoliticasUsuario is built
			// with it; until then every button shows as laid out.
			aplicaPoliticas();
		}
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false;
		}
	};
	
	public void aplicaPoliticas(){
		// The decor view is the window's root, so the policies reach every view in the layout,
		// including the button rows.
		ViewGroup contenedor = (ViewGroup) this.getWindow().getDecorView();
		PoliticasUsuario politicas = new PoliticasUsuario(dao, contenedor, getApplicationContext(), this);
		politicas.aplicarPoliticasUsuario();
	}

	public void onTestRed(View v){
		Intent nuevo = new Intent();
		nuevo.setClass(EspecialesActivity.this, TestRedActivity.class);
		startActivity(nuevo);
	}
	
	public void onParametros(View v){
		Intent nuevo = new Intent();
		nuevo.setClass(EspecialesActivity.this, ParametrosActivity.class);
		startActivity(nuevo);
	}
	
	public void onAcercaDe(View v){
		Intent nuevo = new Intent();
		nuevo.setClass(EspecialesActivity.this, AcercaActivity.class);
		startActivity(nuevo);
	}

	public void onSalir() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
