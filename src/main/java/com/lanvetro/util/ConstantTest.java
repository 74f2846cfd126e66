/*
 * Builds the JSON text for each section of a bill from an Asociado and its lists of charges,
 * financing plans and third-party charges, by joining getter values into fixed templates. Text
 * values are wrapped in quotes and numbers are written bare, except where a DecimalFormat renders
 * them as quoted strings. Each public list method works with a private format helper: the helper
 * renders one element, and the list method joins the elements with commas under a fixed key,
 * taking at most 10 cargos, 4 financiaciones and 3 terceros but every tipo. The fields sdf, dfs
 * and dformat are shared by all methods, and getDatosITComponentes rebuilds dformat on every call,
 * so concurrent calls on one instance share that state.
 */
package com.lanvetro.util;

import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.CargosTerceros;
import com.lanvetro.dao.entity.ConceptosFact;
import com.lanvetro.dao.entity.Financiacion;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ConstantTest {

    //simulated variables
    final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /**
     * formatCargo and formatTercero both use this pattern: digits grouped in threes and always two
     * decimals, so 1234.5 gives 1,234.50 with English-locale symbols, while a value under 1 loses
     * its leading zero, so 0.5 gives .50.
     */
    final String pattern = "###,###.00";
    /**
     * getDatosITComponentes replaces this with a fixed "0.00" format; the private helpers build
     * their own local formats and never read this field.
     */
    DecimalFormat dformat = new DecimalFormat(pattern);
    /**
     * getDatosITComponentes changes this symbols object in place before it builds its format, so
     * the change persists on this instance.
     */
    final DecimalFormatSymbols dfs = new DecimalFormatSymbols();

    String nombre = "Juan Perez Gomez"; //nom
    String cedula = "1000000000"; //cc
    String direccion = "Cl 10 # 1-01"; //dir
    String municipio = "Cali"; //loc
    int pericon = 1; //pericon
    String fechaini_pericons = "Desde 21/12/2016"; //fecha_ini_pericons
    String fechafin_pericons = "Hasta 20/01/2017"; //fechafin_pericons
    long numFact = 123456789L; //numfact
    Date fecha_exp = new Date(); //felec
    long numPagoElec = 123456789L; //numPagoElect
    String medidor = "@METER";
    String marca = "11093127@METTA";
    String cifras = ""; //numrue
    double factor = 1.0; //multi
    String clase = "normales";
    String tipoEnergia = "Energia Activa (Kwh)";
    double consumoProm = 13; //consProm
    String obsLect = "-";
    double lectAnt = 193; //leant
    double lectAct = 201; //lec
    double consumo = 8; // consumo
    String ruta = "19512501110-5012791009"; //param
    String categoria = "Residencial"; //categoria
    String estrato = "3"; //estrato
    double carga = 1000; //cargainst
    double ciclo = 512; //ciclo
    int nivel = 1; //nivelTension
    String alimentador = "11322"; //circuito
    String transformador = "T2146"; //codtrafo
    String grupo = ""; //grupo
    double cuf = 0;
    double gm = 170.34;
    double tm = 30.44;
    double pr = 32.93;
    double dn = 160.08;
    double rm = 21.84;
    double cv = 115.04;
    double mes1 = 10; //cons_mes1
    double mes2 = 15;//cons_mes2
    double mes3 = 20;//cons_mes3
    double mes4 = 25;//cons_mes4
    double mes5 = 30;//cons_mes5
    double mes6 = 35;//cons_mes6
    double interrupciones = 0; //interrup
    double cro = 0;//cro
    double cmp = 0;//cmp

    ConceptosFact cargo;
    Financiacion financiacion;
    CargosTerceros tercero;

    List<ConceptosFact> cargos = new ArrayList<>();
    List<Financiacion> financiacions = new ArrayList<>();
    List<CargosTerceros> terceros = new ArrayList<>();

    public final String arguments = "Hola mundo";

    public ConstantTest(){
    }
    /**
     * Parsea en json string para los datos basicos del asociado
     * Etiqueta: /@asociado
     * @return String - json
     */
    public String getDatosAsociado(Asociado asociado){
        // Only the inner pericon number is written bare; contrato, the ini and fin dates and the
        // other fields are wrapped in quotes.
        String json = "{\n  \"nombre\":\""+ asociado.getNombre() +"\",\n" +
                "  \"cedula\":\""+asociado.getCedula()+"\",\n" +
                "  \"direccion\":\""+asociado.getDir()+"\",\n" +
                "  \"municipio\":\""+asociado.getLoc()+"\",\n" +
                "  \"contrato\": \""+asociado.getContrato()+"\",\n" +
                "  \"pericon\":{\n" +
                "    \"pericon\":"+asociado.getPericon()+",\n" +
                "    \"ini\":\""+asociado.getFechaini_pericons()+"\",\n" +
                "    \"fin\":\""+asociado.getFechafin_pericons()+"\"\n" +
                "  }}";
        return json;
    }

    /**
     * Parsea a string los datos para la factura
     * Etiqueta: @factura
     */
    public String getDatosFactura(Asociado asociado){

        // num and ref are written bare as numbers, and exp goes through the shared dd/MM/yyyy sdf,
        // so a date of 5 March 2017 becomes "05/03/2017".
        String json = "{\n" +
                "  \"num\":"+asociado.getNumFact()+",\n" +
                "  \"exp\":\""+sdf.format(asociado.getFelec())+"\",\n" +
                "  \"ref\":"+asociado.getNumPagoElect()+"\n" +
                "}";

        return json;
    }

    /**
     * Parsea a json los datos relacionados al medidor
     * Etiqueta: @medidor
     */
    public String getDatosMedicion(Asociado asociado){
        // Only factor is written bare; medidor, marca, cifras and clase are quoted, so an empty
        // cifras becomes an empty string value.
        String json = "{" +
                "  \"medidor\":\""+asociado.getNumapa()+"\",\n" +
                "  \"marca\":\""+asociado.getMarca()+"\",\n" +
                "  \"cifras\":\""+asociado.getNumrue()+"\",\n" +
                "  \"factor\":"+asociado.getMulti()+",\n" +
                "  \"clase\":\""+asociado.getClase()+"\"\n" +
                "}";
        return json;
    }

    /**
     * Parsea a json String los datos relacionados a la informacion tecnica y componentes del servicio
     * Etiqueta: @inf_tecnica
     * Etiqueta: @componentes
     */
    public String getDatosITComponentes(Asociado asociado){
        // Fixed symbols make componentes use '.' for decimals whatever the device locale, with no
        // grouping. For example, 1234.5 gives 1234.50.
        dfs.setDecimalSeparator('.');
        dfs.setGroupingSeparator(',');
        // Because the format is rebuilt on every call, the shared dformat field is overwritten.
        // "0.00" forces exactly two decimals and at least one integer digit, so 0 gives 0.00.
        dformat = new DecimalFormat("0.00", dfs);
        // ruta joins param and consecutivo with a hyphen, so param 195 and consecutivo 7 give
        // "195-7". The it values are written as they are, and the componentes values go through
        // the two-decimal format and stay unquoted.
        String json = "{" +
                "  \"it\":{\n" +
                "    \"ruta\":\""+asociado.getParam()+"-"+asociado.getConsecutivo()+"\",\n" +
                "    \"categoria\":\""+asociado.getCategoria()+"\",\n" +
                "    \"estrato\":\""+asociado.getEstrato()+"\",\n" +
                "    \"carga\":"+asociado.getCargaInst()+",\n" +
                "    \"ciclo\":"+asociado.getCiclo()+",\n" +
                "    \"nivel\":"+asociado.getNivelTension()+",\n" +
                "    \"alimentador\":\""+asociado.getCircuito()+"\",\n" +
                "    \"transformador\": \""+asociado.getCodTrafo()+"\",\n" +
                "    \"grupo\":\""+asociado.getGrupo()+"\",\n" +
                "    \"producto\":\""+asociado.getNic()+"\",\n" +
                "    \"mora\":\""+asociado.getTasaIntMora()+"\"\n" +
                "  },\n" +
                "  \"componentes\":{\n" +
                "    \"cuf\":"+dformat.format(asociado.getCuv())+",\n" +
                "    \"gm\":"+dformat.format(asociado.getCgen())+",\n" +
                "    \"tm\":"+dformat.format(asociado.getCtrans())+",\n" +
                "    \"pr\":"+dformat.format(asociado.getCperd())+",\n" +
                "    \"dn\":"+dformat.format(asociado.getCdist())+",\n" +
                "    \"rm\":"+dformat.format(asociado.getCadic())+",\n" +
                "    \"cv\":"+dformat.format(asociado.getCcomer())+",\n" +
                "    \"cuv\":"+dformat.format(asociado.getCuf())+"\n" +
                "  }\n" +
                "}";
        return json;
    }

    /**
     * Parsea a json String los datos relacionados a las lecturas del asociado
     * Etiqueta: @consumos
     */
    public String getDatosAnteriores(Asociado asociado) throws Exception{
        // Spanish month abbreviations indexed 0 to 11, the same zero-based numbering that
        // Date.getMonth uses.
        String meses[] = {"Ene", "Feb", "Mar", "Abr", "May", "Jun", "Jul", "Ago", "Sep", "Oct", "Nov", "Dic"};

        double consumo1 = asociado.getCons_mes1();
        double consumo2 = asociado.getCons_mes2();
        double consumo3 = asociado.getCons_mes3();
        double consumo4 = asociado.getCons_mes4();
        double consumo5 = asociado.getCons_mes5();
        double consumo6 = asociado.getCons_mes6();

        // The largest of the six monthly consumptions becomes max; for example, 10, 15, 20, 25, 30
        // and 35 give 35.0.
        double max = Math.max(consumo6,Math.max(consumo5,Math.max(consumo4, Math.max(consumo3, Math.max(consumo2, Math.max(consumo1, consumo2))))));

        // The end date must be in yyyy-MM-dd form; any other text makes parse throw
        // ParseException, which leaves the method through its throws clause.
        Date fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(asociado.getFechafin_pericons());
        Objects.requireNonNull(fecha);
        // getMonth is zero-based, and one more is subtracted here, so mes ranges from -1 to 10.
        // With an end date of 2017-03-20, getMonth gives 2 and mes is 1.
        int mes = fecha.getMonth()-1;
        int mesSumA = mes-1;
        // Adding 12 to a negative index wraps it back to the previous year. Because mes is at
        // least -1, the lowest offset, mes-6, is -7, which wraps to 5, so all six indices stay
        // within 0 to 11. In the 2017-03-20 example the indices are 0, 11, 10, 9, 8 and 7, which
        // give Ene, Dic, Nov, Oct, Sep and Ago.
        mesSumA = mesSumA < 0 ? mesSumA + 12 : mesSumA;
        int mesSumB = mes-2;
        mesSumB = mesSumB < 0 ? mesSumB + 12 : mesSumB;
        int mesSumC = mes-3;
        mesSumC = mesSumC < 0 ? mesSumC + 12 : mesSumC;
        int mesSumD = mes-4;
        mesSumD = mesSumD < 0 ? mesSumD + 12 : mesSumD;
        int mesSumE = mes-5;
        mesSumE = mesSumE < 0 ? mesSumE + 12 : mesSumE;
        int mesSumF = mes-6;
        mesSumF = mesSumF < 0 ? mesSumF + 12 : mesSumF;

        // Each consumption is paired with a month one step further back: consumo1 with mesSumA,
        // down to consumo6 with mesSumF, so anteriores lists the closest month first.
        String json = "{" +
                "  \"actual\": "+asociado.getPericon()+",\n" +
                "  \"max\":"+max+",\n" +
                "  \"anteriores\": [\n" +
                "    {\n" +
                "      \"periodo\": \""+ meses[mesSumA] +"\",\n" +
                "      \"consumo\": "+consumo1+"\n" +
                "    },\n" +
                "    {\n" +
                "      \"periodo\": \""+meses[mesSumB]+"\",\n" +
                "      \"consumo\": "+consumo2+"\n" +
                "    },\n" +
                "    {\n" +
                "      \"periodo\": \""+meses[mesSumC]+"\",\n" +
                "      \"consumo\": "+consumo3+"\n" +
                "    },\n" +
                "    {\n" +
                "      \"periodo\": \""+meses[mesSumD]+"\",\n" +
                "      \"consumo\": "+consumo4+"\n" +
                "    },\n" +
                "    {\n" +
                "      \"periodo\": \""+meses[mesSumE]+"\",\n" +
                "      \"consumo\": "+consumo5 +"\n" +
                "    },\n" +
                "    {\n" +
                "      \"periodo\": \""+meses[mesSumF]+"\",\n" +
                "      \"consumo\": "+consumo6 +"\n" +
                "    }\n" +
                "  ]\n" +
                "}";

        return json;
    }

    /**
     * Parsea a json String los datos relacionados a la calidad del servicio
     * Etiqueta: @calidad
     */
    public String getDatosCalidad(Asociado asociado){
        // All three quality figures are written bare as numbers.
        String json = "{" +
                "  \"interrupciones\":"+asociado.getInterrup()+",\n" +
                "  \"cro\":"+asociado.getCro()+",\n" +
                "  \"cmp\":"+asociado.getCmp()+"\n" +
                "}";
        return json;
    }

    /**
     * Parsea a json String los datos relacionados al pericon
     * Etiqueta: @pericon
     */
    public String getDatosPericon(Asociado asociado){
        // oportuno, suspension and observaciones are quoted, and the nested pericon object has the
        // same shape as the one built by getDatosAsociado.
        String json = "{\n" +
                "  \"oportuno\":\""+asociado.getPagoOpor()+"\",\n" +
                "  \"suspension\":\""+asociado.getSuspension()+"\",\n" +
                "  \"observaciones\":\""+asociado.getCupoBrilla()+"\",\n" +
                "  \"pericon\":{\n" +
                "    \"pericon\":"+asociado.getPericon()+",\n" +
                "    \"ini\":\""+asociado.getFechaini_pericons()+"\",\n" +
                "    \"fin\":\""+asociado.getFechafin_pericons()+"\"\n" +
                "  }}";
        return json;
    }

    /**
     * Parsea a Json String el cargo suministrado
     */
    private String formatCargo(ConceptosFact cargo){
        // A new DecimalFormat on each call keeps this helper independent of the shared dformat
        // field that getDatosITComponentes rewrites.
        DecimalFormat dformat = new DecimalFormat(pattern);
        // A sign of CR, in any letter case, makes the total negative, and any other sign leaves it
        // unsigned; getSigno must not return null, or toUpperCase throws NullPointerException. For
        // example, sign "cr" with a total of 1500 gives "-1,500.00" in an English locale.
        String signo = (!cargo.getSigno().toUpperCase().equals("CR")) ? "" : "-";
        // cantidad, valorUnit and the signed total are all quoted, so they are emitted as text
        // rather than numbers.
        return "  {" +
                "    \"codigo\":\""+cargo.getCodConcep()+"\",\n" +
                "    \"descripcion\":\""+cargo.getDescConcep()+"\",\n" +
                "    \"cantidad\":\""+cargo.getCantConcep()+"\",\n" +
                "    \"valorUnit\":\""+cargo.getValUnitConcep()+"\",\n" +
                "    \"valorTotal\":\""+signo+dformat.format(cargo.getValor_total())+"\"\n" +
                "  }";
    }

    /**
     * Genera la estructura json para los cargos recibidos como parametros, respeta un limite de 10.
     * @param cargos - List<ConceptosFact>
     */
    public String getDatosCargos(List<ConceptosFact> cargos){
        StringBuilder json = new StringBuilder();
        // Only the first 10 cargos are rendered and the rest of the list is ignored; an empty list
        // gives an empty cargos array.
        int len = Math.min(cargos.size(),10);
        json.append("{\n" +"\"cargos\":[\n");
        for (int i = 0; i <len; i++) {
            ConceptosFact cargo = cargos.get(i);
            json.append(formatCargo(cargo));
            // Commas go only between elements: with len 3, one follows items 0 and 1 but not item
            // 2, so the array never ends in a comma.
            if(i < len-1){
                json.append(",\n");
            }
        }

        json.append("]\n}");

        return json.toString();
    }

    /**
     * Parsea a json String la financiacion recibida
     */
    private String formatFinanciacion(Financiacion financiacion){
        // The pattern has no decimal places, and DecimalFormat's default HALF_EVEN rounding makes
        // 1234.5 print as 1,234 and 1235.5 as 1,236 in an English locale.
        DecimalFormat dformat = new DecimalFormat("###,###");
        // saldo and pago are quoted after formatting; pago reads the pagoMes field directly
        // instead of going through a getter.
        return "  {\n" +
        "    \"plan\":\""+financiacion.getPlanFinan()+"\",\n" +
        "    \"descripcion\":\""+financiacion.getDescFinan()+"\",\n" +
        "    \"cuotas\":\""+financiacion.getCoupendFinan()+"\",\n" +
        "    \"saldo\":\""+dformat.format(financiacion.getSaldoFinan())+"\",\n" +
        "    \"pago\":\""+dformat.format(financiacion.pagoMes)+"\"\n" +
        "  }";
    }

    /**
     * Genera la estructura json para la financiacion recibida como parametros, respeta un limite de 4.
     * @param financiacions - List<Financiacion>
     */
    public String getDatosFinanciacion(List<Financiacion> financiacions){
        StringBuilder json = new StringBuilder();
        // Output is limited to the first 4 plans, which are placed under the key cargos, the same
        // key that getDatosCargos writes.
        int len = Math.min(4,financiacions.size());
        json.append("{\n" +"\"cargos\":[\n");
        for (int i = 0; i <len; i++) {
            Financiacion fin = financiacions.get(i);
            json.append(formatFinanciacion(fin));
            if(i < len-1){
                json.append(",\n");
            }
        }

        json.append("]\n}");

        return json.toString();
    }

    /**
     * Parsea a json String el tipo de energia y las lecturas del asociado recibido como parametro
     */
    private String formatTipo(Asociado asociado){
        // consumoProm, lectAnt, lectAct and consumo are written bare as numbers, while tipoEnergia
        // and the observacion value taken from getCoan are quoted.
        return "{" +
                "  \"tipoEnergia\":\""+asociado.getTipoenergia()+"\",\n" +
                "  \"consumoProm\":"+asociado.getConsProm()+",\n" +
                "  \"observacion\":\""+asociado.getCoan()+"\",\n" +
                "  \"lectAnt\":"+asociado.getLeant()+",\n" +
                "  \"lectAct\":"+asociado.getLec()+",\n" +
                "  \"consumo\":"+asociado.getConsumoKW()+"\n" +
                "}";
    }

    /**
     * Genera la estructura json para los tipos de energia de los asociados recibidos como parametros.
     * @param asociados - List<Asociado>
     */
    public String getDatosTipo(List<Asociado> asociados){
        StringBuilder json = new StringBuilder();
        json.append("{\n" +"\"tipos\":[\n");
        // Unlike the other list methods, this loop has no limit, so every asociado in the list
        // becomes one element of tipos.
        for (int i = 0; i <asociados.size(); i++) {
            Asociado asociado = asociados.get(i);
            json.append(formatTipo(asociado));
            if(i < asociados.size()-1){
                json.append(",\n");
            }
        }

        json.append("]\n}");

        return json.toString();
    }

    /**
     * Parsea a json String el cargo de tercero recibido como parametro
     */
    private String formatTercero(CargosTerceros cargo){
        // Uses the same pattern as formatCargo but with no sign handling, so a total of 25000
        // gives "25,000.00".
        DecimalFormat dformat = new DecimalFormat(pattern);
        return "{" +
                "  \"descripcion\":\""+cargo.getDescCargo()+"\",\n" +
                "  \"total\":\""+dformat.format(cargo.getValor_total())+"\"\n" +
                "}";
    }

    /**
     * Genera la estructura json para los cargos por terceros recibidos como parametros, respeta un limite de 3.
     * @param cargos - List<CargosTerceros>
     */
    public String getDatosTerceros(List<CargosTerceros> cargos){
        StringBuilder json = new StringBuilder();
        // Keeps only the first 3 third-party charges; an empty list gives an empty terceros array.
        int len = Math.min(3,cargos.size());
        json.append("{\n" +"\"terceros\":[\n");
        for (int i = 0; i <len; i++) {
            CargosTerceros cargo = cargos.get(i);
            json.append(formatTercero(cargo));
            if(i < len-1){
                json.append(",\n");
            }
        }

        json.append("]\n}");

        return json.toString();
    }

    /**
     * Estructura los datos financieros contentidos en el asociado recibido como parametro
     */
    public String getDatosTotal(Asociado asociado){
        // The "$ " prefix is literal and there are no decimals, so 1234567.6 rounds to "$
        // 1,234,568". The template adds a minus before reclamo, so a reclamo of 500 shows as "-$
        // 500".
        DecimalFormat dformat = new DecimalFormat("$ ###,###,###,###");
        final String json = "{\n" +
                "  \"totalesEnergia\":\""+dformat.format(asociado.getTotalEnergia())+"\",\n" +
                "  \"totalesOtros\":\""+dformat.format(asociado.getValOtrosConcep())+"\",\n" +
                "  \"totalesReclamo\":\"-"+dformat.format(asociado.getReclamo())+"\",\n" +
                "  \"totalesDeuda\":\""+dformat.format(asociado.getDeudaInt())+"\",\n" +
                "  \"totalesCapital\":\""+dformat.format(asociado.getDeudaCapi())+"\",\n" +
                "  \"anteriorFecha\":\""+asociado.getFecUltPago()+"\",\n" +
                "  \"anteriorValor\":\""+dformat.format(asociado.getValUltPago())+"\",\n" +
                "  \"contrato\":\""+asociado.getContrato()+"\",\n" +
                "  \"epago\":\""+asociado.getNumPagoElect()+"\",\n" +
                "  \"factura\":\""+asociado.getNumFact()+"\",\n" +
                "  \"ini\":\""+asociado.getFechaini_pericons()+"\",\n" +
                "  \"fin\":\""+asociado.getFechafin_pericons()+"\",\n" +
                "  \"oportuno\":\""+asociado.getPagoOpor()+"\",\n" +
                "  \"total\":\""+dformat.format(asociado.getValorTotal())+"\"\n" +
                "}";

        // Prints the whole JSON to standard output before returning it.
        System.out.println("Revisando fecha que envia.."+json);
        return json;
    }

    /**
     * Genera la estructura json con la informacion de investigacion contentida en el asociado recibido como
     * parametro
     */
    public String getDatosInvestigacion(Asociado asociado){
        // incremento is consumo minus the average, so consumo 8 with promedio 13 gives -5, a
        // negative value whenever use falls below the average.
        String json = "{\n" +
                "  \"asociado\":\""+asociado.getNombre()+"\",\n" +
                "  \"contrato\":\""+""+"\",\n" +
                "  \"direccion\":\""+asociado.getDir()+"\",\n" +
                "  \"informacion\":\""+asociado.getPericon()+"\",\n" +
                "  \"lecturaAnterior\":\""+asociado.getLecturaAnterior()+"\",\n" +
                "  \"fechaAnterior\":\""+asociado.getFechaini_pericons()+"\",\n" +
                "  \"lecturaActual\":\""+asociado.getLec()+"\",\n" +
                "  \"fechaActual\":\""+asociado.getFechafin_pericons()+"\",\n" +
                "  \"consumo\":\""+asociado.getConsumoKW()+"\",\n" +
                "  \"consumoPromedio\":\""+asociado.getConsProm()+"\",\n" +
                "  \"incremento\":\""+(asociado.getConsumoKW()-asociado.getConsProm())+"\"\n" +
                "}";
        return json;
    }

    /**
     * Returns the same literal that the arguments field holds instead of reading the field.
     */
    public String getArguments() {
        return "Hola mundo";
    }
}
