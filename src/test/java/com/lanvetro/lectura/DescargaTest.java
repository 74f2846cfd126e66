/*
 * Robolectric tests for the download screens: each test prepares a route in parametros, inserts
 * rows or writes files, opens the download list as user 79346, taps one row, confirms and waits
 * for the final progress message. The helpers are used in that order: ruta sets the period and
 * starts the server, lectura inserts readings, fila opens the screen for a row, confirma runs the
 * upload. Checks then compare local LENVIADO flags and files with what the test server stored in
 * MicroLecturaWS.recibido or in its received files directory.
 */
package com.lanvetro.lectura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.CargosTerceros;
import com.lanvetro.dao.entity.ConceptosFact;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.LibLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.zip.ZipFile;

import microlecturaws.MicroLecturaWS;

import org.junit.Test;

/** Descarga: cada fila de la lista de DescargaActivity sube sus datos al servidor de prueba. */
public class DescargaTest extends PruebaBase {

    /**
     * Period written by ruta and lectura and used in every server key; files named with another
     * period show which uploads filter by period.
     */
    static final int PERIODO = 202405;
    /**
     * Final message prefix of the uploads that report plain success.
     */
    static final String OK = "¡Operación realizada!";

    /** La ruta en curso, como la deja Inicializar. */
    private void ruta(String ruta) throws Exception {
        // Every test calls this first, so the test server is running before any upload.
        servidor();
        dao.getDb().execSQL("UPDATE parametros SET VCRUTA = ?, NPERICONS = ?, VCTIPO = ?", new Object[]{ruta, PERIODO, "L"});
        // The RE consumption type matches the VCTCONSU of every row inserted by lectura.
        dao.getDb().execSQL("INSERT INTO m_tipoconsumo (VCNIT, VCCODTCONSUMO, VCDESTCONSUMO) VALUES (?, ?, ?)", new Object[]{"1", "RE", "RESIDENCIAL"});
    }

