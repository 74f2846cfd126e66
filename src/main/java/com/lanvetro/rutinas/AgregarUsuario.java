/*
 * Downloads user and parameter records for the given user and writes them into the local
 * M_USUARIOS and M_PARAMETROS tables, reporting each result with a Toast. Creating an instance
 * starts the work. The constructor starts a worker thread that has its own Looper, and that thread
 * sends the HTTP or the HTTPS request depending on parametros.isEncriptar(). Both paths pass the
 * body to procesaResponse. The body may hold several lines, each handled on its own, so one reply
 * can replace several users and parameter sets.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AgregarUsuario
{
    /**
     * Parses the load date in column 38 as day/month/year. SimpleDateFormat is not thread-safe,
     * and in this class it is only used from procesaResponse on the worker thread.
     */
    private final SimpleDateFormat sdf;
    private final Parametros parametros;
    private final DAO dao;
    private final Usuarios usuario;
    private final Context context;

    public AgregarUsuario(Parametros parametros, DAO dao, Usuarios usuario, Context context)
    {
        Log.d("AddAdmin", "Creando objeto");
        new Lib();
        this.parametros = parametros;
        this.dao = dao;
        this.usuario = usuario;
        this.context = context;
        this.sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        try
        {
            Log.d("AddAdmin", "IP: " + parametros.getVcip_mlink());
            Log.d("AddAdmin", "PORT: " + parametros.getVcpto_mlink());

            // The constructor returns before the request starts, and the outcome reaches the user
            // only through the Toasts.
            new Thread(() ->
            {
                // Toast.makeText needs a Looper on the calling thread, and all Toasts from
                // procesaResponse and the HTTP callbacks are created on this thread.
                Looper.prepare();

                if (!parametros.isEncriptar())
                {
                    Log.d("AddAdmin", "http");

                    try
                    {
                        actualizaDatosHttp();
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    Log.d("AddAdmin", "https");

                    try
                    {
                        actualizaDatosHttps();
                    }
                    catch(Exception e)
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
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * This sends the agregarAdministradores request as a GET with the user code as usuario.
     * SyncHttpClient runs it synchronously, so the callbacks execute on this worker thread before
     * get returns.
     */
    public void actualizaDatosHttp()
    {
        RequestParams params = new RequestParams();
        params.put("usuario", usuario.getCodigo());
        Log.d("AddAdmin", "usuario: " + usuario.getCodigo());

        SyncHttpClient client = new SyncHttpClient();
        String url = "http://" + parametros.getVcip_mlink() + ":" + parametros.getVcpto_mlink() + "/MicroLecturaWS/webresources/agregarAdministradores";
        Log.d("AddAdmin", "URL: " + url);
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
                // Network errors and non-2xx replies land here, and the body is not parsed.
                Toast.makeText(context, "Error enviando petición de Actualiazación ESP.", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The HTTPS variant uses a different path and SimpleHttpClient. Request failures are caught
     * below and shown as a Toast, while anything Lib.getParams throws goes to the thread's catch.
     */
    public void actualizaDatosHttps() throws Exception
    {
        String params;
        String url;
        List<NameValuePair> parameters = new ArrayList<>();
        parameters.add(new BasicNameValuePair("usuario", usuario.getCodigo()));

        params = Lib.getParams(parameters);
        url = "https://" + parametros.getVcip_mlink() + ":" + parametros.getVcpto_mlink() + "/MicroLecturaWS/agregarAdministradores/actualizaconceptos?" + params;
        Log.d("AddAdmin", "URL: " + url);
        try
        {
            String responseBody = SimpleHttpClient.executeHttpGet(url, false, "");
            // The body is line based, so only carriage returns and outer whitespace are removed;
            // the newlines must survive for procesaResponse to split the records. For example,
            // "a;b\r\nmsg\r\n" becomes "a;b\nmsg".
            responseBody = responseBody.replace("\r", "").trim();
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
            Log.d("ResponseAddAdmin", responseBody);
            // Each line is one record or one message. String.split drops trailing empty lines, so
            // a final newline adds no extra record.
            String[] lineas = responseBody.split("\n");

            for(String linea : lineas)
            {
                String[] columnas = linea.split(";");
                Log.d("ResponseAddAdmin", "columnas:" + columnas.length);

                if (columnas.length != 0)
                {
                    // A line with no semicolon is a server message and is shown as it is. A blank
                    // line inside the body also arrives here and shows an empty Toast.
                    if (columnas.length == 1)
                    {
                        Log.d("ResponseAddAdmin", columnas[0]);
                        Toast.makeText(context, columnas[0], Toast.LENGTH_SHORT).show();
                    }
                    else if ((columnas.length) == 56)
                    {
                        // Only lines with exactly 56 columns are loaded. Columns 0 to 4 form the
                        // user and columns 4 to 55 the parameters, so column 4, the nit, is shared
                        // by both.
                        Log.d("ResponseAddAdmin", "Procesando datos...");
                        Usuarios usuarios = new Usuarios();
                        usuarios.setCodigo(columnas[0]);
                        usuarios.setNombre(columnas[1]);
                        usuarios.setPass(columnas[2]);
                        // The role is parsed before any write. A non-numeric value throws to the
                        // outer catch, which ends the loop, so the lines after it are not
                        // processed.
                        usuarios.setRol(Integer.parseInt(columnas[3].trim()));
                        usuarios.setNit(columnas[4]);

                        try
                        {
                            // The existing row for this user code is deleted before the insert, so
                            // the save acts as a replace. Single quotes are doubled so that a code
                            // such as a'b stays inside the SQL literal.
                            dao.borraTabla("M_USUARIOS", " WHERE VCCODUSER = '" + usuarios.getCodigo().replace("'", "''") + "' ");
                            dao.grabaMUsuario(usuarios);
                        }
                        catch (Exception e)
                        {
                            Log.d("ResponseAddAdmin", String.valueOf(e.getMessage()));
                            Toast.makeText(context, "Error actualizando datos del servidor ESP.", Toast.LENGTH_LONG).show();
                            // A failed delete or insert skips only this line; the lines after it
                            // are still processed.
                            continue;
                        }

                        // The user row is already saved at this point. A parse error in any field
                        // below therefore leaves the user stored without its parameters and,
                        // through the outer catch, stops the remaining lines.
                        Parametros parametros = new Parametros();
                        parametros.setVcnit(columnas[4]);                                                 //1
                        parametros.setVciplocal(columnas[5]);                                             //2
                        parametros.setVcipwan(columnas[6]);                                               //3
                        parametros.setVcptohttp(columnas[7]);                                             //4
                        parametros.setVcptohttps(columnas[8]);                                            //5
                        parametros.setVcptosocket(columnas[9]);                                           //6
                        // A flag column is true only when its trimmed text is exactly 1, and any
                        // other text, including an empty column, gives false.
                        parametros.setEnviaLinea(columnas[10].trim().equals("1"));                        //7
                        parametros.setVctitulo(columnas[11]);                                             //8
                        parametros.setVcdireccion(columnas[12]);                                          //9
                        parametros.setNreintentos(Integer.parseInt(columnas[13].trim()));                 //10
                        parametros.setEnvrein(columnas[14].trim().equals("1"));                           //11
                        parametros.setVcruta(columnas[15]);                                               //12
                        // This column is parsed as a number instead, so "01" gives true, but a
                        // non-numeric value throws rather than giving false.
                        parametros.setlRedLocal(Integer.parseInt(columnas[16].trim()) == 1);              //13
                        parametros.setImprime(columnas[17].trim().equals("1"));                           //14
                        parametros.setEncuesta(columnas[18]);                                             //15
                        parametros.setLimiconnulo(Integer.parseInt(columnas[19].trim()));                 //16
                        parametros.setLeccondec(columnas[20].trim().equals("1"));                         //17
                        parametros.setRinspeccion(columnas[21].trim().equals("1"));                       //18
                        parametros.setUetiqueta(Integer.parseInt(columnas[22].trim()));                   //19
                        parametros.setResolucion(columnas[23]);                                           //20
                        parametros.setFrecdescarga(Integer.parseInt(columnas[24].trim()));                //21
                        parametros.setPeriodo(Integer.parseInt(columnas[25].trim()));                     //22
                        parametros.setTipo(columnas[26]);                                                 //23
                        parametros.setMlectant(columnas[27].trim().equals("1"));                          //24
                        parametros.setValdefecto(Integer.parseInt(columnas[28].trim()));                  //25
                        parametros.setFacturacion(columnas[29].trim().equals("1"));                       //26
                        parametros.setCBEmpresa(Long.parseLong(columnas[30].trim()));                     //27
                        parametros.setEncriptar(columnas[31].trim().equals("1"));                         //28
                        parametros.setUsuario(columnas[32]);                                              //29
                        parametros.setCompfoto(columnas[33].trim().equals("1"));                          //30
                        parametros.setAnchofoto(Integer.parseInt(columnas[34].trim()));                   //31
                        parametros.setAltofoto(Integer.parseInt(columnas[35].trim()));                    //32
                        parametros.setVal_digitos(columnas[36].trim().equals("1"));                       //33
                        parametros.setNuevo_amp(columnas[37].trim().equals("1"));                         //34
                        // The date must match day/month/year, and a ParseException goes to the
                        // outer catch, just as a failed number field does.
                        parametros.setUf_carga(sdf.parse(columnas[38].trim()));                           //35
                        parametros.setBorralog(columnas[39].trim().equals("1"));                          //36
                        parametros.setSal_minimo(Integer.parseInt(columnas[40].trim()));                  //37
                        parametros.setTipoenergia(columnas[41]);                                          //38
                        parametros.setFasi_oble_excl_reco(columnas[42]);                                  //39
                        parametros.setLcons_desv_sig(Integer.parseInt(columnas[44].trim()));              //40
                        parametros.setDmcons_desv_sig(Integer.parseInt(columnas[45].trim()));             //41
                        parametros.setNfactor_ajuste(Integer.parseInt(columnas[46].trim()));              //42
                        parametros.setMax_fact_imp(Integer.parseInt(columnas[48].trim()));                //43
                        parametros.setMax_fact_cor(Integer.parseInt(columnas[49].trim()));                //44
                        parametros.setFrec_qr(Integer.parseInt(columnas[50].trim()));                     //45
                        parametros.setFrec_gps(Integer.parseInt(columnas[51].trim()));                    //46
                        parametros.setVcip_mlink(columnas[52]);                                           //47
                        parametros.setVcpto_mlink(columnas[53]);                                          //48
                        parametros.setMacAddress(columnas[54]);                                           //49
                        parametros.setIdOnesignal(columnas[55]);                                          //50

                        try
                        {
                            // As with the user, the parameter row for the same nit is deleted and
                            // then rewritten, with quotes doubled in the WHERE literal.
                            dao.borraTabla("M_PARAMETROS", " WHERE VCNIT = '" + parametros.getVcnit().replace("'", "''") + "' ");
                            dao.grabaMParametros(parametros);
                        }
                        catch (Exception e)
                        {
                            Log.d("ResponseAddAdmin", String.valueOf(e.getMessage()));
                            Toast.makeText(context, "Error actualizando datos del servidor ESP.", Toast.LENGTH_LONG).show();
                            continue;
                        }

                        // Reached only when both the user row and the parameter row were written,
                        // and shown once for each loaded line.
                        Toast.makeText(context, "Datos del servidor actualizados exitosamente.", Toast.LENGTH_LONG).show();
                        Log.d("ResponseAddAdmin", "Datos del servidor actualizados exitosamente.");
                    }
                    else
                    {
                        Log.d("ResponseAddAdmin", "Error actualizando datos, longitud erronea.");
                        Toast.makeText(context, "Error actualizando datos del servidor ESP.", Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    // Only a line made of semicolons alone, such as ";;", yields zero columns and
                    // reaches this branch.
                    Log.d("ResponseAddAdmin", "Error procesando admin ESP.");
                    Toast.makeText(context, "Error procesando admin ESP.", Toast.LENGTH_LONG).show();
                }
            }
        }
        catch (Exception e)
        {
            // A parse error from any record field lands here and abandons every line not yet
            // processed.
            e.printStackTrace();
            Toast.makeText(context, "Error actualizando datos del servidor ESP.", Toast.LENGTH_LONG).show();
        }
    }
}
