/*
 * Drives the report screens reached from the Informacion menu under Robolectric, using a seeded
 * local database and, in some tests, a local test server. Each test calls datos to insert users,
 * parameters, associates for routes I012 and I013, and billing rows. informacion then logs reader
 * 1201 in and opens the Informacion screen, and informe presses a report button, checks which
 * activity it launches and opens that activity. pulsa finds buttons by their text, and filas turns
 * table rows into pipe-joined strings so whole tables can be compared as lists. Server-backed
 * tests call servidor before opening a screen, and recibidaEnServidor first marks I013 register
 * 0001 as received.
 */
package com.lanvetro.lectura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Informes del menu Informacion sobre los datos que la carga deja para el lector 1201. */
public class InformesTest extends PruebaBase {

    /**
     * Consumption period written into parametros and into every associate and billing row, so all
     * seeded data shares one period; it also shows up in screen titles and in the period column of
     * missing rows.
     */
    static final int PERIODO = 202407;

    /** Lector, ruta actual y las rutas I012 (3 de 4 visitados) e I013 (facturacion, toda leida; la conoce el servidor). */
    private void datos(String rutaActual) {
        SQLiteDatabase db = dao.getDb();
        // Two users with the same NIT: 1201 is active and is the one that logs in, while 1202 is
        // inactive but still appears in the Usuarios report.
        db.execSQL("INSERT INTO usuarios (VCCODUSER, VCNOMBRE, VCPASS, NCODROLL, LACTIVO, VCNIT) VALUES (?,?,?,?,?,?), (?,?,?,?,?,?)",
                new Object[]{"1201", "CLAUDIA RIOS", "1201", 2, 1, "900123456", "1202", "ANDRES TORO", "1202", 2, 0, "900123456"});
        db.execSQL("INSERT INTO m_tipoconsumo (VCNIT, VCCODTCONSUMO, VCDESTCONSUMO) VALUES (?,?,?)", new Object[]{"900123456", "01", "RESIDENCIAL"});
        // rutaActual picks the route that Resumen, Lecturas de ruta, Rutero, Info and Verificar
        // facturación report on. LFACTURACION 1 adds the billing column to Itinerarios cargados.
        db.execSQL("UPDATE parametros SET NPERICONS = ?, VCRUTA = ?, VCTIPO = ?, LFACTURACION = ?", new Object[]{PERIODO, rutaActual, "L", 1});
        // Route I012 has four associates: 0001 read cleanly, 0002 read with anomaly 012, 0003 not
        // read, and 0004 read with meter CONDIR. That gives 3 of 4 visited.
        asociado("I012", "0001", "3000001", 3, true, 1250, "000", "MED1");
        asociado("I012", "0002", "3000002", 1, true, 880, "012", "MED2");
        asociado("I012", "0003", "3000003", 2, false, 0, "000", "MED3");
        asociado("I012", "0004", "3000004", 4, true, 0, "000", "CONDIR");
        // Route I013 has three associates, all read; asociado marks these as prefactured.
        asociado("I013", "0001", "4000001", 1, true, 530, "000", "MED4001");
        asociado("I013", "0002", "4000002", 2, true, 771, "000", "MED4002");
        asociado("I013", "0003", "4000003", 3, true, 8355, "000", "MED4003");
        // Two concepts on I013, and only the one for 4000001 is read, which gives the terminal
        // counts 2 total and 1 read. NID_TARIFA and NID_TARIFA_ANTES use tariffs 101 and 100,
        // which are inserted below.
        db.execSQL("INSERT INTO mov_conceptos_fact (NCONS, NPERICONS, VCPARAM, VCNIC, NCODCONCEPTO, NID_TARIFA, NID_TARIFA_ANTES, LLEIDOCONCEP, LCREADO_APP)"
                + " VALUES (1,?,'I013','4000001','101',101,100,1,0), (2,?,'I013','4000002','101',101,100,0,0)", new Object[]{PERIODO, PERIODO});
        // One third-party charge and one financing row on I013; these give the Terceros and
        // Financiación rows of the billing check.
        db.execSQL("INSERT INTO mov_cargos_terceros (NCONS, NPERICONS, VCPARAM, VCNIC, NCODCARGO) VALUES (1,?,'I013','4000003',301)", new Object[]{PERIODO});
        db.execSQL("INSERT INTO mov_financiacion (NPERICONS, VCPARAM, VCNIC, NCODFINANCIACION) VALUES (?,'I013','4000002','F01')", new Object[]{PERIODO});
        // Both tariff codes used by the concepts exist here, so the tariff check reports them
        // complete. Deleting 100 is what turns that check into an error.
        db.execSQL("INSERT INTO m_tarifas (NCODTARIFA, NVALORTARIFA) VALUES (100, 780.5), (101, 812.3)");
    }

