/*
 * Robolectric tests of the load screen against the test server whose port servidor() returns: each
 * test logs in, opens CargaActivity, triggers one action and waits for the progress text to reach
 * its final message, then checks local tables and what the server recorded in
 * MicroLecturaWS.recibido. They cover users and tables, a failed connection, the reader's routes
 * with their confirmation, a dropped route, loading from a text file and TPL registration.
 */
package com.lanvetro.lectura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.dao.entity.Zona;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import microlecturaws.MicroLecturaWS;

import org.junit.Test;

/** Menu → Carga: usuarios y tablas, rutas del lector, carga desde archivo de texto y registro de TPL. */
public class CargaTest extends PruebaBase {

    /**
     * Text of the progress view, where each load writes its messages.
     */
    private String avance(CargaActivity c) {
        return texto(c, R.id.tvAvanceBorrado);
    }

    @Test
    public void cargaUsuariosAnomaliasYTablasDelServidor() throws Exception {
        int puerto = servidor();
        // The server fields are overwritten here so the assertions below can show that loading
        // replaces them with the test server's host, port and title.
        dao.getDb().execSQL("UPDATE parametros SET VCIPWAN = ?, VCPTOHTTPS = ?, VCTITULO = ?", new Object[]{"10.9.9.9", "1", ""});
        MenuActivity menu = menu("79346", "123");
        menu.onCarga(null);
        CargaActivity carga = abre(CargaActivity.class, siguiente(menu));
        // The TPL registration panel starts hidden.
        assertEquals(View.GONE, carga.findViewById(R.id.rlRegTpl).getVisibility());
        // vistos collects every text the progress view shows, so short-lived messages such as the
        // user count can be checked after the final one replaces them.
        List<String> vistos = vistos(carga, R.id.tvAvanceBorrado);
        carga.onCargaUsuarios(null);

        assertTrue(avance(carga), esperaHasta(() -> avance(carga).equals("Operación realizada, puede continuar")));
        assertTrue(vistos.toString(), vistos.contains("Usuarios (1)") && vistos.stream().noneMatch(t -> t.startsWith("Error")));
        assertEquals("JORGE RAMIREZ", dao.buscaUsuario("1701").getNombre());
        // One anomaly and one zone with printing flag 0 are expected from the server's tables.
        assertEquals(1, cuenta("SELECT COUNT(1) FROM anomalias WHERE VCCODANO = ?", "001"));
        assertEquals(1, cuenta("SELECT COUNT(1) FROM m_zonas WHERE VCCODZONA = ? AND LCIMPRESION = 0", "71"));
        Parametros p = dao.buscarParametros();
        assertEquals("127.0.0.1", p.getVcipwan());
        assertEquals("" + puerto, p.getVcptohttps());
        assertEquals("ENERGIA DEL NORTE", p.getVctitulo());
        assertNotNull(p.uf_carga);
        // The server must have recorded a reception for the logged-in user 79346.
        assertTrue(MicroLecturaWS.recibido.get("recepciones").containsKey("79346"));
        // el lector recien cargado ya puede ingresar
        assertEquals(MenuActivity.class.getName(), siguiente(ingresa("1701", "1701")).getComponent().getClassName());
    }

    @Test
    public void sinServidorLaCargaDiceQueNoHayConexion() throws Exception {
        // The server is still started, so everything but the HTTP port stays valid.
        servidor();
        int cerrado;
        // A socket bound to port 0 gets a free port and is closed at once, leaving a port on which
        // nothing listens.
        try (ServerSocket s = new ServerSocket(0)) {
            cerrado = s.getLocalPort();
        }
        dao.getDb().execSQL("UPDATE parametros SET VCPTOHTTP = ?", new Object[]{"" + cerrado});
        ingresa("79346", "123");
        CargaActivity carga = abre(CargaActivity.class, null);
        carga.onCargaUsuarios(null);
        assertTrue(avance(carga), esperaHasta(() -> avance(carga).startsWith("No hay conexión con el servidor")));
    }

    @Test
    public void cargaLasRutasDelLectorYLasConfirmaAlServidor() throws Exception {
        CargaActivity carga = cargaRutas("1002", "1002");

        // A complete load ends with this message; the rows below cover readings, billing concepts,
        // financing, third-party charges and tariffs.
        assertEquals("Operación realizada\npuede continuar..", avance(carga));
        assertEquals(1, cuenta("SELECT COUNT(1) FROM asociados WHERE VCPARAM = 'F001' AND VCNIC = ? AND LPREFACTURADO = 1", "2000002"));
        assertTrue(cuenta("SELECT COUNT(1) FROM mov_conceptos_fact WHERE VCPARAM = 'F001' AND VCNIC = ?", "2000001") >= 2);
        assertEquals(1, cuenta("SELECT COUNT(1) FROM mov_financiacion WHERE VCNIC = ? AND VCPLANFINANCIACION = 'PLAN12'", "2000002"));
        assertEquals(1, cuenta("SELECT COUNT(1) FROM mov_cargos_terceros WHERE VCNIC = ? AND NTOTAL = 31800", "2000003"));
        assertEquals(1, cuenta("SELECT COUNT(1) FROM m_tarifas WHERE NCODTARIFA = ? AND NVALORTARIFA = 812.3", "101"));
        // The confirmation is keyed period|route|type; status E, the reader code and the app
        // version must all reach the server.
        Map<String, String> estado = MicroLecturaWS.recibido.get("estados").get("202406|F001|L");
        assertEquals("E", estado.get("status"));
        assertEquals("1002", estado.get("lector"));
        assertEquals(app.getString(R.string.version), estado.get("version"));
    }

