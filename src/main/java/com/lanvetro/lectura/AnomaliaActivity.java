/*
 * Lets the operator record up to two anomalies, each with a sub-anomaly, for the customer
 * (Asociado) passed in the launching intent, and writes the result into the static
 * LecturaActivity.a_ano. Work happens in a fixed order. onCreate finds the views, wires the four
 * spinners and sets input limits. onStart binds the DAO service, and the service callback runs
 * init to fill both anomaly spinners. Each spinner selection then fills the matching sub-anomaly
 * list and shows one of six detail panels (D1 to D6) for that side. On confirmation,
 * procesaAnomalia copies codes, photo flags and observation onto the customer, validates whichever
 * panels apply, and finishes the activity only when no validation message comes back.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Anomalia;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.dao.entity.SubAnomalia;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibString;

import java.util.ArrayList;

/**
 * Shared state: the selected Anomalia and SubAnomalia objects and their lists, read later by
 * procesaAnomalia, plus the DAO reference, which stays null until the service connects.
 */
public class AnomaliaActivity extends Activity implements AdapterView.OnItemSelectedListener {

	/**
	 * Detail panels: rlano1 to rlano6 serve the first anomaly and rlano_21 to rlano_26 the second,
	 * in layout order D1 to D6; at most one per anomaly is opened by the anomaly itself, and a
	 * sub-anomaly may open another.
	 */
	RelativeLayout rlano1, rlano2, rlano3, rlano4, rlano5, rlano6, rlano_21,
			rlano_22, rlano_23, rlano_24, rlano_25, rlano_26;
	Anomalia anomalia, anomalia_2;
	/**
	 * anomalias feeds spAnomalias and anomalias_2 feeds spAnomalias_2; spinner positions are used
	 * directly as indexes into these lists, so list order must match adapter order.
	 */
	ArrayList<Anomalia> anomalias, anomalias_2;
	SubAnomalia sanoma, sanoma_2;
	/**
	 * Filled by populaSubAnomalia and populaSubAnomalia_2 in the same order as their spinners'
	 * entries; they stay null until the first anomaly selection, and procesaAnomalia reads them.
	 */
	ArrayList<SubAnomalia> subAnomalia_1, subAnomalia_2;
	Spinner spAnomalias, spAnomalias_2;
	Spinner spSAnomalias, spSAnomalias_2;
	String[] datos;

	TextView txtvDireccion, lSubAnomalia, lLectura, tvcoan_ant;
	TextView lanMedidor, lanMarca, lanDigitos, lanLectura, lanMedidorVec,
			lanContratoVec, lanProductoVec, lanImpide, lanAltura;

	EditText etanMedidor, etanMarca, etanDigitos, etanLectura, etanMedidorVec,
			etanContratoVec, etanProductoVec, etanImpide, etanAltura, etObserva;

	TextView lanMedidor_21, lanMarca_21, lanDigitos_21, lanLectura_21,
			lanMedidorVec_22, lanContratoVec_22, lanProductoVec_22,
			lanImpide_23, lanAltura_23;

	EditText etanMedidor_21, etanMarca_21, etanDigitos_21, etanLectura_21,
			etanMedidorVec_22, etanContratoVec_22, etanProductoVec_22,
			etanImpide_23, etanAltura_23;

	EditText txtAnMedidor, txtAnNic, txtAnDireccion, txtAncdMedidor,
			txtAnDigito, txtMarca, txtAnDigito_6, txtAnLectura;

	EditText txtAnMedidor_24, txtAnNic_24, txtAnDireccion_24,
			txtAncdMedidor_25, txtAnDigito_25, txtMarca_25, txtAnDigito_26,
			txtAnLectura_26;

	/**
	 * The customer taken from the intent; procesaAnomalia hands this same object to
	 * LecturaActivity.a_ano, so every field written there changes this instance.
	 */
	Asociado asociado;
	/**
	 * Set only in onServiceConnected; init, the sub-anomaly loaders and procesaAnomalia all
	 * dereference it.
	 */
	DAO dao;
	Parametros parametros;
	Bundle bundle;
	/**
	 * True while bindService has succeeded and no disconnect has been reported; onStop unbinds
	 * only in that case.
	 */
	Boolean mBound = false;
	final Lib lib = new Lib();
	/**
	 * App indexing client, connected in onStart and disconnected in onStop around a start/end pair
	 * for the view action.
	 */
	private GoogleApiClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception in setup is only printed, so a missing extra or view leaves the screen
		// partly initialised rather than closing it.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_anomalia);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			// View lookup must come before the listener and tag calls below, which dereference the
			// spinner fields these methods assign.
			asignaPantalla_1();
			asignaPantalla_2();

			// One listener serves all four spinners; onItemSelected tells them apart by the tags
			// set next, so each tag must stay unique and match the strings compared there.
			spAnomalias.setOnItemSelectedListener(this);
			spSAnomalias.setOnItemSelectedListener(this);
			spAnomalias_2.setOnItemSelectedListener(this);
			spSAnomalias_2.setOnItemSelectedListener(this);

			spAnomalias.setTag("tagano");// eventos
			spSAnomalias.setTag("tag_sano");
			spAnomalias_2.setTag("tagano_2");// eventos
			spSAnomalias_2.setTag("tag_sano_2");

			// The caller must put a Serializable Asociado under the key "asociado"; with no
			// extras, bundle is null and the rest of onCreate is skipped through the catch.
			bundle = getIntent().getExtras();
			asociado = (Asociado) bundle.getSerializable("asociado");
			txtvDireccion.setText(asociado.getNombre() + "\n"
					+ asociado.getDir());