    /**
     * Inserts one associate. Address, CGV, NIS, NIF and SIM values are derived from reg, nic and
     * aol, so tests can predict Rutero cells. For example, reg 0002, nic 3000002, aol 1 gives CL 1
     * 1-0002, C0002, N3000002 and NIF 11. The read timestamp is set only when leido is true.
     */
    private void asociado(String ruta, String reg, String nic, int aol, boolean leido, double lec, String coan, String medidor) {
        dao.getDb().execSQL("INSERT INTO asociados (VCPARAM, VCREG, VCNIC, NAOL, NLEIDO, NLEC, VCCOAN, VCNUMAPA, VCDIR, VCCGV, VCNISRAD, NNIF,"
                        + " VCSIM_VARIABLE, VCTCONSU, NPERICONS, VCTIPO, LRLECTURA, LPREFACTURADO, TSFECLEC, VCNOMBRE, VCLOC, VCMARCA, VCTARIFA, VCCODSUBANO)"
                        + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{ruta, reg, nic, aol, leido ? 1 : 0, lec, coan, medidor, "CL 1 1-" + reg, "C" + reg, "N" + nic, aol + 10,
                        "SV" + nic, "01", PERIODO, "L", 1, ruta.equals("I013") ? 1 : 0, leido ? "05-07-2024 09:30:00" : null,
                        "CLIENTE " + nic, "CENTRO", "ELS", "T1", "0"});
    }

