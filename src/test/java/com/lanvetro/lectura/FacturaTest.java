/*
 * Robolectric tests for on-site billing. Each test loads route FA09 for reader 9017 from the test
 * server and rewrites the parameters row to enable billing and set the printer address. It then
 * drives the reading screen, its dialogs and the batch print screen. Printed output is read back
 * as ZPL text recorded per Bluetooth address and split with etiqueta and campo. The values are
 * compared with totals recomputed from the constants through redondeo and miles, and with SQL over
 * the asociados and mov_conceptos_fact tables.
 */
package com.lanvetro.lectura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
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
import java.util.Arrays;
import java.util.LinkedHashSet;

/** Facturacion en sitio, impresion a pedido e impresion masiva sobre una ruta prefacturada. */
public class FacturaTest extends PruebaBase {

    /**
     * Route code and billing period written into the parameters row by rutaFacturacion.
     */
    static final String RUTA = "FA09";
    static final int PERIODO = 202406;
    /**
     * TARIFA multiplies the consumption, CARGO_FIJO and ASEO are flat amounts added to it, and
     * PROMEDIO is the consumption billed when a reading deviates.
     */
    static final double TARIFA = 812.3, CARGO_FIJO = 8500, ASEO = 12500, PROMEDIO = 100;

    @Test
    public void alLeerElSuministroSeFacturaEImprimeLaFactura() throws Exception {
        String mac = rutaFacturacion("AC:3F:A4:09:17:01");
        LecturaActivity lectura = abreLectura();
        lee(lectura, "3480");

        pulsa("Imprimir factura", DialogInterface.BUTTON_POSITIVE);
        String zpl = impreso(mac, 1);
        // The previous reading is 3400, so 80 units: 80 × 812.3 + 8500 + 12500 = 85984, which
        // redondeo turns into 86000.
        double consumo = 3480 - 3400;
        long total = redondeo(consumo * TARIFA + CARGO_FIJO + ASEO);
        assertEquals("ROSA ELENA TORRES", campo(zpl, "^FO250,250"));
        assertEquals("3480.0", campo(zpl, "^FO560,560"));
        assertEquals("" + consumo, campo(zpl, "^FO670,560"));
        assertEquals(miles(total), campo(zpl, "^FO790,1815"));
        assertEquals("ASEO|12,500.00", campo(zpl, "^FO420,1570") + "|" + campo(zpl, "^FO780,1570"));
        assertEquals("FINANCIACION MEDIDOR|120,000", campo(zpl, "^FO30,1720") + "|" + campo(zpl, "^FO400,1720"));
        // The barcode data carries the NCBEMPRESA value, the payment reference 90001 padded to ten
        // digits, the total padded the same way (0000086000 for 86000) and a date.
        assertTrue(zpl, zpl.contains("^FD(415)7709998000009(8020)0000090001(3900)" + String.format("%010d", total) + "(96)20240630^FS"));
        // One print leaves the service billed, its print count at 1 and its stored total equal to
        // the recomputed one.
        assertEquals(total + "|1|1", valor("SELECT CAST(ROUND(NVALORTOTAL) AS INTEGER), LFACTURADO, NIMPFACT FROM asociados WHERE vcreg='0001'"));
    }

    @Test
    public void laImpresionPorBluetoothVaALaImpresoraDeLosParametrosYNoAOtroEmparejado() throws Exception {
        String mac = rutaFacturacion("AC:3F:A4:09:17:06");
        BluetoothAdapter adaptador = BluetoothAdapter.getDefaultAdapter();
        // Two bonded devices, with a foreign address listed first, so taking the first paired
        // device would fail the assertion below.
        shadowOf(adaptador).setBondedDevices(new LinkedHashSet<>(Arrays.asList(adaptador.getRemoteDevice("00:1A:7D:DA:71:13"), adaptador.getRemoteDevice(mac))));
        LecturaActivity lectura = abreLectura();
        // Request code 1 with RESULT_OK makes the reading screen start the print activity, whose
        // chosen address must be the one from the parameters.
        lectura.onActivityResult(1, Activity.RESULT_OK, null);
        ImprimirActivity imprimir = abre(ImprimirActivity.class, siguiente(lectura));
        assertEquals(mac, imprimir.macAddress);
        // Waits for the app to go idle and drains the looper, so work started by the print screen
        // finishes inside this test.
        esperaHasta(this::appEnReposo);
        espera();
    }

