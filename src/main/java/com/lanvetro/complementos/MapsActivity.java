/*
 * Shows a preloaded route on a Google map: each customer gets a red marker at its original
 * coordinates and a green marker at its current ones, and each set is joined by a line of the same
 * colour. Route, period and itinerary type come from the intent. init runs the query through the
 * bound DAO service only once both the map and the service are ready; it is called from whichever
 * of onMapReady and onServiceConnected comes second, and again on later resumes.
 * centerToGeoposition then checks location providers and permissions and draws the route. After
 * the map loads, it fits the camera to the route plus the device's last known position.
 */
package com.lanvetro.complementos;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.lectura.R;
import com.lanvetro.lib.LibGPS;

import java.util.ArrayList;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private final String TAG = "MapsActivity";
    private GoogleMap mMap; //googleMaps
    DAO dao;
    private LocationManager locationManager;
    String ruta, tipoiti;
    int periodo;
    /**
     * mapReady and mBound together gate init: onMapReady checks mBound, while onServiceConnected
     * and onResume check mapReady.
     */
    Boolean mapReady = false;
    /**
     * Null until the first connection, hence the null checks before it is read.
     */
    Boolean mBound;
    /**
     * Filled by init and read by drawLineLecDone and ubicarCamara, including from the map-loaded
     * callback.
     */
    ArrayList<Asociado> p_gps;
    /**
     * Kept so the listener can be removed on pause and before a new one is registered.
     */
    private LocationListener locationListener;

    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            try {
                // Bound to the service, cast the IBinder and get the DAO instance
                DAO.LocalBinder binder = (DAO.LocalBinder) service;
                dao = binder.getService();
                mBound = true;
                //Invoca el init si el mapa esta listo, si no lo invoca onMapReady
                if (mapReady) {
                    init();
                } else {
                    Log.d(TAG, "Cargando mapa...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maps);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        //Inicia el mapa
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives asynchronously in onMapReady, either before or after the DAO service
        // connects.
        mapFragment.getMapAsync(this);

        getApplicationContext();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        //Recupera parametros del intent
        Intent intent = getIntent();
        ruta    = intent.getStringExtra("ruta");
        // Defaults to 0 when the extra is missing.
        periodo = intent.getIntExtra("periodo", 0);
        tipoiti = intent.getStringExtra("tipoiti");
    }

   /**
   * Manipulates the map once available.
   * This callback is triggered when the map is ready to be used.
   */
   @Override
   public void onMapReady(GoogleMap googleMap) {
       //Instancio el objeto googlemap para trabajar con el
       mMap = googleMap;
       mapReady = true;
       // If the service connected first, init was deferred until this point.
       if (mBound != null && mBound) {
           init();
       }
   }

    /**
     * Recupera la ruta precargada y centra el mapa
     */
    public void init() {
        try {
            // Any exception from the query or from centering is printed, and the map is left as it
            // was.
            p_gps = dao.buscarRutaPrecargada(ruta, periodo, tipoiti);
            Log.d(TAG, "p_gps: " + p_gps.size());
            centerToGeoposition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();
            getApplicationContext();
            Intent intent = new Intent(this, DAO.class);
            // Binding is asynchronous, so dao becomes usable only in onServiceConnected.
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if(mBound != null && mBound){
                if (mapReady) {
                    // Runs again on every resume once bound; drawLineLecDone clears the map before
                    // markers and lines are added.
                    init();
                } else {
                    Log.d(TAG, "Cargando mapa...");
                }
            }else{
                // Requested whenever mBound is not true, including while the request made in
                // onStart is still unanswered. The same connection object is passed both times.
                Intent intent = new Intent(this, DAO.class);
                bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            // Stops the location updates requested in centerToGeoposition while the activity is
            // not in the foreground. They are requested again on the next resume through init,
            // once the map and the service are both ready.
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Unbinds only after a connection has arrived. The null test covers the case where
            // none ever did.
            if(mBound != null && mBound){
                unbindService(mConnection);
                mBound = false;
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


   /**
   * Funcion para centrar la vista del mapa en base a la ubicacion actual del dispositivo
   */
   private void centerToGeoposition() {
        boolean gps_enabled;
        boolean network_enabled;
        // Provider state is read once per call, so enabling a provider takes effect only on the
        // next init.
        gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Each call removes the previous listener before creating a new one, so repeated calls
        // keep at most one registered through this field.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        // The listener ignores every callback. The position used comes from getLastKnownLocation,
        // read right after the updates are requested.
        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
            }
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
            public void onProviderEnabled(String provider) {
            }
            public void onProviderDisabled(String provider) {
            }
        }; // end LocationListener

        // With neither provider enabled, the settings alert is shown and the route is drawn;
        // the camera does not move.
        if (!gps_enabled && !network_enabled) {
            // notify user
            LibGPS.showSettingsAlert(getApplicationContext());
            drawLineLecDone(p_gps);

        }else {
            Location location = null;
            // The network provider is tried when GPS is disabled, or when GPS is enabled but
            // neither location permission is granted.
            if (gps_enabled || network_enabled) {
                if (gps_enabled && (ContextCompat.
                        checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    // Zero minimum time and zero minimum distance, delivered on the main looper.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
                    // May return null when no fix is cached, in which case the camera fits the
                    // route alone.
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }else if (network_enabled) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                            ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    } else {
                        // Without either permission no location is read, but the route is still
                        // drawn and the camera still fits it.
                        Toast.makeText(getApplicationContext(), "Imposible obtener posicion GPS, validar configuracion del equipo.", Toast.LENGTH_LONG).show();
                    }
                }
            }

            //Dibuja las lecturas hechas
            drawLineLecDone(p_gps);

            // Copied into a local because the lambda needs an effectively final variable.
            Location finalLocation = location;
            // The camera moves only after the map has loaded, fitting the route and the last
            // known location when one exists.
            mMap.setOnMapLoadedCallback(() -> {
                ubicarCamara(finalLocation != null ? new LatLng(finalLocation.getLatitude(), finalLocation.getLongitude()) : null);
            });
        }
    }


   /**
   * Funcion para ajustar la camara al objeto pasado como parametro
   */
   private void ubicarCamara(LatLng markLocation) {
        // Fits the camera, with 100 px of padding, to the given location plus every non-zero point
        // of p_gps, both original and current.
        try {
            //construye el objeto de limites
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // A null location simply leaves the device out of the bounds.
            if (markLocation != null) {
                builder.include(markLocation);
            }
            //agrega la informacion de ruta corriente
            int cont = 0;
            LatLng position;
            while (cont < p_gps.size()) {
                Asociado asociado = p_gps.get(cont);
                // A pair with either value exactly 0.0 is treated as absent. For example, latitude
                // 4.6 with longitude 0.0 is not included.
                if ((asociado.getLatitud() != 0.0) && (asociado.getLongitud() != 0.0)) {
                    position = new LatLng(asociado.getLatitud(), asociado.getLongitud());
                    builder.include(position);
                }
                if (asociado.getLatitud_ori() != 0.0 && asociado.getLongitud_ori() != 0.0){
                    position = new LatLng(asociado.getLatitud_ori(), asociado.getLongitud_ori());
                    builder.include(position);
                }
                cont++;
            }

            //construye el objeto de limites
            LatLngBounds bounds = builder.build();

            //muestra el limite en el mapa con un margen fijo
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } catch (Exception e) {
            // Also reached when nothing was included, since LatLngBounds.Builder.build throws
            // IllegalStateException with no points. The camera then stays where it was.
            e.printStackTrace();
        }
    }

    /**
     * Dibuja linea de las lecturas realizadas
     */
    private void drawLineLecDone(ArrayList<Asociado> lGps) {
        // Clearing first removes the markers and lines from any earlier call, so repeated init
        // calls do not stack them.
        mMap.clear();
        BitmapDescriptor icon1/*   current*/, icon0/*origin*/;

        // Green marks current coordinates and red the original ones, matching the colours of
        // polylineOpt0 and polylineOpt1.
        icon1 = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
        icon0 = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);

        LatLng latlng;
        LatLng point;

        // Both lines are 10 px wide and geodesic, drawn with alpha 100 of 255 so they are partly
        // transparent. polylineOpt0 collects current points and polylineOpt1 original ones.
        PolylineOptions polylineOpt0 = new PolylineOptions()
                .width(10.0f)
                .color(Color.argb(100,0, 202, 88))
                .geodesic(true); //instantiate
        PolylineOptions polylineOpt1 = new PolylineOptions()
                .width(10.0f)
                .color(Color.argb(100,202, 0, 0))
                .geodesic(true); //instantiate

        // Indexes p_gps up to the size of the list passed in; the callers shown pass p_gps itself.
        int cont = 0;
        //puntos de origen en linea 1 en color rojo
        while (cont < lGps.size()) {
            Asociado asociado = p_gps.get(cont);
            // A point with a 0.0 coordinate gets neither a marker nor a vertex, so its line joins
            // the neighbouring valid points directly.
            if ((asociado.getLatitud_ori() != 0.0) && (asociado.getLongitud_ori() != 0.0)) {
                latlng = new LatLng(asociado.getLatitud_ori(), asociado.getLongitud_ori());
                polylineOpt1.add(latlng);
                point = new LatLng(latlng.latitude, latlng.longitude);
                // The marker title shows the customer's reg value and the coordinates.
                mMap.addMarker(new MarkerOptions().position(point).icon(icon0).title("Clave "+ asociado.reg +":" + asociado.getLatitud_ori() + ", " + asociado.getLongitud_ori()));
            }
            if (asociado.getLatitud() != 0.0 && asociado.getLongitud() != 0.0) {
                latlng = new LatLng(asociado.getLatitud(), asociado.getLongitud());
                polylineOpt0.add(latlng);
                point = new LatLng(latlng.latitude, latlng.longitude);
                mMap.addMarker(new MarkerOptions().position(point).icon(icon1).title("Clave "+ asociado.reg +":" + asociado.getLatitud() + ", " + asociado.getLongitud()));
            }
            cont++;
        }
        mMap.addPolyline(polylineOpt1);
        mMap.addPolyline(polylineOpt0);
    }
}
