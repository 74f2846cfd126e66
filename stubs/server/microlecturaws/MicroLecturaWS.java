/*
 * Stand-in for the MicroLecturaWS back end (main server and mlink on one port), written from the
 * app's calls. Plain HTTP on 127.0.0.1. Its own data is in stubs/server/datos; what the app uploads
 * is upserted by key into the data dir given (one <tabla>.txt per table, files under archivos/).
 * Run from the repo root: java stubs/server/microlecturaws/MicroLecturaWS.java <puerto> [dirRecibido]
 * Tests: MicroLecturaWS.iniciar(0, dir) and MicroLecturaWS.recibido (tabla -> clave -> campos).
 * One server per JVM at a time: the state is static.
 */
package microlecturaws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MicroLecturaWS {

    static final File dirDatos = new File("stubs/server/datos");
    public static File dirRecibido;
    /** How far (ms) the server's clock is ahead of this machine's; a test sets it to make the dates disagree. */
    public static long desfase;
    public static final Map<String, Map<String, Map<String, String>>> recibido = new TreeMap<>();

    static Map<String, String> servidor;
    static TreeMap<String, Map<String, String>> empresas;
    static List<Map<String, String>> usuarios, rutas, clientes, conceptos, terceros, financiacion, tarifas, relecturas;
    static List<String[]> catalogos;

    static final Map<String, String> CLAVES = Map.ofEntries(
            Map.entry("lecturas", "pericon,param,tipo,reg"),
            Map.entry("conceptos", "pericon,ruta,nic,codConcep,cons"),
            Map.entry("terceros", "pericon,ruta,nic,codCargo,cons"),
            Map.entry("encuestas", "pericons,ruta,tipo,reg,id_encuesta,num_pregunta"),
            Map.entry("repartoqr", "periodo,itinerario,qr,fecha"),
            Map.entry("certificaciones", "sim_variable,npericons,nic_act"),
            Map.entry("barrido", "fecha,direccion"),
            Map.entry("reintentos", "pericon,param,tipo,reg,intentos"),
            Map.entry("predios", "pericon,param,tipo,reg"),
            Map.entry("nuevos", "pericons,param,tipo,mednue"),
            Map.entry("cargasadicionales", "pericon,param,fecha,codigo"),
            Map.entry("casuistica", "pericon,param,tipo"),
            Map.entry("audiimpresion", "cons,coduser"),
            Map.entry("estados", "periodo,param,tipo"),
            Map.entry("recepciones", "lector"),
            Map.entry("relecturas", "periodo,param,tipo,nic"),
            Map.entry("tpl", "tpl"),
            Map.entry("archivos", "nombre"));

    // Lines of the uploaded files: record type -> table, names of fields 1..n
    static final Map<String, String[]> LINEAS = Map.ofEntries(
            Map.entry("6", new String[]{"lecturas", "pericon,param,tipo,reg,lec,coan,coan2,coan3,fecha,reint,lector,latitud,longitud,subano,nbateria,entrafo,nic,tipoenergia,encuesta,fases,fase_1,fase_2,fase_3,ciiu,area,factor,entregado,nom_reparto,tel_reparto,campo1,campo2,campo3,campo4,observa,campo11,campo12,campo13,campo14,observa_2,subano2,consumo,subsCalc,contriCalc,decena,totalEnergia,valorTotal,otrosConceptos,impFactura,codigoBarras,huboDesviacion,duracion_int,cro,cmp,grupo_calidad,sumi50,recibioFact,facturaTpo,comoRFactura,trazabilidad,conforme,noConformidad,oPublico,estPredio,estSuministro,puedeLeer,tarifares,multifamiliar,dif_desviacion,por_desviacion,recupero_cons,dotLector,nic_auditoria,medidor,traza_iti,sup_lim_cons_const,ti_firma,rezago,ti_certificacion"}),
            Map.entry("5", new String[]{"reintentos", "pericon,param,tipo,reg,numapa,comarca,tconsu,lectura,fecha,intentos,lector"}),
            Map.entry("8", new String[]{"predios", "pericon,param,tipo,reg,fecha,nombre,dir,loc,marca,medidor,nic,digitos,coduser,cgv,barrio"}),
            Map.entry("4", new String[]{"nuevos", "param,reg,medant,regpost,medpost,mednue,lecnue,dir,fecha,marca,digitos,latitud,longitud,coduser,nombre,producto,factor,consecutivo,apoyo,fases,fase1,fase2,fase3,codciiu,area,macro,pericons,tipo,cedula,fechanaci,zona,municipio,barrio,telefono,carga,tmedidor,circuito,codtrafo,propiedad,distancia,redes,factible,observa,clase"}),
            Map.entry("10", new String[]{"cargasadicionales", "pericon,param,fecha,codigo,nombre,tecnologia,potencia,perdida,corriente,horasdia,cantidad,observacion,coduser,tipo"}),
            Map.entry("11", new String[]{"casuistica", "pericon,param,detalle,fecha,tipo"}),
            Map.entry("19", new String[]{"encuestas", "pericons,ruta,tipo,reg,fecha,nic,id_encuesta,num_pregunta,respuesta,usuario"}),
            Map.entry("12", new String[]{"conceptos", "pericon,ruta,nic,codConcep,cantConcep,valUnitConcep,subTotalConcep,cons,id_recupera,creado_app,signo,factura,cuenta_cbr,desconcepto,recuperado,huboDesviacion,difDesviacion,orden,modificable"}),
            Map.entry("13", new String[]{"terceros", "nic,ruta,pericon,codCargo,total,cons"}),
            Map.entry("16", new String[]{"barrido", "fecha,direccion,referencia,estadoFinca,estadoInstalacion,tipoSuministro,usoServicio,estrato,tipoAcometida,carga,circuito,trafo,numero,marca,modelo,tipo,constante,lectura,acta,nombre,pApellido,sApellido,cedula,telefono,celular,email,coduser,latitud,longitud"}),
            Map.entry("18", new String[]{"repartoqr", "fecha,periodo,itinerario,latitud,longitud,qr,usuario,devolucion,coan,uregistro"}),
            Map.entry("22", new String[]{"audiimpresion", "cons,fecha,unicom,aseado,uso_epi,ubic_cor_residuos,maq_p_funciona,maq_r_funciona,calidad_maq_p,calidad_maq_r,ut_ele_prot,rec_conforme,observacion,latitud,longitud,coduser,orden_publico"}),
            Map.entry("23", new String[]{"certificaciones", "generado,sim_variable,npericons,nic_act,fecha,nos,nombre,direccion,ciudad,nic_cor,numapa_act,numapa_cor,t_auditoria,fecha_emision,repartidor,fecha_reparto,tipo_reparto,tp_direccion,direccion_cor,tp_tipo_predio,tp_descripcion,atiende,at_nombre,at_cc,at_telefono,at_celular,obs_atiende,at_tduplicado,na_nic,np_nic,np_entregofact,na_entregofact,na_fechaentrega,np_fechaentrega,na_telefono,np_telefono,obs_verificacion,procede,analista_reclamo,obs_resultado,distrito"}));

    static final String R16 = "encuesta,limiconnulo,cero,mlectant,leccondec,valdefecto,cbempresa,sal_minimo,tipoenergia,fasi_oble_excl_reco,tope_crec,lcons_desv_sig,dmcons_desv_sig,nfactor_ajuste,tam_foto,max_fact_imp,max_fact_cor,frec_qr,frec_gps,ip,puerto,ip,ip,puerto,puerto,lenvia,nreintentos,envrein,frecdescarga,facturacion,compfoto,resolucion,S,titulo,direccion,imprime,rinspeccion,uetiqueta,N,val_digitos,nuevo_amp,lim_cons_const,reparto_qr,por_max_rezagos,dias_rezagos,uvt";
    static final String ADMIN = "codigo,nombre,pass,rol,nit,ip,ip,puerto,puerto,ptosocket,lenvia,titulo,direccion,nreintentos,envrein,ruta,uno,imprime,encuesta,limiconnulo,leccondec,rinspeccion,uetiqueta,resolucion,frecdescarga,periodo,tipo,mlectant,valdefecto,facturacion,cbempresa,cero,codigo,compfoto,ancho,alto,val_digitos,nuevo_amp,fecha,cero,sal_minimo,tipoenergia,fasi_oble_excl_reco,cero,lcons_desv_sig,dmcons_desv_sig,nfactor_ajuste,tope_crec,max_fact_imp,max_fact_cor,frec_qr,frec_gps,ip,puerto,printmac,idonesignal";
    static final Set<String> BANDERAS = Set.of("lenvia", "envrein", "imprime", "leccondec", "rinspeccion", "facturacion", "compfoto", "val_digitos", "nuevo_amp");
    // Columns of clientes.csv -> field of record 03
    static final String CAMPOS03 = "reg=1,nombre=2,loc=3,dir=4,numapa=11,comarca=12,desmarca=13,leant=14,lemin=15,lemax=16,numrue=17,destar=18,tconsu=19,dconsu=20,estrato=21,nic=25,tipoenergia=27,encuesta=28,factura=40,cedula=41,categoria=42,ciclo=44,cupo=45,consprom=59,contrato=73,desmarca=102,tarifa=103,idcategoria=118,latitud=121,longitud=122,numapa=133,fec_lectura=146,fec_generacion=147,param=127,"
            + "qr=143,tfoto=23,tdatos_reparto=38,dtfirma=142,dtcertificacion=144,cons_prom_pf=124,pago_elect=46,fec_cbarras=130,dfechlecant=135,rprecritica=22";

    public static void main(String[] args) throws Exception {
        HttpServer s = iniciar(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server/recibido"));
        System.out.println("MicroLecturaWS en http://127.0.0.1:" + s.getAddress().getPort() + "/MicroLecturaWS/webresources/");
    }

    public static synchronized HttpServer iniciar(int puerto, File recibo) throws IOException {
        dirRecibido = recibo;
        new File(recibo, "archivos/fotos").mkdirs();
        cargaDatos();
        recibido.clear();
        for (File f : recibo.listFiles()) {
            if (f.getName().endsWith(".txt")) {
                for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                    if (!l.isEmpty()) pon(f.getName().replace(".txt", ""), parametros(l));
                }
            }
        }
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        s.createContext("/MicroLecturaWS/", MicroLecturaWS::atiende);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        s.start();
        return s;
    }

    static void cargaDatos() throws IOException {
        servidor = propiedades(new File(dirDatos, "servidor.properties"));
        empresas = new TreeMap<>();
        for (File f : dirDatos.listFiles()) {
            if (f.getName().startsWith("empresa_")) {
                Map<String, String> e = propiedades(f);
                empresas.put(e.get("nit"), e);
            }
        }
        usuarios = tabla("usuarios.csv");
        rutas = tabla("rutas.csv");
        clientes = tabla("clientes.csv");
        conceptos = tabla("conceptos.csv");
        terceros = tabla("terceros.csv");
        financiacion = tabla("financiacion.csv");
        tarifas = tabla("tarifas.csv");
        relecturas = tabla("relecturas.csv");
        catalogos = new ArrayList<>();
        for (String l : lineas("catalogos.csv")) catalogos.add(l.split(",", 3));
    }

    static Map<String, String> propiedades(File f) throws IOException {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        Map<String, String> m = new HashMap<>();
        for (String k : p.stringPropertyNames()) m.put(k, p.getProperty(k).trim());
        return m;
    }

    static List<String> lineas(String archivo) throws IOException {
        List<String> l = new ArrayList<>();
        for (String s : Files.readAllLines(new File(dirDatos, archivo).toPath(), StandardCharsets.UTF_8)) {
            if (!s.isBlank() && !s.startsWith("#")) l.add(s.trim());
        }
        return l;
    }

    static List<Map<String, String>> tabla(String archivo) throws IOException {
        List<String> l = lineas(archivo);
        String[] cab = l.get(0).split(",");
        List<Map<String, String>> filas = new ArrayList<>();
        for (String s : l.subList(1, l.size())) {
            String[] v = s.split(",", -1);
            Map<String, String> m = new LinkedHashMap<>();
            for (int i = 0; i < cab.length; i++) m.put(cab[i], i < v.length ? v[i].trim() : "");
            filas.add(m);
        }
        return filas;
    }

    static synchronized void atiende(HttpExchange ex) throws IOException {
        String respuesta;
        int codigo = 200;
        try {
            String recurso = ex.getRequestURI().getPath().replaceFirst("^/MicroLecturaWS/webresources/", "");
            Map<String, String> p = parametros(ex.getRequestURI().getRawQuery());
            Map<String, String> dir = Map.of("ip", ex.getLocalAddress().getAddress().getHostAddress(),
                    "puerto", "" + ex.getLocalAddress().getPort(), "cero", "0", "uno", "1", "S", "S", "N", "N",
                    "fecha", hoy("dd/MM/yyyy"));
            respuesta = switch (recurso) {
                case "testred" -> hoy("ddMMyyyy").equals(p.get("fecha")) ? ok() : "NH";
                case "cargadatos" -> descarga(p.get("origen"), p.get("lector"), p.get("nit"), dir);
                case "cargadatos/resultusua" -> guarda("recepciones", Map.of("lector", "" + p.get("lector"), "fecha", hoy("dd-MM-yyyy HH:mm:ss")), ok());
                case "cargadatos/status", "modificastatus/status" -> ruta(p) == null ? "ERROR" : guarda("estados", p, ok());
                case "solicitastatus" -> ruta(p) == null ? "NE" : estado(ruta(p));
                case "verificafacturacion" -> verificaFacturacion(ruta(p));
                case "registraTPL" -> registraTPL(p);
                case "actualizadescarga" -> guarda("lecturas", p, ok());
                case "actualizaconceptos" -> guarda("conceptos", p, "OK");
                case "actualizacargoterceros" -> guarda("terceros", p, "OK");
                case "actualizaEncuestas" -> guarda("encuestas", p, "OK");
                case "actualizaRepartoQR" -> guarda("repartoqr", p, "OK");
                case "actualizaCertificacionReparto" -> guarda("certificaciones", p, "OK");
                case "ActualizaBarrido" -> guarda("barrido", p, "OK");
                case "descargadatos" -> recibeArchivo(ex);
                case "verificafaltantes" -> faltantes(p.get("itinerarios"), "lecturas");
                case "verificafaltantes/verificafaltantes_conceptos" -> faltantes(p.get("itinerarios"), "conceptos");
                case "verificafaltantes/verificafaltantes_terceros" -> faltantes(p.get("itinerarios"), "terceros");
                case "cargadatosrl" -> relectura(p.get("lector"), p.get("tipo"));
                case "cargadatosrl/resultusua" -> guarda("relecturas", p, ok());
                case "actualizaDatosESP" -> esAdmin(p.get("usuario")) ? dir.get("ip") + ";" + dir.get("ip") + ";" + dir.get("puerto") + ";" + dir.get("puerto")
                        : "Usuario " + p.get("usuario") + " no es administrador";
                case "agregarAdministradores" -> administradores(p.get("usuario"), dir);
                default -> null;
            };
            if (respuesta == null) {
                codigo = 404;
                respuesta = "No existe el recurso " + recurso;
            }
        } catch (Exception e) {
            e.printStackTrace();
            codigo = 500;
            respuesta = "ERROR";
        }
        byte[] b = respuesta.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(codigo, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    static String ok() {
        return "OK_" + servidor.get("bd_ip") + "_" + servidor.get("bd_usuario") + "_" + servidor.get("bd_clave");
    }

    static String hoy(String formato) {
        return new SimpleDateFormat(formato).format(new Date(System.currentTimeMillis() + desfase));
    }

    static Map<String, String> parametros(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q == null) return m;
        for (String par : q.split("&")) {
            int i = par.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    // ---------------------------------------------------------------- stored uploads

    static Map<String, Map<String, String>> tablaRecibida(String t) {
        return recibido.computeIfAbsent(t, k -> new TreeMap<>());
    }

    static String clave(String t, Map<String, String> m) {
        StringJoiner j = new StringJoiner("|");
        for (String c : CLAVES.get(t).split(",")) j.add(m.getOrDefault(c, ""));
        return j.toString();
    }

    static void pon(String t, Map<String, String> m) {
        Map<String, String> r = new LinkedHashMap<>(m);
        r.keySet().removeAll(List.of("ipDb", "loginDb", "passDb"));
        tablaRecibida(t).computeIfAbsent(clave(t, r), k -> new LinkedHashMap<>()).putAll(r);
    }

    static void escribe(String t) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> r : tablaRecibida(t).values()) {
            StringJoiner j = new StringJoiner("&");
            r.forEach((k, v) -> j.add(URLEncoder.encode(k, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(v, StandardCharsets.UTF_8)));
            sb.append(j).append('\n');
        }
        Files.writeString(new File(dirRecibido, t + ".txt").toPath(), sb, StandardCharsets.UTF_8);
    }

    static String guarda(String t, Map<String, String> m, String respuesta) throws IOException {
        pon(t, m);
        escribe(t);
        return respuesta;
    }

    static String recibeArchivo(HttpExchange ex) throws IOException {
        byte[] cuerpo = ex.getRequestBody().readAllBytes();
        String ct = "" + ex.getRequestHeaders().getFirst("Content-Type");
        String limite = "\r\n--" + ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        String s = new String(cuerpo, StandardCharsets.ISO_8859_1);
        int parte = s.indexOf("name=\"stream\"");
        if (parte < 0) return "ERROR";
        int fn = s.indexOf("filename=\"", parte) + 10;
        String nombre = new File(new String(s.substring(fn, s.indexOf('"', fn)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)).getName();
        int inicio = s.indexOf("\r\n\r\n", parte) + 4;
        byte[] contenido = Arrays.copyOfRange(cuerpo, inicio, s.indexOf(limite, inicio));
        String n = nombre.toLowerCase();
        if (n.endsWith(".zip") && !n.contains("_db_") && !n.contains("_logcat_")) {
            List<String> fotos = new ArrayList<>();
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(contenido))) {
                ZipEntry e;
                while ((e = zip.getNextEntry()) != null) {
                    if (e.isDirectory()) continue;
                    String foto = new File(e.getName()).getName();
                    archivo("fotos/" + foto, zip.readAllBytes());
                    fotos.add(foto);
                }
            }
            escribe("archivos");
            return "FOTOSBUENAS_" + ok().substring(3) + ";" + String.join(";", fotos);
        }
        archivo((n.endsWith(".jpg") || n.endsWith(".png") ? "fotos/" : "") + nombre, contenido);
        if (n.matches("(lecturas|barrido|reparto|certificacion|audiimpresion)_.*\\.txt")) importa(contenido);
        escribe("archivos");
        return ok();
    }

    static void archivo(String nombre, byte[] b) throws IOException {
        Files.write(new File(dirRecibido, "archivos/" + nombre).toPath(), b);
        pon("archivos", Map.of("nombre", nombre, "bytes", "" + b.length, "fecha", hoy("dd-MM-yyyy HH:mm:ss")));
    }

    static void importa(byte[] contenido) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(contenido), StandardCharsets.UTF_8));
        Set<String> tablas = new HashSet<>();
        String l;
        while ((l = br.readLine()) != null) {
            String[] v = l.split(",", -1);
            String[] def = LINEAS.get(v[0].trim());
            if (def == null) continue;
            String[] nombres = def[1].split(",");
            Map<String, String> m = new LinkedHashMap<>();
            for (int i = 1; i < v.length; i++) {
                if (i <= nombres.length) m.put(nombres[i - 1], v[i].trim());
                else if (!v[i].isBlank()) m.put("c" + i, v[i].trim());
            }
            pon(def[0], m);
            tablas.add(def[0]);
        }
        for (String t : tablas) escribe(t);
    }

    // ---------------------------------------------------------------- routes and downloads

    static Map<String, String> ruta(Map<String, String> p) {
        return ruta(p.get("periodo"), p.get("param"), p.get("tipo"));
    }

    static Map<String, String> ruta(String periodo, String param, String tipo) {
        for (Map<String, String> r : rutas) {
            if (r.get("periodo").equals(periodo) && r.get("param").equals(param) && r.get("tipo").equals(tipo)) return r;
        }
        return null;
    }

    static String estado(Map<String, String> r) {
        Map<String, String> e = tablaRecibida("estados").get(clave("estados", r));
        return e != null ? e.get("status") : r.get("estado");
    }

    static List<Map<String, String>> deRuta(List<Map<String, String>> filas, Map<String, String> r) {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> f : filas) if (f.get("param").equals(r.get("param"))) l.add(f);
        return l;
    }

    static Map<String, String> busca(List<Map<String, String>> filas, String campo, String valor) {
        for (Map<String, String> f : filas) if (f.get(campo).equals(valor)) return f;
        return null;
    }

    // Values of the named fields, looked up in each source in turn; an empty value is sent as null
    @SafeVarargs
    static String une(String tipo, String sep, String campos, Map<String, String>... fuentes) {
        StringJoiner j = new StringJoiner(sep);
        if (tipo != null) j.add(tipo);
        for (String c : campos.split(",")) {
            String v = null;
            for (Map<String, String> f : fuentes) if (v == null || v.isEmpty()) v = f.get(c);
            j.add(v == null || v.isEmpty() ? "null" : v);
        }
        return j.toString();
    }

    static String registro03(Map<String, String> c, Map<String, String> r) {
        String[] f = new String[159];
        Arrays.fill(f, "null");
        f[0] = "03";
        for (int i : new int[]{15, 16, 17, 22, 23, 26, 28, 30, 31, 32, 33, 36, 38, 115, 116, 125, 126, 142, 144, 145, 149, 150, 151, 152, 153, 154, 155, 156, 157, 158}) f[i] = "0";
        for (int i : new int[]{5, 6, 7, 8, 9, 10, 24, 103}) f[i] = "-";
        f[29] = "1";
        f[35] = "1";
        f[101] = "000";
        for (String par : CAMPOS03.split(",")) {
            String[] ci = par.split("=");
            String v = c.get(ci[0]);
            if (v != null && !v.isEmpty()) f[Integer.parseInt(ci[1])] = v;
        }
        f[34] = r.get("periodo");
        f[37] = r.get("tipo");
        if (r.get("facturacion").equals("S")) {
            f[39] = "1";
            f[52] = r.get("fecha_ini");
            f[53] = r.get("fecha_fin");
        }
        return String.join(",", f);
    }

    static String descarga(String origen, String lector, String nit, Map<String, String> dir) {
        List<String> l = new ArrayList<>();
        nit = "" + nit;
        Map<String, String> u = busca(usuarios, "codigo", "" + lector);
        if ("4".equals(origen)) {
            boolean todas = "1".equals(nit);
            Map<String, String> e = empresas.get(todas ? (u != null ? u.get("nit") : empresas.firstKey()) : nit);
            if (e == null) return "09";
            l.add(une("16", ",", R16, e, dir));
            l.add("27," + hoy("MM/dd/yyyy"));
            for (Map<String, String> x : usuarios) {
                if (todas || x.get("nit").equals(nit)) l.add(une("01", ",", "codigo,nombre,pass,rol,nit,activo", x));
            }
            for (String[] c : catalogos) {
                if (c[1].equals("*") || c[1].equals(e.get("nit"))) l.add(c[0] + "," + c[2]);
            }
            if (!e.getOrDefault("idonesignal", "").isEmpty()) l.add("45," + e.get("idonesignal"));
        } else {
            List<Map<String, String>> rs = new ArrayList<>();
            for (Map<String, String> r : rutas) if (r.get("lector").equals(lector) && !estado(r).equals("L")) rs.add(r);
            if (rs.isEmpty()) return "09";
            l.add(une("16", ",", R16, empresas.get(rs.get(0).get("nit")), dir));
            Set<String> usadas = new HashSet<>();
            for (Map<String, String> r : rs) {
                List<Map<String, String>> cs = deRuta(clientes, r), co = deRuta(conceptos, r), te = deRuta(terceros, r), fi = deRuta(financiacion, r);
                l.add(String.join(",", "10", r.get("param"), r.get("periodo"), r.get("tipo"), "" + cs.size(), "" + co.size(), "" + te.size(), "" + fi.size()));
                for (Map<String, String> c : cs) l.add(registro03(c, r));
                for (Map<String, String> c : co) {
                    l.add(une("18", ",", "ncons,periodo,param,nic,cuentacbr,factura,codigo,descripcion,cantidad,id_tarifa,valor_unitario,modificable,valor_total,signo,tipo_energia,func_unid,func_tarifa,factor,prioridad,id_tarifa_antes,func_total,cod_imp,des_imp,agrupa_imp,imp_cantfactura", c, r));
                    usadas.add(r.get("nit") + "," + c.get("id_tarifa"));
                    usadas.add(r.get("nit") + "," + c.get("id_tarifa_antes"));
                }
                for (Map<String, String> c : fi) l.add(une("19", ",", "periodo,param,factura,nic,codigo,plan,descripcion,cuotas,saldo,ciclo,pago_mes", c, r));
                for (Map<String, String> c : te) l.add(une("20", ",", "ncons,periodo,periodo,param,ciclo,nic,factura,codcargo,cuentacbr,descripcion,valor_total,modificable,func_total,tipo_energia,signo,cod_imp,des_imp", c, r));
            }
            for (Map<String, String> t : tarifas) {
                if (usadas.contains(t.get("nit") + "," + t.get("codigo"))) l.add(une("21", ",", "codigo,valor,fecha_ini,fecha_fin", t));
            }
            l.add("27," + hoy("MM/dd/yyyy"));
        }
        return String.join("\n", l);
    }

    static String relectura(String lector, String tipo) {
        List<String> l = new ArrayList<>();
        for (Map<String, String> r : rutas) {
            if (!r.get("lector").equals(lector) || (tipo != null && !tipo.equals(r.get("tipo")))) continue;
            List<String> regs = new ArrayList<>();
            for (Map<String, String> x : deRuta(relecturas, r)) {
                Map<String, String> c = null;
                for (Map<String, String> y : deRuta(clientes, r)) if (y.get("reg").equals(x.get("reg"))) c = y;
                if (c != null && !tablaRecibida("relecturas").containsKey(clave("relecturas", Map.of("periodo", r.get("periodo"), "param", r.get("param"), "tipo", r.get("tipo"), "nic", c.get("nic"))))) {
                    regs.add(registro03(c, r));
                }
            }
            if (regs.isEmpty()) continue;
            l.add(String.join(",", "10", r.get("param"), r.get("periodo"), r.get("tipo"), "" + regs.size()));
            l.addAll(regs);
        }
        if (l.isEmpty()) return "09";
        l.add("27," + hoy("MM/dd/yyyy"));
        return String.join("\n", l);
    }

    // Server ids of a route (reg of its customers, NCONS of its concepts or charges) and the key each one has once received
    static Map<String, String> esperados(Map<String, String> r, String t) {
        Map<String, String> m = new LinkedHashMap<>();
        String base = r.get("periodo") + "|" + r.get("param") + "|";
        if (t.equals("lecturas")) for (Map<String, String> c : deRuta(clientes, r)) m.put(c.get("reg"), base + r.get("tipo") + "|" + c.get("reg"));
        if (t.equals("conceptos")) for (Map<String, String> c : deRuta(conceptos, r)) m.put(c.get("ncons"), base + c.get("nic") + "|" + c.get("codigo") + "|" + c.get("ncons"));
        if (t.equals("terceros")) for (Map<String, String> c : deRuta(terceros, r)) m.put(c.get("ncons"), base + c.get("nic") + "|" + c.get("codcargo") + "|" + c.get("ncons"));
        return m;
    }

    static int recibidos(Map<String, String> r, String t) {
        int n = 0;
        for (String k : esperados(r, t).values()) if (tablaRecibida(t).containsKey(k)) n++;
        return n;
    }

    static String faltantes(String itinerarios, String t) {
        StringJoiner grupos = new StringJoiner("-");
        for (String it : ("" + itinerarios).split(";")) {
            String[] v = it.split(",");
            Map<String, String> r = v.length < 3 ? null : ruta(v[0].trim(), v[1].trim(), v[2].trim());
            if (r == null) continue;
            StringJoiner ids = new StringJoiner(",");
            esperados(r, t).forEach((id, k) -> {
                if (!tablaRecibida(t).containsKey(k)) ids.add(id);
            });
            if (ids.length() > 0) grupos.add(it.trim() + ";" + ids);
        }
        return grupos.length() == 0 ? "OK" : grupos.toString();
    }

    static String verificaFacturacion(Map<String, String> r) {
        if (r == null) return "ERROR";
        return String.join("_", "OK", "" + deRuta(clientes, r).size(), "" + recibidos(r, "lecturas"),
                "" + deRuta(conceptos, r).size(), "" + recibidos(r, "conceptos"),
                "" + deRuta(terceros, r).size(), "" + recibidos(r, "terceros"), "" + deRuta(financiacion, r).size());
    }

    static String registraTPL(Map<String, String> p) throws IOException {
        String tpl = p.getOrDefault("tpl", ""), unicom = p.getOrDefault("unicom", "");
        if (tpl.isBlank()) return "Debe indicar el TPL";
        for (String[] c : catalogos) {
            if (c[0].equals("46") && c[2].split(",")[0].equals(p.get("nit")) && c[2].split(",")[1].equals(unicom)) return guarda("tpl", p, "TPL " + tpl + " registrado en unicom " + unicom);
        }
        return "Unicom " + unicom + " no existe";
    }

    static boolean esAdmin(String codigo) {
        Map<String, String> u = busca(usuarios, "codigo", "" + codigo);
        return u != null && u.get("admin").equals("S");
    }

    static String administradores(String usuario, Map<String, String> dir) {
        if (!esAdmin(usuario)) return "Usuario " + usuario + " no es administrador";
        StringJoiner l = new StringJoiner("\n");
        for (Map<String, String> u : usuarios) {
            if (!u.get("admin").equals("S")) continue;
            Map<String, String> e = new HashMap<>(empresas.get(u.get("nit")));
            e.replaceAll((k, v) -> BANDERAS.contains(k) ? (v.equals("S") ? "1" : "0") : v);
            String[] foto = e.get("tam_foto").split("x");
            e.put("ancho", foto[0]);
            e.put("alto", foto[1]);
            l.add(une(null, ";", ADMIN, u, dir, e));
        }
        return l.toString();
    }
}
