/*
 * Robolectric tests of the route summary and the reading screen, covering counts, progress and
 * entering readings with their online send. They also cover rejecting doubtful readings,
 * confirming deliveries on distribution routes, browsing and searching customers, the filter
 * screen, anomalies with their data screens, meter photos with stamped text and surveys. ruta,
 * cliente and anomalia write parameters and rows straight into SQLite, while rutaCargada loads the
 * route through the test server. The reading screen is driven through an ActivityController so it
 * survives another screen on top: pasaA pauses and stops it before opening the child and vuelve
 * restarts and resumes it. Saving after an anomaly, asking for another photo and reopening a
 * survey all depend on that return.
 */
package com.lanvetro.lectura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanvetro.complementos.CameraActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import microlecturaws.MicroLecturaWS;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Issue 8 (primera mitad): resumen de ruta, toma de lectura y lo que abre la pantalla de lecturas. */
public class LecturaTest extends PruebaBase {

    /**
     * CLAVE is the reader's key for logging in; the root-user test instead uses a code that is not
     * in the users table.
     */
    static final String RUTA = "L8A1", LECTOR = "8101", CLAVE = "81";
    static final int PERIODO = 202408;

    @Before
    public void spinners() {
        spinnersDelTelefono();
    }

    /** La ruta elegida (como ItinerariosActivity) y el lector, como los deja la carga de usuarios. */
    void ruta(String tipo, String sql, Object... valores) {
        // Sets the chosen route; an optional sql fragment such as "LENVIA = ?" is appended to a
        // second SET, with its values, for per-test parameters.
        dao.getDb().execSQL("UPDATE parametros SET VCRUTA = ?, VCTIPO = ?, NPERICONS = ?", new Object[]{RUTA, tipo, PERIODO});
        if (sql != null) dao.getDb().execSQL("UPDATE parametros SET " + sql, valores);
        // The company code given here is the one repeated by the consumption type, anomaly and
        // survey rows.
        lector(LECTOR, "LECTOR OCHO", CLAVE, "800765432");
        dao.getDb().execSQL("INSERT INTO m_tipoconsumo (VCNIT, VCCODTCONSUMO, VCDESTCONSUMO) VALUES (?, ?, ?)",
                new Object[]{"800765432", "01", "RESIDENCIAL"});
    }

    /** La ruta dada y sus clientes como los trae del servidor de prueba la carga (usuarios y tablas, rutas del lector), y los parametros dados. */
    void rutaCargada(String ruta, String tipo, String sql, Object... valores) throws Exception {
        cargaRutas(LECTOR, CLAVE);
        // Unlike ruta, sql is required here, because it is concatenated without a null check.
        dao.getDb().execSQL("UPDATE parametros SET VCRUTA = ?, VCTIPO = ?, NPERICONS = ?, LVALDIGITOS = 0", new Object[]{ruta, tipo, PERIODO});
        dao.getDb().execSQL("UPDATE parametros SET " + sql, valores);
    }

    /** Un cliente de la ruta como lo graba la carga (registro 03); extra: columna, valor, ... */
    void cliente(String tipo, String reg, double leant, int lemin, int lemax, Object... extra) {
        // Defaults give a pending, unsent customer with no anomaly, with range checking on
        // (LRPRECRITICA 1); the NIC is "80" plus the register and the NIS-rad "NR" plus the
        // register.
        ContentValues c = new ContentValues();
        c.put("VCPARAM", RUTA);
        c.put("NPERICONS", PERIODO);
        c.put("VCTIPO", tipo);
        c.put("VCREG", reg);
        c.put("VCNIC", "80" + reg);
        c.put("VCNISRAD", "NR" + reg);
        c.put("VCNUMAPA", "MED" + reg);
        c.put("VCNOMBRE", "CLIENTE " + reg);
        c.put("VCDIR", "CALLE " + reg);
        c.put("VCLOC", "CENTRO");
        c.put("VCPTA", "1");
        c.put("VCCGV", "CGV");
        c.put("VCMARCA", "ELSTER");
        c.put("VCTARIFA", "T1");
        c.put("VCTIPO_ENERGIA", "A");
        c.put("NLEANT", leant);
        c.put("NLEMIN", lemin);
        c.put("NLEMAX", lemax);
        c.put("NNUMRUE", 5);
        c.put("VCTCONSU", "01");
        c.put("VCMULTI", 1);
        c.put("LRPRECRITICA", 1);
        c.put("LRLECTURA", 1);
        c.put("NLEIDO", 0);
        c.put("LENVIADO", 0);
        c.put("VCCOAN", "000");
        c.put("VCCOAN2", "000");
        c.put("VCCOAN3", "000");
        c.put("VCCODSUBANO", "0");
        c.put("VCCOAN_ANT", "000");
        c.put("VC_ENCUESTA", "");
        // Extra comes in pairs: even positions are column names and odd positions values stored as
        // strings, overriding the defaults; for example "NLEIDO", 1 stores "1". An odd count makes
        // extra[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extra.length; i += 2) c.put((String) extra[i], String.valueOf(extra[i + 1]));
        dao.getDb().insert("asociados", null, c);
    }

