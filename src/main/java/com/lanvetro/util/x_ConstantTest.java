/*
 * Builds JSON text fragments for a utility bill from an Asociado record and from lists of charge,
 * financing and third-party entries. Each public getDatos method takes its data as arguments and
 * returns one JSON object as a string, built by string concatenation. The list methods pass each
 * entry to a private format helper, join the results with commas and cap how many entries they
 * emit. The class also holds sample billing values as fields. The methods read from their
 * arguments rather than from those fields, apart from the shared formatters and the text returned
 * by getArguments.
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

/**
 * Construction needs no arguments, and the getDatos methods can be called in any order, since none
 * relies on another having run first.
 */
public class x_ConstantTest {
    /**
     * Formats the expedition date in getDatosFactura as day, month and four-digit year, so 5 March
     * 2017 becomes "05/03/2017".
     */
    final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    final String pattern = "###,###.00";
    public final String arguments = "Hola mundo";
    /**
     * getDatosITComponentes replaces this formatter before it formats anything, so this initial
     * pattern does not reach its output.
     */
    DecimalFormat dformat = new DecimalFormat("###,###.00");
    /**
     * Shared symbol set that getDatosITComponentes sets to a dot decimal and comma grouping,
     * whatever the default locale.
     */
    final DecimalFormatSymbols dfs=new DecimalFormatSymbols();

    /**
     * Sample customer and billing values; the getDatos methods take the equivalent data from the
     * Asociado they receive.
     */
    String nombre = "Juan Perez Gomez",
    cedula = "1000000000",
    direccion = "Cl 1 # 2-3",

    municipio = "Cali";
    int pericon = 1;
    String fechaini_pericons = "Desde 21/12/2016",
            fechafin_pericons = "Hasta 20/01/2017";

    long numFact = 123456789;
    Date fecha_exp = new Date();
    long numPagoElec = 123456789;

    String medidor = "@METER",
            marca = "11093127@METTA",
            cifras = "",
            clase = "normales",
            tipoEnergia = "Energia Activa (Kwh)",
            obsLect = "-",
            ruta = "19512501110-5012791009",
            categoria = "Residencial",
            estrato = "3",
            alimentador = "11322",
            transformador = "T2146",
            grupo = "";
    double factor = 1.0,
            consumoProm = 13,
            lectAnt = 193,
            lectAct = 201,
            consumo = 8,
            carga = 1000,
            ciclo = 512,
            cuf=0,
            gm=170.34,
            tm=30.44,
            pr=32.93,
            dn=160.08,
            rm=21.84,
            cv=115.04,
            mes1=10,
            mes2=15,
            mes3=20,
            mes4=25,
            mes5=30,
            mes6=35,
            interrupciones = 0,
            cro = 0,
            cmp = 0;

    int nivel = 1;

    /**
     * These sample lists start empty; the list methods format the lists passed to them instead.
     */
    List<ConceptosFact> cargos = new ArrayList<>();

    List<Financiacion> financiacions = new ArrayList<>();

    List<CargosTerceros> terceros = new ArrayList<>();
    ConceptosFact cargo;
    Financiacion financiacion;
    CargosTerceros tercero;

    public x_ConstantTest() {

    }

    /**
     * Strings are quoted, while pericon is inserted unquoted as a number, with the period start
     * and end nested under "pericon". Values go in as they are, so they must not contain quotes or
     * backslashes for the result to stay valid JSON.
     */
    public String getDatosAsociado(Asociado asociado) {
        return "{\n" +
                "  \"nombre\":\"" + asociado.getNombre() + "\",\n" +
                "  \"cedula\":\"" + asociado.getCedula() + "\",\n" +
                "  \"direccion\":\"" + asociado.getDir() + "\",\n" +
                "  \"municipio\":\"" + asociado.getLoc() + "\",\n" +
                "  \"contrato\": \"" + asociado.getContrato() + "\",\n" +
                "  \"pericon\":{\n" +
                "    \"pericon\":" + asociado.getPericon() + ",\n" +
                "    \"ini\":\"" + asociado.getFechaini_pericons() + "\",\n" +
                "    \"fin\":\"" + asociado.getFechafin_pericons() + "\"\n" +
                "  }}";
    }