    /** Un cliente de la ruta como lo deja la toma de lectura (leido) o la carga (sin leer); NIC 7+reg, factura 900+reg. */
    private void lectura(String ruta, String reg, double lec, int leido, int enviado) {
        // Example: lectura("DSC0", "3", 80, 1, 1) inserts NIC 73, meter M3 and invoice 903, read
        // and already sent; leido and enviado decide which download row picks the reading up.
        dao.getDb().execSQL("INSERT INTO asociados (VCPARAM, NPERICONS, VCTIPO, VCREG, VCNIC, VCNUMAPA, VCTCONSU, VCTIPO_ENERGIA, NLEIDO, LENVIADO,"
                        + " NLEC, VCCOAN, VCCOAN2, VCCOAN3, VCCODSUBANO, TSFECLEC, VCCODUSER, VCDOTACION, VCNIC_AUDITORIA, VCMEDIDOR, NNUMFACT)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{ruta, PERIODO, "L", reg, "7" + reg, "M" + reg, "RE", "1", leido, enviado,
                        lec, "000", "000", "000", "0", "15-05-2024 10:30:00", "79346", "-", "-", "M" + reg, 900 + Integer.parseInt(reg)});
    }

    /** Ingresa, abre Descarga en el menu y pulsa la fila dada; devuelve la pantalla que abre. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T fila(int p) throws Exception {
        MenuActivity menu = menu("79346", "123");
        menu.onDescarga(null);
        DescargaActivity descarga = abre(DescargaActivity.class, siguiente(menu));
        ListView lista = descarga.findViewById(R.id.lstDescarga);
        // The list adapter may not be set yet when the screen opens, so the test polls until it
        // is.
        esperaHasta(() -> lista.getAdapter() != null);
        // The click uses a freshly built row view; position and id are both p.
        lista.performItemClick(lista.getAdapter().getView(p, null, lista), p, p);
        Intent i = siguiente(descarga);
        // The screen class is read from the intent, so the caller's type T must match the screen
        // the row opens, or the assignment fails with a ClassCastException.
        return abre((Class<T>) Class.forName(i.getComponent().getClassName()), i);
    }

    /** Confirma en la pantalla de descarga y espera el mensaje final. */
    private void confirma(DescargaAchivosActivity a, String fin) throws Exception {
        a.onConf(null);
        // The assertion message carries the last progress text, showing where a failed upload
        // stopped.
        boolean llego = esperaHasta(() -> texto(a, R.id.tvAvanceBorrado).startsWith(fin));
        assertTrue(texto(a, R.id.tvAvanceBorrado), llego);
    }

    private long enviados(String ruta) {
        // Counts rows flagged as sent, including those already sent before the test ran.
        return cuenta("SELECT COUNT(1) FROM asociados WHERE LENVIADO = 1 AND VCPARAM = ?", ruta);
    }

    private static Map<String, String> recibida(String tabla, String clave) {
        // getOrDefault gives an empty map for a table the server never received, so a missing
        // table yields null instead of throwing.
        return MicroLecturaWS.recibido.getOrDefault(tabla, Map.of()).get(clave);
    }

    private static String lec(String ruta, String reg) {
        // The key is period|route|L|register; null means the reading never reached the server.
        Map<String, String> r = recibida("lecturas", PERIODO + "|" + ruta + "|L|" + reg);
        return r == null ? null : r.get("lec");
    }

    private File dir(String nombre) {
        // Created under the app's files directory if absent, so tests can drop photos, signatures
        // or logs there.
        File d = new File(app.getFilesDir(), nombre);
        d.mkdirs();
        return d;
    }

    private String log() {
        try {
            // Any read failure, such as the log not existing yet, gives an empty string, so
            // contains checks simply stay false.
            return new String(Files.readAllBytes(new File(dir("logs"), "log.txt").toPath()));
        } catch (Exception e) {
            return "";
        }
    }

    private static String recibido(String nombre) throws Exception {
        // ISO-8859-1 maps each byte to one char, so length() equals the file's byte count.
        return new String(Files.readAllBytes(new File(MicroLecturaWS.dirRecibido, "archivos/" + nombre).toPath()), StandardCharsets.ISO_8859_1);
    }

    // Fila 0: lecturas pendientes de la ruta actual
    @Test
    public void subeLasLecturasPendientesDeLaRutaActual() throws Exception {
        // Of the four rows, 1 and 2 are read and unsent, 3 is read and sent, and 4 is unread; only
        // 1 and 2 are counted and uploaded, which brings the sent count to 3.
        ruta("DSC0");
        lectura("DSC0", "1", 120, 1, 0);
        lectura("DSC0", "2", 345.5, 1, 0);
        lectura("DSC0", "3", 80, 1, 1);
        lectura("DSC0", "4", 0, 0, 0);
        DescargaAchivosActivity a = fila(0);
        assertEquals("[ DSC0 ] Hay [ 2 ] lecturas ", texto(a, R.id.tvAvanceBorrado));

        confirma(a, OK);
        assertEquals(3L, enviados("DSC0"));
        assertEquals("120.0", lec("DSC0", "1"));
        assertEquals("345.5", lec("DSC0", "2"));
        assertNull(lec("DSC0", "3"));
        assertNull(lec("DSC0", "4"));
    }

    // Filas 3 y 1: pendientes de todas las rutas, todas las de la ruta actual; servidor caido
    @Test
    public void subeLecturasDeTodasLasRutasYReenviaLasEnviadas() throws Exception {
        ruta("DSC1");
        lectura("DSC1", "1", 10, 1, 1);
        lectura("DSC2", "1", 20, 1, 0);
        lectura("DSC2", "2", 30, 1, 0);
        // Port 1 leaves the upload without a server: it fails, the failure is logged and no DSC2
        // row is marked as sent.
        dao.getDb().execSQL("UPDATE parametros SET VCPTOHTTP = ?", new Object[]{"1"});
        DescargaAchivosActivity caido = fila(3);
        // Row 3 counts the unsent readings of every route, here both DSC2 rows, while the header
        // still names the current route DSC1.
        assertEquals("[ DSC1 ] Hay [ 2 ] lecturas ", texto(caido, R.id.tvAvanceBorrado));
        caido.onConf(null);
        assertTrue(esperaHasta(() -> log().contains("lecturas_79346.txt enviado no valido")));
        assertEquals(0L, enviados("DSC2"));

        // servidor() is called again before the retry, after which both DSC2 readings arrive; the
        // DSC1 reading, already sent, is left out.
        servidor();
        confirma(fila(3), OK);
        assertEquals(2L, enviados("DSC2"));
        assertEquals("20.0", lec("DSC2", "1"));
        assertEquals("30.0", lec("DSC2", "2"));
        assertNull(lec("DSC1", "1"));

        // Row 1 resends every row of the current route, sent or not, so the already sent DSC1
        // reading now arrives.
        DescargaAchivosActivity todas = fila(1);
        assertEquals("[ DSC1 ] Hay [ 1 ] lecturas ", texto(todas, R.id.tvAvanceBorrado));
        confirma(todas, OK);
        assertEquals("10.0", lec("DSC1", "1"));
    }

    // Fila 2: reenvio de un rango de registros de la ruta actual, con sus conceptos
    @Test
    public void reenviaUnRangoDeRegistros() throws Exception {
        ruta("DSC3");
        lectura("DSC3", "1", 11, 1, 1);
        lectura("DSC3", "2", 12, 1, 1);
        lectura("DSC3", "3", 13, 1, 0);
        lectura("DSC3", "4", 0, 0, 0);
        // Concept row for NIC 72 and invoice 902, which belong to register 2 and so fall inside
        // the range sent below.
        dao.getDb().execSQL("INSERT INTO mov_conceptos_fact (NCONS, NPERICONS, VCPARAM, VCNIC, NNUM_FACTURA, NCODCONCEPTO, VCDESCCONCEPTO, NCANT,"
                + " NVALORU, NVALOR_TOTAL, VCTIPO_ENERGIA, VCSIGNO, LLEIDOCONCEP, LENVCONCEP) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{33, PERIODO, "DSC3", "72", 902, "C1", "ENERGIA", 12, 500, 6000, "1", "DB", 1, 1});
        DescargaRangoActivity r = fila(2);
        assertEquals("Ruta : [ DSC3 ]", texto(r, R.id.tvOperacion));
        EditText desde = r.findViewById(R.id.etDesde), hasta = r.findViewById(R.id.etHasta);
        // A start above the end is rejected before anything is sent.
        desde.setText("4");
        hasta.setText("2");
        r.onConf(null);
        espera();
        assertEquals("Rango invalido !!..", texto(r, R.id.tvAvanceBorrado));

        desde.setText("2");
        hasta.setText("4");
        r.onConf(null);
        // Range 2 to 4 sends registers 2 and 3; register 4 is unread and stays unsent, and
        // register 1, outside the range, was already flagged, so the count reaches 3.
        assertTrue(esperaHasta(() -> enviados("DSC3") == 3));
        assertEquals("12.0", lec("DSC3", "2"));
        assertEquals("13.0", lec("DSC3", "3"));
        assertNull(lec("DSC3", "1"));
        assertNull(lec("DSC3", "4"));
        // The concept's total, 12 × 500 = 6000, arrives as its subtotal.
        assertEquals("6000.0", recibida("conceptos", PERIODO + "|DSC3|72|C1|33").get("subTotalConcep"));
    }

    // Fila 5: reenvio desde log.txt de las lecturas de un itinerario y de los conceptos y cargos
    @Test
    public void reenviaDesdeElLogDeEventos() throws Exception {
        ruta("DSC5");
        lectura("DSC5", "1", 51, 1, 0);
        lectura("DSC5", "2", 52, 1, 0);
        DescargaLogActivity l = fila(5);
        EditText itinerario = l.findViewById(R.id.etItinerario);
        // An empty itinerary is rejected before the log file is looked at.
        l.onConf(null);
        espera();
        assertEquals("!Itinerario invalido!", texto(l, R.id.tvAvanceBorrado));
        new File(MainActivity.rutaLogs, "log.txt").delete();
        itinerario.setText("DSC5");
        l.onConf(null);
        assertTrue(esperaHasta(() -> texto(l, R.id.tvAvanceBorrado).equals("¡Archivo log.txt no existe!")));

        Parametros pa = dao.buscarParametros();
        // Both DSC5 readings are logged, then register 1 again under route DSC6; the route is set
        // back to DSC5 so the concept and the third-party charge below are logged under it.
        for (Asociado a : dao.buscarAsociados(" WHERE vcparam = 'DSC5'")) LibLog.grabaLog(a, MainActivity.rutaLogs, pa);
        pa.setVcruta("DSC6");
        LibLog.grabaLog(dao.buscarAsociados(" WHERE vcparam = 'DSC5'").get(0), MainActivity.rutaLogs, pa);
        pa.setVcruta("DSC5");
        ConceptosFact c = new ConceptosFact();
        c.pericon = PERIODO; c.nic = "71"; c.codConcep = "C5"; c.cantConcep = 2; c.valUnitConcep = 50; c.valor_total = 100;
        c.consecutivo = 55; c.signo = "DB"; c.factura = 901; c.descConcep = "ENERGIA";
        LibLog.grabaConceptosLog(c, MainActivity.rutaLogs, pa);
        CargosTerceros t = new CargosTerceros();
        t.nic = "72"; t.pericon = PERIODO; t.consecutivo = 56; t.codcargo = 8; t.valor_total = 2500;
        LibLog.grabaTercerosLog(t, MainActivity.rutaLogs, pa);

        l.onConf(null);
        assertTrue(texto(l, R.id.tvAvanceBorrado), esperaHasta(() -> texto(l, R.id.tvAvanceBorrado).endsWith("Operación realizada !!")));
        // Five log records are read: the two DSC5 readings, the DSC6 reading, the concept and the
        // charge; only the DSC6 one, of another itinerary, is not sent, which leaves 4.
        assertTrue(texto(l, R.id.tvAvanceBorrado).contains("Registros revisados : [ 5 ]\nRegistros enviados  : [ 4 ]"));
        assertEquals(2L, enviados("DSC5"));
        assertEquals("51.0", lec("DSC5", "1"));
        assertEquals("52.0", lec("DSC5", "2"));
        assertNull(lec("DSC6", "1"));
        assertEquals("100.0", recibida("conceptos", PERIODO + "|DSC5|71|C5|55").get("subTotalConcep"));
        assertEquals("2500.0", recibida("terceros", PERIODO + "|DSC5|72|8|56").get("total"));
    }

    // Fila 6: fotos pendientes del periodo; sin fotos no hay nada que enviar
    @Test
    public void subeLasFotosPendientesDelPeriodo() throws Exception {
        ruta("DSC7");
        DescargaAchivosActivity vacio = fila(6);
        // With no photo files the upload ends at once with this message.
        confirma(vacio, "No hay archivos para descargar...");

        File fotos = dir("fotos");
        // Two photos of the current period and one of an earlier period; only the first two are
        // counted and sent.
        String[] nombres = {PERIODO + "_71_1_L_000_20240515103000_FO.jpg", PERIODO + "_72_1_L_000_20240515103500_FO.jpg", "202404_73_1_L_000_20240415103000_FO.jpg"};
        for (String n : nombres) Files.write(new File(fotos, n).toPath(), ("foto " + n).getBytes());
        DescargaAchivosActivity a = fila(6);
        // The size is shown in megabytes with one decimal, so these tiny files show 0.0.
        assertEquals("Periodo -> [ " + PERIODO + " ] Hay [ 2 ] Fotos, [0.0 ] MBytes ", texto(a, R.id.tvAvanceBorrado));
        confirma(a, "¡Operación realizada puede continuar !");
        for (int i = 0; i < 2; i++) {
            assertEquals("foto " + nombres[i], recibido("fotos/" + nombres[i]));
            // A sent photo is kept under the same name with .png, which marks it as uploaded.
            assertTrue(new File(fotos, nombres[i].replace(".jpg", ".png")).exists());
        }
        // The earlier period's photo stays as .jpg and is never received.
        assertTrue(new File(fotos, nombres[2]).exists());
        assertNull(recibida("archivos", "fotos/" + nombres[2]));
    }

    // Filas 7 y 11: todas las fotos (tambien las ya enviadas) y las firmas de barrido
    @Test
    public void subeTodasLasFotosYLasFirmasDeBarrido() throws Exception {
        ruta("DSC8");
        File fotos = dir("fotos"), firmas = dir("firmas");
        Files.write(new File(fotos, "202404_81_1_L_000_20240415103000_FO.jpg").toPath(), "foto 81".getBytes());
        // This .png is named with the current timestamp, while the other .png carries an older
        // one; the assertions below show the two are treated differently.
        String enviada = PERIODO + "_82_1_L_000_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_FO";
        Files.write(new File(fotos, enviada + ".png").toPath(), "foto 82".getBytes());
        Files.write(new File(fotos, "202404_84_1_L_000_20240415103000_FO.png").toPath(), "foto 84".getBytes());
        Files.write(new File(firmas, PERIODO + "_83_1_L_000_20240515103000_FB.jpg").toPath(), "firma 83".getBytes());
        // A subdirectory named png sits among the photos and must survive the upload.
        assertTrue(new File(fotos, "png").mkdir());
        DescargaAchivosActivity todas = fila(7);
        assertEquals(" Hay [ 3 ] Fotos, [0.0 ] MBytes ", texto(todas, R.id.tvAvanceBorrado));
        confirma(todas, "¡Operación realizada puede continuar !");
        // Row 7 sends photos of any period: the older .jpg is uploaded and renamed to .png, and
        // the recent .png is uploaded under its .jpg name and kept.
        assertEquals("foto 81", recibido("fotos/202404_81_1_L_000_20240415103000_FO.jpg"));
        assertEquals("foto 82", recibido("fotos/" + enviada + ".jpg"));
        assertTrue(new File(fotos, "202404_81_1_L_000_20240415103000_FO.png").exists());
        assertTrue(new File(fotos, enviada + ".png").exists());
        // The .png with the older timestamp is deleted without being sent.
        assertFalse(new File(fotos, "202404_84_1_L_000_20240415103000_FO.png").exists());
        assertNull(recibida("archivos", "fotos/202404_84_1_L_000_20240415103000_FO.jpg"));
        assertTrue(new File(fotos, "png").isDirectory());

        // Row 11 uploads signatures into the same fotos folder on the server and renames each to
        // .png, as with photos.
        confirma(fila(11), "¡Operación realizada puede continuar !");
        assertEquals("firma 83", recibido("fotos/" + PERIODO + "_83_1_L_000_20240515103000_FB.jpg"));
        assertTrue(new File(firmas, PERIODO + "_83_1_L_000_20240515103000_FB.png").exists());
    }

    // Fila 7: fotos de mas de 2 MB van en varios zips, armados en el mismo segundo; ninguno pisa a otro
    @Test
    public void lasFotosQueNoCabenEnUnZipLleganTodas() throws Exception {
        ruta("DSC16");
        File fotos = dir("fotos");
        for (int i = 1; i <= 4; i++) {
            // Four files of 1,100,000 bytes, 4.4 MB in all, each filled with its own digit.
            byte[] foto = new byte[1100000];
            java.util.Arrays.fill(foto, (byte) ('0' + i));
            Files.write(new File(fotos, "202404_9" + i + "_1_L_000_20240415103000_FO.jpg").toPath(), foto);
        }
        confirma(fila(7), "¡Operación realizada puede continuar !");
        for (int i = 1; i <= 4; i++) {
            // Each name must arrive with all its bytes; a zip overwriting another would lose a
            // name or its size.
            assertEquals(1100000, recibido("fotos/202404_9" + i + "_1_L_000_20240415103000_FO.jpg").length());
        }
    }

    // Fila 8: archivos de eventos; al subirlos se permite borrarlos
    @Test
    public void subeElLogDeEventos() throws Exception {
        ruta("DSC9");
        DescargaAchivosActivity a = fila(8);
        // The event is written after the screen opens and before confirming, so the uploaded log
        // must include it.
        LibLog.grabaMensajeenLog("evento de prueba DSC9\n", MainActivity.rutaLogs, dao);
        assertEquals(false, dao.buscarParametros().isBorralog());
        confirma(a, OK);
        // A successful upload sets the flag that allows the log to be deleted.
        assertTrue(dao.buscarParametros().isBorralog());
        String subido = null;
        // Several log files may have been received; the one holding this test's event is picked.
        for (String n : MicroLecturaWS.recibido.get("archivos").keySet()) {
            if (n.startsWith("log_79346_") && recibido(n).contains("evento de prueba DSC9")) subido = n;
        }
        // The uploaded name is the user code followed by 14 digits.
        assertTrue(subido, subido.matches("log_79346_\\d{14}\\.txt"));
    }

    // Filas 10, 12, 13 y 16: tablas que se suben como archivo de texto
    @Test
    public void subeBarridoRepartoQRAuditoriasYCertificaciones() throws Exception {
        ruta("DSC10");
        // qr[0] is unused: the loop below takes indexes 1 and 2.
        String[] qr = {null, "0", "1000000002"}; // un punto del recorrido (qr 0) y una factura tomada
        for (int i = 1; i <= 2; i++) {
            dao.getDb().execSQL("INSERT INTO mov_barrido (TSFECHA, VCDIR, VCREF, NEST_FINCA, NEST_INSTA, NTIPO_SUM, NUSO_SERV, NESTRATO, NTIPO_ACOM, NCARGA_INST,"
                    + " VCNUM_MED, NMULTI, NLECT, VCNOMBRE, VCCODUSER, NLATITUD, NLONGITUD) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{"15-05-2024 10:0" + i + ":00", "CL " + i + " DSC10", "CASA, PISO 2", 1, 1, 1, 1, 2, 1, 3, "500" + i, 1, 40 + i, "ANA", "79346", 10.5, -74.8});
            dao.getDb().execSQL("INSERT INTO mov_reparto_qr (TSFECHA, NLONGITUD, NLATITUD, VCPARAM, VCCODUSER, VCQR, NPERICONS, NULTIMO, VCCODANO)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{"15-05-2024 11:0" + i + ":00", -74.8, 10.5, "DSC10", "79346", qr[i], PERIODO, i - 1, "000"});
            dao.getDb().execSQL("INSERT INTO mov_audi_impresion (TSFECHA, NUNICOM, LSASEADO, VCUSO_EPI, VCOBSERVACION, NLATITUD, NLONGITUD, VCCODUSER, LPORDEN_PUBLICO)"
                    + " VALUES (datetime('now', 'localtime'), ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{"U" + i, 1, "SI", "AUDITORIA DSC10 " + i, 10.5, -74.8, "79346", 0});
            dao.getDb().execSQL("INSERT INTO mov_certificacion (VCSIM_VARIABLE, NPERICONS, VCNIC_ACT, TSFECHA, VCNOMBRE, VCREPARTIDOR, VCDISTRITO)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[]{"DSC1000000" + i, PERIODO, "10" + i, "15-05-2024 12:00:00", "PEREZ, CLIENTE " + i, "79346", "NORTE"});
        }
        DescargaAchivosActivity barrido = fila(10);
        // Barrido and reparto each show a count of 2 before uploading.
        assertEquals("[  Hay [ 2 ] registros ", texto(barrido, R.id.tvAvanceBorrado));
        confirma(barrido, OK);
        DescargaAchivosActivity reparto = fila(12);
        assertEquals("[  Hay [ 2 ] registros ", texto(reparto, R.id.tvAvanceBorrado));
        confirma(reparto, OK);
        // Rows 13 and 16 upload audits and certifications with no count checked.
        confirma(fila(13), OK);
        confirma(fila(16), OK);
        for (int i = 1; i <= 2; i++) {
            // La coma escrita en la referencia del barrido tampoco corta el registro
            Map<String, String> barridoRecibido = recibida("barrido", "15-05-2024 10:0" + i + ":00|CL " + i + " DSC10");
            assertEquals("CASA; PISO 2|500" + i, barridoRecibido.get("referencia") + "|" + barridoRecibido.get("numero"));
            // NULTIMO, inserted as i - 1, arrives as uregistro.
            assertEquals("" + (i - 1), recibida("repartoqr", PERIODO + "|DSC10|" + qr[i] + "|15-05-2024 11:0" + i + ":00").get("uregistro"));
            assertEquals("AUDITORIA DSC10 " + i, recibida("audiimpresion", i + "|79346").get("observacion"));
            // La coma escrita en el nombre no corta el registro
            Map<String, String> certificacion = recibida("certificaciones", "DSC1000000" + i + "|" + PERIODO + "|10" + i);
            assertEquals("PEREZ; CLIENTE " + i + "|NORTE", certificacion.get("nombre") + "|" + certificacion.get("distrito"));
        }
    }

    // Filas 14 y 15: base de datos local y log de errores, comprimidos
    @Test
    public void subeLaBaseDeDatosYElLogDeErrores() throws Exception {
        ruta("DSC14");
        // The zip names below carry today's date in this format, so the test builds it the same
        // way.
        String hoy = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        confirma(fila(14), OK);
        try (ZipFile z = new ZipFile(new File(MicroLecturaWS.dirRecibido, "archivos/79346_1_DB_" + hoy + ".zip"))) {
            // The database zip must hold a non-empty lanvetro.db entry.
            assertTrue(z.getEntry("lanvetro.db").getSize() > 0);
        }
        // The logcat file is named by today's date and must come back unchanged inside the zip.
        Files.write(new File(dir("logcat"), hoy + ".log").toPath(), "E/Lectura: error DSC15".getBytes());
        confirma(fila(15), OK);
        try (ZipFile z = new ZipFile(new File(MicroLecturaWS.dirRecibido, "archivos/79346_1_LOGCAT_" + hoy + ".zip"))) {
            assertEquals("E/Lectura: error DSC15", new String(z.getInputStream(z.getEntry(hoy + ".log")).readAllBytes()));
        }
        // Neither upload may log a rejected file.
        assertFalse(log(), log().contains("enviado no valido"));
    }

    // Fila 17: exportar fotos, base de datos, log de eventos y log de errores a Descargas
    @Test
    public void exportaLosArchivosADescargas() throws Exception {
        ruta("DSC17");
        ExportarActivity vacio = fila(17);
        // Only photos and errors are ticked, while no photo or logcat file exists yet.
        vacio.findViewById(R.id.cbFotos).performClick();
        vacio.findViewById(R.id.cbErrores).performClick();
        vacio.onConfirmar(null);
        // tvErrores is the last result waited for; the unticked log option keeps its "..." text.
        assertTrue(esperaHasta(() -> !texto(vacio, R.id.tvErrores).equals("...")));
        assertEquals("NO EXISTE", texto(vacio, R.id.tvFotos));
        assertEquals("ERROR", texto(vacio, R.id.tvErrores));
        assertEquals("...", texto(vacio, R.id.tvLog));

        Files.write(new File(dir("fotos"), PERIODO + "_71_1_L_000_20240515103000_FO.jpg").toPath(), "foto".getBytes());
        Files.write(new File(dir("logcat"), "2024-05-15.log").toPath(), "E/Lectura: error".getBytes());
        ExportarActivity e = fila(17);
        // All four options are ticked once the photo and logcat files exist, and each must report
        // OK.
        for (int id : new int[]{R.id.cbFotos, R.id.cbDatabase, R.id.cbLog, R.id.cbErrores}) e.findViewById(id).performClick();
        e.onConfirmar(null);
        assertTrue(esperaHasta(() -> !texto(e, R.id.tvErrores).equals("...")));
        // Export files are named by user code, kind and today's date.
        String prefijo = MainActivity.rutaExportar + "/79346_", hoy = new SimpleDateFormat("yyyyMMdd").format(new Date());
        for (int id : new int[]{R.id.tvFotos, R.id.tvDatabase, R.id.tvLog, R.id.tvErrores}) assertEquals("OK", texto(e, id));
        try (ZipFile z = new ZipFile(prefijo + "Fotos_" + hoy + ".zip")) {
            assertTrue(z.getEntry(PERIODO + "_71_1_L_000_20240515103000_FO.jpg") != null);
        }
        try (ZipFile z = new ZipFile(prefijo + "BaseDatos_" + hoy + ".zip")) {
            assertTrue(z.getEntry("lanvetro.db") != null);
        }
        try (ZipFile z = new ZipFile(prefijo + "LogErrores_" + hoy + ".zip")) {
            assertTrue(z.getEntry("2024-05-15.log") != null);
        }
        // The events log is copied as plain text and must hold the Ingreso con la line.
        assertTrue(new String(Files.readAllBytes(new File(prefijo + "LogEventos_" + hoy + ".txt").toPath())).contains("Ingreso con la"));
    }
}
