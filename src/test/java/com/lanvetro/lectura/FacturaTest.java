package com.lanvetro.lectura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zebra.sdk.comm.BluetoothConnection;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;

/** Facturacion en sitio (J17), impresion a pedido (J18) e impresion masiva (J37) sobre una ruta prefacturada. */
public class FacturaTest extends PruebaBase {

    static final String RUTA = "FA09";
    static final int PERIODO = 202406;
    static final double TARIFA = 812.3, CARGO_FIJO = 8500, ASEO = 12500, PROMEDIO = 100;

    @Test
    public void alLeerElSuministroSeFacturaEImprimeLaFactura() throws Exception {
        String mac = rutaFacturacion("AC:3F:A4:09:17:01");
        LecturaActivity lectura = abreLectura();
        lee(lectura, "3480");

        pulsa("Imprimir factura", DialogInterface.BUTTON_POSITIVE);
        String zpl = impreso(mac, 1);
        double consumo = 3480 - 3400;
        long total = redondeo(consumo * TARIFA + CARGO_FIJO + ASEO);
        assertEquals("ROSA ELENA TORRES", campo(zpl, "^FO250,250"));
        assertEquals("3480.0", campo(zpl, "^FO560,560"));
        assertEquals("" + consumo, campo(zpl, "^FO670,560"));
        assertEquals(miles(total), campo(zpl, "^FO790,1815"));
        assertEquals("ASEO|12,500.00", campo(zpl, "^FO420,1570") + "|" + campo(zpl, "^FO780,1570"));
        assertEquals("FINANCIACION MEDIDOR|120,000", campo(zpl, "^FO30,1720") + "|" + campo(zpl, "^FO400,1720"));
        assertTrue(zpl, zpl.contains("^FD(415)7709998000009(8020)0000090001(3900)" + String.format("%010d", total) + "(96)20240630^FS"));
        assertEquals(total + "|1|1", valor("SELECT CAST(ROUND(NVALORTOTAL) AS INTEGER), LFACTURADO, NIMPFACT FROM asociados WHERE vcreg='0001'"));
    }

    @Test
    public void desviacionAjusteALaDecenaYCierreDeRuta() throws Exception {
        String mac = rutaFacturacion("AC:3F:A4:09:17:02");
        dao.getDb().execSQL("UPDATE asociados SET NNUMPAGOELE=12345678901 WHERE vcreg='0001'");
        LecturaActivity lectura = abreLectura();
        lee(lectura, "3480");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Error! Salga e ingrese nuevamente."));
        assertEquals("0", valor("SELECT NLEIDO FROM asociados WHERE vcreg='0001'"));

        // 400 kWh contra un promedio de 100: desviacion significativa, se factura el promedio y se imprime la carta
        lectura.onLectSiguiente(null);
        espera();
        lee(lectura, "5600");
        pulsa("Imprimir factura", DialogInterface.BUTTON_POSITIVE);
        pulsa("Imprimir el formato de desviacion", DialogInterface.BUTTON_POSITIVE);
        String zpl = impreso(mac, 2);
        double bruto = PROMEDIO * TARIFA + CARGO_FIJO + ASEO;
        long total = redondeo(bruto);
        String factura = etiqueta(zpl, "FACTURA NO"), carta = etiqueta(zpl, "desviación");
        assertEquals("HERNAN DARIO MEJIA", campo(factura, "^FO250,250"));
        assertEquals("" + PROMEDIO, campo(factura, "^FO670,560"));
        assertEquals(miles(total), campo(factura, "^FO790,1815"));
        assertEquals("HERNAN DARIO MEJIA", campo(carta, "^FO50,480"));
        assertEquals("400.0", campo(carta, "^FO470,960"));
        assertEquals("" + (400 - PROMEDIO), campo(carta, "^FO690,960"));
        assertEquals("1|300|" + total, valor("SELECT LHUBO_DESV_SIGF, CAST(ROUND(NDIF_DESV_SIG) AS INTEGER), CAST(ROUND(NVALORTOTAL) AS INTEGER) FROM asociados WHERE vcreg='0002'"));
        assertEquals("CR|" + Math.round(bruto - total), valor("SELECT VCSIGNO, CAST(ROUND(NVALOR_TOTAL) AS INTEGER) FROM mov_conceptos_fact WHERE NNUM_FACTURA=90002 AND NCODCONCEPTO='20'"));

        // Corregida la referencia de pago, la ultima lectura de la ruta imprime por ImpFactDesvActivity
        dao.getDb().execSQL("UPDATE asociados SET NNUMPAGOELE=90001 WHERE vcreg='0001'");
        lectura.onLectPrimero(null);
        espera();
        lee(lectura, "3480");
        Intent cierre = siguiente(lectura);
        assertEquals(ImpFactDesvActivity.class.getName(), cierre.getComponent().getClassName());
        abre(ImpFactDesvActivity.class, cierre);
        pulsa("Imprimir factura", DialogInterface.BUTTON_POSITIVE);
        assertEquals("ROSA ELENA TORRES", campo(etiqueta(impreso(mac, 3), "FACTURA NO", 2), "^FO250,250"));
    }

