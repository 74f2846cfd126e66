/*
 * Robolectric tests of the screens opened from the reading screen other than the reading itself.
 * They cover correcting customer data, new meters, unlinking from the transformer, route notes,
 * additional loads, the balance menu, sending pending readings, the background send of readings,
 * surveys and photos, and the cadastral view. ruta() writes a three-customer route straight into
 * SQLite, sets the parameters and posts a battery broadcast. lectura() then logs in as the reader
 * and lands on the first pending customer. Assertions read rows through valor, which joins the
 * selected columns with "|", and what the test server stored in MicroLecturaWS.recibido.
 */
package com.lanvetro.lectura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.lanvetro.complementos.MapCatastralActivity;
import com.lanvetro.dao.entity.Parametros;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;

import microlecturaws.MicroLecturaWS;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8, segunda mitad: lo que abre la pantalla de lectura fuera de la lectura misma. */
public class LecturaExtrasTest extends PruebaBase {
    /**
     * TIPO is the route type and becomes the third part of every key in MicroLecturaWS.recibido;
     * PERIODO is its first part.
     */
    static final String LECTOR = "8801", RUTA = "T880", TIPO = "L";
    static final int PERIODO = 202408;

    @Before
    public void spinners() {
        spinnersDelTelefono();
    }

    /** La ruta como la deja la carga (usuarios, anomalias, tipos de consumo, asociados) y elegida como la elige Itinerarios. */
    void ruta() throws Exception {
        servidor();
        SQLiteDatabase db = dao.getDb();
        // The reader's key equals its code, which is why lectura() logs in with menu(LECTOR,
        // LECTOR); the last value is the company code that the anomaly and consumption-type rows
        // repeat.
        lector(LECTOR, "LUISA PARRA", LECTOR, "900123456");
        // Anomaly "000" matches the VCCOAN value given to every customer below, under the same
        // company code.
        db.execSQL("INSERT INTO anomalias (VCCODANO, VCNOMBRE, LSLECTURA, LCALCNS, LSOBSERVA, LSSANOMA, LVNULO, LVDIRECTOS, LES_ANOMA_LECTURA, LES_ANOMA_REPARTO, VCNIT) VALUES (?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{"000", "SIN ANOMALIA", 1, 0, 0, 0, 0, 0, 1, 0, "900123456"});
        db.execSQL("INSERT INTO m_tipoconsumo (VCNIT, VCCODTCONSUMO, VCDESTCONSUMO) VALUES (?,?,?)", new Object[]{"900123456", "01", "RESIDENCIAL"});
        // Each row gives register, name, meter, NIC and NIS-rad; the NICs and NIS-rads come back
        // in later assertions, such as 88002 in survey keys and 4401 in the cadastral match.
        String[][] clientes = {{"0001", "ROSA DIAZ", "MED8801", "88001", "4401"}, {"0002", "JUAN MORA", "MED8802", "88002", "4402"},
                {"0003", "ANA RUIZ", "MED8803", "88003", "4403"}};
        for (String[] c : clientes) {
            // Every customer starts unread (NLEIDO 0), unsent (LENVIADO 0) and linked to the
            // transformer (LENTRAFO 1); the unlink test changes the first of these flags. The
            // previous reading is 1000 with a valid range of 1050 to 1400.
            db.execSQL("INSERT INTO asociados (VCPARAM, VCREG, VCNOMBRE, VCLOC, VCDIR, VCPTA, VCCGV, VCNUMAPA, VCCOMARCA, VCDESMARCA, NLEANT, NLEMIN, NLEMAX,"
                    + " NNUMRUE, VCDESTAR, VCTCONSU, VCNIC, VCNISRAD, VCTIPO_ENERGIA, NLEIDO, LENVIADO, LRLECTURA, LRPRECRITICA, VCTIPO, NPERICONS,"
                    + " VCCOAN, VCCOAN2, VCCOAN3, VCCODSUBANO, VCCOAN_ANT, VCMULTI, LPREFACTURADO, VCDEPARTAMENTO, LENTRAFO, VCMARCA, VCTARIFA, VCDOTACION, VCNIC_AUDITORIA, VCMEDIDOR)"
                    + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,0,0,1,1,?,?,'000','000','000','0','000',1,0,?,1,'ELSTER','T1','','','')",
                    new Object[]{RUTA, c[0], c[1], "LAURELES", "CL 8 " + c[0], "12", "CGV" + c[0], c[2], "ELS", "ELSTER", 1000, 1050, 1400, 5,
                            "RESIDENCIAL", "01", c[3], c[4], "A", TIPO, PERIODO, "MEDELLIN"});
        }
        // Sets the route as the chosen one, the way Itinerarios leaves it, together with the send,
        // download and retry settings that the reading screen reads.
        db.execSQL("UPDATE parametros SET NPERICONS = ?, VCRUTA = ?, VCTIPO = ?, LFACTURACION = 0, LENVIA = 0, NFRECDESCARGA = 5, LIMICONNULO = 10, NREINTENTOS = 2",
                new Object[]{PERIODO, RUTA, TIPO});
        // el telefono siempre tiene el estado de la bateria como difusion fija
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
    }

