/*
 * Runs the meter-sweep form. On start it binds to the DAO service. Only when the binding connects
 * does it load the catalogs and fill the six spinners, so dao, parametros and the catalog lists
 * stay null until then. Saving builds a Barrido from the form, the GPS and the logged-in user. It
 * then inserts or updates depending on whether a sweep with that meter number exists, sends it on
 * a background thread and clears the text fields. Searching opens BuscaBarridoFragment, whose
 * answer comes back through onDialogPositiveClick with the values to look up.
 */
package com.lanvetro.lectura;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Barrido;
import com.lanvetro.dao.entity.EstadoFinca;
import com.lanvetro.dao.entity.EstadoInstalacion;
import com.lanvetro.dao.entity.Estrato;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.dao.entity.TipoAcometida;
import com.lanvetro.dao.entity.TipoSuministro;
import com.lanvetro.dao.entity.UsoServicio;
import com.lanvetro.fragmentos.BuscaBarridoFragment;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibEnviar;
import com.lanvetro.lib.LibValidaciones;
import com.lanvetro.util.GpsTracker;

import java.util.ArrayList;
import java.util.Date;

/**
 * Meter sweep (barrido): captures the premise, meter and owner data of a meter, saves it in
 * mov_barrido (new, or over the row with the same meter number) and sends it to the server.
 * Buscar loads a saved sweep by meter or ID number.
 */
public class BarridoActivity extends FragmentActivity implements BuscaBarridoFragment.BuscaBarridoListener {

	/**
	 * Set only in onServiceConnected. onGrabar and onDialogPositiveClick use it directly, so
	 * pressing them before the connection exists throws, and their catch blocks handle the error.
	 */
	DAO dao;
	/**
	 * Boxed Boolean. It is true once bindService reports that the bind started, and onStop resets
	 * it after unbinding.
	 */
	Boolean mBound = false;
	/**
	 * Loaded in cargaListas and handed to LibEnviar.enviarBarrido on each save.
	 */
	Parametros parametros;
	GpsTracker gpsTracker;
	/**
	 * Used only for the getIndex helpers that turn a saved catalog code back into a spinner
	 * position.
	 */
	final Lib lib = new Lib();

	EditText etDireccion, etReferencia, etCarga, etCircuito, etTrafo, etMedidor, etMarca, etModelo, etTipoMedidor,
			etConstante, etLectura, etActa, etNombre, etPApellido, etSApellido, etCedula, etTelFijo, etTelCelular, etEmail;
	Spinner spEstadoFinca, spEstadoInstalacion, spTipoSuministro, spUsoServicio, spEstrato, spTipoAcometida;