    @Test
    public void dosConceptosIgualesSinAgruparSeImprimenAmbos() throws Exception {
        String mac = rutaFacturacion("AC:3F:A4:09:17:05");
        // Concept 120 of invoice 90001 is made non-grouping and duplicated, and the copy gets
        // NCONS 14. Both rows must then print on consecutive lines, 25 dots apart (y 1185 and
        // 1210).
        dao.getDb().execSQL("UPDATE mov_conceptos_fact SET LAGRUPA_IMP=0 WHERE NNUM_FACTURA=90001 AND NCODCONCEPTO='120'");
        dao.getDb().execSQL("INSERT INTO mov_conceptos_fact SELECT * FROM mov_conceptos_fact WHERE NNUM_FACTURA=90001 AND NCODCONCEPTO='120'");
        dao.getDb().execSQL("UPDATE mov_conceptos_fact SET NCONS=14 WHERE rowid=(SELECT MAX(rowid) FROM mov_conceptos_fact)");
        lee(abreLectura(), "3480");
        pulsa("Imprimir factura", DialogInterface.BUTTON_POSITIVE);
        String zpl = impreso(mac, 1);
        assertEquals("CARGO FIJO|8,500.00", campo(zpl, "^FO80,1185") + "|" + campo(zpl, "^FO770,1185"));
        assertEquals("CARGO FIJO|8,500.00", campo(zpl, "^FO80,1210") + "|" + campo(zpl, "^FO770,1210"));
    }

    @Test
    public void lasCuentasDeCobroDeOtrosProductosSumanTodasAlTotal() throws Exception {
        String mac = rutaFacturacion("AC:3F:A4:09:17:04");
        otraCuenta(79011, "3009011", 4000);
        otraCuenta(79012, "3009012", 3000);
        lee(abreLectura(), "3480");
        pulsa("Imprimir factura", DialogInterface.BUTTON_POSITIVE);
        // The extra charges are added after rounding: 86000 + 4000 + 3000 = 93000, since each
        // extra account's adjustment row is 0.
        long total = redondeo(80 * TARIFA + CARGO_FIJO + ASEO) + 4000 + 3000;
        assertEquals(miles(total), campo(impreso(mac, 1), "^FO790,1815"));
        assertEquals("" + total, valor("SELECT CAST(ROUND(NVALORTOTAL) AS INTEGER) FROM asociados WHERE vcreg='0001'"));
    }

    @Test
    public void sinImpresoraValidaSeOfreceReintentarYNoSeCuentaLaImpresion() throws Exception {
        // la direccion de los datos de la empresa no es la de una impresora: el telefono no conecta
        String mac = rutaFacturacion("00:00:00:00:00:00");
        // Any address can be written to the parameters; only the printing step fails.
        LecturaActivity lectura = abreLectura();
        lee(lectura, "3480");
        pulsa("Imprimir factura", DialogInterface.BUTTON_POSITIVE);
        // With zero labels, impreso only waits for the print thread to end, because splitting any
        // text on ^XZ with limit -1 yields at least one part.
        impreso(mac, 0);
        pulsa("Error al imprimir la factura, ¿Desea reintentar?", DialogInterface.BUTTON_NEGATIVE);
        // Declining the retry leaves nothing written to that address; the service stays billed but
        // its print count stays 0.
        assertEquals(0, BluetoothConnection.escrito(mac).length);
        assertEquals("1|0", valor("SELECT LFACTURADO, NIMPFACT FROM asociados WHERE vcreg='0001'"));
    }

