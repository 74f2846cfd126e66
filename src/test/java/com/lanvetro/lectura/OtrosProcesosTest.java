/*
 * Robolectric tests walk the other-processes screens from end to end. Each test seeds the local
 * SQLite tables through dao, logs a lector in and reaches the screen under test by calling click
 * handlers directly with a null view. It then opens the intent each handler produced. The checks
 * cover widgets, toasts, stored rows and what the MicroLecturaWS test server holds in its recibido
 * map, keyed by process. Sends run in the background, so they are awaited by polling with
 * esperaHasta instead of being asserted at once. The push tests drive messages through OneSignal's
 * reiniciar, entregar and abrir calls after an app id is written to parametros.
 */
package com.lanvetro.lectura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.Spinner;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;

import java.util.Map;

import microlecturaws.MicroLecturaWS;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Otros procesos: barrido, auditorias de lectura e impresion, mensajes push y relectura (issue 13). */
public class OtrosProcesosTest extends PruebaBase {

    /** Menu -> Otros procesos, para un lector de la tabla usuarios (solo ellos ven la opcion), con el GPS encendido. */
    private OtrosProcesosActivity otrosProcesos(String usuario) throws Exception {
        servidor();
        // The lector's password equals its code, and it gets NIT 800765432. The catalog rows
        // seeded by rutaAuditoria and centrosDeImpresion use that same VCNIT, so the lists the
        // screens load match this user.
        lector(usuario, "AUDITOR " + usuario, usuario, "800765432");
        // A fix at 0,0 gives every screen a location from the start. Tests that check NLATITUD set
        // a new fix after their screen opens, and that later value is the one saved.
        gps(0, 0);
        MenuActivity menu = menu(usuario, usuario);
        // The handler only launches an intent. siguiente(menu) takes that intent and abre starts
        // the activity from it, and every other navigation step in these tests follows the same
        // pattern.
        menu.onOProcesos(null);
        return abre(OtrosProcesosActivity.class, siguiente(menu));
    }

