/*
 * Asks the server for updated connection data for the given user, stores it in the local
 * parameters table and reports the outcome with Toasts. Creating an instance is enough to start
 * the work. The constructor starts a worker thread, and that thread sends either the plain HTTP or
 * the HTTPS request, chosen by parametros.isEncriptar(). Both paths pass the body to
 * procesaResponse. The thread prepares its own Looper first because every Toast, including those
 * from the HTTP callbacks, is created on it.
 */
package com.lanvetro.rutinas;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.dao.entity.Usuarios;
import com.lanvetro.lib.Lib;
import com.lanvetro.util.SimpleHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActualizaDatosESP
{
    private final Parametros parametros;
    private final DAO dao;
    private final Usuarios usuario;
    private final Context context;

    public ActualizaDatosESP(Parametros parametros, DAO dao, Usuarios usuario, Context context)
    {
        Log.d("ActESP", "Creando objeto");
        new Lib();
        this.parametros = parametros;
        this.dao = dao;
        this.usuario = usuario;
        this.context = context;

        try
        {
            Log.d("ActESP", "IP: " + parametros.getVcip_mlink());
            Log.d("ActESP", "PORT: " + parametros.getVcpto_mlink());

            // The work leaves the caller's thread at once, so the constructor returns before any
            // request is sent and the caller gets no result back.
            new Thread(() ->
            {
                // Toast.makeText throws on a thread without a Looper, and preparing one here lets
                // every Toast below be shown from this thread.
                Looper.prepare();

                if (!parametros.isEncriptar())
                {
                    Log.d("ActESP", "http");

                    try
                    {
                        actualizaDatosHttp();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Log.d("ActESP", "https");

                    try
                    {
                        actualizaDatosHttps();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                // The Toasts made on this thread show and hide through its Looper, so it runs
                // a while longer and then ends.
                new Handler(Looper.myLooper()).postDelayed(() -> Looper.myLooper().quit(), 10000);
                Looper.loop();
                Looper.myLooper().quit();

            }).start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * SyncHttpClient runs the request on the calling thread and calls onSuccess or onFailure
     * before get returns, so procesaResponse and its Toasts run on the worker thread. The user
     * code is sent in the query string as usuario.
     */
    public void actualizaDatosHttp()
    {
        RequestParams params = new RequestParams();
        params.put("usuario", usuario.getCodigo());
        Log.d("ActESP", "usuario: " + usuario.getCodigo());

        SyncHttpClient client = new SyncHttpClient();
        String url = "http://" + parametros.getVcip_mlink() + ":" + parametros.getVcpto_mlink() + "/MicroLecturaWS/webresources/actualizaDatosESP";
        Log.d("ActESP", "URL: " + url);
        client.get(url, params, new TextHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody)
            {
                procesaResponse(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error)
            {
                // Network errors and non-2xx replies both end here, and any body they carry is not
                // parsed.
                Toast.makeText(context, "Error enviando petición de Actualiazación ESP.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Request failures are caught below and shown as a Toast. Anything thrown by Lib.getParams,
     * which runs before the try, reaches the worker thread's catch instead.
     */
    public void actualizaDatosHttps() throws Exception
    {
        String params;
        String url;
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("usuario", usuario.getCodigo()));

        params = Lib.getParams(parameters);
        url = "https://" + parametros.getVcip_mlink() + ":" + parametros.getVcpto_mlink() + "/MicroLecturaWS/actualizaDatosESP/actualizaconceptos?" + params;
        Log.d("ActESP", "URL: " + url);
        try
        {
            String responseBody = SimpleHttpClient.executeHttpGet(url, false, "");
            // Every whitespace run is removed, not only the line end, so "A; B;80;443\n" becomes
            // "A;B;80;443". A one-column message loses its spaces too.
            responseBody = responseBody.replaceAll("\\s+", "");
            procesaResponse(responseBody);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(context, "Error enviando petición de Actualiazación ESP.", Toast.LENGTH_LONG).show();
        }
    }

    private void procesaResponse(String responseBody)
    {
        try
        {
            Log.d("ResponseActualizaESP", responseBody);
            // String.split drops trailing empty pieces, so a body made only of semicolons gives
            // zero columns. A body with no semicolon gives one column, which is shown as the
            // server's message.
            String[] columnas = responseBody.split(";");

            if (columnas.length != 0)
            {
                if(columnas.length == 1)
                {
                    Toast.makeText(context, columnas[0], Toast.LENGTH_SHORT).show();
                }
                else if(columnas.length == 4)
                {
                    // iplocal;ipwan;puerto http;puerto https
                    Parametros parametros = new Parametros();
                    parametros.setVciplocal(columnas[0]);
                    parametros.setVcipwan(columnas[1]);
                    parametros.setVcptohttp(columnas[2]);             //Puerto de conexión Http
                    parametros.setVcptohttps(columnas[3]);             //Puerto de conexión Https

                    // Only the four fields above are set on a fresh Parametros, which is passed
                    // with the user's nit. The success Toast follows only if this call returns
                    // normally; an exception skips it and is only printed.
                    dao.actualizaMParametros(parametros, usuario.getNit());
                    Toast.makeText(context, "Datos del servidor actualizados exitosamente.", Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(context, "Error actualizando datos del servidor ESP.", Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(context, "Error actualizando datos del servidor ESP.", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
