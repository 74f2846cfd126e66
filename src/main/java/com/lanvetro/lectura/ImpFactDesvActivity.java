/*
 * Prints the invoice of the Asociado passed in the 'asoc' extra as soon as the DAO service is
 * bound. It follows with lib.processFinishZPL when that record has hubo_desv_sigf set. The service
 * is bound in onStart and released in onStop, and printing uses the Lib and Parametros held in
 * LecturaActivity's static fields.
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

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.Lib;

public class ImpFactDesvActivity extends Activity {
	
	DAO dao;
	Boolean mBound; 
	Lib lib;
	Parametros pa;
	Bundle bundle;
	Asociado asoc;
	boolean impreso;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imp_fact_desv);
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	/**
	 * Must run after onServiceConnected has set bundle and dao. Exceptions from either print call
	 * are only logged, so the screen stays open after a failed print.
	 */
	private void impresion(Context c) {
		asoc = (Asociado) bundle.getSerializable("asoc");
		
		lib = LecturaActivity.lib;
		pa =LecturaActivity.parametros;
		
		try {
			// Passes true as the flag that ImpresionActivity passes as false, along with the
			// record's own getValorTotal().
			lib.realizaImpresionFact(asoc,dao, this ,  getApplicationContext() ,pa.getMacAddress(),true, asoc.getValorTotal());
			
			if (asoc.hubo_desv_sigf){
				lib.processFinishZPL(asoc, pa.getMacAddress(), ImpFactDesvActivity.this, pa, c);						
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private final ServiceConnection mConnection = new ServiceConnection() {  

		@Override  
		public void onServiceConnected(ComponentName className,  
				IBinder service) {  
			// Bound to the DAO service: cast the IBinder and get the service instance
			
			
			bundle = getIntent().getExtras();
			
			DAO.LocalBinder binder = (DAO.LocalBinder) service;  
			
			dao = binder.getService();  
			mBound = true;  

			// Printing is started from the connection callback. It runs only on the first
			// connection, so a rebind in onStart after an onStop does not print again.
			if (!impreso) {
				impreso = true;
				impresion(getApplicationContext());
			}

		}  

		@Override  
		public void onServiceDisconnected(ComponentName arg0) {  
			mBound = false;  
		} 
	};
	
	@Override
	public void onBackPressed(){
		finish();
	}

	@Override
	protected void onStart(){
		super.onStart();
		Intent intent = new Intent(this,DAO.class);
		// bindService's return value seeds mBound, so onStop only unbinds a connection that was
		// actually requested.
		mBound = bindService(intent,mConnection, Context.BIND_AUTO_CREATE);
	}
	@Override  
	protected void onStop() {  
		super.onStop();  

		// Unbind from the service  
		if (mBound != null)
			if (mBound==true){  
				unbindService(mConnection);  
				mBound = false;  
			}  
	}  
	
	public void onSalir(View v){
		finish();
	}

}