    /** Una anomalia de la carga de usuarios y anomalias (directos: de conexion directa), con su pantalla de datos (m_cobs_anomalias) si la tiene. */
    void anomalia(String codigo, String nombre, int requiereLectura, int directos, String pantalla) {
        dao.getDb().execSQL("INSERT INTO anomalias (VCCODANO, VCNOMBRE, LSLECTURA, LVDIRECTOS, LES_ANOMA_LECTURA, LES_ANOMA_REPARTO, VCNIT)"
                + " VALUES (?, ?, ?, ?, 1, 1, ?)", new Object[]{codigo, nombre, requiereLectura, directos, "800765432"});
        // Only anomalies with a data screen get an m_cobs_anomalias row naming its layout, set as
        // an anomaly rather than a subanomaly.
        if (pantalla != null) dao.getDb().execSQL("INSERT INTO m_cobs_anomalias (VCCODIGO, LANO, LSUBANO, VCLAYOUT, VCNIT) VALUES (?, ?, ?, ?, ?)",
                new Object[]{codigo, "1", "0", pantalla, "800765432"});
    }

    /** Del ingreso del lector al menu y de alli (Lectura) al resumen de la ruta. */
    InfResumenActivity resumen(String usuario, String clave) throws Exception {
        servidor();
        MenuActivity menu = menu(usuario, clave);
        menu.onLectura(null);
        // abierta reads the intent the menu started, and the summary is opened from it.
        return abre(InfResumenActivity.class, abierta(InfResumenActivity.class));
    }

    /** Entra a la pantalla de lecturas por el menu y el resumen (Continuar). */
    ActivityController<LecturaActivity> lectura() throws Exception {
        servidor();
        return lectura(menu(LECTOR, CLAVE));
    }

    /** La pantalla de lecturas abrio otra: queda detras (onPause/onStop) y se abre la nueva. */
    <T extends Activity> T pasaA(ActivityController<LecturaActivity> lectura, Class<T> clase) {
        // The intent is taken before the pause so the reading screen's request is captured, and
        // stopping it follows the real sequence when the child covers it.
        Intent i = abierta(clase);
        lectura.pause().stop();
        return abre(clase, i);
    }

    /** Se cerro la pantalla de encima: la de lecturas vuelve al frente. */
    void vuelve(ActivityController<LecturaActivity> lectura) {
        // restart then resume follows the return order, and espera lets work posted on return run
        // before the test checks it.
        lectura.restart().resume();
        espera();
    }

    String columna(String col, String reg) {
        // Values come back as text, and the column name is concatenated into the query.
        return valor("SELECT " + col + " FROM asociados WHERE VCPARAM = ? AND VCREG = ?", RUTA, reg);
    }

    // El resumen cuenta la ruta y Continuar abre la pantalla de lecturas en el primer pendiente
    @Test
    public void elResumenDeLaRutaLlevaALaPantallaDeLecturas() throws Exception {
        ruta("L", null);
        cliente("L", "0001", 100, 110, 200, "NLEIDO", 1, "NLEC", 150, "LFTOMADA", 1);
        cliente("L", "0002", 200, 210, 300);
        cliente("L", "0003", 300, 310, 400, "VCCOAN", "012", "NLEIDO", 1);
        InfResumenActivity resumen = resumen(LECTOR, CLAVE);
        assertEquals("Resumen. [ " + PERIODO + " - " + RUTA + " ]", resumen.getTitle().toString());
        // 0001 is read with a photo, 0003 is read with anomaly 012 and 0002 is pending. That gives
        // total 3, visited 2, pending 1, anomalous 1 and photos 1, and progress 2 of 3, shown as
        // 66.67.
        assertEquals("3", texto(resumen, R.id.tv_lectTotal));
        assertEquals("2", texto(resumen, R.id.tv_resVisitados));
        assertEquals("1", texto(resumen, R.id.tv_resPendientes));
        assertEquals("1", texto(resumen, R.id.tv_resAnomalos));
        assertEquals("1", texto(resumen, R.id.tv_resFotos));
        assertEquals("66.67", texto(resumen, R.id.tv_resAvance));

        resumen.onContRes(null);
        Intent i = abierta(LecturaActivity.class);
        // The summary passes its counts to the reading screen as intent extras.
        assertEquals(3, i.getIntExtra("total", -1));
        assertEquals(2, i.getIntExtra("visitados", -1));
        LecturaActivity la = Robolectric.buildActivity(LecturaActivity.class, i).setup().get();
        espera();
        // The screen is built straight from that intent and opens on the first pending customer,
        // 0002.
        assertEquals("0002", texto(la, R.id.txtRegistro));
        assertEquals("MED0002", texto(la, R.id.txtMedidor));
        // The address block stacks address, locality and name, one per line.
        assertTrue(texto(la, R.id.txtvDireccion).startsWith("CALLE 0002\nCENTRO\nCLIENTE 0002"));
    }

