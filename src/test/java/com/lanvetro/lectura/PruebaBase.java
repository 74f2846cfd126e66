package com.lanvetro.lectura;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lanvetro.complementos.RepartoMasivoActivity;
import com.lanvetro.dao.db.DAO;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import microlecturaws.MicroLecturaWS;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    /**
     * Cada prueba es un arranque nuevo de la app: sin lo que otra dejo en los estaticos de las pantallas ni en lo
     * recibido o el reloj del servidor de prueba (uno para todas las clases).
     */
    @Before
    public void procesoNuevo() {
        LecturaActivity.a_ano = null;
        LecturaActivity.retorna_ano = false;
        LecturaActivity.retorna_foto = false;
        LecturaActivity.requiere_cert_masiva = false;
        LecturaActivity.asociados_certificacion = null;
        RepartoQRActivity.mCurrentLocation = null;
        RepartoQRActivity.codigoQR = null;
        RepartoQRActivity.mp1 = null;
        RepartoQRActivity.retorna_foto = false;
        RepartoQRActivity.retorna_firma = false;
        RepartoMasivoActivity.QR_MASIVO_INI = null;
        RepartoMasivoActivity.QR_MASIVO_FIN = null;
        synchronized (MicroLecturaWS.class) {
            MicroLecturaWS.recibido.clear();
            MicroLecturaWS.desfase = 0;
        }
    }

    /** Los Spinner avisan la seleccion como en el telefono (tras el layout y solo si cambia), no en cada setSelection con la vista null. */
    protected void spinnersDelTelefono() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** Las pantallas de lecturas abiertas por lectura(menu). */
    private final List<ActivityController<LecturaActivity>> lecturas = new ArrayList<>();

    /** Cierra las pantallas de lecturas (y con ellas su temporizador de envio) y deja los Spinner como estaban. */
    @After
    public void cierra() {
        for (ActivityController<LecturaActivity> c : lecturas) c.close();
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static HttpServer servidor;

    /** Los hilos que ya corrian al empezar la prueba. */
    private final java.util.Set<Thread> hilosPrevios = Thread.getAllStackTraces().keySet();

    /** Ningun hilo abierto en la prueba corre codigo de la app (uno con Looper que espera mensajes, como el de la carga, no corre). */
    protected boolean appEnReposo() {
        return Thread.getAllStackTraces().entrySet().stream().noneMatch(h -> {
            String pila = java.util.Arrays.toString(h.getValue());
            return !hilosPrevios.contains(h.getKey()) && h.getKey() != Thread.currentThread() && pila.contains("com.lanvetro.") && !pila.contains("nativePollOnce");
        });
    }

    /**
     * Arranca una vez el servidor de prueba (stubs/server) y apunta a el la fila de parametros, con la app en reposo (un envio
     * fallido aun reescribe toda la fila al grabar su log, LibLog).
     */
    protected int servidor() throws Exception {
        esperaHasta(this::appEnReposo);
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

    /** La siguiente pantalla abierta de esa clase, si se abrio (salta las otras, como la solicitud de permisos). */
    protected Intent abierta(Class<?> clase) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(clase.getName())) return i;
        }
        return null;
    }

    /** Ingresa con usuario y clave y abre el menu. */
    protected MenuActivity menu(String usuario, String clave) {
        ingresa(usuario, clave);
        return abre(MenuActivity.class, abierta(MenuActivity.class));
    }

    /** Del menu a la pantalla de lecturas: Lectura, el resumen de la ruta y Continuar. */
    protected ActivityController<LecturaActivity> lectura(MenuActivity menu) {
        menu.onLectura(null);
        InfResumenActivity resumen = abre(InfResumenActivity.class, abierta(InfResumenActivity.class));
        resumen.onContRes(null);
        ActivityController<LecturaActivity> c = Robolectric.buildActivity(LecturaActivity.class, abierta(LecturaActivity.class)).setup();
        lecturas.add(c);
        espera();
        return c;
    }

    /** Escribe en el campo y pulsa Enter. */
    protected void teclea(Activity a, int id, String texto) {
        EditText e = a.findViewById(id);
        e.setText(texto);
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        espera();
    }

    /** La primera fila de la consulta, sus columnas unidas por "|"; null si no hay fila. */
    protected String valor(String sql, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < a.length; i++) a[i] = String.valueOf(args[i]);
        try (Cursor c = dao.getDb().rawQuery(sql, a)) {
            if (!c.moveToFirst()) return null;
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) sb.append(i == 0 ? "" : "|").append(c.getString(i));
            return sb.toString();
        }
    }

    /** Un lector activo como lo deja la carga de usuarios (tabla usuarios, rol 2). */
    protected void lector(String codigo, String nombre, String clave, String nit) {
        dao.getDb().execSQL("INSERT INTO usuarios (VCCODUSER, VCNOMBRE, VCPASS, NCODROLL, LACTIVO, VCNIT) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[]{codigo, nombre, clave, 2, 1, nit});
    }

    protected long cuenta(String sql, String... args) {
        return DatabaseUtils.longForQuery(dao.getDb(), sql, args);
    }

    /** El GPS del telefono (LocationManager alimentado por Robolectric): permiso, proveedor y, si lat no es 0, una posicion. */
    protected void gps(double lat, double lon) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        if (lat != 0) {
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(lat);
            l.setLongitude(lon);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
        }
        espera();
    }

    /** Espera (hasta 30 s, atendiendo el hilo principal) a que se cumpla la condicion; dice si se cumplio. */
    protected boolean esperaHasta(java.util.function.BooleanSupplier condicion) throws InterruptedException {
        for (long fin = System.currentTimeMillis() + 30000; System.currentTimeMillis() < fin; Thread.sleep(50)) {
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
        org.junit.Assert.assertTrue(texto(rutas, R.id.tvAvanceBorrado), esperaHasta(() -> (texto(rutas, R.id.tvAvanceBorrado).contains("puede continuar..")
                || texto(rutas, R.id.tvAvanceBorrado).startsWith("Quedan rutas sin cargar")) && appEnReposo()));
        return rutas;
    }

    /** El telefono tiene sonido de notificacion por defecto (LibAlarmas.sonidoAlerta lo toca). */
    @Before
    public void sonidoDeNotificacion() {
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                app, android.provider.Settings.System.DEFAULT_NOTIFICATION_URI), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
    }
}
