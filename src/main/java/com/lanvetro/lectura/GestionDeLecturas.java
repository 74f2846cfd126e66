/*
 * Finds the routes whose read count has reached 95% of their total, sends them as an itinerary
 * string to a verificafaltantes endpoint, and from the reply rebuilds a file of DAO records for
 * the NICs it names. gestionLecturas, gestionConceptosFact and gestionCargosTerceros each build
 * the same string from dao.getRutas(). Each one picks the plain HTTP or HTTPS request method by
 * pa.isEncriptar() and hands any reply other than ERROR or OK to its own parser. Each parser
 * recreates lecturas_<usuario>.txt under MainActivity.rutaLecturas, writes a header per segment,
 * then one record per NIC through a flow-specific DAO method, and finally calls
 * LibEnviar.descargaLecturas.
 */
package com.lanvetro.lectura;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibEnviar;
import com.lanvetro.util.SimpleHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GestionDeLecturas {
    Lib lib = new Lib();

    /**
     * Routes qualify when tleidos is at least 95% of total. For example, total 200 needs tleidos
     * of 190 or more, so 189 is left out, and a total of 0 gives a threshold of 0. Each matching
     * route becomes a 'pericon,param,tipo' triple, and the triples are joined by ';', so two
     * routes give e.g. '5,R1,A;5,R2,B'. Exceptions thrown by procesaRespuesta propagate to the
     * caller.
     */
    public void gestionLecturas(DAO dao, Parametros pa, Context c) throws Exception {
        Log.d("gesle","Lecturas");
        ArrayList<Asociado> asociados;
        StringBuilder sb = new StringBuilder();
        int i = 1;
        asociados = dao.getRutas();
        for (Asociado a : asociados) {
            if ((a.total * 0.95) <= a.tleidos) {
                // i stays 1 until the first match, so the first triple starts a fresh builder and
                // every later one is preceded by ';', leaving no trailing separator.
                if (i == 1)
                    sb = new StringBuilder(a.getPericon() + "," + a.getParam() + "," + a.getTipo());
                else {
                    sb.append(";");
                    sb.append(a.getPericon());
                    sb.append(",");
                    sb.append(a.getParam());
                    sb.append(",");
                    sb.append(a.getTipo());
                }
                i++;
            }
        }
        Log.d("gesle","Itinerarios:"+sb);
        // An empty builder means no route passed the threshold, so no request is made at all.
        if (sb.toString().trim().length() > 0) {
            String result="";
            if (!pa.isEncriptar())
                result = obtieneFaltantes_http(sb.toString(), pa);
            else
                result = obtieneFaltantes_https(sb.toString(), pa);

            Log.d("gesle","Respuesta:"+result);

            // ERROR and OK are compared after trimming and upper-casing, so ' ok ' is skipped too;
            // any other reply, even an empty one, is handed to procesaRespuesta.
            if (!result.trim().toUpperCase().equals("ERROR") && !result.trim().toUpperCase().equals("OK")) {
                procesaRespuesta(result, dao, c);
            }
        }
    }

    /**
     * Sends the itinerary string as the itinerarios query parameter over plain HTTP to port
     * getVcptohttp(). SyncHttpClient runs the request on the calling thread, so the handler has
     * already run when get returns. The one-element array lets the anonymous handler store the
     * body, since a captured local cannot be reassigned. The result stays "ERROR" when the request
     * fails or throws, because onFailure leaves it as it is.
     */
    public String obtieneFaltantes_http(String parametro, Parametros pa) {
        String[] respuesta = {"ERROR"};
        try {
            RequestParams rp = new RequestParams();
            SyncHttpClient client = new SyncHttpClient();

            // The local IP is used when islRedLocal() is true and the WAN IP otherwise; every
            // request method repeats this choice.
            String ipServidor = pa.getVciplocal();
            if (!pa.islRedLocal())
                ipServidor = pa.getVcipwan();

            rp.put("itinerarios", parametro);

            client.get("http://" + ipServidor + ":" + pa.getVcptohttp() + "/MicroLecturaWS/webresources/verificafaltantes", rp, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        respuesta [0]=responseString;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }
            });
        } catch (Exception ew) {
            ew.printStackTrace();
        }
        return respuesta[0];
    }

    /**
     * This is the HTTPS counterpart. Lib.getParams turns the single itinerarios pair into the
     * query string after '?', and the port comes from getVcptohttps(). All whitespace is stripped
     * from the reply, so 'OK\n' becomes 'OK'. Any exception yields "ERROR".
     */
    public String obtieneFaltantes_https(String parametro, Parametros pa) {
        String respuesta = "";

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            SyncHttpClient client = new SyncHttpClient();
            String ipServidor = pa.getVciplocal();
            if (!pa.islRedLocal())
                ipServidor = pa.getVcipwan();

            nameValuePairs.add(new BasicNameValuePair("itinerarios", parametro));
            respuesta = SimpleHttpClient.executeHttpGet("https://" + ipServidor + ":" + pa.getVcptohttps() + "/MicroLecturaWS/webresources/verificafaltantes?" + Lib.getParams(nameValuePairs), false, "").replaceAll("\\s+", "");
        } catch (Exception ew) {
            ew.printStackTrace();
            respuesta = "ERROR";
        }
        return respuesta;
    }

    /**
     * Expects segments separated by '-', each shaped 'h0,h1,h2;nic,nic,...', where h0 must parse
     * as an int. For example, '5,R1,A;100,101-5,R2,B;200' writes a header from ('R1', 5, 'A')
     * followed by records for NICs 100 and 101, then a header for R2 followed by NIC 200. A
     * segment without ';' throws ArrayIndexOutOfBoundsException, and a non-numeric h0 throws
     * NumberFormatException.
     */
    public void procesaRespuesta(String respuesta, DAO dao, Context c) throws Exception {
        Lib lib = new Lib();
        String[] pendientes = respuesta.split("-");
        String ruta = MainActivity.rutaLecturas;
        // Parameters are read again from the DAO rather than taken from the caller, and their
        // usuario names the file.
        Parametros pa = dao.buscarParametros();
        String filesrc = ruta + "/lecturas_" + pa.getUsuario() + ".txt";
        File source = new File(filesrc);

        // Deleting first makes the file hold only this reply's headers and records; the other two
        // parsers reset the same path.
        if (source.exists())
            source.delete();

        for (String linea : pendientes) {
            String[] grupoxperiodo = linea.split(";");
            String[] enca = grupoxperiodo[0].split(",");
            String[] nics = grupoxperiodo[1].split(",");

            LibEnviar.enviaEncabezado(source, enca[1], Integer.parseInt(enca[0]), enca[2]);
            for (String nic : nics) {
                dao.enviaPendientesFile(enca[1], Integer.parseInt(enca[0]), enca[2], source, false, nic);
            }
        }

        // Runs once, after every segment has been written.
        LibEnviar.descargaLecturas(pa, dao,c);
    }

    /**
     * Uses the same route filter and itinerary string as gestionLecturas, sent to the
     * verificafaltantes_conceptos path. A reply that is neither ERROR nor OK goes to
     * procesaRespuestaConceptos.
     */
    public void gestionConceptosFact(DAO dao, Parametros pa, Context c) throws Exception {
        Log.d("gesle","Conceptos");
        ArrayList<Asociado> asociados = new ArrayList<Asociado>();
        StringBuilder sb = new StringBuilder();
        int i = 1;
        asociados = dao.getRutas();
        for (Asociado a : asociados) {
            if ((a.total * 0.95) <= a.tleidos) {
                if (i == 1)
                    sb = new StringBuilder(a.getPericon() + "," + a.getParam() + "," + a.getTipo());
                else {
                    sb.append(";");
                    sb.append(a.getPericon());
                    sb.append(",");
                    sb.append(a.getParam());
                    sb.append(",");
                    sb.append(a.getTipo());
                }
                i++;
            }
        }

        Log.d("gesle","itinerarios: "+sb);
        if (sb.toString().trim().length() > 0) {
            String result="";
            if (!pa.isEncriptar())
                result = this.obtieneFaltantes_conceptos_http(sb.toString(), pa);
            else
                result = this.obtieneFaltantes_conceptos_https(sb.toString(), pa);

            Log.d("gesle","respuesta:"+result);
            if (!result.trim().toUpperCase().equals("ERROR") && !result.trim().toUpperCase().equals("OK")) {
                procesaRespuestaConceptos(result, dao, c);
            }
        }
    }

    /**
     * Makes the same synchronous plain-HTTP request as obtieneFaltantes_http, on the conceptos
     * path; it returns "ERROR" unless onSuccess stored a body.
     */
    public String obtieneFaltantes_conceptos_http(String parametro, Parametros pa) {
        String[] respuesta = {"ERROR"};
        try {
            RequestParams rp = new RequestParams();
            SyncHttpClient client = new SyncHttpClient();

            String ipServidor = pa.getVciplocal();
            if (!pa.islRedLocal())
                ipServidor = pa.getVcipwan();

            rp.put("itinerarios", parametro);

            client.get("http://" + ipServidor + ":" + pa.getVcptohttp() + "/MicroLecturaWS/webresources/verificafaltantes/verificafaltantes_conceptos", rp, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        respuesta[0] = responseString;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return respuesta[0];
    }

    /**
     * Uses the same file reset and segment format as procesaRespuesta. Here each NIC goes through
     * dao.enviaCargosFactFile, which receives enca[1] and the int of enca[0] but not enca[2];
     * enca[2] still goes into the header.
     */
    public void procesaRespuestaConceptos(String respuesta, DAO dao, Context c) throws Exception {
        Lib lib = new Lib();
        String[] pendientes = respuesta.split("-");
        String ruta = MainActivity.rutaLecturas;
        Parametros pa = dao.buscarParametros();
        String filesrc = ruta + "/lecturas_" + pa.getUsuario() + ".txt";
        File source = new File(filesrc);

        if (source.exists())
            source.delete();

        for (String linea : pendientes) {
            String[] grupoxperiodo = linea.split(";");
            String[] enca = grupoxperiodo[0].split(",");
            String[] nics = grupoxperiodo[1].split(",");

            LibEnviar.enviaEncabezado(source, enca[1], Integer.parseInt(enca[0]), enca[2]);
            for (String nic : nics) {
                dao.enviaCargosFactFile(enca[1], Integer.parseInt(enca[0]), source, false, nic);
            }
        }
        LibEnviar.descargaLecturas(pa, dao,c);
    }

    /**
     * HTTPS variant for the conceptos path, with the same whitespace stripping and the same
     * "ERROR" on exception.
     */
    public String obtieneFaltantes_conceptos_https(String parametro, Parametros pa) {
        String respuesta = "";
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            SyncHttpClient client = new SyncHttpClient();

            String ipServidor = pa.getVciplocal();
            if (!pa.islRedLocal())
                ipServidor = pa.getVcipwan();

            nameValuePairs.add(new BasicNameValuePair("itinerarios", parametro));
            respuesta = SimpleHttpClient.executeHttpGet("https://" + ipServidor + ":" + pa.getVcptohttps() + "/MicroLecturaWS/webresources/verificafaltantes/verificafaltantes_conceptos?" + Lib.getParams(nameValuePairs), false, "").replaceAll("\\s+", "");
        } catch (Exception ew) {
            ew.printStackTrace();
            respuesta = "ERROR";
        }
        return respuesta;
    }

    /**
     * Repeats the route filter and request flow a third time, against the
     * verificafaltantes_terceros endpoints, and parses with procesaRespuestaTerceros.
     */
    public void gestionCargosTerceros(DAO dao, Parametros pa, Context c) throws Exception {
        Log.d("gesle","Terceros");
        ArrayList<Asociado> asociados = new ArrayList<Asociado>();
        StringBuilder sb = new StringBuilder();
        int i = 1;
        asociados = dao.getRutas();
        for (Asociado a : asociados) {
            if ((a.total * 0.95) <= a.tleidos) {
                if (i == 1)
                    sb = new StringBuilder(a.getPericon() + "," + a.getParam() + "," + a.getTipo());
                else {
                    sb.append(";");
                    sb.append(a.getPericon());
                    sb.append(",");
                    sb.append(a.getParam());
                    sb.append(",");
                    sb.append(a.getTipo());
                }
                i++;
            }
        }

        Log.d("gesle","Iinerarios: "+sb);
        if (sb.toString().trim().length() > 0) {
            String result="";
            if (!pa.isEncriptar())
                result = this.obtieneFaltantes_terceros_http(sb.toString(), pa);
            else
                result = this.obtieneFaltantes_terceros_https(sb.toString(), pa);
            Log.d("gesle","Respuesta: "+result);
            if (!result.trim().toUpperCase().equals("ERROR") && !result.trim().toUpperCase().equals("OK")) {
                procesaRespuestaTerceros(result, dao, c);
            }
        }
    }

    /**
     * Plain-HTTP request to the terceros path; it keeps "ERROR" unless onSuccess stored the body.
     */
    public String obtieneFaltantes_terceros_http(String parametro, Parametros pa) {
        String[] respuesta = {"ERROR"};
        try {
            RequestParams rp = new RequestParams();
            SyncHttpClient client = new SyncHttpClient();

            String ipServidor = pa.getVciplocal();
            if (!pa.islRedLocal())
                ipServidor = pa.getVcipwan();

            rp.put("itinerarios", parametro);

            client.get("http://" + ipServidor + ":" + pa.getVcptohttp() + "/MicroLecturaWS/webresources/verificafaltantes/verificafaltantes_terceros", rp, new TextHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        respuesta[0] = responseString;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return respuesta[0];
    }

    /**
     * HTTPS request to the terceros path, with whitespace removed and "ERROR" returned on any
     * exception.
     */
    public String obtieneFaltantes_terceros_https(String parametro, Parametros pa) {
        String respuesta = "";
        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            SyncHttpClient client = new SyncHttpClient();

            String ipServidor = pa.getVciplocal();
            if (!pa.islRedLocal())
                ipServidor = pa.getVcipwan();

            nameValuePairs.add(new BasicNameValuePair("itinerarios", parametro));

            respuesta = SimpleHttpClient.executeHttpGet("https://" + ipServidor + ":" + pa.getVcptohttps() + "/MicroLecturaWS/webresources/verificafaltantes/verificafaltantes_terceros?" + Lib.getParams(nameValuePairs), false, "").replaceAll("\\s+", "");
        } catch (Exception ew) {
            ew.printStackTrace();
            respuesta = "ERROR";
        }
        return respuesta;
    }

    /**
     * Same parsing and file reset as procesaRespuestaConceptos, but each NIC is written through
     * dao.enviaTercerosFactFile.
     */
    public void procesaRespuestaTerceros(String respuesta, DAO dao, Context c) throws Exception {
        Lib lib = new Lib();
        String[] pendientes = respuesta.split("-");
        String ruta = MainActivity.rutaLecturas;
        Parametros pa = dao.buscarParametros();
        String filesrc = ruta + "/lecturas_" + pa.getUsuario() + ".txt";
        File source = new File(filesrc);

        if (source.exists())
            source.delete();

        for (String linea : pendientes) {
            String[] grupoxperiodo = linea.split(";");
            String[] enca = grupoxperiodo[0].split(",");
            String[] nics = grupoxperiodo[1].split(",");

            LibEnviar.enviaEncabezado(source, enca[1], Integer.parseInt(enca[0]), enca[2]);
            for (String nic : nics) {
                dao.enviaTercerosFactFile(enca[1], Integer.parseInt(enca[0]), source, false, nic);
            }
        }

        LibEnviar.descargaLecturas(pa, dao,c);
    }
}