    // El usuario raiz (no esta en usuarios) no puede leer
    @Test
    public void elUsuarioRaizNoPuedeLeer() throws Exception {
        ruta("L", null);
        cliente("L", "0001", 100, 110, 200);
        InfResumenActivity resumen = resumen("79346", "123");
        resumen.onContRes(null);
        // A login not in usuarios gets no reading screen: a toast is shown and the summary closes.
        assertNull(abierta(LecturaActivity.class));
        assertEquals("Este usuario no puede realizar lecturas...", ShadowToast.getTextOfLatestToast());
        assertTrue(resumen.isFinishing());
    }

    // La lectura se guarda, se envia en linea y pasa al siguiente; al terminar la ruta queda leida en el servidor
    @Test
    public void laLecturaSeGuardaYPasaAlSiguiente() throws Exception {
        // LENVIA = 1 is the setting under which each reading is sent to the server as soon as it
        // is saved.
        ruta("L", "LENVIA = ?", 1);
        cliente("L", "0001", 100, 110, 200);
        cliente("L", "0002", 200, 210, 300);
        LecturaActivity la = lectura().get();
        teclea(la, R.id.txtLectura, "150");
        // 150 lies within 110 to 200, so the reading is saved with the reader's code and the
        // screen moves on to 0002.
        assertEquals("0002", texto(la, R.id.txtRegistro));
        assertEquals("1", columna("NLEIDO", "0001"));
        assertEquals("150", columna("NLEC", "0001"));
        assertEquals(LECTOR, columna("VCCODUSER", "0001"));
        // The online send runs in the background, so the test waits for LENVIADO rather than
        // checking it at once.
        assertTrue(esperaHasta(() -> "1".equals(columna("LENVIADO", "0001"))));
        Map<String, String> enviada = MicroLecturaWS.recibido.get("lecturas").get(PERIODO + "|" + RUTA + "|L|0001");
        // The server receives the reading as a double, keyed by period, route, type and register.
        assertEquals("150.0", enviada.get("lec"));
        assertEquals(LECTOR, enviada.get("lector"));

        teclea(la, R.id.txtLectura, "250");
        assertEquals("250", columna("NLEC", "0002"));
        // Reading the last pending customer ends the route: a toast, the screen closes and the
        // route's status "L" reaches the server.
        assertEquals("Todos los predios leidos", ShadowToast.getTextOfLatestToast());
        assertTrue(la.isFinishing());
        assertTrue(esperaHasta(() -> MicroLecturaWS.recibido.containsKey("estados")
                && MicroLecturaWS.recibido.get("estados").containsKey(PERIODO + "|" + RUTA + "|L")));
        assertEquals("L", MicroLecturaWS.recibido.get("estados").get(PERIODO + "|" + RUTA + "|L").get("status"));
    }

    // Lectura negativa, fuera de rango y consumo nulo se avisan (con el sonido de alerta) y se reintentan; repetida se acepta
    @Test
    public void lasLecturasDudosasSeReintentan() throws Exception {
        List<ShadowMediaPlayer> sonidos = new ArrayList<>();
        // Each MediaPlayer created is kept so the alert sounds can be counted.
        ShadowMediaPlayer.setCreateListener((reproductor, sombra) -> sonidos.add(sombra));
        // el timbre del telefono no esta en silencio
        app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // Null consumption is a consumption below 5 and retries are set to 1 for this route.
        ruta("L", "LIMICONNULO = ?, NREINTENTOS = ?", 5, 1);
        cliente("L", "0001", 100, 110, 200);
        cliente("L", "0002", 200, 210, 300, "LRPRECRITICA", 0);
        cliente("L", "0003", 300, 310, 400);
        LecturaActivity la = lectura().get();
        teclea(la, R.id.txtLectura, "90");
        // 90 is below the previous reading of 100, a negative consumption, so it is refused and
        // the field is reset to 0.
        assertEquals("Ojo!\nRevise medidor\nlectura negativa \nChequee..", ShadowToast.getTextOfLatestToast());
        assertEquals("0", texto(la, R.id.txtLectura));
        teclea(la, R.id.txtLectura, "500");
        // 500 is above the maximum of 200, so it is out of range and refused as well.
        assertEquals("Ojo!\nValor invalido\nfuera de rango \nreintente..", ShadowToast.getTextOfLatestToast());
        // Each refusal played one alert, and the second one is playing.
        assertEquals(2, sonidos.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, sonidos.get(1).getState());
        assertEquals("0", texto(la, R.id.txtLectura));
        assertEquals("0001", texto(la, R.id.txtRegistro));
        assertEquals("0", columna("NLEIDO", "0001"));
        teclea(la, R.id.txtLectura, "500");
        // Entering the same 500 again is accepted as a repeated value; NREINT counts all three
        // attempts, each logged in reintentos.
        assertEquals("500", columna("NLEC", "0001"));
        assertEquals("3", columna("NREINT", "0001"));
        assertEquals("3", valor("SELECT COUNT(*) FROM reintentos WHERE VCPARAM = ? AND VCREG = ?", RUTA, "0001"));

        // sin precritica solo se rechaza la lectura negativa
        assertEquals("0002", texto(la, R.id.txtRegistro));
        teclea(la, R.id.txtLectura, "999");
        // Without the range check, 999, far above 300, is saved as entered.
        assertEquals("999", columna("NLEC", "0002"));

        teclea(la, R.id.txtLectura, "303");
        // 303 against a previous reading of 300 is a consumption of 3, under the limit of 5, so it
        // is refused and 0003 stays unread.
        assertEquals("Ojo!\nRevise medidor\nConsumo NULO! \nChequee..", ShadowToast.getTextOfLatestToast());
        assertEquals("0", columna("NLEIDO", "0003"));
    }

