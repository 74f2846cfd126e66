/*
 * Edit form for one Asociado record. onCreate reads the asociado and parametros extras from the
 * launching intent and fills six text fields from that record. onGrabaModifica writes the edited
 * values back through the DAO service. The binding is requested in onStart and released in onStop,
 * and dao is assigned only when the connection callback runs.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.dao.entity.Usuarios;
import com.lanvetro.lib.Lib;

public class ModificaActivity extends Activity {
	DAO dao;
	/**
	 * Null until onStart. It first holds bindService's result, then true or false from the
	 * connection callbacks.
	 */
	Boolean mBound;
	
    private EditText txtMedidorMod;
    private EditText txtNDigiMod;
	private EditText txtViaMod;
	private EditText txtPlacaMod;
	private EditText txtBarrioMod;
	private EditText txtUbicaMod;
	
	Usuarios usuarios;
	
	Parametros parametros;
	Asociado asociado;
	Bundle bundle;
	Lib lib = new Lib();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifica);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setTitle("MODIFICAR DATOS");
		
		// The caller must supply both asociado and parametros as Serializable extras, because
		// asignaDatosIniciales and onGrabaModifica use them without checks.
		bundle = this.getIntent().getExtras();
		asociado=(Asociado) bundle.getSerializable("asociado");
		parametros = (Parametros) bundle.getSerializable("parametros");

		txtMedidorMod=(EditText)findViewById(R.id.txtMedidorMod);
		txtNDigiMod=(EditText)findViewById(R.id.txtNDigiMod);
		txtViaMod=(EditText)findViewById(R.id.txtViaMod);
		txtPlacaMod=(EditText)findViewById(R.id.txtPlacaMod);
		txtBarrioMod=(EditText)findViewById(R.id.txtBarrioMod);
		txtUbicaMod=(EditText)findViewById(R.id.txtUbicaMod);
	    
	    Button bGrabarMod=(Button) findViewById(R.id.bGrabarMod); 
	    Button bSalirMod=(Button) findViewById(R.id.bSalirMod);
    
	    asignaDatosIniciales();
        
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu resource is inflated, so the options menu stays empty.
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent i = new Intent(this, DAO.class);
	    // bindService returns whether the bind request was accepted, so mBound can be true before
	    // dao is assigned.
	    mBound = bindService(i, mConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// mBound is set when the bind is requested in onStart, and it is null-checked defensively. dao is
		// usable only between connect and onStop.
		if (mBound != null && mBound)
		 {
		  unbindService(mConnection);
		  mBound=false;
		 }
	}
	
	private final ServiceConnection mConnection = new ServiceConnection(){

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			DAO.LocalBinder binder = (DAO.LocalBinder) service;
			dao = binder.getService();
			mBound=true;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Only the flag is cleared; dao keeps its last reference.
			mBound=false;
		}
		
	};
	
    public void onSalirModifica(View view) {
    	finish();
    }
    
    public void onGrabaModifica(View view) {
    	try {
    		// Requires a bound dao. The meter and digit fields are trimmed, while the four address
    		// fields are stored as typed. Failures are logged and reported with a toast.
    		dao.grabaModificaciones(parametros.getPeriodo(), parametros.getTipo(), parametros.getVcruta(), asociado.reg, parametros.getUsuario(), asociado.nic
					,txtMedidorMod.getText().toString().trim(), txtNDigiMod.getText().toString().trim(), txtViaMod.getText().toString(), txtPlacaMod.getText().toString(), txtBarrioMod.getText().toString(), txtUbicaMod.getText().toString());
    		// The toast appears only if grabaModificaciones returns without throwing.
    		Toast.makeText(getApplicationContext(), "Operacion realizada..",Toast.LENGTH_SHORT).show();	
    	} catch (Exception e){
    		e.printStackTrace();
    		Toast.makeText(getApplicationContext(), "Error al grabar..",Toast.LENGTH_SHORT).show();
    	}
    }   
    
    /**
     * Pre-fills the form from asociado. numrue is turned into text by concatenation, so 5 becomes
     * "5". The plate field joins getDesmarca and getPuerta with a space, so "A" and "12" give "A
     * 12". That joined text is saved back as one value.
     */
    public void asignaDatosIniciales() {
    	txtMedidorMod.setText(asociado.numapa);
    	txtNDigiMod.setText(asociado.getNumrue()+"");
    	txtViaMod.setText(asociado.getDestar());
    	txtPlacaMod.setText(asociado.getDesmarca()+ " "+ asociado.getPuerta());
    	txtBarrioMod.setText(asociado.getLoc());
    	txtUbicaMod.setText(asociado.getCgv());
    }
}