    /** Entra a la lectura como el lector: ingreso, menu Lectura, resumen Continuar. */
    LecturaActivity lectura() {
        // The shared lectura(menu) helper returns the screen's controller; get() yields the
        // running activity.
        return lectura(menu(LECTOR, LECTOR)).get();
    }

    @Test
    public void corrigeLosDatosDelCliente() throws Exception {
        ruta();
        LecturaActivity lectura = lectura();
        // All three customers are pending, so the screen opens on the first one.
        assertEquals("0001", texto(lectura, R.id.txtRegistro));
        lectura.onModificar(null);
        ModificaActivity modifica = abre(ModificaActivity.class, siguiente(lectura));
        // The modify screen is filled with the current customer's meter before any edit.
        assertEquals("MED8801", texto(modifica, R.id.txtMedidorMod));
        ((EditText) modifica.findViewById(R.id.txtMedidorMod)).setText("MED9901");
        ((EditText) modifica.findViewById(R.id.txtBarrioMod)).setText("BELEN");
        modifica.findViewById(R.id.bGrabarMod).performClick();
        espera();
        assertEquals("Operacion realizada..", ShadowToast.getTextOfLatestToast());
        // The change lands in predios_actualizados with the new meter, the barrio and the reader's
        // code; the 5 equals the NNUMRUE given to every customer.
        assertEquals("0001|88001|MED9901|5|BELEN|" + LECTOR, valor("SELECT VCREG, VCNIC, VCMEDIDOR, NDIGITOS, VCBARRIO, VCCODUSER FROM predios_actualizados WHERE VCPARAM = ?", RUTA));
    }