    @Test
    public void elMedidorTelemedidoSeFacturaAlPulsarImprimir() throws Exception {
        String mac = rutaFacturacion("AC:3F:A4:09:17:03");
        dao.getDb().execSQL("UPDATE asociados SET LAMI=1, NLEC=3480 WHERE vcreg='0001'");
        LecturaActivity lectura = abreLectura();
        lectura.onImprimir(null);
        espera();
        pulsa("Imprimir factura", DialogInterface.BUTTON_POSITIVE);
        String zpl = impreso(mac, 1);
        assertEquals("3480.0", campo(zpl, "^FO560,560"));
        assertEquals(miles(redondeo(80 * TARIFA + CARGO_FIJO + ASEO)), campo(zpl, "^FO790,1815"));
        assertEquals("1|1", valor("SELECT NLEIDO, LFACTURADO FROM asociados WHERE vcreg='0001'"));
        assertEquals("0002", texto(lectura, R.id.txtRegistro));
    }

    @Test
    public void reimprimeLaFacturaAPedidoHastaElMaximo() throws Exception {
        String mac = rutaFacturacion("AC:3F:A4:09:18:01");
        LecturaActivity lectura = abreLectura();
        lee(lectura, "3480");
        pulsa("Imprimir factura", DialogInterface.BUTTON_POSITIVE);
        impreso(mac, 1);

        imprime(lectura, "1", "");
        pulsa("Imprimir factura", DialogInterface.BUTTON_POSITIVE);
        String copia = etiqueta(impreso(mac, 2), "FACTURA NO", 2);
        assertEquals("ROSA ELENA TORRES", campo(copia, "^FO250,250"));
        assertEquals(miles(redondeo(80 * TARIFA + CARGO_FIJO + ASEO)), campo(copia, "^FO790,1815"));
        assertEquals("2", valor("SELECT NIMPFACT FROM asociados WHERE vcreg='0001'"));

        imprime(lectura, "1", "");
        assertEquals("La factura no se puede imprimir. Numero maximo de impresiones cumplido.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void volanteDeLecturaYRegistrosQueNoSePuedenImprimir() throws Exception {
        String mac = rutaFacturacion("AC:3F:A4:09:18:02");
        dao.getDb().execSQL("UPDATE parametros SET LFACTURACION=0, LIMPRIME=1");
        dao.getDb().execSQL("UPDATE asociados SET LPREFACTURADO=0");
        LecturaActivity lectura = abreLectura();
        lee(lectura, "3480");

        imprime(lectura, "", "");
        assertTrue(ShadowToast.showedToast("Debe ingresar la clave o el NIC del registro a imprimir."));
        imprime(lectura, "7", "");
        assertEquals("No se encontro el registro.", ShadowToast.getTextOfLatestToast());
        imprime(lectura, "", "3009002");
        assertEquals("Registro no ha sido leido.", ShadowToast.getTextOfLatestToast());

        imprime(lectura, "", "3009001");
        pulsa("¿Desea imprimir el ticket?", DialogInterface.BUTTON_POSITIVE);
        String volante = impreso(mac, 1);
        assertTrue(volante, volante.contains("^FDVOLANTE DE LECTURA^FS"));
        assertEquals("Cliente: 3009001", campo(volante, "^FO50,195"));
        assertEquals("Lectura:3480.0", campo(volante, "^FO50,345"));
        assertEquals("Observacion:000 - SIN ANOMALIA", campo(volante, "^FO50,395"));
    }

    @Test
    public void imprimeEnLoteLasFacturasDeLaRutaDentroDelLimite() throws Exception {
        String mac = rutaFacturacion("AC:3F:A4:09:37:01");
        dao.getDb().execSQL("UPDATE parametros SET NMAX_FACT_IMP=1");
        suministro(3, "PANADERIA EL TRIGO", 9870);
        MenuActivity menu = menu("9017", "9017");
        LecturaActivity lectura = lectura(menu).get();
        lee(lectura, "3480");
        pulsa("Imprimir factura", DialogInterface.BUTTON_POSITIVE);
        impreso(mac, 1);
        lee(lectura, "5270");
        pulsa("Imprimir factura", DialogInterface.BUTTON_NEGATIVE);
        lee(lectura, "9950");

        menu.onDescarga(null);
        DescargaActivity descarga = abre(DescargaActivity.class, siguiente(menu));
        ListView lista = descarga.findViewById(R.id.lstDescarga);
        assertTrue(esperaHasta(() -> lista.getAdapter() != null));
        lista.performItemClick(null, 9, 9);
        ImpresionActivity impresion = abre(ImpresionActivity.class, siguiente(descarga));
        impresion.onConf(null);
        espera();
        assertEquals("Debe ingresar un rango o el NIC.", texto(impresion, R.id.tvAvanceBorrado));
        ((EditText) impresion.findViewById(R.id.etDesde)).setText("3");
        ((EditText) impresion.findViewById(R.id.etHasta)).setText("1");
        impresion.onConf(null);
        espera();
        assertEquals("Rango inválido.", texto(impresion, R.id.tvAvanceBorrado));

        ((EditText) impresion.findViewById(R.id.etDesde)).setText("1");
        ((EditText) impresion.findViewById(R.id.etHasta)).setText("3");
        impresion.onConf(null);
        esperaHasta(() -> texto(impresion, R.id.tvAvanceBorrado).equals("¡Operacion realizada!"));
        String zpl = impreso(mac, 3);
        assertEquals("¡Operacion realizada!", texto(impresion, R.id.tvAvanceBorrado));
        assertEquals("HERNAN DARIO MEJIA", campo(etiqueta(zpl, "FACTURA NO", 2), "^FO250,250"));
        assertEquals("PANADERIA EL TRIGO", campo(etiqueta(zpl, "FACTURA NO", 3), "^FO250,250"));
        assertEquals(miles(redondeo(80 * TARIFA + CARGO_FIJO + ASEO)), campo(etiqueta(zpl, "FACTURA NO", 3), "^FO790,1815"));
        assertEquals(4, zpl.split("\\^XZ", -1).length);
        assertEquals("1|1|1", valor("SELECT GROUP_CONCAT(NIMPFACT, '|') FROM (SELECT NIMPFACT FROM asociados ORDER BY vcreg)"));

        dao.getDb().execSQL("UPDATE parametros SET LFACTURACION=0");
        lista.performItemClick(null, 9, 9);
        ImpresionActivity sinFacturacion = abre(ImpresionActivity.class, siguiente(descarga));
        sinFacturacion.onConf(null);
        espera();
        assertEquals("No se encuentra habilitada la facturación en sitio.", texto(sinFacturacion, R.id.tvAvanceBorrado));
    }

    // ---- ayudas ----

    LecturaActivity abreLectura() {
        return lectura(menu("9017", "9017")).get();
    }

    void lee(LecturaActivity lectura, String valor) {
        teclea(lectura, R.id.txtLectura, valor);
    }

    /** Imprimir desde la pantalla de lectura: el dialogo pide la clave o el NIC. */
    void imprime(LecturaActivity lectura, String clave, String nic) {
        lectura.onImprimir(null);
        espera();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.nreg)).setText(clave);
        ((EditText) d.findViewById(R.id.nnic)).setText(nic);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();
    }

    /** Pulsa el boton dado en el dialogo visible cuyo mensaje empieza como se da. */
    void pulsa(String mensaje, int boton) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && String.valueOf(org.robolectric.Shadows.shadowOf((AlertDialog) d).getMessage()).startsWith(mensaje)) {
                ((AlertDialog) d).getButton(boton).performClick();
                espera();
                return;
            }
        }
        throw new AssertionError("No se mostro el dialogo: " + mensaje);
    }

    /** Lo que llego a la impresora hasta completar n etiquetas, terminado el hilo de impresion (que luego cuenta la impresion). */
    String impreso(String mac, int etiquetas) throws Exception {
        esperaHasta(() -> new String(BluetoothConnection.escrito(mac), StandardCharsets.UTF_8).split("\\^XZ", -1).length > etiquetas
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "hiloImp".equals(t.getName())));
        return new String(BluetoothConnection.escrito(mac), StandardCharsets.UTF_8);
    }

    /** El texto del campo que empieza en la posicion dada (^FOx,y) de la etiqueta. */
    static String campo(String zpl, String origen) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(origen) + "(?!\\d).*?\\^FD(.*?)\\^FS").matcher(zpl);
        if (!m.find()) throw new AssertionError("Sin campo en " + origen + "\n" + zpl);
        return m.group(1);
    }

    /** La etiqueta (^XA...^XZ) que contiene el texto dado; la n-esima si hay varias. */
    static String etiqueta(String zpl, String texto, int... n) {
        int vista = 0;
        for (String e : zpl.split("\\^XZ")) {
            if (e.contains(texto) && ++vista > (n.length > 0 ? n[0] - 1 : 0)) return e;
        }
        throw new AssertionError("No se imprimio: " + texto + "\n" + zpl);
    }

    static long redondeo(double valor) {
        return Math.round(valor / 100) * 100;
    }

    static String miles(long valor) {
        return new DecimalFormat("###,###").format(valor);
    }

    void inserta(String tabla, Object... pares) {
        StringBuilder cols = new StringBuilder(), marcas = new StringBuilder();
        Object[] valores = new Object[pares.length / 2];
        for (int i = 0; i < pares.length; i += 2) {
            cols.append(i > 0 ? "," : "").append(pares[i]);
            marcas.append(i > 0 ? ",?" : "?");
            valores[i / 2] = pares[i + 1];
        }
        dao.getDb().execSQL("INSERT INTO " + tabla + " (" + cols + ") VALUES (" + marcas + ")", valores);
    }

    /**
     * La ruta prefacturada como la deja la carga (registros 03, 18-21): dos suministros con su
     * energia (tarifa 101 vigente, 100 la anterior), cargo fijo, ajuste a la decena, aseo y una financiacion.
     */
    String rutaFacturacion(String mac) throws Exception {
        servidor();
        dao.getDb().execSQL("UPDATE parametros SET LFACTURACION=1, LIMPRIME=0, VCRUTA=?, NPERICONS=?, VCTIPO='L', VCTIPO_ENERG_ACT='A',"
                + " NCBEMPRESA=?, VC_PRINTMAC=?, NMAX_FACT_IMP=2, NMAX_FACT_COR=1, NFACTOR_AJUSTE=100, NLCONS_DESV_SIG=35,"
                + " NDMCONS_DESV_SIG=65, NTOPE_CREC=200, LENVIA=0, LVALDIGITOS=0, LDEBUGPRINT=0, NREINTENTOS=3, LMLECTANT=1,"
                + " LIMICONNULO=3", new Object[]{RUTA, PERIODO, 7709998000009L, mac});
        lector("9017", "LECTOR FACTURACION", "9017", "900123456");
        inserta("m_tipoconsumo", "VCNIT", "900123456", "VCCODTCONSUMO", "01", "VCDESTCONSUMO", "RESIDENCIAL");
        inserta("anomalias", "VCCODANO", "000", "VCNOMBRE", "SIN ANOMALIA", "LSLECTURA", 1, "LES_ANOMA_LECTURA", 1, "VCNIT", "1");
        inserta("subanomalias", "VCNIT", "1", "VCCODANO", "000", "VCCODSUBANO", "0", "VCNOMBRE", "SIN OBSERVACION");
        inserta("m_racodesi", "NRCDSCONS", 1, "NRCDSRAIN", 0, "NRCDSRAFI", 99999, "NRCDSPODI", 0, "NRCDSPOAU", 40);
        inserta("m_tarifas", "NCODTARIFA", 100, "NVALORTARIFA", 780.5, "DFECHA_INI", "2024-01-01", "DFECHA_FIN", "2024-05-31");
        inserta("m_tarifas", "NCODTARIFA", 101, "NVALORTARIFA", TARIFA, "DFECHA_INI", "2024-06-01", "DFECHA_FIN", "2099-12-31");
        suministro(1, "ROSA ELENA TORRES", 3400);
        suministro(2, "HERNAN DARIO MEJIA", 5200);
        return mac;
    }

    void suministro(int n, String nombre, double leant) {
        String nic = "300900" + n, reg = "000" + n;
        int factura = 90000 + n, cuenta = 79000 + n;
        inserta("asociados", "VCPARAM", RUTA, "VCREG", reg, "VCNOMBRE", nombre, "VCLOC", "SAN FERNANDO", "VCDIR", "CL 5 38-1" + n,
                "VCCGV", "", "VCNUMAPA", "MED900" + n, "VCMARCA", "ELSTER", "VCCOMARCA", "ELS", "VCDESMARCA", "ELSTER", "VCTARIFA", "T1",
                "NLEANT", leant, "NLEMIN", leant, "NLEMAX", leant + 900, "NNUMRUE", 5, "VCTCONSU", "01", "ESTRATO", "3",
                "LRPRECRITICA", 0, "VCNIC", nic, "VCNISRAD", nic, "VCTIPO_ENERGIA", "A", "NLEIDO", 0, "LENVIADO", 0, "NLEC", 0,
                "VCCOAN", "000", "VCCOAN2", "000", "VCCOAN3", "000", "VCCODSUBANO", "0", "VCCOAN_ANT", "000", "NREINT", 0,
                "VCMULTI", 1, "LRLECTURA", 1, "LRREPARTO", 0, "VCTIPO", "L", "NPERICONS", PERIODO, "LPREFACTURADO", 1,
                "NNUMFACT", factura, "VCCEDULA", "1625478" + n, "VCCATEGORIA", "1", "NIDCATEGORIA", 1, "NCICLO", 1,
                "NNUMPAGOELE", factura, "NCONTRATO", 9100000 + n, "DPERIODO_INI", "2024-05-15", "DPERIODO_FIN", "2024-06-14",
                "VCPAGO_OPOR", "2024-07-05", "VCSUSPENSION", "2024-07-12", "VCFEC_CBARRAS", "20240630",
                "NCONSPROM", PROMEDIO, "NCONS_PROM_PF", PROMEDIO, "NCONS_MES_1", 95, "NCONS_MES_2", 110, "NCONS_MES_3", 98,
                "VCMENSAJE_FACT", "Gracias por su pago oportuno", "VCMENSAJEAP", "Alumbrado publico segun acuerdo municipal",
                "LMENS_SUSPENSION", 0, "NIMPFACT", 0, "NCOR_FACT", 0);
        concepto(n * 10 + 1, nic, factura, cuenta, "1", "CONSUMO ACTIVA", 0, 0, 1, "UNID_ACT", "TARIF_ACT", 1, 1, "ENERGIA");
        concepto(n * 10 + 2, nic, factura, cuenta, "120", "CARGO FIJO", 1, CARGO_FIJO, 0, "", "", 2, 2, "CARGO FIJO");
        concepto(n * 10 + 3, nic, factura, cuenta, "20", "AJUSTE A LA DECENA", 0, 0, 1, "", "", 9, 20, "AJUSTE DECENA");
        inserta("mov_cargos_terceros", "NCONS", n, "NPERICONS", PERIODO, "NPERI_FACT", PERIODO, "VCPARAM", RUTA, "NCICLO", 1,
                "VCNIC", nic, "NNUM_FACTURA", factura, "NCODCARGO", 301, "NCUENCOBR", cuenta, "VCDESCCARGO", "ASEO", "NTOTAL", ASEO,
                "LMODIFICABLE", 0, "VCFUNC_CAL_TOTAL", "", "VCTIPO_ENERGIA", "A", "VCSIGNO", "DB", "NCOD_CONCEPTO_IMP", 3,
                "VCDES_CONCEPTO_IMP", "ASEO");
        inserta("mov_financiacion", "NPERICONS", PERIODO, "VCPARAM", RUTA, "NNUM_FACTURA", factura, "VCNIC", nic,
                "NCODFINANCIACION", "F0" + n, "VCPLANFINANCIACION", "PLAN12", "VCDESCFINANCIACION", "FINANCIACION MEDIDOR",
                "NCOUPEND", 6, "NSALDO", 120000, "NCICLO", 1, "NCUOTA_FIN", 20000);
    }

    void concepto(int ncons, String nic, int factura, int cuenta, String codigo, String desc, double cant, double valoru,
                  int modificable, String unid, String tarif, int orden, int codImp, String descImp) {
        inserta("mov_conceptos_fact", "NCONS", ncons, "NPERICONS", PERIODO, "VCPARAM", RUTA, "VCNIC", nic, "NNUM_FACTURA", factura,
                "NCUENCOBR", cuenta, "NCODCONCEPTO", codigo, "VCDESCCONCEPTO", desc, "NCANT", cant, "NID_TARIFA", "1".equals(codigo) ? 101 : 0,
                "NID_TARIFA_ANTES", "1".equals(codigo) ? 100 : 0, "NID_TARIFA_APLI", 0, "NVALORU", valoru, "NVALOR_TOTAL", cant * valoru,
                "LMODIFICABLE", modificable, "VCTIPO_ENERGIA", "A", "VCFUNC_CAL_UNID", unid, "VCFUNC_CAL_TARIF", tarif,
                "VCFUNC_CAL_TOTAL", "", "NFACTOR", 1, "NORDEN", orden, "VCSIGNO", "DB", "LRECUP_CONSUMO", 0, "LLEIDOCONCEP", 0,
                "LENVCONCEP", 0, "NID_RECUPERA", 0, "NCOD_CONCEPTO_IMP", codImp, "VCDES_CONCEPTO_IMP", descImp, "LCREADO_APP", 0,
                "LAGRUPA_IMP", 1, "LIMP_CANTFACTURA", 1);
    }
}
