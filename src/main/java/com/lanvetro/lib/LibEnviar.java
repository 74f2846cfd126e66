/*
 * Sends the device's pending Mov_Encuesta, Barrido, ConceptosFact, CargosTerceros, Asociado,
 * CertificacionReparto and RepartoQR records to the MicroLecturaWS web service, and uploads files
 * found in local folders. Most record types follow one chain: a public entry method queries the
 * DAO, a dispatcher picks HTTPS or plain HTTP from Parametros.isEncriptar(), and the sender builds
 * the request against the local or WAN address. Where a row carries a sent flag, an accepted reply
 * triggers an UPDATE through db.confirmaEnvio so later queries skip it. File upload shares static
 * state: numeroDeArchivos fills varchivos and vnombres, and the upload loops walk both by index,
 * so the fill must run first. Some replies also fill the shared connection held in
 * MainActivity.conn.
 */
package com.lanvetro.lib;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Barrido;
import com.lanvetro.dao.entity.CargosTerceros;
import com.lanvetro.dao.entity.CertificacionReparto;
import com.lanvetro.dao.entity.ConceptosFact;
import com.lanvetro.dao.entity.Mov_Encuesta;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.dao.entity.RepartoQR;
import com.lanvetro.lectura.MainActivity;
import com.lanvetro.util.CustomFilter;
import com.lanvetro.util.SimpleHttpClient;
import com.lanvetro.util.TxtFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Every method is static. The only state the class keeps is the pair of file-queue vectors below.
 * Record senders never touch that queue. The connection values they send come from the static
 * MainActivity.conn, which some replies may fill in.
 */
public class LibEnviar {
    private static final String TAG = "LibEnviar";
    /**
     * Parallel queues for the upload loops: varchivos holds File objects and vnombres holds, at
     * the same index, the name to send for that file. Both are raw Vectors, so readers cast each
     * element (File and String). numeroDeArchivos replaces both with fresh vectors before filling
     * them, and aDescargar always appends to both together, which keeps the indexes aligned.
     */
    static Vector varchivos = new Vector();
    static Vector vnombres = new Vector();

    /**
     * Picks only this Asociado's survey rows (same period, route param, type and reg) whose
     * LENVIADO is still 0, so rows already confirmed by a previous send are not sent again. Each
     * row is sent on its own. A failure in one send is printed inside the sender and does not stop
     * the loop.
     */
    public static void enviarEncuesta(Asociado pAsociado, DAO db, Parametros param) throws Exception {
        // The filter is built as text. String values go between single quotes, and pericon is
        // inserted as a bare number, so it must be numeric for the condition to parse.
        ArrayList<Mov_Encuesta> encuestas = db.buscaMovEncuestas(" WHERE NPERICONS = " + pAsociado.pericon + " AND VCPARAM = '" + pAsociado.param + "' AND VCTIPO = '" + pAsociado.tipo + "' AND VCREG = '" + pAsociado.reg + "' AND LENVIADO = 0 ");
        // A null result means no rows to send and the method simply returns.
        if(encuestas != null)
        {
            for(Mov_Encuesta enc: encuestas)
            {
                enviaEncuestas(enc,db,param);
            }
        }
    }

    /**
     * Chooses the transport for one survey row. When encryption is on, the HTTPS sender runs and
     * needs an exact "OK" reply. Otherwise the HTTP sender runs and accepts anything except
     * "ERROR".
     */
    static void enviaEncuestas(Mov_Encuesta encuesta, DAO db, Parametros param) throws Exception
    {
        if (param.isEncriptar()) {
            enviaEncuestasHttps(encuesta,db,param);
        } else {
            enviaEncuestasHttp(encuesta,db,param);
        }
    }

