/*
 * Robolectric tests for the special-options screen reached from the menu. Each test logs in
 * through the PruebaBase helpers, calls click handlers directly with a null view, and opens each
 * next activity from the intent the previous one started. They check the network-test message
 * against the test server and a shifted server clock, and check that parameter edits persist
 * through the DAO and reload into a fresh screen. They also check which parameter fields a second
 * user may edit, and the text of the about screen.
 */
package com.lanvetro.lectura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import com.lanvetro.dao.entity.Usuarios;

import microlecturaws.MicroLecturaWS;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Menu → Especiales: prueba de red, parametros y "Acerca de". */
public class EspecialesTest extends PruebaBase {

    /**
     * Logs in, presses the special-options button on the menu and opens the activity from the
     * intent the menu launched; every test here starts through it.
     */
    private EspecialesActivity especiales(String usuario, String clave) {
        MenuActivity menu = menu(usuario, clave);
        menu.onEspeciales(null);
        return abre(EspecialesActivity.class, siguiente(menu));
    }

    /**
     * Goes one step further, from an open special-options screen to the parameters screen.
     */
    private ParametrosActivity parametros(EspecialesActivity esp) {
        esp.onParametros(null);
        return abre(ParametrosActivity.class, siguiente(esp));
    }

    @Test
    public void pruebaLaRedConElServidor() throws Exception {
        // The test server must be up before the check runs; the result is read by polling the
        // message view, since it is not set when realizarTest returns.
        servidor();
        EspecialesActivity esp = especiales("79346", "123");
        esp.onTestRed(null);
        TestRedActivity red = abre(TestRedActivity.class, siguiente(esp));
        red.realizarTest(null);
        assertTrue(texto(red, R.id.tvMensaje), esperaHasta(() -> texto(red, R.id.tvMensaje).equals("¡Conexión OK!")));
        // Besides the message, a successful check leaves the shared MainActivity connection with
        // its login database set.
        assertEquals("lectura", MainActivity.conn.getLogindb());

        // el reloj del servidor va dos dias adelante (PruebaBase lo devuelve a 0 en la prueba siguiente)
        MicroLecturaWS.desfase = 2 * 24 * 3600 * 1000L;
        // Same check again with the two-day offset applied: now the screen reports an invalid
        // server date instead of success.
        red.realizarTest(null);
        assertTrue(texto(red, R.id.tvMensaje), esperaHasta(() -> texto(red, R.id.tvMensaje).equals("Fecha inválida en servidor.")));
    }

    @Test
    public void elUsuarioRaizEditaLosParametrosYQuedanGrabados() {
        ParametrosActivity par = parametros(especiales("79346", "123"));
        ((EditText) par.findViewById(R.id.etTitulo)).setText("ENERGIA DE PRUEBA");
        ((EditText) par.findViewById(R.id.etNReintentos)).setText("7");
        ((EditText) par.findViewById(R.id.txtMac)).setText("AC:3F:A4:11:22:33");
        // Saving as user 79346 succeeds, and the title is read back from the parameters table
        // through the DAO.
        par.onGrabar(null);
        assertEquals("Operación realizada", ShadowToast.getTextOfLatestToast());
        assertEquals("ENERGIA DE PRUEBA", dao.buscarParametros().getVctitulo());

        // A screen opened with no intent must reload all three edited values from storage, so they
        // were saved and not just left in the views.
        ParametrosActivity otra = parametros(abre(EspecialesActivity.class, null));
        assertEquals("ENERGIA DE PRUEBA", texto(otra, R.id.etTitulo));
        assertEquals("7", texto(otra, R.id.etNReintentos));
        assertEquals("AC:3F:A4:11:22:33", texto(otra, R.id.txtMac));
    }

    @Test
    public void otroUsuarioSoloCambiaLaImpresoraYLaFotoComprimidaPideAnchoYAlto() {
        // Turning compression on with a width but an empty height makes the save fail validation,
        // and the title typed alongside is not written either.
        ParametrosActivity par = parametros(especiales("79346", "123"));
        ((CheckBox) par.findViewById(R.id.cbComprime)).setChecked(true);
        ((EditText) par.findViewById(R.id.etAnchoFoto)).setText("800");
        ((EditText) par.findViewById(R.id.etAltoFoto)).setText("");
        ((EditText) par.findViewById(R.id.etTitulo)).setText("NO SE GRABA");
        par.onGrabar(null);
        assertEquals("Revise ancho y alto de foto.", ShadowToast.getTextOfLatestToast());
        assertFalse("NO SE GRABA".equals(dao.buscarParametros().getVctitulo()));

        // Stores a second user, 1701, whose login is used below to open the same screen.
        dao.grabaUsuario(new Usuarios("1701", "JORGE RAMIREZ", "1701", 3, "800765432", true));
        ParametrosActivity lector = parametros(especiales("1701", "1701"));
        // For that user the local IP and title fields are disabled while the printer MAC stays
        // editable, and saving updates the stored MAC.
        assertFalse(lector.findViewById(R.id.etIPLocal).isEnabled());
        assertFalse(lector.findViewById(R.id.etTitulo).isEnabled());
        assertTrue(lector.findViewById(R.id.txtMac).isEnabled());
        ((EditText) lector.findViewById(R.id.txtMac)).setText("00:11:22:33:44:55");
        lector.onGrabar(null);
        assertEquals("00:11:22:33:44:55", dao.buscarParametros().getMacAddress());
    }

    @Test
    public void acercaDeMuestraNombreYVersion() {
        EspecialesActivity esp = especiales("79346", "123");
        esp.onAcercaDe(null);
        AcercaActivity acerca = abre(AcercaActivity.class, siguiente(esp));
        assertEquals("Lanvetro Lectura", texto(acerca, R.id.tvNombreApp));
        // Only the prefix of the version label is fixed; anything after it is accepted.
        assertTrue(texto(acerca, R.id.tvVersionApp), texto(acerca, R.id.tvVersionApp).startsWith("Versión 7.0r279l"));
    }
}