    /**
     * The invoice number and the payment reference are written unquoted; the expedition date from
     * getFelec goes through sdf.
     */
    public String getDatosFactura(Asociado asociado) {
        return "{\n" +
                "  \"num\":" + asociado.getNumFact() + ",\n" +
                "  \"exp\":\"" + sdf.format(asociado.getFelec()) + "\",\n" +
                "  \"ref\":" + asociado.getNumPagoElect() + "\n" +
                "}";
    }

    /**
     * The factor comes from getMulti and is written unquoted, while the meter number, brand, digit
     * count and class are quoted.
     */
    public String getDatosMedicion(Asociado asociado) {
        return "{" +
                "  \"medidor\":\"" + asociado.getNumapa() + "\",\n" +
                "  \"marca\":\"" + asociado.getMarca() + "\",\n" +
                "  \"cifras\":\"" + asociado.getNumrue() + "\",\n" +
                "  \"factor\":" + asociado.getMulti() + ",\n" +
                "  \"clase\":\"" + asociado.getClase() + "\"\n" +
                "}";
    }

    /**
     * The route joins getParam and getConsecutivo with a hyphen, so "19512501110" and "5012791009"
     * give "19512501110-5012791009". The seven cost components go through the two-decimal
     * formatter, and the other network values are written as returned.
     */
    public String getDatosITComponentes(Asociado asociado) {
        // The symbols must be set before dformat is rebuilt, so the new formatter takes a dot and
        // a comma rather than the locale's symbols. This keeps the component numbers valid JSON in
        // locales that use a decimal comma.
        dfs.setDecimalSeparator('.');
        dfs.setGroupingSeparator(',');
        // This replaces the dformat field on every call. With this pattern 21.84 prints as "21.84"
        // and 1234.5 as "1234.50".
        dformat = new DecimalFormat("0.00", dfs);
        return "{" +
                "  \"it\":{\n" +
                "    \"ruta\":\"" + asociado.getParam() + "-" + asociado.getConsecutivo() + "\",\n" +
                "    \"categoria\":\"" + asociado.getCategoria() + "\",\n" +
                "    \"estrato\":\"" + asociado.getEstrato() + "\",\n" +
                "    \"carga\":" + asociado.getCargaInst() + ",\n" +
                "    \"ciclo\":" + asociado.getCiclo() + ",\n" +
                "    \"nivel\":" + asociado.getNivelTension() + ",\n" +
                "    \"alimentador\":\"" + asociado.getCircuito() + "\",\n" +
                "    \"transformador\": \"" + asociado.getCodTrafo() + "\",\n" +
                "    \"grupo\":\"" + asociado.getGrupo() + "\",\n" +
                "    \"producto\":\"" + asociado.getNumProducto() + "\"\n" +
                "  },\n" +
                "  \"componentes\":{\n" +
                "    \"cuf\":" + dformat.format(asociado.getCuv()) + ",\n" +
                "    \"gm\":" + dformat.format(asociado.getCgen()) + ",\n" +
                "    \"tm\":" + dformat.format(asociado.getCtrans()) + ",\n" +
                "    \"pr\":" + dformat.format(asociado.getCperd()) + ",\n" +
                "    \"dn\":" + dformat.format(asociado.getCdist()) + ",\n" +
                "    \"rm\":" + dformat.format(asociado.getCadic()) + ",\n" +
                "    \"cv\":" + dformat.format(asociado.getCcomer()) + ",\n" +
                "    \"cuv\":" + dformat.format(asociado.getCuf()) + "\n" +
                "  }\n" +
                "}";
    }