    @Test
    public void desviacionAjusteALaDecenaYCierreDeRuta() throws Exception {
        String mac = rutaFacturacion("AC:3F:A4:09:17:02");
        // With this payment reference set, reading service 0001 ends in an error toast and the
        // service stays unread, so the test moves on to the next service.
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
        // Two labels so far, the invoice and the deviation letter, each picked by its text rather
        // than by its position.
        String zpl = impreso(mac, 2);
        // Billing the average: 100 × 812.3 + 21000 = 102230, rounded to 102200; the 30 left over
        // is stored as a CR adjustment on concept 20.
        double bruto = PROMEDIO * TARIFA + CARGO_FIJO + ASEO;
        long total = redondeo(bruto);
        String factura = etiqueta(zpl, "FACTURA NO"), carta = etiqueta(zpl, "desviación");
        assertEquals("HERNAN DARIO MEJIA", campo(factura, "^FO250,250"));
        assertEquals("" + PROMEDIO, campo(factura, "^FO670,560"));
        assertEquals(miles(total), campo(factura, "^FO790,1815"));
        assertEquals("HERNAN DARIO MEJIA", campo(carta, "^FO50,480"));
        assertEquals("400.0", campo(carta, "^FO470,960"));
        assertEquals("" + (400 - PROMEDIO), campo(carta, "^FO690,960"));
        assertEquals("15-01-2012", campo(carta, "^FO100,960"));
        // Service 0002 gets deviation flag 1, a difference of 400 − 100 = 300, and the rounded
        // total.
        assertEquals("1|300|" + total, valor("SELECT LHUBO_DESV_SIGF, CAST(ROUND(NDIF_DESV_SIG) AS INTEGER), CAST(ROUND(NVALORTOTAL) AS INTEGER) FROM asociados WHERE vcreg='0002'"));
        assertEquals("CR|" + Math.round(bruto - total), valor("SELECT VCSIGNO, CAST(ROUND(NVALOR_TOTAL) AS INTEGER) FROM mov_conceptos_fact WHERE NNUM_FACTURA=90002 AND NCODCONCEPTO='20'"));

        // la panaderia (0003) se lee sin imprimir; corregida la referencia de pago, la ultima lectura de la ruta imprime por ImpFactDesvActivity
        lee(lectura, "9950");
        pulsa("Imprimir factura", DialogInterface.BUTTON_NEGATIVE);
        // Restoring reference 90001 lets service 0001 be read after the other two, so its reading
        // is the route's last and leads to ImpFactDesvActivity.
        dao.getDb().execSQL("UPDATE asociados SET NNUMPAGOELE=90001 WHERE vcreg='0001'");
        lectura.onLectPrimero(null);
        espera();
        lee(lectura, "3480");
        Intent cierre = siguiente(lectura);
        assertEquals(ImpFactDesvActivity.class.getName(), cierre.getComponent().getClassName());
        abre(ImpFactDesvActivity.class, cierre);
        pulsa("Imprimir factura", DialogInterface.BUTTON_POSITIVE);
        // Output is cumulative: after the earlier invoice and letter, the third label overall is
        // the second invoice.
        assertEquals("ROSA ELENA TORRES", campo(etiqueta(impreso(mac, 3), "FACTURA NO", 2), "^FO250,250"));
    }

    @Test
    public void elMedidorTelemedidoSeFacturaAlPulsarImprimir() throws Exception {
        String mac = rutaFacturacion("AC:3F:A4:09:17:03");
        // With LAMI=1 and a stored reading of 3480, pressing print bills the service without a
        // reading being typed.
        dao.getDb().execSQL("UPDATE asociados SET LAMI=1, NLEC=3480 WHERE vcreg='0001'");
        LecturaActivity lectura = abreLectura();
        lectura.onImprimir(null);
        espera();
        pulsa("Imprimir factura", DialogInterface.BUTTON_POSITIVE);
        String zpl = impreso(mac, 1);
        assertEquals("3480.0", campo(zpl, "^FO560,560"));
        assertEquals(miles(redondeo(80 * TARIFA + CARGO_FIJO + ASEO)), campo(zpl, "^FO790,1815"));
        assertEquals("1|1", valor("SELECT NLEIDO, LFACTURADO FROM asociados WHERE vcreg='0001'"));
        // Billing also moves the screen on to the next service.
        assertEquals("0002", texto(lectura, R.id.txtRegistro));
    }

