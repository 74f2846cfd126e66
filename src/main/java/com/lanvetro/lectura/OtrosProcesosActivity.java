/*
 * Shows a menu of other processes whose buttons each open a separate activity, and applies user
 * policies to the window's views. On resume, while not connected, it binds to the DAO service. The
 * connection callback stores the service in dao, sets mBound and applies the policies again.
 * onResume also applies them at once, before the service may have connected. mBindSolicitado
 * records that a bind was requested, so onDestroy unbinds once.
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

import com.lanvetro.dao.db.DAO;
import com.lanvetro.rutinas.PoliticasUsuario;

public class OtrosProcesosActivity extends Activity {
	DAO dao;
    /**
     * Set true only by onServiceConnected and false on disconnect or destroy, so it tracks the
     * live connection rather than the bind request.
     */
    Boolean mBound = false;
    /**
     * Tracks whether bindService was called, which is what onDestroy needs to know, independent of
     * whether the connection ever completed.
     */
    private boolean mBindSolicitado = false;
    private final ServiceConnection mConnection = new ServiceConnection() {
    	@Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            DAO.LocalBinder binder = (DAO.LocalBinder) service;
            dao = binder.getService();
            mBound = true;
            aplicaPoliticas();
        }
    	@Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otros_procesos);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
	}

	@Override
	public void onResume(){
		super.onResume();
		// Binds again on any resume while the connection has not yet arrived.
		if(mBound != null && !mBound){
			Intent intent = new Intent(this, DAO.class);
	        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	        mBindSolicitado = true;
		}
		// On the first resume dao is usually still null here; the policies run again from
		// onServiceConnected once the service is available.
		aplicaPoliticas();
	}
	public void aplicaPoliticas(){
		// The decor view is the root of the whole window, so the policies can reach every view on
		// screen.
		ViewGroup group=(ViewGroup)this.getWindow().getDecorView();
		PoliticasUsuario policitas = new PoliticasUsuario(dao, group,getApplicationContext(), this); 
		policitas.aplicarPoliticasUsuario();
	}
	@Override
    protected void onDestroy(){
    	super.onDestroy();
    	// Unbinds whenever a bind was requested, and clears the flags so it cannot unbind
    	// twice.
    	if(mBindSolicitado){
    		unbindService(mConnection);
    		mBindSolicitado = false;
	    	mBound = false;
    	}
    }
	/**
	 * Each handler takes a View to match the click handler signature and starts its activity with
	 * an explicit class and no extras.
	 */
	public void onRepartoQR(View v){
		Intent repartoQR = new Intent();
		repartoQR.setClass(this, RepartoQRActivity.class);
		startActivity(repartoQR);
	}
	public void onBarrido(View v){
		Intent barrido = new Intent();
		barrido.setClass(this, BarridoActivity.class);
		startActivity(barrido);
	}
	public void onAudiLectura(View v){
		Intent audiLectura = new Intent();
		audiLectura.setClass(this, AudiLecturaActivity.class);
		startActivity(audiLectura);
	}
	public void onAudiReparto(View v){
		Intent audiReparto = new Intent();
		audiReparto.setClass(this, AudiRepartoActivity.class);
		startActivity(audiReparto);
	}
	public void onAudiImpresion(View v){
		Intent audiImpresion = new Intent();
		audiImpresion.setClass(this, AudiImpresionActivity.class);
		startActivity(audiImpresion);
	}
	private void showSystemUI() {
	    getWindow().getDecorView().setSystemUiVisibility(
	            View.SYSTEM_UI_FLAG_IMMERSIVE
	            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items; returning true only lets the options menu be shown.
		return true;
	}
}