    /**
     * Returns the current period and six earlier monthly consumptions labelled with Spanish month
     * abbreviations. parse throws ParseException when getFechafin_pericons is not in yyyy-MM-dd
     * form.
     */
    public String getDatosAnteriores(Asociado asociado) throws Exception {
        String[] meses={"Ene","Feb","Mar","Abr","May","Jun","Jul","Ago","Sep","Oct","Nov","Dic"};
        
        double mes1 = asociado.getCons_mes1(),
        mes2 = asociado.getCons_mes2(),
        mes3 = asociado.getCons_mes3(),
        mes4 = asociado.getCons_mes4(),
        mes5 = asociado.getCons_mes5(),
                mes6 = asociado.getCons_mes6();
        // The largest of the six monthly values is emitted as "max", so a reader can scale the
        // history against it.
        double max = Math.max(mes6,
                Math.max(mes5,
                        Math.max(mes4,
                                Math.max(mes3,
                                        Math.max(mes2,
                                                Math.max(mes1, mes2))))));

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date anterior = format.parse(asociado.getFechafin_pericons());
        // Month indexes of the previous periods, wrapped into the 0-11 range
        int lastDate = anterior.getMonth()-1;
        int md1 = lastDate-1;
        md1 = md1<0?md1+12:md1;
        int md2 = lastDate-2;
        md2 = md2<0?md2+12:md2;
        int md3 = lastDate-3;
        md3 = md3<0?md3+12:md3;
        int md4 = lastDate-4;
        md4 = md4<0?md4+12:md4;
        int md5 = lastDate-5;
        md5 = md5<0?md5+12:md5;
        int md6 = lastDate-6;
        md6 = md6<0?md6+12:md6;
        // Labels pair with values by position, mes1 with md1 through mes6 with md6, so each entry
        // moves back one month. Doubles print through concatenation, so a consumption of 13
        // appears as 13.0.
        return "{" +
                "  \"actual\": " + asociado.getPericon() + ",\n" +
                "  \"max\":" + max + ",\n" +
                "  \"anteriores\": [\n" +
                "    {\n" +
                "      \"periodo\": \"" + meses[md1] + "\",\n" +
                "      \"consumo\": " + mes1 + "\n" +
                "    },\n" +
                "    {\n" +
                "      \"periodo\": \"" + meses[md2] + "\",\n" +
                "      \"consumo\": " + mes2 + "\n" +
                "    },\n" +
                "    {\n" +
                "      \"periodo\": \"" + meses[md3] + "\",\n" +
                "      \"consumo\": " + mes3 + "\n" +
                "    },\n" +
                "    {\n" +
                "      \"periodo\": \"" + meses[md4] + "\",\n" +
                "      \"consumo\": " + mes4 + "\n" +
                "    },\n" +
                "    {\n" +
                "      \"periodo\": \"" + meses[md5] + "\",\n" +
                "      \"consumo\": " + mes5 + "\n" +
                "    },\n" +
                "    {\n" +
                "      \"periodo\": \"" + meses[md6] + "\",\n" +
                "      \"consumo\": " + mes6 + "\n" +
                "    }\n" +
                "  ]\n" +
                "}";
    }

    /**
     * All three quality indicators are written unquoted, as numbers.
     */
    public String getDatosCalidad(Asociado asociado) {
        return "{" +
                "  \"interrupciones\":" + asociado.getInterrup() + ",\n" +
                "  \"cro\":" + asociado.getCro() + ",\n" +
                "  \"cmp\":" + asociado.getCmp() + "\n" +
                "}";
    }

