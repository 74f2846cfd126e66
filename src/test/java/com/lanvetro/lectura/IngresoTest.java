/*
 * Exercises the login screen and what it sets up: root, reader and administrator logins, required
 * fields, wrong password and inactive users, log size limit, permission requests, the daily error
 * log and help pages. Tests log in with ingresa, find the launched MenuActivity with siguiente or
 * abierta, and inspect results through dao.buscarParametros and raw queries with valor.
 * Administrator tests start the test server and store its port in m_parametros so the background
 * refresh after login reaches it. esperaHasta polls for that refresh's asynchronous writes.
 */
package com.lanvetro.lectura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.onesignal.OneSignal;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

public class IngresoTest extends PruebaBase {

    @Test
    public void elUsuarioRaizIngresaAlMenu() {
        // No usuarios row is inserted, yet this code and password still reach the menu.
        MainActivity main = ingresa("79346", "123");
        Intent menu = siguiente(main);
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        // The logged-in code is kept in a static field and also saved in parametros.
        assertEquals("79346", MainActivity.codigo);
        assertEquals("79346", dao.buscarParametros().getUsuario());
    }

    /** Un lector de la tabla usuarios entra; queda en el log, en OneSignal y en el saludo del menu. */
    @Test
    public void elLectorIngresaYQuedaEnElLogYEnOneSignal() throws Exception {
        lector("7001", "Lector Seis", "77", "800765432");
        // The OneSignal app id is read from parametros at login, and the user code becomes the
        // external user id.
        dao.getDb().execSQL("UPDATE parametros SET IDAPPONESIGNAL = ?", new Object[]{"app-i6-lector"});
        ingresa("7001", "77");
        Intent intent = abierta(MenuActivity.class);
        assertEquals("7001", dao.buscarParametros().getUsuario());
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "logs/log.txt").toPath()));
        // The log entry includes the app version and the user's name and code, and ends with a
        // space and a newline.
        assertTrue(log, log.contains(" - Ingreso con la 7.0r279l y el usuario: Lector Seis - 7001 \n"));
        assertEquals("app-i6-lector", OneSignal.getAppId());
        assertEquals("7001", OneSignal.getExternalUserId());
        MenuActivity menu = abre(MenuActivity.class, intent);
        // The welcome text starts with the user's name in upper case.
        assertTrue(texto(menu, R.id.textViewBienvenida).startsWith("LECTOR SEIS\n"));
    }

    /** Campo vacio, clave errada, usuario inactivo; log de 9 MB recortado a sus ultimos 5 MB. */
    @Test
    public void elIngresoRevisaCamposClaveEstadoYTamanoDelLog() throws Exception {
        // An empty user or password sets an error on that field, and no menu opens.
        MainActivity main = ingresa("", "123");
        assertEquals("Campo obligatorio", "" + ((EditText) main.findViewById(R.id.txtUsuario)).getError());
        main = ingresa("79346", "");
        assertEquals("Campo obligatorio", "" + ((EditText) main.findViewById(R.id.txtPassword)).getError());
        assertNull(abierta(MenuActivity.class));

        dao.getDb().execSQL("INSERT INTO usuarios (VCCODUSER, VCNOMBRE, VCPASS, NCODROLL, LACTIVO, VCNIT) VALUES (?,?,?,?,?,?), (?,?,?,?,?,?)",
                new Object[]{"7002", "LECTOR INACTIVO", "72", 2, 0, "800765432", "7003", "LECTOR ACTIVO", "73", 2, 1, "800765432"});
        // The password is checked before the active flag: a wrong password gives the generic
        // message, and only the right one reveals that the user is inactive.
        main = ingresa("7002", "99");
        assertEquals("Usuario y/o Password Incorrectos!", texto(main, R.id.textViewMensaje));
        main = ingresa("7002", "72");
        assertEquals("¡Usuario inactivo!\nPara mas información comuniquese con el administrador.", texto(main, R.id.textViewMensaje));
        assertNull(abierta(MenuActivity.class));

        File log = new File(app.getFilesDir(), "logs/log.txt");
        log.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(log, "rw")) {
            // A 9 MB log file exceeds the size limit.
            f.setLength(9 * 1024 * 1024);
        }
        main = ingresa("7003", "73");
        assertEquals("Tamano del log excede limite! Descargue y Borre el archivo de eventos.", texto(main, R.id.textViewMensaje));
        // The log is cut to its last 5 MB plus the new entry, which stays under 1000 bytes. The
        // warning is shown but login still opens the menu.
        assertTrue(log.length() > 5 * 1024 * 1024 && log.length() < 5 * 1024 * 1024 + 1000);
        assertTrue(abierta(MenuActivity.class) != null);
    }

    /** El administrador (m_usuarios + m_parametros copiados) refresca IPs y trae los administradores del servidor. */
    @Test
    public void elAdministradorCopiaSusParametrosYRefrescaLosDelServidor() throws Exception {
        String puerto = "" + servidor();
        // The master-link address and port point at the test server. HTTP port "1" and the
        // OneSignal id are later checked for replacement and copying.
        dao.getDb().execSQL("UPDATE m_parametros SET VCIP_MLINK = ?, NPTO_MLINK = ?, VCPTOHTTP = ?, IDAPPONESIGNAL = ?, VCRUTA = ? WHERE VCNIT = ?",
                new Object[]{"127.0.0.1", puerto, "1", "app-i6-admin", "A006", "900123456"});
        ingresa("0000", "0000");
        Intent intent = abierta(MenuActivity.class);
        // The administrator's route and OneSignal id are copied from m_parametros into the active
        // parameters.
        assertEquals("A006", dao.buscarParametros().getVcruta());
        assertEquals("app-i6-admin", OneSignal.getAppId());
        // The refresh runs in the background: it adds administrator 5001 and company 800765432,
        // and replaces 900123456's title and HTTP port with the server's values.
        assertTrue(esperaHasta(() -> "ADMINISTRADOR NORTE".equals(valor("SELECT VCNOMBRE FROM m_usuarios WHERE VCCODUSER = ?", "5001"))
                && "ENERGIA DEL NORTE".equals(valor("SELECT VCTITULO FROM m_parametros WHERE VCNIT = ?", "800765432"))
                && ("ELECTRIFICADORA DEL SUR|" + puerto).equals(valor("SELECT VCTITULO, VCPTOHTTP FROM m_parametros WHERE VCNIT = ?", "900123456"))
                && "ADMINISTRADOR GENERAL".equals(valor("SELECT VCNOMBRE FROM m_usuarios WHERE VCCODUSER = ? AND VCNIT = ?", "0000", "900123456"))));
        // The refresh updates the existing company row and adds one, leaving exactly two rows.
        assertEquals("2", valor("SELECT COUNT(*) FROM m_parametros"));
        // Hecha la actualizacion y pasado el tiempo de sus mensajes, sus hilos terminan
        SystemClock.sleep(10000);
        // After the refresh and its message delays, no thread of the ActualizaDatosESP or
        // AgregarUsuario classes should remain.
        assertTrue(esperaHasta(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(f -> f.getClassName().matches("com\\.lanvetro\\.rutinas\\.(ActualizaDatosESP|AgregarUsuario)"))));

        MenuActivity menu = abre(MenuActivity.class, intent);
        // For an administrator, the process and additional-load options are hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.OpcOProcesos).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.OpcCargasAdd).getVisibility());

        dao.getDb().execSQL("UPDATE m_parametros SET VCPTOHTTP = ? WHERE VCNIT = ?", new Object[]{"2", "800765432"});
        // 5001 exists only because of the refresh above. Its company's title and a 640 x 480
        // resolution are copied into parametros.
        ingresa("5001", "5001");
        assertTrue(abierta(MenuActivity.class) != null);
        assertEquals("ENERGIA DEL NORTE", dao.buscarParametros().getVctitulo());
        assertEquals("640 x 480", valor("SELECT VCRES_DISPONIBLE FROM parametros"));
        // A second refresh restores the server's port in both tables, replacing the "2" set just
        // before.
        assertTrue(esperaHasta(() -> puerto.equals(dao.buscarParametros().getVcptohttp())
                && puerto.equals(valor("SELECT VCPTOHTTP FROM m_parametros WHERE VCNIT = ?", "800765432"))));
    }

    /** Al abrir pide los permisos que faltan, y no los pide si ya estan dados. */
    @Test
    public void pidePermisosAlAbrir() {
        MainActivity main = abre(MainActivity.class, null);
        PermissionsRequest pedidos = shadowOf(main).getLastRequestedPermission();
        // Missing permissions are requested with request code 1.
        assertEquals(1, pedidos.requestCode);
        assertTrue(Arrays.asList(pedidos.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        shadowOf(app).grantPermissions(pedidos.requestedPermissions);
        // Once all permissions are granted, reopening the screen asks for nothing.
        assertNull(shadowOf(abre(MainActivity.class, null)).getLastRequestedPermission());
    }

    /** Sin red, o si el servidor no lo reconoce, el administrador entra sin cambiar sus datos. */
    @Test
    public void sinRedOSinRespaldoDelServidorElAdministradorNoRefresca() throws Exception {
        String puerto = "" + servidor();
        // A local administrator whose NIT has its own m_parametros row, pointing at the test
        // server, with HTTP port "3".
        dao.getDb().execSQL("INSERT INTO m_usuarios (VCCODUSER, VCNOMBRE, VCPASS, NCODROLL, LACTIVO, VCNIT) VALUES (?,?,?,?,?,?)",
                new Object[]{"7009", "ADMIN LOCAL", "79", 1, 1, "7009"});
        dao.getDb().execSQL("INSERT INTO m_parametros (VCNIT, VCIPLOCAL, VCPTOHTTP, VCIP_MLINK, NPTO_MLINK, TSUFEC_CARGA) VALUES (?,?,?,?,?,?)",
                new Object[]{"7009", "127.0.0.1", "3", "127.0.0.1", puerto, "01/01/2020"});
        ingresa("7009", "79");
        assertTrue(abierta(MenuActivity.class) != null);
        // The server does not recognise 7009 as an administrator: login still succeeds, a toast
        // explains it, and the port stays "3".
        assertTrue(esperaHasta(() -> "Usuario 7009 no es administrador".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("3", dao.buscarParametros().getVcptohttp());

        // With no active network, the administrator login shows a toast, skips the refresh, and
        // leaves port "1" and the user table unchanged.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        dao.getDb().execSQL("UPDATE m_parametros SET VCPTOHTTP = ?", new Object[]{"1"});
        ingresa("0000", "0000");
        assertEquals("No tiene conexión a internet.", ShadowToast.getTextOfLatestToast());
        assertTrue(abierta(MenuActivity.class) != null);
        assertEquals("1", dao.buscarParametros().getVcptohttp());
        assertEquals(null, valor("SELECT VCNOMBRE FROM m_usuarios WHERE VCCODUSER = ?", "5001"));
    }

    /** Con LLOG_ERRORES la captura va al archivo del dia y borra los de dias anteriores. */
    @Test
    public void elRegistroDeErroresVaAlArchivoDelDia() throws Exception {
        // Error logs go to the logcat folder, one file per day named yyyy-MM-dd.log.
        File dir = new File(app.getFilesDir(), "logcat");
        File viejo = new File(dir, "2000-01-01.log");
        File hoy = new File(dir, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
        dir.mkdirs();
        viejo.createNewFile();
        // With LLOG_ERRORES off, opening the screen neither deletes old files nor creates today's.
        abre(MainActivity.class, null);
        assertTrue(viejo.exists());
        assertFalse(hoy.exists());

        dao.getDb().execSQL("UPDATE parametros SET LLOG_ERRORES = ?", new Object[]{1});
        abre(MainActivity.class, null);
        // With the flag on, earlier files are deleted and today's file is written asynchronously.
        assertFalse(viejo.exists());
        assertTrue(esperaHasta(hoy::exists));
    }

    /** La ayuda arma un boton por tema del asset y cada uno abre su pagina. */
    @Test
    public void laAyudaMuestraCadaTema() {
        MainActivity main = abre(MainActivity.class, null);
        // Help is opened from the options menu item cmdAyuda.
        shadowOf(main).clickMenuItem(R.id.cmdAyuda);
        AyudaActivity ayuda = abre(AyudaActivity.class, abierta(AyudaActivity.class));
        LinearLayout temas = ayuda.findViewById(R.id.linearParent);
        // The asset yields 12 topic buttons; index 5 is Inicializar and index 2 opens Ingresar
        // lectura.
        assertEquals(12, temas.getChildCount());
        assertEquals("Inicializar", ((Button) temas.getChildAt(5)).getText().toString());
        temas.getChildAt(2).performClick();
        AyudaDetalleActivity detalle = abre(AyudaDetalleActivity.class, abierta(AyudaDetalleActivity.class));
        assertEquals("Ingresar lectura", texto(detalle, R.id.tvTitle));
        // Each page is a LinearLayout inside ayudaContent whose children are text views.
        LinearLayout pagina = (LinearLayout) ((LinearLayout) detalle.findViewById(R.id.ayudaContent)).getChildAt(0);
        assertTrue(texto(pagina, 0).startsWith("Escriba la lectura del medidor"));
    }

    /**
     * Reads child i of a layout as a TextView and returns its text as a String.
     */
    private String texto(LinearLayout l, int i) {
        return "" + ((android.widget.TextView) l.getChildAt(i)).getText();
    }
}