    static void enviaEncuestasHttp(Mov_Encuesta pEncuesta, DAO db, Parametros param)
    {
        // Address rule shared by every sender in this class: the local address is used only when
        // islRedLocal() is true, and the WAN address is used otherwise.
        String ip = param.getVciplocal();
        if (!param.islRedLocal()) {
            ip = param.getVcipwan();
        }

        // Database connection values from MainActivity.conn travel with every record, followed by
        // the survey row's own fields. With a GET request, RequestParams places all of them in the
        // query string.
        RequestParams parametros = new RequestParams();
        parametros.put("ipDb", MainActivity.conn.getIpdb());
        parametros.put("loginDb", MainActivity.conn.getLogindb());
        parametros.put("passDb", MainActivity.conn.getPassdb());
        parametros.put("pericons", pEncuesta.pericons);
        parametros.put("ruta", pEncuesta.param);
        parametros.put("tipo", pEncuesta.tipo);
        parametros.put("reg", pEncuesta.reg);
        parametros.put("fecha", pEncuesta.fecha);
        parametros.put("nic", pEncuesta.nic);
        parametros.put("id_encuesta", pEncuesta.id_encuesta);
        parametros.put("num_pregunta", pEncuesta.num_pregunta);
        parametros.put("respuesta", pEncuesta.respuesta);
        parametros.put("usuario", pEncuesta.usuario);

        // SyncHttpClient runs the request on the calling thread and invokes the handler before
        // get() returns. So the UPDATE in onSuccess has finished before the caller's loop moves to
        // the next row. Android refuses network access on the main thread, so this must be called
        // from a background thread.
        SyncHttpClient cliente = new SyncHttpClient();
        // Copied into locals so the anonymous handler can read them. pericons is cast to int for
        // the UPDATE text, which assumes the period fits in an int.
        int periodo = (int) pEncuesta.pericons;
        String ruta = pEncuesta.param;
        String reg = pEncuesta.reg;

        cliente.get("http://" + ip + ":" + param.getVcptohttp() + "/MicroLecturaWS/webresources/actualizaEncuestas", parametros, new TextHttpResponseHandler() {


            @Override
            public void onSuccess(int i, Header[] headers, String re) {

                try {
                    String resultado = re;
                    // For plain HTTP, any reply body other than "ERROR" counts as success. The
                    // check ignores case and surrounding whitespace, so " error\n" is rejected. An
                    // empty body or "OK" marks the row as sent.
                    if (! resultado.trim().toUpperCase().equals("ERROR")) {
                        // The key is route, period, reg, survey id and question number, so exactly
                        // one answer row per question is flagged. The literal text of the WHERE
                        // clause must match how the rows were stored.
                        String consulta = "UPDATE mov_encuestas SET  lenviado=1 WHERE vcparam = '" + ruta + "'  AND npericons="+periodo + " AND vcreg='" + reg +"' AND nid_encuesta=" + pEncuesta.id_encuesta + " AND nnum_pregunta=" + pEncuesta.num_pregunta;
                        db.confirmaEnvio(consulta);
                    }
                }
                catch (Exception ex) {
                    // If the local UPDATE fails, the row keeps LENVIADO = 0 and is picked up and
                    // sent again by the next enviarEncuesta call.
                    ex.printStackTrace();
                }
            }

            // Transport errors and non-2xx replies end here and do nothing, so the row stays
            // pending without any log entry.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * HTTPS variant of the survey send. It shares the same parameters and UPDATE key, but uses a
     * different request path and stricter reply rules.
     */
    static void enviaEncuestasHttps(Mov_Encuesta pEncuesta, DAO db, Parametros param) throws Exception
    {
        String ip = param.getVciplocal();
        if (!param.islRedLocal()) {
            ip = param.getVcipwan();
        }

        // Unlike RequestParams, every value here must already be a String, so numbers and dates go
        // through String.valueOf. That yields the text "null" for a null object.
        List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        parametros.add(new BasicNameValuePair("ipDb", MainActivity.conn.ipdb));
        parametros.add(new BasicNameValuePair("loginDb", MainActivity.conn.logindb));
        parametros.add(new BasicNameValuePair("passDb", MainActivity.conn.passdb));
        parametros.add(new BasicNameValuePair("pericons", String.valueOf(pEncuesta.pericons)));
        parametros.add(new BasicNameValuePair("ruta", pEncuesta.param));
        parametros.add(new BasicNameValuePair("tipo", pEncuesta.tipo));
        parametros.add(new BasicNameValuePair("reg", pEncuesta.reg));
        parametros.add(new BasicNameValuePair("fecha", String.valueOf(pEncuesta.fecha)));
        parametros.add(new BasicNameValuePair("nic", pEncuesta.nic));
        parametros.add(new BasicNameValuePair("id_encuesta", String.valueOf(pEncuesta.id_encuesta)));
        parametros.add(new BasicNameValuePair("num_pregunta", String.valueOf(pEncuesta.num_pregunta)));
        parametros.add(new BasicNameValuePair("respuesta", pEncuesta.respuesta));
        parametros.add(new BasicNameValuePair("usuario", pEncuesta.usuario));

        int periodo = (int) pEncuesta.pericons;
        String ruta = pEncuesta.param;
        String reg = pEncuesta.reg;

        String respuesta;

        // All fields, including the database connection values, go in the query string produced by
        // Lib.getParams. The port comes from getVcptohttps, not getVcptohttp.
        String urlPost =  "https://"+ip + ":" + param.getVcptohttps()
                + "/MicroLecturaWS/webresources/actualizaEncuestas?" + Lib.getParams(parametros);

        try {
            respuesta = SimpleHttpClient.executeHttpGet(urlPost,false, "");
            // Every whitespace character is removed, not just the ends, so "O K\r\n" becomes "OK".
            // Success then requires the whole reply to equal OK, ignoring case. Any other text,
            // "ERROR" included, leaves the row pending.
            respuesta = respuesta.replaceAll("\\s+","");
            if (respuesta.toUpperCase().equals("OK")) {
                String consulta = "UPDATE mov_encuestas SET  lenviado=1 WHERE vcparam = '" + ruta + "'  AND npericons="+periodo + " AND vcreg='" + reg +"' AND nid_encuesta=" + pEncuesta.id_encuesta + " AND nnum_pregunta=" + pEncuesta.num_pregunta;
                db.confirmaEnvio(consulta);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends every unsent Barrido row with the same meter number as pBarrido. Unlike
     * enviarEncuesta, the list is not checked for null, so buscaBarrido must return a list
     * (possibly empty).
     */
    public static void enviarBarrido(Barrido pBarrido, DAO db, Parametros param) throws Exception {
        ArrayList<Barrido> barridos = db.buscaBarrido(" WHERE VCNUM_MED = '" + pBarrido.numero + "' AND LENVIADO = 0 ");

        for(Barrido barrid: barridos)
        {
            enviaBarrido(barrid,db,param);
        }
    }

    /**
     * Transport dispatcher for one Barrido row, switched by the same isEncriptar flag as the other
     * record types.
     */
    static void enviaBarrido(Barrido barrido, DAO db, Parametros param) throws Exception
    {
        if (param.isEncriptar()) {
            enviaBarridoHttps(barrido,db,param);
        } else {
            enviaBarridoHttp(barrido,db,param);
        }
    }

    static void enviaBarridoHttp(Barrido barrido, DAO db, Parametros param)
    {
        String ip = param.getVciplocal();
        if (!param.islRedLocal()) {
            ip = param.getVcipwan();
        }

        // The sweep record's fields are sent as-is, with their own types, after the three
        // connection values. The HTTPS variant converts the same fields to strings one by one.
        RequestParams parametros = new RequestParams();
        parametros.put("ipDb", MainActivity.conn.getIpdb());
        parametros.put("loginDb", MainActivity.conn.getLogindb());
        parametros.put("passDb", MainActivity.conn.getPassdb());
        parametros.put("fecha", barrido.fecha);
        parametros.put("direccion", barrido.direccion);
        parametros.put("referencia", barrido.referencia);
        parametros.put("estadoFinca", barrido.estadoFinca);
        parametros.put("estadoInstalacion", barrido.estadoInstalacion);
        parametros.put("tipoSuministro", barrido.tipoSuministro);
        parametros.put("usoServicio", barrido.usoServicio);
        parametros.put("estrato", barrido.estrato);
        parametros.put("tipoAcometida", barrido.tipoAcometida);
        parametros.put("carga", barrido.carga);
        parametros.put("circuito", barrido.circuito);
        parametros.put("trafo", barrido.trafo);
        parametros.put("numero", barrido.numero);
        parametros.put("marca", barrido.marca);
        parametros.put("modelo", barrido.modelo);
        parametros.put("tipo", barrido.tipo);
        parametros.put("constante", barrido.constante);
        parametros.put("lectura", barrido.lectura);
        parametros.put("acta", barrido.acta);
        parametros.put("nombre", barrido.nombre);
        parametros.put("pApellido", barrido.pApellido);
        parametros.put("sApellido", barrido.sApellido);


        SyncHttpClient cliente = new SyncHttpClient();
        // The meter number is an int here but is quoted in the UPDATE. The comparison therefore
        // relies on the database accepting the number as text against VCNUM_MED.
        int numero = barrido.numero;

        cliente.get("http://" + ip + ":" + param.getVcptohttp() + "/MicroLecturaWS/webresources/ActualizaBarrido", parametros, new TextHttpResponseHandler() {


            @Override
            public void onSuccess(int i, Header[] headers, String re) {
                try {
                    String resultado = re;
                    // Same success rule as the survey HTTP path: anything other than "ERROR" after
                    // trim and upper-casing counts as accepted.
                    if (!resultado.trim().toUpperCase().equals("ERROR")) {
                        // The key is only the meter number. Every mov_barrido row for that meter
                        // is flagged, including others still pending that were not part of this
                        // request.
                        String consulta = "UPDATE mov_barrido SET  lenviado = 1 WHERE VCNUM_MED = '" + numero + "' ";
                        db.confirmaEnvio(consulta);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Failures are ignored. The row stays at LENVIADO = 0 and is resent on the next
            // enviarBarrido for that meter.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * HTTPS variant of the Barrido send. It needs an exact "OK" reply before it marks the meter's
     * rows.
     */
    static void enviaBarridoHttps(Barrido barrido, DAO db, Parametros param) throws Exception
    {
        String ip = param.getVciplocal();
        if (!param.islRedLocal()) {
            ip = param.getVcipwan();
        }

        List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        parametros.add(new BasicNameValuePair("ipDb", MainActivity.conn.ipdb));
        parametros.add(new BasicNameValuePair("loginDb", MainActivity.conn.logindb));
        parametros.add(new BasicNameValuePair("passDb", MainActivity.conn.passdb));
        parametros.add(new BasicNameValuePair("fecha", String.valueOf(barrido.fecha)));
        parametros.add(new BasicNameValuePair("direccion", barrido.direccion));
        parametros.add(new BasicNameValuePair("referencia", barrido.referencia));
        parametros.add(new BasicNameValuePair("estadoFinca", String.valueOf(barrido.estadoFinca)));
        parametros.add(new BasicNameValuePair("estadoInstalacion", String.valueOf(barrido.estadoInstalacion)));
        parametros.add(new BasicNameValuePair("tipoSuministro", String.valueOf(barrido.tipoSuministro)));
        parametros.add(new BasicNameValuePair("usoServicio", String.valueOf(barrido.usoServicio)));
        parametros.add(new BasicNameValuePair("estrato", String.valueOf(barrido.estrato)));
        parametros.add(new BasicNameValuePair("tipoAcometida", String.valueOf(barrido.tipoAcometida)));
        parametros.add(new BasicNameValuePair("carga", String.valueOf(barrido.carga)));
        parametros.add(new BasicNameValuePair("circuito", barrido.circuito));
        parametros.add(new BasicNameValuePair("trafo", barrido.trafo));
        parametros.add(new BasicNameValuePair("numero", String.valueOf(barrido.numero)));
        parametros.add(new BasicNameValuePair("marca", barrido.marca));
        parametros.add(new BasicNameValuePair("modelo", barrido.modelo));
        parametros.add(new BasicNameValuePair("tipo", barrido.tipo));
        parametros.add(new BasicNameValuePair("constante", String.valueOf(barrido.constante)));
        parametros.add(new BasicNameValuePair("lectura", String.valueOf(barrido.lectura)));
        parametros.add(new BasicNameValuePair("acta", barrido.acta));
        parametros.add(new BasicNameValuePair("nombre", barrido.nombre));
        parametros.add(new BasicNameValuePair("pApellido", barrido.pApellido));
        parametros.add(new BasicNameValuePair("sApellido", barrido.sApellido));

        int numero = barrido.numero;

        String respuesta;

        // The request path ActualizaBarrido starts with a capital A, unlike the other paths. The
        // server path must match letter for letter.
        String urlPost =  "https://"+ip + ":" + param.getVcptohttps()
                + "/MicroLecturaWS/webresources/ActualizaBarrido?" + Lib.getParams(parametros);

        try{
            respuesta = SimpleHttpClient.executeHttpGet(urlPost,false,"");
            // Whitespace is stripped before the exact OK comparison. A reply of "OK\n" therefore
            // counts as success.
            respuesta = respuesta.replaceAll("\\s+","");
            if (respuesta.toUpperCase().equals("OK")) {
                String consulta = "UPDATE mov_barrido SET  lenviado = 1 WHERE VCNUM_MED = '" + numero + "' ";
                db.confirmaEnvio(consulta);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only concept lines marked as read (LLEIDOCONCEP = 1) for this bill number, period and route
     * are selected. With solo_pendientes true, lines already confirmed (LENVCONCEP = 1) are
     * skipped. With false, every read line is sent again, and the UPDATE on success simply sets
     * the flag once more.
     */
    public static void enviar_Conceptos(Asociado pAso, DAO db, Parametros param, boolean solo_pendientes) throws Exception
    {

        String filtroSentencia = " WHERE m.NNUM_FACTURA='" + pAso.numFact + "' AND m.NPERICONS=" + pAso.pericon + " AND m.VCPARAM='" + pAso.param + "'" + " AND LLEIDOCONCEP=1 ";
        // The base filter ends with a space, so appending "AND LENVCONCEP=0" still yields valid
        // SQL text.
        List<ConceptosFact> conceptosFacturas = db.buscarConceptosFact(solo_pendientes ? filtroSentencia+ "AND LENVCONCEP=0" : filtroSentencia);

        for(ConceptosFact conceptosFactura: conceptosFacturas)
        {
            enviaConcepto(conceptosFactura,db,param);
        }
    }

    /**
     * Per-line dispatcher. Exceptions from the HTTPS sender can only come from building the query
     * string, because the request itself is wrapped in its own try.
     */
    public static void enviaConcepto(ConceptosFact concepto, DAO db, Parametros param) throws Exception
    {
        if (param.isEncriptar()) {
            enviarConceptosHttps(concepto,db,param);
        } else {
            enviarConceptosHttp(concepto,db,param);
        }
    }

    public static void enviarConceptosHttp(ConceptosFact concepto, DAO db, Parametros param)
    {
        String ip = param.getVciplocal();
        if (!param.islRedLocal()) {
            ip = param.getVcipwan();
        }

        // No database connection values are sent for concepts, unlike the reading and survey
        // paths. The server has to resolve them another way.
        RequestParams params= new RequestParams();
        params.put("nic",concepto.nic);
        params.put("ruta",concepto.vcparam);
        params.put("pericon",concepto.pericon);
        params.put("codConcep",concepto.codConcep);
        // Numeric amounts are boxed with Double.valueOf before they are put. The sum itself is not
        // checked here: subTotalConcep carries valor_total as stored, not cantConcep ×
        // valUnitConcep.
        params.put("cantConcep",Double.valueOf(concepto.cantConcep));
        params.put("valUnitConcep",Double.valueOf(concepto.valUnitConcep));
        params.put("subTotalConcep",Double.valueOf(concepto.valor_total));
        // Longs and other numbers are turned into strings with "" + value, so a consecutivo of 42
        // is sent as "42".
        params.put("cons",""+concepto.consecutivo);
        params.put("id_recupera",""+concepto.id_recupera);
        // Booleans are sent as the integers 1 or 0, so the server receives creado_app=1 rather
        // than true.
        params.put("creado_app",concepto.creado_app ? 1 : 0);
        params.put("signo",concepto.signo);
        params.put("factura",""+concepto.factura);
        params.put("cuenta_cbr",""+concepto.cuentacbr);
        params.put("desconcepto",concepto.descConcep);
        params.put("recuperado",concepto.recuperado ? 1 : 0);
        params.put("huboDesviacion",concepto.desv_sig_detectada ? 1 : 0);
        params.put("difDesviacion",""+concepto.dif_desv_sig);
        params.put("orden",""+concepto.prioriConcep);
        params.put("modificable",""+concepto.modificable);

        SyncHttpClient cliente =new SyncHttpClient();

        // Copied into locals for the handler. These five values form the UPDATE key.
        int periodo = concepto.pericon;
        String ruta = concepto.vcparam;
        String nic = concepto.nic;
        String codConcep = concepto.codConcep;
        long consecutivo = concepto.consecutivo;

        cliente.get("http://" + ip + ":" + param.getVcptohttp() + "/MicroLecturaWS/webresources/actualizaconceptos", params, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, String respuesta) {
                try {
                    String resultado = respuesta;
                    if (! resultado.trim().toUpperCase().equals("ERROR")) {
                        // One concept line is identified by route, period, NIC, concept code and
                        // consecutive number. The concept code is quoted, and the consecutive
                        // number is not.
                        String consulta = "UPDATE mov_conceptos_fact SET  lenvconcep=1 WHERE vcparam = '" + ruta + "'  AND npericons="+periodo + " AND vcnic='" + nic +"' AND ncodconcepto='" + codConcep + "'  AND ncons=" + consecutivo;
                        db.confirmaEnvio(consulta);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

            }



            // A failed request leaves LENVCONCEP = 0, so the line is resent when enviar_Conceptos
            // runs with solo_pendientes true.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * HTTPS variant of the concept send. Its parameter order differs from the HTTP one, but the
     * names are the same.
     */
    public static void enviarConceptosHttps(ConceptosFact concepto, DAO db, Parametros param) throws Exception
    {
        String ip = param.getVciplocal();
        if (!param.islRedLocal()) {
            ip = param.getVcipwan();
        }

        List<NameValuePair> lstParametros = new ArrayList<NameValuePair>();
        lstParametros.add(new BasicNameValuePair("nic", concepto.nic));
        lstParametros.add(new BasicNameValuePair("ruta", concepto.vcparam));
        lstParametros.add(new BasicNameValuePair("pericon", "" + concepto.pericon));
        lstParametros.add(new BasicNameValuePair("codConcep", concepto.codConcep));
        lstParametros.add(new BasicNameValuePair("cantConcep", "" + concepto.cantConcep));
        lstParametros.add(new BasicNameValuePair("valUnitConcep", "" + concepto.valUnitConcep));
        lstParametros.add(new BasicNameValuePair("subTotalConcep", "" + concepto.valor_total));
        lstParametros.add(new BasicNameValuePair("cons", "" + concepto.consecutivo));
        lstParametros.add(new BasicNameValuePair("huboDesviacion", concepto.desv_sig_detectada ? "1" : "0"));
        lstParametros.add(new BasicNameValuePair("difDesviacion", "" + concepto.dif_desv_sig));
        lstParametros.add(new BasicNameValuePair("id_recupera", "" + concepto.id_recupera));
        lstParametros.add(new BasicNameValuePair("creado_app", concepto.creado_app ? "1" : "0"));
        lstParametros.add(new BasicNameValuePair("signo", concepto.signo));
        lstParametros.add(new BasicNameValuePair("factura", "" + concepto.factura));
        lstParametros.add(new BasicNameValuePair("cuenta_cbr", "" + concepto.cuentacbr));
        lstParametros.add(new BasicNameValuePair("desconcepto", concepto.descConcep));
        lstParametros.add(new BasicNameValuePair("recuperado", concepto.recuperado ? "1" : "0"));
        lstParametros.add(new BasicNameValuePair("orden", "" + concepto.prioriConcep));
        lstParametros.add(new BasicNameValuePair("modificable", "" + concepto.modificable));

        int periodo = concepto.pericon;
        String ruta = concepto.vcparam;
        String nic = concepto.nic;
        String codConcep = concepto.codConcep;
        long consecutivo = concepto.consecutivo;

        String respuesta;

        String urlPost =  "https://" + ip + ":" + param.getVcptohttps()
                + "/MicroLecturaWS/webresources/actualizaconceptos?" + Lib.getParams(lstParametros);

        try{
            respuesta = SimpleHttpClient.executeHttpGet(urlPost,false,"");
            // This sender checks for null, so a null reply leaves the line pending without raising
            // an exception. The other HTTPS senders instead rely on their catch block.
            if(respuesta!=null) {
                respuesta = respuesta.replaceAll("\\s+", "");
            }

            // The whole reply, with whitespace removed, must equal OK, ignoring case, before the
            // concept line is flagged.
            if (respuesta!=null && respuesta.toUpperCase().equals("OK")) {
                String consulta = "UPDATE mov_conceptos_fact SET  lenvconcep=1 WHERE vcparam = '" + ruta + "'  AND npericons="+periodo + " AND vcnic='" + nic +"' AND ncodconcepto='" + codConcep + "'  AND ncons=" + consecutivo;
                db.confirmaEnvio(consulta);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Entry point for the main reading record of one Asociado. It only dispatches, and it sends
     * the record regardless of its LENVIADO value.
     */
    public static void enviarDato(Asociado pAso, DAO db, Parametros param) throws Exception
    {
        if (param.isEncriptar()) {
            enviarDatoHttps(pAso,db,param);
        } else {
            enviarDatoHttp(pAso,db,param);
        }
    }

    /**
     * Sends the reading record over plain HTTP. The reply both confirms the send and may carry
     * connection values for MainActivity.conn.
     */
    public static void enviarDatoHttp(Asociado pAso, DAO db, Parametros param)
    {
        String ip = param.getVciplocal();

        if (!param.islRedLocal()) {
            ip = param.getVcipwan();
        }

        // The reading date is formatted with the shared DAO.ts_sdf, so the server receives the
        // same timestamp layout the local database uses.
        String fecha = DAO.ts_sdf.format(pAso.felec);
        int entrf = pAso.entrafo ? 1:0;

        // Null text fields are replaced with "-" on the passed Asociado itself, not on a copy, so
        // the caller sees "-" in those fields after the call. A field holding "" is left as it is.
        pAso.nombre_reparto = pAso.nombre_reparto == null ? "-" : pAso.nombre_reparto;
        pAso.tel_reparto = pAso.tel_reparto == null ? "-" : pAso.tel_reparto;
        pAso.campo1 = pAso.campo1 == null ? "-" : pAso.campo1;
        pAso.campo2 = pAso.campo2 == null ? "-" : pAso.campo2;
        pAso.campo3 = pAso.campo3 == null ? "-" : pAso.campo3;
        pAso.campo4 = pAso.campo4 == null ? "-" : pAso.campo4;
        pAso.observa = pAso.observa == null ? "-" : pAso.observa;
        pAso.campo11 = pAso.campo11 == null ? "-" : pAso.campo11;
        pAso.campo12 = pAso.campo12 == null ? "-" : pAso.campo12;
        pAso.campo13 = pAso.campo13 == null ? "-" : pAso.campo13;
        pAso.campo14 = pAso.campo14 == null ? "-" : pAso.campo14;
        pAso.observa_2 = pAso.observa_2 != null ? pAso.observa_2 : "-";

        RequestParams parametros = new RequestParams();
        parametros.put("reg", pAso.reg);
        parametros.put("pericon", pAso.pericon);
        parametros.put("param", pAso.param);
        parametros.put("tipo", pAso.tipo);
        parametros.put("lec", Double.valueOf(pAso.lec));
        parametros.put("coan", pAso.coan);
        parametros.put("coan2", pAso.coan2);
        parametros.put("coan3", pAso.coan3);
        parametros.put("fecha", fecha);
        parametros.put("reint", pAso.reint);
        parametros.put("lector", pAso.coduser);
        parametros.put("latitud", Double.valueOf(pAso.latitud));
        parametros.put("longitud", Double.valueOf(pAso.longitud));
        parametros.put("subano", pAso.codsubano);
        parametros.put("nbateria", pAso.nbateria);
        parametros.put("entrafo", pAso.entrafo);
        parametros.put("nic", pAso.nic);
        parametros.put("tipoenergia", pAso.tipoenergia);
        parametros.put("encuesta", pAso.r_encuesta);
        parametros.put("fases", Double.valueOf(pAso.nfases));
        parametros.put("fase_1", Double.valueOf(pAso.fase_1));
        parametros.put("fase_2", Double.valueOf(pAso.fase_2));
        parametros.put("fase_3", Double.valueOf(pAso.fase_3));
        parametros.put("ciiu", pAso.ciiu);
        parametros.put("area", Double.valueOf(pAso.area));
        parametros.put("factor", Double.valueOf(pAso.multi));
        parametros.put("entregado", pAso.entregado);
        parametros.put("nom_reparto", pAso.nombre_reparto);
        parametros.put("tel_reparto", pAso.tel_reparto);
        parametros.put("campo1", pAso.campo1);
        parametros.put("campo2", pAso.campo2);
        parametros.put("campo3", pAso.campo3);
        parametros.put("campo4", pAso.campo4);
        parametros.put("observa", pAso.observa);
        parametros.put("subsCalc", Double.valueOf(pAso.subsCalc));
        parametros.put("contriCalc", Double.valueOf(pAso.contriCalc));
        parametros.put("decena", Double.valueOf(pAso.decena));
        parametros.put("impFactura", pAso.nImpFactura);
        parametros.put("consumo", Double.valueOf(pAso.consumoKW));
        parametros.put("totalEnergia", Double.valueOf(pAso.totalEnergia));
        parametros.put("otrosConceptos", Double.valueOf(pAso.valOtrosConcep));
        parametros.put("valorTotal", Double.valueOf(pAso.valorTotal));
        parametros.put("codigoBarras", pAso.codigoBarras);
        parametros.put("huboDesviacion", pAso.hubo_desv_sigf);
        parametros.put("duracion_int", Double.valueOf(pAso.dura_interrupcion));
        parametros.put("cro", Double.valueOf(pAso.cro));
        parametros.put("cmp", Double.valueOf(pAso.cmp));
        parametros.put("grupo_calidad", Double.valueOf(pAso.grupo_calidad));
        // Battery and GPS status come from Parametros, so they describe the device at send time,
        // not at the time of the reading.
        parametros.put("stbateria",""+param.getBateria());
        parametros.put("stgps",""+param.gps);
        parametros.put("campo11", pAso.campo11);
        parametros.put("campo12",pAso.campo12);
        parametros.put("campo13",pAso.campo13);
        parametros.put("campo14",pAso.campo14);
        parametros.put("observa_2", pAso.observa_2);
        parametros.put("subano2", pAso.codsubano2);
        // These may be empty on the first send of a session. The OK handler below fills them from
        // the reply in that case.
        parametros.put("ipDb", MainActivity.conn.getIpdb());
        parametros.put("loginDb", MainActivity.conn.getLogindb());
        parametros.put("passDb", MainActivity.conn.getPassdb());
        // Boolean flags are sent as the strings "1" or "0". Enums and other objects are sent as
        // their string form through "" + value.
        parametros.put("sumi50",""+(pAso.sumi_50?1:0));
        parametros.put("recibioFact",""+(pAso.recibioFact?1:0));
        parametros.put("facturaTpo",""+(pAso.facturaTpo?1:0));
        parametros.put("comoRFactura",""+pAso.comoRFactura);
        parametros.put("trazabilidad",""+pAso.trazabilidad);
        parametros.put("conforme",""+(pAso.conforme?1:0));
        parametros.put("noConformidad",""+pAso.noConformidad);
        parametros.put("oPublico",""+(pAso.oPublico?1:0));
        parametros.put("dotLector",pAso.dotLector);
        parametros.put("estPredio",""+pAso.estPredio);
        parametros.put("estSuministro",""+pAso.estSuministro);
        parametros.put("puedeLeer",""+(pAso.puedeLeer?1:0));
        parametros.put("tarifares",""+pAso.tarifa_res);
        parametros.put("multifamiliar",""+(pAso.multifamiliar?1:0));
        parametros.put("dif_desviacion", ""+pAso.dif_desv_sig);
        parametros.put("por_desviacion", ""+pAso.por_desv_sig);
        parametros.put("recupero_cons",""+(pAso.recup_consumo?1:0));
        parametros.put("dotacion",""+pAso.dotLector);
        parametros.put("nic_auditoria", ""+pAso.nic_auditoria);
        parametros.put("medidor", ""+pAso.medidor);
        parametros.put("traza_iti", ""+pAso.vcTraza_Iti);
        parametros.put("sup_lim_cons_const", ""+pAso.sup_lim_cons_const);
        parametros.put("ti_firma", ""+pAso.tfirma);
        parametros.put("rezago", ""+pAso.rezago);
        parametros.put("ti_certificacion", ""+pAso.tcertificacion);


        SyncHttpClient cliente = new SyncHttpClient();
        int periodo = pAso.pericon;
        String ruta = pAso.param;
        String reg = pAso.reg;
        String tipo = pAso.tipo;

        // Unlike the other HTTP handlers, success here depends on the first underscore-separated
        // token, not on the absence of "ERROR".
        cliente.get("http://" + ip + ":" + param.getVcptohttp() + "/MicroLecturaWS/webresources/actualizadescarga", parametros, new TextHttpResponseHandler() {


            @Override
            public void onSuccess(int i, Header[] headers, String re) {

                try {
                    String resultado = re;
					// The reply is read as OK_a_b_c. For example, "OK_x_y_z" splits into [OK, x,
					// y, z]. Index 0 decides success, and indexes 1 to 3 are the values used as
					// the database connection. The reply is not trimmed first, so leading
					// whitespace makes the first token differ from OK.
					String[] datos = resultado.split("_");
                    if (datos[0].toUpperCase().equals("OK")) {
                    	// The connection is filled only while its address is null or empty. Once
                    	// set, later replies never overwrite it, whatever tokens they carry.
                    	if(MainActivity.conn.getIpdb()==null || MainActivity.conn.getIpdb().equals("")) {
                    		MainActivity.conn.setIpdb(datos[1]);
                    		MainActivity.conn.setLogindb(datos[2]);
                    		MainActivity.conn.setPassdb(datos[3]);
                    	}
                    	
                        // The reading row is flagged as sent using route, period, type and reg as
                        // the key.
                        String consulta = "UPDATE asociados SET  lenviado=1 WHERE vcparam = '" + ruta + "'  AND npericons="+periodo + " AND vctipo='" + tipo + "' AND vcreg='" + reg +"'";
                        db.confirmaEnvio(consulta);

                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            }
        });
    }

    /**
     * HTTPS variant of the reading send. It uses the same null-to-"-" rewrite and the same
     * OK_a_b_c reply handling, but all values are passed as strings.
     */
    public static void enviarDatoHttps(Asociado pAso, DAO db, Parametros param) throws Exception
    {
        String ip = param.getVciplocal();

        if (!param.islRedLocal()) {
            ip = param.getVcipwan();
        }

        String fecha = DAO.ts_sdf.format(pAso.felec);
        // entrafo is converted to 1 or 0 because BasicNameValuePair needs text. The HTTP variant
        // puts the boolean directly.
        int entrf = pAso.entrafo ? 1:0;

        pAso.nombre_reparto = pAso.nombre_reparto == null ? "-" : pAso.nombre_reparto;
        pAso.tel_reparto = pAso.tel_reparto == null ? "-" : pAso.tel_reparto;
        pAso.campo1 = pAso.campo1 == null ? "-" : pAso.campo1;
        pAso.campo2 = pAso.campo2 == null ? "-" : pAso.campo2;
        pAso.campo3 = pAso.campo3 == null ? "-" : pAso.campo3;
        pAso.campo4 = pAso.campo4 == null ? "-" : pAso.campo4;
        pAso.observa = pAso.observa == null ? "-" : pAso.observa;
        pAso.campo11 = pAso.campo11 == null ? "-" : pAso.campo11;
        pAso.campo12 = pAso.campo12 == null ? "-" : pAso.campo12;
        pAso.campo13 = pAso.campo13 == null ? "-" : pAso.campo13;
        pAso.campo14 = pAso.campo14 == null ? "-" : pAso.campo14;
        pAso.observa_2 = pAso.observa_2 != null ? pAso.observa_2 : "-";

        int periodo = pAso.pericon;
        String ruta = pAso.param;
        String reg = pAso.reg;
        String tipo = pAso.tipo;

        List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        parametros.add(new BasicNameValuePair("reg", pAso.reg));
        parametros.add(new BasicNameValuePair("pericon", "" + pAso.pericon));
        parametros.add(new BasicNameValuePair("param", pAso.param));
        parametros.add(new BasicNameValuePair("tipo", pAso.tipo));
        parametros.add(new BasicNameValuePair("lec", "" + pAso.lec));
        parametros.add(new BasicNameValuePair("coan", pAso.coan));
        parametros.add(new BasicNameValuePair("coan2",pAso.coan2));
        parametros.add(new BasicNameValuePair("coan3",pAso.coan3));
        parametros.add(new BasicNameValuePair("fecha", fecha));
        parametros.add(new BasicNameValuePair("reint", "" + pAso.reint));
        parametros.add(new BasicNameValuePair("lector", pAso.coduser));
        parametros.add(new BasicNameValuePair("latitud", "" + pAso.latitud));
        parametros.add(new BasicNameValuePair("longitud", "" + pAso.longitud));
        parametros.add(new BasicNameValuePair("subano", pAso.codsubano));
        parametros.add(new BasicNameValuePair("nbateria", "" + pAso.nbateria));
        parametros.add(new BasicNameValuePair("entrafo", "" + entrf));
        parametros.add(new BasicNameValuePair("nic", pAso.nic));
        parametros.add(new BasicNameValuePair("tipoenergia", pAso.tipoenergia));
        parametros.add(new BasicNameValuePair("encuesta", pAso.r_encuesta));
        parametros.add(new BasicNameValuePair("fases", "" + pAso.nfases));
        parametros.add(new BasicNameValuePair("fase_1", "" + pAso.fase_1));
        parametros.add(new BasicNameValuePair("fase_2", "" + pAso.fase_2));
        parametros.add(new BasicNameValuePair("fase_3", "" + pAso.fase_3));
        parametros.add(new BasicNameValuePair("ciiu",pAso.ciiu));
        parametros.add(new BasicNameValuePair("area",""+pAso.area));
        parametros.add(new BasicNameValuePair("factor", "" + pAso.multi));
        parametros.add(new BasicNameValuePair("entregado", "" + pAso.entregado));
        parametros.add(new BasicNameValuePair("nom_reparto", pAso.nombre_reparto));
        parametros.add(new BasicNameValuePair("tel_reparto", pAso.tel_reparto));
        parametros.add(new BasicNameValuePair("campo1", pAso.campo1));
        parametros.add(new BasicNameValuePair("campo2", pAso.campo2));
        parametros.add(new BasicNameValuePair("campo3", pAso.campo3));
        parametros.add(new BasicNameValuePair("campo4", pAso.campo4));
        parametros.add(new BasicNameValuePair("observa", pAso.observa));
        parametros.add(new BasicNameValuePair("subsCalc", "" + pAso.subsCalc));
        parametros.add(new BasicNameValuePair("contriCalc", "" + pAso.contriCalc));
        parametros.add(new BasicNameValuePair("decena", "" + pAso.decena));
        parametros.add(new BasicNameValuePair("totalEnergia", "" + pAso.totalEnergia));
        parametros.add(new BasicNameValuePair("valorTotal", "" + pAso.valorTotal));
        parametros.add(new BasicNameValuePair("impFactura", "" + pAso.nImpFactura));
        // consumoKW is sent twice, under nconsumokw here and under consumo further down. The
        // server may read either name.
        parametros.add(new BasicNameValuePair("nconsumokw", "" + pAso.consumoKW));
        parametros.add(new BasicNameValuePair("codigoBarras", pAso.codigoBarras));
        parametros.add(new BasicNameValuePair("huboDesviacion", pAso.hubo_desv_sigf ? "1" : "0"));
        parametros.add(new BasicNameValuePair("duracion_int", "" + pAso.dura_interrupcion));
        parametros.add(new BasicNameValuePair("cro", "" + pAso.cro));
        parametros.add(new BasicNameValuePair("cmp", "" + pAso.cmp));
        parametros.add(new BasicNameValuePair("grupo_calidad", "" + pAso.grupo_calidad));
        parametros.add(new BasicNameValuePair("stbateria", ""+param.getBateria()));
        parametros.add(new BasicNameValuePair("stgps", ""+param.gps));
        parametros.add(new BasicNameValuePair("campo11", pAso.campo11));
        parametros.add(new BasicNameValuePair("campo12",pAso.campo12));
        parametros.add(new BasicNameValuePair("campo13",pAso.campo13));
        parametros.add(new BasicNameValuePair("campo14",pAso.campo14));
        parametros.add(new BasicNameValuePair("observa_2", pAso.observa_2));
        parametros.add(new BasicNameValuePair("subano2", pAso.codsubano2));
        parametros.add(new BasicNameValuePair("ipDb", MainActivity.conn.getIpdb()));
        parametros.add(new BasicNameValuePair("loginDb", MainActivity.conn.getLogindb()));
        parametros.add(new BasicNameValuePair("passDb", MainActivity.conn.getPassdb()));
        parametros.add(new BasicNameValuePair("consumo", ""+pAso.consumoKW));
        parametros.add(new BasicNameValuePair("sumi50",""+(pAso.sumi_50?1:0)));
        parametros.add(new BasicNameValuePair("recibioFact",""+(pAso.recibioFact?1:0)));
        parametros.add(new BasicNameValuePair("facturaTpo",""+(pAso.facturaTpo?1:0)));
        parametros.add(new BasicNameValuePair("comoRFactura",""+pAso.comoRFactura));
        parametros.add(new BasicNameValuePair("trazabilidad",""+pAso.trazabilidad));
        parametros.add(new BasicNameValuePair("conforme",""+(pAso.conforme?1:0)));
        parametros.add(new BasicNameValuePair("noConformidad",""+pAso.noConformidad));
        parametros.add(new BasicNameValuePair("oPublico",""+(pAso.oPublico?1:0)));
        parametros.add(new BasicNameValuePair("dotLector",""+pAso.dotLector));
        parametros.add(new BasicNameValuePair("estPredio",""+pAso.estPredio));
        parametros.add(new BasicNameValuePair("estSuministro",""+pAso.estSuministro));
        parametros.add(new BasicNameValuePair("puedeLeer",""+(pAso.puedeLeer?1:0)));
        parametros.add(new BasicNameValuePair("tarifares",""+pAso.tarifa_res));
        parametros.add(new BasicNameValuePair("multifamiliar",""+(pAso.multifamiliar?1:0)));
        parametros.add(new BasicNameValuePair("dif_desviacion", ""+pAso.dif_desv_sig));
        parametros.add(new BasicNameValuePair("por_desviacion", ""+pAso.por_desv_sig));
        parametros.add(new BasicNameValuePair("recupero_cons",""+(pAso.recup_consumo?1:0)));
        parametros.add(new BasicNameValuePair("dotacion",""+pAso.dotLector));
        parametros.add(new BasicNameValuePair("nic_auditoria", ""+pAso.nic_auditoria));
        parametros.add(new BasicNameValuePair("medidor", ""+pAso.medidor));
        parametros.add(new BasicNameValuePair("traza_iti", ""+pAso.vcTraza_Iti));
        parametros.add(new BasicNameValuePair("sup_lim_cons_const", ""+pAso.sup_lim_cons_const));
        parametros.add(new BasicNameValuePair("ti_firma", ""+pAso.tfirma));
        parametros.add(new BasicNameValuePair("rezago", ""+pAso.rezago));
        parametros.add(new BasicNameValuePair("ti_certificacion", ""+pAso.tcertificacion));

        String respuesta;
        String[] datos;

        // The whole record, connection values included, goes in one query string. A long record
        // makes for a long URL.
        String urlPost = "https://" + ip + ":" + param.getVcptohttps() + "/MicroLecturaWS/webresources/actualizadescarga?" + Lib.getParams(parametros);

        try{

            respuesta = SimpleHttpClient.executeHttpGet(urlPost,false,"");
            // Whitespace is removed before splitting, so the tokens contain no spaces or line
            // breaks, and "OK_x_y_z\n" gives z, not "z\n".
            respuesta = respuesta.replaceAll("\\s+","");
            datos = respuesta.split("_");

            // Same rule as the HTTP path: only a first token of OK, ignoring case, flags the row,
            // and connection values are taken only when none are set yet.
            if (datos[0].toUpperCase().equals("OK")) {
                if(MainActivity.conn.getIpdb()==null || MainActivity.conn.getIpdb().equals("")) {
                    MainActivity.conn.setIpdb(datos[1]);
                    MainActivity.conn.setLogindb(datos[2]);
                    MainActivity.conn.setPassdb(datos[3]);
                }

                String consulta = "UPDATE asociados SET  lenviado=1 WHERE vcparam = '" + ruta + "' AND npericons=" + periodo + " AND vctipo='" + tipo + "' AND vcreg='" + reg + "'";
                db.confirmaEnvio(consulta);

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends third-party charge lines for this bill, period and route that are marked read
     * (m.LLEIDO = 1). solo_pendientes adds m.LENVIADO = 0 so confirmed lines are skipped. The base
     * filter ends with a space so the appended condition joins cleanly.
     */
    public static void enviar_Terceros(Asociado pAso, DAO db, Parametros param, boolean solo_pendientes) throws Exception
    {

        String filtroSentencia = "WHERE m.NNUM_FACTURA='" + pAso.numFact + "' AND m.NPERICONS=" + pAso.pericon + " AND m.VCPARAM='" + pAso.param + "' AND m.LLEIDO=1 ";

        List<CargosTerceros> terceros = db.buscarCargosTerceros(solo_pendientes ? filtroSentencia+ "AND m.LENVIADO=0" : filtroSentencia);

        for(CargosTerceros tercero: terceros)
        {
            enviaTerceros(tercero,db,param);
        }
    }

    /**
     * Plain HTTP send of one charge line. As with concepts, no database connection values are
     * included.
     */
    public static void enviarTercerosHttp(CargosTerceros terceros, DAO db, Parametros param)
    {
        String ip = param.getVciplocal();

        if (!param.islRedLocal()) {
            ip = param.getVcipwan();
        }

        RequestParams parametros = new RequestParams();
        parametros.put("nic",terceros.nic);
        parametros.put("ruta",terceros.vcparam);
        parametros.put("pericon",terceros.pericon);
        parametros.put("codCargo",terceros.codcargo);
        // The charge total is boxed with Double.valueOf. codCargo and pericon are put as ints, and
        // cons as text.
        parametros.put("total",Double.valueOf(terceros.valor_total));
        parametros.put("cons",""+terceros.consecutivo);

        SyncHttpClient cliente = new SyncHttpClient();
        int periodo = terceros.pericon;
        String ruta = terceros.vcparam;
        String nic = terceros.nic;
        // Copied into locals for the handler. Route, period, NIC, charge code and consecutive
        // number form the UPDATE key.
        int codcargo = terceros.codcargo;
        long consecutivo = terceros.consecutivo;

        cliente.get("http://" + ip + ":" + param.getVcptohttp() + "/MicroLecturaWS/webresources/actualizacargoterceros", parametros, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    String resultado = s;
                    // Any reply other than "ERROR" (after trim and upper-casing) counts as
                    // accepted and flags the line.
                    if (! resultado.trim().toUpperCase().equals("ERROR")) {
                        // ncodcargo is compared against the int code wrapped in quotes, for
                        // example '15'.
                        String consulta = "UPDATE mov_cargos_terceros SET  lenviado=1 WHERE vcparam = '" + ruta + "'  AND npericons="+periodo + " AND vcnic='" + nic +"' AND ncodcargo='" + codcargo + "'  AND ncons=" + consecutivo;
                        db.confirmaEnvio(consulta);
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            // A failure leaves LENVIADO = 0, so the line is resent on the next enviar_Terceros
            // with solo_pendientes true.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * HTTPS variant of the charge send. It needs the whole reply, with whitespace removed, to
     * equal OK.
     */
    public static void enviarTercerosHttps(CargosTerceros terceros, DAO db, Parametros param) throws Exception
    {
        String ip = param.getVciplocal();

        if (!param.islRedLocal()) {
            ip = param.getVcipwan();
        }

        List<NameValuePair> lstParametros = new ArrayList<NameValuePair>();
        lstParametros.add(new BasicNameValuePair("nic", terceros.nic));
        lstParametros.add(new BasicNameValuePair("ruta", terceros.vcparam));
        lstParametros.add(new BasicNameValuePair("pericon", "" + terceros.pericon));
        lstParametros.add(new BasicNameValuePair("codCargo", "" + terceros.codcargo));
        lstParametros.add(new BasicNameValuePair("total", "" + terceros.valor_total));
        lstParametros.add(new BasicNameValuePair("cons", "" + terceros.consecutivo));

        int periodo = terceros.pericon;
        String ruta = terceros.vcparam;
        String nic = terceros.nic;
        int codcargo = terceros.codcargo;
        long consecutivo = terceros.consecutivo;

        String respuesta;
        String urlPost =  "https://" + ip + ":" + param.getVcptohttps()
                + "/MicroLecturaWS/webresources/actualizacargoterceros?" + Lib.getParams(lstParametros);

        try{

            respuesta= SimpleHttpClient.executeHttpGet(urlPost,false,"");
            respuesta = respuesta.replaceAll("\\s+","");
            // Only an exact OK flags the line. A null reply throws on replaceAll and is printed by
            // the catch.
            if (respuesta.toUpperCase().equals("OK")) {

                String consulta = "UPDATE mov_cargos_terceros SET  lenviado=1 WHERE vcparam = '" + ruta + "'  AND npericons="+periodo + " AND vcnic='" + nic +"' AND ncodcargo='" + codcargo + "'  AND ncons=" + consecutivo;
                db.confirmaEnvio(consulta);

            }
        }catch (Exception e){
           e.printStackTrace();
        }
    }


    /**
     * Transport dispatcher for one charge line, placed after its two senders but working like the
     * other dispatchers.
     */
    public static void enviaTerceros(CargosTerceros terceros, DAO db, Parametros param) throws Exception
    {
        if(param.isEncriptar())
        {
            enviarTercerosHttps(terceros,db,param);
        }else{
            enviarTercerosHttp(terceros,db,param);
        }
    }

    /**
     * Sends every CertificacionReparto with this period and simbolo_variable. No sent flag is
     * checked and none is set anywhere in these senders, so each call sends all matching rows
     * again.
     */
    public static void enviar_Certificacion(Asociado pAso, DAO db, Parametros param) throws Exception
    {
        List<CertificacionReparto> certificacionRepartoLst = db.buscarCertificacionReparto("  NPERICONS = " + pAso.pericon + " AND VCSIM_VARIABLE = '" + pAso.simbolo_variable+ "' ");
        // Logs the row count under this class's TAG before the loop. This is the only use of TAG.
        Log.d(TAG,"certificaciones: " + certificacionRepartoLst.size());
        for(CertificacionReparto certificacionReparto :certificacionRepartoLst)
        {
            enviarCertificacion(certificacionReparto,db,param);
        }
    }

    /**
     * Wraps the whole send in a try, so an exception from one certification is printed and the
     * loop in enviar_Certificacion continues with the next one.
     */
    public static void enviarCertificacion(CertificacionReparto pCertificacionReparto, DAO db, Parametros param)
    {
        try {
            if(param.isEncriptar())
            {
                enviarCertificacionHttps(pCertificacionReparto,db,param);

            }
            else{
                enviarCertificacionHttp(pCertificacionReparto,db,param);

            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static void enviarCertificacionHttp(CertificacionReparto pCertificacionReparto, DAO db, Parametros param)
    {
        String ip = param.getVciplocal();

        if (!param.islRedLocal()) {
            ip = param.getVcipwan();
        }

            // The certification's fields are sent through its getters. Boolean getters are
            // converted to "1" or "0" strings, and the database connection values from
            // MainActivity.conn come last.
            RequestParams parametros = new RequestParams();

            parametros.put("sim_variable",pCertificacionReparto.getSIM_VARIABLE());
            parametros.put("npericons",pCertificacionReparto.getPERICONS());
            parametros.put("nic_act",pCertificacionReparto.getNIC_ACT());
            parametros.put("fecha",pCertificacionReparto.getFECHA());
            parametros.put("nos",pCertificacionReparto.getOS());
            parametros.put("nombre" ,pCertificacionReparto.getNOMBRE());
            parametros.put("direccion",pCertificacionReparto.getDIRECCION());
            parametros.put("ciudad",pCertificacionReparto.getCIUDAD());
            parametros.put("nic_cor",pCertificacionReparto.getNIC_COR());
            parametros.put("numapa_act",pCertificacionReparto.getNUMAPA_ACT());
            parametros.put("numapa_cor",pCertificacionReparto.getNUMAPA_COR());
            parametros.put("t_auditoria",pCertificacionReparto.getT_AUDITORIA());
            parametros.put("fecha_emision",pCertificacionReparto.getFECHA_EMISION());
            parametros.put("repartidor",pCertificacionReparto.getREPARTIDOR());
            parametros.put("fecha_reparto",pCertificacionReparto.getFECHA_REPARTO());
            parametros.put("tipo_reparto",pCertificacionReparto.getTIPO_REPARTO());
            parametros.put("tp_direccion",pCertificacionReparto.getTP_DIRECCION());
            parametros.put("direccion_cor",pCertificacionReparto.getDIRECCION_COR());
            parametros.put("tp_tipo_predio",pCertificacionReparto.getTP_TIPO_PREDIO());
            parametros.put("tp_descripcion",pCertificacionReparto.getTP_DESCRIPCION());
            parametros.put("atiende",pCertificacionReparto.getATIENDE());
            parametros.put("at_nombre",pCertificacionReparto.getAT_NOMBRE());
            parametros.put("at_cc",pCertificacionReparto.getAT_CC());
            parametros.put("at_telefono",pCertificacionReparto.getAT_TELEFONO());
            parametros.put("at_celular",pCertificacionReparto.getAT_CELULAR());
            parametros.put("obs_atiende",pCertificacionReparto.getOBS_ATIENDE());

            parametros.put("at_tduplicado",(pCertificacionReparto.getAT_TDUPLICADO() ? "1":"0"));
            parametros.put("na_nic",pCertificacionReparto.getNA_NIC());
            parametros.put("np_nic",pCertificacionReparto.getNP_NIC());
            parametros.put("np_entregofact",(pCertificacionReparto.getNP_ENTREGOFACT() ? "1":"0"));
            parametros.put("na_entregofact",(pCertificacionReparto.getNA_ENTREGOFACT() ? "1":"0"));
            parametros.put("na_fechaentrega",pCertificacionReparto.getNA_FECHAENTREGA());
            parametros.put("np_fechaentrega",pCertificacionReparto.getNP_FECHAENTREGA());
            parametros.put("na_telefono",pCertificacionReparto.getNA_TELEFONO());
            parametros.put("np_telefono",pCertificacionReparto.getNP_TELEFONO());

            parametros.put("obs_verificacion", pCertificacionReparto.getOBS_VERIFICACION());
            parametros.put("procede",pCertificacionReparto.getPROCEDE() == false ? "0" : "1");
            parametros.put("analista_reclamo",pCertificacionReparto.getANALISTA_RECLAMO());
            parametros.put("analista_reclamo",pCertificacionReparto.getANALISTA_RECLAMO());
            parametros.put("obs_resultado",pCertificacionReparto.getOBS_RESULTADO());
            parametros.put("distrito", pCertificacionReparto.getDISTRITO());
            parametros.put("ipDb",MainActivity.conn.ipdb);
            parametros.put("loginDb",MainActivity.conn.logindb);
            parametros.put("passDb",MainActivity.conn.passdb);

        // Nothing local changes after this request, whatever the reply, so the server has to
        // tolerate receiving the same certification more than once.
        SyncHttpClient cliente = new SyncHttpClient();
        cliente.get("http://" + ip + ":" + param.getVcptohttp() + "/MicroLecturaWS/webresources/actualizaCertificacionReparto", parametros, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, String respuesta) {
                try {
                    if (! respuesta.trim().toUpperCase().equals("ERROR")) {
                        Log.d("onSucces","ERROR");
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });

    }

    /**
     * HTTPS variant of the certification send. The reply is only logged, and no local row is
     * updated.
     */
    public static void enviarCertificacionHttps(CertificacionReparto pCertificacionReparto, DAO db, Parametros param) throws Exception
    {
        String ip = param.getVciplocal();

        if (!param.islRedLocal()) {
            ip = param.getVcipwan();
        }

        List<NameValuePair> lstParametros = new ArrayList<NameValuePair>();
        lstParametros.add(new BasicNameValuePair("sim_variable",pCertificacionReparto.getSIM_VARIABLE()));
        // BasicNameValuePair takes the getter results directly here, so these getters must already
        // return String. Only getOS is wrapped in String.valueOf.
        lstParametros.add(new BasicNameValuePair("npericons",pCertificacionReparto.getPERICONS()));
        lstParametros.add(new BasicNameValuePair("nic_act",pCertificacionReparto.getNIC_ACT()));
        lstParametros.add(new BasicNameValuePair("fecha",pCertificacionReparto.getFECHA()));
        lstParametros.add(new BasicNameValuePair("nos",String.valueOf(pCertificacionReparto.getOS())));
        lstParametros.add(new BasicNameValuePair("nombre" ,pCertificacionReparto.getNOMBRE()));
        lstParametros.add(new BasicNameValuePair("direccion",pCertificacionReparto.getDIRECCION()));
        lstParametros.add(new BasicNameValuePair("ciudad",pCertificacionReparto.getCIUDAD()));
        lstParametros.add(new BasicNameValuePair("nic_cor",pCertificacionReparto.getNIC_COR()));
        lstParametros.add(new BasicNameValuePair("numapa_act",pCertificacionReparto.getNUMAPA_ACT()));
        lstParametros.add(new BasicNameValuePair("numapa_cor",pCertificacionReparto.getNUMAPA_COR()));
        lstParametros.add(new BasicNameValuePair("t_auditoria",pCertificacionReparto.getT_AUDITORIA()));
        lstParametros.add(new BasicNameValuePair("fecha_emision",pCertificacionReparto.getFECHA_EMISION()));
        lstParametros.add(new BasicNameValuePair("repartidor",pCertificacionReparto.getREPARTIDOR()));
        lstParametros.add(new BasicNameValuePair("fecha_reparto",pCertificacionReparto.getFECHA_REPARTO()));
        lstParametros.add(new BasicNameValuePair("tipo_reparto",pCertificacionReparto.getTIPO_REPARTO()));
        lstParametros.add(new BasicNameValuePair("tp_direccion",pCertificacionReparto.getTP_DIRECCION()));
        lstParametros.add(new BasicNameValuePair("direccion_cor",pCertificacionReparto.getDIRECCION_COR()));
        lstParametros.add(new BasicNameValuePair("tp_tipo_predio",pCertificacionReparto.getTP_TIPO_PREDIO()));
        lstParametros.add(new BasicNameValuePair("tp_descripcion",pCertificacionReparto.getTP_DESCRIPCION()));
        lstParametros.add(new BasicNameValuePair("atiende",pCertificacionReparto.getATIENDE()));
        lstParametros.add(new BasicNameValuePair("at_nombre",pCertificacionReparto.getAT_NOMBRE()));
        lstParametros.add(new BasicNameValuePair("at_cc",pCertificacionReparto.getAT_CC()));
        lstParametros.add(new BasicNameValuePair("at_telefono",pCertificacionReparto.getAT_TELEFONO()));
        lstParametros.add(new BasicNameValuePair("at_celular",pCertificacionReparto.getAT_CELULAR()));
        lstParametros.add(new BasicNameValuePair("obs_atiende",pCertificacionReparto.getOBS_ATIENDE()));
        lstParametros.add(new BasicNameValuePair("at_tduplicado",(pCertificacionReparto.getAT_TDUPLICADO() ? "1":"0")));
        lstParametros.add(new BasicNameValuePair("na_nic",pCertificacionReparto.getNA_NIC()));
        lstParametros.add(new BasicNameValuePair("np_nic",pCertificacionReparto.getNP_NIC()));
        lstParametros.add(new BasicNameValuePair("np_entregofact",(pCertificacionReparto.getNP_ENTREGOFACT() ? "1":"0")));
        lstParametros.add(new BasicNameValuePair("na_entregofact",(pCertificacionReparto.getNA_ENTREGOFACT() ? "1":"0")));
        lstParametros.add(new BasicNameValuePair("na_fechaentrega",pCertificacionReparto.getNA_FECHAENTREGA()));
        lstParametros.add(new BasicNameValuePair("np_fechaentrega",pCertificacionReparto.getNP_FECHAENTREGA()));
        lstParametros.add(new BasicNameValuePair("na_telefono",pCertificacionReparto.getNA_TELEFONO()));
        lstParametros.add(new BasicNameValuePair("np_telefono",pCertificacionReparto.getNP_TELEFONO()));
        lstParametros.add(new BasicNameValuePair("obs_verificacion",pCertificacionReparto.getOBS_VERIFICACION()));

        lstParametros.add(new BasicNameValuePair("procede",(pCertificacionReparto.getPROCEDE() ? "1":"0")));
        lstParametros.add(new BasicNameValuePair("analista_reclamo",pCertificacionReparto.getANALISTA_RECLAMO()));
        lstParametros.add(new BasicNameValuePair("obs_resultado",pCertificacionReparto.getOBS_RESULTADO()));
        lstParametros.add(new BasicNameValuePair("distrito", pCertificacionReparto.getDISTRITO()));
        lstParametros.add(new BasicNameValuePair("ipDb", MainActivity.conn.ipdb));
        lstParametros.add(new BasicNameValuePair("loginDb", MainActivity.conn.logindb));
        lstParametros.add(new BasicNameValuePair("passDb", MainActivity.conn.passdb));

        String respuesta;
        String urlPost =  "https://" + ip + ":" + param.getVcptohttps()
                + "/MicroLecturaWS/webresources/actualizaCertificacionReparto?" + Lib.getParams(lstParametros);

        try{
            respuesta = SimpleHttpClient.executeHttpGet(urlPost,false, "");
            // A null reply throws on replaceAll. The catch prints it, and the caller's own catch
            // is never reached.
            respuesta = respuesta.replaceAll("\\s+","");
            if (respuesta.toUpperCase().equals("OK")) {
                Log.d("onSucces","OK");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Selects QR delivery rows for the Asociado's period and route whose VCQR equals its
     * simbolo_variable. No sent flag is involved, so matching rows are sent on every call.
     */
    public static void enviar_RepartoQR(Asociado pAso, DAO db, Parametros param) throws Exception
    {
        Log.d("EnvioLinea","enviarRepartoQR");
        List<RepartoQR> repartoQRLst = db.buscaRepartoQR(" WHERE  NPERICONS = " + pAso.pericon + " AND VCPARAM='" + pAso.param + "' AND VCQR = '" + pAso.simbolo_variable+ "' ");
        Log.d("EnvioLinea","Repartos: " + repartoQRLst.size());
        for(RepartoQR repartoQR :repartoQRLst)
        {
            enviarRepartoQR(repartoQR,db,param);
        }
    }

    /**
     * Per-row dispatcher with its own catch, so one failing QR row is printed and the caller's
     * loop continues.
     */
    public static void enviarRepartoQR(RepartoQR repartoQR, DAO db, Parametros param)
    {
        try {
            if(param.isEncriptar())
            {
                Log.d("EnvioLinea","Encriptar");
                enviarRepartoQRHttps(repartoQR,db,param);

            }
            else{
                Log.d("EnvioLinea","No encriptar");
                enviarRepartoQRHttp(repartoQR,db,param);

            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Plain HTTP send of one QR delivery. Both callbacks only log, so nothing is recorded locally.
     */
    public static void enviarRepartoQRHttp(RepartoQR pRepartoQR, DAO db, Parametros param)
    {
        String ip = param.getVciplocal();

        if (!param.islRedLocal()) {
            ip = param.getVcipwan();
        }

        RequestParams parametros = new RequestParams();

        // The date is formatted with LibConstantes.ddMMyyyy_hora, not the DAO timestamp format
        // used for readings.
        parametros.put("fecha",LibConstantes.ddMMyyyy_hora.format(pRepartoQR.getFecha()));
        parametros.put("periodo",pRepartoQR.getNpericons());
        parametros.put("itinerario",pRepartoQR.getVcparam());
        parametros.put("latitud",Double.valueOf(pRepartoQR.getNlatitud()));
        parametros.put("longitud",Double.valueOf(pRepartoQR.getNlongitud()));
        parametros.put("qr",pRepartoQR.getVcqr());
        parametros.put("usuario",pRepartoQR.getVccoduser());
        parametros.put("devolucion",pRepartoQR.isDevolucion()?"1":"0");
        // getAnomalia() must not return null. If it does, this line throws NullPointerException,
        // which enviarRepartoQR catches, and the row is not sent.
        parametros.put("coan",pRepartoQR.getAnomalia().getCodigo());
        parametros.put("uregistro",pRepartoQR.getNultimo());

        parametros.put("ipDb",MainActivity.conn.ipdb);
        parametros.put("loginDb",MainActivity.conn.logindb);
        parametros.put("passDb",MainActivity.conn.passdb);

        SyncHttpClient cliente = new SyncHttpClient();
        cliente.get("http://" + ip + ":" + param.getVcptohttp() + "/MicroLecturaWS/webresources/actualizaRepartoQR", parametros, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, String respuesta) {
                  try {
                         Log.d("onSucces","OK");
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    try {
                        Log.d("onFailure","OK");
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
            }
        });


    }

    /**
     * HTTPS variant of the QR send, with the same fields converted to strings. Success is only
     * logged.
     */
    public static void enviarRepartoQRHttps(RepartoQR pRepartoQR, DAO db, Parametros param) throws Exception
    {
        String ip = param.getVciplocal();

        if (!param.islRedLocal())
        {
            ip = param.getVcipwan();
        }

        List<NameValuePair> lstParametros = new ArrayList<NameValuePair>();
        lstParametros.add(new BasicNameValuePair("fecha", LibConstantes.ddMMyyyy_hora.format(pRepartoQR.getFecha())));
        lstParametros.add(new BasicNameValuePair("periodo", String.valueOf(pRepartoQR.getNpericons())));
        lstParametros.add(new BasicNameValuePair("itinerario", pRepartoQR.getVcparam()));
        lstParametros.add(new BasicNameValuePair("latitud", String.valueOf(pRepartoQR.getNlatitud())));
        lstParametros.add(new BasicNameValuePair("longitud", String.valueOf(pRepartoQR.getNlongitud())));
        lstParametros.add(new BasicNameValuePair("qr", pRepartoQR.getVcqr()));
        lstParametros.add(new BasicNameValuePair("usuario", pRepartoQR.getVccoduser()));
        lstParametros.add(new BasicNameValuePair("devolucion", pRepartoQR.isDevolucion()?"1":"0"));
        // The anomaly code goes through String.valueOf. As in the HTTP path, a null anomaly throws
        // before any request is made.
        lstParametros.add(new BasicNameValuePair("coan",  String.valueOf(pRepartoQR.getAnomalia().getCodigo())));
        lstParametros.add(new BasicNameValuePair("uregistro",  String.valueOf(pRepartoQR.getNultimo())));
        lstParametros.add(new BasicNameValuePair("ipDb", MainActivity.conn.ipdb));
        lstParametros.add(new BasicNameValuePair("loginDb", MainActivity.conn.logindb));
        lstParametros.add(new BasicNameValuePair("passDb", MainActivity.conn.passdb));

        String respuesta;
        String urlPost =  "https://" + ip + ":" + param.getVcptohttps()
                + "/MicroLecturaWS/webresources/actualizaRepartoQR?" + Lib.getParams(lstParametros);

        try{
            respuesta = SimpleHttpClient.executeHttpGet(urlPost,false, "");
            respuesta = respuesta.replaceAll("\\s+","");
            if (respuesta.toUpperCase().equals("OK")) {
                Log.d("onSucces","OK");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uploads each queued file over plain HTTP as a multipart POST, one fresh client per file. It
     * assumes numeroDeArchivos has just filled varchivos and vnombres.
     */
    static void enviaArchivosHttp(Parametros param, Context context) {
    	String respuesta;
        String[] datos;

        String ip = param.getVciplocal();

        if (!param.islRedLocal()) {
            ip = param.getVcipwan();
        }

        // Only the database connection values go in the query string. Each file travels in the
        // request body.
        List<NameValuePair> parametros = new ArrayList<NameValuePair>();
        parametros.add(new BasicNameValuePair("ipDb", MainActivity.conn.getIpdb()));
        parametros.add(new BasicNameValuePair("loginDb", MainActivity.conn.getLogindb()));
        parametros.add(new BasicNameValuePair("passDb", MainActivity.conn.getPassdb()));

        // urlPost stays null only if Lib.getParams throws the encoding exception, in which case
        // that exception is printed.
        String urlPost=null;
		try {
			urlPost =  "http://" + ip + ":" + param.getVcptohttp()
                    + "/MicroLecturaWS/webresources/descargadatos?" + Lib.getParams(parametros);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}


        RequestParams rParams = new RequestParams();

        for (int i = 0; i < varchivos.size(); i++) {
        	File archivo = (File) varchivos.elementAt(i);
			String nombre = (String) vnombres.elementAt(i);
			// Lib.evaluaResolucionFoto runs on every queued file before upload, whatever its type.
			// Whatever it does to the file on disk happens before the bytes are read.
			Lib.evaluaResolucionFoto(context, archivo, nombre, param);
			HttpClient client = new DefaultHttpClient();
			// Socket timeout of 300000 ms, that is 5 minutes, applied to this single client, which
			// gives large photos or zips time to transfer.
			client.getParams().setParameter("http.socket.timeout", Integer.valueOf(300000));
			HttpPost post = new HttpPost(urlPost);
			
			// Preset so that a swallowed ParseException or IOException leaves "ERROR". That splits
			// to [ERROR], which fails the OK test below.
			respuesta="ERROR";
			FileInputStream stream = null;
			try {
				stream = new FileInputStream(archivo);
				// The file is sent as the multipart part named "stream", with the queued name
				// (possibly a renamed log name from aDescargar) as its file name.
				InputStreamBody body = new InputStreamBody(stream, nombre);
			    MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			    entity.addPart("stream", body);
			    post.setEntity(entity);
			    HttpResponse response = client.execute(post);
			    respuesta = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
			} catch (IOException e) {
			} finally {
				// The stream is closed and the client shut down after every file, success or
				// failure, so no connection carries over to the next iteration.
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
				client.getConnectionManager().shutdown();
			}

            // Uses the same OK_a_b_c reply layout as the reading send, and fills the connection
            // only when it is still empty.
            datos = respuesta.split("_");

            if (datos[0].toUpperCase().equals("OK")) {

                if(MainActivity.conn.getIpdb()==null || MainActivity.conn.getIpdb().equals("")) {
                    MainActivity.conn.setIpdb(datos[1]);
                    MainActivity.conn.setLogindb(datos[2]);
                    MainActivity.conn.setPassdb(datos[3]);
                }

				// The check is case-sensitive and needs ".jpg" after the first character. For a
				// queued name "123.jpg", indexOf gives 3, so the file is renamed to Lib.soloNombre
				// of its path with ".png" appended. A name "123.JPG" is not renamed. The result of
				// renameTo is not checked.
				if (nombre.indexOf(".jpg") > 0) {
					String soloNombre = Lib.soloNombre(archivo.toString(), ".JPG");
					String soloArchivo = archivo.getName();
					File F2 = new File(soloNombre + ".png");
					archivo.renameTo(F2);
				}
			}
			// Zip files are deleted after each attempt whether the upload succeeded or not.
			// Lower-casing makes "DATA.ZIP" match too, but a name starting with ".zip" does not,
			// because indexOf must be above 0.
			if (archivo.getName().toLowerCase().indexOf(".zip") > 0) {
				archivo.delete();
			}
		}

    }

    /**
     * Appends one comma-separated line to f, creating the file if it does not exist. For example,
     * pNombre "A", pOpcion 2 and pLinea "x" write "0,A,2,x" followed by a newline. The bytes use
     * the platform's default charset.
     */
    public static void enviaEncabezado(File f, String pNombre, int pOpcion, String pLinea) throws Exception {

        FileOutputStream ficheroSalida = new FileOutputStream(f, true);
        String reg = "0,"  + pNombre + "," + pOpcion + "," + pLinea +"\n";
        ficheroSalida.write(reg.getBytes(), 0, reg.getBytes().length);
        ficheroSalida.flush();
        ficheroSalida.close();

    }

    /**
     * HTTPS upload loop over the same queue. Each file goes through
     * SimpleHttpClient.executeHttpPost, and no connection values are added to the URL.
     */
    static void enviaArchivosHttps(Parametros param, Context context) {
        String respuesta;
        String[] datos;

        String ip = param.getVciplocal();

        if (!param.islRedLocal()) {
            ip = param.getVcipwan();
        }

        String urlPost= "https://" + ip + ":" + param.getVcptohttps()
                + "/MicroLecturaWS/webresources/descargadatos";

        RequestParams rParams = new RequestParams();

        for (int i = 0; i < varchivos.size(); i++) {

            File archivo = (File) varchivos.elementAt(i);
            String nombre = (String) vnombres.elementAt(i);

            Lib.evaluaResolucionFoto(context, archivo, nombre, param);

            try{

                // A null reply makes replaceAll throw. That is caught below like any other send
                // error.
                respuesta = SimpleHttpClient.executeHttpPost(urlPost,archivo,nombre);
                respuesta = respuesta.replaceAll("\\s+","");

            }catch (Exception e){
                e.printStackTrace();
                // Any failure sets "Error". Upper-cased as the first token, it is "ERROR", not OK,
                // so no rename takes place.
                respuesta = "Error";
            }

            datos = respuesta.split("_");

            // A successful reply fills an empty connection from tokens 1 to 3 and renames the
            // uploaded .jpg to .png, the same as the HTTP loop.
            if (datos[0].toUpperCase().equals("OK")) {

                if(MainActivity.conn.getIpdb()==null || MainActivity.conn.getIpdb().equals("")) {
                    MainActivity.conn.setIpdb(datos[1]);
                    MainActivity.conn.setLogindb(datos[2]);
                    MainActivity.conn.setPassdb(datos[3]);
                }

                if (nombre.indexOf(".jpg") > 0) {
                    String soloNombre = Lib.soloNombre(archivo.toString(), ".JPG");
                    String soloArchivo = archivo.getName();
                    File F2 = new File(soloNombre + ".png");
                    archivo.renameTo(F2);
                }
            }

            // Zip files are deleted whether or not the upload succeeded, exactly as in the HTTP
            // loop.
            if (archivo.getName().toLowerCase().indexOf(".zip") > 0) {
                archivo.delete();
            }
        }

    }

    /**
     * Fills the upload queue for the given extension, option and folder, then picks the transport.
     * Every exception is printed here, so callers never see a failure.
     */
    static void enviaArchivoWS(String ext, int tipo, String ruta, DAO db, Parametros param, Context context) {
        try{

            numeroDeArchivos(ext, tipo, ruta, db);

            if (param.isEncriptar()) {
                enviaArchivosHttps(param,context);
            } else {
                enviaArchivosHttp(param,context);
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Photos use option 3, which lists jpg files in MainActivity.rutaFotos through aDescargar.
     */
    public static void descargaFotos(Parametros param, DAO db, Context context) {

        enviaArchivoWS("jpg", 3, MainActivity.rutaFotos,db,param, context);
    }

    /**
     * Readings use option 1, which lists text files in MainActivity.rutaLecturas, with LOG.TXT
     * queued under a generated name.
     */
    public static void descargaLecturas(Parametros param, DAO db, Context context) {
        enviaArchivoWS("txt", 1, MainActivity.rutaLecturas,db,param, context);
    }

    //Genera un vector con los nombres de los archivos y devueve la cantidad de archivos a descargar
    public static int numeroDeArchivos(String ext, int opcion, String ruta, DAO db) {

    	// New vectors replace the old ones on every call, so a queue left over from an earlier run
    	// is dropped, not sent again.
    	varchivos = new Vector();
    	vnombres = new Vector();

    	try {

    		File f;
    		// Runs on the folder before any listing.
    		LibFile.validaDirectorio(ruta);

    		switch (opcion) {
    		case 1://Lecturas
    			// The file list comes from the TxtFilter, and each name must also contain ext,
    			// compared in upper case. If the folder cannot be listed, listFiles returns null,
    			// the loop throws, and the catch below ends the fill early.
    			File[] Archivos = new File(ruta).listFiles(new TxtFilter());
    			for (int i = 0; i < Archivos.length; i++) {
    				f = Archivos[i];
    				if (f.getName().toUpperCase().contains(ext.toUpperCase())) {
    					aDescargar(f, db);
    				}
    			}
    			break;
    		// Walks one level of subfolders and queues their files whose names contain ext,
    		// directly and without aDescargar. These names are never rewritten. With no break,
    		// control then continues into case 3 and also queues the folder's own jpg files.
    		case 2://Subdirectorios; despues sigue con las fotos de la ruta
    			f = new File(ruta);
    			if (f.isDirectory()) {
    				String[] dir = f.list();
    				for (int i = 0; i < dir.length; i++) {
    					//ruta + "/" + nombredirectorio
    					f = new File(ruta + "/" + dir[i]);
    					if (f.isDirectory()) {
    						String[] archivos2 = f.list();
    						for (int h = 0; h < archivos2.length; h++) {
    							//ruta + "/" + nombredirectorio + "/" + nombrearchivo
    							File f2 = new File(ruta + "/" + dir[i] + "/" + archivos2[h]);
    							if (f2.getName().toUpperCase().contains(ext.toUpperCase())) {
    								varchivos.addElement(f2);
    								vnombres.addElement(f2.getName());
    							}
    						}
    					}
    				}
    			}
    		case 3://Fotos
    			// Candidates come from CustomFilter("jpg") and must also contain ext in their
    			// name. For descargaFotos, ext is "jpg", so both tests look for the same text.
    			Archivos = new File(ruta).listFiles(new CustomFilter("jpg"));
    			for (int i = 0; i < Archivos.length; i++) {
    				f = Archivos[i];
    				if (f.getName().toUpperCase().contains(ext.toUpperCase())) {
    					aDescargar(f, db);
    				}
    			}
        		break;
    		}


			} catch (Exception e) {
				e.printStackTrace();
			}
    	// Returns how many files were queued, including those queued before an exception stopped
    	// the fill. Callers that ignore it still rely on the vectors it filled.
    	return varchivos.size();
    }

    /**
     * Queues one file for upload and its upload name at the same index. Parametros is read from
     * the database on every call, once per queued file.
     */
    public static void aDescargar(File f, DAO db) {

    	Parametros p = db.buscarParametros();

    	varchivos.addElement(f);
    	String nombrearchivo = f.getName();
    	// Only a file named LOG.TXT, in any letter case, gets a new upload name. For example, it
    	// becomes log_ followed by the user, an underscore, the current time formatted by
    	// db.ts_foto, and .txt. The file on disk keeps its name. Every other file is uploaded
    	// under its own name.
    	if (nombrearchivo.toUpperCase().equals("LOG.TXT")) {
    		nombrearchivo = "log_" + p.getUsuario() + "_" + db.ts_foto.format(new Date()) + ".txt";
    	}
    	vnombres.addElement(nombrearchivo);
    }

}