    /**
     * getCupoBrilla fills the "observaciones" key, and the period section matches the one built in
     * getDatosAsociado.
     */
    public String getDatosPericon(Asociado asociado) {
        return "{\n" +
                "  \"oportuno\":\"" + asociado.getPagoOpor() + "\",\n" +
                "  \"suspension\":\"" + asociado.getSuspension() + "\",\n" +
                "  \"observaciones\":\"" + asociado.getCupoBrilla() + "\",\n" +
                "  \"pericon\":{\n" +
                "    \"pericon\":" + asociado.getPericon() + ",\n" +
                "    \"ini\":\"" + asociado.getFechaini_pericons() + "\",\n" +
                "    \"fin\":\"" + asociado.getFechafin_pericons() + "\"\n" +
                "  }}";
    }

    /**
     * A sign of "CR" in any letter case, such as "cr", puts a "-" in front of the total, but never
     * in front of the unit value. The pattern requires no integer digit, so 0.5 prints as ".50",
     * and 1234.5 prints as "1,234.50" where the default locale groups with commas.
     */
    private String formatCargo(ConceptosFact cargo) {
        DecimalFormat format = new DecimalFormat("###,###.00");
        String signo = cargo.getSigno().toUpperCase().equals("CR")?"-":"";
        return "  {" +
                "    \"codigo\":\"" + cargo.getCodConcep() + "\",\n" +
                "    \"descripcion\":\"" + cargo.getDescConcep() + "\",\n" +
                "    \"cantidad\":\"" + cargo.getCantConcep() + "\",\n" +
                "    \"valorUnit\":\"" + format.format(cargo.getValUnitConcep()) + "\",\n" +
                "    \"valorTotal\":\"" + signo + format.format(cargo.getValor_total()) + "\"\n" +
                "  }";
    }

    /**
     * Only the first ten charges are written, and an empty list gives an object with an empty
     * "cargos" array. Commas go only between entries, so three charges get two separators.
     */
    public String getDatosCargos(List<ConceptosFact> cargos) {
        StringBuilder json = new StringBuilder();
        int max = Math.min(cargos.size(), 10);
        json.append("{\n\"cargos\":[\n");
        for (int a = 0; a < max; a++) {
            json.append(formatCargo(cargos.get(a)));
            if ((a + 1) < max)
                json.append(",\n");
        }
        json.append("]\n}");
        return json.toString();
    }

    /**
     * Amounts are rounded to whole numbers with grouping, so 1234.6 prints as "1,235". pagoMes is
     * read directly as a field rather than through a getter, and the instalment count is quoted.
     */
    private String formatFinanciacion(Financiacion financiacion) {
        DecimalFormat format = new DecimalFormat("###,###");
        return "  {\n" +
                "    \"plan\":\"" + financiacion.getPlanFinan() + "\",\n" +
                "    \"descripcion\":\"" + financiacion.getDescFinan() + "\",\n" +
                "    \"cuotas\":\"" + financiacion.getCoupendFinan() + "\",\n" +
                "    \"saldo\":\"" + format.format(financiacion.getSaldoFinan()) + "\",\n" +
                "    \"pago\":\"" + format.format(financiacion.pagoMes) + "\"\n" +
                "  }";
    }

    /**
     * At most four plans are written, under the same "cargos" key that getDatosCargos uses.
     */
    public String getDatosFinanciacion(List<Financiacion> financiacions) {
        StringBuilder json = new StringBuilder();
        int max = Math.min(4, financiacions.size());
        json.append("{\n\"cargos\":[\n");
        for (int a = 0; a < max; a++) {
            json.append(formatFinanciacion(financiacions.get(a)));
            if ((a + 1) < max)
                json.append(",\n");
        }
        json.append("]\n}");
        return json.toString();
    }

    /**
     * Readings, average and consumption are written unquoted; the energy type and the reading
     * observation from getCoan are quoted.
     */
    private String formatTipo(Asociado asociado) {
        return "{" +
                "  \"tipoEnergia\":\"" + asociado.getTipoenergia() + "\",\n" +
                "  \"consumoProm\":" + asociado.getConsProm() + ",\n" +
                "  \"observacion\":\"" + asociado.getCoan() + "\",\n" +
                "  \"lectAnt\":" + asociado.getLeant() + ",\n" +
                "  \"lectAct\":" + asociado.getLec() + ",\n" +
                "  \"consumo\":" + asociado.getConsumoKW() + "\n" +
                "}";
    }

