/*
 * Runs a network test against the reading web service and shows each step's outcome in tvMensaje.
 * The activity binds to the DAO service in onStart and unbinds in onStop; realizarTest only
 * proceeds once onServiceConnected has set dao. It reads Parametros and starts a worker thread
 * with its own Looper. testWS then calls the testred endpoint, over HTTPS with a blocking client
 * or over HTTP with AsyncHttpClient, depending on isEncriptar. It sends today's date and the
 * database settings held in MainActivity.conn, and reads back an underscore-separated status reply
 * that may fill in empty database settings.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.DBConexion;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.Lib;
import com.lanvetro.util.CodeError;
import com.lanvetro.util.SimpleHttpClient;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TestRedActivity extends Activity {
    final Lib lib = new Lib();
    DBConexion conn = new DBConexion();
    TextView tvMensaje;
    DAO dao;
    /**
     * Stays null until onStart calls bindService, which is why onStop checks for null before
     * unboxing.
     */
    Boolean mBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_red);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        tvMensaje = findViewById(R.id.tvMensaje);
    }

    public void onSalir(View v) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void realizarTest(View v) {
        mensajesDeAvance(tvMensaje, "Solicitando parametros...");
        // dao is only set in onServiceConnected, so a tap before the binding completes leaves the
        // first progress message on screen and does nothing else.
        if (dao == null) return;
        Parametros p = dao.buscarParametros();
        mensajesDeAvance(tvMensaje, "Esperando respuesta del servidor...");

        // The request runs off the UI thread, and the thread prepares a Looper so that
        // AsyncHttpClient has a looper on which to deliver its callbacks.
        new Thread(() -> {
                    try {
                        Looper.prepare();
                        testWS(p);
                        // Only the HTTP path needs the loop: it blocks here until the handler's
                        // onFinish quits the looper. The HTTPS call has already finished
                        // synchronously inside testWS, so looping would block forever.
                        if (!p.isEncriptar()) Looper.loop();
                        // Quits the looper once the loop has returned, or quits the never-started
                        // HTTPS looper, so the thread can end.
                        Looper.myLooper().quit();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Runs on the worker thread, so the message is routed through
                        // mensajesDeAvance rather than set directly.
                        mensajesDeAvance(tvMensaje, "Error ..." + e.getMessage());
                    }
        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, DAO.class);
        mBound = bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance
            DAO.LocalBinder binder = (DAO.LocalBinder) service;
            dao = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBound = false;
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Unbind from the service
        if (mBound != null) {
            if (mBound) {
                unbindService(mConnection);
                mBound = false;
            }
        }
    }

    /**
     * Safe to call from any thread, because the text change is posted to the UI thread.
     */
    public void mensajesDeAvance(TextView tv, String msg) {
        runOnUiThread(() -> tv.setText(msg));
    }

    /**
     * The same isEncriptar flag decides in realizarTest whether to run the Looper, so the two
     * choices must stay in step.
     */
    public void testWS(Parametros p) throws UnsupportedEncodingException {
        if (p.isEncriptar()) {
            testHttps(p);
        } else {
            testHttp(p);
        }
    }

    public void testHttp(Parametros p) {
        // Uses the local address when islRedLocal is true, otherwise the WAN address.
        String ip = p.getVciplocal();
        if (!p.islRedLocal()) {
            ip = p.getVcipwan();
        }
        RequestParams params = new RequestParams();
        // The date is sent as eight digits: two for the day, two for the month, four for the year.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());
        Date now = new Date();
        String fecha = sdf.format(now);
        params.put("fecha", fecha);
        params.put("ipDb", MainActivity.conn.ipdb);
        params.put("loginDb", MainActivity.conn.logindb);
        params.put("passDb", MainActivity.conn.passdb);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        client.get("http://" + ip + ":" + p.getVcptohttp() + "/MicroLecturaWS/webresources/testred", params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // Ends the Looper.loop running in realizarTest's worker thread, which lets that
                // thread finish after either success or failure.
                Looper.myLooper().quit();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    Log.d("respuesta", lib.byteToString(response));
                    // The reply is split on underscores and only the first token is matched, after
                    // uppercasing. For example, "ok_x_y_z" gives four parts, so x, y and z become
                    // ipdb, logindb and passdb.
                    String[] data = lib.byteToString(response).split("_");
                    if (data[0].toUpperCase().equals("OK")) {
                        mensajesDeAvance(tvMensaje, "¡Conexión OK!");
                        // Settings from the server are copied only when no database address is
                        // stored yet, so an existing configuration is never overwritten by this
                        // test.
                        if ((MainActivity.conn.getIpdb() == null) || (MainActivity.conn.getIpdb().equals(""))) {
                            // At least four parts are needed: the status plus three values.
                            if (data.length > 3) {
                                MainActivity.conn.setIpdb(data[1]);
                                MainActivity.conn.setLogindb(data[2]);
                                MainActivity.conn.setPassdb(data[3]);
                            }else{
                                mensajesDeAvance(tvMensaje, "Error de configuración de servidor.");
                            }
                        }
                    } else if (data[0].toUpperCase().equals("NH")) {
                        mensajesDeAvance(tvMensaje, "Fecha inválida en servidor.");
                        return;
                    } else if (data[0].toUpperCase().equals("NB")) {
                        mensajesDeAvance(tvMensaje, "Error interno en servidor.");
                        return;
                    } else {
                        mensajesDeAvance(tvMensaje, "Conexión inválida.");
                        return;
                    }
                } catch (Exception e) {
                    mensajesDeAvance(tvMensaje, "Error ..." + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // No reply body is parsed here; the message comes from CodeError based on the HTTP
                // status code as text.
                mensajesDeAvance(tvMensaje, CodeError.traduceError(String.valueOf(statusCode)));
            }
        });
    }

    public void testHttps(Parametros p) throws UnsupportedEncodingException {
        String ip = p.getVciplocal();
        if (!p.islRedLocal()) ip = p.getVcipwan();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());
        Date now = new Date();
        String fecha = sdf.format(now);
        params.add(new BasicNameValuePair("fecha", fecha));
        params.add(new BasicNameValuePair("ipDb", MainActivity.conn.getIpdb()));
        params.add(new BasicNameValuePair("loginDb", MainActivity.conn.getLogindb()));
        params.add(new BasicNameValuePair("passDb", MainActivity.conn.getPassdb()));

        // The query string is built by Lib.getParams from the same four fields that the HTTP path
        // sends through RequestParams.
        String url = "https://" + ip + ":" + p.getVcptohttps() + "/MicroLecturaWS/webresources/testred?" + Lib.getParams(params);
        try {
            // This call blocks the worker thread until the reply arrives, which is why
            // realizarTest skips Looper.loop for HTTPS.
            String jsonString = SimpleHttpClient.executeHttpGet(url, false, "");
            // All whitespace is stripped first, so a trailing newline does not stop the first
            // token from matching "OK".
            String[] data = jsonString.replaceAll("\\s+", "").split("_");
            if (data[0].toUpperCase().equals("OK")) {
                mensajesDeAvance(tvMensaje, "¡Conexión OK!");
                if ((MainActivity.conn.getIpdb() == null) || (MainActivity.conn.getIpdb().equals(""))) {
                    if (data.length > 3) {
                        MainActivity.conn.setIpdb(data[1]);
                        MainActivity.conn.setLogindb(data[2]);
                        MainActivity.conn.setPassdb(data[3]);
                    }else{
                        mensajesDeAvance(tvMensaje, "Error de configuración de servidor.");
                    }
                }
            } else if (data[0].toUpperCase().equals("NH")) {
                mensajesDeAvance(tvMensaje, "Fecha inválida en servidor.");
                return;
            } else if (data[0].toUpperCase().equals("NB")) {
                mensajesDeAvance(tvMensaje, "Error interno en servidor.");
                return;
            } else {
                mensajesDeAvance(tvMensaje, "Conexión inválida...");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mensajesDeAvance(tvMensaje, "Error ..." + e.getMessage());
        }
    }
    
}
