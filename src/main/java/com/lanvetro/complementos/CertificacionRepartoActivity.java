/*
 * Certifies a list of asociados, handed over in the launching intent, one at a time on a single
 * form. onResume binds to the DAO service, and only when onServiceConnected hands back the
 * instance does init read the list and show its first entry. init then either prefills a blank
 * form or, when the database already holds a certification for that asociado, fills the form from
 * it and reloads its four stored signatures with saving locked. The navigation handlers clear the
 * form through onLimpiar and call init with a neighbouring index, wrapping around at both ends.
 * onGuardar validates every field and pad, builds a CertificacionReparto, writes it, sets
 * LTCERTIFICACION to 1 for the asociado and drops it from the held list, closing the screen when
 * the list runs out; each signature is written to its own file by a separate button.
 */
package com.lanvetro.complementos;

import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.CertificacionReparto;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lectura.LecturaActivity;
import com.lanvetro.lectura.MainActivity;
import com.lanvetro.lectura.R;
import com.lanvetro.lib.LibCampos;
import com.lanvetro.lib.LibConstantes;
import com.lanvetro.lib.LibFotosFirmas;
import com.lanvetro.lib.LibString;
import com.lanvetro.lib.LibValidaciones;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

/**
 * All state lives in instance fields: the widgets bound in onCreate, the asociado list and current
 * entry, the dao set by the service connection and the parametros refreshed by init. The public
 * handlers that take a View read and change these fields directly, so anything that touches dao or
 * asociado only works after the first init has run.
 */
public class CertificacionRepartoActivity extends FragmentActivity {

	/**
	 * validaDatos requires each of these text fields to be non-blank after trimming, and
	 * obtenerDatos copies each one, trimmed, into a field of CertificacionReparto.
	 */
	EditText etFecha, etDistrito, etNoOs, etNombre, etDireccion, etCiudad, etTAuditoria, etNicAct, etNicCor, etMedidorAct, etMedidorCor, etFechaEmision, etRepartidor, etFechaReparto, etTipoReparto;
	/**
	 * Radio groups are written and read by value through LibCampos, never by checked id, so the
	 * layout's button values must match what is stored.
	 */
	RadioGroup rgDireccion;
	EditText etDireccionCor;
	RadioGroup rgTipoPredio;
	EditText etDescPredio;
	RadioGroup rgAtiende;
	EditText etNombreAt, etCedula;
	/**
	 * Each signature pad sits inside a LinearLayout whose background validaDatos turns to the rojo
	 * colour when the pad is empty and to lanvetro_green when it holds a signature.
	 */
	SignaturePad spFirmaAt;
	LinearLayout llFirmaAt;
	EditText etTelefonoAt, etCelularAt, etObservacionAtiende;
	/**
	 * rgDuplicado, rgEntregaFactPos, rgEntregaFactAnt and rgProcedente are yes/no groups: init
	 * sets them from stored booleans as "SI" or "NO", and obtenerDatos maps a value equal to "Si",
	 * ignoring case, back to true.
	 */
	RadioGroup rgDuplicado;
	EditText etNicAnt, etNicPos;
	RadioGroup rgEntregaFactPos, rgEntregaFactAnt;
	EditText etFecEntregaAnt, etFecEntregaPos;
	SignaturePad spFirmaPos;
	LinearLayout llFirmaPos;
	EditText etTelefonoAnt, etTelefonoPos, etObservacionVerificacion;
	SignaturePad spFirmaAudSup;
	LinearLayout llFirmaAudSup;
	RadioGroup rgProcedente;
	SignaturePad spFirmaAnaRec;
	LinearLayout llFirmaAnaRec;
	EditText etObservacionResultado;
	/**
	 * tvIndice shows "[reg] nombre" of the current asociado and tvIndicePos its one-based
	 * position, for example "2 de 5" at index 1 of five.
	 */
	TextView tvIndice, tvIndicePos;
	/**
	 * Hidden by init whenever the list holds a single asociado, since there is nowhere to step to.
	 */
	TableRow trNavegacion;

	/**
	 * Each pair of buttons is enabled or disabled together with its pad by the habilita and
	 * inhabilita helpers below.
	 */
	ImageButton ibLimpiaFirmaAt, ibGuardaFirmaAt;
	ImageButton ibLimpiaFirmaPos, ibGuardaFirmaPos;
	ImageButton ibLimpiaFirmaAudSup, ibGuardaFirmaAudSup;
	ImageButton ibLimpiaFirmaAnaRec, ibGuardaFirmaAnaRec;

	/**
	 * Enabled only while an uncertified asociado is shown; init disables both for one that already
	 * has a certification.
	 */
	Button cmdGuardar, cmdLimpiar;
	ImageView ivFirmaAnt;

	/**
	 * Read once from the intent extra and then kept; onGuardar removes each saved asociado, so the
	 * indexes of later entries shift down by one after every save.
	 */
	ArrayList<Asociado> asociados;
	/**
	 * The entry on screen. Its position is never stored; the handlers recompute it with
	 * asociados.indexOf, so it must be an element of the current list.
	 */
	Asociado asociado;

	/**
	 * Set only in onServiceConnected; init and onGuardar both depend on it.
	 */
	DAO dao;
	/**
	 * A boxed Boolean, so the checks test for null as well as false. It is true from
	 * onServiceConnected until onServiceDisconnected or onDestroy.
	 */
	Boolean mBound = false;
	/**
	 * Reloaded from dao at the end of every init and passed to LibFotosFirmas.guardaFirma, so each
	 * signature save uses the value from the most recent init.
	 */
	Parametros parametros;