    // En una ruta de reparto (R) la lectura confirma la entrega de la factura
    @Test
    public void enRepartoSeConfirmaLaEntrega() throws Exception {
        // NVALDEFECTO = 1 pre-fills the field with 1 on a distribution route.
        ruta("R", "NVALDEFECTO = ?", 1);
        cliente("R", "0001", 0, 0, 0, "LRREPARTO", 1, "LRPRECRITICA", 0);
        cliente("R", "0002", 0, 0, 0, "LRREPARTO", 1, "LRPRECRITICA", 0, "LTDATOS_REPARTO", 1);
        LecturaActivity la = lectura().get();
        assertTrue(la.getTitle().toString().startsWith("Reparto "));
        assertEquals("REP", texto(la, R.id.labelLectura));
        // The reading field doubles as the delivery confirmation and starts at the default value.
        assertEquals("1", texto(la, R.id.txtLectura));
        teclea(la, R.id.txtLectura, "1");
        // Entering 1 marks the invoice delivered and the customer read.
        assertEquals("1", columna("LENTREGADO", "0001"));
        assertEquals("1", columna("NLEIDO", "0001"));
        // la siguiente pide los datos de quien recibe antes de grabar
        assertEquals("0002", texto(la, R.id.txtRegistro));
        teclea(la, R.id.txtLectura, "1");
        // For 0002, LTDATOS_REPARTO opens the delivery form first, and nothing is saved until it
        // returns.
        assertNotNull(abierta(EntregaFactActivity.class));
        assertEquals("0", columna("NLEIDO", "0002"));
    }

    // Quien recibe la factura se valida y se graba con la entrega
    @Test
    public void quienRecibeLaFacturaSeGrabaConLaEntrega() throws Exception {
        // Loads the distribution route L8R1 through the server, with its customers as the loader
        // writes them.
        rutaCargada("L8R1", "R", "NVALDEFECTO = ?", 1);
        ActivityController<LecturaActivity> lc = lectura();
        // The delivery form is opened from its button, for the customer on screen.
        lc.get().onEntregaFact(null);
        EntregaFactActivity ef = pasaA(lc, EntregaFactActivity.class);
        assertEquals("CLIENTE 0001\nCALLE 0001", texto(ef, R.id.txtvDireccion));
        ((EditText) ef.findViewById(R.id.et_Nombre)).setText("ANA");
        ((EditText) ef.findViewById(R.id.et_Telefono)).setText("3001234567");
        ef.onConfEntrega(null);
        // The single-word name is refused with the phone already filled in, and the form stays
        // open; the two-word name is accepted.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Valores invalidos"));
        assertFalse(ef.isFinishing());
        ((EditText) ef.findViewById(R.id.et_Nombre)).setText("ANA GOMEZ");
        ef.onConfEntrega(null);
        assertTrue(ef.isFinishing());
        vuelve(lc);
        // The reading after returning stores the delivery together with the receiver's name and
        // phone.
        teclea(lc.get(), R.id.txtLectura, "1");
        assertEquals("1|ANA GOMEZ|3001234567", valor("SELECT LENTREGADO || '|' || VCNOMBRE_REPARTO || '|' || VCTEL_REPARTO FROM asociados WHERE VCPARAM = ?", "L8R1"));
    }

