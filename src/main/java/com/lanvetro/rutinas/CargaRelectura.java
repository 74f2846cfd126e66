/*
 * Downloads a re-reading data file from the MicroLecturaWS web service and loads it into the local
 * database. The constructor starts a worker thread with its own Looper and calls cargaDatosWS,
 * which picks the WAN or local server address and fetches the file either synchronously over HTTPS
 * or asynchronously over HTTP. Both paths end with recibido.txt in MainActivity.dirApp, which is
 * then parsed on a separate thread. interpretarArchivo splits each line with
 * LibString.desgloseLinea and passes it to grabaDatos, which dispatches on a two-digit record
 * type: route header, load date, associate record or error marker. Each associate is saved through
 * the DAO and then confirmed to the server, and that reply can fill empty database connection
 * values in MainActivity.conn.
 */
package com.lanvetro.rutinas;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Mensaje;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.dao.entity.Rutas;
import com.lanvetro.lectura.MainActivity;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibString;
import com.lanvetro.util.SimpleHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Creating an instance starts the download at once; there is no separate start call. The fields
 * below carry parse state from line to line within that one run.
 */
public class CargaRelectura {
    private static final String TAG_LOG = "CargaRelectura";
	/**
	 * tipo comes from the message and is sent as the "tipo" download parameter. codigo is the
	 * configured user and is sent as "lector" in every request.
	 */
	private final String tipo, codigo;
    /**
     * Starts true and is cleared only by a type-9 line. The HTTP path reads it after parsing to
     * choose between the success and failure toast.
     */
    boolean operacionOk = true;
    private final Context context;
    final Mensaje msj;
    /**
     * Set once any type-3 line has been handed to recibeAsociados, even if that record then failed
     * to parse, because recibeAsociados catches its own errors.
     */
    boolean lrcarga=false;
    /**
     * Running count of associates under the current route. Each type-10 line resets it, and it is
     * only used in the log.
     */
    private int casociados;
    /**
     * One Rutas entry for each type-10 line, appended in file order.
     */
    final ArrayList<Rutas> vrutas = new ArrayList<>();
	private String ruta, param, periodo, nit;
	private final DAO dao;
	/**
	 * Loaded once in the constructor. It supplies the addresses, ports and flags for both the
	 * download and the per-record confirmations; recibeFechaSistema loads its own copy to update.
	 */
	private final Parametros pa;