	/**
	 * Binds every widget field to the layout and sets the title. No data is loaded here, because
	 * dao only becomes available once onResume has bound the service and the connection callback
	 * has fired.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_certificacion_reparto);
			// Ignores the orientation sensor, so turning the device does not rotate this screen.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			setTitle("Certificación de Reparto");

			etFecha = (EditText) findViewById(R.id.etFecha);
			etDistrito = (EditText) findViewById(R.id.etDistrito);
			etNoOs = (EditText) findViewById(R.id.etNoOs);
			etNombre = (EditText) findViewById(R.id.etNombre);
			etDireccion = (EditText) findViewById(R.id.etDireccion);
			etCiudad = (EditText) findViewById(R.id.etCiudad);
			etTAuditoria = (EditText) findViewById(R.id.etTAuditoria);
			etNicAct = (EditText) findViewById(R.id.etNicAct);
			etNicCor = (EditText) findViewById(R.id.etNicCor);
			etMedidorAct = (EditText) findViewById(R.id.etMedidorAct);
			etMedidorCor = (EditText) findViewById(R.id.etMedidorCor);

			etFechaEmision = (EditText) findViewById(R.id.etFechaEmision);
			etRepartidor = (EditText) findViewById(R.id.etRepartidor);
			etFechaReparto = (EditText) findViewById(R.id.etFechaReparto);
			etTipoReparto = (EditText) findViewById(R.id.etTipoReparto);

			rgDireccion = (RadioGroup) findViewById(R.id.rgDireccion);
			etDireccionCor = (EditText) findViewById(R.id.etDireccionCor);
			rgTipoPredio = (RadioGroup) findViewById(R.id.rgTipoPredio);
			etDescPredio = (EditText) findViewById(R.id.etDescPredio);

			rgAtiende = (RadioGroup) findViewById(R.id.rgAtiende);
			etNombreAt = (EditText) findViewById(R.id.etNombreAt);
			etCedula = (EditText) findViewById(R.id.etCedula);
			spFirmaAt = (SignaturePad) findViewById(R.id.spFirmaAt);
			llFirmaAt = (LinearLayout) findViewById(R.id.llFirmaAt);
			etTelefonoAt = (EditText) findViewById(R.id.etTelefonoAt);
			etCelularAt = (EditText) findViewById(R.id.etCelularAt);
			etObservacionAtiende = (EditText) findViewById(R.id.etObservacionAtiende);

			rgDuplicado = (RadioGroup) findViewById(R.id.rgDuplicado);
			etNicAnt = (EditText) findViewById(R.id.etNicAnt);
			etNicPos = (EditText) findViewById(R.id.etNicPos);
			rgEntregaFactAnt = (RadioGroup) findViewById(R.id.rgEntregaFactAnt);
			rgEntregaFactPos = (RadioGroup) findViewById(R.id.rgEntregaFactPos);
			etFecEntregaAnt = (EditText) findViewById(R.id.etFecEntregaAnt);
			etFecEntregaPos = (EditText) findViewById(R.id.etFecEntregaPos);
			spFirmaPos = (SignaturePad) findViewById(R.id.spFirmaPos);
			llFirmaPos = (LinearLayout) findViewById(R.id.llFirmaPos);
			etTelefonoAnt = (EditText) findViewById(R.id.etTelefonoAnt);
			etTelefonoPos = (EditText) findViewById(R.id.etTelefonoPos);
			etObservacionVerificacion = (EditText) findViewById(R.id.etObservacionVerificacion);

			spFirmaAudSup = (SignaturePad) findViewById(R.id.spFirmaAudSup);
			llFirmaAudSup = (LinearLayout) findViewById(R.id.llFirmaAudSup);

			rgProcedente = (RadioGroup) findViewById(R.id.rgProcedente);
			spFirmaAnaRec = (SignaturePad) findViewById(R.id.spFirmaAnaRec);
			llFirmaAnaRec = (LinearLayout) findViewById(R.id.llFirmaAnaRec);
			etObservacionResultado = (EditText) findViewById(R.id.etObservacionResultado);

			ibLimpiaFirmaAt = (ImageButton) findViewById(R.id.ibLimpiaFirmaAt);
			ibGuardaFirmaAt = (ImageButton) findViewById(R.id.ibGuardaFirmaAt);
			ibLimpiaFirmaPos = (ImageButton) findViewById(R.id.ibLimpiaFirmaPos);
			ibGuardaFirmaPos = (ImageButton) findViewById(R.id.ibGuardaFirmaPos);
			ibLimpiaFirmaAudSup = (ImageButton) findViewById(R.id.ibLimpiaFirmaAudSup);
			ibGuardaFirmaAudSup = (ImageButton) findViewById(R.id.ibGuardaFirmaAudSup);
			ibLimpiaFirmaAnaRec = (ImageButton) findViewById(R.id.ibLimpiaFirmaAnaRec);
			ibGuardaFirmaAnaRec = (ImageButton) findViewById(R.id.ibGuardaFirmaAnaRec);

			tvIndice = (TextView) findViewById(R.id.tvIndice);
			tvIndicePos = (TextView) findViewById(R.id.tvIndicePos);

			trNavegacion = (TableRow) findViewById(R.id.trNavegacion);
			cmdGuardar = (Button) findViewById(R.id.cmdGuardar);
			cmdLimpiar = (Button) findViewById(R.id.cmdLimpiar);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Shows the asociado at the given index, either as a new certification to fill in or as an
	 * existing one to view. The index must be valid for the list. An out-of-range index throws,
	 * and the catch below only shows a toast. When extraer_asociados is true and no list is held
	 * yet, the list is read from the "asociados" intent extra. Once held it is kept, so asociados
	 * saved and removed from it do not come back. This method needs dao, so it must not run
	 * before onServiceConnected has set it.
	 */
	public void init(int index, boolean extraer_asociados) {
		try{
			String fecha = "";
			// Every caller in this class passes true, so in practice the null check alone decides
			// that the extra is read only on the first call.
			if (extraer_asociados && asociados == null) {
				// The cast is unchecked: the "asociados" extra must hold an ArrayList of Asociado,
				// or the failure surfaces later in the catch below.
				asociados = (ArrayList<Asociado>) getIntent().getExtras().getSerializable("asociados");
			}
			final Calendar c = Calendar.getInstance();
			// Today's date joined as day/month/year, with day and month passed through
			// LibString.padCeros. Calendar months count from 0, hence the +1: month index 2 is
			// written as month 3.
			fecha = LibString.padCeros(1, String.valueOf(c.get(Calendar.DAY_OF_MONTH)), 2, true)
					+ "/" + LibString.padCeros(1, String.valueOf(c.get(Calendar.MONTH) + 1), 2, true)
					+ "/" + c.get(Calendar.YEAR);
			if (asociados != null) {
				asociado = asociados.get(index);
				// Re-evaluated on every init, so once saves have shrunk the list to one entry the
				// navigation row disappears.
				if(asociados.size() == 1) {
					trNavegacion.setVisibility(View.GONE);
				}else{
					trNavegacion.setVisibility(View.VISIBLE);
				}
				// A null slot in the list is handled like a load failure and closes the screen.
				if (asociado != null) {
					// comillas escapadas para la consulta
					List<CertificacionReparto> certificaciones = dao.buscarCertificacionReparto(" NPERICONS = " + asociado.pericon + " AND VCSIM_VARIABLE ='" + String.valueOf(asociado.simbolo_variable).replace("'", "''")
							+ "'");
					Log.d("init", asociado.reg);
					// The header uses the asociado record itself, so it shows the same text in
					// both the new and the certified branches.
					tvIndice.setText("[" + asociado.reg + "] " + asociado.nombre);
					tvIndicePos.setText((index + 1) + " de " + asociados.size());

					// No stored certification: only a few fields are prefilled, namely the
					// asociado's name, address, NIC and meter, today's date in etFecha and
					// etFechaReparto, and MainActivity.codigo as the repartidor. The rest is left
					// for the user.
					if (certificaciones.isEmpty()) { // sin certificar
						Log.d("certificacion", "sin certificar");
						etFecha.setText(fecha);
						etNombre.setText(asociado.nombre);
						etDireccion.setText(asociado.dir);
						etNicAct.setText(asociado.getNic());
						etMedidorAct.setText(asociado.numapa);

						// fecGeneracion is converted from yyyy-MM-dd to the
						// LibConstantes.ddMMyyyy_barra format only when
						// LibValidaciones.validaFecha accepts it in that pattern. Otherwise the
						// field stays empty, and validaDatos will demand that it be picked by
						// hand.
						etFechaEmision.setText(LibValidaciones.validaFecha(asociado.fecGeneracion, "yyyy-MM-dd") ? LibConstantes.ddMMyyyy_barra.format(Objects
								.requireNonNull(LibConstantes.yyyyMMdd_.parse(asociado.fecGeneracion))) : "");
						etFechaReparto.setText(fecha);
						etRepartidor.setText(MainActivity.codigo);

						// Re-enabling here undoes the lock left behind when the previous asociado
						// shown was already certified, because the widgets are reused from one
						// asociado to the next.
						cmdGuardar.setEnabled(true);
						cmdLimpiar.setEnabled(true);

						habilitaFirmaAt();
						habilitaFirmaPos();
						habilitaFirmaAudSup();
						habilitaFirmaAnaRec();

					} else { // certificado
						Log.d("certificacion", "certificado");
						// Only the first row returned by the lookup is shown, even if the query
						// matches several.
						CertificacionReparto certificacion = certificaciones.get(0);
						etNicAct.setText(certificacion.NIC_ACT);
						etFecha.setText(certificacion.FECHA);
						etDistrito.setText(certificacion.DISTRITO);
						etNoOs.setText(String.valueOf(certificacion.OS));
						etNombre.setText(certificacion.NOMBRE);
						etDireccion.setText(certificacion.DIRECCION);
						etCiudad.setText(certificacion.CIUDAD);
						etNicCor.setText(certificacion.NIC_COR);
						etMedidorAct.setText(certificacion.NUMAPA_ACT);
						etMedidorCor.setText(certificacion.NUMAPA_COR);
						etTAuditoria.setText(certificacion.T_AUDITORIA);
						etFechaEmision.setText(certificacion.FECHA_EMISION);
						etRepartidor.setText(certificacion.REPARTIDOR);
						etFechaReparto.setText(certificacion.FECHA_REPARTO);
						etTipoReparto.setText(certificacion.TIPO_REPARTO);
						// setValorRadioGroup receives the stored text, so a stored value that
						// matches no button value leaves the group without a selection.
						LibCampos.setValorRadioGroup(rgDireccion, certificacion.TP_DIRECCION, this);
						etDireccionCor.setText(certificacion.DIRECCION_COR);
						LibCampos.setValorRadioGroup(rgTipoPredio, certificacion.TP_TIPO_PREDIO, this);
						etDescPredio.setText(certificacion.TP_DESCRIPCION);
						LibCampos.setValorRadioGroup(rgAtiende, certificacion.ATIENDE, this);
						etNombreAt.setText(certificacion.AT_NOMBRE);
						etCedula.setText(certificacion.AT_CC);

						etTelefonoAt.setText(certificacion.AT_TELEFONO);
						etCelularAt.setText(certificacion.AT_CELULAR);
						etObservacionAtiende.setText(certificacion.OBS_ATIENDE);
						// The booleans are turned into "SI" or "NO" before selection. obtenerDatos
						// compares against "Si" ignoring case, so a certification read back and
						// saved again keeps the same truth values.
						LibCampos.setValorRadioGroup(rgDuplicado, certificacion.AT_TDUPLICADO ? "SI" : "NO", this);
						etNicAnt.setText(certificacion.NA_NIC);
						etNicPos.setText(certificacion.NP_NIC);
						LibCampos.setValorRadioGroup(rgEntregaFactPos, certificacion.NP_ENTREGOFACT ? "SI" : "NO", this);
						LibCampos.setValorRadioGroup(rgEntregaFactAnt, certificacion.NA_ENTREGOFACT ? "SI" : "NO", this);
						etFecEntregaAnt.setText(certificacion.NA_FECHAENTREGA);
						etFecEntregaPos.setText(certificacion.NP_FECHAENTREGA);
						etTelefonoAnt.setText(certificacion.NA_TELEFONO);
						etTelefonoPos.setText(certificacion.NP_TELEFONO);
						etObservacionVerificacion.setText(certificacion.OBS_VERIFICACION);
						LibCampos.setValorRadioGroup(rgProcedente, certificacion.PROCEDE ? "SI" : "NO", this);
						etObservacionResultado.setText(certificacion.OBS_RESULTADO);

						// buscamos firma de quien atiende
						String nombreFirmas = asociado.pericon + "_" + asociado.nic + "_" + asociado.tipoenergia + "_" + asociado.tipo + "_" + asociado.coan; // pericon_nic_tenergia_tipo_coan
						Bitmap firma = buscarFirma(nombreFirmas, "FIAT");
						// A missing or unreadable file leaves the pad as it was, and that state is
						// whatever the last clear or load left there.
						if (firma != null) {
							spFirmaAt.setSignatureBitmap(firma);
						}
						// buscamos firma usuario
						firma = buscarFirma(nombreFirmas, "FIUSU");
						if (firma != null) {
							spFirmaPos.setSignatureBitmap(firma);
						}
						// buscamos firma auditor
						firma = buscarFirma(nombreFirmas, "FIAUD");
						if (firma != null) {
							spFirmaAudSup.setSignatureBitmap(firma);
						}
						// buscamos firma analista
						firma = buscarFirma(nombreFirmas, "FIANA");
						if (firma != null) {
							spFirmaAnaRec.setSignatureBitmap(firma);
						}

						// A certified asociado cannot be saved or cleared again from this screen,
						// and its four pads and their buttons are locked as well.
						cmdGuardar.setEnabled(false);
						cmdLimpiar.setEnabled(false);

						inhabilitaFirmaAt();
						inhabilitaFirmaPos();
						inhabilitaFirmaAudSup();
						inhabilitaFirmaAnaRec();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Error buscando información de asociado!" +
							"\nIntente de nuevo.", Toast.LENGTH_LONG).show();
					// finish() does not return from init: the code below it still runs before the
					// activity closes.
					finish();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Error cargando información de asociados!" +
						"\nIntente de nuevo.", Toast.LENGTH_LONG).show();
				finish();
			}
			// Runs after either branch, even after finish(), so that later signature saves use the
			// parameters current at the last display.
			parametros = dao.buscarParametros();
		}catch (Exception e){
			// Any exception ends here with a toast. That includes an index outside the list, a
			// null dao or a bad intent extra. The fields keep whatever had been written before the
			// failure.
			Toast.makeText(getApplicationContext(), "¡Error mostrando datos!", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Looks in the MainActivity.rutaFotos folder for a file whose name starts with nombreFirmas
	 * and contains tipoFirma, and decodes it into a Bitmap. It returns null when the folder is
	 * missing, nothing matches, or decoding or listing fails. File.listFiles promises no order, so
	 * when several files match, the one used is not fixed.
	 */
	private Bitmap buscarFirma(final String nombreFirmas, final String tipoFirma) {
		Bitmap firma = null;
		try {
			File carpeta = new File(MainActivity.rutaFotos);
			if (carpeta.exists()) {
				File[] fotos = carpeta.listFiles(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						// contains rather than endsWith means the tag may appear anywhere after
						// the prefix. The four tags used here, FIAT, FIUSU, FIAUD and FIANA, do
						// not contain one another.
						return name.startsWith(nombreFirmas) && name.contains(tipoFirma) ? true : false;
					}
				});
				// listFiles returns null when the path cannot be listed as a directory, so null
				// and an empty array are both treated as no match.
				if (fotos != null && fotos.length > 0) {
					if (fotos[0] != null && fotos[0].exists()) {
						Log.d("buscarFirma Nombre", nombreFirmas);
						Log.d("buscarFirma TIPO", tipoFirma);
						Log.d("buscarFirma PATH", fotos[0].getPath());
						// BitmapFactory.decodeFile returns null for a file it cannot decode, and
						// that null is passed straight back to init.
						firma = BitmapFactory.decodeFile(fotos[0].getPath());
					} else {
						Log.d("buscarFirma", "sin acceso a firma");
					}
				} else {
					Log.d("buscarFirma", "archivos no encontrados");
				}
			} else {
				Log.d("buscarFirma", "carpeta fotos no existe");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return firma;
	}

	/**
	 * The first resume binds the DAO service, and loading then continues in onServiceConnected. A
	 * later resume with the service still bound redraws the current asociado, which reloads its
	 * certification state from the database.
	 */
	@Override
	public void onResume() {
		Log.d("onResume", "OnResume");
		try{
			super.onResume();
			// While a bind is pending mBound is still false, so a second resume before the
			// callback issues another bindService.
			if (mBound == null || mBound == false) {
				// connect to dao service
				bindService(new Intent(this, DAO.class), mConnection, Context.BIND_AUTO_CREATE);
			}else{
				// Skipped while nothing has been shown yet, because then the first init still
				// comes from onServiceConnected.
				if(asociados != null && asociado != null) {
					init(asociados.indexOf(asociado), true);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Defines callbacks for service binding, passed to bindService()
	 */
	private final ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// bound to DAO, cast the IBinder and get the DAO instance
			DAO.LocalBinder binder = (DAO.LocalBinder) service;
			dao = binder.getService();
			mBound = true;
			// The first init is triggered here, since init needs dao and dao only exists after
			// this callback. The list is read from the intent and entry 0 is shown.
			init(0, true);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// dao keeps its last reference. Only the flag is reset, so the next onResume binds
			// again.
			mBound = false;
		}
	};

	/**
	 * Unbinds only while the flag says bound, then clears the flag so that a repeated call does
	 * not unbind a second time.
	 */
	@Override
	protected void onDestroy() {
		try{
			super.onDestroy();
			if (mBound != null && mBound == true) {
				unbindService(mConnection);
				mBound = false;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Clears every field and pad, then runs init again for the same asociado. Prefilled values
	 * come back, and a stored certification is reloaded and stays locked. The index is taken from
	 * the list the screen holds.
	 */
	public void onLimpiar(View v) {
		try{
			// Empties every text field, clears the selection of every radio group and clears all
			// four pads before init refills whatever applies to the asociado.
			etFecha.setText("");
			etDistrito.setText("");
			etNoOs.setText("");
			etNombre.setText("");
			etDireccion.setText("");
			etCiudad.setText("");
			etTAuditoria.setText("");
			etNicAct.setText("");
			etNicCor.setText("");
			etMedidorAct.setText("");
			etMedidorCor.setText("");
			etFechaEmision.setText("");
			etRepartidor.setText("");
			etFechaReparto.setText("");
			etTipoReparto.setText("");
			rgDireccion.clearCheck();
			etDireccionCor.setText("");
			rgTipoPredio.clearCheck();
			etDescPredio.setText("");
			rgAtiende.clearCheck();
			etNombreAt.setText("");
			etCedula.setText("");
			spFirmaAt.clear();
			etTelefonoAt.setText("");
			etCelularAt.setText("");
			etObservacionAtiende.setText("");
			rgDuplicado.clearCheck();
			etNicAnt.setText("");
			etNicPos.setText("");
			rgEntregaFactAnt.clearCheck();
			rgEntregaFactPos.clearCheck();
			etFecEntregaAnt.setText("");
			etFecEntregaPos.setText("");
			spFirmaPos.clear();
			etTelefonoAnt.setText("");
			etTelefonoPos.setText("");
			etObservacionVerificacion.setText("");
			spFirmaAudSup.clear();
			rgProcedente.clearCheck();
			spFirmaAnaRec.clear();
			etObservacionResultado.setText("");

			// A null asociado happens right after onGuardar, and it falls back to index 0 of the
			// current list.
			if (asociado != null) {
				init(asociados.indexOf(asociado), true);
			}else{
				init(0, true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Goes through onLimpiar first, which already redraws the current asociado, and then calls
	 * init again with index 0. Each navigation step therefore runs init twice and queries the
	 * database twice.
	 */
	public void onPrimero(View v) {
		try{
			Log.d("onPrimero", "Pendiente implementacion");
			onLimpiar(v);
			init(0, true);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Steps back one entry. From index 0 it wraps around through onUltimo, so with three entries
	 * at index 0 the result is index 2. Nothing happens after the clear when no asociado is
	 * current.
	 */
	public void onAnterior(View v) {
		try{
			Log.d("onAnterior", "Pendiente implementacion");
			onLimpiar(v);
			if(asociados != null && asociado != null) {
				int index = asociados.indexOf(asociado);
				// Reached only with a valid index; indexOf returning -1 falls to the wrap branch.
				if (index > 0) {
					init(index - 1, true);
				}else{
					onUltimo(null);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Steps forward one entry. From the last index it wraps through onPrimero, so with three
	 * entries at index 2 the result is index 0.
	 */
	public void onSiguiente(View v) {
		try{
			Log.d("onSiguiente", "Pendiente implementacion");
			onLimpiar(v);
			if (asociados != null && asociado != null) {
				int index = asociados.indexOf(asociado);
				// size - 1 is the last valid index; with four entries, indexes 0 to 2 advance and
				// index 3 wraps.
				if (index < asociados.size() - 1) {
					init(index + 1, true);
				} else {
					onPrimero(null);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Shows index size - 1. With an empty list that is -1, and init's catch reports it as a
	 * display error.
	 */
	public void onUltimo(View v) {
		try{
			Log.d("onUltimo", "Pendiente implementacion");
			onLimpiar(v);
			if (asociados != null) {
				init(asociados.size() - 1, true);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Runs in order: validate, build, write, mark the asociado, then remove it from the list. Each
	 * stage that fails shows its own toast and leaves the form untouched so the user can correct
	 * it and try again.
	 */
	public void onGuardar(View v) {
		try{
			if (validaDatos()) {
				CertificacionReparto certificacion = obtenerDatos();
				if (certificacion != null) {
					// The asociado is marked and removed only after the write succeeds, so a
					// failed write keeps it in the list and on screen.
					if (dao.grabaCertificacionReparto(certificacion)) {
						dao.updateAsociados2Filas("LTCERTIFICACION", "1", asociado);
						Toast.makeText(getApplicationContext(), "¡Datos almacenados exitosamente!", Toast.LENGTH_LONG).show();
						// Removal shifts later entries down by one. With A, B and C, saving B
						// moves C to index 1.
						asociados.remove(asociado);
						Log.d("total asociados: ", String.valueOf(asociados.size()));
						// The last save clears LecturaActivity.requiere_cert_masiva and
						// asociados_certificacion, both static, and closes the screen.
						if (asociados.size() == 0) {
							LecturaActivity.requiere_cert_masiva = false;
							LecturaActivity.asociados_certificacion = null;
							finish();
						} else {
							// With no current asociado, onLimpiar shows index 0, whichever
							// asociado is now first in the shortened list.
							asociado = null;
							onLimpiar(null);
						}
					} else {
						Toast.makeText(getApplicationContext(), "Error almacenando datos, intente nuevamente.", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "Error obteniendo datos.", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Error en algunos campos, por favor verifique.", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Checks that every text field is non-blank after trimming, every radio group has a value and
	 * every pad holds a signature. It marks each failure rather than stopping at the first one.
	 * focusSet sends focus to the first failing control in the order the checks run, with the pads
	 * last. It returns true only if no check failed.
	 */
	private boolean validaDatos() {
		boolean valido = true;
		try {
			boolean focusSet = false;

			// getText null or only whitespace counts as empty. The field gets error text and, if
			// it is the first failure, becomes focusable and takes focus.
			if (etFecha.getText() == null || etFecha.getText().toString().trim().equals("")) {
				valido = false;
				etFecha.setError("Este campo no puede estar vacio.");
				etFecha.setFocusable(true);
				etFecha.setFocusableInTouchMode(true);
				etFecha.requestFocus();
				focusSet = true;
			}

			if (etDistrito.getText() == null || etDistrito.getText().toString().trim().equals("")) {
				valido = false;
				etDistrito.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etDistrito.setFocusable(true);
					etDistrito.setFocusableInTouchMode(true);
					etDistrito.requestFocus();
					focusSet = true;
				}
			}

			if (etNoOs.getText() == null || etNoOs.getText().toString().trim().equals("")) {
				valido = false;
				etNoOs.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etNoOs.setFocusable(true);
					etNoOs.setFocusableInTouchMode(true);
					etNoOs.requestFocus();
					focusSet = true;
				}
			}

			if (etNombre.getText() == null || etNombre.getText().toString().trim().equals("")) {
				valido = false;
				etNombre.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etNombre.setFocusable(true);
					etNombre.setFocusableInTouchMode(true);
					etNombre.requestFocus();
					focusSet = true;
				}
			}

			if (etDireccion.getText() == null || etDireccion.getText().toString().trim().equals("")) {
				valido = false;
				etDireccion.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etDireccion.setFocusable(true);
					etDireccion.setFocusableInTouchMode(true);
					etDireccion.requestFocus();
					focusSet = true;
				}
			}

			if (etCiudad.getText() == null || etCiudad.getText().toString().trim().equals("")) {
				valido = false;
				etCiudad.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etCiudad.setFocusable(true);
					etCiudad.setFocusableInTouchMode(true);
					etCiudad.requestFocus();
					focusSet = true;
				}
			}

			if (etTAuditoria.getText() == null || etTAuditoria.getText().toString().trim().equals("")) {
				valido = false;
				etTAuditoria.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etTAuditoria.setFocusable(true);
					etTAuditoria.setFocusableInTouchMode(true);
					etTAuditoria.requestFocus();
					focusSet = true;
				}
			}

			if (etNicAct.getText() == null || etNicAct.getText().toString().trim().equals("")) {
				valido = false;
				etNicAct.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etNicAct.setFocusable(true);
					etNicAct.setFocusableInTouchMode(true);
					etNicAct.requestFocus();
					focusSet = true;
				}
			}

			if (etMedidorAct.getText() == null || etMedidorAct.getText().toString().trim().equals("")) {
				valido = false;
				etMedidorAct.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etMedidorAct.setFocusable(true);
					etMedidorAct.setFocusableInTouchMode(true);
					etMedidorAct.requestFocus();
					focusSet = true;
				}
			}

			if (etNicCor.getText() == null || etNicCor.getText().toString().trim().equals("")) {
				valido = false;
				etNicCor.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etNicCor.setFocusable(true);
					etNicCor.setFocusableInTouchMode(true);
					etNicCor.requestFocus();
					focusSet = true;
				}
			}

			if (etMedidorCor.getText() == null || etMedidorCor.getText().toString().trim().equals("")) {
				valido = false;
				etMedidorCor.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etMedidorCor.setFocusable(true);
					etMedidorCor.setFocusableInTouchMode(true);
					etMedidorCor.requestFocus();
					focusSet = true;
				}
			}

			if (etFechaEmision.getText() == null || etFechaEmision.getText().toString().trim().equals("")) {
				valido = false;
				etFechaEmision.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etFechaEmision.setFocusable(true);
					etFechaEmision.setFocusableInTouchMode(true);
					etFechaEmision.requestFocus();
					focusSet = true;
				}
			}

			if (etRepartidor.getText() == null || etRepartidor.getText().toString().trim().equals("")) {
				valido = false;
				etRepartidor.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etRepartidor.setFocusable(true);
					etRepartidor.setFocusableInTouchMode(true);
					etRepartidor.requestFocus();
					focusSet = true;
				}
			}

			if (etFechaReparto.getText() == null || etFechaReparto.getText().toString().trim().equals("")) {
				valido = false;
				etFechaReparto.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etFechaReparto.setFocusable(true);
					etFechaReparto.setFocusableInTouchMode(true);
					etFechaReparto.requestFocus();
					focusSet = true;
				}
			}

			if (etTipoReparto.getText() == null || etTipoReparto.getText().toString().trim().equals("")) {
				valido = false;
				etTipoReparto.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etTipoReparto.setFocusable(true);
					etTipoReparto.setFocusableInTouchMode(true);
					etTipoReparto.requestFocus();
					focusSet = true;
				}
			}

			// A RadioGroup cannot show error text itself, so the mark goes on its last child cast
			// to RadioButton and is removed again once a value is chosen. The last child of each
			// group must therefore be a RadioButton.
			if (LibCampos.obtenerValorRadioGroup(rgDireccion, this) == null || LibCampos.obtenerValorRadioGroup(rgDireccion, this).equals("")) {
				valido = false;
				((RadioButton) rgDireccion.getChildAt(rgDireccion.getChildCount() - 1)).setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					rgDireccion.setFocusable(true);
					rgDireccion.setFocusableInTouchMode(true);
					rgDireccion.requestFocus();
					focusSet = true;
				}
			} else {
				((RadioButton) rgDireccion.getChildAt(rgDireccion.getChildCount() - 1)).setError(null);
			}

			if (etDireccionCor.getText() == null || etDireccionCor.getText().toString().trim().equals("")) {
				valido = false;
				etDireccionCor.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etDireccionCor.setFocusable(true);
					etDireccionCor.setFocusableInTouchMode(true);
					etDireccionCor.requestFocus();
					focusSet = true;
				}
			}

			if (LibCampos.obtenerValorRadioGroup(rgTipoPredio, this) == null || LibCampos.obtenerValorRadioGroup(rgTipoPredio, this).equals("")) {
				valido = false;
				((RadioButton) rgTipoPredio.getChildAt(rgTipoPredio.getChildCount() - 1)).setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					rgTipoPredio.setFocusable(true);
					rgTipoPredio.setFocusableInTouchMode(true);
					rgTipoPredio.requestFocus();
					focusSet = true;
				}
			} else {
				((RadioButton) rgTipoPredio.getChildAt(rgTipoPredio.getChildCount() - 1)).setError(null);
			}

			if (etDescPredio.getText() == null || etDescPredio.getText().toString().trim().equals("")) {
				valido = false;
				etDescPredio.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etDescPredio.setFocusable(true);
					etDescPredio.setFocusableInTouchMode(true);
					etDescPredio.requestFocus();
					focusSet = true;
				}
			}

			if (LibCampos.obtenerValorRadioGroup(rgAtiende, this) == null || LibCampos.obtenerValorRadioGroup(rgAtiende, this).equals("")) {
				valido = false;
				((RadioButton) rgAtiende.getChildAt(rgAtiende.getChildCount() - 1)).setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					rgAtiende.setFocusable(true);
					rgAtiende.setFocusableInTouchMode(true);
					rgAtiende.requestFocus();
					focusSet = true;
				}
			} else {
				((RadioButton) rgAtiende.getChildAt(rgAtiende.getChildCount() - 1)).setError(null);
			}

			if (etNombreAt.getText() == null || etNombreAt.getText().toString().trim().equals("")) {
				valido = false;
				etNombreAt.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etNombreAt.setFocusable(true);
					etNombreAt.setFocusableInTouchMode(true);
					etNombreAt.requestFocus();
					focusSet = true;
				}
			}

			if (etCedula.getText() == null || etCedula.getText().toString().trim().equals("")) {
				valido = false;
				etCedula.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etCedula.setFocusable(true);
					etCedula.setFocusableInTouchMode(true);
					etCedula.requestFocus();
					focusSet = true;
				}
			}

			if (etTelefonoAt.getText() == null || etTelefonoAt.getText().toString().trim().equals("")) {
				valido = false;
				etTelefonoAt.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etTelefonoAt.setFocusable(true);
					etTelefonoAt.setFocusableInTouchMode(true);
					etTelefonoAt.requestFocus();
					focusSet = true;
				}
			}

			if (etCelularAt.getText() == null || etCelularAt.getText().toString().trim().equals("")) {
				valido = false;
				etCelularAt.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etCelularAt.setFocusable(true);
					etCelularAt.setFocusableInTouchMode(true);
					etCelularAt.requestFocus();
					focusSet = true;
				}
			}

			if (etObservacionAtiende.getText() == null || etObservacionAtiende.getText().toString().trim().equals("")) {
				valido = false;
				etObservacionAtiende.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etObservacionAtiende.setFocusable(true);
					etObservacionAtiende.setFocusableInTouchMode(true);
					etObservacionAtiende.requestFocus();
					focusSet = true;
				}
			}

			if (LibCampos.obtenerValorRadioGroup(rgDuplicado, this) == null || LibCampos.obtenerValorRadioGroup(rgDuplicado, this).equals("")) {
				valido = false;
				((RadioButton) rgDuplicado.getChildAt(rgDuplicado.getChildCount() - 1)).setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					rgDuplicado.setFocusable(true);
					rgDuplicado.setFocusableInTouchMode(true);
					rgDuplicado.requestFocus();
					focusSet = true;
				}
			} else {
				((RadioButton) rgDuplicado.getChildAt(rgDuplicado.getChildCount() - 1)).setError(null);
			}

			if (etNicAnt.getText() == null || etNicAnt.getText().toString().trim().equals("")) {
				valido = false;
				etNicAnt.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etNicAnt.setFocusable(true);
					etNicAnt.setFocusableInTouchMode(true);
					etNicAnt.requestFocus();
					focusSet = true;
				}
			}

			if (LibCampos.obtenerValorRadioGroup(rgEntregaFactAnt, this) == null || LibCampos.obtenerValorRadioGroup(rgEntregaFactAnt, this).equals("")) {
				valido = false;
				((RadioButton) rgEntregaFactAnt.getChildAt(rgEntregaFactPos.getChildCount() - 1)).setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					rgEntregaFactAnt.setFocusable(true);
					rgEntregaFactAnt.setFocusableInTouchMode(true);
					rgEntregaFactAnt.requestFocus();
					focusSet = true;
				}
			} else {
				((RadioButton) rgEntregaFactAnt.getChildAt(rgEntregaFactAnt.getChildCount() - 1)).setError(null);
			}

			if (etFecEntregaAnt.getText() == null || etFecEntregaAnt.getText().toString().trim().equals("")) {
				valido = false;
				etFecEntregaAnt.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etFecEntregaAnt.setFocusable(true);
					etFecEntregaAnt.setFocusableInTouchMode(true);
					etFecEntregaAnt.requestFocus();
					focusSet = true;
				}
			}

			if (etTelefonoAnt.getText() == null || etTelefonoAnt.getText().toString().trim().equals("")) {
				valido = false;
				etTelefonoAnt.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etTelefonoAnt.setFocusable(true);
					etTelefonoAnt.setFocusableInTouchMode(true);
					etTelefonoAnt.requestFocus();
					focusSet = true;
				}
			}

			if (etNicPos.getText() == null || etNicPos.getText().toString().trim().equals("")) {
				valido = false;
				etNicPos.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etNicPos.setFocusable(true);
					etNicPos.setFocusableInTouchMode(true);
					etNicPos.requestFocus();
					focusSet = true;
				}
			}

			if (LibCampos.obtenerValorRadioGroup(rgEntregaFactPos, this) == null || LibCampos.obtenerValorRadioGroup(rgEntregaFactPos, this).equals("")) {
				valido = false;
				((RadioButton) rgEntregaFactPos.getChildAt(rgEntregaFactPos.getChildCount() - 1)).setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					rgEntregaFactPos.setFocusable(true);
					rgEntregaFactPos.setFocusableInTouchMode(true);
					rgEntregaFactPos.requestFocus();
					focusSet = true;
				}
			} else {
				((RadioButton) rgEntregaFactPos.getChildAt(rgEntregaFactPos.getChildCount() - 1)).setError(null);
			}

			if (etFecEntregaPos.getText() == null || etFecEntregaPos.getText().toString().trim().equals("")) {
				valido = false;
				etFecEntregaPos.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etFecEntregaPos.setFocusable(true);
					etFecEntregaPos.setFocusableInTouchMode(true);
					etFecEntregaPos.requestFocus();
					focusSet = true;
				}
			}

			if (etTelefonoPos.getText() == null || etTelefonoPos.getText().toString().trim().equals("")) {
				valido = false;
				etTelefonoPos.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etTelefonoPos.setFocusable(true);
					etTelefonoPos.setFocusableInTouchMode(true);
					etTelefonoPos.requestFocus();
					focusSet = true;
				}
			}

