/*
 * Asks a web service which readings are still missing for routes that are at least 95% read, and
 * returns the matching local Asociado records. lecturasFaltantes builds a "period,route,type" list
 * joined by ";", sends it through obtieneFaltantes_http, and parses the reply with
 * procesaRespuesta. The HTTP result is passed back through the static field respuesta, which the
 * blocking client has already filled when the call returns. Nothing is requested when no route
 * qualifies or when encryption is enabled in the parameters, and in those cases the list comes
 * back empty.
 */
package com.lanvetro.lectura;

import android.database.DatabaseUtils;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Parametros;

import java.util.ArrayList;

import org.apache.http.Header;

public class LecturasFaltantes {

    /**
     * Shared between the request and its callback; it holds "ERROR" until a successful reply
     * replaces it.
     */
    public static String respuesta;

    public ArrayList<Asociado> lecturasFaltantes(DAO dao, Parametros parametros){
        ArrayList<Asociado> lecturasFaltantes = new ArrayList<>();
        ArrayList<Asociado> rutas = dao.getRutas();
        StringBuilder regs = new StringBuilder();

        int cont = 1;
        for(Asociado a: rutas){
            // Routes qualify once they are 95% read. For example, a route with total 200 qualifies
            // at 190 read and not at 189.
            if(a.total*0.95<=a.tleidos){
                // The first match replaces the empty builder and later ones are added after a ";",
                // giving for example "5,A,N;5,B,N".
                if(cont == 1) regs = new StringBuilder(a.getPericon() + "," + a.getParam() + "," + a.getTipo());
                else{
                    regs.append(";");
                    regs.append(a.getPericon()).append(",").append(a.getParam()).append(",").append(a.getTipo());
                }
                cont++;
            }
        }
        if(regs.toString().trim().length()>0){
            if(!parametros.isEncriptar()){
                obtieneFaltantes_http(regs.toString(), parametros);
                // Both "ERROR" (a failure or no reply) and "OK" mean there is nothing to parse;
                // the check ignores case and surrounding spaces.
                if(!respuesta.trim().toUpperCase().equals("ERROR") && !respuesta.trim().toUpperCase().equals("OK"))
                    lecturasFaltantes = procesaRespuesta(respuesta, dao);
            }
        }
        return lecturasFaltantes;
    }


    public void obtieneFaltantes_http(String regs, Parametros parametros){

        // Reset on every call so a failed request cannot leave an older reply in place, since
        // onFailure does not touch it.
        respuesta = "ERROR";

        RequestParams rp = new RequestParams();
        SyncHttpClient client = new SyncHttpClient();

        String IP = parametros.getVciplocal();
        String dbPort = parametros.getVcptohttp();

        //Valida la red que se encuentra configurada para la conexion
        if (!parametros.islRedLocal()) {
            IP = parametros.getVcipwan();
        }

        rp.put("itinerarios", regs);
        String url = "http://" + IP + ":" + dbPort + "/MicroLecturaWS/webresources/verificafaltantes";

        // SyncHttpClient runs the request on the calling thread and calls the handler before get
        // returns, so respuesta is already set when lecturasFaltantes reads it.
        client.get(url, rp, new TextHttpResponseHandler() {


            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {

            }

            public void onSuccess(int statusCode, Header[] headers, String res) {
                try {
                    respuesta = res;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Expects itineraries separated by "-", each one as "period,route,type;reg,reg,...". For
     * example, "5,A,N;100,101" gives two lookups for route A, type N, period 5, with vcreg 100 and
     * then 101, and adds one entry per reg.
     */
    public ArrayList<Asociado> procesaRespuesta(String res, DAO dao){
        ArrayList<Asociado> lecturasFaltantes = new ArrayList<>();
        String sql_where;

        String[] itinerarios = res.split("-");
        for(String itinerario: itinerarios){
            String[] lecturas = itinerario.split(";");
            String[] itin = lecturas[0].split(",");
            String[] regs = lecturas[1].split(",");

            for(String reg: regs){
                // The period goes through Integer.valueOf, so a non-numeric first field throws
                // NumberFormatException before any query runs.
                sql_where = "WHERE vcparam=" + DatabaseUtils.sqlEscapeString(itin[1]) + " AND npericons=" + Integer.valueOf(itin[0])
                + " AND vctipo=" + DatabaseUtils.sqlEscapeString(itin[2]) + " AND vcreg=" + DatabaseUtils.sqlEscapeString(reg) + " ";
                Asociado a = dao.buscaAsociado(sql_where);
                lecturasFaltantes.add(a);
            }
        }
        return lecturasFaltantes;
    }

}
