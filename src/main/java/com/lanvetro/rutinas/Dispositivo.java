/*
 * Reports whether the device has a connected network of mobile, Wi-Fi or Ethernet type. The active
 * network is read once in the constructor, so a result shows the state at construction and a new
 * instance is needed to check again.
 */
package com.lanvetro.rutinas;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Dispositivo
{
    final Context context;
    final ConnectivityManager connectivityManager;
    final NetworkInfo networkInfo;

    public Dispositivo(Context context)
    {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.networkInfo = connectivityManager.getActiveNetworkInfo();
    }

    public boolean conexionInternet()
    {
        // The null check must come first because getActiveNetworkInfo returns null when no network
        // is active.
        return networkInfo != null && networkInfo.isConnected() && isConexionInternet();
    }

    private boolean isConexionInternet()
    {
        int conex = networkInfo.getType();
        return conex == ConnectivityManager.TYPE_MOBILE || conex == ConnectivityManager.TYPE_WIFI || conex == ConnectivityManager.TYPE_ETHERNET;
    }
}
