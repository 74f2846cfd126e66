package com.lanvetro.lectura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import java.util.Map;

import microlecturaws.MicroLecturaWS;

import org.junit.Test;

public class MenuTest extends PruebaBase {

    /**
     * El lector traido del servidor (con las politicas de su rol) ve solo sus opciones, y al
     * subir el menu su ruta leida se concilia con el servidor, que recibe las lecturas que le faltaban.
     */
    @Test
    public void elLectorDescargadoVeSuMenuYSeConciliaSuRuta() throws Exception {
        cargaRutas("1001", "1001");
        // La ruta I006 cargada y leida: filas como las de la carga (copia de R001) con lo que graba la lectura
        SQLiteDatabase db = dao.getDb();
        db.execSQL("CREATE TEMP TABLE copia AS SELECT * FROM asociados WHERE VCPARAM = ?", new Object[]{"R001"});
        db.execSQL("UPDATE copia SET VCPARAM = ?, NLEIDO = 1, LENVIADO = 0, NLEC = 330 + VCREG, VCCOAN = ?, TSFECLEC = ?, VCCAMPO1 = '',"
                + " VCCAMPO2 = '', VCCAMPO3 = '', VCCAMPO4 = '', VCOBSERVACION = '', VCCAMPO11 = '', VCCAMPO12 = '', VCCAMPO13 = '',"
                + " VCCAMPO14 = '', VCOBSERVACION_2 = ''", new Object[]{"I006", "000", "10-06-2024 09:30:00"});
        db.execSQL("INSERT INTO asociados SELECT * FROM copia");
        MenuActivity menu = menu("1001", "1001");
        assertEquals("CARLOS RESTREPO", MainActivity.usuario);
        View botones = menu.getWindow().getDecorView();
        assertEquals(View.VISIBLE, botones.findViewWithTag("rutinaMNU01").getVisibility());
        assertEquals(View.VISIBLE, botones.findViewWithTag("rutinaMNU02").getVisibility());
        assertEquals(View.GONE, botones.findViewWithTag("rutinaMNU04").getVisibility());
        assertEquals(View.GONE, botones.findViewWithTag("rutinaMNU06").getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.OpcOProcesos).getVisibility());

        assertTrue(esperaHasta(() -> "331.0".equals(lectura("0001")) && "332.0".equals(lectura("0002"))));
    }

    /** Lectura que el servidor de prueba tiene recibida para un registro de la ruta I006. */
    private static String lectura(String reg) {
        synchronized (MicroLecturaWS.class) {
            Map<String, String> l = MicroLecturaWS.recibido.getOrDefault("lecturas", Map.of()).get("202406|I006|L|" + reg);
            return l == null ? null : l.get("lec");
        }
    }
}