    /**
     * The text is set on the view directly, so no key events are involved.
     */
    private void escribe(android.app.Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /** Las listas del barrido (registros 34 a 39 de la carga de usuarios) y la pantalla abierta desde Otros procesos. */
    private BarridoActivity barrido(String usuario) throws Exception {
        // Each barrido catalog gets two code/description pairs. Spinner position 1 picks the
        // second pair: estado finca gives code 2, tipo suministro 3 and estrato 3. Spinners left
        // at position 0 keep the first code 1, which is how the stored row reads 2|1|3|1|3|1.
        dao.getDb().execSQL("INSERT INTO m_est_finca VALUES (?, ?), (?, ?)", new Object[]{"1", "HABITADA", "2", "DESHABITADA"});
        dao.getDb().execSQL("INSERT INTO m_est_instalacion VALUES (?, ?), (?, ?)", new Object[]{"1", "BUENA", "2", "DEFICIENTE"});
        dao.getDb().execSQL("INSERT INTO m_tipo_suministro VALUES (?, ?), (?, ?)", new Object[]{"1", "MONOFASICO", "3", "TRIFASICO"});
        dao.getDb().execSQL("INSERT INTO m_uso_servicio VALUES (?, ?), (?, ?)", new Object[]{"1", "RESIDENCIAL", "2", "COMERCIAL"});
        dao.getDb().execSQL("INSERT INTO m_estrato VALUES (?, ?), (?, ?)", new Object[]{"2", "ESTRATO 2", "3", "ESTRATO 3"});
        dao.getDb().execSQL("INSERT INTO m_tipo_acometida VALUES (?, ?), (?, ?)", new Object[]{"1", "AEREA", "2", "SUBTERRANEA"});
        OtrosProcesosActivity otros = otrosProcesos(usuario);
        otros.onBarrido(null);
        return abre(BarridoActivity.class, siguiente(otros));
    }

    /** Buscar: escribe medidor y cedula en el dialogo y pulsa Buscar. */
    private void busca(BarridoActivity b, String medidor, String cedula) {
        // The search dialog is created asynchronously. espera lets it appear before
        // getLatestDialog fetches it, otherwise an older dialog or null could be returned.
        b.onBuscar(null);
        espera();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.nmedidor)).setText(medidor);
        ((EditText) d.findViewById(R.id.ncedula)).setText(cedula);
        // The second espera lets the lookup fill the form before the caller reads the fields.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        espera();
    }

    @Test
    public void barridoSeGrabaSeEnviaYSeBusca() throws Exception {
        BarridoActivity b = barrido("1366");
        // This fix is set after the screen opened, and its latitude 6.25 is the last field of the
        // expected row.
        gps(6.25, -75.56);
        escribe(b, R.id.etDireccion, "CL 66 10-20");
        escribe(b, R.id.etReferencia, "FRENTE AL PARQUE");
        ((Spinner) b.findViewById(R.id.spEstadoFinca)).setSelection(1);
        ((Spinner) b.findViewById(R.id.spTipoSuministro)).setSelection(1);
        ((Spinner) b.findViewById(R.id.spEstrato)).setSelection(1);
        escribe(b, R.id.etCarga, "5");
        escribe(b, R.id.etMedidor, "660013");
        escribe(b, R.id.etMarca, "ELSTER");
        escribe(b, R.id.etTipoMedidor, "DIGITAL");
        escribe(b, R.id.etLectura, "1234");
        escribe(b, R.id.etNombre, "ROSA");
        escribe(b, R.id.etCedula, "4313");
        // A successful save shows a toast and clears the form. That is why the meter field is
        // empty right away, even before the send finishes.
        b.onGrabar(null);
        assertEquals("Barrido grabado", ShadowToast.getTextOfLatestToast());
        assertEquals("", texto(b, R.id.etMedidor));
        // LENVIADO turns 1 once the row has gone to the server, so this wait guarantees both the
        // full local row and the server copy exist before they are compared.
        assertTrue(esperaHasta(() -> "1".equals(valor("SELECT LENVIADO FROM mov_barrido WHERE VCNUM_MED = ?", "660013"))));
        // The columns are read in a fixed order and joined with pipes into one string. Besides the
        // typed fields, the row carries the user code 1366 and the latitude from the fix set after
        // the screen opened.
        assertEquals("CL 66 10-20|FRENTE AL PARQUE|2|1|3|1|3|1|5|ELSTER|DIGITAL|1234|ROSA|4313|1366|6.25",
                valor("SELECT VCDIR || '|' || VCREF || '|' || NEST_FINCA || '|' || NEST_INSTA || '|' || NTIPO_SUM || '|' || NUSO_SERV || '|' || NESTRATO"
                        + " || '|' || NTIPO_ACOM || '|' || NCARGA_INST || '|' || VCMARCA || '|' || VCTIPO_MED || '|' || NLECT || '|' || VCNOMBRE"
                        + " || '|' || VCCEDULA || '|' || VCCODUSER || '|' || NLATITUD FROM mov_barrido WHERE VCNUM_MED = ?", "660013"));
        // The server map's keys are not known to the test, so the record is found by its numero
        // field. If nothing with 660013 arrived, r stays null and the next line fails with an
        // exception.
        Map<String, String> r = null;
        for (Map<String, String> x : MicroLecturaWS.recibido.get("barrido").values()) if ("660013".equals(x.get("numero"))) r = x;
        // The server receives the catalog codes, not the descriptions: estado finca 2, tipo
        // suministro 3, estrato 3.
        assertEquals("CL 66 10-20|FRENTE AL PARQUE|2|3|3|ELSTER|DIGITAL|1234|ROSA", r.get("direccion") + "|" + r.get("referencia") + "|" + r.get("estadoFinca")
                + "|" + r.get("tipoSuministro") + "|" + r.get("estrato") + "|" + r.get("marca") + "|" + r.get("tipo") + "|" + r.get("lectura") + "|" + r.get("nombre"));

        // Searching by meter alone with an empty cedula reloads the saved barrido. The spinners
        // return to position 1, which confirms the stored codes map back to the same catalog rows.
        busca(b, "660013", "");
        assertEquals("CL 66 10-20", texto(b, R.id.etDireccion));
        assertEquals("660013", texto(b, R.id.etMedidor));
        assertEquals(1, ((Spinner) b.findViewById(R.id.spEstrato)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) b.findViewById(R.id.spTipoSuministro)).getSelectedItemPosition());
    }

    @Test
    public void barridoPideMedidorActualizaElMismoYBuscaPorCedula() throws Exception {
        BarridoActivity b = barrido("1376");
        escribe(b, R.id.etDireccion, "CL 76 1-01");
        // With the meter empty, the save is refused and the error goes on the meter field. The
        // count of 0 shows nothing was written.
        b.onGrabar(null);
        assertEquals("Campo obligatorio", "" + ((EditText) b.findViewById(R.id.etMedidor)).getError());
        assertEquals("0", valor("SELECT COUNT(1) FROM mov_barrido"));

        escribe(b, R.id.etMedidor, "760021");
        escribe(b, R.id.etCedula, "7676");
        b.onGrabar(null);
        assertTrue(esperaHasta(() -> "1".equals(valor("SELECT LENVIADO FROM mov_barrido WHERE VCNUM_MED = ?", "760021"))));
        // Saving again with the same meter 760021 updates the existing row rather than adding one.
        // The count stays 1 and only the address changes.
        escribe(b, R.id.etDireccion, "CL 76 1-99");
        escribe(b, R.id.etMedidor, "760021");
        escribe(b, R.id.etCedula, "7676");
        b.onGrabar(null);
        assertEquals("1|CL 76 1-99", valor("SELECT COUNT(1) || '|' || VCDIR FROM mov_barrido"));
        // el cambio tambien se envia al servidor
        assertTrue(esperaHasta(() -> "1".equals(valor("SELECT LENVIADO FROM mov_barrido WHERE VCNUM_MED = ?", "760021"))));
        // The update is sent too, so the server holds a record with the new address.
        assertTrue(MicroLecturaWS.recibido.get("barrido").values().stream().anyMatch(x -> "CL 76 1-99".equals(x.get("direccion"))));

        // Searching by cedula alone also finds the row.
        busca(b, "", "7676");
        assertEquals("760021", texto(b, R.id.etMedidor));
        assertEquals("CL 76 1-99", texto(b, R.id.etDireccion));
        // An unknown meter leaves the form as it is and only shows the not-found toast.
        busca(b, "999", "");
        assertEquals("No se encontró el barrido", ShadowToast.getTextOfLatestToast());
    }

    /** Ruta de lectura AL67 con tres asociados (lectura anterior 1000, rango 1050-1200) y las tablas que trae la carga de usuarios. */
    private void rutaAuditoria() {
        // Registers 0001 to 0003 are created unread (NLEIDO 0), with previous reading 1000, range
        // 1050 to 1200 and anomaly 000. A reading such as 1100 is accepted, 900 counts as negative
        // and 1300 as out of range.
        for (int i = 1; i <= 3; i++) {
            dao.getDb().execSQL("INSERT INTO asociados (VCPARAM, VCREG, VCNOMBRE, VCDIR, VCLOC, VCCGV, VCMARCA, VCTARIFA, VCNUMAPA, VCNIC, VCNISRAD, VCTIPO, NPERICONS, VCTCONSU, NLEANT,"
                            + " NLEMIN, NLEMAX, NNUMRUE, VCMULTI, LRLECTURA, NLEIDO, VCCOAN, VCCODSUBANO, NREINT) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[]{"AL67", "000" + i, "CLIENTE 67" + i, "CL 67 " + i, "BELEN", "-", "ELSTER", "T1", "M67" + i, "6700" + i, "1", "L", 202406, "R", 1000, 1050, 1200, 5, 1, 1, 0, "000", "0", 0});
        }
        dao.getDb().execSQL("INSERT INTO m_tipoconsumo (VCNIT, VCCODTCONSUMO, VCDESTCONSUMO) VALUES (?, ?, ?)", new Object[]{"800765432", "R", "RESIDENCIAL"});
        // Anomaly 000 has LSLECTURA 1, meaning it requires a reading, while 002 does not. This is
        // why saving with no reading is refused further down.
        dao.getDb().execSQL("INSERT INTO anomalias (VCCODANO, VCNOMBRE, LSLECTURA, LES_ANOMA_LECTURA) VALUES (?, ?, ?, ?), (?, ?, ?, ?)",
                new Object[]{"000", "SIN ANOMALIA", 1, 1, "002", "PREDIO CERRADO", 0, 1});
        dao.getDb().execSQL("INSERT INTO subanomalias (VCNIT, VCCODANO, VCCODSUBANO, VCNOMBRE) VALUES (?, ?, ?, ?), (?, ?, ?, ?)",
                new Object[]{"800765432", "000", "0", "SIN OBSERVACION", "800765432", "002", "0", "SIN OBSERVACION"});
        dao.getDb().execSQL("INSERT INTO m_tarifas_resumen VALUES (?, ?), (?, ?)", new Object[]{"1", "RESIDENCIAL", "2", "COMERCIAL"});
        dao.getDb().execSQL("INSERT INTO m_noconformidad VALUES (?, ?), (?, ?)", new Object[]{"1", "LECTURA ERRADA", "2", "SIN DOTACION"});
        dao.getDb().execSQL("INSERT INTO tipo_itinerario VALUES (?, ?)", new Object[]{"L", "LECTURA"});
        // parametros must point at the same route, period and type as the seeded rows. Pointing it
        // elsewhere (AL99 below) makes the audit screen close at once.
        dao.getDb().execSQL("UPDATE parametros SET VCRUTA = ?, NPERICONS = ?, VCTIPO = ?, NREINTENTOS = ?, LIMICONNULO = ?", new Object[]{"AL67", 202406, "L", 2, 0});
    }

    /**
     * The fields the audit writes are joined into one pipe-separated string, so a single assert
     * covers the reading, tariff, conformity, remark, user, latitude and retry count.
     */
    private String asociado(String reg) {
        return valor("SELECT NLEIDO || '|' || NLEC || '|' || VCCODTAR || '|' || LCONFORME || '|' || NID_NCONFORME || '|' || VCOBSERVACION || '|' || VCCODUSER"
                + " || '|' || NLATITUD || '|' || NREINT FROM asociados WHERE VCPARAM = ? AND VCREG = ?", "AL67", reg);
    }

    @Test
    public void auditoriaDeLecturaGrabaElClienteAuditado() throws Exception {
        rutaAuditoria();
        OtrosProcesosActivity otros = otrosProcesos("1367");
        otros.onAudiLectura(null);
        AudiLecturaActivity au = abre(AudiLecturaActivity.class, siguiente(otros));
        gps(6.27, -75.57);
        // The title comes from tipo_itinerario, where type L is described as LECTURA.
        assertEquals("LECTURA", au.getTitle().toString());
        // The indices read current register / total / read count, so a fresh route shows 0001 of 3
        // with none read.
        assertEquals("(Reg/Total/Leidos) (0001/3/0)", texto(au, R.id.lIndices));
        escribe(au, R.id.txtLectura, "1100");
        ((Spinner) au.findViewById(R.id.spTarifa)).setSelection(1);
        ((Spinner) au.findViewById(R.id.spConforme)).setSelection(1);
        // Choosing non-conforming has to take effect before the no-conformity spinner is set, so
        // the test waits for the screen to react to it.
        espera();
        ((Spinner) au.findViewById(R.id.spNoConforme)).setSelection(1);
        escribe(au, R.id.txtObservaciones, "MEDIDOR SIN SELLO");
        au.onGuardar(null);
        assertEquals("\nOperacion realizada.", ShadowToast.getTextOfLatestToast());
        // Tarifa position 1 stores code 2 and conforme position 1 stores LCONFORME 0.
        // No-conformity position 1 stores 2. NREINT is 1 because the reading was accepted on the
        // first try.
        assertEquals("1|1100.0|2|0|2|MEDIDOR SIN SELLO|1367|6.27|1", asociado("0001"));
        assertEquals("0", valor("SELECT NLEIDO FROM asociados WHERE VCREG = ?", "0002"));
        // After a save the screen moves to the next unread register, 0002, and the read count goes
        // up to 1.
        assertEquals("(Reg/Total/Leidos) (0002/3/1)", texto(au, R.id.lIndices));
    }

    private void centrosDeImpresion() {
        // Three zones are seeded, but zone 71 has LCIMPRESION 0, so only two print centres should
        // be listed.
        dao.getDb().execSQL("INSERT INTO m_zonas (VCNIT, VCCODZONA, VCNOMZONA, VCCODUSERDEFAULT, LCIMPRESION) VALUES (?, ?, ?, ?, ?), (?, ?, ?, ?, ?), (?, ?, ?, ?, ?)",
                new Object[]{"800765432", "20", "UNICOM SUR", "1002", 1, "800765432", "10", "UNICOM NORTE", "1001", 1, "800765432", "71", "UNICOM OCCIDENTE", "1701", 0});
    }

    @Test
    public void auditoriaDeImpresionSeGrabaYSeEnvia() throws Exception {
        centrosDeImpresion();
        OtrosProcesosActivity otros = otrosProcesos("1369");
        otros.onAudiImpresion(null);
        AudiImpresionActivity au = abre(AudiImpresionActivity.class, siguiente(otros));
        gps(6.29, -75.59);
        Spinner centros = au.findViewById(R.id.spCImpresion);
        assertEquals(2, centros.getCount());
        // UNICOM NORTE (code 10) comes first even though it was inserted second, so position 1 is
        // code 20.
        assertEquals("UNICOM NORTE", centros.getItemAtPosition(0));
        centros.setSelection(1);
        ((Spinner) au.findViewById(R.id.spAseado)).setSelection(1);
        ((Spinner) au.findViewById(R.id.spCalMaqPrin)).setSelection(1);
        escribe(au, R.id.txtObservaciones, "TONER, BAJO");
        // The first save for a centre turns the button into Actualizar, showing the audit can now
        // be edited.
        au.findViewById(R.id.cmdGrabar).performClick();
        assertEquals("Operación realizada.", ShadowToast.getTextOfLatestToast());
        assertEquals("Actualizar", texto(au, R.id.cmdGrabar));
        assertEquals("Número de Auditorias de Impresión: 1", texto(au, R.id.tvIndices));
        // The comma in the remark is stored as a semicolon. Aseado at position 1 stores 0, and the
        // main machine quality at position 1 stores INCORRECTA.
        assertEquals("20|0|1|INCORRECTA|CORRECTA|TONER; BAJO|6.29|1369", valor("SELECT NUNICOM || '|' || LSASEADO || '|' || LPORDEN_PUBLICO || '|' || VCALIDAD_MAQ_P"
                + " || '|' || VCALIDAD_MAQ_R || '|' || VCOBSERVACION || '|' || NLATITUD || '|' || VCCODUSER FROM mov_audi_impresion"));
        // Switching to another centre starts a new audit, so the second save raises the count to 2
        // instead of updating the first.
        centros.setSelection(0);
        espera();
        escribe(au, R.id.txtObservaciones, "SIN NOVEDAD");
        au.findViewById(R.id.cmdGrabar).performClick();
        assertEquals("Número de Auditorias de Impresión: 2", texto(au, R.id.tvIndices));

        // Pending audits are sent from the transfer screen. The test waits for its progress text
        // to report success before reading the server.
        au.onEnvPend(null);
        DescargaAchivosActivity envio = abre(DescargaAchivosActivity.class, siguiente(au));
        envio.onConf(null);
        assertTrue(esperaHasta(() -> texto(envio, R.id.tvAvanceBorrado).startsWith("¡Operación realizada!")));
        // The server stores each audit under its sequence number and the user code.
        Map<String, String> r = MicroLecturaWS.recibido.get("audiimpresion").get("1|1369");
        assertEquals("20|0|INCORRECTA|TONER; BAJO", r.get("unicom") + "|" + r.get("aseado") + "|" + r.get("calidad_maq_p") + "|" + r.get("observacion"));
        r = MicroLecturaWS.recibido.get("audiimpresion").get("2|1369");
        assertEquals("10|1|CORRECTA|SIN NOVEDAD", r.get("unicom") + "|" + r.get("aseado") + "|" + r.get("calidad_maq_p") + "|" + r.get("observacion"));
    }

    /** El lector 1001 (ruta R001 en el servidor) ingresa con OneSignal configurado (registro 45 de la carga). */
    private MainActivity ingresaConOneSignal() throws Exception {
        servidor();
        // The push state is reset first so messages from an earlier test cannot leak in. The app
        // id is stored before ingresa because the login step reads parametros.
        OneSignal.reiniciar();
        lector("1001", "CARLOS RESTREPO", "1001", "800765432");
        dao.getDb().execSQL("UPDATE parametros SET IDAPPONESIGNAL = ?", new Object[]{"app-i13"});
        return ingresa("1001", "1001");
    }

    @Test
    public void mensajeInformativoQuedaEnElInformeDeMensajes() throws Exception {
        MainActivity main = ingresaConOneSignal();
        // Opening a tipoMSJ 1 notification stores it at once as read. The text is the title in
        // upper case, a colon, then the body.
        OneSignal.abrir(new OSNotification("i13-info", "Aviso", "Reunion a las 8", new JSONObject().put("tipoMSJ", 1)));
        assertEquals("AVISO: Reunion a las 8|1", valor("SELECT VCMENSAJE || '|' || LLEIDO FROM mov_mensajes WHERE VCID_MENSAJE = ?", "i13-info"));
        MenuActivity menu = abre(MenuActivity.class, siguiente(main));
        menu.onInformacion(null);
        InformacionActivity inf = abre(InformacionActivity.class, siguiente(menu));
        inf.onMensajes(null);
        InfTMensajesActivity informe = abre(InfTMensajesActivity.class, siguiente(inf));
        // The report's first row shows the message in column 1 and the read flag as Si in column
        // 2.
        android.widget.TableRow fila = (android.widget.TableRow) ((android.widget.TableLayout) informe.findViewById(R.id.Tabla)).getChildAt(0);
        assertEquals("AVISO: Reunion a las 8", "" + ((android.widget.TextView) fila.getChildAt(1)).getText());
        assertEquals("Si", "" + ((android.widget.TextView) fila.getChildAt(2)).getText());
    }

    @Test
    public void ordenDeRelecturaCargaLosAsociadosYLosConfirma() throws Exception {
        ingresaConOneSignal();
        // A tipoMSJ 2 payload names an itinerary by NIT, route, period and type. The app loads
        // that route's asociados and reports them to the server under relecturas.
        OneSignal.abrir(new OSNotification("i13-rl", "Relectura", "", new JSONObject().put("tipoMSJ", 2)
                .put("vcnit", "800765432").put("vcparam", "R001").put("npericons", "202406").put("vctipo", "L")));
        // Both the local load and the server report run in the background, so the test waits for
        // the two of them together.
        assertTrue(esperaHasta(() -> "2".equals(valor("SELECT COUNT(1) FROM asociados WHERE VCPARAM = ?", "R001"))
                && MicroLecturaWS.recibido.getOrDefault("relecturas", Map.of()).containsKey("202406|R001|L|1000003")));
        // The rows are sorted by VCREG to make the concatenation order fixed. Both re-read
        // registers arrive unread, with their minimum readings.
        assertEquals("0002|MARIA LOPEZ|880|0|0003|TIENDA LA ESQUINA|15400|0", valor("SELECT group_concat(VCREG || '|' || VCNOMBRE || '|' || NLEMIN || '|' || NLEIDO, '|')"
                + " FROM (SELECT * FROM asociados WHERE VCPARAM = ? AND NPERICONS = ? AND VCTIPO = ? ORDER BY VCREG)", "R001", 202406, "L"));
        assertTrue(MicroLecturaWS.recibido.get("relecturas").containsKey("202406|R001|L|1000002"));
        // The order is also kept as a read message that names the itinerary.
        assertEquals("RELECTURA: Se notificaron novedades de relectura para el itinerario: R001-202406-L.|1",
                valor("SELECT VCMENSAJE || '|' || LLEIDO FROM mov_mensajes WHERE VCID_MENSAJE = ?", "i13-rl"));
    }

    @Test
    public void ordenDeRelecturaSinNadaQueReleerSeInformaFallida() throws Exception {
        servidor();
        OneSignal.reiniciar();
        // This lector belongs to another NIT, and that NIT's route F001 has nothing to re-read, so
        // the load reports failure.
        lector("1002", "ANA MARIA GOMEZ", "1002", "900123456");
        dao.getDb().execSQL("UPDATE parametros SET IDAPPONESIGNAL = ?", new Object[]{"app-i13"});
        ingresa("1002", "1002");
        OneSignal.abrir(new OSNotification("i13-rl0", "Relectura", "", new JSONObject().put("tipoMSJ", 2)
                .put("vcnit", "900123456").put("vcparam", "F001").put("npericons", "202406").put("vctipo", "L")));
        // The latest toast is passed as the assert message, so a failure shows what was actually
        // displayed.
        assertTrue(ShadowToast.getTextOfLatestToast(), esperaHasta(() -> "¡Carga de relectura fallida!".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void auditoriaDeLecturaRevisaLaLecturaYElItinerario() throws Exception {
        rutaAuditoria();
        // With three attempts allowed, the two rejected values below do not use up the retries,
        // and the screen stays on register 0001.
        dao.getDb().execSQL("UPDATE parametros SET NREINTENTOS = ?", new Object[]{3});
        OtrosProcesosActivity otros = otrosProcesos("1377");
        otros.onAudiLectura(null);
        AudiLecturaActivity au = abre(AudiLecturaActivity.class, siguiente(otros));
        // An empty reading under anomaly 000 brings up an invalid-reading dialog and writes
        // nothing.
        au.onGuardar(null);
        assertEquals("Lectura inválida.", "" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // la anomalia exige lectura: sin ella el registro no se graba
        assertEquals("0", valor("SELECT NLEIDO FROM asociados WHERE VCREG = ?", "0001"));
        // 900 is below the previous reading of 1000, so it is flagged as negative consumption.
        escribe(au, R.id.txtLectura, "900");
        au.onGuardar(null);
        assertEquals("Ojo!!\nRevise medidor\nlectura negativa \nChequee..", ShadowToast.getTextOfLatestToast());
        // 1300 is above the maximum of 1200, so it is flagged as out of range.
        escribe(au, R.id.txtLectura, "1300");
        au.onGuardar(null);
        assertEquals("Ojo!!\nValor invalido\nfuera de rango \nreintente..", ShadowToast.getTextOfLatestToast());
        // Only the two rejected values count as attempts. NREINT is 2 and reintentos has two rows
        // for the register, while the empty save added neither.
        assertEquals("2|2", valor("SELECT NREINT || '|' || (SELECT COUNT(1) FROM reintentos WHERE VCREG = ?) FROM asociados WHERE VCREG = ?", "0001", "0001"));
        assertTrue(texto(au, R.id.lIndices).startsWith("(Reg/Total/Leidos) (0001/"));

        // Route AL99 has no asociados, so opening the audit makes the screen close itself with a
        // request to initialise the itinerary.
        dao.getDb().execSQL("UPDATE parametros SET VCRUTA = ?", new Object[]{"AL99"});
        otros.onAudiLectura(null);
        assertTrue(abre(AudiLecturaActivity.class, siguiente(otros)).isFinishing());
        assertEquals("Por favor inicialice itinerario !!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void auditoriaDeImpresionUnaPorCentroYNingunaSinCentros() throws Exception {
        OtrosProcesosActivity otros = otrosProcesos("1379");
        otros.onAudiImpresion(null);
        // With no print centres loaded, the screen finishes as soon as it opens.
        assertTrue(abre(AudiImpresionActivity.class, siguiente(otros)).isFinishing());
        assertEquals("No existen centros de impresión cargados.", ShadowToast.getTextOfLatestToast());

        centrosDeImpresion();
        gps(0, 0);
        otros.onAudiImpresion(null);
        // The controller is kept so the test can destroy the activity later and check the location
        // listener.
        ActivityController<AudiImpresionActivity> ac = Robolectric.buildActivity(AudiImpresionActivity.class, siguiente(otros)).setup();
        espera();
        AudiImpresionActivity au = ac.get();
        assertEquals("Grabar", texto(au, R.id.cmdGrabar));
        escribe(au, R.id.txtObservaciones, "PRIMERA");
        au.onGrabar(null);
        escribe(au, R.id.txtObservaciones, "SEGUNDA");
        ((Spinner) au.findViewById(R.id.spUtEleProt)).setSelection(1);
        au.onGrabar(null);
        // Saving twice on the same centre keeps a single row holding the second values. NUNICOM 10
        // is the default first centre, and the protection spinner at position 1 stores 0.
        assertEquals("1|10|SEGUNDA|0", valor("SELECT COUNT(1) || '|' || NUNICOM || '|' || VCOBSERVACION || '|' || LUT_ELE_PROT FROM mov_audi_impresion"));
        ((Spinner) au.findViewById(R.id.spCImpresion)).setSelection(1);
        // Choosing a centre with no audit yet resets the button to Grabar and clears the remark.
        espera();
        assertEquals("Grabar", texto(au, R.id.cmdGrabar));
        assertEquals("", texto(au, R.id.txtObservaciones));
        // Al cerrarse la pantalla deja de recibir ubicaciones
        LocationManager lm = app.getSystemService(LocationManager.class);
        // The screen's gpsTracker is registered for updates while open and must be removed when
        // the activity is destroyed.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().contains(au.gpsTracker));
        ac.destroy();
        assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(au.gpsTracker));
    }

    @Test
    public void pushSinAbrirOSinTipoNoSeGuarda() throws Exception {
        ingresaConOneSignal();
        // A notification that is only delivered, not opened, is not stored. An opened one with
        // unknown type 7 shows an error toast, so the table stays empty.
        OneSignal.entregar(new OSNotification("i13-llega", "Aviso", "Solo llega", new JSONObject().put("tipoMSJ", 1)));
        OneSignal.abrir(new OSNotification("i13-tipo", "Aviso", "Tipo desconocido", new JSONObject().put("tipoMSJ", 7)));
        assertEquals("Error leyendo mensaje", ShadowToast.getTextOfLatestToast());
        assertEquals("0", valor("SELECT COUNT(1) FROM mov_mensajes"));
    }
}
