/*
 * Drives the field screen where an operator reads meters or confirms deliveries, one Asociado
 * record at a time, backed by a DAO bound service. onResume binds the service, and
 * onServiceConnected first saves any pending print counters and then calls init. init loads
 * Parametros, starts location updates, schedules the periodic send timer, picks the starting
 * record and shows it with muestraLectura. Navigation buttons, the four search fields and the
 * Enter key on the reading field all replace the field asociado and redisplay it; evaluaLectura
 * runs the checks before ValidaLectura stores a reading. Static fields such as parametros, a_ano,
 * retorna_ano and retorna_foto carry state between this screen and the screens it launches.
 */
package com.lanvetro.lectura;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanvetro.complementos.CameraActivity;
import com.lanvetro.complementos.CertificacionRepartoActivity;
import com.lanvetro.complementos.FirmaActivity;
import com.lanvetro.complementos.MapCatastralActivity;
import com.lanvetro.complementos.MapsActivity;
import com.lanvetro.complementos.QRActivity;
import com.lanvetro.complementos.RepartoMasivoActivity;
import com.lanvetro.complementos.SeguimientoRepartoActivity;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Anomalia;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Departamento;
import com.lanvetro.dao.entity.Encuesta;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.fragmentos.FotoFragment;
import com.lanvetro.fragmentos.ImprimirFragment;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibAlarmas;
import com.lanvetro.lib.LibEnviar;
import com.lanvetro.lib.LibLog;
import com.lanvetro.lib.LibString;
import com.lanvetro.lib.LibValidaciones;
import com.lanvetro.rutinas.Dispositivo;
import com.lanvetro.util.AsyncResponse;
import com.lanvetro.util.InputFilterMinMax;
import com.lanvetro.util.SimpleHttpClient;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Besides the activity lifecycle, the class receives connection callbacks from the location API
 * client and dialog callbacks from the photo and print fragments, so each handler below runs on
 * the main thread.
 */