			if (etObservacionVerificacion.getText() == null || etObservacionVerificacion.getText().toString().trim().equals("")) {
				valido = false;
				etObservacionVerificacion.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etObservacionVerificacion.setFocusable(true);
					etObservacionVerificacion.setFocusableInTouchMode(true);
					etObservacionVerificacion.requestFocus();
					focusSet = true;
				}
			}

			if (LibCampos.obtenerValorRadioGroup(rgProcedente, this) == null || LibCampos.obtenerValorRadioGroup(rgProcedente, this).equals("")) {
				valido = false;
				((RadioButton) rgProcedente.getChildAt(rgProcedente.getChildCount() - 1)).setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					rgProcedente.setFocusable(true);
					rgProcedente.setFocusableInTouchMode(true);
					rgProcedente.requestFocus();
					focusSet = true;
				}
			} else {
				((RadioButton) rgProcedente.getChildAt(rgProcedente.getChildCount() - 1)).setError(null);
			}

			if (etObservacionResultado.getText() == null || etObservacionResultado.getText().toString().trim().equals("")) {
				valido = false;
				etObservacionResultado.setError("Este campo no puede estar vacio.");
				if (!focusSet) {
					etObservacionResultado.setFocusable(true);
					etObservacionResultado.setFocusableInTouchMode(true);
					etObservacionResultado.requestFocus();
					focusSet = true;
				}
			}

			// A pad has no error text, so the surrounding layout is recoloured instead. It is
			// reset to green on a later call once the pad is signed.
			if (spFirmaAt.isEmpty()) {
				valido = false;
				llFirmaAt.setBackgroundColor(getResources().getColor(R.color.rojo));
				if (!focusSet) {
					spFirmaAt.setFocusable(true);
					spFirmaAt.setFocusableInTouchMode(true);
					spFirmaAt.requestFocus();
					focusSet = true;
				}
			} else {
				llFirmaAt.setBackgroundColor(getResources().getColor(R.color.lanvetro_green));
			}

			if (spFirmaPos.isEmpty()) {
				valido = false;
				llFirmaPos.setBackgroundColor(getResources().getColor(R.color.rojo));
				if (!focusSet) {
					spFirmaPos.setFocusable(true);
					spFirmaPos.setFocusableInTouchMode(true);
					spFirmaPos.requestFocus();
					focusSet = true;
				}
			} else {
				llFirmaPos.setBackgroundColor(getResources().getColor(R.color.lanvetro_green));
			}

			if (spFirmaAudSup.isEmpty()) {
				valido = false;
				llFirmaAudSup.setBackgroundColor(getResources().getColor(R.color.rojo));
				if (!focusSet) {
					spFirmaAudSup.setFocusable(true);
					spFirmaAudSup.setFocusableInTouchMode(true);
					spFirmaAudSup.requestFocus();
					focusSet = true;
				}
			} else {
				llFirmaAudSup.setBackgroundColor(getResources().getColor(R.color.lanvetro_green));
			}

			if (spFirmaAnaRec.isEmpty()) {
				valido = false;
				llFirmaAnaRec.setBackgroundColor(getResources().getColor(R.color.rojo));
				if (!focusSet) {
					spFirmaAnaRec.setFocusable(true);
					spFirmaAnaRec.setFocusableInTouchMode(true);
					spFirmaAnaRec.requestFocus();
				}
			} else {
				llFirmaAnaRec.setBackgroundColor(getResources().getColor(R.color.lanvetro_green));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valido;
	}

	/**
	 * Copies the asociado keys and every widget into a new CertificacionReparto, trimming all
	 * text. If any step throws it returns null, which onGuardar reports as a data error.
	 * ANALISTA_RECLAMO is taken from MainActivity.codigo, not from the form.
	 */
	private CertificacionReparto obtenerDatos() {
		CertificacionReparto certificacionReparto = new CertificacionReparto();
		try {
			// SIM_VARIABLE and PERICONS come from the asociado rather than the form, so they match
			// the values init uses to look up an existing certification.
			certificacionReparto.SIM_VARIABLE = asociado.simbolo_variable;
			certificacionReparto.PERICONS = String.valueOf(asociado.pericon);
			certificacionReparto.NIC_ACT = etNicAct.getText().toString().trim();

			certificacionReparto.FECHA = etFecha.getText().toString().trim();
			certificacionReparto.DISTRITO = etDistrito.getText().toString().trim();
			// etNoOs must parse as a double: "1502" becomes 1502.0 and is shown back by init as
			// "1502.0", while "15a" throws NumberFormatException and the method returns null.
			certificacionReparto.OS = Double.parseDouble(etNoOs.getText().toString().trim());
			certificacionReparto.NOMBRE = etNombre.getText().toString().trim();
			certificacionReparto.DIRECCION = etDireccion.getText().toString().trim();
			certificacionReparto.CIUDAD = etCiudad.getText().toString().trim();
			certificacionReparto.NIC_COR = etNicCor.getText().toString().trim();
			certificacionReparto.NUMAPA_ACT = etMedidorAct.getText().toString().trim();
			certificacionReparto.NUMAPA_COR = etMedidorCor.getText().toString().trim();
			certificacionReparto.T_AUDITORIA = etTAuditoria.getText().toString().trim();

			certificacionReparto.FECHA_EMISION = etFechaEmision.getText().toString().trim();
			certificacionReparto.REPARTIDOR = etRepartidor.getText().toString().trim();
			certificacionReparto.FECHA_REPARTO = etFechaReparto.getText().toString().trim();
			certificacionReparto.TIPO_REPARTO = etTipoReparto.getText().toString().trim();
			// obtenerValorRadioGroup values are stored as returned, without trimming.
			certificacionReparto.TP_DIRECCION = LibCampos.obtenerValorRadioGroup(rgDireccion, this);
			certificacionReparto.DIRECCION_COR = etDireccionCor.getText().toString().trim();
			certificacionReparto.TP_TIPO_PREDIO = LibCampos.obtenerValorRadioGroup(rgTipoPredio, this);
			certificacionReparto.TP_DESCRIPCION = etDescPredio.getText().toString().trim();

			certificacionReparto.ATIENDE = LibCampos.obtenerValorRadioGroup(rgAtiende, this);
			certificacionReparto.AT_NOMBRE = etNombreAt.getText().toString().trim();
			certificacionReparto.AT_CC = etCedula.getText().toString().trim();
			certificacionReparto.AT_TELEFONO = etTelefonoAt.getText().toString().trim();
			certificacionReparto.AT_CELULAR = etCelularAt.getText().toString().trim();
			certificacionReparto.OBS_ATIENDE = etObservacionAtiende.getText().toString().trim();
			// Any value other than "Si", in any letter case, is stored as false. validaDatos has
			// already made sure a value is selected.
			certificacionReparto.AT_TDUPLICADO = LibCampos.obtenerValorRadioGroup(rgDuplicado, this).equalsIgnoreCase("Si") ? true : false;
			certificacionReparto.NA_NIC = etNicAnt.getText().toString().trim();
			certificacionReparto.NP_NIC = etNicPos.getText().toString().trim();
			certificacionReparto.NP_ENTREGOFACT = LibCampos.obtenerValorRadioGroup(rgEntregaFactPos, this).equalsIgnoreCase("Si") ? true : false;
			certificacionReparto.NA_ENTREGOFACT = LibCampos.obtenerValorRadioGroup(rgEntregaFactAnt, this).equalsIgnoreCase("Si") ? true : false;
			certificacionReparto.NA_FECHAENTREGA = etFecEntregaAnt.getText().toString().trim();
			certificacionReparto.NP_FECHAENTREGA = etFecEntregaPos.getText().toString().trim();
			certificacionReparto.NA_TELEFONO = etTelefonoAnt.getText().toString().trim();
			certificacionReparto.NP_TELEFONO = etTelefonoPos.getText().toString().trim();
			certificacionReparto.OBS_VERIFICACION = etObservacionVerificacion.getText().toString().trim();
			certificacionReparto.PROCEDE = LibCampos.obtenerValorRadioGroup(rgProcedente, this).equalsIgnoreCase("Si") ? true : false;
			certificacionReparto.ANALISTA_RECLAMO = MainActivity.codigo;
			certificacionReparto.OBS_RESULTADO = etObservacionResultado.getText().toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
			certificacionReparto = null;
		}
		return certificacionReparto;
	}

	/**
	 * Opens a date picker on today's date and writes the chosen day into etFecha as
	 * day/month/year. The picker's month is zero-based, so 1 is added before padding.
	 */
	public void onSeleccionarFecha(View v) {
		try{
			final Calendar c = Calendar.getInstance();
			new DatePickerDialog(CertificacionRepartoActivity.this, (view, year, monthOfYear, dayOfMonth) -> {
				String dia = LibString.padCeros(1, String.valueOf(dayOfMonth), 2, true);
				String mes = LibString.padCeros(1, String.valueOf(monthOfYear + 1), 2, true);
				etFecha.setText(dia + "/" + mes + "/" + year);
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The same picker writing into etFechaEmision; a pick replaces the value init derived from
	 * fecGeneracion.
	 */
	public void onSeleccionarFechaEmision(View v) {
		try{
			final Calendar c = Calendar.getInstance();
			new DatePickerDialog(CertificacionRepartoActivity.this, (view, year, monthOfYear, dayOfMonth) -> {
				String dia = LibString.padCeros(1, String.valueOf(dayOfMonth), 2, true);
				String mes = LibString.padCeros(1, String.valueOf(monthOfYear + 1), 2, true);
				etFechaEmision.setText(dia + "/" + mes + "/" + year);
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The same picker writing into etFechaReparto, which init prefills with today.
	 */
	public void onSeleccionarFechaReparto(View v) {
		try{
			final Calendar c = Calendar.getInstance();
			new DatePickerDialog(CertificacionRepartoActivity.this, (view, year, monthOfYear, dayOfMonth) -> {
				String dia = LibString.padCeros(1, String.valueOf(dayOfMonth), 2, true);
				String mes = LibString.padCeros(1, String.valueOf(monthOfYear + 1), 2, true);
				etFechaReparto.setText(dia + "/" + mes + "/" + year);
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The same picker writing into etFecEntregaAnt, which init never prefills for a new
	 * certification.
	 */
	public void onSeleccionarFechaEntregaAnt(View v) {
		try{
			final Calendar c = Calendar.getInstance();
			new DatePickerDialog(CertificacionRepartoActivity.this, (view, year, monthOfYear, dayOfMonth) -> {
				String dia = LibString.padCeros(1, String.valueOf(dayOfMonth), 2, true);
				String mes = LibString.padCeros(1, String.valueOf(monthOfYear + 1), 2, true);
				etFecEntregaAnt.setText(dia + "/" + mes + "/" + year);
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * The same picker writing into etFecEntregaPos, which is also left empty by init for a new
	 * certification.
	 */
	public void onSeleccionarFechaEntregaPos(View v) {
		try{
			final Calendar c = Calendar.getInstance();
			new DatePickerDialog(CertificacionRepartoActivity.this, (view, year, monthOfYear, dayOfMonth) -> {
				String dia = LibString.padCeros(1, String.valueOf(dayOfMonth), 2, true);
				String mes = LibString.padCeros(1, String.valueOf(monthOfYear + 1), 2, true);
				etFecEntregaPos.setText(dia + "/" + mes + "/" + year);
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Empties only the on-screen pad and touches no file that guardarFirma has already written.
	 * After a save its button is disabled by inhabilitaFirmaAt.
	 */
	public void onLimpiarFirmaAt(View v) {
		try{
			spFirmaAt.clear();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Empties the pad reloaded or saved under the FIUSU tag.
	 */
	public void onLimpiarFirmaPos(View v) {
		try{
			spFirmaPos.clear();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Empties the pad saved under the FIAUD tag.
	 */
	public void onLimpiarFirmaAudSup(View v) {
		try{
			spFirmaAudSup.clear();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Empties the pad saved under the FIANA tag.
	 */
	public void onLimpiarFirmaAnaRec(View v) {
		try{
			spFirmaAnaRec.clear();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Hands the pad, its tag, the current asociado and parametros to LibFotosFirmas.guardaFirma,
	 * and counts the signature as saved only if a File comes back and exists. On failure it shows
	 * an error toast, or only prints the trace on an exception, and returns false, leaving the pad
	 * open for another try. The success toast has its own try so a toast failure cannot turn a
	 * written file into false.
	 */
	private boolean guardarFirma(SignaturePad signaturePad, String type) {
		try {
			File firma = LibFotosFirmas.guardaFirma(parametros, asociado, getApplicationContext(), signaturePad, type);
			if (firma == null || !firma.exists()) {
				Toast.makeText(getApplicationContext(), "Error almacenando firma.", Toast.LENGTH_LONG).show();
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		try {
			Toast.makeText(getApplicationContext(), "Firma almacenada exitosamente.", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * FIAT is the tag init searches for when reloading the attending person's signature. A
	 * successful save locks this pad and its buttons against further changes.
	 */
	public void onGuardarFirmaAt(View v) {
		try{
			if (guardarFirma(spFirmaAt, "FIAT")) {
				inhabilitaFirmaAt();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * FIUSU pairs with the spFirmaPos lookup in init; a successful save locks the pad.
	 */
	public void onGuardarFirmaPos(View v) {
		try{
			if (guardarFirma(spFirmaPos, "FIUSU")) {
				inhabilitaFirmaPos();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * FIAUD pairs with the spFirmaAudSup lookup in init; a successful save locks the pad.
	 */
	public void onGuardarFirmaAudSup(View v) {
		try{
			if (guardarFirma(spFirmaAudSup, "FIAUD")) {
				inhabilitaFirmaAudSup();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * FIANA pairs with the spFirmaAnaRec lookup in init; a successful save locks the pad.
	 */
	public void onGuardarFirmaAnaRec(View v) {
		try{
			if (guardarFirma(spFirmaAnaRec, "FIANA")) {
				inhabilitaFirmaAnaRec();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Turns on the clear button, the save button and the pad. init calls all four habilita helpers
	 * for an asociado without a certification.
	 */
	private void habilitaFirmaAt() {
		try{
			ibLimpiaFirmaAt.setEnabled(true);
			ibGuardaFirmaAt.setEnabled(true);
			spFirmaAt.setEnabled(true);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void habilitaFirmaPos() {
		try{
			ibLimpiaFirmaPos.setEnabled(true);
			ibGuardaFirmaPos.setEnabled(true);
			spFirmaPos.setEnabled(true);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void habilitaFirmaAudSup() {
		try{
			ibLimpiaFirmaAudSup.setEnabled(true);
			ibGuardaFirmaAudSup.setEnabled(true);
			spFirmaAudSup.setEnabled(true);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void habilitaFirmaAnaRec() {
		try{
			ibLimpiaFirmaAnaRec.setEnabled(true);
			ibGuardaFirmaAnaRec.setEnabled(true);
			spFirmaAnaRec.setEnabled(true);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Turns off the pad and both of its buttons. This runs after a successful save of that
	 * signature and, for all four pads, when a certified asociado is shown.
	 */
	private void inhabilitaFirmaAt() {
		try{
			ibLimpiaFirmaAt.setEnabled(false);
			ibGuardaFirmaAt.setEnabled(false);
			spFirmaAt.setEnabled(false);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void inhabilitaFirmaPos() {
		try{
			ibLimpiaFirmaPos.setEnabled(false);
			ibGuardaFirmaPos.setEnabled(false);
			spFirmaPos.setEnabled(false);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void inhabilitaFirmaAudSup() {
		try{
			ibLimpiaFirmaAudSup.setEnabled(false);
			ibGuardaFirmaAudSup.setEnabled(false);
			spFirmaAudSup.setEnabled(false);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void inhabilitaFirmaAnaRec() {
		try{
			ibLimpiaFirmaAnaRec.setEnabled(false);
			ibGuardaFirmaAnaRec.setEnabled(false);
			spFirmaAnaRec.setEnabled(false);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