    @Test
    public void unaRutaIncompletaSeDescartaYUnLectorSinRutasLoDice() throws Exception {
        CargaActivity carga = cargaRutas("1702", "1702");
        // With one route dropped, the load ends with this warning instead of the success message.
        assertEquals("Quedan rutas sin cargar\n Revise e intente de nuevo...", avance(carga));
        // R703 trae una lectura vacia: 1 de 2 registros, se borra y no se confirma; R704 si
        assertEquals(0, cuenta("SELECT COUNT(1) FROM asociados WHERE VCPARAM = ?", "R703"));
        assertNull(MicroLecturaWS.recibido.get("estados").get("202406|R703|L"));
        assertEquals(1, cuenta("SELECT COUNT(1) FROM asociados WHERE VCPARAM = ?", "R704"));
        assertEquals("1702", MicroLecturaWS.recibido.get("estados").get("202406|R704|L").get("lector"));

        // Reader 1703 has no routes: the load still finishes, shows the no-routes message on the
        // way, and leaves the single R704 row as the only one in asociados.
        ingresa("1703", "1703");
        CargaActivity sinRuta = abre(CargaActivity.class, null);
        List<String> vistos = vistos(sinRuta, R.id.tvAvanceBorrado);
        sinRuta.onCargaRutas(null);
        assertTrue(avance(sinRuta), esperaHasta(() -> avance(sinRuta).contains("puede continuar..")));
        assertTrue(vistos.toString(), vistos.contains("No hay rutas para este lector..."));
        assertEquals(1, cuenta("SELECT COUNT(1) FROM asociados"));
    }

    @Test
    public void cargaLosDatosDesdeUnArchivoDeTexto() throws Exception {
        int puerto = servidor();
        ingresa("79346", "123");
        CargaActivity carga = abre(CargaActivity.class, null);
        carga.onCargaTexto(null);
        // Without a Generado file for the logged-in user the text load stops with this message.
        assertTrue(avance(carga), esperaHasta(() -> avance(carga).equals("No hay archivo para procesar !!")));

        // el archivo trae lo mismo que enviaria el servidor (aqui, las rutas del lector 1701)
        try (InputStream in = new URL("http://127.0.0.1:" + puerto + "/MicroLecturaWS/webresources/cargadatos?origen=1&lector=1701").openStream()) {
            // The file name carries the logged-in user code, 79346.
            Files.write(new File(MainActivity.dirApp, "Generado_79346.txt").toPath(), in.readAllBytes());
        }
        carga.onCargaTexto(null);
        assertTrue(avance(carga), esperaHasta(() -> avance(carga).startsWith("!Operación realizada!")));
        // Route R701 gets 2 rows and R702 gets 3 rows of type R from the file's content.
        assertEquals(2, cuenta("SELECT COUNT(1) FROM asociados WHERE VCPARAM = ?", "R701"));
        assertEquals(3, cuenta("SELECT COUNT(1) FROM asociados WHERE VCPARAM = ? AND VCTIPO = 'R'", "R702"));
        assertEquals("ENERGIA DEL NORTE", dao.buscarParametros().getVctitulo());
    }

    @Test
    public void registraElTplDelLectorEnElServidor() throws Exception {
        // identidad del telefono: la da el sistema
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Phone permission and device id are set through Robolectric shadows so that registration
        // can read both identifiers.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        CargaActivity carga = cargaRutas("1701", "1701");
        assertEquals(View.VISIBLE, carga.findViewById(R.id.rlRegTpl).getVisibility());
        EditText tpl = carga.findViewById(R.id.etTpl);
        // A click with the TPL field empty fails validation and marks the field with an error.
        carga.findViewById(R.id.ibReg).performClick();
        espera();
        assertEquals("Verifique los datos ingresados.", avance(carga));
        assertNotNull(tpl.getError());

        Spinner unicom = carga.findViewById(R.id.spUnicom);
        // The unicom spinner holds Zona items; the one with code 71 is selected by matching its
        // codigo.
        for (int i = 0; i < unicom.getCount(); i++) {
            if (((Zona) unicom.getItemAtPosition(i)).getCodigo().equals("71")) unicom.setSelection(i);
        }
        tpl.setText("TPL1701");
        carga.findViewById(R.id.ibReg).performClick();
        assertTrue(avance(carga), esperaHasta(() -> avance(carga).equals("TPL TPL1701 registrado en unicom 71")));
        // The server stores the registration under the TPL name, with the nit and both device
        // identifiers.
        Map<String, String> registro = MicroLecturaWS.recibido.get("tpl").get("TPL1701");
        assertEquals("800765432", registro.get("nit"));
        assertEquals("a1b2c3d4e5f60718", registro.get("idandroid"));
        assertEquals("356938035643809", registro.get("imei"));
    }
}