	/**
	 * Each catalog list keeps the same order its spinner shows, so spinner position i is element
	 * i. onGrabar and muestraBarrido both depend on that pairing; reloading a list without
	 * refilling its spinner would break it.
	 */
	ArrayList<EstadoFinca> estadoFincas;
	ArrayList<EstadoInstalacion> estadoInstalaciones;
	ArrayList<TipoSuministro> tipoSuministros;
	ArrayList<UsoServicio> usoServicios;
	ArrayList<Estrato> estratos;
	ArrayList<TipoAcometida> tipoAcometidas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barrido);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setTitle("Barrido");
		try {
			etDireccion = (EditText) findViewById(R.id.etDireccion);
			etReferencia = (EditText) findViewById(R.id.etReferencia);
			spEstadoFinca = (Spinner) findViewById(R.id.spEstadoFinca);
			spEstadoInstalacion = (Spinner) findViewById(R.id.spEstadoInstalacion);
			spTipoSuministro = (Spinner) findViewById(R.id.spTipoSuministro);
			spUsoServicio = (Spinner) findViewById(R.id.spUsoServicio);
			spEstrato = (Spinner) findViewById(R.id.spEstrato);
			spTipoAcometida = (Spinner) findViewById(R.id.spTipoAcometida);
			etCarga = (EditText) findViewById(R.id.etCarga);
			etCircuito = (EditText) findViewById(R.id.etCircuito);
			etTrafo = (EditText) findViewById(R.id.etTrafo);
			etMedidor = (EditText) findViewById(R.id.etMedidor);
			etMarca = (EditText) findViewById(R.id.etMarca);
			etModelo = (EditText) findViewById(R.id.etModelo);
			etTipoMedidor = (EditText) findViewById(R.id.etTipoMedidor);
			etConstante = (EditText) findViewById(R.id.etConstante);
			etLectura = (EditText) findViewById(R.id.etLectura);
			etActa = (EditText) findViewById(R.id.etActa);
			etNombre = (EditText) findViewById(R.id.etNombre);
			etPApellido = (EditText) findViewById(R.id.etPApellido);
			etSApellido = (EditText) findViewById(R.id.etSApellido);
			etCedula = (EditText) findViewById(R.id.etCedula);
			etTelFijo = (EditText) findViewById(R.id.etTelFijo);
			etTelCelular = (EditText) findViewById(R.id.etTelCelular);
			etEmail = (EditText) findViewById(R.id.etEmail);

			// Created here and stopped in onDestroy. onGrabar reads its latitude and longitude at
			// save time.
			gpsTracker = new GpsTracker(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Binding here and unbinding in onStop ties the DAO connection to the visible screen. Each
		// reconnect runs cargaListas again, and the new adapters put every spinner back to its
		// first entry.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gpsTracker.stopUsingGPS();
	}

	private final ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			DAO.LocalBinder binder = (DAO.LocalBinder) service;
			dao = binder.getService();
			mBound = true;
			// Catalogs are loaded only here, because every query goes through dao.
			cargaListas();
		}
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false;
		}
	};

	//Llena los spinners con los catalogos del barrido
	void cargaListas() {
		// If any query throws, the remaining lines are skipped, and the later spinners are left
		// without an adapter.
		try {
			parametros = dao.buscarParametros();
			estadoFincas = dao.buscarEstadoFincas();
			estadoInstalaciones = dao.buscarEstadoInstalacion();
			tipoSuministros = dao.buscarTipoSuministros();
			usoServicios = dao.buscarUsoServicios();
			estratos = dao.buscarEstratos();
			tipoAcometidas = dao.buscarTipoAcometidas();

			// Spinners show only names. The codes stay in the list fields and are read by position
			// when saving.
			ArrayList<String> nombres = new ArrayList<String>();
			for (EstadoFinca ef : estadoFincas) nombres.add(ef.nombre);
			asignaLista(spEstadoFinca, nombres);
			nombres = new ArrayList<String>();
			for (EstadoInstalacion ei : estadoInstalaciones) nombres.add(ei.nombre);
			asignaLista(spEstadoInstalacion, nombres);
			nombres = new ArrayList<String>();
			for (TipoSuministro ts : tipoSuministros) nombres.add(ts.nombre);
			asignaLista(spTipoSuministro, nombres);
			nombres = new ArrayList<String>();
			for (UsoServicio us : usoServicios) nombres.add(us.nombre);
			asignaLista(spUsoServicio, nombres);
			nombres = new ArrayList<String>();
			for (Estrato es : estratos) nombres.add(es.nombre);
			asignaLista(spEstrato, nombres);
			nombres = new ArrayList<String>();
			for (TipoAcometida ta : tipoAcometidas) nombres.add(ta.nombre);
			asignaLista(spTipoAcometida, nombres);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void asignaLista(Spinner spinner, ArrayList<String> nombres) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, nombres);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	public void onBuscar(View v) {
		try {
			BuscaBarridoFragment buscaBarridoFragment = new BuscaBarridoFragment();
			// Shown under the tag "buscabarrido". Its answer comes back as a Bundle in
			// onDialogPositiveClick.
			buscaBarridoFragment.show(getSupportFragmentManager(), "buscabarrido");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDialogPositiveClick(Bundle data) {
		try {
			// The bundle carries "medidor" and "cedula", and both go to the lookup. A null result
			// means no match: a toast is shown and the form is left untouched.
			Barrido barrido = dao.buscarBarridoMedidor(data.getString("medidor"), data.getString("cedula"));
			if (barrido == null) {
				Toast.makeText(getApplicationContext(), "No se encontró el barrido", Toast.LENGTH_LONG).show();
				return;
			}
			muestraBarrido(barrido);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void muestraBarrido(Barrido barrido) {
		etDireccion.setText(barrido.getDireccion());
		etReferencia.setText(barrido.getReferencia());
		// Lib's getIndex helpers take a stored catalog code and its list and return the position
		// to select.
		spEstadoFinca.setSelection(lib.getIndexFinca(barrido.getEstadoFinca(), estadoFincas));
		spEstadoInstalacion.setSelection(lib.getIndexEstadoInstalaciones(barrido.getEstadoInstalacion(), estadoInstalaciones));
		spTipoSuministro.setSelection(lib.getIndexTipoSuministro(barrido.getTipoSuministro(), tipoSuministros));
		spUsoServicio.setSelection(lib.getIndexUsoServicio(barrido.getUsoServicio(), usoServicios));
		spEstrato.setSelection(lib.getIndexEstrato(barrido.getEstrato(), estratos));
		spTipoAcometida.setSelection(lib.getIndexTipoAcometida(barrido.getTipoAcometida(), tipoAcometidas));
		// Numeric fields are written back as decimal text, so a stored 0 shows as "0" rather than
		// blank.
		etCarga.setText(String.valueOf(barrido.getCarga()));
		etCircuito.setText(barrido.getCircuito());
		etTrafo.setText(barrido.getTrafo());
		etMedidor.setText(String.valueOf(barrido.getNumero()));
		etMarca.setText(barrido.getMarca());
		etModelo.setText(barrido.getModelo());
		etTipoMedidor.setText(barrido.getTipo());
		etConstante.setText(String.valueOf(barrido.getConstante()));
		etLectura.setText(String.valueOf(barrido.getLectura()));
		etActa.setText(barrido.getActa());
		etNombre.setText(barrido.getNombre());
		etPApellido.setText(barrido.getpApellido());
		etSApellido.setText(barrido.getsApellido());
		etCedula.setText(barrido.getCedula());
		etTelFijo.setText(barrido.getTelFijo());
		etTelCelular.setText(barrido.getTelCelular());
		etEmail.setText(barrido.getEmail());
	}

	//Graba el barrido (nuevo o sobre el del mismo medidor) y lo envia al servidor
	public void onGrabar(View v) {
		try {
			// The meter number is the only field checked before building the record.
			if (etMedidor.getText().toString().trim().equals("")) {
				etMedidor.setError(getString(R.string.CampoObligatorio));
				return;
			}
			final Barrido barrido = new Barrido();
			barrido.setFecha(new Date());
			barrido.setDireccion(etDireccion.getText().toString());
			barrido.setReferencia(etReferencia.getText().toString());
			// Each catalog field stores the parsed codigo of the row at the spinner's position. An
			// empty spinner reports position -1, get throws, and the outer catch shows the error
			// toast.
			barrido.setEstadoFinca(Integer.parseInt(estadoFincas.get(spEstadoFinca.getSelectedItemPosition()).codigo));
			barrido.setEstadoInstalacion(Integer.parseInt(estadoInstalaciones.get(spEstadoInstalacion.getSelectedItemPosition()).codigo));
			barrido.setTipoSuministro(Integer.parseInt(tipoSuministros.get(spTipoSuministro.getSelectedItemPosition()).codigo));
			barrido.setUsoServicio(Integer.parseInt(usoServicios.get(spUsoServicio.getSelectedItemPosition()).codigo));
			barrido.setEstrato(Integer.parseInt(estratos.get(spEstrato.getSelectedItemPosition()).codigo));
			barrido.setTipoAcometida(Integer.parseInt(tipoAcometidas.get(spTipoAcometida.getSelectedItemPosition()).codigo));
			// validaIG supplies the text for these numeric fields. Anything Integer.parseInt
			// rejects aborts the whole save, and nothing is stored.
			barrido.setCarga(Integer.parseInt(LibValidaciones.validaIG(etCarga)));
			barrido.setCircuito(etCircuito.getText().toString());
			barrido.setTrafo(etTrafo.getText().toString());
			// The meter number is trimmed before parsing. Non-digits, or a value above
			// Integer.MAX_VALUE such as "3000000000", throw NumberFormatException and stop the
			// save.
			barrido.setNumero(Integer.parseInt(etMedidor.getText().toString().trim()));
			barrido.setMarca(etMarca.getText().toString());
			barrido.setModelo(etModelo.getText().toString());
			barrido.setTipo(etTipoMedidor.getText().toString());
			barrido.setConstante(Integer.parseInt(LibValidaciones.validaIG(etConstante)));
			barrido.setLectura(Integer.parseInt(LibValidaciones.validaIG(etLectura)));
			barrido.setActa(etActa.getText().toString());
			barrido.setNombre(etNombre.getText().toString());
			barrido.setpApellido(etPApellido.getText().toString());
			barrido.setsApellido(etSApellido.getText().toString());
			barrido.setCedula(etCedula.getText().toString());
			barrido.setTelFijo(etTelFijo.getText().toString());
			barrido.setTelCelular(etTelCelular.getText().toString());
			barrido.setEmail(etEmail.getText().toString());
			barrido.setCoduser(MainActivity.codigo);
			barrido.setLatitud(gpsTracker.getLatitude());
			barrido.setLongitud(gpsTracker.getLongitude());

			// Looks up this meter number with an empty ID number. A match means the sweep is
			// updated; no match means it is inserted. For example, saving meter 1234 twice gives
			// one insert, then one update.
			if (dao.buscarBarridoMedidor(String.valueOf(barrido.getNumero()), "") == null) {
				dao.grabaBarrido(barrido);
			} else {
				dao.updateBarrido(barrido);
			}
			// This confirms only the local save. The send below runs afterwards, and a failure
			// there is only printed.
			Toast.makeText(getApplicationContext(), "Barrido grabado", Toast.LENGTH_LONG).show();

			// The send runs off the UI thread, so network work does not block the screen. barrido
			// is final so the lambda can capture it, and the form is cleared without waiting for
			// the send to finish.
			new Thread(() -> {
				try {
					LibEnviar.enviarBarrido(barrido, dao, parametros);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();

			// Only the text fields are cleared; the spinners keep their selections for the next
			// sweep.
			limpiaCampos();
		} catch (Exception e) {
			e.printStackTrace();
			// getMessage() can be null, which shows as "[null]" in the toast.
			Toast.makeText(getApplicationContext(), "Error grabando barrido [" + e.getMessage() + "]", Toast.LENGTH_LONG).show();
		}
	}

	void limpiaCampos() {
		// Lists the same nineteen EditTexts as the field declaration. A new text field must also
		// be added here, or it will not be cleared after saving.
		EditText[] campos = { etDireccion, etReferencia, etCarga, etCircuito, etTrafo, etMedidor, etMarca, etModelo, etTipoMedidor,
				etConstante, etLectura, etActa, etNombre, etPApellido, etSApellido, etCedula, etTelFijo, etTelCelular, etEmail };
		for (EditText campo : campos) {
			campo.setText("");
		}
	}
}