	public CargaRelectura(Context c, DAO d, Mensaje m){
		context = c;
		dao=d;
		// Loaded before the worker thread starts, so cargaDatosWS and every later confirmation
		// read the same address and flag values.
		pa = dao.buscarParametros();
		msj=m;
		tipo=msj.tipo;
		codigo=pa.getUsuario();
		// The load runs on its own thread with a Looper so the asynchronous HTTP callbacks can be delivered to it
		new Thread(() -> {
			try {
				Looper.prepare();
				cargaDatosWS(pa);
				// With HTTPS the download has already finished synchronously inside cargaDatosWS,
				// so the queue is told to quit before loop() is entered and loop() returns at
				// once. With HTTP, loop() keeps dispatching the response callbacks until the
				// handler's onFinish quits it.
				if (pa.isEncriptar()) Looper.myLooper().quit();
				Looper.loop();
				Looper.myLooper().quit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
	}

    /**
     * The address is the WAN one unless islRedLocal is true, in which case the local one is used.
     * The HTTPS branch blocks until the download ends and parses only when cargaDatosHttps returns
     * true. The HTTP branch returns immediately, and parsing is started from the response handler.
     */
    public void cargaDatosWS(Parametros pa){
		String vcipwan;
        Log.d(TAG_LOG,"");
        mostrarToast("Recibiendo datos de relectura...");
        if (!pa.islRedLocal()) vcipwan=pa.getVcipwan();
        else vcipwan=pa.getVciplocal();
        if (pa.isEncriptar()) {
            String urlh = "https://" + vcipwan + ":"+ pa.getVcptohttps()+
                    "/MicroLecturaWS/webresources/cargadatosrl";
            // Parsing runs on a new thread, so the constructor thread can quit its Looper while
            // the file is still being read.
            if (cargaDatosHttps(urlh))   new Thread(() -> {
                try {
                    interpretarArchivo("recibido.txt");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        } else {
            String urlh = "http://" + vcipwan + ":"+ pa.getVcptohttp()+
                    "/MicroLecturaWS/webresources/cargadatosrl";
            cargaDatosHttp(urlh);
        }
    }
	/**
	 * Reads narch from MainActivity.dirApp as UTF-8, one record per line in file order. Order
	 * matters because a type-10 line sets the route that the following type-3 lines are saved
	 * under. If ready() reports nothing to read, no line is processed. An exception stops the read
	 * and is only printed, so lines already processed stay saved.
	 */
	public void interpretarArchivo(String narch){
        File f;
        try{
            f=new File(MainActivity.dirApp+"/"+ narch);
            if (f.exists()){
                try (BufferedReader bw=new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
                if (bw.ready()){
                    String s;
                    while ((s=bw.readLine())!=null){
                          grabaDatos(LibString.desgloseLinea(s));
                    }
                }
                }
            }
            else
                Toast.makeText(context, "¡No hay archivo para procesar!", Toast.LENGTH_LONG).show();
        }
        catch(Exception e){e.printStackTrace();}
   }

    /**
     * Called after each associate is saved. It starts from the local address and replaces it with
     * the WAN one unless islRedLocal is set, which gives the same choice as cargaDatosWS. Both
     * variants block the calling thread until the server answers or the request fails.
     */
    public void confirmaRecepcionUsua(Asociado reg) throws Exception {
		String vcipwan;
        Log.d(TAG_LOG,"Verificando recepción de usuarios..\npor favor espere");
		vcipwan=pa.getVciplocal();
        if (!pa.islRedLocal()) vcipwan=pa.getVcipwan();
        if (pa.isEncriptar()) {
            verificaRecepcionUsuaHttps(vcipwan, reg);
        } else {
            verificaRecepcionUsuaHttp(vcipwan, reg);
        }
    }
    /**
     * Sends the reader code, the current database connection values from MainActivity.conn and the
     * record's pericon, param, tipo, tipoenergia and nic as query parameters. SyncHttpClient runs
     * the request and its callbacks on the calling thread, so the next file line is not parsed
     * until this returns. The timeout is 180000 ms, which is three minutes.
     */
    void verificaRecepcionUsuaHttp(String vcipwan, Asociado reg){
        RequestParams params = new RequestParams();
        params.put("lector", codigo);
        params.put("ipDb", MainActivity.conn.getIpdb());
        params.put("loginDb", MainActivity.conn.getLogindb());
        params.put("passDb", MainActivity.conn.getPassdb());
        params.put("lector", codigo);
        params.put("periodo", reg.pericon);
        params.put("param", reg.param);
        params.put("tipo", reg.tipo);
        params.put("tipo_energia", reg.tipoenergia);
        params.put("nic", reg.nic);
        SyncHttpClient client = new SyncHttpClient();
        client.setTimeout(180000);
        String urlh = "http://" + vcipwan + ":"+pa.getVcptohttp()+
                "/MicroLecturaWS/webresources/cargadatosrl/resultusua";
		Log.d("verificaRecepUsuaHttp",urlh);
        client.get(urlh, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] header, String response) {
                try {
                    // The reply is split on underscores. A first token equal to OK, in any letter
                    // case, means the record was accepted, and tokens 1 to 3 carry ipdb, logindb
                    // and passdb.
                    String[] linea=response.split("_");

                    if (linea[0].toUpperCase().equals("OK")){
                        // The connection values are copied only while no ipdb is set, so the first
                        // OK reply fixes them for all later requests. Example: with an empty ipdb,
                        // the reply "ok_a_b_c" sets ipdb to a, login to b and password to c.
                        if (MainActivity.conn.getIpdb()==null
                                || MainActivity.conn.getIpdb().equals("")){
                            MainActivity.conn.setIpdb(linea[1]);
                            MainActivity.conn.setLogindb(linea[2]);
                            MainActivity.conn.setPassdb(linea[3]);
                        }
                        Log.d(TAG_LOG,"Operación realizada, puede continuar");
                    }
                } catch (Exception e) {
                    Log.d(TAG_LOG,"Error ..."+e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            	// The three messages differ only by suffix, which tells a 404, a 500 and any other
            	// status apart.
            	if (statusCode == 404) {
                    Toast.makeText(context, "No hay conexión con el servidor...", Toast.LENGTH_LONG).show();
                } else if (statusCode == 500) {
                    Toast.makeText(context, "No hay conexión con el servidor-2...", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "No hay conexión con el servidor-3", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /**
     * Sends the same parameters as the HTTP variant, encoded into the query string by
     * Lib.getParams and fetched with SimpleHttpClient on the calling thread.
     */
    void verificaRecepcionUsuaHttps(String vcipwan, Asociado reg) throws UnsupportedEncodingException {
        List<NameValuePair> dparams = new ArrayList<>();
        String urlh, response;
        dparams.add(new BasicNameValuePair("lector", codigo));
        dparams.add(new BasicNameValuePair("ipDb", MainActivity.conn.getIpdb()));
        dparams.add(new BasicNameValuePair("loginDb", MainActivity.conn.getLogindb()));
        dparams.add(new BasicNameValuePair("passDb", MainActivity.conn.getPassdb()));
        dparams.add(new BasicNameValuePair("periodo", reg.pericon+""));
        dparams.add(new BasicNameValuePair("param", reg.param));
        dparams.add(new BasicNameValuePair("tipo", reg.tipo));
        dparams.add(new BasicNameValuePair("tipo_energia", reg.tipoenergia));
        dparams.add(new BasicNameValuePair("nic", reg.nic));
        
        urlh="https://"+ vcipwan + ":" + pa.getVcptohttps()+"/MicroLecturaWS/webresources/cargadatosrl/resultusua?"+Lib.getParams(dparams);
		// The query string carries database credentials, so only the base URL is logged
		Log.d("verificaRecepUsuaHttps",urlh.substring(0, urlh.indexOf('?')));

        try {
            response =SimpleHttpClient.executeHttpGet(urlh,false,"");
            // All whitespace is stripped before splitting so that a trailing newline does not end
            // up in the password token. Example: "OK_a_b_c\n" gives a last token of "c".
            response=response.replaceAll("\\s+", "");
            String[] linea=response.split("_");
            // Unlike the HTTP variant, a non-OK reply is logged here. An exception is also only
            // logged and not rethrown, so the caller continues with the next record.
            if (!linea[0].toUpperCase().equals("OK"))
                Log.d(TAG_LOG,"Error verificando recepción de usuarios");
            else{
                if (MainActivity.conn.getIpdb()==null || MainActivity.conn.getIpdb().equals("")){
                    MainActivity.conn.setIpdb(linea[1]);
                    MainActivity.conn.setLogindb(linea[2]);
                    MainActivity.conn.setPassdb(linea[3]);
                    Log.d(TAG_LOG,"Operación realizada, puede continuar");
                }
            }
        } catch (Exception e) {
            Log.d(TAG_LOG,"No hay conexión con el servidor");
            e.printStackTrace(); }
     }

     /**
      * Starts an asynchronous GET. AsyncHttpClient delivers onSuccess, onFailure and onFinish
      * through the Looper prepared on the constructor thread. FileAsyncHttpResponseHandler stores
      * the body in its own file, which onSuccess then copies to recibido.txt.
      */
     void cargaDatosHttp(String urlh){
		 final Context contextf = context;
        RequestParams params = new RequestParams();
        params.put("lector", codigo);
        params.put("ipDb", MainActivity.conn.getIpdb());
        params.put("loginDb", MainActivity.conn.getLogindb());
        params.put("passDb", MainActivity.conn.getPassdb());
        params.put("tipo", tipo);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(180000);

        client.get(urlh, params, new FileAsyncHttpResponseHandler(context) {
            @Override
            public void onStart() {}
            @Override
            public void onSuccess(int i, Header[] header, File response) {
                try {
                    String farch=MainActivity.dirApp+"/recibido.txt";
                    File arch=new File(farch);
                    // Any earlier recibido.txt is deleted and recreated so that the copy replaces
                    // it rather than mixing with old content.
                    if (arch.exists()) arch.delete();
                    arch.createNewFile();
                    Lib.copiarArchivo(response, arch);

                    Log.d(TAG_LOG,"Archivo recibido..."+response.length());
                    // Parsing runs on its own thread and continues after onFinish has quit the
                    // Looper. The toast reflects operacionOk, which only a type-9 line clears.
                    new Thread(() -> {
                        try {
                            interpretarArchivo("recibido.txt");
                            if (operacionOk)
                                mostrarToast("¡Carga de relectura exitosa!");
                            else
                                mostrarToast("¡Carga de relectura fallida!");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }).start();
                } catch (Exception e) {
                    Log.d(TAG_LOG,"Error ..."+e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    // A failure only logs; nothing is parsed and recibido.txt is left untouched.
                    if (statusCode == 404) {
                    Log.d(TAG_LOG, "No hay conexión con el servidor...");
                } else if (statusCode == 500) {
                    Log.d(TAG_LOG,"No hay conexión con el servidor-2...");
                } else {
                    Log.d(TAG_LOG, "No hay conexión con el servidor-3 ");
                }
            }

            @Override
            public void onFinish() {
                // Quitting ends Looper.loop() in the constructor thread so that thread can finish.
                // The main-looper check keeps the app's main loop running if this callback ever
                // runs on the main thread.
                if (Looper.myLooper() != Looper.getMainLooper()) Looper.myLooper().quit();
            }
        });
    }

    /**
     * Passes true and the path of recibido.txt to SimpleHttpClient.executeHttpGet. The returned
     * string, with all whitespace removed, is used as the path of the received file, which is only
     * logged by its length. Returns true unless an exception is thrown; no HTTP status is examined
     * here.
     */
    boolean cargaDatosHttps(String urlh) {
        boolean enviado;
        enviado = true;
        try {
            List<NameValuePair> dparams = new ArrayList<>();
            dparams.add(new BasicNameValuePair("lector", codigo));
            dparams.add(new BasicNameValuePair("ipDb", MainActivity.conn.getIpdb()));
            dparams.add(new BasicNameValuePair("loginDb", MainActivity.conn.getLogindb()));
            dparams.add(new BasicNameValuePair("passDb", MainActivity.conn.getPassdb()));
            dparams.add(new BasicNameValuePair("tipo", tipo));

            urlh = urlh + "?" + Lib.getParams(dparams);
            String farch = MainActivity.dirApp + "/recibido.txt";

            farch = SimpleHttpClient.executeHttpGet(urlh, true, farch);
            farch = farch.replaceAll("\\s+", "");
            File arch=new File(farch);

            Log.d(TAG_LOG,"Archivo recibido..."+arch.length());

        } catch (Exception e) {
            enviado = false;
            Log.d(TAG_LOG,"Error ..."+e.toString());
             e.printStackTrace();
        }
        return enviado;
    }
    /**
     * The record type is the first two characters of field 0, parsed as an int. For example,
     * "03..." gives 3, an associate record; 10 is a route header, 27 the load date and 9 an error
     * marker. Other types are ignored. A field 0 shorter than two characters, or not numeric,
     * throws: the exception is caught, the line is skipped and an error toast is shown.
     */
    void grabaDatos(Vector vdato){
         try{
             int ctipo=Integer.parseInt(((String)vdato.elementAt(0)).substring(0, 2));
             switch(ctipo) {
                 case 10:
                    // Fields 1 to 4 give the route, period, type and total. If the period or total
                    // is not an integer, the whole line is skipped.
                    asignaParametros((String) vdato.elementAt(1),
                            Integer.parseInt((String) vdato.elementAt(2)),
                            ((String) vdato.elementAt(3)),
                            Integer.parseInt((String) vdato.elementAt(4)));
                    break;
				case 27:
                    recibeFechaSistema(vdato);
				    break;
                case 3:
                    recibeAsociados(vdato);
                    lrcarga=true;
                    break;
                 case 9:
                     mostrarToast("¡Error cargando relectura!");
                     // Later lines are still processed; only the final result message changes.
                     operacionOk=false;
                     break;
            }
         }
         catch(Exception e){
             e.printStackTrace();
             mostrarToast("¡Error procesando archivo relectura!");
         }
    }

    /**
     * Posting to the main Looper lets this be called from the parsing threads, which have no
     * Looper of their own.
     */
    private void mostrarToast(final String texto) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, texto, Toast.LENGTH_LONG).show());
    }

    /**
     * Builds one Asociado from fixed field positions, up to index 158, so a line with fewer than
     * 159 fields throws and is not saved. param comes from the most recent type-10 line, so
     * associate lines must follow their route header. Fields checked against the literal "null"
     * fall back to 0 or ""; an unchecked numeric field holding "null" makes the whole record fail.
     * The record is saved and confirmed only after every field has been parsed.
     */
    void recibeAsociados(Vector vdato){
        Asociado regCarga=new Asociado();
        try{
			Log.d(TAG_LOG,"Asociados ruta: ["+ruta+"] regs: ["+ (++casociados)+"]");
            regCarga.param=ruta;
            regCarga.reg=(String)vdato.elementAt(1);
            regCarga.nombre=(String)vdato.elementAt(2);
            regCarga.loc=(String)vdato.elementAt(3);
            regCarga.dir=(String)vdato.elementAt(4);
            regCarga.puerta=(String)vdato.elementAt(5);
            regCarga.dup=(String)vdato.elementAt(6);
            regCarga.cgv=(String)vdato.elementAt(7);
            regCarga.accfinca=(String)vdato.elementAt(8);
            regCarga.accpm=(String)vdato.elementAt(9);
            regCarga.nisrad=(String)vdato.elementAt(10);
            regCarga.numapa=(String)vdato.elementAt(11);
            regCarga.comarca=(String)vdato.elementAt(12);
            regCarga.desmarca=(String)vdato.elementAt(13);
            regCarga.leant= Double.parseDouble((String)vdato.elementAt(14));
            regCarga.lemin=Integer.parseInt((String)vdato.elementAt(15));
            regCarga.lemax=Integer.parseInt((String)vdato.elementAt(16));
            regCarga.numrue=Integer.parseInt((String)vdato.elementAt(17));
            regCarga.destar=(String)vdato.elementAt(18);
            regCarga.tconsu=(String)vdato.elementAt(19);
            regCarga.dconsu=(String)vdato.elementAt(20);
            regCarga.estrato=(String)vdato.elementAt(21);
            regCarga.rprecritica=Integer.parseInt((String)vdato.elementAt(22));
            // Integer flags: "1" gives true, any other integer gives false, and non-numeric text
            // throws.
            regCarga.tfoto=(Integer.parseInt((String)vdato.elementAt(23))==1);
            regCarga.aviso=(String)vdato.elementAt(24);
            regCarga.nic=(String)vdato.elementAt(25);
            regCarga.tanomalia=(Integer.parseInt((String)vdato.elementAt(26))==1);
            // tanomalia and an_nulo are both read from field 26.
            regCarga.an_nulo=(Integer.parseInt((String)vdato.elementAt(26))==1);
            regCarga.tipoenergia=(String)vdato.elementAt(27);
            // A value of "0", after trimming, becomes an empty string; any other value is stored
            // trimmed.
            regCarga.encuesta=(((String)vdato.elementAt(28)).trim().equals("0") ? "" : ((String) vdato.elementAt(28)).trim());
            // Double.valueOf followed by intValue accepts decimal text and truncates it. For
            // example, "2.0" gives 2 and "2.9" gives 2.
            regCarga.multi=Double.valueOf((String)vdato.elementAt(29)).intValue();
            regCarga.nestimados=Integer.parseInt((String)vdato.elementAt(30));
            // Fields 31 and 32 are not read.
            regCarga.tafr=(Integer.parseInt((String)vdato.elementAt(33))==1);
            regCarga.leido=false;
            regCarga.enviado=false;
            regCarga.pericon=Integer.parseInt((String)vdato.elementAt(34));
            regCarga.r_lectura=(Integer.parseInt((String)vdato.elementAt(35))==1);
            regCarga.r_reparto=(Integer.parseInt((String)vdato.elementAt(36))==1);
            regCarga.tipo=(String)vdato.elementAt(37);
            regCarga.tdatos_reparto=(Integer.parseInt((String)vdato.elementAt(38))==1);

            // "null" gives 0, and decimal text is truncated, so "1.0" gives 1 and enables the
            // billing block below.
            regCarga.prefacturado = vdato.elementAt(39).equals("null")? 0 : Double.valueOf((String)vdato.elementAt(39)).intValue();
            
            // Only when prefacturado is exactly 1 are fields 40 to 98, 118 to 120, 123 to 125, 127
            // to 130, 135, 136, 138 and 149 read. Otherwise those fields keep whatever values a
            // new Asociado starts with.
            if( regCarga.prefacturado==1){
            	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            	regCarga.numFact = vdato.elementAt(40).equals("null") ? 0 : Long.parseLong((String)vdato.elementAt(40));
            	regCarga.cedula=vdato.elementAt(41).equals("null")? "" : (String)vdato.elementAt(41);
            	regCarga.categoria=vdato.elementAt(42).equals("null")? "" : (String)vdato.elementAt(42);
            	regCarga.suspension=vdato.elementAt(43).equals("null")? "" : (String)vdato.elementAt(43);
            	regCarga.ciclo=vdato.elementAt(44).equals("null")? 0 : Double.valueOf((String)vdato.elementAt(44)).intValue();
            	regCarga.cupoBrilla=vdato.elementAt(45).equals("null")? "" : (String)vdato.elementAt(45);
            	regCarga.numPagoElect=vdato.elementAt(46).equals("null")? 0 : Long.parseLong((String)vdato.elementAt(46));
            	regCarga.tasaIntMora=vdato.elementAt(47).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(47));
            	regCarga.nivelTension=vdato.elementAt(48).equals("null")? 0 : Double.valueOf((String)vdato.elementAt(48)).intValue();
            	regCarga.cargaInst=vdato.elementAt(49).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(49));
            	regCarga.circuito=vdato.elementAt(50).equals("null")? "" : (String)vdato.elementAt(50);
            	regCarga.codTrafo=vdato.elementAt(51).equals("null")? "" : (String)vdato.elementAt(51);
            	regCarga.fechaini_pericons=vdato.elementAt(52).equals("null")? "" : (String)vdato.elementAt(52);
            	regCarga.fechafin_pericons=vdato.elementAt(53).equals("null")? "" : (String)vdato.elementAt(53);
            	regCarga.fecUltPago=vdato.elementAt(54).equals("null")? "" : (String) vdato.elementAt(54);
            	regCarga.valUltPago=vdato.elementAt(55).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(55));
            	regCarga.deudaInt=vdato.elementAt(56).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(56));
            	regCarga.deudaCapi=vdato.elementAt(57).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(57));
            	regCarga.clase=vdato.elementAt(58).equals("null")? "" : (String)vdato.elementAt(58);
            	regCarga.consProm=vdato.elementAt(59).equals("null")? 0 :  Double.parseDouble((String)vdato.elementAt(59));
            	regCarga.dura_interrupcion=vdato.elementAt(60).equals("null")? 0 :  Double.parseDouble((String)vdato.elementAt(60));
            	regCarga.cro=vdato.elementAt(61).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(61));
            	regCarga.cmp=vdato.elementAt(62).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(62));
            	regCarga.grupo_calidad=vdato.elementAt(63).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(63));
            	regCarga.valOtrosConcep=vdato.elementAt(64).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(64));
            	regCarga.reclamo=vdato.elementAt(65).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(65));
            	regCarga.pagoOpor=vdato.elementAt(66).equals("null")? "" : (String)vdato.elementAt(66);
            	regCarga.cgen=vdato.elementAt(67).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(67));
            	regCarga.cperd=vdato.elementAt(68).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(68));
            	regCarga.ccomer=vdato.elementAt(69).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(69));
            	regCarga.ctrans=vdato.elementAt(70).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(70));
            	regCarga.cdist=vdato.elementAt(71).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(71));
            	regCarga.cadic=vdato.elementAt(72).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(72));
            	System.out.println("vdato.elementAt(73):"+vdato.elementAt(73));
            	regCarga.contrato= vdato.elementAt(73).equals("null")? 0 : Long.parseLong((String)vdato.elementAt(73));
            	System.out.println("regCarga.contrato:"+regCarga.contrato);
            	regCarga.an_mes_cons1=vdato.elementAt(74).equals("null")? 0 : Integer.parseInt((String)vdato.elementAt(74));
            	regCarga.an_mes_cons2=vdato.elementAt(75).equals("null")? 0 : Integer.parseInt((String)vdato.elementAt(75));
            	regCarga.an_mes_cons3=vdato.elementAt(76).equals("null")? 0 : Integer.parseInt((String)vdato.elementAt(76));
            	regCarga.an_mes_cons4=vdato.elementAt(77).equals("null")? 0 : Integer.parseInt((String)vdato.elementAt(77));
            	regCarga.an_mes_cons5=vdato.elementAt(78).equals("null")? 0 : Integer.parseInt((String)vdato.elementAt(78));
            	regCarga.an_mes_cons6=vdato.elementAt(79).equals("null")? 0 : Integer.parseInt((String)vdato.elementAt(79));
            	regCarga.cons_mes1=vdato.elementAt(80).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(80));
            	regCarga.cons_mes2=vdato.elementAt(81).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(81));
            	regCarga.cons_mes3=vdato.elementAt(82).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(82));
            	regCarga.cons_mes4=vdato.elementAt(83).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(83));
            	regCarga.cons_mes5=vdato.elementAt(84).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(84));
            	regCarga.cons_mes6=vdato.elementAt(85).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(85));
            	regCarga.obs__mes_1=vdato.elementAt(86).equals("null")? "" : (String)vdato.elementAt(86);
            	regCarga.obs__mes_2=vdato.elementAt(87).equals("null")? "" : (String)vdato.elementAt(87);
            	regCarga.obs__mes_3=vdato.elementAt(88).equals("null")? "" : (String)vdato.elementAt(88);
            	regCarga.obs__mes_4=vdato.elementAt(89).equals("null")? "" : (String)vdato.elementAt(89);
            	regCarga.obs__mes_5=vdato.elementAt(90).equals("null")? "" : (String)vdato.elementAt(90);
            	regCarga.obs__mes_6=vdato.elementAt(91).equals("null")? "" : (String)vdato.elementAt(91);
            	regCarga.tarifa_mes_1=vdato.elementAt(92).equals("null")? "" : (String)vdato.elementAt(92);
            	regCarga.tarifa_mes_2=vdato.elementAt(93).equals("null")? "" : (String)vdato.elementAt(93);
            	regCarga.tarifa_mes_3=vdato.elementAt(94).equals("null")? "" : (String)vdato.elementAt(94);
            	regCarga.tarifa_mes_4=vdato.elementAt(95).equals("null")? "" : (String)vdato.elementAt(95);
            	regCarga.tarifa_mes_5=vdato.elementAt(96).equals("null")? "" : (String)vdato.elementAt(96);
            	regCarga.tarifa_mes_6=vdato.elementAt(97).equals("null")? "" : (String)vdato.elementAt(97);
            	regCarga.cons_subsist=vdato.elementAt(98).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(98));
            	regCarga.idcategoria=vdato.elementAt(118).equals("null")? 0 : Double.valueOf((String)vdato.elementAt(118)).intValue();
            	regCarga.consecutivo= vdato.elementAt(119).equals("null")?0: Long.parseLong((String)vdato.elementAt(119));
            	regCarga.numProducto= vdato.elementAt(120).equals("null")? "" : String.valueOf((String)vdato.elementAt(120));
            	regCarga.saldo_afavor=vdato.elementAt(123).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(123));
            	regCarga.promCons=vdato.elementAt(124).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(124));
            	// reparto_esp has no "null" check, so "null" in field 125 fails the whole record.
            	regCarga.reparto_esp = Double.valueOf((String) vdato.elementAt(125)).intValue() == 1;
            	regCarga.ruta=vdato.elementAt(127).equals("null")? "" : (String)vdato.elementAt(127);
            	regCarga.sfoes_obs=vdato.elementAt(128).equals("null")? "" : (String)vdato.elementAt(128);
            	regCarga.mensajeap=vdato.elementAt(129).equals("null")? "" : (String)vdato.elementAt(129);
            	regCarga.fec_cbarras=vdato.elementAt(130).equals("null")? "" : (String)vdato.elementAt(130);
            	regCarga.dfechlecant=vdato.elementAt(135).equals("null")? "" : (String)vdato.elementAt(135);
            	regCarga.nperlecant=vdato.elementAt(136).equals("null")? "" : (String)vdato.elementAt(136);
            	regCarga.mens_suspension = vdato.elementAt(138).equals("null")? 0 : Integer.valueOf((String)vdato.elementAt(138));
            	// id_loc is assigned again further down for every record, so that later assignment
            	// is the value that is saved.
            	regCarga.id_loc=vdato.elementAt(149).equals("null")? 0 : Integer.valueOf((String)vdato.elementAt(149));
            }
            // Fields 126, 99 and 100 are read for every record, whether or not it is prefacturado.
            regCarga.suspendido = Double.valueOf((String) vdato.elementAt(126)).intValue() == 1;
            regCarga.naol=vdato.elementAt(99).equals("null")? 0 : Double.valueOf((String)vdato.elementAt(99)).intValue();
            regCarga.nnif=vdato.elementAt(100).equals("null")? 0 : Double.valueOf((String)vdato.elementAt(100)).intValue();
            
            // These three strings are copied without a "null" check, so the text "null" is stored
            // as it is.
            regCarga.coan_ant = (String)vdato.elementAt(101);
            regCarga.marca = (String)vdato.elementAt(102);
            regCarga.tarifa = (String)vdato.elementAt(103);
            regCarga.cons_liq_anoant = vdato.elementAt(104).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(104));
            regCarga.valor_fact_mesant = vdato.elementAt(105).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(105)); 
            regCarga.fec_lpago_mesant = vdato.elementAt(106).equals("null")? "" : (String)vdato.elementAt(106);
            regCarga.conscz_especial = vdato.elementAt(107).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(107));
            
            regCarga.c_gm_pcp = vdato.elementAt(108).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(108));
            regCarga.c_pr_pcp = vdato.elementAt(109).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(109));
            regCarga.c_rm_pcp = vdato.elementAt(110).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(110));
            regCarga.c_tr_pcp = vdato.elementAt(111).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(111));
            regCarga.c_di_pcp = vdato.elementAt(112).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(112));
            regCarga.c_co_pcp = vdato.elementAt(113).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(113));
            regCarga.c_costo_unit_pcp = vdato.elementAt(114).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(114));
            // Fields 115 and 116 are parsed without a "null" check; any non-integer value fails
            // the record.
            regCarga.desv_sigf = Integer.parseInt((String)vdato.elementAt(115))==1;
            regCarga.prod_padrezc = Integer.parseInt((String)vdato.elementAt(116))==1;
            regCarga.idprod_padrezc = vdato.elementAt(117).equals("null") ? 0: Long.parseLong((String)vdato.elementAt(117));
            regCarga.latitud_ori = vdato.elementAt(121).equals("null")?0: Double.parseDouble((String)vdato.elementAt(121));
            regCarga.longitud_ori = vdato.elementAt(122).equals("null")?0: Double.parseDouble((String)vdato.elementAt(122));
            regCarga.dotLector=vdato.elementAt(131).equals("null")? "" : (String)vdato.elementAt(131);
            regCarga.nic_auditoria=vdato.elementAt(132).equals("null")? "" : (String)vdato.elementAt(132);
            regCarga.medidor = vdato.elementAt(133).equals("null")? "" :(String)vdato.elementAt(133);
            regCarga.vcTraza_Iti = vdato.elementAt(134).equals("null")? "" : (String)vdato.elementAt(134);
            regCarga.vcmensaje_fact=vdato.elementAt(137).equals("null")? "" :(String)vdato.elementAt(137);
            // "null" gives false, "1" gives true and any other integer gives false.
            regCarga.ami=(vdato.elementAt(139).equals("null")? false : (Integer.parseInt((String)vdato.elementAt(139))==1));
            regCarga.lec=vdato.elementAt(140).equals("null")? 0 : Double.parseDouble((String)vdato.elementAt(140));
            regCarga.plan_constructor=(vdato.elementAt(141).equals("null")? false : (Integer.parseInt((String)vdato.elementAt(141))==1));
            regCarga.dtfirma=Integer.parseInt((String)vdato.elementAt(142))==1;
            regCarga.simbolo_variable=vdato.elementAt(143).equals("null")? "" :(String)vdato.elementAt(143);
            regCarga.dtcertificacion=Integer.parseInt((String)vdato.elementAt(144))==1;
            regCarga.dtgps=Integer.parseInt((String)vdato.elementAt(145))==1;
            regCarga.fecLectura=vdato.elementAt(146).equals("null")? "" :(String)vdato.elementAt(146);
            regCarga.fecGeneracion=vdato.elementAt(147).equals("null")? "" :(String)vdato.elementAt(147);
            regCarga.departamento=vdato.elementAt(148).equals("null")?"" :(String)vdato.elementAt(148);
            regCarga.id_loc=vdato.elementAt(149).equals("null")? 0 : Integer.parseInt((String)vdato.elementAt(149));
 	        // Fields 150 to 158 are parsed as doubles with no "null" check, so any non-numeric
 	        // value fails the whole record.
 	        regCarga.hc=Double.parseDouble((String)vdato.elementAt(150));
 			regCarga.vc=Double.parseDouble((String)vdato.elementAt(151)); 
 			regCarga.cec=Double.parseDouble((String)vdato.elementAt(152)); 
 			regCarga.porcdesc=Double.parseDouble((String)vdato.elementAt(153));
 			regCarga.dt=Double.parseDouble((String)vdato.elementAt(154));
 			regCarga.diug=Double.parseDouble((String)vdato.elementAt(155)); 
 			regCarga.fiug=Double.parseDouble((String)vdato.elementAt(156));
 			regCarga.diu=Double.parseDouble((String)vdato.elementAt(157));
	        regCarga.fiu=Double.parseDouble((String)vdato.elementAt(158));			  
            // The record is saved before the confirmation. If the confirmation throws, the catch
            // below only logs it and the saved record remains.
            dao.grabaAsociado(regCarga);
			confirmaRecepcionUsua(regCarga);
        }
        catch(Exception e){
			e.printStackTrace();
            Log.d(TAG_LOG,"Error recibiendo lecturas, "+e.getMessage());
        }
    }
 

    /**
     * Starts a new route: resets the associate counter, sets the route that later associate lines
     * are saved under and appends a Rutas entry. On an exception only a log line is written, and
     * ruta may keep the previous route.
     */
    void asignaParametros(String vpara, int vper, String vtpo, int vtot){
        try{
            casociados = 0;
            // ruta is built by LibString.quitaCaracteres with a single space as its argument, and
            // the result becomes param for the following associates.
            ruta = LibString.quitaCaracteres(vpara, " ");
            Rutas r = new Rutas();
            r.setPeriodo(vper + "");
            r.setVcparam(ruta);
            r.setTipo(vtpo);
            r.setRegistros(vtot);
			vrutas.add(r);
        }
        catch(Exception e){
             Log.d(TAG_LOG,"Error asignando parametros...");
        }
    }
	    /**
	     * Loads a fresh Parametros from the DAO rather than using the field pa, so the field keeps
	     * its old load date. Field 1 must be in MM/dd/yyyy form, month first. A parse error is
	     * only logged, and the stored parameters are left unchanged.
	     */
	    void recibeFechaSistema(Vector vdato){
	        try{
	            Parametros pa;
	            pa=dao.buscarParametros();
	            SimpleDateFormat sdf=new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
	            pa.setUf_carga(sdf.parse((String)vdato.elementAt(1)));
	            dao.grabaParametros(pa);
	        }
	        catch(Exception e){ Log.d(TAG_LOG,"Error actualizando fecha carga.."); }
	    }
}