    /**
     * Unlike the other list methods, this writes every entry with no cap, so the array grows with
     * the list.
     */
    public String getDatosTipo(List<Asociado> asociados) {
        StringBuilder json = new StringBuilder();
        json.append("{\n\"tipos\":[\n");
        for (int a = 0; a < asociados.size(); a++) {
            json.append(formatTipo(asociados.get(a)));
            if ((a + 1) < (asociados.size()))
                json.append(",\n");
        }
        json.append("]\n}");
        return json.toString();
    }

    /**
     * The total is grouped with two decimals and written as a quoted string.
     */
    private String formatTercero(CargosTerceros ct) {
        DecimalFormat format = new DecimalFormat("###,###.00");
        return "{" +
                "  \"descripcion\":\"" + ct.getDescCargo() + "\",\n" +
                "  \"total\":\"" + format.format(ct.getValor_total()) + "\"\n" +
                "}";
    }

    /**
     * At most three third-party charges are written; an empty list gives an empty "terceros"
     * array.
     */
    public String getDatosTerceros(List<CargosTerceros> terceros) {
        StringBuilder json = new StringBuilder();
        int max = Math.min(3, terceros.size());
        json.append("{\n\"terceros\":[\n");
        for (int a = 0; a < max; a++) {
            json.append(formatTercero(terceros.get(a)));
            if ((a + 1) < max)
                json.append(",\n");
        }
        json.append("]\n}");
        return json.toString();
    }

    /**
     * Amounts are rounded to whole units with no decimals, so 150000.4 prints as "$ 150,000" under
     * comma grouping. The claim amount gets a literal minus in front of its formatted text, so a
     * positive claim reads as a deduction.
     */
    public String getDatosTotal(Asociado asociado) {
        DecimalFormat totales = new DecimalFormat("$ ###,###,###,###");
        return "{\n" +
                "  \"totalesEnergia\":\"" + totales.format(asociado.getTotalEnergia()) + "\",\n" +
                "  \"totalesOtros\":\"" + totales.format(asociado.getValOtrosConcep()) + "\",\n" +
                "  \"totalesReclamo\":\"-" + totales.format(asociado.getReclamo()) + "\",\n" +
                "  \"totalesDeuda\":\"" + totales.format(asociado.getDeudaInt()) + "\",\n" +
                "  \"totalesCapital\":\"" + totales.format(asociado.getDeudaCapi()) + "\",\n" +
                "  \"anteriorFecha\":\"" + asociado.getFecUltPago() + "\",\n" +
                "  \"anteriorValor\":\"" + totales.format(asociado.getValUltPago()) + "\",\n" +
                "  \"contrato\":\"" + asociado.getContrato() + "\",\n" +
                "  \"epago\":\"" + asociado.getNumPagoElect() + "\",\n" +
                "  \"factura\":\"" + asociado.getNumFact() + "\",\n" +
                "  \"ini\":\"" + asociado.getFechaini_pericons() + "\",\n" +
                "  \"fin\":\"" + asociado.getFechafin_pericons() + "\",\n" +
                "  \"oportuno\":\"" + asociado.getPagoOpor() + "\",\n" +
                "  \"total\":\"" + totales.format(asociado.getValorTotal()) + "\"\n" +
                "}";
    }

    /**
     * The contract is written as an empty string. The increment is consumption minus the average,
     * so it is negative when current use is below the average: a consumption of 8 against an
     * average of 13 gives -5.
     */
    public String getDatosInvestigacion(Asociado asociado){
        return "{\n" +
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
    }

    /**
     * Returns the fixed arguments text set when the field is declared.
     */
    public String getArguments(){
        return arguments;
    }
}
