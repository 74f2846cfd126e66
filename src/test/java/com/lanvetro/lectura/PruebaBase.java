package com.lanvetro.lectura;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lanvetro.dao.db.DAO;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;

import microlecturaws.MicroLecturaWS;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Arranca la app como la arranca el telefono: el sistema enlaza el servicio DAO y se abre MainActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {
    protected Application app;
    protected DAO dao;

    @Before
    public void enlazaServicio() {
        app = RuntimeEnvironment.getApplication();
        dao = Robolectric.setupService(DAO.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DAO.class), dao.onBind(null));
    }

    private static HttpServer servidor;

    /** Arranca una vez el servidor de prueba (stubs/server) y apunta a el la fila de parametros. */
    protected int servidor() throws Exception {
        if (servidor == null) {
            servidor = MicroLecturaWS.iniciar(0, Files.createTempDirectory("recibido").toFile());
        }
        String puerto = "" + servidor.getAddress().getPort();
        dao.getDb().execSQL("UPDATE parametros SET VCIPLOCAL = ?, VCIPWAN = ?, VCPTOHTTP = ?, VCIP_MLINK = ?, NPTO_MLINK = ?",
                new Object[]{"127.0.0.1", "127.0.0.1", puerto, "127.0.0.1", puerto});
        return servidor.getAddress().getPort();
    }

    protected void espera() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Abre una pantalla con el DAO enlazado. */
    protected <T extends Activity> T abre(Class<T> clase, Intent intent) {
        T a = Robolectric.buildActivity(clase, intent).setup().get();
        espera();
        return a;
    }

    /** Ingresa por MainActivity con usuario y clave; devuelve la pantalla de ingreso. */
    protected MainActivity ingresa(String usuario, String clave) {
        MainActivity main = abre(MainActivity.class, null);
        ((EditText) main.findViewById(R.id.txtUsuario)).setText(usuario);
        ((EditText) main.findViewById(R.id.txtPassword)).setText(clave);
        main.findViewById(R.id.btLogin).performClick();
        espera();
        return main;
    }

    /** La siguiente pantalla que abrio la actividad dada. */
    protected Intent siguiente(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Espera (hasta 10 s, atendiendo el hilo principal) a que se cumpla la condicion; dice si se cumplio. */
    protected boolean esperaHasta(java.util.function.BooleanSupplier condicion) throws InterruptedException {
        for (long fin = System.currentTimeMillis() + 10000; System.currentTimeMillis() < fin; Thread.sleep(50)) {
            espera();
            if (condicion.getAsBoolean()) return true;
        }
        espera();
        return condicion.getAsBoolean();
    }

    /** Texto que muestra la vista dada de la pantalla. */
    protected String texto(Activity a, int id) {
        return "" + ((android.widget.TextView) a.findViewById(id)).getText();
    }

    /** Va guardando cada texto que muestre la vista dada de la pantalla (los mensajes de avance que se suceden). */
    protected java.util.List<String> vistos(Activity a, int id) {
        java.util.List<String> l = new java.util.concurrent.CopyOnWriteArrayList<>();
        ((android.widget.TextView) a.findViewById(id)).addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int i, int n, int d) { }
            public void onTextChanged(CharSequence s, int i, int n, int d) { }
            public void afterTextChanged(android.text.Editable s) { l.add(s.toString()); }
        });
        return l;
    }

    /**
     * Trae del servidor de prueba los usuarios y tablas (Carga de usuarios, como 79346) y luego, ingresando
     * con el lector, sus rutas (Carga rutas usuario). Devuelve la pantalla de carga del lector, ya terminada.
     */
    protected CargaActivity cargaRutas(String usuario, String clave) throws Exception {
        servidor();
        ingresa("79346", "123");
        CargaActivity carga = abre(CargaActivity.class, null);
        carga.onCargaUsuarios(null);
        org.junit.Assert.assertTrue(texto(carga, R.id.tvAvanceBorrado),
                esperaHasta(() -> texto(carga, R.id.tvAvanceBorrado).startsWith("Operación realizada, puede continuar")));
        ingresa(usuario, clave);
        CargaActivity rutas = abre(CargaActivity.class, null);
        rutas.onCargaRutas(null);
        org.junit.Assert.assertTrue(texto(rutas, R.id.tvAvanceBorrado), esperaHasta(() -> texto(rutas, R.id.tvAvanceBorrado).contains("puede continuar..")
                || texto(rutas, R.id.tvAvanceBorrado).startsWith("Quedan rutas sin cargar")));
        return rutas;
    }

    /** El telefono tiene sonido de notificacion por defecto (LibAlarmas.sonidoAlerta lo toca). */
    @Before
    public void sonidoDeNotificacion() {
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                app, android.provider.Settings.System.DEFAULT_NOTIFICATION_URI), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
    }
}