			// no muestra anomalia anterior
			LecturaActivity.a_ano = null;
			// The label is cleared and then shows the no-anomaly text only when the previous
			// anomaly code is "000"; for any other code it stays empty.
			tvcoan_ant.setText("");
			if (asociado.coan_ant.equals("000")) {
				tvcoan_ant.setVisibility(View.VISIBLE);
				String sano = this.getString(R.string.no_anomalia);
				tvcoan_ant.setText(sano);
			}
			// limita la longitud de la lectura al numero de digitos
			etanDigitos.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// When the digit count loses focus, the reading field is capped at that many
					// characters; for example, typing 5 lets the reading accept at most 5
					// characters, and an empty count gives a cap of 0, so no reading can be typed.
					try {
						int reg = 0;
						if (etanDigitos.getText().toString().length() != 0)
							reg = Integer.parseInt(etanDigitos.getText()
									.toString());
						// The filter is replaced only on focus loss, so a digit count typed while
						// still focused has no effect until the user moves to another field.
						if (!hasFocus) {
							etanLectura.setInputType(InputType.TYPE_CLASS_NUMBER);
							InputFilter[] FilterArrayMedidor = new InputFilter[1];
							FilterArrayMedidor[0] = new InputFilter.LengthFilter(
									reg);
							etanLectura.setFilters(FilterArrayMedidor);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			/* numero de digitos D6 */
			txtAnDigito_6.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Same rule for panel D6: the count in txtAnDigito_6, or 0 when empty, becomes
					// the maximum length of txtAnLectura once the count field loses focus.
					try {
						int reg = 0;
						if (txtAnDigito_6.getText().toString().length() != 0)
							reg = Integer.parseInt(txtAnDigito_6.getText()
									.toString());
						if (!hasFocus) {
							etanLectura.setInputType(InputType.TYPE_CLASS_NUMBER);
							InputFilter[] FilterArrayMedidor = new InputFilter[1];
							FilterArrayMedidor[0] = new InputFilter.LengthFilter(
									reg);
							txtAnLectura.setFilters(FilterArrayMedidor);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Built here but only connected in onStart, so the indexing calls there find a
			// configured client.
			client = new GoogleApiClient.Builder(this).addApi(
					AppIndex.API).build();

			// Sets the starting character limits; both reading fields start at length 0 and stay
			// unusable until the focus listeners above widen them.
			variableSetting();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}

	/* Eventos de las anomalias de Spinner */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		try {

			// Dispatches by the spinner's tag: the first anomaly, its sub-anomaly, the second
			// anomaly or its sub-anomaly, passing the chosen position straight on as a list index.
			if (parent.getTag().equals("tagano"))
				eventoAnomalia_1(position);
			else if (parent.getTag().equals("tag_sano"))
				eventoSubAnomalia_1(position);
			else if (parent.getTag().equals("tagano_2"))
				eventoAnomalia_2(position);
			else if (parent.getTag().equals("tag_sano_2"))
				eventoSubAnomalia_2(position);
			else {
				if (anomalia != null) {
					if (position == 1)
						lLectura.setText("");
					else if (anomalia.isSlectura())
						lLectura.setText("Requiere Lectura!!");
					else
						lLectura.setText("No Requiere Lectura!!");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	// Salir---------------------------------------------------
	public void onSalirAnomalia(View v) {
		// Finishes without touching LecturaActivity.a_ano, so the caller sees null unless a
		// confirmation earlier in this screen already assigned the customer there.
		try {
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Confirmar-----------------------------------------------
	public void onConfAnomalia(View v) {
		try {
			// An empty anomaly list sets a_ano to null and leaves the screen open.
			if (anomalias.size() > 0) {
				// When both spinners hold the same code, a non-zero code makes the second anomaly
				// reset to the first entry of anomalias_2 and its sub-anomaly list reload before
				// processing, so the same anomaly is not recorded twice. Example: both at "012"
				// means anomalia_2 becomes anomalias_2.get(0).
				if (anomalia.getCodigo().equals(anomalia_2.getCodigo())) {
					// The code is parsed as an integer, so "000" and "0" both count as zero; a
					// non-numeric code throws, the catch prints it, and nothing is processed.
					if (Integer.parseInt(anomalia.getCodigo()) == 0) {
						procesaAnomalia();
					} else {
						anomalia_2 = anomalias_2.get(0);
						populaSubAnomalia_2(anomalia_2.getCodigo());
						procesaAnomalia();
					}

				} else {
					procesaAnomalia();
				}

			} else {
				// retorna sin asignar anomalia al asociado
				LecturaActivity.a_ano = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ----------------------------------
	@Override
	protected void onStart() {
		// Binding is asynchronous: dao is still null when onStart returns and is set only in
		// onServiceConnected, which then runs init.
		try {
			super.onStart();
			client.connect();
			Intent iService = new Intent(this, DAO.class);
			// BIND_AUTO_CREATE starts the DAO service if needed; the returned flag is kept so
			// onStop knows whether to unbind.
			mBound = bindService(iService, mConnection, Context.BIND_AUTO_CREATE);
			Action viewAction = Action.newAction(
					Action.TYPE_VIEW,
					"Anomalia Page",
					Uri.parse("http://host/path"),
					Uri.parse("android-app://com.lanvetro.lectura/http/host/path"));
			AppIndex.AppIndexApi.start(client, viewAction);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		try {
			super.onStop();
			Action viewAction = Action
					.newAction(
							Action.TYPE_VIEW,
							"Anomalia Page",
							Uri.parse("http://host/path"),
							Uri.parse("android-app://com.lanvetro.lectura/http/host/path"));
			// Ends the indexing view started in onStart before the client is disconnected below,
			// keeping start and end on a connected client.
			AppIndex.AppIndexApi.end(client, viewAction);

			// Unbinding only when bound avoids the IllegalArgumentException that unbindService
			// raises for a connection that is not registered.
			if (mBound != null) {
				if (mBound) {
					unbindService(mConnection);
					mBound = false;
				}
			}
			client.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------
	// Conexion al servicio
	private final ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				// The binder is cast to the DAO's LocalBinder, which only works while the service
				// runs in this process.
				com.lanvetro.dao.db.DAO.LocalBinder binder = (com.lanvetro.dao.db.DAO.LocalBinder) service;
				// dao must be assigned before init, which queries parameters and anomalies through
				// it straight away.
				dao = binder.getService();
				mBound = true;
				// Inicializa la app
				init(); // Pobla las anomalias
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			try {
				// Only the flag is cleared; dao keeps its old reference, so later calls still go
				// to the service object obtained earlier.
				mBound = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// =================================================
	public void init() {
		try {
			// Picks the anomaly filter. By default it takes non-direct reading anomalies; a numapa
			// of "CONDIR" (case-insensitive, trimmed) selects direct ones; otherwise a customer
			// flagged by isFanulos selects null-type ones.
			String qweb = " WHERE LVDIRECTOS=0 AND LES_ANOMA_LECTURA=1";
			if (asociado.numapa.toUpperCase().trim().equals("CONDIR"))
				qweb = " WHERE LVDIRECTOS=1";
			else if (asociado.isFanulos())
				qweb = " WHERE LVNULO=1";

			// A parameter type of "R" overrides whichever filter was picked above with the
			// delivery filter, whatever the customer's data.
			parametros = dao.buscarParametros();
			if (parametros.getTipo().equals("R"))
				qweb = " WHERE LVDIRECTOS=0 AND LES_ANOMA_REPARTO=1 ";

			// The second spinner's list is derived from the first through Lib, and its display
			// strings come from the same Lib formatter as the first list's.
			anomalias = dao.buscarAnomalias(qweb);
			anomalias_2 = lib.populaAnomalia_2(anomalias);

			// Display strings must stay index-aligned with anomalias and anomalias_2, because
			// selections are mapped back by position.
			ArrayList<String> lista = lib.cadenaAnomalias(anomalias);
			ArrayList<String> lista_2 = lib.cadenaAnomalias(anomalias_2);

			// Crea y pobla el adaptador
			ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, lista);
			adaptador
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			ArrayAdapter<String> adaptador_2 = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, lista_2);
			adaptador_2
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Asigna el adaptador
			spAnomalias.setAdapter(adaptador);
			spAnomalias_2.setAdapter(adaptador_2);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// =================================================
	public void populaSubAnomalia(String coAnomalia) {
		// Loads the sub-anomalies whose anomaly code equals coAnomalia; the code is inserted
		// between single quotes in the condition text, so a code containing a quote would change
		// the condition.
		try {
			// Obtiene sub_anomalias que coincide con el código
			subAnomalia_1 = dao
					.buscarSubAnomalias("WHERE VCCODANO='" + coAnomalia + "'");
			// Each entry reads "codigo - nombre", built in list order so spinner position i maps
			// to subAnomalia_1.get(i).
			ArrayList<String> lista = new ArrayList<String>();
			for (SubAnomalia anomalia : subAnomalia_1) {
				lista.add(anomalia.codigo + " - " + anomalia.nombre);
			}

			// Crea y pobla el adaptador
			ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, lista);
			adaptador
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Asigna el adaptador
			spSAnomalias.setAdapter(adaptador);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as populaSubAnomalia but for the second anomaly, filling subAnomalia_2 and
	 * spSAnomalias_2.
	 */
	public void populaSubAnomalia_2(String coAnomalia) {
		try {
			// Obtiene sub_anomalias que coincide con el
			// código---------------------------
			subAnomalia_2 = dao
					.buscarSubAnomalias("WHERE VCCODANO='" + coAnomalia + "'");

			ArrayList<String> lista = new ArrayList<String>();
			for (SubAnomalia anomalia : subAnomalia_2) {
				lista.add(anomalia.codigo + " - " + anomalia.nombre);
			}

			// Crea y pobla el
			// adaptador-------------------------------------------------
			ArrayAdapter<String> adaptador = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, lista);
			adaptador
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Asigna el adaptador
			spSAnomalias_2.setAdapter(adaptador);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// =============================
	public void variableSetting() {
		// Length limits: meter fields take 10 characters, brand 20, digit counts 2, customer id 8
		// and address 30; the numeric input type sets the keyboard, while the filters enforce
		// lengths.
		try {
			/* campos D1 */
			etanMedidor.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] FilterArrayMedidor = new InputFilter[1];
			FilterArrayMedidor[0] = new InputFilter.LengthFilter(10);
			etanMedidor.setFilters(FilterArrayMedidor);

			InputFilter[] FilterArrayMarca = new InputFilter[1];
			FilterArrayMarca[0] = new InputFilter.LengthFilter(20);
			etanMarca.setFilters(FilterArrayMarca);

			etanDigitos.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] FilterArrayDigitos = new InputFilter[1];
			FilterArrayDigitos[0] = new InputFilter.LengthFilter(2);
			etanDigitos.setFilters(FilterArrayDigitos);

			etanLectura.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] FilterArrayLectura = new InputFilter[1];
			// A zero-length filter blocks all typing until the digit count's focus listener
			// replaces it with the real count.
			FilterArrayLectura[0] = new InputFilter.LengthFilter(0);
			etanLectura.setFilters(FilterArrayLectura);

			/* campos D4 - D6 */
			txtAnMedidor.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] FilterArrayMedidorAn = new InputFilter[1];
			FilterArrayMedidorAn[0] = new InputFilter.LengthFilter(10);
			txtAnMedidor.setFilters(FilterArrayMedidorAn);

			txtAnNic.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] FilterArrayNic = new InputFilter[1];
			FilterArrayNic[0] = new InputFilter.LengthFilter(8);
			txtAnNic.setFilters(FilterArrayNic);

			InputFilter[] FilterArrayDir = new InputFilter[1];
			FilterArrayDir[0] = new InputFilter.LengthFilter(30);
			txtAnDireccion.setFilters(FilterArrayDir);

			txtAncdMedidor.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] FilterArrayCdMedidorAn = new InputFilter[1];
			FilterArrayCdMedidorAn[0] = new InputFilter.LengthFilter(10);
			txtAncdMedidor.setFilters(FilterArrayCdMedidorAn);

			txtAnDigito.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] FilterArrayDigitoAn = new InputFilter[1];
			FilterArrayDigitoAn[0] = new InputFilter.LengthFilter(2);
			txtAnDigito.setFilters(FilterArrayDigitoAn);

			InputFilter[] FilterArrayMarcaAn = new InputFilter[1];
			FilterArrayMarcaAn[0] = new InputFilter.LengthFilter(20);
			txtMarca.setFilters(FilterArrayMarcaAn);

			txtAnDigito_6.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] FilterArrayDigito_6 = new InputFilter[1];
			FilterArrayDigito_6[0] = new InputFilter.LengthFilter(2);
			txtAnDigito_6.setFilters(FilterArrayDigito_6);

			txtAnLectura.setInputType(InputType.TYPE_CLASS_NUMBER);
			InputFilter[] FilterArrayAnLectura = new InputFilter[1];
			// Same zero start for the D6 reading, widened by the txtAnDigito_6 focus listener.
			FilterArrayAnLectura[0] = new InputFilter.LengthFilter(0);
			txtAnLectura.setFilters(FilterArrayAnLectura);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called when the first anomaly spinner changes: hides all six first-side panels, records the
	 * selection, resets the observation, shows the reading hint, opens the anomaly's panel,
	 * reloads its sub-anomalies and adjusts the second spinner.
	 */
	public void eventoAnomalia_1(int position) {
		try {
			rlano1.setVisibility(View.GONE);
			rlano2.setVisibility(View.GONE);
			rlano3.setVisibility(View.GONE);
			rlano4.setVisibility(View.GONE);
			rlano5.setVisibility(View.GONE);
			rlano6.setVisibility(View.GONE);

			// position comes straight from the spinner, so it relies on anomalias being the list
			// behind the adapter.
			anomalia = anomalias.get(position);

			// Clearing the observation means text typed for a previous anomaly is not carried over
			// to the new one.
			etObserva.setText("");
			if (anomalia.isSlectura())
				lLectura.setText("Requiere Lectura!!");
			else
				lLectura.setText("No Requiere Lectura!!");

			// The layout code is compared case-insensitively; a null or unknown code such as "D7"
			// leaves every first-side panel hidden.
			if (anomalia.getLayout() != null) {
				if (anomalia.getLayout().toUpperCase().equals("D1"))
					rlano1.setVisibility(View.VISIBLE);
				else if (anomalia.getLayout().toUpperCase().equals("D2"))
					rlano2.setVisibility(View.VISIBLE);
				else if (anomalia.getLayout().toUpperCase().equals("D3"))
					rlano3.setVisibility(View.VISIBLE);
				else if (anomalia.getLayout().toUpperCase().equals("D4"))
					rlano4.setVisibility(View.VISIBLE);
				else if (anomalia.getLayout().toUpperCase().equals("D5"))
					rlano5.setVisibility(View.VISIBLE);
				else if (anomalia.getLayout().toUpperCase().equals("D6"))
					rlano6.setVisibility(View.VISIBLE);
			}
			// llena las subanomalias de la anomalia
			populaSubAnomalia(anomalia.getCodigo());

			// Both second-side spinners are re-enabled on every change, then locked again only for
			// anomaly "000", which also moves the second anomaly to position 0.
			spAnomalias_2.setEnabled(true);
			spSAnomalias_2.setEnabled(true);
			if (anomalia.getCodigo().equals("000")) {
				spAnomalias_2.setSelection(0);
				spAnomalias_2.setEnabled(false);
				spSAnomalias_2.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The anomaly's own panel is left visible when it has one, so a sub-anomaly with a different
	 * layout can open a second panel beside it; all panels are cleared only when the anomaly has
	 * no layout.
	 */
	public void eventoSubAnomalia_1(int position) {
		try {
			if (anomalia.getLayout() == null) {
				rlano1.setVisibility(View.GONE);
				rlano2.setVisibility(View.GONE);
				rlano3.setVisibility(View.GONE);
				rlano4.setVisibility(View.GONE);
				rlano5.setVisibility(View.GONE);
				rlano6.setVisibility(View.GONE);
			}
			// Relies on subAnomalia_1 having been loaded by eventoAnomalia_1 for the current
			// anomaly; if it is still null, the exception is printed and ignored.
			sanoma = subAnomalia_1.get(position);
			if (sanoma.getLayout() != null) {
				if (sanoma.getLayout().toUpperCase().equals("D1"))
					rlano1.setVisibility(View.VISIBLE);
				else if (sanoma.getLayout().toUpperCase().equals("D2"))
					rlano2.setVisibility(View.VISIBLE);
				else if (sanoma.getLayout().toUpperCase().equals("D3"))
					rlano3.setVisibility(View.VISIBLE);
				else if (sanoma.getLayout().toUpperCase().equals("D4"))
					rlano4.setVisibility(View.VISIBLE);
				else if (sanoma.getLayout().toUpperCase().equals("D5"))
					rlano5.setVisibility(View.VISIBLE);
				else if (sanoma.getLayout().toUpperCase().equals("D6"))
					rlano6.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirror of eventoAnomalia_1 for the second anomaly using the _2x panels, without touching the
	 * observation, the reading hint or the other spinner.
	 */
	public void eventoAnomalia_2(int position) {
		try {
			rlano_21.setVisibility(View.GONE);
			rlano_22.setVisibility(View.GONE);
			rlano_23.setVisibility(View.GONE);
			rlano_24.setVisibility(View.GONE);
			rlano_25.setVisibility(View.GONE);
			rlano_26.setVisibility(View.GONE);

			// position indexes anomalias_2, the list built for spAnomalias_2 in init.
			anomalia_2 = anomalias_2.get(position);

			if (anomalia_2.getLayout() != null) {
				if (anomalia_2.getLayout().toUpperCase().equals("D1"))
					rlano_21.setVisibility(View.VISIBLE);
				else if (anomalia_2.getLayout().toUpperCase().equals("D2"))
					rlano_22.setVisibility(View.VISIBLE);
				else if (anomalia_2.getLayout().toUpperCase().equals("D3"))
					rlano_23.setVisibility(View.VISIBLE);
				else if (anomalia_2.getLayout().toUpperCase().equals("D4"))
					rlano_24.setVisibility(View.VISIBLE);
				else if (anomalia_2.getLayout().toUpperCase().equals("D5"))
					rlano_25.setVisibility(View.VISIBLE);
				else if (anomalia_2.getLayout().toUpperCase().equals("D6"))
					rlano_26.setVisibility(View.VISIBLE);
			}
			// llena las subanomalias de la anomalia
			populaSubAnomalia_2(anomalia_2.getCodigo());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirror of eventoSubAnomalia_1 for the second side: panels are cleared only when the second
	 * anomaly has no layout of its own.
	 */
	public void eventoSubAnomalia_2(int position) {
		try {
			if (anomalia_2.getLayout() == null) {
				rlano_21.setVisibility(View.GONE);
				rlano_22.setVisibility(View.GONE);
				rlano_23.setVisibility(View.GONE);
				rlano_24.setVisibility(View.GONE);
				rlano_25.setVisibility(View.GONE);
				rlano_26.setVisibility(View.GONE);
			}

			sanoma_2 = subAnomalia_2.get(position);

			if (sanoma_2.getLayout() != null) {

				if (sanoma_2.getLayout().toUpperCase().equals("D1"))
					rlano_21.setVisibility(View.VISIBLE);
				else if (sanoma_2.getLayout().toUpperCase().equals("D2"))
					rlano_22.setVisibility(View.VISIBLE);
				else if (sanoma_2.getLayout().toUpperCase().equals("D3"))
					rlano_23.setVisibility(View.VISIBLE);
				else if (sanoma_2.getLayout().toUpperCase().equals("D4"))
					rlano_24.setVisibility(View.VISIBLE);
				else if (sanoma_2.getLayout().toUpperCase().equals("D5"))
					rlano_25.setVisibility(View.VISIBLE);
				else if (sanoma_2.getLayout().toUpperCase().equals("D6"))
					rlano_26.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the first-side widgets, the shared spinners and the observation field, then hides
	 * every first-side panel so nothing shows until an anomaly is chosen.
	 */
	public void asignaPantalla_1() {
		try {
			// These two second-side spinners are looked up again in asignaPantalla_2; both calls
			// find the same views.
			spAnomalias = (Spinner) findViewById(R.id.spAnomalias);
			spSAnomalias = (Spinner) findViewById(R.id.spSubAnomalia);
			spAnomalias_2 = (Spinner) findViewById(R.id.spAnomalias_2);
			spSAnomalias_2 = (Spinner) findViewById(R.id.spSubAnomalia_2);

			txtvDireccion = (TextView) findViewById(R.id.txtvDireccion);
			lSubAnomalia = (TextView) findViewById(R.id.lSubAnomalia);
			tvcoan_ant = (TextView) findViewById(R.id.txtvCoan_ant);
			etObserva = (EditText) findViewById(R.id.etObserva);

			lLectura = (TextView) findViewById(R.id.lLectura);

			lanMedidor = (TextView) findViewById(R.id.lmedidor);
			lanMarca = (TextView) findViewById(R.id.lmarca);
			lanDigitos = (TextView) findViewById(R.id.ldigitos);
			lanLectura = (TextView) findViewById(R.id.llectura);

			etanMedidor = (EditText) findViewById(R.id.etMedidor);
			etanMarca = (EditText) findViewById(R.id.etmarca);
			etanDigitos = (EditText) findViewById(R.id.etdigitos);
			etanLectura = (EditText) findViewById(R.id.etlectura);

			lanMedidorVec = (TextView) findViewById(R.id.lmedidorvec);
			lanContratoVec = (TextView) findViewById(R.id.lcontratovec);
			lanProductoVec = (TextView) findViewById(R.id.lproductovec);

			etanMedidorVec = (EditText) findViewById(R.id.etMedidorvec);
			etanContratoVec = (EditText) findViewById(R.id.etcontratovec);
			etanProductoVec = (EditText) findViewById(R.id.etproductovec);

			lanImpide = (TextView) findViewById(R.id.limpide);
			etanImpide = (EditText) findViewById(R.id.etImpide);
			lanAltura = (TextView) findViewById(R.id.lanAltura);
			etanAltura = (EditText) findViewById(R.id.etanAltura);

			txtAnMedidor = (EditText) findViewById(R.id.txtAnMedidor);
			txtAnNic = (EditText) findViewById(R.id.txtAnNic);
			txtAnDireccion = (EditText) findViewById(R.id.txtAnDireccion);
			txtAncdMedidor = (EditText) findViewById(R.id.txtAncdMedidor);
			txtAnDigito = (EditText) findViewById(R.id.txtAnDigito);
			txtMarca = (EditText) findViewById(R.id.txtMarca);
			txtAnDigito_6 = (EditText) findViewById(R.id.txtAnDigito_6);
			txtAnLectura = (EditText) findViewById(R.id.txtAnLectura);

			rlano1 = (RelativeLayout) findViewById(R.id.rlObsNovedad1);
			rlano2 = (RelativeLayout) findViewById(R.id.rlObsNovedad2);
			rlano3 = (RelativeLayout) findViewById(R.id.rlObsNovedad3);
			rlano4 = (RelativeLayout) findViewById(R.id.rlObsNovedad4);
			rlano5 = (RelativeLayout) findViewById(R.id.rlObsNovedad5);
			rlano6 = (RelativeLayout) findViewById(R.id.rlObsNovedad6);

			rlano1.setVisibility(View.GONE);
			rlano2.setVisibility(View.GONE);
			rlano3.setVisibility(View.GONE);
			rlano4.setVisibility(View.GONE);
			rlano5.setVisibility(View.GONE);
			rlano6.setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the widgets of the second anomaly's panels, suffixed _21 to _26, and starts all six
	 * panels hidden.
	 */
	public void asignaPantalla_2() {
		try {
			spAnomalias_2 = (Spinner) findViewById(R.id.spAnomalias_2);
			spSAnomalias_2 = (Spinner) findViewById(R.id.spSubAnomalia_2);

			rlano_21 = (RelativeLayout) findViewById(R.id.rlObsNovedad_21);
			rlano_22 = (RelativeLayout) findViewById(R.id.rlObsNovedad_22);
			rlano_23 = (RelativeLayout) findViewById(R.id.rlObsNovedad_23);
			rlano_24 = (RelativeLayout) findViewById(R.id.rlObsNovedad_24);
			rlano_25 = (RelativeLayout) findViewById(R.id.rlObsNovedad_25);
			rlano_26 = (RelativeLayout) findViewById(R.id.rlObsNovedad_26);

			rlano_21.setVisibility(View.GONE);
			rlano_22.setVisibility(View.GONE);
			rlano_23.setVisibility(View.GONE);
			rlano_24.setVisibility(View.GONE);
			rlano_25.setVisibility(View.GONE);
			rlano_26.setVisibility(View.GONE);

			lanMedidor_21 = (TextView) findViewById(R.id.lmedidor_21);
			lanMarca_21 = (TextView) findViewById(R.id.lmarca_21);
			lanDigitos_21 = (TextView) findViewById(R.id.ldigitos_21);
			lanLectura_21 = (TextView) findViewById(R.id.llectura_21);

			etanMedidor_21 = (EditText) findViewById(R.id.etMedidor_21);
			etanMarca_21 = (EditText) findViewById(R.id.etmarca_21);
			etanDigitos_21 = (EditText) findViewById(R.id.etdigitos_21);
			etanLectura_21 = (EditText) findViewById(R.id.etlectura_21);

			lanMedidorVec_22 = (TextView) findViewById(R.id.lmedidorvec_22);
			lanContratoVec_22 = (TextView) findViewById(R.id.lcontratovec_22);
			lanProductoVec_22 = (TextView) findViewById(R.id.lproductovec_22);

			etanMedidorVec_22 = (EditText) findViewById(R.id.etMedidorvec_22);
			etanContratoVec_22 = (EditText) findViewById(R.id.etcontratovec_22);
			etanProductoVec_22 = (EditText) findViewById(R.id.etproductovec_22);

			lanImpide_23 = (TextView) findViewById(R.id.limpide_23);
			etanImpide_23 = (EditText) findViewById(R.id.etImpide_23);
			lanAltura_23 = (TextView) findViewById(R.id.lanAltura_23);
			etanAltura_23 = (EditText) findViewById(R.id.etanAltura_23);

			txtAnMedidor_24 = (EditText) findViewById(R.id.txtAnMedidor_24);
			txtAnNic_24 = (EditText) findViewById(R.id.txtAnNic_24);
			txtAnDireccion_24 = (EditText) findViewById(R.id.txtAnDireccion_24);
			txtAncdMedidor_25 = (EditText) findViewById(R.id.txtAncdMedidor_25);
			txtAnDigito_25 = (EditText) findViewById(R.id.txtAnDigito_25);
			txtMarca_25 = (EditText) findViewById(R.id.txtMarca_25);
			txtAnDigito_26 = (EditText) findViewById(R.id.txtAnDigito_26);
			txtAnLectura_26 = (EditText) findViewById(R.id.txtAnLectura_26);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* Valida los campos; en D2 - D6 guarda los datos salvo que fallen todas las validaciones */
	public String validaLayout_ano_1(String layout) {
		// Checks the first-side panel for the given layout and returns the messages for failed
		// checks, or an empty string; the values are written to campo1 to campo4 and observa of
		// a_ano only when esvalido holds. a_ano must already be set, as procesaAnomalia does
		// before calling this.
		String msg = "";
		try {
			boolean esvalido = false;
			// Marks that an observation applies and is not yet taken; these flags are set again
			// each time this runs, after procesaAnomalia cleared them.
			LecturaActivity.a_ano.tobs_ano = true;
			LecturaActivity.a_ano.obsano_tomada = false;
			// D1 is strict: esvalido starts true and any single failing check makes it false, so
			// the values are stored only when all four pass.
			if (layout.toUpperCase().equals("D1")) {
				esvalido = true;
				if (etanMedidor.getText().toString().length() < 3) {
					esvalido = false;
					msg = msg + "Medidor numerico >=3 digitos\n";
				}
				if (etanMarca.getText().toString().length() < 3) {
					esvalido = false;
					msg = msg + "Marca alfa 3 primeros digitos\n";
				}

				// The digit count must be exactly one character, so counts from 0 to 9 pass and 10
				// fails.
				if (etanDigitos.getText().toString().length() != 1) {
					esvalido = false;
					msg = msg + "Numero de digitos = 1\n";
				}

				if (etanLectura.getText().toString().length() > 7) {
					esvalido = false;
					msg = msg + "Lectura <=7 digitos ";
				}

				if (esvalido) {
					LecturaActivity.a_ano.campo1 = etanMedidor.getText()
							.toString();
					LecturaActivity.a_ano.campo2 = etanMarca.getText()
							.toString();
					LecturaActivity.a_ano.campo3 = etanDigitos.getText()
							.toString();
					LecturaActivity.a_ano.campo4 = etanLectura.getText()
							.toString();
					LecturaActivity.a_ano.observa = etObserva.getText()
							.toString().equals("") ? "-" : etObserva.getText()
							.toString();
				}
			} else if (layout.toUpperCase().equals("D2")) {
				// From D2 on, each failing check still adds a message, but esvalido is the
				// negation of all checks failing together, so the values are stored as soon as one
				// check passes.
				if (etanMedidorVec.getText().toString().length() < 3) {
					msg = msg + "Medidor numerico >=3 digitos\n";
				}

				if (etanContratoVec.getText().toString().length() < 6
						|| etanContratoVec.getText().toString().length() > 7) {
					msg = msg + "Contrato numerico >=6 y <=7 digitos\n";
				}
				if (etanProductoVec.getText().toString().length() != 9) {
					msg = msg + "Producto numerico =9 digitos\n";
				}

				// Example: a 9-character product with the other two fields empty makes the AND
				// false, so esvalido is true and all three values are stored, while the returned
				// messages still keep the screen open.
				esvalido = !(etanMedidorVec.getText().toString().length() <= 3
						&& (etanContratoVec.getText().toString().length() < 6
						|| etanContratoVec.getText().toString().length() > 7)
						&& etanProductoVec.getText().toString().length() != 9);

				if (esvalido) {

					LecturaActivity.a_ano.campo1 = etanMedidorVec.getText()
							.toString();
					LecturaActivity.a_ano.campo2 = etanContratoVec.getText()
							.toString();
					LecturaActivity.a_ano.campo3 = etanProductoVec.getText()
							.toString();

					LecturaActivity.a_ano.observa = etObserva.getText()
							.toString().equals("") ? "-" : etObserva.getText()
							.toString();
				}
			} else if (layout.toUpperCase().equals("D3")) {
				if (etanImpide.getText().toString().length() < 6) {
					msg = msg + "Impide >= 6 caracteres\n";
				}

				if (etanAltura.getText().toString().length() < 3) {
					msg = msg + "Altura numerico >=3 digitos\n";
				}

				// Example: an impide text of 8 characters with an empty altura gives esvalido true
				// and one message about the altura.
				esvalido = !(etanImpide.getText().toString().length() < 6
						&& etanAltura.getText().toString().length() < 3);

				if (esvalido) {

					LecturaActivity.a_ano.campo1 = etanImpide.getText()
							.toString();
					LecturaActivity.a_ano.campo2 = etanAltura.getText()
							.toString();

					LecturaActivity.a_ano.observa = etObserva.getText()
							.toString().equals("") ? "-" : etObserva.getText()
							.toString();
				}
			} else if (layout.toUpperCase().equals("D4")) {
				if (txtAnMedidor.getText().toString().length() < 6) {
					msg = msg + "Medidor >= 6 caracteres\n";
				}

				if (txtAnNic.getText().toString().length() < 7) {
					msg = msg + "Id Cliente >=7 digitos\n";
				}

				if (txtAnDireccion.getText().toString().length() < 6) {
					msg = msg + "Direccion >=6 digitos\n";
				}

				// Stored unless meter, customer id and address are all too short at the same time.
				esvalido = !(txtAnMedidor.getText().toString().length() < 6
						&& txtAnNic.getText().toString().length() < 7
						&& txtAnDireccion.getText().toString().length() < 6);

				if (esvalido) {
					LecturaActivity.a_ano.campo1 = txtAnMedidor.getText()
							.toString();
					LecturaActivity.a_ano.campo2 = txtAnNic.getText()
							.toString();
					LecturaActivity.a_ano.campo3 = txtAnDireccion.getText()
							.toString();

					LecturaActivity.a_ano.observa = etObserva.getText()
							.toString().equals("") ? "-" : etObserva.getText()
							.toString();
				}
			} else if (layout.toUpperCase().equals("D5")) {
				if (txtAncdMedidor.getText().toString().length() < 6) {
					msg = msg + "Medidor >= 6 caracteres\n";
				}

				if (txtAnDigito.getText().toString().length() < 2) {
					msg = msg + "No. Digitos >=2 digitos\n";
				}

				if (txtMarca.getText().toString().length() < 6) {
					msg = msg + "Marca >=6 digitos\n";
				}

				// Stored unless meter, digit count and brand are all too short at the same time.
				esvalido = !(txtAncdMedidor.getText().toString().length() < 6
						&& txtAnDigito.getText().toString().length() < 2
						&& txtMarca.getText().toString().length() < 6);

				if (esvalido) {

					LecturaActivity.a_ano.campo1 = txtAncdMedidor.getText()
							.toString();
					LecturaActivity.a_ano.campo2 = txtAnDigito.getText()
							.toString();
					LecturaActivity.a_ano.campo3 = txtMarca.getText()
							.toString();

					LecturaActivity.a_ano.observa = etObserva.getText()
							.toString().equals("") ? "-" : etObserva.getText()
							.toString();
				}
			} else if (layout.toUpperCase().equals("D6")) {
				// The D6 digit count decides the minimum reading length; an empty count is treated
				// as 0 and reported as missing.
				String sdigitos = txtAnDigito_6.getText().toString();
				int digitos = sdigitos.length() == 0 ? 0 : Integer
						.parseInt(sdigitos);
				if (sdigitos.length() == 0) {
					msg = msg + "Numero de digitos requerido\n";
				}

				if (digitos > 10) {
					msg = msg + "Cantidad digitos <= 10\n";
				}
				// Example: a count of 5 with reading "123" adds "Lectura >= 5 digitos"; a count of
				// 0 never triggers this message.
				if (txtAnLectura.getText().toString().length() < digitos) {
					msg = msg + "Lectura >= " + digitos + " digitos\n";
				}

				// Stored unless the count is over 10 and the reading is also shorter than it, so
				// the count 5 with reading "123" example is still stored while its message is
				// returned.
				esvalido = !(digitos > 10
						&& txtAnLectura.getText().toString().length() < digitos);

				if (esvalido) {

					LecturaActivity.a_ano.campo1 = txtAnDigito_6.getText()
							.toString();
					LecturaActivity.a_ano.campo2 = txtAnLectura.getText()
							.toString();

					LecturaActivity.a_ano.observa = etObserva.getText()
							.toString().equals("") ? "-" : etObserva.getText()
							.toString();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The caller treats any non-empty result as a failure to report, even when values were
		// stored.
		return msg;
	}

	/**
	 * Same checks as validaLayout_ano_1 on the second-side panels, storing into campo11 to campo14
	 * without touching observa or the observation flags; its D6 rules differ, as shown below.
	 */
	public String validaLayout_ano_2(String layout) {
		String msg = "";
		try {
			boolean esvalido = false;

			// As on the first side, D1 stores only when every check passes, while D2 to D6 store
			// unless every check fails.
			if (layout.toUpperCase().equals("D1")) {
				esvalido = true;
				if (etanMedidor_21.getText().toString().length() < 3) {
					esvalido = false;
					msg = msg + "Medidor numerico >=3 digitos\n";
				}
				if (etanMarca_21.getText().toString().length() < 3) {
					esvalido = false;
					msg = msg + "Marca alfa 3 primeros digitos\n";
				}

				if (etanDigitos_21.getText().toString().length() != 1) {
					esvalido = false;
					msg = msg + "Numero de digitos = 1\n";
				}

				if (etanLectura_21.getText().toString().length() > 7) {
					esvalido = false;
					msg = msg + "Lectura <=7 digitos ";
				}

				if (esvalido) {
					LecturaActivity.a_ano.campo11 = etanMedidor_21.getText()
							.toString();
					LecturaActivity.a_ano.campo12 = etanMarca_21.getText()
							.toString();
					LecturaActivity.a_ano.campo13 = etanDigitos_21.getText()
							.toString();
					LecturaActivity.a_ano.campo14 = etanLectura_21.getText()
							.toString();

				}

			} else if (layout.toUpperCase().equals("D2")) {
				if (etanMedidorVec_22.getText().toString().length() < 3) {
					msg = msg + "Medidor numerico >=3 digitos\n";
				}

				if (etanContratoVec_22.getText().toString().length() < 6
						|| etanContratoVec_22.getText().toString().length() > 7) {
					msg = msg + "Contrato numerico >=6 y <=7 digitos\n";
				}
				if (etanProductoVec_22.getText().toString().length() != 9) {
					msg = msg + "Producto numerico =9 digitos\n";
				}

				esvalido = !(etanMedidorVec_22.getText().toString().length() <= 3
						&& (etanContratoVec_22.getText().toString().length() < 6
						|| etanContratoVec_22.getText().toString().length() > 7)
						&& etanProductoVec_22.getText().toString().length() != 9);

				if (esvalido) {

					LecturaActivity.a_ano.campo11 = etanMedidorVec_22.getText()
							.toString();
					LecturaActivity.a_ano.campo12 = etanContratoVec_22
							.getText().toString();
					LecturaActivity.a_ano.campo13 = etanProductoVec_22.getText()
							.toString();

				}

			} else if (layout.toUpperCase().equals("D3")) {
				if (etanImpide_23.getText().toString().length() < 6) {
					msg = msg + "Impide >= 6 caracteres\n";
				}

				if (etanAltura_23.getText().toString().length() < 3) {
					msg = msg + "Altura numerico >=3 digitos\n";
				}

				esvalido = !(etanImpide_23.getText().toString().length() < 6
						&& etanAltura_23.getText().toString().length() < 3);

				if (esvalido) {

					LecturaActivity.a_ano.campo11 = etanImpide_23.getText()
							.toString();
					LecturaActivity.a_ano.campo12 = etanAltura_23.getText()
							.toString();

				}

			} else if (layout.toUpperCase().equals("D4")) {
				if (txtAnMedidor_24.getText().toString().length() < 6) {
					msg = msg + "Medidor >= 6 caracteres\n";
				}

				if (txtAnNic_24.getText().toString().length() < 7) {
					msg = msg + "Id Cliente >=7 digitos\n";
				}

				if (txtAnDireccion_24.getText().toString().length() < 6) {
					msg = msg + "Direccion >=6 digitos\n";
				}

				esvalido = !(txtAnMedidor_24.getText().toString().length() < 6
						&& txtAnNic_24.getText().toString().length() < 7
						&& txtAnDireccion_24.getText().toString().length() < 6);

				if (esvalido) {

					LecturaActivity.a_ano.campo11 = txtAnMedidor_24.getText()
							.toString();
					LecturaActivity.a_ano.campo12 = txtAnNic_24.getText()
							.toString();
					LecturaActivity.a_ano.campo13 = txtAnDireccion_24.getText()
							.toString();

				}

			} else if (layout.toUpperCase().equals("D5")) {
				if (txtAncdMedidor_25.getText().toString().length() < 6) {
					msg = msg + "Medidor >= 6 caracteres\n";
				}

				if (txtAnDigito_25.getText().toString().length() < 2) {
					msg = msg + "No. Digitos >=2 digitos\n";
				}

				if (txtMarca_25.getText().toString().length() < 6) {
					msg = msg + "Marca >=6 digitos\n";
				}

				esvalido = !(txtAncdMedidor_25.getText().toString().length() < 6
						&& txtAnDigito_25.getText().toString().length() < 2
						&& txtMarca_25.getText().toString().length() < 6);

				if (esvalido) {

					LecturaActivity.a_ano.campo11 = txtAncdMedidor_25.getText()
							.toString();
					LecturaActivity.a_ano.campo12 = txtAnDigito_25.getText()
							.toString();
					LecturaActivity.a_ano.campo13 = txtMarca_25.getText()
							.toString();

				}

			} else if (layout.toUpperCase().equals("D6")) {
				// D6 here uses fixed limits instead of a typed digit count: at least 2 characters
				// for the count and at least 8 for the reading.
				if (txtAnDigito_26.getText().toString().length() < 2) {
					msg = msg + "Digitos >= 2 caracteres\n";
				}

				if (txtAnLectura_26.getText().toString().length() < 8) {
					msg = msg + "Lectura >= 8 digitos\n";
				}

				// Example: count "12" with reading "1234" adds only the reading message, and both
				// values are stored.
				esvalido = !(txtAnDigito_26.getText().toString().length() < 2
						&& txtAnLectura_26.getText().toString().length() < 8);

				if (esvalido) {

					LecturaActivity.a_ano.campo11 = txtAnDigito_26.getText()
							.toString();
					LecturaActivity.a_ano.campo12 = txtAnLectura_26.getText()
							.toString();

				}

			}
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return msg;
	}

	// Procesa la anomalia seleccionada---------------------------
	public void procesaAnomalia() {
		// Builds the final anomaly record on the customer and decides whether to leave: it
		// finishes when no panel applies or when both validations return no message, otherwise it
		// shows the messages and stays open for another attempt.
		try {
			LecturaActivity.a_ano = asociado;
			// Flags that this screen produced a result. The user code is then taken from
			// MainActivity.codigo, or from the parameters' user when that code is blank after
			// trimming.
			LecturaActivity.retorna_ano = true;

			// asigna al asociado la anomalia seleccionada
			LecturaActivity.a_ano.coduser = MainActivity.codigo.trim()
					.length() == 0 ? parametros.getUsuario()
					: MainActivity.codigo.trim();

			// Marks the anomaly as taken before any validation, so these flags remain set on the
			// customer even if validation later keeps the screen open.
			LecturaActivity.a_ano.ano_tomada = true;
			LecturaActivity.a_ano.ano_tomadafr = true;

			// Both anomaly codes are stored through LibString.padCeros with the same arguments;
			// coan3 gets the same treatment applied to "0".
			LecturaActivity.a_ano.coan = LibString.padCeros(1,
					anomalia.codigo, 3, true);

			LecturaActivity.a_ano.coan2 = LibString.padCeros(1,
					anomalia_2.codigo, 3, true);
			LecturaActivity.a_ano.coan3 = LibString.padCeros(1, "0", 3, true);

			// An anomaly without its own layout takes the layout of its selected sub-anomaly, so a
			// panel opened only by the sub-anomaly is still validated.
			String layout = anomalia.getLayout();
			String layout_2 = anomalia_2.getLayout();
			// Asigna a la anomalia 1 la subanomalia seleccionada
			if (subAnomalia_1.size() > 0) {
				// The sub-anomaly is read from the spinner's current position; with an empty list
				// the code becomes "0" and the layout stays as the anomaly's.
				sanoma = subAnomalia_1.get(spSAnomalias
						.getSelectedItemPosition());
				if (layout == null)
					layout = sanoma.getLayout();
				LecturaActivity.a_ano.codsubano = sanoma.getCodigo();
			} else
				LecturaActivity.a_ano.codsubano = "0";

			// Asigna a la anomalia 2 la subanomalia seleccionada
			if (subAnomalia_2.size() > 0) {
				sanoma_2 = subAnomalia_2.get(spSAnomalias_2
						.getSelectedItemPosition());
				if (layout_2 == null)
					layout_2 = sanoma_2.getLayout();
				LecturaActivity.a_ano.codsubano2 = sanoma_2.getCodigo();
			} else
				LecturaActivity.a_ano.codsubano2 = "0";

			// The photo decision is chained: the first call checks the anomaly code and the second
			// checks the sub-anomaly code, each receiving the previous result as its first
			// argument.
			LecturaActivity.a_ano.dtfoto = dao.dtomarFoto(
					LecturaActivity.a_ano.dtfoto, LecturaActivity.a_ano.tfoto,
					LecturaActivity.a_ano.coan, "0", false);
			LecturaActivity.a_ano.dtfoto = dao.dtomarFoto(
					LecturaActivity.a_ano.dtfoto, LecturaActivity.a_ano.tfoto,
					LecturaActivity.a_ano.codsubano, "1", false);

			// When the chained result is true, the record is also marked as needing a photo
			// because of the anomaly.
			if (LecturaActivity.a_ano.dtfoto) {
				LecturaActivity.a_ano.tfoto = true;
				LecturaActivity.a_ano.foto_x_ano = true;
			}

			// An empty observation is stored as "-"; the flags that follow are reset here and set
			// again by validaLayout_ano_1 when the first side has a layout.
			LecturaActivity.a_ano.observa = etObserva.getText().toString()
					.equals("") ? "-" : etObserva.getText().toString();
			LecturaActivity.a_ano.s_observa = anomalia.sobserva;
			LecturaActivity.a_ano.s_lectura = anomalia.slectura;
			LecturaActivity.a_ano.tobs_ano = false;
			LecturaActivity.a_ano.obsano_tomada = false;
			// Valida los campos requeridos D1 - D6
			String msg = "", msg_2 = "";
			// With neither layout present there is nothing to validate, so the activity closes at
			// once with the values already written.
			if (layout == null && layout_2 == null)
				finish();
			else {
				if (layout != null)
					msg = validaLayout_ano_1(layout);
				if (layout_2 != null)
					msg_2 = validaLayout_ano_2(layout_2);

				// Messages from both sides are joined into one long toast; any text at all blocks
				// finishing, even when validation stored some fields.
				if (msg.length() > 0 || msg_2.length() > 0)
					Toast.makeText(getApplicationContext(),
							"Datos invalidos !!\n" + msg + msg_2, Toast.LENGTH_LONG)
							.show();
				else
					finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