public class LecturaActivity extends FragmentActivity implements Serializable
,AsyncResponse
,GoogleApiClient.ConnectionCallbacks
,GoogleApiClient.OnConnectionFailedListener
,FotoFragment.OnFragmentInteractionListener
,ImprimirFragment.ImprimirListener{
	/**
	 * Forwarded as the "nBarcode" extra when the print activity is launched from onActivityResult.
	 */
	String nBarcode;
	/**
	 * Record the next print refers to. It is set when Enter is pressed in the reading field and
	 * when the print dialog finds a record, and it is replaced by the copy returned from the print
	 * activity before onServiceConnected saves its counters.
	 */
	Asociado aimprimir;
	/**
	 * Null until mConnection receives the service binder, so init and every method that queries
	 * records must run after binding.
	 */
	DAO dao;
	/**
	 * Boxed flag, which is why the lifecycle methods test it for null before unboxing; it becomes
	 * true on connect and false on disconnect or unbind.
	 */
	Boolean mBound=false;
	private LocationManager locationManager;
	/**
	 * Snapshot of the record on screen, taken in onPause; onResume derives regIni from it and init
	 * puts it back, so edits held only in memory survive a trip to another screen.
	 */
	Asociado acopia=null;
	/**
	 * Static, so every instance and the screens that read LecturaActivity.parametros share one
	 * copy; init reloads it from the DAO each time it runs.
	 */
	static Parametros parametros;
	private LocationListener locListener;
	public EditText txtLectura;
	private EditText txtRegistro;
	private EditText txtMedidor;
	private EditText txtNic;
	private EditText txtRuta;
	private LinearLayout llLectura;
	private TextView txtDireccion,labelLectura;
	private TableRow trBalance;
	public Location loc;
	Asociado asociado;
    /**
     * Anomaly, photo and delivery data handed back by another screen; init copies it onto the
     * restored record, and onDestroy and fresh starts clear it.
     */
    public static Asociado a_ano=null;
    static final Lib lib = new Lib();
	Bundle bundle;
	Context context;
	/**
	 * total and vis come from the launching intent's "total" and "visitados" extras; regIni is -1
	 * when no earlier record is to be restored.
	 */
	int total =0, vis=0,regIni=-1;
	/**
	 * Holds the numeric reg of the record init last displayed.
	 */
	public int ireant=0;
    private TextView lTotal,lGPS,lAMI,lDigi;
    private Button btCodigoQR;
	private Button btEntregaMasiva;
	private Button btFirma;
	private Button btCertificacionReparto;
	/**
	 * Static flags set by the screens this activity launches; init reads retorna_ano and
	 * retorna_foto to continue the anomaly or photo flow, and onPause and onStop reset both to
	 * false.
	 */
	public static boolean fnuevos =false,retorna_ano=false,retorna_foto=false;
	private GoogleApiClient myGoogleApiClient;
	/**
	 * Static snapshots that other code can read: nivel_senal is refreshed by the phone listener,
	 * and stbateria and stgps are refreshed each time evaluaLectura runs.
	 */
	public static int nivel_senal=0,stbateria=0;
	public static boolean stgps = false;
	/**
	 * Request code compared in onActivityResult; a RESULT_OK with this code starts invoice
	 * printing.
	 */
	private final static int REQUEST_CHECK_SETTINGS = 1;
	String cadenaImprimir;
	final String TAG = "Lectura";
	final int[] orden = {0,0};
	
	/**
	 * Created at most once per instance by tarea and cancelled in onDestroy, so the periodic send
	 * stops with the activity.
	 */
	Timer timer = null;
	TimerTask tt = null;
	// este valor se actualiza cuando se agota la lista de registros a leer
	boolean todosLosPredios = false ;
	
	/**
	 * When the mode is QR delivery, the flag is set and the list is not empty, init opens
	 * certification for the whole list and onCertificacionReparto sends that list instead of the
	 * current record.
	 */
	public static boolean requiere_cert_masiva = false;
	public static ArrayList<Asociado> asociados_certificacion=null;
	
	public SimpleDateFormat ts_sdf2 = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
	public SimpleDateFormat ts_sdf3 = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
	public SimpleDateFormat ts_sdf4 = new SimpleDateFormat("yyyyMMdd",Locale.getDefault());
	public SimpleDateFormat ts_sdf5 = new SimpleDateFormat("dd/MM/yyyy",Locale.getDefault());
	public DecimalFormat df = new DecimalFormat("#.##");
	/**
	 * Set by onActivityResult after a print result and consumed, then reset, the next time
	 * onServiceConnected runs, because saving needs the DAO.
	 */
	boolean actualizarImpFact = false;
	boolean actualizarImpTicket = false;
	
	/**
	 * Route, period, user code and type are copied from parametros in init and reused as filters
	 * in every record query built here.
	 */
	String ruta = "";
	int periodo = 0;
	String codigo = "";
	String tipo = "";
	String nregistro = "";
	String condicion = "";
	private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
	private LocationCallback mLocationCallback;
	private LocationRequest mLocationRequest;
	private LocationSettingsRequest mLocationSettingsRequest;
	private FusedLocationProviderClient mFusedLocationClient;
	private SettingsClient mSettingsClient;
	/**
	 * Most recent fused-location fix, written by mLocationCallback and copied into the record by
	 * asignaDatosUbicacion.
	 */
	private Location mCurrentLocation;
	Location lastLocation = null;
	/**
	 * Filled by desplegarMapaCatastral from the record and the register field just before the
	 * cadastral map opens.
	 */
	String nisrad = "";
	String clave = "";

	// Tracks the status of the location updates request.
	
	private Boolean mRequestingLocationUpdates;

	/**
	 * The desired interval for location updates. Inexact. Updates may be more or less frequent.
	 */
	private static long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The whole setup sits in one try block, so a failure part way through leaves later
		// listeners and the location client uninitialised and only prints the stack trace.
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_lectura);
			// Orientation is fixed and does not follow the device sensor.
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	        llLectura = (LinearLayout)findViewById(R.id.llLectura);
			txtDireccion = (TextView)findViewById(R.id.txtvDireccion);
			txtRegistro = (EditText)findViewById(R.id.txtRegistro);
			txtMedidor = (EditText)findViewById(R.id.txtMedidor);
			txtNic = (EditText)findViewById(R.id.txtNic);
			txtRuta= (EditText)findViewById(R.id.txtRuta);
			txtLectura = (EditText)findViewById(R.id.txtLectura);
			lTotal = (TextView)findViewById(R.id.lTotal);
			labelLectura = (TextView)findViewById(R.id.labelLectura);	
			lGPS=(TextView)findViewById(R.id.lGPS);
			lGPS=(TextView)findViewById(R.id.lGPS);
			lAMI=(TextView)findViewById(R.id.lAMI);
			lDigi=(TextView)findViewById(R.id.lDigi);
			trBalance = (TableRow)findViewById(R.id.trBalance);
			btCodigoQR = (Button)findViewById(R.id.btCodigoQR);
			btEntregaMasiva = (Button)findViewById(R.id.btEntregaMasiva);
			btFirma = (Button) findViewById(R.id.btFirma);
			btCertificacionReparto = (Button)findViewById(R.id.btCertificacionReparto);
			txtLectura.requestFocus();
			// Application context used for toasts and handed to ValidaLectura and the printing
			// helpers.
			context = getApplicationContext();
			// Only the release of Enter triggers, so a single key press does not run evaluaLectura
			// twice; aimprimir is set first so a print started afterwards targets the record just
			// validated. Returning true consumes the key so the text field does not also handle
			// it.
			txtLectura.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if(event.getAction()==KeyEvent.ACTION_UP)
					{
						if (keyCode == KeyEvent.KEYCODE_ENTER) {
							aimprimir=asociado;
							evaluaLectura();
							return true;
						}
					}
					return false;
				}
			});
			
			// Enter in the register field jumps to the record with that register number within the
			// current route, period and type.
			txtRegistro.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if(event.getAction()==KeyEvent.ACTION_UP)
					{
						if (keyCode == KeyEvent.KEYCODE_ENTER) {
							busquedaxreg();
					        return true;
						}
					}
			        return false;
			    }
			});
			
			// Enter in the meter field searches by partial meter number.
			txtMedidor.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if(event.getAction()==KeyEvent.ACTION_UP)
					{
						if (keyCode == KeyEvent.KEYCODE_ENTER) {
							busquedaxmed();
					        return true;
						}
					}
			        return false;
			    }
			});
			
			// Enter in the NIC field searches by partial NIC.
			txtNic.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction()==KeyEvent.ACTION_UP)
				{
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						busquedaxnic();
				        return true;
					}
				}	
			    return false;
			    }
			});
			
			// Enter in this field searches the nisrad column, which muestraLectura shows here, by
			// partial match.
			txtRuta.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if(event.getAction()==KeyEvent.ACTION_UP)
					{
						if (keyCode == KeyEvent.KEYCODE_ENTER) {
							busquedaxruta();
							return true;
						}
					}
			        return false;
			    }
			});	

            // The telephony listener and the legacy location listener are prepared now; fused
            // updates wait for init, which needs parametros for the interval.
            startSignalLevelListener();
            comenzarLocalizacion();
            mensajedeHora();

			// The client is only connected in onStart, and onConnected then copies the current fix
			// into the record.
			myGoogleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.build();
			// Starting false keeps onResume from calling startLocationUpdates before init has
			// built mLocationRequest and mLocationSettingsRequest.
			mRequestingLocationUpdates=false;
			mFusedLocationClient =LocationServices.getFusedLocationProviderClient(this);
			 mSettingsClient = LocationServices.getSettingsClient(this);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the secure LOCATION_PROVIDERS_ALLOWED setting and treats any value containing "gps" as
	 * on. If the setting is null the resulting exception is caught and the label keeps its
	 * previous text.
	 */
	private void indicadorGPS(){
		try{
			boolean lr_llgps = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED).contains("gps") ;
			if(lr_llgps){
				lGPS.setTextColor(Color.GREEN);
				lGPS.setText(R.string.gpson);
				Log.d("indicadorGPS", "Activo");
			}
			else
			{
				lGPS.setTextColor(Color.RED);
				lGPS.setText(R.string.gpsoff);
				Log.d("indicadorGPS", "Apagado");
			}
		}catch (Exception e){
            e.printStackTrace();
        }
	}
	/**
	 * Each delivered batch replaces mCurrentLocation with its last fix; nothing else is done with
	 * the location until asignaDatosUbicacion reads it.
	 */
	private void createLocationCallback() {
		mLocationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				super.onLocationResult(locationResult);
				mCurrentLocation = locationResult.getLastLocation();
				Log.d("GPS",mCurrentLocation.toString());
			}
		};
}	
	private void createLocationRequest() {
		// frec_gps is taken as seconds, for example 15 gives 15000 ms, and the shared static
		// interval is overwritten; the fastest interval equals the normal one, so updates come no
		// more often than that.
		UPDATE_INTERVAL_IN_MILLISECONDS= parametros.getFrec_gps() * 1000;
		Log.d("GPS",""+UPDATE_INTERVAL_IN_MILLISECONDS);
		mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
		mLocationRequest.setFastestInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}
	/**
	 * Wraps mLocationRequest for the settings check, so it must run after createLocationRequest.
	 */
	private void buildLocationSettingsRequest() {
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
		builder.addLocationRequest(mLocationRequest);
		mLocationSettingsRequest = builder.build();
	}
	/**
	 * Only fine location is checked here, while onConnected accepts either fine or coarse.
	 */
	private boolean checkPermissions() {
		int permissionState = ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION);
		return permissionState == PackageManager.PERMISSION_GRANTED;
	}
	/**
	 * The device settings are checked first and updates are requested only in the success
	 * callback, on the calling thread's looper, which is the main thread for the lifecycle and
	 * service callbacks. The flag set there lets onResume restart updates after onPause removes
	 * them.
	 */
	private void startLocationUpdates() {
		mSettingsClient
				.checkLocationSettings(mLocationSettingsRequest)
				.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
					@Override
					public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
						Log.i("GPS", "All location settings are satisfied.");
						mFusedLocationClient.requestLocationUpdates(mLocationRequest,
								mLocationCallback, Looper.myLooper());
						mRequestingLocationUpdates = true;
					}
				})
				.addOnFailureListener(this, new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						// A settings failure is reported as an ApiException whose status code
						// picks the branch; when resolution is required it is only logged and the
						// flag keeps its value, while an unfixable setting clears the flag.
						int statusCode = ((ApiException) e).getStatusCode();
						switch (statusCode) {
							case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
								Log.d("GPS","La configuraci\u00c3\u00b3n de ubicaci\u00c3\u00b3n no est\u00c3\u00a1 satisfecha. Intentando actualizar la configuraci\u00c3\u00b3n de ubicaci\u00c3\u00b3n ");
								break;
							case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
								String errorMessage = "La configuraci\u00c3\u00b3n de ubicaci\u00c3\u00b3n es inadecuada y no se puede arreglar aqu\u00c3\u00ad. Arreglar en Configuraci\u00c3\u00b3n. ";
								Log.d("GPS",errorMessage);
                                mRequestingLocationUpdates = false;
                                break;
							}
					}
				});
	}
	/**
	 * Indefinite snackbar that stays until its action is pressed.
	 */
	private void showSnackbar(final String mensaje,final String textoAccion,final View.OnClickListener listener){
		Snackbar.make(
				findViewById(android.R.id.content),
				mensaje,
				Snackbar.LENGTH_INDEFINITE)
				.setAction(textoAccion, listener).show();
	}	
	/**
	 * The flag is cleared only when the asynchronous removal completes, not when the call returns.
	 */
	private void stopLocationUpdates() {
		if (!mRequestingLocationUpdates) {
			Log.d("GPS", "stopLocationUpdates: updates never requested, no-op.");
			return;
		}
		mFusedLocationClient.removeLocationUpdates(mLocationCallback)
				.addOnCompleteListener(this, new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						mRequestingLocationUpdates = false;
					}
				});
	}	
	 /**
	  * Connecting in onStart lets onConnected run once the location API is available.
	  */
	 @Override
		protected void onStart() {
		 	try{
		 		super.onStart();
		 		if(myGoogleApiClient != null)
		 			myGoogleApiClient.connect();
		 	}catch (Exception e){
                e.printStackTrace();
            }
		}

	    @Override
	    public void onResume() {
		    Log.d("Lectura","OnResume");
		    try {
			    super.onResume();
			    // Registered again on every resume because onPause removes the telephony listener
			    // through StopListener.
			    startSignalLevelListener();
			    // Without an earlier snapshot regIni stays -1; with one it is the saved reg minus
			    // one, for example "0012" gives 11, which init passes as the start for a forward
			    // localizaRegistro search.
			    regIni =-1;
			    if(acopia != null)			  
				    regIni = Integer.parseInt(acopia.reg)-1;

			    // When the service is already bound init runs immediately; otherwise binding
			    // starts and onServiceConnected runs init once the DAO is available.
			    if(mBound!=null && mBound){
				    init();
			    }
			    else{
				    Intent dao= new Intent(LecturaActivity.this, DAO.class);
			        bindService(dao, mConnection, Context.BIND_AUTO_CREATE);
			    }
			    // Restarts fused updates only if they were still marked active and fine location
			    // is granted.
			    if (mRequestingLocationUpdates && checkPermissions()) {
                    startLocationUpdates();
                }
		    }catch (Exception e){
                e.printStackTrace();
            }
		}
		
		@Override
		protected void onStop() {
			try {
				super.onStop();
				retorna_ano =false;
				retorna_foto = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPause() {
			try {
				super.onPause();
				// Stops the telephony and legacy location listeners, clears the return flags,
				// keeps a copy of the current record for onResume, and then removes fused updates.
				StopListener();
				retorna_ano =false;
				retorna_foto=false;
				acopia = asociado;
				stopLocationUpdates();
			} catch (Exception e) {
                e.printStackTrace();
            }
		}

		@Override
		protected void onDestroy() {
			try {
				super.onDestroy();
				// Clears the static anomaly hand-off so a later instance does not apply it, stops
				// the periodic send and releases the DAO binding.
				a_ano=null;
				if (timer != null)
					timer.cancel();
				if(mBound!= null && mBound){
					unbindService(mConnection);
					mBound = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
		    try{ 
		    super.onConfigurationChanged(newConfig);
		    // Reacts only to the hardware keyboard state, showing a short toast for exposed or
		    // hidden; the screen orientation itself stays fixed.
		    if(newConfig.hardKeyboardHidden ==Configuration.HARDKEYBOARDHIDDEN_NO){
               Toast.makeText(LecturaActivity.this, "landscape", Toast.LENGTH_SHORT).show();
            }else if(newConfig.hardKeyboardHidden ==Configuration.HARDKEYBOARDHIDDEN_YES){
                Toast.makeText(LecturaActivity.this, "portrait", Toast.LENGTH_SHORT).show();
            }
		    }catch (Exception e){
                e.printStackTrace();
            }
		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Returns true without inflating anything, so the options menu is empty.
			return true;
		}

		@Override
		public void onDialogRespPositiva() {
			try{
				// Positive answer from the fragment dialog: takes another photo with type "LB".
				tomafoto(asociado,"LB");
			}catch (Exception e){
                e.printStackTrace();
            }
		}

	@Override
	public void onDialogCancela() {
		try {
			// Cancel from the fragment dialog: continues with validation of the current reading.
			evaluaLectura();
		} catch (Exception e) {
            e.printStackTrace();
        }
	}
		//metodos llamados desde el xml
		public void onSalirLectura(){
			// Clears the anomaly hand-off before closing so it is not reused.
			try {
				a_ano=null;
				finish();
			}catch(Exception e){
                e.printStackTrace();
            }
		}
		public void onTomaFoto(View v){
			 try{
				 // In QR delivery mode with a required photo the type is "FO", otherwise "LB";
				 // tomafoto still switches to "AN" when foto_x_ano is set.
				 if(asociado.getTipo().equals("R") && parametros.repartoQR && asociado.tfoto)
				 {
					 tomafoto(asociado,"FO");
				 }
				 else{
					 tomafoto(asociado,"LB");
				 }
			 }catch (Exception e){
                 e.printStackTrace();
             }
			 }
		public void onResumen(View v){ 
			try {
				Intent intent = new Intent();
                // Origin "1" is passed to the summary screen.
                intent.putExtra("origen", "1");
				intent.setClass(LecturaActivity.this, InfResumenActivity.class);
				startActivity(intent);
			}catch (Exception e){
                e.printStackTrace();
            }}
		public void onMUbicacion(View v){
			try {
				asignaDatosUbicacion();
				desplegarMapa();
			}catch (Exception e){
                e.printStackTrace();
            }}
		public void onEnvPend(View v){
			try {
				// The local Parametros shadows the static field inside this method; the
				// pending-send screen receives origin "0" and procedencia "1".
				Parametros parametros = new Parametros();
				Intent intent = new Intent();
				intent.putExtra("origen", "0");
				intent.putExtra("procedencia", "1");
				intent.setClass(LecturaActivity.this, DescargaAchivosActivity.class);
				startActivity(intent);
			}catch (Exception e){
                e.printStackTrace();
            }
		}
		public void onModificar(View v){
			try {
				Intent intent = new Intent();
				// The edit screen receives the current record and the shared parameters.
				intent.putExtra("asociado", asociado);
				intent.putExtra("parametros", parametros);
				intent.setClass(LecturaActivity.this, ModificaActivity.class);
				startActivity(intent);
			}catch (Exception e){
                e.printStackTrace();
            }}
		public void onEntregaMasiva(View v){
			try {
				Intent intent = new Intent();
				intent.putExtra("asociado", asociado);
				intent.setClass(LecturaActivity.this, RepartoMasivoActivity.class);
				startActivity(intent);
			}catch (Exception e){
                e.printStackTrace();
            }}
		public void onCodigoQR(View v){
			try {
				Intent intent = new Intent();
				intent.putExtra("asociado", asociado);
				// Capture mode "NORMAL" tells the QR screen this is a single-record scan.
				intent.putExtra("tipoCaptura","NORMAL");
				intent.setClass(LecturaActivity.this, QRActivity.class);
				startActivity(intent);
			}catch (Exception e){
                e.printStackTrace();
            }
		}
		public void onFirma(View v){
			try {
				tomaFirma(asociado);
			}catch (Exception e){
                e.printStackTrace();
            }
		}
		public void onDesvincular(View v){
            try {
                // Asks for confirmation; only the positive answer reaches setResultado.
                mConfDesvinculado("Esta seguro ? ");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
		public void onEntregaFact(View v){
			try {
				tomaEntrega();
			}catch (Exception e){
                e.printStackTrace();
            }
		}
		public void onAnomalias(View v) {
			try {
					// Clears fanulos before opening the anomaly screen. When coan_ant is "000" a
					// toast is shown and a line with the NIC is logged, but the anomaly screen
					// opens either way.
					asociado.fanulos=false;
                    if (asociado.coan_ant.equals("000")) {
                        Toast.makeText(getApplicationContext(), "Este producto no present\u00c3\u00b3 anomal\u00c3\u00ada el mes anterior", Toast.LENGTH_LONG).show();
                        try {
                            LibLog.grabaMensajeenLog("[" + DAO.ts_sdf.format(new Date()) + "] - Producto " + asociado.getNic() + " no present\u00c3\u00b3 anomal\u00c3\u00ada el mes anterior \n", MainActivity.rutaLogs, this.dao);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    tomaAnomalia();
			} catch (Exception e) {
                e.printStackTrace();
            }
		}
		public void onNuevos(View v){
			try {
				Intent intent = new Intent();
				// Sets the static fnuevos flag before launching the new-records screen.
				fnuevos =true;
				intent.putExtra("asociado", asociado);
				intent.putExtra("parametros", parametros);
				intent.setClass(LecturaActivity.this, NuevosActivity.class);
				startActivity(intent);
			}catch (Exception e){
                e.printStackTrace();
            }}

		public void onEncuesta(View v){
			try {
				// A null or blank survey code shows a toast instead of opening the survey.
				if (asociado.encuesta != null) {
					if (asociado.encuesta.trim().length() > 0) {
						tomaEncuesta();
					} else
						Toast.makeText(getApplicationContext(), "No hay encuesta para este producto", Toast.LENGTH_LONG).show();
				}else
					Toast.makeText(getApplicationContext(), "No hay encuesta para este producto", Toast.LENGTH_LONG).show();
			}catch (Exception e){
                e.printStackTrace();
            }}
		public void onImprimir(View v){
			try {
				// A telemetered record that already has a reading, with billing on and not yet
				// invoiced, is billed directly and the screen moves to the next record; every
				// other case shows the non-cancelable print dialog.
				if(asociado.ami && asociado.lec>0 && parametros.isFacturacion() && !asociado.facturado){
					facturaTelemedido(asociado,LecturaActivity.this);
					onLectSiguiente(null);
				}else {
					ImprimirFragment imprimirFragment = new ImprimirFragment();
					imprimirFragment.setCancelable(false);
					imprimirFragment.show(getSupportFragmentManager(), "imprimir");
				}
			}catch (Exception e){
                e.printStackTrace();
            }}

	public void onCasuistica(View v) {
        try {
            tomaCasuistica();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void onCargaAd(View v){
		try {
			tomaCargaAdicional();
		} catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Loads parameters, prepares location updates and the send timer, then selects and shows the
	 * starting record and resumes any pending anomaly, photo, survey or certification step. It
	 * runs from onServiceConnected or from onResume when already bound.
	 */
	public void init() {
			try {
				bundle = getIntent().getExtras();
				// Both counters come from the launching intent, so a missing extras bundle throws
				// here and only the error toast is shown.
				total = bundle.getInt("total");// total de registros
				vis =  bundle.getInt("visitados");				
				parametros = dao.buscarParametros();
				codigo 	= parametros.getUsuario();
				ruta	= parametros.getVcruta();
				tipo	= parametros.getTipo();
				periodo = parametros.getPeriodo();


				// Order matters: the request needs parametros for its interval, and the settings
				// request wraps that request.
				createLocationCallback();
				createLocationRequest();
				buildLocationSettingsRequest();
				if(checkPermissions())
					startLocationUpdates();

				// programa la tarea de envio frecuente
				tarea();
				// With every record already read, for example total 120 and visitados 120, the
				// activity is finished; the rest of init still runs afterwards.
				int pendientes = total-vis;

                if(pendientes==0){
                    todosLosPrediosLeidos(pendientes);
                }

                // Direction 1 from regIni; with regIni -1 and extremo false the DAO chooses the
                // first record to show.
                asociado = dao.localizaRegistro(1, regIni, false, parametros);
				
	           
                // Decimal readings allow values from 0 up to 10^numrue minus 0.1, for example
                // numrue 5 gives 99999.9, with up to two decimals; integer readings are limited to
                // numrue characters.
                if(parametros.isLeccondec()){
  					txtLectura.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
					if(asociado!=null)
    				txtLectura.setFilters(new InputFilter[] { new InputFilterMinMax(0, Math.pow(10,asociado.numrue)-0.1, asociado.numrue, 2)});	
  				}
  				else{
  					txtLectura.setInputType(InputType.TYPE_CLASS_NUMBER);
					InputFilter[] filters;
					filters = new InputFilter[1];
					if(asociado!=null) {
  						filters[0] = new InputFilter.LengthFilter(asociado.numrue);
						txtLectura.setFilters(filters);
					}
				}
                if(asociado !=null){
                    //si existe un registro previo desplegado
                    if(regIni!=-1){
				 	    Log.d("Lectura","regini!=-1 "+regIni);
				 	    asociado=acopia;
				    }
                    else{
                    	Log.d("Lectura","a_ano=null");
                    	a_ano = null;
                    }
                    
                    // Copies every anomaly, photo, delivery and extra field the anomaly screen may
                    // have set onto the current record, including leido.
                    if(a_ano !=null) { //valida anomalia 
                    	Log.d("Lectura","copiando anomalia");
                    	Log.d("Lectura","LecturaActivity.retorna_ano:"+retorna_ano);

                    	asociado.coduser = a_ano.coduser;
                    	asociado.ano_tomada = a_ano.ano_tomada;
                    	asociado.ano_tomadafr = a_ano.ano_tomadafr;
                    	asociado.coan=a_ano.coan;
                    	asociado.coan2=a_ano.coan2;
                    	asociado.coan3=a_ano.coan3;
                    	asociado.codsubano=a_ano.codsubano;
                    	asociado.codsubano2=a_ano.codsubano2;
                    	asociado.tfoto=a_ano.tfoto;
                    	asociado.s_observa=a_ano.s_observa;
                    	asociado.s_lectura=a_ano.s_lectura;
                    	asociado.r_encuesta=a_ano.r_encuesta;
                    	asociado.entregado=a_ano.entregado;
                    	asociado.nombre_reparto=a_ano.nombre_reparto;
                    	asociado.tel_reparto=a_ano.tel_reparto;
                    	asociado.campo1=a_ano.campo1;
                    	asociado.campo2=a_ano.campo2;
                    	asociado.campo3=a_ano.campo3;
                    	asociado.campo4=a_ano.campo4;
                    	asociado.observa =a_ano.observa;
                    	asociado.tobs_ano=a_ano.tobs_ano;
                    	asociado.obsano_tomada=a_ano.obsano_tomada;
                    	asociado.ftomada=a_ano.ftomada;
                    	asociado.entrafo=a_ano.entrafo;
                    	asociado.campo11=a_ano.campo11;
                    	asociado.campo12=a_ano.campo12;
                    	asociado.campo13=a_ano.campo13;
                    	asociado.campo14=a_ano.campo14;
                    	asociado.observa_2=a_ano.observa_2;
                    	asociado.foto_x_ano=a_ano.foto_x_ano;
                    	asociado.leido=a_ano.leido;
                    }   
                    muestraLectura(asociado);
					// reg is stored as text, so a non-numeric value throws here and the error
					// toast replaces the rest of the flow.
					ireant = Integer.parseInt(asociado.reg);

					Log.d("validaFotos","tfoto:"+asociado.tfoto+" LecturaActivity.retorna_ano:"+retorna_ano);
				    // Returning from the anomaly screen with a required photo not yet taken opens
				    // the camera with type "AN", unless both r_lectura and s_lectura are set.
				    if(LecturaActivity.retorna_ano && asociado.tfoto && !asociado.ftomada) {
                    	if(!asociado.r_lectura || !asociado.s_lectura)
                    		tomafoto(asociado, "AN"); // foto x anomalia
                    }

				    // Returning from the camera with the photo taken offers another photo under
				    // the same r_lectura and s_lectura rule.
				    if(LecturaActivity.retorna_foto && asociado.tfoto && asociado.ftomada)
				    {
					    if(!asociado.r_lectura || !asociado.s_lectura)
						    evaluaFotoAdicional();
				    }
				   
				    // Returning from an anomaly that needs no photo goes straight back to
				    // validating the reading.
				    if(LecturaActivity.retorna_ano && !asociado.tfoto){
					    if(!asociado.r_lectura || !asociado.s_lectura) 
					    	evaluaLectura();
				    }
				    
					// A record that is already read and has r_lectura or s_lectura set is also
					// offered an extra photo after returning from the camera.
					if(LecturaActivity.retorna_foto && asociado.tfoto && asociado.ftomada && (asociado.r_lectura || asociado.s_lectura) && asociado.isLeido())
						evaluaFotoAdicional();						
					
					if(retorna_ano || retorna_foto){
						if(asociado==null){//todos los predios fueron leidos
							todosLosPrediosLeidos(1);
						}
					}
					else{					
						// On a fresh display with a survey code, the survey opens only when the
						// DAO has no stored answer state for this record.
						if(asociado.encuesta != null) {
							dao.buscaEncuesta(asociado.encuesta);
							if (asociado.encuesta.trim().length() > 0) {
								String re_encuesta = dao.buscarEstadoEncuestaAsociado(asociado);
								if (asociado.encuesta.length() > 0 && re_encuesta == null)
									tomaEncuesta();
							}
						}
					}
	              	// In QR delivery mode a pending bulk certification list takes over as soon as
	              	// a record is shown.
	              	if(tipo.equals("R") && parametros.isRepartoQR()  && requiere_cert_masiva ){
	              		if(asociados_certificacion !=null && !asociados_certificacion.isEmpty()){
	              			onCertificacionReparto(null);
	              		}
	              	}
				}
                else {
                	todosLosPrediosLeidos(1);
                }
		}catch(Exception e){
			Toast.makeText(getApplicationContext(), "Error mostrando datos",Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Marks the route as read on the server by sending route, period, type, status "L" and the
	 * database connection fields from MainActivity.conn. The host is the local IP when lRedLocal
	 * is set and the WAN IP otherwise.
	 */
	public void actualizarStatus(){
		try{
			RequestParams rp;
			String ip = parametros.getVciplocal();
			if(! parametros.islRedLocal())
				ip = parametros.getVcipwan();
			// With encryption the parameters travel in the query string of an HTTPS GET built by
			// Lib.getParams; the response is normalised and split, but nothing is done with the
			// parts.
			if(parametros.isEncriptar()){
				List<NameValuePair> ldatos = new ArrayList<>();
				ldatos.add(new BasicNameValuePair("periodo", periodo+""));
				ldatos.add(new BasicNameValuePair("param", ruta));
				ldatos.add(new BasicNameValuePair("tipo", tipo));
				ldatos.add(new BasicNameValuePair("status", "L"));
				ldatos.add(new BasicNameValuePair("ipDb",MainActivity.conn.getIpdb()));
				ldatos.add(new BasicNameValuePair("loginDb",MainActivity.conn.getLogindb()));
				ldatos.add(new BasicNameValuePair("passDb",MainActivity.conn.getPassdb()));
				
				String url = "https://"+ ip+":"+parametros.getVcptohttps() + "/MicroLecturaWS/webresources/modificastatus/status?" + Lib.getParams(ldatos);
				try{
					String response = SimpleHttpClient.executeHttpGet(url,false,"") ;
					response= response.replaceAll("\\s+", "");
					String[] reg = response.split("_");
				}
				catch (Exception e1) {
					e1.printStackTrace();
				}	
			} 
			else {
						// Without encryption a blocking SyncHttpClient GET with a 180 second
						// timeout is used, and both response handlers are empty, so the outcome is
						// not checked.
						rp = new RequestParams();
						rp.put("periodo", periodo);
						rp.put("param", ruta);
						rp.put("tipo", tipo);
						rp.put("status", "L");
						rp.put("ipDb", MainActivity.conn.ipdb);
						rp.put("loginDb", MainActivity.conn.logindb);
						rp.put("passDb", MainActivity.conn.passdb);

						SyncHttpClient client = new SyncHttpClient();
						client.setTimeout(180*1000);
						client.get("http://" + ip + ":" + parametros.getVcptohttp() + "/MicroLecturaWS/webresources/modificastatus/status", rp, new TextHttpResponseHandler() {						
							@Override
							public void onSuccess(int arg0, Header[] arg1, String response) {
							}
							@Override
							public void onFailure(int arg0, Header[] arg1, String response, Throwable throwable) {
							}
						});	
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Passes the current record and the shared parameters to the casuistry screen.
	 */
	public void tomaCasuistica(){
		try{
			Intent intent = new Intent();
			intent.putExtra("asociado", asociado);
			intent.putExtra("parametros", parametros);
			intent.setClass(this, CasuisticaActivity.class);
			startActivity(intent);
		}catch(Exception e){
            e.printStackTrace();
        }
	}

	/**
	 * Passes the current record and the shared parameters to the additional-load screen.
	 */
	public void tomaCargaAdicional() {
		try{
			Intent intent = new Intent();
			intent.putExtra("asociado", asociado);
			intent.putExtra("parametros", parametros);
			intent.setClass(this, CargasadiActivity.class);
			startActivity(intent);
		}catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Survey type 0 is only a message dialog with one button that closes it; any other type stamps
	 * the user code on the record and opens the question screen with the survey id. A survey code
	 * with no match does nothing.
	 */
	public void tomaEncuesta() {
		try{
			Encuesta encuesta = dao.buscaEncuesta(asociado.encuesta);
			if(encuesta!=null){
				if(encuesta.tipo_encuesta==0){
					new AlertDialog.Builder(this).setTitle(encuesta.descripcion).setMessage(encuesta.mensaje)
							.setCancelable(false).setPositiveButton("Entendido", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				}else{
					Intent intent = new Intent();
					asociado.coduser=parametros.getUsuario();
					intent.putExtra("idEncuesta", asociado.encuesta);
					intent.putExtra("asociado", asociado);
					intent.setClass(this, QuestionsActivity.class);
					startActivity(intent);
				}

			}			

		}catch(Exception e){
            e.printStackTrace();
        }
	}

	/**
	 * Opens the anomaly screen with the current record.
	 */
	public void tomaAnomalia() {
		try{
			Intent intent = new Intent();
			intent.putExtra("asociado", asociado);
			intent.setClass(this, AnomaliaActivity.class);
			startActivity(intent);
		}catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Opens the invoice-delivery screen with the current record.
	 */
	public void tomaEntrega() {
		try{
			Intent intent = new Intent();
			intent.putExtra("asociado", asociado);
			intent.setClass(this, EntregaFactActivity.class);
			startActivity(intent);
		}catch (Exception e) {
            e.printStackTrace();
        }
	}

	// evento que pasa a la vista de consulta
	public void onConsultar(View v) {
		// Opens the filter screen, which receives no extras.
		try{
			Intent intent = new Intent();
			intent.setClass(this, FiltroActivity.class);
			startActivity(intent);
		}
		catch(Exception e){
            e.printStackTrace();
        }
	}
	
	
	/**
	 * The parameter shadows the field total. The screen is closed when billing is off or the
	 * argument is 0: the status update runs on a new thread because actualizarStatus blocks on the
	 * network, then a toast is shown and the activity finishes.
	 */
	public void todosLosPrediosLeidos(int total){
		try {
			if (!parametros.isFacturacion() || total == 0) {
				Thread t = new Thread(() -> {
					try{
						actualizarStatus();
					}catch (Exception e){
						e.printStackTrace();
					}
				});
				t.start(); // actualizando status en el servidor

				Toast.makeText(getApplicationContext(), "Todos los predios leidos", Toast.LENGTH_LONG).show();
				finish();
			}
		}catch (Exception e){
            e.printStackTrace();
        }
	}

	/**
	 * Sets the title date and background colour by mode: delivery without QR, delivery with QR, or
	 * readings. In readings mode the colour depends on the prefacturado value of the field
	 * this.asociado, not of the parameter.
	 */
	public void muestraLectura(Asociado asociado) {
		try{
			if(tipo.equalsIgnoreCase("R") && !parametros.isRepartoQR()){
				setTitle("Reparto  [ "+new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date())+" ]");
				llLectura.setBackgroundColor(getResources().getColor(R.color.bgReparto));
				labelLectura.setText("REP");
			}
			else if(tipo.equalsIgnoreCase("R") && parametros.isRepartoQR()){
				setTitle("Reparto 1 a 1  [ "+new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date())+" ]");
				llLectura.setBackgroundColor(getResources().getColor(R.color.bgRepartoQR));
				labelLectura.setText("REP");
			}
			else{
				setTitle("Lecturas [ "+new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date())+" ]");
				if(this.asociado.getPrefacturado()==1){
					llLectura.setBackgroundColor(getResources().getColor(R.color.bgPrefacturado)); //cambia de color el fondo en caso que sea un prefacturado
				}else {
					llLectura.setBackgroundColor(getResources().getColor(R.color.bgLecturas)); //cambia de color el fondo
				}
				labelLectura.setText("LECT");
			}
			// Header text for the record, built by Lib from the record, the parameters and the
			// DAO.
			String dir=lib.getEncabezado(asociado,parametros,dao); //busca direccion  a mostrarse:		
			String lectura = "";
			// A stored reading of 0 is shown as an empty field so the operator types a fresh
			// value.
			if(asociado.lec==0)
				lectura ="";
			else
				lectura = asociado.lec+"";
			
			txtDireccion.setText(dir);
			txtRegistro.setText(asociado.reg);
			txtMedidor.setText(asociado.numapa);
			txtNic.setText(asociado.nic);
			txtRuta.setText(asociado.nisrad);								
			txtLectura.setText(lectura!=null?lectura:"");
			txtLectura.requestFocus();
			lTotal.setText("[ "+total+" ]");
			lDigi.setText("[ "+asociado.numrue+" ]");
					
			// Reapplies the same input limits as init for this record's number of dials, numrue.
			if(parametros.isLeccondec()){
					txtLectura.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
					txtLectura.setFilters(new InputFilter[] {new InputFilterMinMax(0, Math.pow(10,asociado.numrue)-0.1, asociado.numrue, 2) });	
			}
			else{
					txtLectura.setInputType(InputType.TYPE_CLASS_NUMBER);
					InputFilter[] filters= { new InputFilter.LengthFilter(asociado.numrue)};
					txtLectura.setFilters(filters);	
			}
			
			// For delivery records a positive default value replaces whatever reading was shown.
			if(asociado.getTipo().equals("R") && parametros.getValdefecto()> 0){
				txtLectura.setText(parametros.getValdefecto()+"");
			}	
			// con reparto QR se muestran los botones de QR, entrega masiva, firma y certificacion
			if(asociado.getTipo().equals("R") && parametros.repartoQR ){			
				btCodigoQR.setVisibility(View.VISIBLE);	
				btEntregaMasiva.setVisibility(View.VISIBLE);	
				btFirma.setVisibility(View.VISIBLE);
				btCertificacionReparto.setVisibility(View.VISIBLE);
			}
			else{
				btCodigoQR.setVisibility(View.GONE);	
				btEntregaMasiva.setVisibility(View.GONE);
				btFirma.setVisibility(View.GONE);
				btCertificacionReparto.setVisibility(View.GONE);
			}
			// uf_carga is compared with the device clock; with billing on and the clock earlier
			// than that date, an alarm sounds and a blocking dialog offers the date settings
			// screen or a confirmation that gets logged.
			SimpleDateFormat format=new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
			Date  date = new Date(),uf_carga =parametros.getUf_carga();

			Context context = getApplicationContext();
			if(parametros.isFacturacion() && date.before(uf_carga) ){
			LibAlarmas.sonidoAlerta(context);
				// runOnUiThread plus the isFinishing check keep the dialog from being shown on a
				// closing activity.
				this.runOnUiThread(()->{
					if(!this.isFinishing()){
						AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
						dialogo.setTitle("Fecha Incorrecta").setMessage("La fecha del dispositivo es incorrecta[" + format.format(date) + "] . Ajustela antes de continuar.").setCancelable(false).setPositiveButton("Configurar Fecha", (dialog, which) ->
						{startActivityForResult(new Intent(Settings.ACTION_DATE_SETTINGS), 0);
						}).setNegativeButton("Fecha Correcta", (dialog, which) ->
						{LibLog.grabaMensajeenLog("[" + DAO.ts_sdf.format(new Date()) + "] - Usuario " + MainActivity.codigo + " valido la fecha correcta" + "\n", MainActivity.rutaLogs, dao);
						});
						dialogo.show();
					}
				});
			}
			// Refreshes the GPS label and copies the latest fix into the record and shared
			// preferences.
			indicadorGPS();
			asignaDatosUbicacion();

			if(asociado.ami)
			{
				lAMI.setTextColor(Color.GREEN);
				lAMI.setText("AMI");
			}
			else {
				lAMI.setText("");
			}

			Date fin = null,actual =new Date() ;
			Log.d("Valida Per Fact",asociado.prefacturado+" - "+asociado.fechafin_pericons);
			String dialog_msg = "";
			// The empty string and the literal "null" are both treated as no end date. For a
			// prefactured record with billing on, reading before that end date sounds an alarm,
			// logs the route and key and shows an error dialog, but the field is not locked.
			if(asociado.fechafin_pericons!=null && !asociado.fechafin_pericons.equals("") && !asociado.fechafin_pericons.equals("null")) {
				fin=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(asociado.fechafin_pericons);
				dialog_msg ="El suministro no puede ser leido antes de terminar su periodo de facturacion["+format.format(fin)+"].";
				if(parametros.isFacturacion())
					if (asociado.prefacturado==1 ) {
						if (actual.before(fin)) {
							LibAlarmas.sonidoAlerta(context);
							LibLog.grabaMensajeenLog("Periodo:" + asociado.pericon + " Itinerario:" + asociado.param + " Clave:" + asociado.reg + ". " + dialog_msg + "\n", MainActivity.rutaLogs, dao);

							final String mensaje = dialog_msg;
							runOnUiThread(() -> {
								if (!isFinishing()) {
									AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
									dialogo.setTitle("Error").setMessage(mensaje).setCancelable(false).setPositiveButton("OK", (dialog, which) -> {
									});
									dialogo.show();
								}
							});
						}
					}
			}

			// Editing is re-enabled for each record, then a telemetered reading is shown with
			// billing on, and the field is locked once any invoice has been printed for the
			// record.
			txtLectura.setEnabled(true);
				if(asociado.ami &&  asociado.lec>0 && parametros.isFacturacion()){
					txtLectura.setText(""+asociado.lec);
				}
			if(asociado.nImpFactura >0){
				txtLectura.setEnabled(false);
			}

		}catch(Exception e)	{
			e.printStackTrace();
		}
	}

	// onClick de botones lectUltimo, lectSiguiente, lectAnterior y lectPrimero
	public void onLectPrimero(View v){try {busqueda(1, true,parametros);}catch(Exception e){e.printStackTrace();}}
	/**
	 * Direction 0 is previous and 1 is next; extremo true jumps to the far end in that direction.
	 */
	public void onLectAnterior(View v){try {busqueda(0, false,parametros);}catch(Exception e){e.printStackTrace();}}
	public void onLectSiguiente(View v){try {busqueda(1, false,parametros);}catch(Exception e){e.printStackTrace();}}
	public void onLectUltimo(View v){try {busqueda(0, true,parametros);}catch(Exception e){e.printStackTrace();}}

	//direccion 0-ANT, 1-SIG
	//extremo: true para ir al registro del extremo en esa direccion
	public void busqueda(int direccion ,boolean extremo,Parametros parametros ){	
		try{ 
			// reg is stored as text and the DAO search starts from its numeric value.
			int regini =Integer.parseInt(asociado.reg);
			// realiza la busqueda del predio anterior o siguiente de acuerdo a los parametros
			asociado=dao.localizaRegistro(direccion, regini, extremo,parametros);	
			
			// Running past the end triggers a count of read records for this route, period and
			// type. If some remain, the search wraps: forward restarts from 0, backward from
			// total+1, for example 51 when total is 50, with extremo true.
			if(asociado==null){
				// cuenta los registros leidos
				String sql = "SELECT COUNT(1) regis FROM asociados WHERE vcparam='"+parametros.getVcruta()+"' AND npericons="+parametros.getPeriodo()+" AND vctipo='"+parametros.getTipo()+"'  AND lrlectura=1 AND nleido=1 ";
				vis=dao.calculaSql(sql);	

				// si el numero de registros leidos no coincide con el total de la ruta se redefine el punto de partida para las lecturas de acuerdo a la direccion en la que se mueve el usuario
				if(total-vis>0){
					int reg =0;
					if(direccion==1)
						reg=0;
					else
						reg= total+1;

					asociado=dao.localizaRegistro(direccion, reg, true,parametros);	 
				}else{
				    // Every record is read, so the screen is closed below instead of showing a
				    // record.
				    todosLosPredios=true;
                }
			}

			// Shows the record, warns if it is suspended, and opens the survey when its code
			// matches a stored survey.
			if(!todosLosPredios){
                muestraLectura(asociado); //muestra datos de predios leidos o no leidos					
                verificaSuspendido(asociado);
				//  Encuesta
				if(asociado.encuesta != null){
					Encuesta encuesta = dao.buscaEncuesta(asociado.encuesta);
					if(encuesta !=null)
						tomaEncuesta();
				}
			}
			else{
                // Argument 0 closes the screen even with billing on.
                todosLosPrediosLeidos(0);
            }
		}catch(Exception e){
			Toast.makeText(getApplicationContext(), "Error mostrando datos", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Validates the current entry and, when every requirement is met, hands it to ValidaLectura.
	 * Toasts explain each block: mandatory survey questions, QR capture, signature, GPS,
	 * certification, photo, invoice barcode, digit count and an empty reading.
	 */
	public void evaluaLectura() {
		try {
				mostrarPosicion(null);
				// A delivery record without a reading gets the configured default value.
				if (asociado.r_reparto && !asociado.r_lectura) {
					txtLectura.setText("" + parametros.getValdefecto());
				}

				// An empty reading becomes "0" except for delivery records, which fail later with
				// the invalid data toast.
				if (txtLectura.getText().toString().equals("") && !asociado.tipo.equals("R"))
					txtLectura.setText("0");

				stgps = validaGPS();
				stbateria = cargaBateria();
				// A non-empty list of unanswered mandatory questions blocks everything else and is
				// listed in the toast.
				ArrayList<Integer> filtro_preg = dao.buscarPregObligatoria(asociado);
				if (filtro_preg.size() == 0) {
					String gps_all = android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
					// The record is re-read from the database by partial NIC so the QR, signature,
					// GPS and certification checks use stored flags; the photo check below uses
					// the in-memory record.
					String sql = "WHERE UPPER(vcnic) like '%" + txtNic.getText().toString().toUpperCase().replace("'", "''") + "%' AND vcparam='" + ruta + "' AND npericons=" + periodo + " AND vctipo='" + tipo + "'";
					Asociado a = dao.buscaAsociado(sql);
					if (a.getTipo().equals("R") && parametros.repartoQR && !a.qr_tomado)
						Toast.makeText(getApplicationContext(), "Debe realizar captura de QR antes de continuar", Toast.LENGTH_LONG).show();
					else if (a.getTipo().equals("R") && parametros.repartoQR && a.dtfirma && !a.tfirma)
						Toast.makeText(getApplicationContext(), "Debe realizar toma de Firma antes de continuar", Toast.LENGTH_LONG).show();
					else if (a.getTipo().equals("R") && parametros.repartoQR && a.dtgps && !gps_all.contains("gps"))
						Toast.makeText(getApplicationContext(), "Debe activar el GPS antes de continuar", Toast.LENGTH_LONG).show();
					else if (a.getTipo().equals("R") && parametros.repartoQR && a.dtcertificacion && !a.tcertificacion)
						Toast.makeText(getApplicationContext(), "Debe realizar la certificaci\u00c3\u00b3n antes de continuar", Toast.LENGTH_LONG).show();
					else if(asociado.getTipo().equals("R") && parametros.repartoQR && asociado.tfoto && !asociado.ftomada){
						tomafoto(asociado,"FO");
						Toast.makeText(getApplicationContext(), "Debe tomar foto antes de continuar!", Toast.LENGTH_LONG).show();
					}
					else{
						String codigoBarra = Lib.generaCodigoBarrasFactura(asociado, parametros);
						Log.d("CBE", parametros.isFacturacion() + "-" + asociado.prefacturado + "-" + codigoBarra.length());
						Log.d("CBE", codigoBarra);
						// With billing on, a prefactured record needs a 62-character invoice
						// barcode; any other length asks the user to reload.
						if (!parametros.isFacturacion() || asociado.prefacturado != 1 || codigoBarra.length() == 62) {
							if (!txtLectura.getText().toString().equals("")) {
								ValidaLectura vl = new ValidaLectura(context);
								asociado.coduser = codigo;
								asociado.entrafo = true;
								// With digit validation on, a record whose meter is not "CONDIR"
								// and that has both r_lectura and s_lectura must be typed with
								// exactly numrue characters, for example "01234" when numrue is 5;
								// every other record goes to ValidaLectura directly.
								if (parametros.isVal_digitos()) {
									if (!asociado.numapa.trim().toUpperCase().equals("CONDIR") && asociado.r_lectura && asociado.s_lectura) {
										if (txtLectura.getText().toString().length() == asociado.getNumrue()) {

											vl.validaLectura(txtLectura.getText().toString(), asociado, dao, parametros, asociado.observa, LecturaActivity.this);
										} else
											Toast.makeText(getApplicationContext(), "Numero de digitos invalido", Toast.LENGTH_LONG).show();
									} else {

										vl.validaLectura(txtLectura.getText().toString(), asociado, dao, parametros, asociado.observa, LecturaActivity.this);
									}
								} else {

									vl.validaLectura(txtLectura.getText().toString(), asociado, dao, parametros, asociado.observa, LecturaActivity.this);
								}
							} else Toast.makeText(getApplicationContext(), "Dato invalido", Toast.LENGTH_LONG).show();
						} else
							Toast.makeText(getApplicationContext(), "Error! Salga e ingrese nuevamente.\nSi el problema persiste carge nuevamente Usuarios/Anomalias.", Toast.LENGTH_LONG).show();
					}
				} else {
					// Each id is prefixed with ", " and the first separator is removed, so ids 3
					// and 7 give "3, 7".
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < filtro_preg.size(); i++)
						sb.append(", ").append(filtro_preg.get(i));

					sb = new StringBuilder(sb.toString().replaceFirst(", ", ""));

					Toast.makeText(getApplicationContext(), "Se debe responder las preguntas obligatorias de la encuesta [" + sb + "].", Toast.LENGTH_LONG).show();
				}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Error validando datos \n"+e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	public void onConnected(Bundle arg0) {
		try{
				// Either fine or coarse permission is enough to copy the current fix into the
				// record.
				if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
						|| (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) ) {
					asignaDatosUbicacion();
				}

		}catch(Exception e){
            e.printStackTrace();
        }
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void processFinish() {
	}
	
	/**
	 * Copies the latest fused fix into the record and records in shared preferences whether a fix
	 * existed; with no record the exception is swallowed.
	 */
	public void asignaDatosUbicacion(){
		try {
			lastLocation = mCurrentLocation;
			if (lastLocation != null) {
				asociado.setLongitud(lastLocation.getLongitude());
				asociado.setLatitud(lastLocation.getLatitude());
				Log.d("asignaDatosUbicacion", lastLocation.toString());
				setUbicacionSharedPreference(true);
			} else {
				Log.d("asignaDatosUbicacion", "null");
				setUbicacionSharedPreference(false);
			}
		}catch (Exception e){
            e.fillInStackTrace();
        }
	}
	
	private void setUbicacionSharedPreference(boolean conUbicacion){
		try{
			// Stores the record's original coordinates, the current coordinates or 0.0 when no fix
			// exists, and the accfinca text; commit writes synchronously and reports success.
			SharedPreferences preferences = getSharedPreferences("Shared ubicacion", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();

			editor.putString("lat asociado", asociado.latitud_ori + "");
			editor.putString("long asociado", asociado.longitud_ori + "");
			double lt =asociado.latitud,lg=asociado.longitud;
			if(!conUbicacion){
				lt=0.0;
				lg=0.0;
			}
			editor.putString("lat origen", lt + "");
			editor.putString("long origen", lg + "");
			editor.putString("Indicacion", asociado.accfinca);
			if (editor.commit()) {
				Log.d("Shared", "Guardado");
			}
		}catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	//metodo que abre el mapa de la ruta
	private void desplegarMapa(){
		// QR delivery opens the delivery tracking screen and every other mode opens the route map;
		// both receive the same route, period and type extras.
		try{
			if (asociado.tipo.equals("R") && parametros.repartoQR) {
				try {
					Intent intent = new Intent(this, SeguimientoRepartoActivity.class);
					intent.putExtra("ruta", ruta);
					intent.putExtra("periodo", periodo);
					intent.putExtra("tipoiti", tipo);
					startActivity(intent);
				}catch (Exception e){
                    e.printStackTrace();
                }	
			}
			else {
				try {
					Intent intent = new Intent(this, MapsActivity.class);
					intent.putExtra("ruta", ruta);
					intent.putExtra("periodo", periodo);
					intent.putExtra("tipoiti", tipo);
					startActivity(intent);
				} catch (Exception e) {
                    e.printStackTrace();
                }
			}
		}catch (Exception e){
            e.printStackTrace();
        }
	}	

	
	//metodo que realiza la busqueda por registro
		public void busquedaxreg(){
			// Keeps the current record so any failed or refused search leaves it on screen.
			try{
				Asociado a = asociado;
				if(txtRegistro.getText().toString().length() >0 )
				{		
					// A number above total is ignored; the text goes through LibString.padCeros
					// before the exact match on vcreg. A non-numeric entry throws and nothing is
					// redisplayed.
					if(Integer.parseInt(txtRegistro.getText().toString()) <= total)
					{
						txtRegistro.setText(LibString.padCeros(1, txtRegistro.getText().toString(), 4, true));				
						String sql = "WHERE vcreg='"+txtRegistro.getText().toString()+"' AND vcparam='"+ruta+"' AND npericons="+periodo+" AND vctipo='"+tipo+"'";
						asociado=dao.buscaAsociado(sql);						
						if(asociado==null)
							asociado=a;
						// With billing on, a record whose invoice correlative is at or above
						// max_fact_cor + 1 is refused, for example 3 or more when the maximum is
						// 2.
						if(parametros.isFacturacion()){
							if(asociado.getnCorrFactura()>=(parametros.getMax_fact_cor()+1)){
								asociado=a;
							}
						}
					}					
				}

				// The record and its survey are redisplayed even when the search changed nothing.
				muestraLectura(asociado);
				tomaEncuesta();	
				
		}catch(Exception e){
            e.printStackTrace();
        }
		}

		//metodo que realiza la busqueda por medidor
		public void busquedaxmed(){
			try {
			Asociado a = asociado;
				if(txtMedidor.getText().toString().length()>0)
	    		{
					// Case-insensitive partial match on the meter number; single quotes are
					// doubled so the text stays inside the SQL literal, and the DAO returns one
					// record.
					String sql = "WHERE UPPER(vcnumapa) like '%"+txtMedidor.getText().toString().toUpperCase().replace("'", "''")+"%' AND vcparam='"+ruta+"' AND npericons="+periodo+" AND vctipo='"+tipo+"'";
	    			asociado=dao.buscaAsociado(sql);

	    			if(asociado==null)
	    				asociado=a;
					if(parametros.isFacturacion()){
						if(asociado.getnCorrFactura()>=(parametros.getMax_fact_cor()+1)){
							asociado=a;
						}
					}
	    		}

				muestraLectura(asociado);
				tomaEncuesta();	
			}catch(Exception e){
                e.printStackTrace();
            }
		}

		//metodo que realiza la busqueda por nic
		public void busquedaxnic(){
			try {
			Asociado a = asociado;
				if(txtNic.getText().toString().length()>0)
	    		{
					// Same partial match and invoice correlative limit as the meter search,
					// applied to the NIC.
					String sql = "WHERE UPPER(vcnic) like '%"+txtNic.getText().toString().toUpperCase().replace("'", "''")+"%' AND vcparam='"+ruta+"' AND npericons="+periodo+" AND vctipo='"+tipo+"'";
	    			asociado=dao.buscaAsociado(sql);
	    			if(asociado==null)
						asociado=a;
					if(parametros.isFacturacion()){
						if(asociado.getnCorrFactura()>=(parametros.getMax_fact_cor()+1))
							asociado=a;
					}
	    		}
				muestraLectura(asociado);
				tomaEncuesta();	
			}catch(Exception e){
                e.printStackTrace();
            }
		}

		//metodo que realiza la busqueda por ruta
		public void busquedaxruta(){
			try {
			Asociado a = asociado;
				if(txtRuta.getText().toString().length()>0)
	    		{
					// Same partial match and invoice correlative limit as the meter search,
					// applied to nisrad.
					String sql = "WHERE UPPER(vcnisrad) like '%"+txtRuta.getText().toString().toUpperCase().replace("'", "''")+"%' AND vcparam='"+ruta+"' AND npericons="+periodo+" AND vctipo='"+tipo+"'";
		    		asociado=dao.buscaAsociado(sql);
		    		
		    		if(asociado==null)
					asociado=a;
					if(parametros.isFacturacion()){
						if(asociado.getnCorrFactura()>=(parametros.getMax_fact_cor()+1)){
							asociado=a;
						}
					}
	    			
	    		}

				muestraLectura(asociado);	
				tomaEncuesta();	
			}catch(Exception e){
                e.printStackTrace();
            }
		}

		/**
		 * Builds the legacy location listener: fixes go to mostrarPosicion, provider changes
		 * update the GPS label, and status changes write the GPS state to the log.
		 */
		public void comenzarLocalizacion()
			{
				try{
				locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				locListener = new LocationListener() 
				{
					@Override
					public void onLocationChanged(Location location) 
					{
						mostrarPosicion(location);
					}

					@Override
					public void onProviderDisabled(String provider)
					{
						lGPS.setTextColor(Color.RED);
						lGPS.setText("GPS-Apagado");
			        }
					
					@Override
					public void onProviderEnabled(String provider)
					{
						lGPS.setTextColor(Color.BLACK);
						lGPS.setText("GPS-Encendido");
					}

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
						verificaEstadoGPS();
					}
				};
				}catch (Exception e) {
                    e.printStackTrace();
                }
			}
				
			public void mostrarPosicion(Location loc)
			{
				// Only a non-null fix overwrites the record's coordinates.
				if(loc!=null){
					try 
					{   asociado.latitud=loc.getLatitude();
						asociado.longitud=loc.getLongitude();		
					} catch (Exception e) {
						try {
							e.printStackTrace();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			}

			//TAREA ENVIO FRECUENTE
			public void tarea(){
						// The first run is immediate and then repeats every frecDespacho minutes,
						// for example 5 gives 300000 ms, on the timer's own thread.
						try {
							if(timer==null){
								tt = new TimerTask() {						
									@Override
									public void run() {	tareaEnvio(); }
								};			
								
								timer = new Timer("TimerEnvioFrecuente");
						
								// activa la tarea cada frecDespacho minutos
								timer.schedule(tt,0,MainActivity.frecDespacho*60000);
							}
						}catch (Exception e) {
                            e.printStackTrace();
                        }
					}
					
			public void tareaEnvio()
			{
				try 
				{
	    			String sentencia = "";
	    			// Picks records read but not yet sent; with billing on they must also be
	    			// invoiced.
	    			if(parametros.isFacturacion())
	    				sentencia = " WHERE nleido=1 AND lenviado=0 AND lfacturado=1";
	    			else
	    				sentencia = " WHERE nleido=1 AND lenviado=0 ";

	    			final ArrayList<Asociado> list = dao.buscarAsociados(sentencia);
	    			// Sending runs on a new thread: battery level and GPS state are stored in the
	    			// shared parametros, and nothing is sent without internet access.
	    			Thread t = new Thread(()-> {
	    				int sbateria = cargaBateria();
	    				parametros.gps=validaGPS();
						parametros.setBateria(sbateria);
	    				try{
	    					Dispositivo disp = new Dispositivo(getApplicationContext());
							if(disp.conexionInternet()) // valida que el dispositivo tenga acceso a la red
							{
								// Gives this new thread a Looper for any callee that needs one;
								// each run uses a fresh thread, so prepare is never called twice
								// on the same thread.
								Looper.prepare();
								// For each record: the reading and survey; with billing, concepts
								// and third parties; for QR delivery records, the QR data and
								// certification. Afterwards gestionLecturas runs and photos are
								// uploaded if any sent records exist.
								for(Asociado a : list)
								{
									LibEnviar.enviarDato(a, dao, parametros); 
									LibEnviar.enviarEncuesta(a, dao, parametros);
									if(parametros.isFacturacion()) {
										LibEnviar.enviar_Conceptos(a, dao, parametros,true);
										LibEnviar.enviar_Terceros(a, dao, parametros,true);
									}
	    							Log.d("tareaEnvio",String.valueOf(parametros.isRepartoQR()));
	    							if(parametros.isRepartoQR() && a.tipo.equals("R")){
	    								LibEnviar.enviar_RepartoQR(a, dao, parametros);
	    								LibEnviar.enviar_Certificacion(a, dao, parametros);
	    							}
								}
								gestionLecturas(); 
								ArrayList<Asociado> lista_env = dao.buscarAsociados(" WHERE nleido=1 AND lenviado=1 ");
								if(lista_env.size()>0){
									descargaFotos();
								}
								Looper.myLooper().quitSafely();
								Looper.loop();
							}
							else{
								Log.d(TAG, "Error de conexion a internet");
							}
	    					}catch (Exception e) {
                                e.printStackTrace();
                            }	    					
				    		});t.start();

			}
			catch(Exception e) 
			{
				e.printStackTrace();
			}
		}	
			
			public void tomafoto(Asociado asociado,String tipo) {
				try
				{
					String tipoF;
					// foto_x_ano forces type "AN" whatever the caller passed.
					if(asociado.foto_x_ano)
						tipoF="AN";
					else
						tipoF=tipo;
					// The anomaly is looked up from the field this.asociado, not the parameter; if
					// it is not found, reading its name throws and the camera is not opened.
					Anomalia anomalia = dao.buscaAnomalia(" WHERE VCCODANO='" + this.asociado.coan + "'");
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
					String fecha = sdf.format(new Date());

					// Creando Nombre para la foto
					String n_foto = asociado.pericon +"_"+ asociado.nic +"_"+ asociado.tipoenergia +"_"+ asociado.tipo +"_"+ this.asociado.coan +"_"+fecha+"_"+tipoF +".jpg";
					String texto1 = "NOV"+this.asociado.coan+"_"+this.asociado.pericon+"_"+this.asociado.nic+"_"+this.asociado.tipoenergia+"_"+this.asociado.tipo;
					String texto2 = anomalia.getNombre()+" , "+new SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.getDefault()).format(new Date());			

				Intent intent = new Intent();
				    intent.putExtra("asociado", asociado);
				    intent.putExtra("n_foto", n_foto);
				    intent.putExtra("texto1", texto1);
				    intent.putExtra("texto2", texto2);
				    intent.putExtra("parametros", parametros);
				    intent.setClass(this, CameraActivity.class);
				    startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			/**
			 * Opens the signature screen for the given record.
			 */
			public void tomaFirma(Asociado asociado)
			{
				try {
					Intent intent = new Intent();
					intent.putExtra("asociado", asociado);
					intent.setClass(this, FirmaActivity.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			/**
			 * Writes a timestamped line saying whether the GPS provider is enabled.
			 */
			public void verificaEstadoGPS()
			{
				try {
					if (!locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )) {
						LibLog.grabaMensajeenLog("["+DAO.ts_sdf.format(new Date())+"] - GPS esta apagado"+"\n", MainActivity.rutaLogs, dao);	
					}
					else
					{
					LibLog.grabaMensajeenLog("["+DAO.ts_sdf.format(new Date())+"] - GPS esta encendido"+"\n", MainActivity.rutaLogs, dao);
					}
				}
				catch(Exception e) 
				{
					e.printStackTrace();
				}
			}

			/**
			 * Shows the device date and time and writes it to the log at startup.
			 */
			public void mensajedeHora(){
				try { 
						final Toast toast = Toast.makeText(getApplicationContext(), "Fecha y hora actual " +new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()) , Toast.LENGTH_LONG);
						toast.show();
						LibLog.grabaMensajeenLog("["+new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date())+"] - Fecha y hora del sistema : "+new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()) + " \n", MainActivity.rutaLogs, dao);
				}catch(Exception e){
                    e.printStackTrace();
                }
			}
			
			  /**
			   * One listener covers service state, signal strength, call forwarding, cell
			   * location, call state, data connection and data activity; StopListener removes it
			   * with LISTEN_NONE.
			   */
			  private void startSignalLevelListener() {
				try {
					((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_SERVICE_STATE
																							| PhoneStateListener.LISTEN_SIGNAL_STRENGTH
																							| PhoneStateListener.LISTEN_CALL_FORWARDING_INDICATOR
																							| PhoneStateListener.LISTEN_CELL_LOCATION
																							| PhoneStateListener.LISTEN_CALL_STATE
																							| PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
						                                                                    | PhoneStateListener.LISTEN_DATA_ACTIVITY);
					
				  }catch (Exception e){
                      e.printStackTrace();
                  }
				}
				 
				  
				    /**
				     * Most callbacks only pass the event on to the base class; signal strength is
				     * kept in the static nivel_senal, and two callbacks return early when their
				     * permission is missing.
				     */
				    private final PhoneStateListener phoneListener = new PhoneStateListener() {
						@Override
						public void onCallForwardingIndicatorChanged(boolean cfi) {
							try {
								if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
									return;
								}
								super.onCallForwardingIndicatorChanged(cfi);
							}
							catch(Exception e) {
								e.printStackTrace();
							}
							
						}
						@Override
						public void onCellLocationChanged(CellLocation cellLocation) {
							if(cellLocation!=null){
								try {
									cellLocation.toString();
									if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
										return;
									}
									super.onCellLocationChanged(cellLocation);
								}catch (Exception e){
                                    e.printStackTrace();
                                }
							}
						}
						@Override
						public void onDataConnectionStateChanged(int arg0) {
							try {
								super.onDataConnectionStateChanged(arg0);
							}catch (Exception e){
                                e.printStackTrace();
                            }
						}
						@Override
						public void onDataActivity(int direction) {
							try {
								super.onDataActivity(direction);
							}catch (Exception e){
                                e.printStackTrace();
                            }
							
						}
						@Override
						public void onServiceStateChanged(ServiceState serviceState) {
							try {
								serviceState.getState();
								super.onServiceStateChanged(serviceState);

							}catch (Exception e){
                                e.printStackTrace();
                            }
						}
						@Override
						public void onCallStateChanged(int state, String incomingNumber) {
							try {
								super.onCallStateChanged(state, incomingNumber);
							}catch (Exception e){
                                e.printStackTrace();
                            }
						}
						// guarda el nivel de senal reportado
						@Override
						public void onSignalStrengthChanged(int asu) {
							try {
								nivel_senal=asu;
								super.onSignalStrengthChanged(asu);
							}catch (Exception e){
                                e.printStackTrace();
                            }
							
						}		
					};	
					
					/**
					 * Removes both the telephony listener and the legacy location listener.
					 */
					private void StopListener(){
						try {
							((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
							locationManager.removeUpdates(locListener);
						}catch (Exception e){
                            e.printStackTrace();
                        }
					}

				public void descargaFotos() {
					try{
						// Uploads pending photos through LibEnviar with the shared parameters.
						LibEnviar.descargaFotos(parametros,dao,LecturaActivity.this);
					}catch (Exception e){
                        e.printStackTrace();
                    }
				}
				 
				 public void gestionLecturas(){
					 try{
							// Delegates to GestionDeLecturas with the DAO and shared parameters.
							GestionDeLecturas gdl = new GestionDeLecturas();
							gdl.gestionLecturas(dao, parametros, LecturaActivity.this);
					 }catch (Exception e){
                         e.printStackTrace();
                     }
				 }
				 
				 @Override
			    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
					 try{
						 	super.onActivityResult(requestCode, resultCode, data);
						 // A confirmed request 1 opens the invoice print screen with request code
						 // 2; when declined, the screen closes only if every record had been read
						 // and billing is off.
						 if (requestCode == REQUEST_CHECK_SETTINGS) {
							    if (resultCode == RESULT_OK) { // mandar imprimir
									    Intent intent = new Intent(this, ImprimirActivity.class);
									    intent.putExtra("origen", "FACT");
									    intent.putExtra("datosFactura", cadenaImprimir);
									    intent.putExtra("imBarcode", "nBarcode");
									    intent.putExtra("nBarcode", nBarcode);
									    intent.putExtra("Asociado", aimprimir);
									    intent.putExtra("macAddress", parametros.getMacAddress());
									    startActivityForResult(intent,2);
									}
								else{
									if (todosLosPredios)
										todosLosPrediosLeidos(1);
								}
						}else if(requestCode == 2){
							 // A print result of true adds one to nImpFactura, for example 1
							 // becomes 2, and false adds zero; the count is saved when the service
							 // next connects.
							 if(data != null && data.hasExtra("RESULTADO")){
								  boolean resultado = data.getExtras().getBoolean("RESULTADO");
								  aimprimir = (Asociado) data.getSerializableExtra("Asociado");
									String tag = resultado ? "1": "0";
								  aimprimir.nImpFactura = aimprimir.nImpFactura+Integer.parseInt(tag);
									actualizarImpFact = true;
							 }
						 }
						 else if(requestCode == 3){
							 // Request 3 records whether the ticket was printed, also saved on the
							 // next service connection.
							 if(data.hasExtra("RESULTADO")){
								 boolean resultado = data.getExtras().getBoolean("RESULTADO");
								 aimprimir = (Asociado) data.getSerializableExtra("Asociado");
								 aimprimir.impreso = resultado;
								 actualizarImpTicket = true;
							 }
						 }
					 }catch (Exception e){
                         e.printStackTrace();
                     }
				 }
				 
				 /**
				  * Confirmation dialog; the positive button dismisses it and unlinks the record,
				  * and the negative one only closes it.
				  */
				 public void mConfDesvinculado(String mensaje){
				    	try { 
				    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				    	    alertDialog.setMessage(mensaje);
				    	    alertDialog.setPositiveButton("S\u00ed", (dialog, id) -> {
                                dialog.dismiss();
                                setResultado();
                            });
				    	    alertDialog.setNegativeButton("No", (dialog, id) -> dialog.cancel());
				    	   
				    	    AlertDialog alert = alertDialog.create();
				    	    alert.show();  

				    	} catch (Exception e) {
                            e.printStackTrace();
                        }
				    }

				 /**
				  * Holds the DAO binding; every data action waits for onServiceConnected.
				  */
				 private final ServiceConnection mConnection = new ServiceConnection(){
				    	@Override
				    	public void onServiceConnected(ComponentName className, IBinder service) {
				          	DAO.LocalBinder binder = (DAO.LocalBinder) service;
				          	dao = binder.getService();
				          	mBound = true;
				          	// Pending print counters are saved before init so the records init
				          	// loads already carry them.
				          	if(actualizarImpFact){
								try {
									dao.updateAsociados2Filas("NIMPFACT", aimprimir.nImpFactura + "", aimprimir);
								}catch (Exception e){
									e.printStackTrace();
								}
							    actualizarImpFact = false;
							}
							if(actualizarImpTicket) {
								String impreso = aimprimir.impreso ? "1" : "0";
								try {
									dao.updateAsociados2Filas("LIMPRESO", impreso, aimprimir);
								}catch (Exception e){
									e.printStackTrace();
								}
								actualizarImpTicket  = false;
							}

							init();

				    		// Any "T" in the route code shows the balance row.
				    		if(parametros.getVcruta().toUpperCase().contains("T")) // balance
							    trBalance.setVisibility(View.VISIBLE);
			    			else
			    				trBalance.setVisibility(View.GONE);
				    		
				    		// A "registro" extra from the launching intent jumps straight to that
				    		// record after init.
				    		nregistro = bundle.getString("registro");
				    		if(nregistro != null && !nregistro.equals("")){
		    					txtRegistro.setText(nregistro);
		    					busquedaxreg();
		    				}

						if (mRequestingLocationUpdates && checkPermissions())
							startLocationUpdates();
				         }
	
				         @Override
				         public void onServiceDisconnected(ComponentName arg0) {
				        	 mBound = false;
				         	 
					    }
					};

					/**
					 * Unlinks the current record: stamps the user code, clears entrafo, sets the
					 * reading to 0 and lets ValidaLectura store it as unlinked.
					 */
					public void setResultado(){
				    	try {
					        asociado.coduser=codigo;
					        asociado.entrafo=false;
							asociado.lec=0.0;
					        ValidaLectura vl = new ValidaLectura(context);
					        vl.grabaDesvinculados(asociado.observa,asociado,LecturaActivity.this, parametros, dao);
				    	}catch (Exception e){
                            e.printStackTrace();
                        }
				    }
					
					/**
					 * Reads the sticky battery broadcast without registering a receiver; the value
					 * is the raw EXTRA_LEVEL, -1 when missing and 0 when the read fails.
					 */
					public int cargaBateria() {
				     	 int intLevel = 0;
				     	 try {
				     	     Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				     	     
				     	     intLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				     	 }
				     	 catch(Exception e) {
				     		 Toast.makeText(getApplicationContext(), "Error al obtener estado de la bater\u00c3\u00ada", Toast.LENGTH_LONG).show();
				     	 }
			     		return intLevel;
			     	 }

			     	 /**
			     	  * False when the GPS provider is off or locationManager cannot be queried.
			     	  */
			     	 public boolean validaGPS() {
			     		boolean enabled1 = false;
			     		try {
			     			enabled1 = locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
			     		}catch (Exception e){
                                e.printStackTrace();
                            }
			     		return enabled1;
			     	 }

			     	 /**
			     	  * Non-cancelable dialog asking for one more photo.
			     	  */
			     	 public void evaluaFotoAdicional(){
						try{
							FotoFragment fotoFragment = new FotoFragment();
							  fotoFragment.setCancelable(false);
							  fotoFragment.show(getSupportFragmentManager(), "\u00c2\u00bfDesea tomar otra foto?");
						}catch (Exception e){
                             e.printStackTrace();
                         }
				     }

				     /**
				      * The print dialog's bundle gives "reg" and "nic": a non-empty register wins
				      * and is padded before an exact match; otherwise the NIC is matched
				      * partially. Only read records print, as an invoice with billing on or as a
				      * ticket when printing is enabled.
				      */
				     @Override
				   	 public void onDialogPositiveClick(Bundle bundle) {
                         try{
                             String reg = bundle.get("reg").toString().trim();
                             String nic = bundle.get("nic").toString().trim();
                             String sql = null;
                             Asociado a = null;
                             try{
                                 if(!reg.equals("")){
                                     reg = LibString.padCeros(1,reg, 4, true);
                                     sql="WHERE vcreg='"+reg.replace("'", "''")+"' AND vcparam='"+ruta+"' AND npericons="+periodo+" AND vctipo='"+tipo+"'";
                                     a =dao.buscaAsociado(sql);
                                 }else{
                                     if(!nic.equals("")){
                                         sql = "WHERE UPPER(vcnic) like '%"+nic.replace("'", "''")+"%' AND vcparam='"+ruta+"' AND npericons="+periodo+" AND vctipo='"+tipo+"'";
                                         a = dao.buscaAsociado(sql);
                                     }
                                     else {
                                         Toast.makeText(context,"Debe ingresar la clave o el NIC del registro a imprimir.",Toast.LENGTH_LONG).show();
                                     }
                                 }
                                 if(a!=null) {
									if (a.leido) {
										aimprimir=a;
										if (parametros.isFacturacion()) {
											if (a.getFelec() != null && a.leido)
												imprimeFactura(a);
											else
												Toast.makeText(getApplicationContext(), "Debe realizar la lectura del suministro antes de imprimir la factura.", Toast.LENGTH_LONG).show();
										} else if(parametros.isImprime()) {
											if (a.getFelec() != null && a.leido)
												imprimeTicket(a);
											else
												Toast.makeText(getApplicationContext(), "Debe realizar la lectura del suministro antes de imprimir ticket.", Toast.LENGTH_LONG).show();

										}
									}
									else
										Toast.makeText(getApplicationContext(), "Registro no ha sido leido.", Toast.LENGTH_LONG).show();
								}
								else
                                     Toast.makeText(getApplicationContext(), "No se encontro el registro.", Toast.LENGTH_LONG).show();

                             }catch (Exception e){
                                 e.printStackTrace();
                             }
                         }catch (Exception e){
                             e.printStackTrace();
                         }
				        	 
				         }
				     /**
				      * Both period dates must parse as yyyy-MM-dd, and only a prefactured record
				      * under max_fact_imp prints; with a maximum of 3, counts 0 to 2 print. A
				      * record with the hubo_desv_sigf flag also gets a ZPL print.
				      */
				     private void imprimeFactura(Asociado asoc){
				    	 try {
                             if(LibValidaciones.validaFecha(asoc.getFechafin_pericons(),"yyyy-MM-dd") && LibValidaciones.validaFecha(asoc.getFechaini_pericons(),"yyyy-MM-dd")){
                                 if(asoc.getPrefacturado()==1 && asoc.getnImpFactura() < parametros.getMax_fact_imp()){
                                     lib.realizaImpresionFact(asoc,dao,this,context,parametros.getMacAddress(),true,asoc.getValorTotal());
                                     if(asoc.isHubo_desv_sigf()){
                                         lib.asoc=asoc;
                                         lib.processFinishZPL(asoc,parametros.getMacAddress(),this,parametros,context);
                                     }
                                 }
                                 else{
                                     Toast.makeText(getApplicationContext(),"La factura no se puede imprimir. Numero maximo de impresiones cumplido.",Toast.LENGTH_LONG).show();
                                 }
                             }else{
                                 Toast.makeText(getApplicationContext(),"Fechas de inicio y fin de periodo invalidas.",Toast.LENGTH_LONG).show();
                             }
				    		 
				    	}catch(Exception e){
				    		e.printStackTrace();
				    	}
				     }
				     
					 /**
					  * Saves the reading first, then reloads the record by route, period, NIC and
					  * energy type so the invoice is built from stored data.
					  */
					 private void facturaTelemedido(Asociado a,Activity lActivity){		    
					   	 try{    	    	
					   			 dao.updateLectura(a);
					   			 Factura factura = new Factura();
 
					   			String sql = "WHERE vcparam='"+parametros.getVcruta()+"' AND npericons='"+parametros.getPeriodo()+"' AND vcnic='"+a.nic+"' AND vctipo_energia='"+parametros.getTipoenergia()+"' ";
			   					Asociado asociado = dao.buscaAsociado(sql);
					   			factura.generaFactura(asociado, dao, parametros, context, parametros.getMacAddress(),lActivity);
					   		 
					   	}catch (Exception e) {
					   		e.printStackTrace();
				        }
				     }
				     
				     /**
				      * Shows a generic alert when the record is suspended.
				      */
				     public void verificaSuspendido(Asociado a){
				    	 try{
				    		 if(a.suspendido)
				    			 lib.alertaGenerica(this, "Producto Suspendido", "Alerta este producto se encuentra suspendido");
				    	 }catch (Exception e) {
                                e.printStackTrace();
                            }
				     }
				     
				     /**
				      * Prints a ticket through Lib using the configured printer address.
				      */
				     private void imprimeTicket(Asociado a){
				    	 try{
				    		 lib.realizaImpresionTicket(a, dao, this, context, parametros.getMacAddress());				    		 
				    	 }catch (Exception e) {
                             e.printStackTrace();
                         }
				     }


				 /**
				  * Sends the pending bulk list when one is required, otherwise a one-item list
				  * with the current record.
				  */
				 public void onCertificacionReparto(View v){
					 try {
						 Intent intent = new Intent();
						 ArrayList<Asociado> temp;
						 if(requiere_cert_masiva && asociados_certificacion!=null && !asociados_certificacion.isEmpty())
							 temp=asociados_certificacion;
						 else{
							 temp=new ArrayList<>();
							 temp.add(asociado);
						 }
						 intent.putExtra("asociados", temp);
						 intent.setClass(this, CertificacionRepartoActivity.class);
						 startActivity(intent);
					 } catch (Exception e) {
                         e.printStackTrace();
                     }
				 }

	/**
	 * Opens the cadastral map for the current record.
	 */
	public void onMCatastral(View v){
		try {
			muestraCatastral();
		}catch (Exception e){
            e.printStackTrace();
        }
	}


		 	 private void muestraCatastral(){
				try {
				desplegarMapaCatastral();

				}catch (Exception e){
			            e.printStackTrace();
			        }
		 }

	/**
	 * Collects nisrad and the register text, refreshes the stored location, and looks up the
	 * department from the record's departamento field before opening the cadastral map; a failed
	 * lookup still opens the map with a null department.
	 */
	private void desplegarMapaCatastral (){
		try{
			nisrad = asociado.getNisrad();
			clave = txtRegistro.getText().toString();
		}catch (Exception e){
			e.printStackTrace();
			System.out.println("No se pudo obtener los datos solicitados");
		}

		asignaDatosUbicacion();
		Departamento departamento = null;
		try
		{
			if(asociado != null && asociado.departamento != null)
			{
				departamento = dao.buscarDepartamentoByMunicipio(asociado.departamento);
			}
			Intent intent = new Intent(this, MapCatastralActivity.class);
			intent.putExtra( "asociado", asociado);
			intent.putExtra("departamento", departamento);
			startActivity(intent);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
	

}