    // Recorrer los pendientes de la ruta y buscar un cliente por clave, medidor, NIC o NIS-rad
    @Test
    public void seBuscaUnClienteEnLaRuta() throws Exception {
        ruta("L", null);
        cliente("L", "0001", 100, 110, 200);
        // 0002 is already read, so browsing skips it: next from 0001 gives 0003, last gives 0004,
        // previous gives 0003 and first gives 0001.
        cliente("L", "0002", 200, 210, 300, "NLEIDO", 1, "NLEC", 250);
        cliente("L", "0003", 300, 310, 400);
        cliente("L", "0004", 400, 410, 500);
        LecturaActivity la = lectura().get();
        assertEquals("0001", texto(la, R.id.txtRegistro));
        la.onLectSiguiente(null);
        assertEquals("0003", texto(la, R.id.txtRegistro));
        la.onLectUltimo(null);
        assertEquals("0004", texto(la, R.id.txtRegistro));
        la.onLectAnterior(null);
        assertEquals("0003", texto(la, R.id.txtRegistro));
        la.onLectPrimero(null);
        assertEquals("0001", texto(la, R.id.txtRegistro));

        teclea(la, R.id.txtMedidor, "MED0002");
        // Searching by meter also finds read customers, and shows the stored reading as a double.
        assertEquals("0002", texto(la, R.id.txtRegistro));
        assertEquals("250.0", texto(la, R.id.txtLectura));
        // 800004 is "80" plus register 0004, as cliente builds NICs.
        teclea(la, R.id.txtNic, "800004");
        assertEquals("0004", texto(la, R.id.txtRegistro));
        teclea(la, R.id.txtRuta, "NR0003");
        assertEquals("0003", texto(la, R.id.txtRegistro));
        // The register field takes a bare number: "2" finds 0002.
        teclea(la, R.id.txtRegistro, "2");
        assertEquals("0002", texto(la, R.id.txtRegistro));
        // una clave mayor que la ruta o un medidor que no existe dejan el cliente en pantalla
        teclea(la, R.id.txtRegistro, "9");
        assertEquals("0002", texto(la, R.id.txtRegistro));
        teclea(la, R.id.txtMedidor, "XYZ");
        assertEquals("0002", texto(la, R.id.txtRegistro));
        assertEquals("MED0002", texto(la, R.id.txtMedidor));
    }

    // Consultar filtra la ruta y al tocar una fila abre ese cliente en la pantalla de lecturas
    @Test
    public void elFiltroLlevaAlClienteElegido() throws Exception {
        // The last customer belongs to another route and must never appear in the results.
        ruta("L", null);
        cliente("L", "0001", 100, 110, 200);
        cliente("L", "0002", 200, 210, 300, "NLEIDO", 1, "NLEC", 250);
        cliente("L", "0003", 300, 310, 400);
        cliente("L", "0004", 300, 310, 400, "VCPARAM", "Q551");
        ActivityController<LecturaActivity> lc = lectura();
        lc.get().onConsultar(null);
        FiltroActivity f = pasaA(lc, FiltroActivity.class);
        TableLayout tabla = f.findViewById(R.id.scrollable_part2);
        ((Spinner) f.findViewById(R.id.spCampos2)).setSelection(6);
        espera();
        ((EditText) f.findViewById(R.id.etDato)).setText("med0002");
        f.onBuscar(null);
        assertTrue(esperaHasta(() -> tabla.getChildCount() > 0));
        assertEquals(1, tabla.getChildCount());
        // Column 7 shows whether the customer was read: SI for 0002.
        assertEquals("SI", celda(tabla, 1, 7));
        // Por NIS-RAD busca ese campo, y cada columna lleva su dato bajo su titulo
        ((Spinner) f.findViewById(R.id.spCampos2)).setSelection(5);
        espera();
        ((EditText) f.findViewById(R.id.etDato)).setText("nr0003");
        f.onBuscar(null);
        assertTrue(esperaHasta(() -> tabla.getChildCount() > 0));
        assertEquals(1, tabla.getChildCount());
        assertEquals("0003", celda(tabla, 1, 0));
        // Header row 1 and result row 1 show NIS_RAD over the found customer's NIS-rad, both in
        // column 3.
        assertEquals("NIS_RAD NR0003", celda(f.findViewById(R.id.Tablaheader), 1, 3) + " " + celda(tabla, 1, 3));

        ((EditText) f.findViewById(R.id.etDato)).setText("");
        ((CheckBox) f.findViewById(R.id.cbFaltantes)).setChecked(true);
        f.onBuscar(null);
        assertTrue(esperaHasta(() -> tabla.getChildCount() > 0));
        // With an empty value and pending only, 0001 and 0003 remain, since 0002 is read and 0004
        // is on another route.
        assertEquals(2, tabla.getChildCount());
        assertEquals("0003", celda(tabla, 2, 0));
        assertEquals("NO", celda(tabla, 2, 7));
        ((TableRow) tabla.getChildAt(1)).getChildAt(3).performClick();
        Intent i = abierta(LecturaActivity.class);
        assertEquals("0003", i.getStringExtra("registro"));
        assertTrue(f.isFinishing());
        LecturaActivity otra = Robolectric.buildActivity(LecturaActivity.class, i).setup().get();
        espera();
        assertEquals("0003", texto(otra, R.id.txtRegistro));
    }

    String celda(TableLayout tabla, int fila, int columna) {
        // Rows are counted from 1 and columns from 0, matching the calls above.
        return "" + ((TextView) ((TableRow) tabla.getChildAt(fila - 1)).getChildAt(columna)).getText();
    }

