/*
 * Captures the name and phone of the person receiving a bill and hands the record back through the
 * static LecturaActivity.a_ano. onCreate reads the Asociado from the "asociado" extra, prefills
 * the fields and clears a_ano. Confirming then republishes the record with entregado set and the
 * trimmed name and phone, while leaving through onSalirEntrega keeps a_ano null.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvetro.dao.entity.Asociado;

public class EntregaFactActivity extends Activity {
	Bundle bundle;
	EditText et_Nombre, et_Telefono;

	Asociado asociado;
	TextView txtvDireccion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entrega_fact);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		txtvDireccion = (TextView) findViewById(R.id.txtvDireccion);
		et_Nombre = (EditText) findViewById(R.id.et_Nombre);
		et_Telefono = (EditText) findViewById(R.id.et_Telefono);
		
		bundle=getIntent().getExtras();
		asociado = ((Asociado)bundle.getSerializable("asociado"));
		txtvDireccion.setText(asociado.getNombre() + "\n" + asociado.getDir());
		et_Nombre.setText(asociado.nombre_reparto);
		et_Telefono.setText(asociado.tel_reparto);
		// Cleared so the caller finds null unless the user confirms on this screen.
		LecturaActivity.a_ano=null;
	}
	
	public void onSalirEntrega(View v) {
		finish();
	}

	public void onConfEntrega(View v) {
		// Assigned before validation, so a rejected attempt still leaves a_ano pointing at this
		// record with entregado unchanged.
		LecturaActivity.a_ano = asociado;
		// When delivery data is required, the trimmed name must be 5 to 40 characters and the
		// phone 7 to 10 characters; a 4-character name is rejected.
		if(asociado.tdatos_reparto) {
			if(this.et_Nombre.getText().toString().trim().length() <=4 || this.et_Nombre.getText().toString().trim().length() > 40
					|| this.et_Telefono.getText().toString().trim().length() < 7 || this.et_Telefono.getText().toString().trim().length() > 10) {
				Toast.makeText(getApplicationContext(), "Valores invalidos\ndebe tomar informacion!\n"
						+ "Nombre   longitud 4 a 40\n"
						+ "Telefono longitud 7 a 10"
						, Toast.LENGTH_LONG).show();
				return;
			} else {
				LecturaActivity.a_ano.entregado=true;
			}
		} else {
			// When delivery data is optional, blank fields are filled with "-" so the saved values
			// are never empty.
			this.et_Nombre.setText(this.et_Nombre.getText().toString().trim().length()==0?"-":this.et_Nombre.getText().toString());
			this.et_Telefono.setText(this.et_Telefono.getText().toString().trim().length()==0?"-":this.et_Telefono.getText().toString());
			LecturaActivity.a_ano.entregado=true;
		}
		// Both paths that reach this line have set entregado to true, so the fields are copied and
		// the screen closes.
		if(LecturaActivity.a_ano.entregado){
			LecturaActivity.a_ano.nombre_reparto = this.et_Nombre.getText().toString().trim();
			LecturaActivity.a_ano.tel_reparto = this.et_Telefono.getText().toString().trim();
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
