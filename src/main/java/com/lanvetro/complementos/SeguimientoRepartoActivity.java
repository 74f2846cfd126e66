/*
 * Shows a map for one route and period with up to three layers read from the bound DAO service: a
 * preloaded route (green line), a travelled route (red line) and QR reading points (yellow
 * markers), each toggled by a checkbox. Loading waits for two asynchronous events, the map
 * becoming ready and the service connecting, and whichever arrives second calls init, which
 * fetches the lists and hands off to centerToGeoposition. That method clears the map, marks the
 * last known device position and redraws every checked layer, so each checkbox change or
 * permission grant rebuilds the whole map. Drawing QR points also starts a Timer that bounces the
 * first marker; onPause stops that Timer and the location updates.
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
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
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
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Mapas;
import com.lanvetro.lectura.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The map and the service connect in no fixed order, so the flags mapReady and mBound decide who
 * calls init; the route lists stay null until init has run.
 */
public class SeguimientoRepartoActivity extends FragmentActivity implements OnMapReadyCallback, CompoundButton.OnCheckedChangeListener {

    private GoogleMap mMap;
    String TAG = "SeguimientoReparto";
    DAO dao;
    /**
     * Boxed Boolean that stays null until the first connection, which is why every check tests it
     * for null before unboxing.
     */
    Boolean mBound;
    /**
     * Set only by onMapReady; until then mMap is null and any drawing call throws inside its own
     * try block.
     */
    Boolean mapReady = false;
    String tipoiti;
    int periodo;
    CheckBox cb_rutapre;
    CheckBox cb_rutarec;
    CheckBox cb_tomaqr;
    String ruta;
    /**
     * Rebuilt by each drawMarkers call with every QR marker added to the map.
     */
    ArrayList markers;
    /**
     * Marker animated by CustomTimerTask; set only when index 0 of the QR list has coordinates,
     * otherwise it keeps its earlier value.
     */
    private Marker mPerth;
    ArrayList<Asociado> ruta_pre, ruta_rec, toma_qr;
    /**
     * Every drawn polyline is appended here; mMap.clear removes them from the map but not from
     * this list.
     */
    ArrayList<Polyline> pol_rutas;
    Mapas mapa;
    /**
     * Listener currently registered with LocationManager, kept so onPause and the next
     * centerToGeoposition can unregister it.
     */
    private LocationListener mLocationListener;
    private Timer mTimer;
    /**
     * Request code matched in onRequestPermissionsResult to know the fine-location prompt has been
     * answered.
     */
    public static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_seguimiento_reparto);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

            Log.d(TAG, "Iniciando seguimiento...");

            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);

            // The map arrives later through onMapReady, so nothing here can draw yet.
            mapFragment.getMapAsync(this);

            Intent intent = getIntent();
            ruta = intent.getStringExtra("ruta");
            // periodo defaults to 0 when the extra is missing; ruta and tipoiti stay null in that
            // case.
            periodo = intent.getIntExtra("periodo", 0);
            tipoiti = intent.getStringExtra("tipoiti");

            cb_rutapre = (CheckBox) findViewById(R.id.cb_rutapre);
            cb_rutarec = (CheckBox) findViewById(R.id.cb_rutarec);
            cb_tomaqr = (CheckBox) findViewById(R.id.cb_tomaqr);

            // All three boxes share one listener because any change triggers a full redraw rather
            // than adding or removing a single layer.
            cb_rutapre.setOnCheckedChangeListener(this);
            cb_rutarec.setOnCheckedChangeListener(this);
            cb_tomaqr.setOnCheckedChangeListener(this);

            pol_rutas = new ArrayList<>();

            // Only fine location is requested here, but centerToGeoposition also accepts coarse
            // location when it picks a provider.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                // When the system says a rationale should be shown, the permission is still
                // requested again here.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);

                } else {
                    // Request the permission
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must run only after both dao and mMap are set; it queries the three lists for the current
     * route and period and then redraws the map.
     */
    public void init() {
        try {

            ArrayList<Asociado> listaPre = dao.buscarRutaPrecargada(ruta, periodo, tipoiti);
            ArrayList<Asociado> listaRec = dao.buscarRutaRecorrida(ruta, periodo);
            ArrayList<Asociado> listaQR = dao.buscarTomaQR(ruta, periodo);

            // The fields read back from Mapas, not the raw query lists, are what
            // centerToGeoposition draws.
            mapa = new Mapas(listaPre, listaRec, listaQR);

            ruta_pre = mapa.getRutaPrecargada();
            ruta_rec = mapa.getRutaRecorrida();
            toma_qr = mapa.getRutaTomaQR();

            Log.d(TAG, "Pre: " + listaPre.size() + " - Rec: " + listaRec.size() + " - QR: " + listaQR.size());

            // Draws with whatever checkboxes are checked at this moment; unchecked layers are
            // loaded but not shown.
            centerToGeoposition();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        try {
            super.onStart();

            // Bind to the DAO service
            Intent intent = new Intent(getApplicationContext(), DAO.class);
            // BIND_AUTO_CREATE starts the service if needed; the result arrives later in
            // mConnection.onServiceConnected.
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {

            // On a return to the activity with both events done, data is reloaded from the service
            // so the layers reflect current records.
            if (mBound!=null && mBound) {
                if (mapReady) {
                    init();
                } else {
                    Log.d(TAG, "Cargando mapa...");
                }
            } else {
                // When the service is not connected yet, another bind is issued; loading then
                // continues from onServiceConnected.
                Intent intent = new Intent(getApplicationContext(), DAO.class);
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
            // Unregistering here stops location updates while the activity is not visible; nulling
            // the field tells later calls nothing is registered.
            if (mLocationListener != null) {
                LocationManager lm = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                lm.removeUpdates(mLocationListener);
                mLocationListener = null;
            }
            // Cancelling stops further bounces; drawMarkers creates a new Timer on the next
            // redraw.
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The null check avoids unboxing a null Boolean when the activity is destroyed before
            // any connection.
            if (mBound!=null) {
                if (mBound) {
                    unbindService(mConnection);
                    mBound = false;
                }
            }

            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the local binder of DAO and stores the service instance used by init.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {

            try {
                DAO.LocalBinder binder = (DAO.LocalBinder) service;
                dao = binder.getService();
                // Must be set before the mapReady check so that a later onMapReady sees the
                // service as bound and calls init itself.
                mBound = true;

                //Los datos se cargan cuando el mapa este listo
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

            // Only the flag is reset; dao keeps its last reference.
            mBound = false;
        }
    };

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        try {
            // Any toggle clears and redraws every layer; before the map is ready this throws
            // inside centerToGeoposition and is caught there.
            centerToGeoposition();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                try {
                    // If request is cancelled, the result arrays are empty.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        // After a grant the map is rebuilt so that the position marker can appear.
                        centerToGeoposition();

                    } else {

                        // A duration of 0 equals Toast.LENGTH_SHORT.
                        Toast.makeText(getApplicationContext(), "Permission denied", 0).show();
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private void centerToGeoposition() {
        try {
            // Removes every marker and polyline, including the previous position marker, so the
            // layers drawn below start from an empty map.
            mMap.clear();
            Location location = null;

            LocationManager lm = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

            // Both providers are checked so that the network provider can stand in when GPS is
            // off.
            boolean gpsOk = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean redOk = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Empty listener required by requestLocationUpdates
            LocationListener locationListener = new LocationListener() {
                public void onLocationChanged(Location location) {
                }

                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                public void onProviderEnabled(String provider) {
                }

                public void onProviderDisabled(String provider) {
                }
            };
            // Only one listener is kept registered, so the previous one is removed before the new
            // one replaces it.
            if (mLocationListener != null) {
                lm.removeUpdates(mLocationListener);
            }
            mLocationListener = locationListener;

            if (gpsOk || redOk) {
                    // GPS is used only when it is enabled and fine or coarse permission is
                    // granted; any other case falls to the network branch, for example GPS on
                    // without permission, or GPS off with network on.
                    if (!gpsOk || ((ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED))) {

                        // With GPS off and network on but no permission the user gets a message
                        // and location stays null, so no position marker is drawn.
                        if (redOk) {
                            if ((ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION)
                                    != PackageManager.PERMISSION_GRANTED)) {
                                Toast.makeText(getApplicationContext(), "Imposible obtener posicion GPS, validar configuracion del equipo.", Toast.LENGTH_LONG).show();
                            } else {

                                // Zero time and zero distance ask for every update; only the
                                // cached last known location below is used for drawing.
                                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener,Looper.getMainLooper());

                                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            }
                        }

                    } else {

                        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener,Looper.getMainLooper());

                        location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
            } else {
                Toast.makeText(getApplicationContext(), "GPS inhabilitado", Toast.LENGTH_LONG).show();
            }

            // If no provider had a cached fix, neither the camera move nor the position marker
            // happens, but the checked layers are still drawn.
            if (location != null) {

                Location finalLocation = location;
                // The camera move waits for the map to finish loading; the local copy lets the
                // anonymous class capture the location.
                mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {

                        ubicarCamara(new LatLng(finalLocation.getLatitude(), finalLocation.getLongitude()));
                    }
                });

                // The position marker is drawn right away, unlike the camera move.
                drawUbicacionActual(new LatLng(location.getLatitude(), location.getLongitude()));
            }

            // Before init has run ruta_pre is null; drawRoute then returns 0 and the size call in
            // the log throws, ending the method in the catch below.
            if (cb_rutapre.isChecked()) {
                int nF_pre = drawRoute(ruta_pre, Color.GREEN);
                Log.d("Puntos nulos PRE",nF_pre +" de " + ruta_pre.size());
            }

            if (cb_rutarec.isChecked()) {
                int nF_rec = drawRoute(ruta_rec, Color.RED);
                Log.d("Puntos nulos REC",nF_rec +" de " + ruta_rec.size());
            }

            if (cb_tomaqr.isChecked()) {
                int nF_qr = drawMarkers(toma_qr);
                Log.d("Puntos nulos QR",nF_qr +" de " + toma_qr.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void drawUbicacionActual(LatLng latLng) {
        try {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.position);

            MarkerOptions mo = new MarkerOptions()
                    .position(latLng)
                    .icon(bitmapDescriptor);

                mMap.addMarker(mo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns how many points were skipped for lacking coordinates; for example, 5 points with 2
     * at latitude 0 add 3 markers and return 2.
     */
    private int drawMarkers(ArrayList<Asociado> toma_qr) {
        int n_error = 0;
        try {
            markers = new ArrayList();

            BitmapDescriptor BD1 = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW);

            for (int i = 0; i < toma_qr.size(); i++) {
                Asociado punto = toma_qr.get(i);

                // A point is skipped when either coordinate is exactly 0, not only when both are.
                if (punto.getLatitud() != 0 && punto.getLongitud() != 0) {
                    MarkerOptions mo = new MarkerOptions()
                            .position(new LatLng(punto.getLatitud(), punto.getLongitud()))
                            .icon(BD1);

                    Marker marker = mMap.addMarker(mo);

                    // Only list index 0 can become the bounce target, so if that point is skipped
                    // the first drawn marker does not bounce.
                    if (i == 0) {
                        mPerth = marker;
                    }

                    markers.add(marker);
                } else {
                    n_error++;
                }

            }

            // Cancelling the old Timer keeps redraws from stacking several bounce schedules.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            // Every call replaces the previous Timer. The first bounce comes after 10 ms, then one
            // every 5000 ms.
            mTimer.scheduleAtFixedRate(new CustomTimerTask(), 10, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return n_error;
    }

    /**
     * Builds one geodesic polyline of width 5 through the points in list order and returns the
     * count of skipped points; skipped points are left out, so the line joins their neighbours
     * directly.
     */
    private int drawRoute(ArrayList<Asociado> recorrido, int color) {

        int n_error = 0;
        try {

            PolylineOptions lineOptions = new PolylineOptions();

            lineOptions.width(5);
            lineOptions.color(color);
            lineOptions.geodesic(true);

            for (int i = 0; i < recorrido.size(); i++) {
                // As in drawMarkers, a point is dropped when either coordinate is exactly 0.
                if(recorrido.get(i).getLatitud() != 0 && recorrido.get(i).getLongitud() != 0){
                    lineOptions.add(new LatLng(recorrido.get(i).getLatitud(), recorrido.get(i).getLongitud()));
                }else{
                    n_error++;
                }
            }

            Polyline polyline;

            polyline = mMap.addPolyline(lineOptions);
            // Even a list with no valid points still adds an empty polyline to the map and to
            // pol_rutas.
            pol_rutas.add(polyline);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return n_error;
    }

    /**
     * Fits the camera to a box around one point with 100 pixels of padding; a null point leaves
     * the builder empty and its build throws, which the catch absorbs.
     */
    private void ubicarCamara(LatLng latLng) {
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            if (latLng != null) {
                builder.include(latLng);
            }

            LatLngBounds getbounds = builder.build();

            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(getbounds, 100));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks the map ready and loads data at once when the service is already connected; otherwise
     * onServiceConnected will do it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            mMap = googleMap;
            mapReady = true;

            // Si el servicio ya esta conectado, carga los datos ahora
            if (mBound != null && mBound) {
                init();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Run on the Timer thread; the animation itself has to touch the marker from the thread whose
     * looper mHandler was made on.
     */
    class CustomTimerTask extends TimerTask {
        /**
         * Created when drawMarkers builds the task, so it uses the looper of that thread, the UI
         * thread during normal redraws.
         */
        private final Handler mHandler = new Handler();

        public CustomTimerTask() {
        }

        @Override
        public void run() {

            try {
                // The extra thread only posts to mHandler; the marker update happens on the
                // handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Created on the handler's thread, so the repeated frames below
                                // stay on that same looper.
                                final Handler handler = new Handler();
                                final long start = SystemClock.uptimeMillis();
                                final Interpolator interpolator = new BounceInterpolator();

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        long elapsed = SystemClock.uptimeMillis() - start;
                                        // Progress is elapsed time over 1500 ms passed through a
                                        // bounce curve; at 0 ms t is 0, and at about 1500 ms t
                                        // reaches 1.
                                        float t = interpolator.getInterpolation((float) elapsed / 1500);
                                        float v = Math.max(1 - t, 0);
                                        if (mPerth != null) {
                                            // The anchor's y runs from 3 when v is 1, drawing the
                                            // icon two heights above its point, down to 1 when v
                                            // is 0, with the icon's bottom on the point.
                                            mPerth.setAnchor(0.5f, 2 * v + 1);
                                        }

                                        if (v > 0.0) {
                                            // Frames repeat every 16 ms until v clamps to 0, about
                                            // 1500 ms after start; the Timer starts the next
                                            // bounce 5000 ms after the previous one.
                                            handler.postDelayed(this, 16);
                                        }
                                    }
                                });
                            }
                        });
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