    /** Lo que el servidor ya recibio de la terminal: la lectura 0001 de I013. */
    private void recibidaEnServidor(int puerto) throws Exception {
        // Calls the server's actualizadescarga endpoint for PERIODO, route I013, type L and
        // register 0001 on the given port. Later checks then count that register as already
        // received.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + puerto
                + "/MicroLecturaWS/webresources/actualizadescarga?pericon=" + PERIODO + "&param=I013&tipo=L&reg=0001").openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** Ingresa el lector 1201, del menu pasa a Informacion y devuelve esa pantalla. */
    private InformacionActivity informacion() {
        // Logs in with code and password 1201 and builds the menu from the intent that login
        // launched.
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, siguiente(ingresa("1201", "1201"))).create().get();
        pulsa(menu, "Información");
        return abre(InformacionActivity.class, siguiente(menu));
    }

    /** Pulsa en Informacion el boton del informe y abre la pantalla que este inicia. */
    private <T extends Activity> T informe(InformacionActivity inf, String boton, Class<T> clase) {
        // Checks the launched component against the expected class before opening it, so a button
        // wired to the wrong screen fails here.
        pulsa(inf, boton);
        Intent i = siguiente(inf);
        assertEquals(clase.getName(), i.getComponent().getClassName());
        return abre(clase, i);
    }

    private void pulsa(Activity a, String texto) {
        // Walks the view tree breadth-first from the decor view and clicks the first Button whose
        // text matches exactly, accents included. If no button matches, it throws AssertionError.
        List<View> vs = new ArrayList<>(List.of(a.getWindow().getDecorView()));
        while (!vs.isEmpty()) {
            View v = vs.remove(0);
            if (v instanceof Button && texto.contentEquals(((Button) v).getText())) {
                v.performClick();
                // Waits after the click so the click's effects are in place before the caller
                // continues.
                espera();
                return;
            }
            if (v instanceof ViewGroup) for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) vs.add(((ViewGroup) v).getChildAt(k));
        }
        throw new AssertionError("Sin boton " + texto);
    }

    /** Filas de una tabla del informe, celdas unidas por "|". */
    private List<String> filas(Activity a, int tabla) {
        // Every child must be a TableRow whose cells are all TextViews, otherwise the casts throw.
        // An empty table gives an empty list.
        TableLayout t = a.findViewById(tabla);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < t.getChildCount(); i++) {
            TableRow r = (TableRow) t.getChildAt(i);
            StringBuilder sb = new StringBuilder();
            for (int j = 0; j < r.getChildCount(); j++) sb.append(j > 0 ? "|" : "").append(((TextView) r.getChildAt(j)).getText());
            l.add(sb.toString());
        }
        return l;
    }

    /**
     * Text color of the first cell in row fila, which the Lecturas de ruta table uses to mark
     * rows.
     */
    private int colorTexto(Activity a, int tabla, int fila) {
        return ((TextView) ((TableRow) ((TableLayout) a.findViewById(tabla)).getChildAt(fila)).getChildAt(0)).getCurrentTextColor();
    }

    @Test
    public void resumenGeneralCuentaLaRutaActual() throws Exception {
        datos("I012");
        InfResumenActivity r = informe(informacion(), "Información general", InfResumenActivity.class);
        // Both totals are 4 because only the current route I012 is counted, not I013's three
        // associates.
        assertEquals("4", texto(r, R.id.tv_Recibido));
        assertEquals("4", texto(r, R.id.tv_lectTotal));
        assertEquals("3", texto(r, R.id.tv_resVisitados));
        assertEquals("2", texto(r, R.id.tv_resLeidos));
        assertEquals("1", texto(r, R.id.tv_resDirectos));
        assertEquals("1", texto(r, R.id.tv_resAnomalos));
        assertEquals("1", texto(r, R.id.tv_resPendientes));
        // Progress is visited over total: 3 / 4 * 100 = 75, shown with two decimals.
        assertEquals("75.00", texto(r, R.id.tv_resAvance));
        // The continue handler receives a null View and closes the screen.
        r.onContRes(null);
        assertTrue(r.isFinishing());
    }

    @Test
    public void tablasCargadasConElUsuario() throws Exception {
        datos("I012");
        SQLiteDatabase db = dao.getDb();
        // Rows are inserted out of order so each report's sorting is visible. For example, load
        // codes 10 and 2 are listed 2 then 10, which is numeric order rather than text order.
        db.execSQL("INSERT INTO anomalias (VCCODANO, VCNOMBRE, LSLECTURA) VALUES ('012','MEDIDOR PARADO',1), ('005','PREDIO CERRADO',0)");
        db.execSQL("INSERT INTO subanomalias (VCCODANO, VCCODSUBANO, VCNOMBRE) VALUES ('005','05B','PERRO BRAVO'), ('005','05A','SIN ACCESO')");
        db.execSQL("INSERT INTO campanas (VCTIPO, VCDESTIPO, VCVALOR) VALUES ('F','FOTOS','3'), ('E','ENCUESTA','S')");
        db.execSQL("INSERT INTO ciiu (VCCODIGO, VCNOMBRE, NORDEN) VALUES ('4711','COMERCIO MINORISTA',0), ('0111','CULTIVO DE CEREALES',5)");
        db.execSQL("INSERT INTO clasesservicios (VCNOMBRE, NCODIGO) VALUES ('OFICIAL',3), ('RESIDENCIAL',1)");
        db.execSQL("INSERT INTO m_cargaadicional (VCCODCARGA, VCNOMCARGA, VCTECNOLOGIA) VALUES ('10','NEVERA','INVERTER'), ('2','BOMBILLO','LED')");
        // Message m1 is older and unread, and m2 is newer and read; the report lists m2 first and
        // shows read flags as Si/No.
        db.execSQL("INSERT INTO mov_mensajes (VCID_MENSAJE, VCFECHA, VCMENSAJE, LLEIDO) VALUES (?,?,?,?), (?,?,?,?)",
                new Object[]{"m1", "02-07-2024 08:15:00", "Ruta I012 asignada", 0, "m2", "03-07-2024 10:00:00", "Sincronice hoy", 1});
        InformacionActivity inf = informacion();
        // Each entry holds the button text, the expected activity, the single header row, and the
        // two expected body rows in order.
        Object[][] informes = {
                {"Usuarios", InfTUsuariosActivity.class, "Codigo|Nombre", "1202|ANDRES TORO", "1201|CLAUDIA RIOS"},
                {"Anomalías", InfTAnomaliasActivity.class, "Codigo|Nombre|Sol.Lecturas", "005|PREDIO CERRADO|NO", "012|MEDIDOR PARADO|SI"},
                {"Subanomalías", InfTSubAnomaliasActivity.class, "Cod.|Anoma.|Nombre", "05A|005|SIN ACCESO", "05B|005|PERRO BRAVO"},
                {"Campañas", InfTCampanasActivity.class, "Tipo|Valor", "ENCUESTA|S", "FOTOS|3"},
                {"CIIU", InfTCiiuActivity.class, "Codigo|Nombre", "0111|CULTIVO DE CEREALES", "4711|COMERCIO MINORISTA"},
                {"Clases de servicio", InfTClaseActivity.class, "Codigo|Nombre", "1|RESIDENCIAL", "3|OFICIAL"},
                {"Cargas adicionales", InfTCAdicionalActivity.class, "Cod.|Nombre|Tecnologia", "2|BOMBILLO|LED", "10|NEVERA|INVERTER"},
                {"Mensajes", InfTMensajesActivity.class, "Fecha|Mensaje|Leido", "03-07-2024 10:00:00|Sincronice hoy|Si", "02-07-2024 08:15:00|Ruta I012 asignada|No"}};
        // Every report is opened from the same Informacion screen instance.
        for (Object[] e : informes) {
            Activity a = informe(inf, (String) e[0], (Class<? extends Activity>) e[1]);
            // The button text is the assertion message, so a failure names the report.
            assertEquals((String) e[0], List.of(e[2]), filas(a, R.id.Tablaheader));
            assertEquals((String) e[0], Arrays.asList(e).subList(3, 5), filas(a, R.id.Tabla));
        }
    }

    @Test
    public void lecturasDeLaRutaYLasQueFaltanEnElServidor() throws Exception {
        // The server must hold I013 register 0001 before the report asks for missing readings.
        recibidaEnServidor(servidor());
        datos("I012");
        InfLRutaActivity l = informe(informacion(), "Lecturas de ruta", InfLRutaActivity.class);
        assertEquals("Periodo : [ 202407 ]  Ruta : [ I012 ]", texto(l, R.id.tvTitulo));
        assertTrue(((CheckBox) l.findViewById(R.id.cbTodos)).isChecked());
        pulsa(l, "Buscar");
        // The table fills asynchronously after Buscar, so the test polls until the four I012 rows
        // are there.
        assertTrue(esperaHasta(() -> ((TableLayout) l.findViewById(R.id.Tabla)).getChildCount() == 4));
        assertEquals(List.of("Reg.|NIC|Lectura|Anoma."), filas(l, R.id.Tablaheader));
        // Readings are printed as doubles. The unread register 0003 shows 0.0, the same as 0004,
        // which was read as zero.
        assertEquals(List.of("0001|3000001|1250.0|000", "0002|3000002|880.0|012", "0003|3000003|0.0|000", "0004|3000004|0.0|000"), filas(l, R.id.Tabla));
        // Row index 1 (0002, read with an anomaly) stays black, while index 2 (0003, unread) is
        // red.
        assertEquals(Color.BLACK, colorTexto(l, R.id.Tabla, 1));
        assertEquals(Color.RED, colorTexto(l, R.id.Tabla, 2));

        // Faltantes: solo I013 llega al 95% leido; el servidor ya tiene su registro 0001
        ((CheckBox) l.findViewById(R.id.cbFaltantes)).setChecked(true);
        assertTrue(!((CheckBox) l.findViewById(R.id.cbTodos)).isChecked());
        pulsa(l, "Buscar");
        // Waits for the header to be rebuilt with the missing-readings columns.
        assertTrue(esperaHasta(() -> ((TableLayout) l.findViewById(R.id.Tablaheader)).getChildCount() == 1));
        assertEquals(List.of("Periodo|Ruta|Reg|NIC"), filas(l, R.id.Tablaheader));
        assertEquals(List.of("202407|I013|0002|4000002", "202407|I013|0003|4000003"), filas(l, R.id.Tabla));

        pulsa(l, "Limpiar");
        assertTrue(((CheckBox) l.findViewById(R.id.cbTodos)).isChecked());
        assertEquals(0, ((TableLayout) l.findViewById(R.id.Tabla)).getChildCount());
    }

    @Test
    public void itinerariosCargados() throws Exception {
        datos("I012");
        InformacionActivity inf = informacion();
        InfItiCargadosActivity i = informe(inf, "Itinerarios cargados", InfItiCargadosActivity.class);
        assertEquals(List.of("#|Ruta|Total/Leidos|Status|Facturación"), filas(i, R.id.Tablaheader));
        // Columns are total over read associates: I012 has 4 with 3 read. I013, fully read and
        // prefactured, gets status "*" and "sí" for billing.
        assertEquals(List.of("1|I012|4/3||no", "2|I013|3/3|*|sí"), filas(i, R.id.Tabla));

        // Sin facturacion en los parametros la tabla no lleva esa columna
        dao.getDb().execSQL("UPDATE parametros SET LFACTURACION = ?", new Object[]{0});
        // The report is opened again so it reads the updated parameters.
        i = informe(inf, "Itinerarios cargados", InfItiCargadosActivity.class);
        assertEquals(List.of("1|I012|4/3|", "2|I013|3/3|*"), filas(i, R.id.Tabla));
    }

    @Test
    public void estadoDeLasRutasEnElServidor() throws Exception {
        // Only the server is needed; its port is not used here.
        servidor();
        datos("I012");
        InfStRutasActivity s = informe(informacion(), "Estado de rutas", InfStRutasActivity.class);
        // Both rows and the finished title arrive asynchronously, so the test waits for all of
        // them together.
        assertTrue(esperaHasta(() -> ((TableLayout) s.findViewById(R.id.Tabla)).getChildCount() == 2
                && texto(s, R.id.tvTitulo).equals("Se revisaron todas las rutas")));
        // The Reg. column holds each route's associate count: 4 for I012 and 3 for I013.
        assertEquals(List.of("Reg.|Ruta|Estado"), filas(s, R.id.Tablaheader));
        // I012 no existe en el servidor (NE); I013 esta asignada (A)
        assertEquals(List.of("4|I012|NE", "3|I013|A"), filas(s, R.id.Tabla));
    }

    @Test
    public void estadoDeLasRutasConElServidorCaido() throws Exception {
        servidor();
        // Setting the HTTP port parameter to 1 makes every route query fail, so each row keeps its
        // count and shows ERROR.
        dao.getDb().execSQL("UPDATE parametros SET VCPTOHTTP = ?", new Object[]{"1"});
        datos("I012");
        InfStRutasActivity s = informe(informacion(), "Estado de rutas", InfStRutasActivity.class);
        assertTrue(esperaHasta(() -> ((TableLayout) s.findViewById(R.id.Tabla)).getChildCount() == 2));
        assertEquals(List.of("4|I012|ERROR", "3|I013|ERROR"), filas(s, R.id.Tabla));
    }

    @Test
    public void informacionDelEquipo() throws Exception {
        datos("I012");
        // Fixed Android ID and device id are set so their fields can be compared exactly.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The phone-state permission is granted before opening, which allows the device id to be
        // shown.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        InfoActivity i = informe(informacion(), "Info del equipo", InfoActivity.class);
        // The route is shown in brackets in the field that other reports use for the total.
        assertEquals("[ I012 ]", texto(i, R.id.tv_lectTotal));
        // The date is compared against today's date so the test does not depend on the day it
        // runs. The time is checked only for its format.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), texto(i, R.id.tv_resVisitados));
        assertTrue(texto(i, R.id.tv_resLeidos).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("CLAUDIA RIOS", texto(i, R.id.tv_resDirectos));
        assertEquals("9774d56d682e549c", texto(i, R.id.tv_idequipo));
        assertEquals("356938035643809", texto(i, R.id.tv_imei));
        pulsa(i, "Salir");
        assertTrue(i.isFinishing());
    }

    @Test
    public void ruteroFiltraOrdenaYAbreElRegistro() throws Exception {
        datos("I012");
        RuteroActivity r = informe(informacion(), "Rutero", RuteroActivity.class);
        // This title uses a single space before Ruta, unlike the Lecturas de ruta title.
        assertEquals("Periodo : [ 202407 ] Ruta : [ I012 ]", texto(r, R.id.tvTitulo));
        pulsa(r, "Buscar");
        // Body rows go into scrollable_part2, separate from the header table, and load
        // asynchronously.
        assertTrue(esperaHasta(() -> ((TableLayout) r.findViewById(R.id.scrollable_part2)).getChildCount() == 4));
        assertEquals("AOL|Dirección|CGV|NIs_rad|Nic|Nif|# Medidor|LEIDO|ANOMALIA|SIM. VARIABLE", filas(r, R.id.Tablaheader).get(0));
        // The default order is ascending AOL, so register 0002 (AOL 1) comes first.
        assertEquals(List.of("1|CL 1 1-0002|C0002|N3000002|3000002|11|MED2|SI|012|SV3000002",
                "2|CL 1 1-0003|C0003|N3000003|3000003|12|MED3|NO|000|SV3000003",
                "3|CL 1 1-0001|C0001|N3000001|3000001|13|MED1|SI|000|SV3000001",
                "4|CL 1 1-0004|C0004|N3000004|3000004|14|CONDIR|SI|000|SV3000004"), filas(r, R.id.scrollable_part2));

        Object[][] filtros = {{R.id.cbLsanomalia, 0, "3|4"}, {R.id.cbFaltantes, 0, "2"}, {R.id.cbLcanomalia, 0, "1"}, {R.id.cbTodos, 1, "3|1|2|4"}};
        for (Object[] f : filtros) {
            ((CheckBox) r.findViewById((int) f[0])).setChecked(true);
            ((Spinner) r.findViewById(R.id.spCampos)).setSelection((int) f[1]);
            pulsa(r, "Buscar");
            assertTrue(esperaHasta(() -> ((TableLayout) r.findViewById(R.id.Tablaheader)).getChildCount() == 1));
            StringBuilder aol = new StringBuilder();
            // Collects the first cell (AOL) of each row to compare order and membership.
            for (String fila : filas(r, R.id.scrollable_part2)) aol.append(aol.length() > 0 ? "|" : "").append(fila.split("\\|")[0]);
            assertEquals(f[2], aol.toString());
        }

        // Tocar el AOL de la ultima fila (orden por direccion: registro 0004) abre la lectura de ese registro
        ((TableRow) ((TableLayout) r.findViewById(R.id.scrollable_part2)).getChildAt(3)).getChildAt(0).performClick();
        // The launched reading screen receives the register plus route totals: 4 associates, 3
        // visited.
        Intent lectura = siguiente(r);
        assertEquals(LecturaActivity.class.getName(), lectura.getComponent().getClassName());
        assertEquals("0004", lectura.getStringExtra("registro"));
        assertEquals(4, lectura.getIntExtra("total", -1));
        assertEquals(3, lectura.getIntExtra("visitados", -1));
        LecturaActivity la = abre(LecturaActivity.class, lectura);
        // The reading screen opens on the chosen register's own data.
        assertEquals("0004", texto(la, R.id.txtRegistro));
        assertEquals("3000004", texto(la, R.id.txtNic));
    }

    @Test
    public void verificacionDeFacturacionContraElServidor() throws Exception {
        // The server reports register 0001 as received, which is where the 1 in Recibidos servidor
        // for products comes from.
        recibidaEnServidor(servidor());
        datos("I013");
        InfVerFacturacionActivity v = informe(informacion(), "Verificar facturación", InfVerFacturacionActivity.class);
        assertEquals("202407", texto(v, R.id.tvPeriodo));
        assertEquals("I013", texto(v, R.id.tvRuta));
        // Both tariffs referenced by the concepts exist, so the check passes before any server
        // call.
        assertEquals("Tarifas completas.", texto(v, R.id.tvTarifas));
        // The progress bar turns invisible once the server comparison has finished.
        assertTrue(esperaHasta(() -> v.findViewById(R.id.pbAvance).getVisibility() == View.INVISIBLE));
        // The terminal columns trace back to datos: 3 products all read, 2 concepts with 1 read, 1
        // charge with 0 read. Financiación has no received or read count.
        assertEquals(List.of("Tipo|Total servidor|Recibidos servidor|Total terminal|Leídos terminal",
                "Productos|3|1|3|3", "Conceptos|2|0|2|1", "Terceros|1|0|1|0", "Financiación|1|-|1|-"), filas(v, R.id.table));
    }

    @Test
    public void verificacionDeFacturacionConTarifaFaltanteYRutaQueElServidorNoConoce() throws Exception {
        servidor();
        datos("I012");
        // The concepts are moved to the current route so the tariff check looks at them.
        dao.getDb().execSQL("UPDATE mov_conceptos_fact SET VCPARAM = ?", new Object[]{"I012"});
        // Removing tariff 100, which NID_TARIFA_ANTES uses, makes the tariff set incomplete.
        dao.getDb().execSQL("DELETE FROM m_tarifas WHERE NCODTARIFA = ?", new Object[]{100});
        InfVerFacturacionActivity v = informe(informacion(), "Verificar facturación", InfVerFacturacionActivity.class);
        assertEquals("Error tarifas incompletas. Cargue nuevamente la ruta.", texto(v, R.id.tvTarifas));
        assertTrue(esperaHasta(() -> v.findViewById(R.id.pbAvance).getVisibility() == View.INVISIBLE));
        // The server query for I012 fails, which shows a toast and leaves every product cell as
        // "-".
        assertEquals("Error consultando datos.", ShadowToast.getTextOfLatestToast());
        assertEquals("Productos|-|-|-|-", filas(v, R.id.table).get(1));
    }
}