    // La anomalia y subanomalia con los datos de su pantalla se graban con la lectura
    @Test
    public void laAnomaliaSeGrabaConSusDatos() throws Exception {
        ruta("L", null);
        anomalia("000", "SIN ANOMALIA", 1, 0, null);
        // 012 needs no reading and has layout D3, 020 needs a reading and has layout D1, and 030
        // is the direct-connection anomaly.
        anomalia("012", "MEDIDOR OBSTRUIDO", 0, 0, "D3");
        anomalia("020", "MEDIDOR CAMBIADO", 1, 0, "D1");
        anomalia("030", "SIN MEDIDOR", 0, 1, null);
        dao.getDb().execSQL("INSERT INTO subanomalias (VCNIT, VCCODANO, VCCODSUBANO, VCNOMBRE) VALUES (?, ?, ?, ?), (?, ?, ?, ?)",
                new Object[]{"800765432", "012", "01", "PUERTA CERRADA", "800765432", "012", "02", "REJA"});
        cliente("L", "0001", 100, 110, 200);
        // Meter CONDIR marks 0002 as a direct connection.
        cliente("L", "0002", 200, 210, 300, "VCNUMAPA", "CONDIR");
        ActivityController<LecturaActivity> lc = lectura();
        lc.get().onAnomalias(null);
        AnomaliaActivity an = pasaA(lc, AnomaliaActivity.class);
        Spinner anomalias = an.findViewById(R.id.spAnomalias);
        // The spinner lists codes in order, so position 2 holds 020.
        assertEquals("020 - MEDIDOR CAMBIADO", anomalias.getItemAtPosition(2));
        anomalias.setSelection(2);
        espera();
        ((EditText) an.findViewById(R.id.etMedidor)).setText("12");
        an.onConfAnomalia(null);
        // 020's data screen refuses a two-digit meter and keeps the anomaly screen open.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Datos invalidos !!\nMedidor numerico >=3 digitos"));
        assertFalse(an.isFinishing());

        anomalias.setSelection(1);
        espera();
        // Choosing 012 replaces the reading prompt with a no-reading notice.
        assertEquals("No Requiere Lectura!!", texto(an, R.id.lLectura));
        ((Spinner) an.findViewById(R.id.spSubAnomalia)).setSelection(1);
        espera();
        ((EditText) an.findViewById(R.id.etImpide)).setText("ARBOL GRANDE");
        ((EditText) an.findViewById(R.id.etanAltura)).setText("250");
        ((EditText) an.findViewById(R.id.etObserva)).setText("PERRO BRAVO");
        an.onConfAnomalia(null);
        assertTrue(an.isFinishing());
        // una anomalia que no exige lectura se graba al volver, con lectura 0, y pasa al siguiente
        vuelve(lc);
        // On return 0001 is saved as read with 012, subanomaly 02 (spinner position 1) and the D3
        // fields, and the screen moves to 0002.
        assertEquals("0002", texto(lc.get(), R.id.txtRegistro));
        assertEquals("1", columna("NLEIDO", "0001"));
        assertEquals("012", columna("VCCOAN", "0001"));
        assertEquals("02", columna("VCCODSUBANO", "0001"));
        assertEquals("ARBOL GRANDE", columna("VCCAMPO1", "0001"));
        assertEquals("250", columna("VCCAMPO2", "0001"));
        assertEquals("PERRO BRAVO", columna("VCOBSERVACION", "0001"));

        // una conexion directa (sin medidor) pide la anomalia de directos al leer y se graba con 0
        teclea(lc.get(), R.id.txtLectura, "");
        an = pasaA(lc, AnomaliaActivity.class);
        anomalias = an.findViewById(R.id.spAnomalias);
        assertEquals(1, anomalias.getCount());
        an.onConfAnomalia(null);
        vuelve(lc);
        assertEquals("030", columna("VCCOAN", "0002"));
        assertEquals("0", columna("NLEC", "0002"));
        assertEquals("1", columna("NLEIDO", "0002"));
    }

