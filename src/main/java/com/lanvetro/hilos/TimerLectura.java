/*
 * Background thread that waits until a time limit has passed since a start instant and then raises
 * an alarm. run polls every 10 seconds and turns elapsed milliseconds into whole seconds. Once
 * these reach limitTime and RepartoQRActivity has a current location, it ends the loop, stops that
 * activity's media player if it is playing, starts its alarm and keeps the coordinates. Another
 * thread can also end the loop through setSeguir(false), and the volatile flag makes that write
 * visible here.
 */
package com.lanvetro.hilos;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.lectura.RepartoQRActivity;

public class TimerLectura extends Thread {
    private long startTime;
    int time;
    private Context context;
    volatile boolean seguir;
    private double longitudeGPS;
    private double latitudeGPS;
    private DAO da;
    int limitTime;
    Activity activity;


    /**
     * startTime is an epoch-millisecond instant, as it is compared with System.currentTimeMillis,
     * and limitTime is in seconds.
     */
    public TimerLectura(Context context, long startTime, int time, int limitTime, Activity activity) {
        super("TimerLectura");
        try {
            this.startTime = startTime;
            this.time = time;
            this.context = context;
            seguir = true;
            longitudeGPS = 0.0;
            latitudeGPS = 0.0;
            da = new DAO();
            this.limitTime = limitTime;
            this.activity = activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        try {
            Log.d("TIMER_LECTURA", "TIMER LECTURA INICIANDOSE :" + limitTime);
            while (seguir) {
                long currentTime = System.currentTimeMillis();
                long elapsedTimeMillis = currentTime - startTime;
                // Integer division truncates: 59,999 ms gives 59 seconds. A 60-second limit is
                // therefore met only on a pass with at least 60,000 ms elapsed, about the seventh
                // pass when polling starts at startTime.
                int segundos = (int) (elapsedTimeMillis / 1000);
                if (segundos >= limitTime) {
                    Location mCurrentLocation = RepartoQRActivity.mCurrentLocation;
                    // Without a location fix, neither the sound nor the alarm is touched, and the
                    // next pass tries again.
                    if (mCurrentLocation != null) {
                        // Clearing the flag makes the alarm fire only once; the loop ends after
                        // the following sleep.
                        seguir = false;
                        startTime = System.currentTimeMillis();
                        // The player is touched only when it exists and is playing, so a missing
                        // player causes no NullPointerException.
                        if (RepartoQRActivity.mp1 != null && RepartoQRActivity.mp1.isPlaying()) {
                            RepartoQRActivity.mp1.stop();
                        }
                        RepartoQRActivity.iniciarAlarma(context);
                        latitudeGPS = mCurrentLocation.getLatitude();
                        longitudeGPS = mCurrentLocation.getLongitude();
                        Log.d("TIMER_LECTURA", " LATITUD: " + latitudeGPS);
                        Log.d("TIMER_LECTURA", " LATITUD: " + longitudeGPS);
                    } else {
                        Log.d("TIMER_LECTURA", " Imposible obtener localizacion GPS.");
                    }
                }
                try {
                    sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.d("TIMER_LECTURA", "TIMER LECTURA TERMINANDO EJECUCION");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loop sees the new value only after its current sleep, so a stop can take up to 10
     * seconds to take effect.
     */
    public void setSeguir(boolean seguir) {
        this.seguir = seguir;
    }
}
