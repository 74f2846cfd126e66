/*
 * Binds to the DAO service in onStart and unbinds in onStop, so the list is rebuilt from the
 * database each time the activity becomes visible again. The header labels are filled in onCreate
 * from the intent extras, while the query runs from onServiceConnected, the only caller of
 * muestraCatastrales.
 */
package com.lanvetro.complementos;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Catastral;
import com.lanvetro.dao.entity.Departamento;
import com.lanvetro.lectura.R;

import java.util.ArrayList;

/**
 * Cadastral data (MOV_CATASTRAL) of the customer handed in "asociado": the rows with its NIS,
 * within the department handed in "departamento" when there is one.
 */
public class MapCatastralActivity extends FragmentActivity
{
	DAO dao;
	/**
	 * Set from bindService's return value as soon as binding is requested, and later by the
	 * connection callbacks. onStop unbinds only while it is true.
	 */
	Boolean mBound = false;
	Asociado asociado;
	Departamento departamento;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_catastral);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setTitle("Datos Catastrales");
		try {
			asociado = (Asociado) getIntent().getSerializableExtra("asociado");
			departamento = (Departamento) getIntent().getSerializableExtra("departamento");
			TextView tvAsociado = (TextView) findViewById(R.id.tvAsociado);
			TextView tvDepartamento = (TextView) findViewById(R.id.tvDepartamento);
			tvAsociado.setText("NIS: " + asociado.getNisrad() + "   " + asociado.getNombre());
			// With no department extra the department label is left blank, while the municipality
			// is taken from the customer in every case.
			tvDepartamento.setText("Departamento: " + (departamento == null ? "" : departamento.descripcion) + "   Municipio: " + asociado.departamento);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mBound = bindService(new Intent(this, DAO.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mBound) {
			unbindService(mConnection);
			mBound = false;
		}
	}

	public void muestraCatastrales() {
		try {
			// Both values pass through sqlEscapeString, which wraps each in single quotes and
			// doubles any quote inside, before being appended to the WHERE clause.
			String filtro = " WHERE mc.NISRAD = " + DatabaseUtils.sqlEscapeString(asociado.getNisrad());
			if (departamento != null) {
				filtro += " AND mc.DEPARTAMENTO = " + DatabaseUtils.sqlEscapeString(departamento.codigo);
			}
			ArrayList<Catastral> catastrales = dao.buscarCatastrales(filtro);
			ArrayList<String> lineas = new ArrayList<String>();
			// Each row becomes one three-line entry: predial number, address and terrain.
			for (Catastral catastral : catastrales) {
				lineas.add("No. predial: " + catastral.getNumero_predial_nacional() + "\nDirección: " + catastral.getDireccion() + "\nTerreno: " + catastral.getTerreno_match());
			}
			ListView lista = (ListView) findViewById(R.id.lstCatastral);
			lista.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lineas));
			// The adapter is set even for an empty result, which replaces any earlier list with an
			// empty one. The toast is the only notice that no rows were found.
			if (catastrales.isEmpty()) {
				Toast.makeText(getApplicationContext(), "No hay datos catastrales para este predio", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			DAO.LocalBinder binder = (DAO.LocalBinder) service;
			dao = binder.getService();
			mBound = true;
			muestraCatastrales();
		}
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false;
		}
	};
}