    /** La camara de Robolectric entrega una foto vacia; esta entrega la imagen que toma el lente (negra). */
    @Implements(Camera.class)
    public static class CamaraConFoto extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback obturador, Camera.PictureCallback cruda, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            try {
                // A new BufferedImage has every pixel zero, which makes it black.
                ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", b);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            jpeg.onPictureTaken(b.toByteArray(), null);
        }
    }

    // La foto del medidor se guarda reducida y con su texto estampado, y la lectura la marca tomada
    @Test
    @Config(shadows = CamaraConFoto.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void laFotoDelMedidorSeGuardaConSuTexto() throws Exception {
        // Photo settings for the loaded route: a resolution value that the camera rejects (see
        // fotografia), compression on and a target size of 240 by 320.
        rutaCargada(RUTA, "L", "VCRES_DISPONIBLE = ?, LCOMPRIME_FOTO = ?, NANCHO_FOTO = ?, NALTO_FOTO = ?", "640", 1, 240, 320);
        ActivityController<LecturaActivity> lc = lectura();
        lc.get().onTomaFoto(null);
        String nombre = fotografia(lc);
        // The name holds the period, 0001's NIC 800001, the anomaly 000, a 14-digit timestamp and
        // the LB suffix.
        assertTrue(nombre, nombre.matches(PERIODO + "_800001_A_L_000_\\d{14}_LB\\.jpg"));
        BufferedImage foto = ImageIO.read(new File(MainActivity.rutaFotos, nombre));
        assertEquals(240, foto.getWidth());
        assertEquals(320, foto.getHeight());
        // Counts pixels in the bottom 30 rows whose low byte (blue) is above 128; the black image
        // can only get bright pixels from the stamped text.
        int claros = 0;
        for (int x = 0; x < 240; x++) {
            for (int y = 290; y < 320; y++) if ((foto.getRGB(x, y) & 0xFF) > 128) claros++;
        }
        assertTrue("texto estampado: " + claros, claros > 50);
        // A pixel well above the text stays black, so only the text band changed.
        assertEquals(0, foto.getRGB(120, 100) & 0xFF);
        vuelve(lc);
        teclea(lc.get(), R.id.txtLectura, "150");
        // Taking the photo before reading marks LFTOMADA on the saved reading.
        assertEquals("1", columna("LFTOMADA", "0001"));

        // un cliente con foto obligatoria abre la camara al leer y al volver pregunta si se toma otra
        teclea(lc.get(), R.id.txtLectura, "250");
        // The mandatory photo carries the CR suffix, and the reading is held back until the camera
        // returns.
        assertTrue(fotografia(lc).endsWith("_CR.jpg"));
        assertEquals("0", columna("NLEIDO", "0002"));
        vuelve(lc);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        espera();
        assertEquals("1", columna("LFTOMADA", "0002"));
        assertEquals("250", columna("NLEC", "0002"));
    }

    /** En la camara que abrio la pantalla de lecturas: toma la foto y la graba; devuelve su nombre. */
    String fotografia(ActivityController<LecturaActivity> lc) {
        CameraActivity cam = pasaA(lc, CameraActivity.class);
        // The resolution set in the parameters is refused with a toast, yet capture still works.
        assertEquals("Parametro de resolución inválida.", ShadowToast.getTextOfLatestToast());
        cam.findViewById(R.id.button_capture).performClick();
        espera();
        cam.findViewById(R.id.button_grabar).performClick();
        espera();
        assertTrue(cam.isFinishing());
        // The camera returns the saved photo's name in the n_foto extra of its own intent.
        return cam.getIntent().getStringExtra("n_foto");
    }

    /** Una pregunta de la encuesta 7 (HOGAR): tipo de pregunta, numero, tipo de dato, seleccion, mensaje, opciones, obligatoria. */
    static final String PREGUNTA_HOGAR = "INSERT INTO m_encuestas (NID_ENCUESTA, VCDESCRIPCION, NTIPO_ENCUESTA, NTIPO_PREGUNTA, NNUM_PREGUNTA, NTIPO_DATO,"
            + " NLONGITUD, NTIPO_SELECCION, VCMENSAJE, VCOPCIONES, LOBLIGATORIA, DFECHA_INI, DFECHA_FIN) VALUES (7, 'HOGAR', 1, ?, ?, ?, 3, ?, ?, ?, ?, '2024-01-01', '2024-12-31')";

    // La encuesta del cliente se abre sola, exige las obligatorias y guarda las respuestas
    @Test
    public void laEncuestaGuardaLasRespuestas() throws Exception {
        ruta("L", "LENVIA = ?", 1);
        // Values follow the statement's placeholders: question type, number, data type, selection
        // type, message, options and required. Question 1 is a required text field, 2 a single
        // choice and 3 a multiple choice.
        dao.getDb().execSQL(PREGUNTA_HOGAR, new Object[]{0, 1, 1, 0, "Personas en la casa", "", 1});
        dao.getDb().execSQL(PREGUNTA_HOGAR, new Object[]{1, 2, 0, 0, "Tiene gas", "SI;NO", 0});
        dao.getDb().execSQL(PREGUNTA_HOGAR, new Object[]{1, 3, 0, 1, "Aparatos", "NEVERA;TV;LAVADORA", 0});
        cliente("L", "0001", 100, 110, 200, "VC_ENCUESTA", "7");
        ActivityController<LecturaActivity> lc = lectura();
        // VC_ENCUESTA 7 makes the reading screen open the survey by itself.
        QuestionsActivity q = pasaA(lc, QuestionsActivity.class);
        ViewGroup preguntas = q.findViewById(R.id.linear_parent_questions);
        // Each question is one row: child 0 is its numbered label and child 1 its input.
        assertEquals(3, preguntas.getChildCount());
        assertEquals("1. Personas en la casa", "" + ((TextView) pregunta(preguntas, 0, 0)).getText());
        q.onSendData(null);
        // Sending without the required question names it in the toast and keeps the survey open.
        assertEquals("Se debe responder las preguntas obligatorias de la encuesta [1]. ", ShadowToast.getTextOfLatestToast());
        assertFalse(q.isFinishing());
        // onSeguir leaves the survey unanswered.
        q.onSeguir(null);
        // sin la obligatoria no se graba la lectura; la encuesta se vuelve a pedir y se abre con su boton
        vuelve(lc);
        // Back on the reading screen the survey is requested again.
        assertNotNull(abierta(QuestionsActivity.class));
        // The reading is refused while the required answer is missing.
        teclea(lc.get(), R.id.txtLectura, "150");
        assertEquals("Se debe responder las preguntas obligatorias de la encuesta [1].", ShadowToast.getTextOfLatestToast());
        assertEquals("0", columna("NLEIDO", "0001"));
        lc.get().onEncuesta(null);
        q = pasaA(lc, QuestionsActivity.class);
        preguntas = q.findViewById(R.id.linear_parent_questions);

        ((EditText) pregunta(preguntas, 0, 1)).setText("4");
        ((Spinner) pregunta(preguntas, 1, 1)).setSelection(1);
        espera();
        pregunta(preguntas, 2, 1).performClick();
        AlertDialog aparatos = (AlertDialog) ShadowDialog.getLatestDialog();
        // Items 0 and 2 are picked, and the answer is stored as those options joined with ", ".
        aparatos.getListView().performItemClick(null, 0, 0);
        aparatos.getListView().performItemClick(null, 2, 2);
        aparatos.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();
        q.onSendData(null);
        assertTrue(q.isFinishing());
        String resp = "SELECT VCRESPUESTA FROM mov_encuestas WHERE VCPARAM = ? AND VCREG = ? AND NID_ENCUESTA = ? AND NNUM_PREGUNTA = ?";
        assertEquals("4", valor(resp, RUTA, "0001", 7, 1));
        assertEquals("SI", valor(resp, RUTA, "0001", 7, 2));
        assertEquals("NEVERA, LAVADORA", valor(resp, RUTA, "0001", 7, 3));
        // VCRENCUESTA becomes 1 once answered, so the survey is not requested again on return.
        assertEquals("1", columna("VCRENCUESTA", "0001"));
        vuelve(lc);
        assertNull(abierta(QuestionsActivity.class));
        // con la lectura, las respuestas llegan al servidor
        teclea(lc.get(), R.id.txtLectura, "150");
        assertEquals("1", columna("NLEIDO", "0001"));
        String clave = PERIODO + "|" + RUTA + "|L|0001|7|3";
        assertTrue(esperaHasta(() -> MicroLecturaWS.recibido.containsKey("encuestas") && MicroLecturaWS.recibido.get("encuestas").containsKey(clave)));
        assertEquals("NEVERA, LAVADORA", MicroLecturaWS.recibido.get("encuestas").get(clave).get("respuesta"));
    }

    // Una fila de la encuesta que no se dibuja no corre las respuestas de las siguientes a otra pregunta
    @Test
    public void laEncuestaGuardaCadaRespuestaEnSuPregunta() throws Exception {
        ruta("L", "LENVIA = ?", 1);
        dao.getDb().execSQL(PREGUNTA_HOGAR, new Object[]{0, 1, 1, 0, "Personas en la casa", "", 0});
        // Question 2 has a question type no other row uses and draws no row, so only two rows
        // appear.
        dao.getDb().execSQL(PREGUNTA_HOGAR, new Object[]{2, 2, 0, 1, "Servicios", "AGUA;GAS", 0});
        dao.getDb().execSQL(PREGUNTA_HOGAR, new Object[]{0, 3, 0, 0, "Barrio", "", 0});
        cliente("L", "0001", 100, 110, 200, "VC_ENCUESTA", "7");
        ActivityController<LecturaActivity> lc = lectura();
        QuestionsActivity q = pasaA(lc, QuestionsActivity.class);
        ViewGroup preguntas = q.findViewById(R.id.linear_parent_questions);
        // The second row shown is question 3, and its answer must be stored under number 3, not 2.
        assertEquals(2, preguntas.getChildCount());
        ((EditText) pregunta(preguntas, 0, 1)).setText("4");
        ((EditText) pregunta(preguntas, 1, 1)).setText("SUR");
        q.onSendData(null);
        assertTrue(q.isFinishing());
        String resp = "SELECT VCRESPUESTA FROM mov_encuestas WHERE VCPARAM = ? AND VCREG = ? AND NID_ENCUESTA = ? AND NNUM_PREGUNTA = ?";
        assertEquals("4", valor(resp, RUTA, "0001", 7, 1));
        assertEquals("SUR", valor(resp, RUTA, "0001", 7, 3));
    }

    View pregunta(ViewGroup preguntas, int i, int parte) {
        // Child 0 of a row is the label and child 1 the input.
        return ((ViewGroup) preguntas.getChildAt(i)).getChildAt(parte);
    }
}
