/*
 * Robolectric tests of the initialization screens. The first screen picks the working route from
 * the loaded list, which writes the route, type and period into the parameters and can flag late
 * customers. The second is the deletion screen, which clears the current route's customers and
 * photos, the logs, or all data. Each test loads the same two routes with cargaRutas and drives
 * the screens in order, calling each handler and opening the intent it started. It then checks the
 * database, the latest toast and the files on disk.
 */
package com.lanvetro.lectura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvetro.dao.entity.Parametros;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Menu → Inicializar: escoger la ruta de trabajo (con la marca de rezagos) y borrar datos y archivos. */
public class InicializarTest extends PruebaBase {

    /** Inicializar → Cambiar ruta: la lista de rutas cargadas. */
    private ItinerariosActivity itinerarios() {
        // A null intent opens the initialization screen on its own. The route list is then built
        // from the intent that onCambiarRuta started, as it is when reached from the menu.
        InicializarActivity ini = abre(InicializarActivity.class, null);
        ini.onCambiarRuta(null);
        return abre(ItinerariosActivity.class, siguiente(ini));
    }

    /** Pulsa en la lista la ruta dada y espera a que la pantalla se cierre. */
    private void escoge(ItinerariosActivity it, String ruta) throws Exception {
        ListView lista = it.findViewById(R.id.lstRutas);
        int i = 0;
        while (!((TextView) lista.getAdapter().getView(i, null, lista).findViewById(android.R.id.text1)).getText().toString().startsWith(ruta + " ")) i++;
        // Clicks the row with its view, position and an id equal to the position. Choosing a route
        // closes the list screen, and esperaHasta waits for that so the stored parameters are
        // complete before the caller reads them.
        lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, i);
        assertTrue(esperaHasta(it::isFinishing));
    }

    private long rezagos(String condicion) {
        // Counts customers of route R702 that are flagged late and also have the photo, GPS and
        // certification flags set. The condition is appended as is, so it must be empty or start
        // with AND.
        return cuenta("SELECT COUNT(1) FROM asociados WHERE VCPARAM = 'R702' AND LREZAGO = 1 AND LTFOTO = 1 AND LDTGPS = 1 AND LDTCERTIFICACION = 1 " + condicion);
    }

    @Test
    public void escogeLaRutaDeTrabajoYMarcaLosRezagos() throws Exception {
        cargaRutas("1701", "1701");
        MenuActivity menu = abre(MenuActivity.class, null);
        menu.onInicializar(null);
        InicializarActivity ini = abre(InicializarActivity.class, siguiente(menu));
        ini.onCambiarRuta(null);
        ItinerariosActivity it = abre(ItinerariosActivity.class, siguiente(ini));
        ListView lista = it.findViewById(R.id.lstRutas);
        // Both loaded routes appear as rows; row 1's second line carries the period, the route
        // type and its customer total of 3.
        assertEquals(2, lista.getAdapter().getCount());
        String fila = ((TextView) lista.getAdapter().getView(1, null, lista).findViewById(android.R.id.text2)).getText().toString();
        assertTrue(fila, fila.contains("202406") && fila.contains("Tipo: R") && fila.contains("Total: 3"));

        escoge(it, "R702");
        // Choosing a route confirms it with a toast and copies its route, type and period into the
        // single parameters row.
        assertEquals("Ha pulsado la ruta R702", ShadowToast.getTextOfLatestToast());
        Parametros p = dao.buscarParametros();
        assertEquals("R702", p.getVcruta());
        assertEquals("R", p.getTipo());
        assertEquals(202406, p.getPeriodo());
        // limite 10 dias: 0001 lleva 19 dias de rezago, 0002 solo 5 (28 may. - 2 jun.); 1 de 3 no pasa del 50 %
        assertEquals(1, rezagos("AND VCREG = '0001'"));
        // Over the whole route only that one customer is flagged, so 0002 stays unflagged.
        assertEquals(1, rezagos(""));
    }

    @Test
    public void sinRezagosEnRutasDeLecturaNiSiSonDemasiados() throws Exception {
        cargaRutas("1701", "1701");
        escoge(itinerarios(), "R701");
        // R701 is a reading route: it leaves the billing flag off and no customer in either route
        // is flagged late.
        assertEquals("R701", dao.buscarParametros().getVcruta());
        assertFalse(dao.buscarParametros().isFacturacion());
        assertEquals(0, cuenta("SELECT COUNT(1) FROM asociados WHERE LREZAGO = 1"));

        // dos rezagos de tres pasan del 50 %: no se marca ninguno
        dao.getDb().execSQL("UPDATE asociados SET DFEC_GENERACION = ? WHERE VCPARAM = 'R702' AND VCREG = '0002'", new Object[]{"2024-06-29"});
        // The flags are worked out when a route is chosen, so the generation date is moved before
        // choosing R702 again.
        escoge(itinerarios(), "R702");
        assertEquals(0, rezagos(""));
    }

    @Test
    public void borraLaRutaActualYLasFotos() throws Exception {
        cargaRutas("1701", "1701");
        escoge(itinerarios(), "R701");
        // The photo is created inside rutaFotos so that deleting photos has a file to remove and
        // the test can see it gone.
        File foto = new File(MainActivity.rutaFotos, "7010001_000_1.jpg");
        assertTrue(foto.createNewFile());
        InicializarActivity ini = abre(InicializarActivity.class, null);
        ini.onBorrado(null);
        BorradoActivity borrado = abre(BorradoActivity.class, siguiente(ini));
        CheckBox ruta = borrado.findViewById(R.id.cbBorraRuta);
        // The route checkbox label carries the current route, which proves that R701 was stored as
        // the working route.
        assertEquals("Borra [ R701 ]", ruta.getText().toString());
        ruta.setChecked(true);
        ((CheckBox) borrado.findViewById(R.id.cbBorraFotos)).setChecked(true);
        // The progress texts are recorded before onConfirmar so no message shown during the
        // deletion is missed.
        List<String> avance = vistos(borrado, R.id.tvAvanceBorrado);
        borrado.onConfirmar(null);

        // cada opcion marcada termina con "Operacion realizada..."
        assertTrue(avance.toString(), esperaHasta(() -> Collections.frequency(avance, "Operacion realizada...") == 2));
        // The route row ends marked OK, and only R701's customers are deleted while R702 keeps its
        // three.
        assertEquals("OK", texto(borrado, R.id.tvBorraRuta));
        assertEquals(0, cuenta("SELECT COUNT(1) FROM asociados WHERE VCPARAM = ?", "R701"));
        assertEquals(3, cuenta("SELECT COUNT(1) FROM asociados WHERE VCPARAM = ?", "R702"));
        assertFalse(foto.exists());
    }

    @Test
    public void losLogsSoloSeBorranSiYaSeEnviaronYBorrarTodoVaciaLosDatos() throws Exception {
        cargaRutas("1701", "1701");
        // A stored consecutive number is seeded so the test can show that deleting everything also
        // clears this preference.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("consecutivo", 41).commit();
        File log = new File(MainActivity.rutaLogs, "log.txt");
        assertTrue(log.exists());
        // LBORRALOG = 0 is the case the test name treats as logs not yet sent, so the log file
        // must survive even though its box is checked.
        dao.getDb().execSQL("UPDATE parametros SET LBORRALOG = ?", new Object[]{0});
        BorradoActivity borrado = abre(BorradoActivity.class, null);
        ((CheckBox) borrado.findViewById(R.id.cbBorraLogs)).setChecked(true);
        ((CheckBox) borrado.findViewById(R.id.cbBorraTodo)).setChecked(true);
        List<String> avance = vistos(borrado, R.id.tvAvanceBorrado);
        borrado.onConfirmar(null);

        assertTrue(avance.toString(), esperaHasta(() -> Collections.frequency(avance, "Operacion realizada...") == 2));
        assertEquals("OK", texto(borrado, R.id.tvBorraTodo));
        // Two confirmations arrive, one per checked option, yet only the data deletion removes
        // anything.
        assertTrue(log.exists());
        assertEquals(0, cuenta("SELECT COUNT(1) FROM asociados"));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("consecutivo"));
    }
}