    @Test
    public void reimprimeLaFacturaAPedidoHastaElMaximo() throws Exception {
        String mac = rutaFacturacion("AC:3F:A4:09:18:01");
        LecturaActivity lectura = abreLectura();
        lee(lectura, "3480");
        pulsa("Imprimir factura", DialogInterface.BUTTON_POSITIVE);
        impreso(mac, 1);

        // Reprint by key 1 with no NIC. NMAX_FACT_IMP is 2 from rutaFacturacion, so this second
        // print reaches the limit and the third request is refused.
        imprime(lectura, "1", "");
        pulsa("Imprimir factura", DialogInterface.BUTTON_POSITIVE);
        // The copy is the second invoice label in the cumulative output.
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
        // Billing is off, ticket printing is on and no service is prefactured, so a print request
        // produces a reading ticket.
        dao.getDb().execSQL("UPDATE parametros SET LFACTURACION=0, LIMPRIME=1");
        dao.getDb().execSQL("UPDATE asociados SET LPREFACTURADO=0");
        LecturaActivity lectura = abreLectura();
        lee(lectura, "3480");

        // Checked in order: nothing entered, unknown key 7, then known NIC 3009002 not yet read;
        // only the read NIC 3009001 gets the ticket prompt.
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
        // Each invoice may print once, so the batch must skip 0001, which was already printed on
        // site, and print only 0002 and 0003.
        dao.getDb().execSQL("UPDATE parametros SET NMAX_FACT_IMP=1");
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
        // Position 9 in the download list opens the batch print screen; the range is then tried
        // empty, reversed (3 to 1) and valid (1 to 3).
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
        // Three labels in all: the on-site one plus two from the batch.
        String zpl = impreso(mac, 3);
        assertEquals("¡Operacion realizada!", texto(impresion, R.id.tvAvanceBorrado));
        assertEquals("HERNAN DARIO MEJIA", campo(etiqueta(zpl, "FACTURA NO", 2), "^FO250,250"));
        assertEquals("PANADERIA EL TRIGO", campo(etiqueta(zpl, "FACTURA NO", 3), "^FO250,250"));
        assertEquals(miles(redondeo(80 * TARIFA + CARGO_FIJO + ASEO)), campo(etiqueta(zpl, "FACTURA NO", 3), "^FO790,1815"));
        // Four parts when splitting with limit -1 means exactly three ^XZ terminators were
        // written.
        assertEquals(4, zpl.split("\\^XZ", -1).length);
        // Every service ends with a print count of 1, joined in vcreg order.
        assertEquals("1|1|1", valor("SELECT GROUP_CONCAT(NIMPFACT, '|') FROM (SELECT NIMPFACT FROM asociados ORDER BY vcreg)"));

        // With billing turned off, the same screen refuses batch printing.
        dao.getDb().execSQL("UPDATE parametros SET LFACTURACION=0");
        lista.performItemClick(null, 9, 9);
        ImpresionActivity sinFacturacion = abre(ImpresionActivity.class, siguiente(descarga));
        sinFacturacion.onConf(null);
        espera();
        assertEquals("No se encuentra habilitada la facturación en sitio.", texto(sinFacturacion, R.id.tvAvanceBorrado));
    }

    // ---- ayudas ----

    LecturaActivity abreLectura() {
        // Logs in as the route's reader each time, opening a new menu and a new reading screen.
        return lectura(menu("9017", "9017")).get();
    }

    void lee(LecturaActivity lectura, String valor) {
        // Types the reading into the reading field; any dialog that follows is answered with
        // pulsa.
        teclea(lectura, R.id.txtLectura, valor);
    }

    /** Imprimir desde la pantalla de lectura: el dialogo pide la clave o el NIC. */
    void imprime(LecturaActivity lectura, String clave, String nic) {
        lectura.onImprimir(null);
        espera();
        // Fills key and NIC in the most recent dialog, which onImprimir is expected to have just
        // shown, then confirms it.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.nreg)).setText(clave);
        ((EditText) d.findViewById(R.id.nnic)).setText(nic);
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();
    }

    /** Pulsa el boton dado en el dialogo visible cuyo mensaje empieza como se da. */
    void pulsa(String mensaje, int boton) {
        // Goes through every dialog shown so far and skips dismissed ones. String.valueOf turns a
        // missing message into the text null, so startsWith cannot throw. After the click, espera
        // runs its effects before returning.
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

    /**
     * Lo que llego a la impresora hasta completar n etiquetas, terminado el hilo de impresion (que luego cuenta la impresion)
     * y atendido lo que dejo al hilo principal (el dialogo de reintento si fallo).
     */
    String impreso(String mac, int etiquetas) throws Exception {
        // Waits for at least n ^XZ terminators (more than n parts with limit -1) and for no live
        // thread named hiloImp, then drains the main looper. Returns everything written to that
        // address so far, not just the new labels.
        esperaHasta(() -> new String(BluetoothConnection.escrito(mac), StandardCharsets.UTF_8).split("\\^XZ", -1).length > etiquetas
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "hiloImp".equals(t.getName())));
        espera();
        return new String(BluetoothConnection.escrito(mac), StandardCharsets.UTF_8);
    }