    @Test
    public void registraUnMedidorNuevoEntreDosClientes() throws Exception {
        ruta();
        LecturaActivity lectura = lectura();
        // Moving to 0002 places the new meter between two customers, so the label shows 0001's
        // meter as the previous one and 0002's as the next.
        lectura.onLectSiguiente(null);
        espera();
        assertEquals("0002", texto(lectura, R.id.txtRegistro));
        lectura.onNuevos(null);
        NuevosActivity nuevos = abre(NuevosActivity.class, siguiente(lectura));
        assertEquals("Med. Anterior__: MED8801\nMed. Posterior : MED8802", texto(nuevos, R.id.lblNMedAnt));
        int[] ids = {R.id.txtNombre, R.id.txtDireccion, R.id.txtMarca, R.id.txtNDigitos, R.id.txtMunicipio, R.id.txtBarrio};
        String[] valores = {"PEDRO GIL", "CL 8 10-20", "ITRON", "5", "MEDELLIN", "LAURELES"};
        for (int i = 0; i < ids.length; i++) ((EditText) nuevos.findViewById(ids[i])).setText(valores[i]);
        ((EditText) nuevos.findViewById(R.id.txtLectura)).setText("340");
        nuevos.findViewById(R.id.ibConfNuevos).performClick();
        espera();
        assertTrue(nuevos.isFinishing());
        // The expected serial is the reader code, "ND1" and the day of the year padded to three
        // digits; on day 45 it is "8801ND1045".
        String serial = LECTOR + "ND1" + String.format("%03d", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        assertEquals("0001|MED8801|0002|MED8802|" + serial + "|340|PEDRO GIL|CL 8 10-20|Urbana|1",
                valor("SELECT VCREG, VCMEDANT, VCREGPOST, VCMEDPOST, VCMEDNUE, NLECNUE, VCNOMBRE, VCDIR, VCZONA, NSINMEDIDOR FROM nuevos WHERE VCPARAM = ?", RUTA));
    }

    @Test
    public void nuevoPideLosDatosObligatoriosYAceptaDirectos() throws Exception {
        ruta();
        LecturaActivity lectura = lectura();
        lectura.onNuevos(null);
        NuevosActivity nuevos = abre(NuevosActivity.class, siguiente(lectura));
        // On the first customer there is no previous one, so the previous meter is shown as zeros
        // and the next one is MED8801.
        assertEquals("Med. Anterior__: 00000000\nMed. Posterior :MED8801", texto(nuevos, R.id.lblNMedAnt));
        int[] ids = {R.id.txtNombre, R.id.txtDireccion, R.id.txtMarca, R.id.txtNDigitos, R.id.txtMunicipio};
        String[] valores = {"LUZ PINO", "CL 8 1-10", "ITRON", "5", "MEDELLIN"};
        for (int i = 0; i < ids.length; i++) ((EditText) nuevos.findViewById(ids[i])).setText(valores[i]);
        nuevos.onConfirmar(null);
        // Only the barrio is empty, yet the toast lists every required field, and the second
        // assertion shows nothing was stored.
        assertEquals("Dato(s) inválido(s)! Revise:\nDirección,Marca, Digitos, Nombre,\n Municipio, Barrio", ShadowToast.getTextOfLatestToast());
        assertEquals(null, valor("SELECT VCMEDNUE FROM nuevos"));
        ((EditText) nuevos.findViewById(R.id.txtBarrio)).setText("LAURELES");
        ((Spinner) nuevos.findViewById(R.id.spDirecto)).setSelection(1);
        espera();
        assertEquals("CONDIR", texto(nuevos, R.id.txtMedidor));
        nuevos.findViewById(R.id.rbRural).performClick();
        nuevos.onConfirmar(null);
        assertEquals("0000|0001|CONDIR|0|Rural", valor("SELECT VCREG, VCREGPOST, VCMEDNUE, NSINMEDIDOR, VCZONA FROM nuevos WHERE VCPARAM = ?", RUTA));
    }

    @Test
    public void desvinculaDelTransformador() throws Exception {
        ruta();
        LecturaActivity lectura = lectura();
        assertEquals(View.VISIBLE, lectura.findViewById(R.id.trBalance).getVisibility());
        lectura.onDesvincular(null);
        espera();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        espera();
        assertEquals("0|1", valor("SELECT NLEIDO, LENTRAFO FROM asociados WHERE VCPARAM = ? AND VCREG = '0001'", RUTA));
        assertEquals("0001", texto(lectura, R.id.txtRegistro));
        lectura.onDesvincular(null);
        espera();
        AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog message is a CharSequence, so prefixing "" turns it into a String; note its
        // trailing space.
        assertEquals("Esta seguro ? ", "" + Shadows.shadowOf(dialogo).getMessage());
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();
        // Confirming marks 0001 read with reading 0, unlinks it, leaves it unsent and moves on to
        // 0002.
        assertEquals("1|0|0|0", valor("SELECT NLEIDO, NLEC, LENTRAFO, LENVIADO FROM asociados WHERE VCPARAM = ? AND VCREG = '0001'", RUTA));
        assertEquals("0002", texto(lectura, R.id.txtRegistro));
    }

    @Test
    public void escribeLaCasuisticaDeLaRuta() throws Exception {
        ruta();
        LecturaActivity lectura = lectura();
        lectura.onCasuistica(null);
        CasuisticaActivity casuistica = abre(CasuisticaActivity.class, siguiente(lectura));
        // The notes screen shows the current route in brackets.
        assertEquals("[ T880 ]", texto(casuistica, R.id.tvcRuta));
        ((EditText) casuistica.findViewById(R.id.etCasuistica)).setText("Trafo con fuga");
        casuistica.onConfCasuistica(null);
        assertEquals("Operacion realizada !!!", ShadowToast.getTextOfLatestToast());
        ((EditText) casuistica.findViewById(R.id.etCasuistica)).setText("Trafo con fuga, poste caido");
        casuistica.onConfCasuistica(null);
        // The second save replaces the text of the same row for route and period, so one row
        // remains, holding the latest text.
        assertEquals("1|Trafo con fuga, poste caido", valor("SELECT COUNT(*), MAX(VCDETALLE) FROM mov_casuistica WHERE VCPARAM = ? AND NPERICONS = ?", RUTA, PERIODO));
        lectura.onCasuistica(null);
        CasuisticaActivity otra = abre(CasuisticaActivity.class, siguiente(lectura));
        // Reopening the notes screen loads the saved text back into the field.
        assertEquals("Trafo con fuga, poste caido", texto(otra, R.id.etCasuistica));
    }

    /**
     * Two catalog rows with eight values each, in the table's column order; codes 2 and 7 identify
     * the loads.
     */
    void catalogoCargas() {
        SQLiteDatabase db = dao.getDb();
        db.execSQL("INSERT INTO m_cargaadicional VALUES (?,?,?,?,?,?,?,?)", new Object[]{"2", "NEVERA", "CONVENCIONAL", 150, 10, 1.2, 24, 0});
        db.execSQL("INSERT INTO m_cargaadicional VALUES (?,?,?,?,?,?,?,?)", new Object[]{"7", "SOLDADOR", "ARCO", 3000, 100, 20, 4, 1});
    }

    @Test
    public void registraCargasAdicionales() throws Exception {
        ruta();
        catalogoCargas();
        LecturaActivity lectura = lectura();
        lectura.onCargaAd(null);
        CargasadiActivity cargas = abre(CargasadiActivity.class, siguiente(lectura));
        // A new entry starts at number 1 with the technology of the first catalog row.
        assertEquals("1", texto(cargas, R.id.etNumeroCarga));
        assertEquals("CONVENCIONAL", texto(cargas, R.id.etTecnologia));
        ((EditText) cargas.findViewById(R.id.etCantCarga)).setText("2");
        ((EditText) cargas.findViewById(R.id.etObs)).setText("cocina");
        cargas.onConfCargaAd(null);
        // After saving, the counter moves on to the next entry number.
        assertEquals("2", texto(cargas, R.id.etNumeroCarga));
        assertEquals("1|2|NEVERA|2|cocina|" + LECTOR, valor("SELECT ID_CA, VCCODCARGA, VCNOMCARGA, NCANTIDAD, VCOBSERVACION, VCCODUSER FROM mov_cargaadicional WHERE VCPARAM = ?", RUTA));
        ((EditText) cargas.findViewById(R.id.etCantCarga)).setText("0");
        cargas.onConfCargaAd(null);
        // A quantity of 0 is rejected with a toast.
        assertEquals("Cantidad invalida, Revise !! ", ShadowToast.getTextOfLatestToast());
        cargas.onRegAnterior(null);
        // onRegAnterior goes back to saved entry 1 and reloads its observation, so the next save
        // updates that entry; the final count stays 1 with quantity 3.
        assertEquals("1", texto(cargas, R.id.etNumeroCarga));
        assertEquals("cocina", texto(cargas, R.id.etObs));
        ((EditText) cargas.findViewById(R.id.etCantCarga)).setText("3");
        cargas.onConfCargaAd(null);
        assertEquals("1|3", valor("SELECT COUNT(*), MAX(NCANTIDAD) FROM mov_cargaadicional WHERE VCPARAM = ?", RUTA));
    }

    @Test
    public void menuDeBalanceConLaRutaLeida() throws Exception {
        ruta();
        // With every customer read, Continuar on the summary opens the balance menu instead of the
        // reading screen.
        dao.getDb().execSQL("UPDATE asociados SET NLEIDO = 1 WHERE VCPARAM = ?", new Object[]{RUTA});
        MenuActivity menu = menu(LECTOR, LECTOR);
        menu.onLectura(null);
        InfResumenActivity resumen = abre(InfResumenActivity.class, siguiente(menu));
        resumen.onContRes(null);
        Intent balance = siguiente(resumen);
        assertEquals(BalanceMenuActivity.class.getName(), balance.getComponent().getClassName());
        BalanceMenuActivity menuBalance = abre(BalanceMenuActivity.class, balance);
        // The balance menu title shows period and route.
        assertEquals("Balance de trafo . [ 202408 - T880 ]", "" + menuBalance.getTitle());
        menuBalance.onNuevos(null);
        NuevosActivity nuevos = abre(NuevosActivity.class, siguiente(menuBalance));
        // The balance menu has no current customer, so both neighbouring meters show placeholders.
        assertEquals("Med. Anterior__: 00000000\nMed. Posterior :000000", texto(nuevos, R.id.lblNMedAnt));
        menuBalance.onCasuistica(null);
        assertEquals(CasuisticaActivity.class.getName(), siguiente(menuBalance).getComponent().getClassName());
        menuBalance.onCargaAd(null);
        Intent cargas = siguiente(menuBalance);
        assertEquals(CargasadiActivity.class.getName(), cargas.getComponent().getClassName());
        // The cargas screen receives the parameters as a serializable extra holding the chosen
        // route.
        assertEquals(RUTA, ((Parametros) cargas.getSerializableExtra("parametros")).getVcruta());
    }

    @Test
    public void enviaLasLecturasPendientesDeLaRuta() throws Exception {
        ruta();
        LecturaActivity lectura = lectura();
        // Unlinking 0001 reads it with 0 and moves to 0002, so the meter change below applies to
        // 0002 and the pending send finds one reading, that of 0001.
        lectura.onDesvincular(null);
        espera();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        espera();
        lectura.onModificar(null);
        ModificaActivity modifica = abre(ModificaActivity.class, siguiente(lectura));
        ((EditText) modifica.findViewById(R.id.txtMedidorMod)).setText("MED9902");
        modifica.onGrabaModifica(null);
        lectura.onEnvPend(null);
        DescargaAchivosActivity envio = abre(DescargaAchivosActivity.class, siguiente(lectura));
        assertEquals("[ T880 ] Hay [ 1 ] lecturas ", texto(envio, R.id.tvAvanceBorrado));
        envio.onConf(null);
        // onConf closes the screen while the send goes on in the background, hence the wait for
        // LENVIADO to turn 1.
        assertTrue(envio.isFinishing());
        assertTrue(esperaHasta(() -> "1".equals(valor("SELECT LENVIADO FROM asociados WHERE VCPARAM = ? AND VCREG = '0001'", RUTA))));
        Map<String, String> l = MicroLecturaWS.recibido.get("lecturas").get(PERIODO + "|" + RUTA + "|" + TIPO + "|0001");
        // The reading travels as a double and the transformer flag as false after the unlink.
        assertEquals("0.0", l.get("lec"));
        assertEquals("false", l.get("entrafo"));
        // The same send also delivers the pending meter change of 0002.
        assertEquals("MED9902", MicroLecturaWS.recibido.get("predios").get(PERIODO + "|" + RUTA + "|" + TIPO + "|0002").get("medidor"));
    }

    @Test
    public void elTemporizadorEnviaLoLeidoConSuEncuestaYFotos() throws Exception {
        ruta();
        SQLiteDatabase db = dao.getDb();
        // Marks 0002 read with a reading, time and reader so the timer has something to send
        // without any input.
        db.execSQL("UPDATE asociados SET NLEIDO = 1, NLEC = 1120, TSFECLEC = ?, VCCODUSER = ? WHERE VCPARAM = ? AND VCREG = '0002'",
                new Object[]{"02-08-2024 10:15:00", LECTOR, RUTA});
        db.execSQL("INSERT INTO mov_encuestas (NPERICONS, VCPARAM, VCTIPO, VCREG, VCNIC, TSFECHA, NID_ENCUESTA, NNUM_PREGUNTA, VCRESPUESTA, VCCODUSER) VALUES (?,?,?,?,?,?,?,?,?,?)",
                new Object[]{PERIODO, RUTA, TIPO, "0002", "88002", "02-08-2024 10:14:00", 55, 1, "SI", LECTOR});
        // The photo sits under files/fotos and its name begins with the period and 0002's NIC.
        File fotos = new File(app.getFilesDir(), "fotos"), foto = new File(fotos, PERIODO + "_88002_A_L_000_20240802101500_LB.jpg");
        fotos.mkdirs();
        // Five bytes are written so the server's recorded size can be checked as 5.
        Files.write(foto.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // Only opening the reading screen is needed; the periodic send picks up the reading, the
        // survey answer and the photo.
        LecturaActivity lectura = lectura();
        assertTrue(esperaHasta(() -> "1".equals(valor("SELECT LENVIADO FROM asociados WHERE VCPARAM = ? AND VCREG = '0002'", RUTA))));
        Map<String, String> l = MicroLecturaWS.recibido.get("lecturas").get(PERIODO + "|" + RUTA + "|" + TIPO + "|0002");
        assertEquals("1120.0", l.get("lec"));
        assertEquals("80", l.get("stbateria"));
        assertTrue(esperaHasta(() -> "1".equals(valor("SELECT LENVIADO FROM mov_encuestas WHERE VCPARAM = ?", RUTA))));
        assertEquals("SI", MicroLecturaWS.recibido.get("encuestas").get(PERIODO + "|" + RUTA + "|" + TIPO + "|0002|55|1").get("respuesta"));
        // Once sent, a .png file of the same name appears next to the photo.
        assertTrue(esperaHasta(() -> new File(fotos, foto.getName().replace(".jpg", ".png")).exists()));
        assertEquals("5", MicroLecturaWS.recibido.get("archivos").get("fotos/" + foto.getName()).get("bytes"));
    }

    @Test
    public void muestraLosDatosCatastralesDelCliente() throws Exception {
        ruta();
        SQLiteDatabase db = dao.getDb();
        db.execSQL("INSERT INTO m_departamentos (VCCODDEP, VCDES) VALUES (?,?)", new Object[]{"05", "ANTIOQUIA"});
        db.execSQL("INSERT INTO m_municipios (VCCODMUNI, VCNOMMUNI, VCCODDEP, VCNIT, VCCODZONA) VALUES (?,?,?,?,?)", new Object[]{"001", "MEDELLIN", "05", "900123456", "1"});
        // Rows for NIS 4401 in department 05 are the customer's; 050010009 has NIS 4402 and
        // 080010001 is in department 08, so two rows should match.
        Object[][] predios = {{"050010001", "CL 8 0001", "05", "4401"}, {"050010002", "CL 8 0001 INT 2", "05", "4401"}, {"050010009", "CL 9", "05", "4402"}, {"080010001", "CR 1", "08", "4401"}};
        for (Object[] p : predios) {
            db.execSQL("INSERT INTO mov_catastral (NUMERO_PREDIAL_NACIONAL, DIRECCION, DEPARTAMENTO, NISRAD, TERRENO_MATCH) VALUES (?,?,?,?,?)", new Object[]{p[0], p[1], p[2], p[3], "S"});
        }
        LecturaActivity lectura = lectura();
        lectura.onMCatastral(null);
        MapCatastralActivity catastral = abre(MapCatastralActivity.class, siguiente(lectura));
        // The header shows the NIS of customer 0001 and its name.
        assertEquals("NIS: 4401   ROSA DIAZ", texto(catastral, R.id.tvAsociado));
        assertEquals("Departamento: ANTIOQUIA   Municipio: MEDELLIN", texto(catastral, R.id.tvDepartamento));
        ListView lista = catastral.findViewById(R.id.lstCatastral);
        assertEquals(2, lista.getAdapter().getCount());
        // Each list item is a three-line text; item 1 is the second matching row.
        assertEquals("No. predial: 050010002\nDirección: CL 8 0001 INT 2\nTerreno: S", lista.getAdapter().getItem(1));
    }
}