    /** El texto del campo que empieza en la posicion dada (^FOx,y) de la etiqueta. */
    static String campo(String zpl, String origen) {
        // The lookahead keeps ^FO250,250 from matching ^FO250,2500, and the lazy match takes the
        // first ^FD...^FS after the origin; only the first occurrence counts.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(origen) + "(?!\\d).*?\\^FD(.*?)\\^FS").matcher(zpl);
        if (!m.find()) throw new AssertionError("Sin campo en " + origen + "\n" + zpl);
        return m.group(1);
    }

    /** La etiqueta (^XA...^XZ) que contiene el texto dado; la n-esima si hay varias. */
    static String etiqueta(String zpl, String texto, int... n) {
        int vista = 0;
        // Splitting without a limit drops the trailing empty piece. n is 1-based: with n=2 the
        // first match makes vista 1, which is not above 1, and the second makes 2 and is returned.
        for (String e : zpl.split("\\^XZ")) {
            if (e.contains(texto) && ++vista > (n.length > 0 ? n[0] - 1 : 0)) return e;
        }
        throw new AssertionError("No se imprimio: " + texto + "\n" + zpl);
    }

    /** Otra cuenta de cobro en la factura del primer suministro, de otro producto: un cargo por el valor dado y su ajuste a la decena. */
    void otraCuenta(long cuenta, String producto, double valor) {
        // Copies concepts 120 and 20 of account 79001, then rewrites the two highest rowids, which
        // are those copies. NCONS is raised by cuenta × 100 (7901100 for 79011), the account and
        // NIC change, and the value goes on 120 with 0 on 20.
        dao.getDb().execSQL("INSERT INTO mov_conceptos_fact SELECT * FROM mov_conceptos_fact WHERE NCUENCOBR=79001 AND NCODCONCEPTO IN ('120','20')");
        dao.getDb().execSQL("UPDATE mov_conceptos_fact SET NCONS=NCONS+?, NCUENCOBR=?, VCNIC=?, NVALORU=CASE NCODCONCEPTO WHEN '120' THEN ? ELSE 0 END,"
                + " NVALOR_TOTAL=CASE NCODCONCEPTO WHEN '120' THEN ? ELSE 0 END WHERE rowid IN (SELECT rowid FROM mov_conceptos_fact ORDER BY rowid DESC LIMIT 2)",
                new Object[]{cuenta * 100, cuenta, producto, valor, valor});
    }

    static long redondeo(double valor) {
        // Rounds to the nearest hundred, halves up: 85984 → 86000, 102230 → 102200.
        return Math.round(valor / 100) * 100;
    }

    static String miles(long valor) {
        // Groups thousands with the default locale's separator, a comma under English locales:
        // 86000 → 86,000.
        return new DecimalFormat("###,###").format(valor);
    }

    /**
     * La ruta prefacturada FA09 que la carga trae del servidor de prueba (usuarios y tablas, y las rutas del lector 9017):
     * tres suministros con su energia (tarifa 101 vigente, 100 la anterior), cargo fijo, ajuste a la decena, aseo y una
     * financiacion; su promedio, referencia de pago y fecha del codigo de barras, y los rangos de desviacion (registro 26).
     */
    String rutaFacturacion(String mac) throws Exception {
        // Runs before the update so that these parameter values replace the downloaded ones.
        // VC_PRINTMAC is the address prints go to, and the returned mac is what impreso reads
        // back.
        cargaRutas("9017", "9017");
        dao.getDb().execSQL("UPDATE parametros SET LFACTURACION=1, LIMPRIME=0, VCRUTA=?, NPERICONS=?, VCTIPO='L', VCTIPO_ENERG_ACT='A',"
                + " NCBEMPRESA=?, VC_PRINTMAC=?, NMAX_FACT_IMP=2, NMAX_FACT_COR=1, NFACTOR_AJUSTE=100, NLCONS_DESV_SIG=35,"
                + " NDMCONS_DESV_SIG=65, NTOPE_CREC=200, LENVIA=0, LVALDIGITOS=0, LDEBUGPRINT=0, NREINTENTOS=3, LMLECTANT=1,"
                + " LIMICONNULO=3", new Object[]{RUTA, PERIODO, 7709998000009L, mac});
        return mac;
    }
}
