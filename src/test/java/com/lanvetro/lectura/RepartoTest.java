/*
 * Robolectric tests of the invoice delivery flows. Each test first calls rutaReparto, which loads
 * a delivery route from the test server and then rewrites the parameter row, and only after that
 * opens screens through the PruebaBase helpers. The tests act the way a user would: camara hands a
 * generated QR frame to the on-screen scanner, firma draws strokes on signature pads, llena fills
 * forms, and gps feeds location fixes. They then check toasts, view texts, static fields and rows
 * in asociados, mov_certificacion and mov_reparto_qr. The static helpers keep no state of their
 * own, so any test can use them in any order.
 */
package com.lanvetro.lectura;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvetro.complementos.CameraActivity;
import com.lanvetro.complementos.CertificacionRepartoActivity;
import com.lanvetro.complementos.FirmaActivity;
import com.lanvetro.complementos.MapsActivity;
import com.lanvetro.complementos.QRActivity;
import com.lanvetro.complementos.RepartoMasivoActivity;
import com.lanvetro.complementos.SeguimientoRepartoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Reparto de facturas: QR, firma, entrega masiva, certificacion, mapas, proceso Reparto QR y auditoria (issue 10). */
public class RepartoTest extends PruebaBase {

    /**
     * Route code written into parametros.VCRUTA. The seguimiento rows store it as VCPARAM, the
     * final query of procesoRepartoQR filters on it, and auditoriaSinItinerarioSeCierra swaps it
     * for another code so that no itinerary matches.
     */
    static final String RUTA = "RQ10";
    /**
     * Reading period written to NPERICONS. It also shows up as the leading "202410_" of every
     * photo file name the regexes match, and it filters the mov_certificacion lookup.
     */
    static final int PERIODO = 202410;

    /**
     * Un repartidor y lo que deja la carga de usuarios (su tipo de consumo); luego la carga de sus rutas trae del
     * servidor de prueba la ruta de reparto (tipo R) con cuatro facturas y su QR de 10 digitos (VCSIM_VARIABLE
     * "900000000i0"; la 2 pide firma, la 3 certificacion). Los parametros, como los deja Inicializar.
     */
    private void rutaReparto(boolean repartoQR) throws Exception {
        // Must come before the route load, because servidor() points the parameter row at the
        // local test server and waits until no app thread is running.
        servidor();
        // The delivery user with role 2 and NIT "1". The m_tipoconsumo row that follows uses the
        // same NIT, which is the state the user load would leave.
        lector("71010", "REPARTIDOR", "4321", "1");
        dao.getDb().execSQL("INSERT INTO m_tipoconsumo (VCNIT, VCCODTCONSUMO, VCDESTCONSUMO) VALUES (?, ?, ?)", new Object[]{"1", "R", "RESIDENCIAL"});
        ingresa("71010", "4321");
        CargaActivity carga = abre(CargaActivity.class, null);
        carga.onCargaRutas(null);
        // The test waits for both the success text and appEnReposo, so no background load thread
        // is still working when the UPDATE of parametros below runs.
        assertTrue(texto(carga, R.id.tvAvanceBorrado), esperaHasta(() -> texto(carga, R.id.tvAvanceBorrado).contains("puede continuar..") && appEnReposo()));
        // Runs after the load so these values are the ones the screens read. VCTIPO "R" marks a
        // delivery itinerary, and repartoQRRechaza switches it to "L" to get the rejection. With
        // LREPARTO_QR at 0 the QR button is GONE, as mapaDeLaRuta asserts. NFREC_QR at 1 is the
        // one-second interval the alarm in procesoRepartoQR depends on.
        dao.getDb().execSQL("UPDATE parametros SET VCRUTA = ?, NPERICONS = ?, VCTIPO = ?, LREPARTO_QR = ?, NFREC_GPS = ?, NFREC_QR = ?, NFRECDESCARGA = ?",
                new Object[]{RUTA, PERIODO, "R", repartoQR ? 1 : 0, 5, 1, 10});
    }

    /**
     * Builds the ten-character code of invoice i. For example qr(1) gives "9000000010" and qr(4)
     * gives "9000000040". Only single-digit values of i give ten digits, and the tests use 1 to 4.
     */
    static String qr(int i) {
        return "90000000" + i + "0";
    }

    /** Ingresa como repartidor y abre la lectura de la ruta: Menu -> Lectura -> Resumen -> Continuar. */
    private ActivityController<LecturaActivity> lectura() {
        // Uses the credentials of the user that rutaReparto inserted, so rutaReparto has to run
        // first.
        return lectura(menu("71010", "4321"));
    }

    private OtrosProcesosActivity otrosProcesos() {
        MenuActivity menu = menu("71010", "4321");
        menu.onOProcesos(null);
        // Opens the screen from the Intent that onOProcesos started on the menu. siguiente pops
        // that Intent, so each call consumes it once.
        return abre(OtrosProcesosActivity.class, siguiente(menu));
    }

    /** Lo que ve la camara: un QR con el texto dado, hecho con zxing, entregado al escaner de la pantalla. */
    static void camara(Activity a, String texto) throws Exception {
        // Encodes the text as a 200x200 QR matrix. BitMatrix.get takes the column first, so the
        // loop below writes px in row-major order as y*200+x.
        BitMatrix m = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, 200, 200);
        int[] px = new int[200 * 200];
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                px[y * 200 + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
        // Takes the first child of the content root as the scanner view. A screen whose layout
        // puts something else first would fail with a ClassCastException here.
        ZXingScannerView escaner = (ZXingScannerView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        // The frame must produce a decoding result, or the test fails right here instead of later
        // at a missing toast.
        assertNotNull(escaner.decodificar(Bitmap.createBitmap(px, 200, 200, Bitmap.Config.ARGB_8888)));
        // Drains the main looper so that whatever the scan posted, such as toasts, database writes
        // or finish(), has run before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Abre el escaner QR que pidio la pantalla y le muestra el codigo. */
    private QRActivity escanea(Activity origen, String codigo) throws Exception {
        // Relies on the origin having just started the scanner, through a button click or an
        // onCaptura call, because siguiente returns that pending Intent.
        QRActivity q = abre(QRActivity.class, siguiente(origen));
        camara(q, codigo);
        return q;
    }

    /** Un trazo con el dedo sobre el pad de firma. */
    static void firma(View pad) {
        // Every event shares down time t. The stroke starts at (10,10), makes ten moves 20 ms
        // apart that step +15 in x and +7 in y, reaching (160,80) at k=10, and lifts there at
        // t+300. That is enough for the pad to register a drawn signature.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int k = 1; k <= 10; k++)
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, 10 + k * 15, 10 + k * 7, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 160, 80, 0));
    }

    /** Llena el formulario: cada campo vacio con el texto dado y la primera opcion de cada grupo. */
    static void llena(View v, String texto) {
        // RadioGroup is tested before ViewGroup because a RadioGroup is itself a ViewGroup. In the
        // other order the recursion would run instead of a click. The branch expects the first
        // child to be a RadioButton.
        if (v instanceof RadioGroup) {
            ((RadioButton) ((ViewGroup) v).getChildAt(0)).performClick();
        } else if (v instanceof ViewGroup) {
            // Walks the tree depth first. Only empty EditTexts get the text, so values set before
            // the call, like etDistrito or etNoOs, are kept.
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) llena(((ViewGroup) v).getChildAt(k), texto);
        } else if (v instanceof EditText && ((EditText) v).getText().length() == 0) {
            ((EditText) v).setText(texto);
        }
    }

    static GoogleMap mapa(FragmentActivity a) {
        // One-element array so the lambda can store the map. If the callback has not run by the
        // time the looper is idle, the method returns null.
        GoogleMap[] m = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> m[0] = g);
        // getMapAsync hands over the map through a posted callback, so the main looper has to be
        // drained before m[0] is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return m[0];
    }

    /** El ultimo mensaje (toast) contiene el texto dado, tambien si lo muestra un hilo de la app. */
    void toast(String texto) throws Exception {
        // Polls for up to 30 seconds because some toasts come from app threads. The result is
        // ignored so the assert below can report the toast actually shown.
        esperaHasta(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(texto));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(texto));
    }

    /**
     * With LREPARTO_QR on, Lectura shows the QR button. Scanning the code of the current record
     * 0001 sets its LQR_TOMADO, shows a toast quoting the code and closes the scanner.
     */
    @Test
    public void confirmaEntregaConQR() throws Exception {
        rutaReparto(true);
        LecturaActivity lectura = lectura().get();
        assertEquals(View.VISIBLE, lectura.findViewById(R.id.btCodigoQR).getVisibility());
        lectura.findViewById(R.id.btCodigoQR).performClick();
        QRActivity q = escanea(lectura, qr(1));
        assertEquals("1", valor("SELECT LQR_TOMADO FROM asociados WHERE VCREG = ?", "0001"));
        toast("¡Captura almacenada exitosamente!\nCódigo QR [9000000010]");
        assertTrue(q.isFinishing());
    }

    /**
     * An 8-digit code is rejected and the scanner closes. qr(2) belongs to record 0002 while
     * Lectura shows 0001, so it is refused. A zero sum proves that neither scan marked any row.
     */
    @Test
    public void qrRechazaCodigoInvalidoYFacturaAjena() throws Exception {
        rutaReparto(true);
        LecturaActivity lectura = lectura().get();
        lectura.findViewById(R.id.btCodigoQR).performClick();
        assertTrue(escanea(lectura, "90000000").isFinishing());
        toast("El código QR debe tener 10 digitos");
        lectura.findViewById(R.id.btCodigoQR).performClick();
        escanea(lectura, qr(2));
        toast("Factura no corresponde al cliente.");
        assertEquals("0", valor("SELECT SUM(IFNULL(LQR_TOMADO, 0)) FROM asociados"));
    }

    /**
     * The photo folder is deleted first to make saving fail. delete() on a directory only succeeds
     * when it is empty, so the assertion also proves no file existed yet. The failed save must
     * keep the screen open and LTFIRMA at 0.
     */
    @Test
    public void capturaFirmaDelCliente() throws Exception {
        rutaReparto(true);
        LecturaActivity lectura = lectura().get();
        lectura.findViewById(R.id.btFirma).performClick();
        FirmaActivity f = abre(FirmaActivity.class, siguiente(lectura));
        assertEquals("CLIENTE 1", texto(f, R.id.tvCliente));
        firma(f.findViewById(R.id.spFirma));
        File fotos = new File(MainActivity.rutaFotos);
        assertTrue(fotos.delete());
        f.findViewById(R.id.btGuardar).performClick();
        toast("Error almacenando firma.");
        assertFalse(f.isFinishing());
        assertEquals("0", valor("SELECT IFNULL(LTFIRMA, 0) FROM asociados WHERE VCREG = ?", "0001"));

        // After the folder is recreated, the same click saves the signature. Exactly one file must
        // appear. Its name holds the period, the 700001 value stored as VCNIC_ACT, a 14-digit
        // stamp and the _FI suffix, and the file must not be empty.
        assertTrue(fotos.mkdirs());
        f.findViewById(R.id.btGuardar).performClick();
        toast("Firma almacenada exitosamente.");
        assertTrue(f.isFinishing());
        assertEquals("1", valor("SELECT LTFIRMA FROM asociados WHERE VCREG = ?", "0001"));
        String[] archivos = fotos.list();
        assertEquals(1, archivos.length);
        assertTrue(archivos[0], archivos[0].matches("202410_700001_E_R_000_\\d{14}_FI\\.jpg"));
        assertTrue(new File(fotos, archivos[0]).length() > 0);
    }

    // Entrega masiva (y su paso a la certificacion)

    @Test
    public void entregaMasivaEntreDosQR() throws Exception {
        // Block delivery from qr(1) to qr(3). Each scanner visit is wrapped in pause and resume on
        // the bulk screen, so that screen goes through the same resume it would get when coming
        // back from the scanner on the phone. The code fields are read only after that resume.
        rutaReparto(true);
        ActivityController<LecturaActivity> lc = lectura();
        lc.get().findViewById(R.id.btEntregaMasiva).performClick();
        lc.pause();
        ActivityController<RepartoMasivoActivity> mc = Robolectric.buildActivity(RepartoMasivoActivity.class, siguiente(lc.get())).setup();
        espera();
        RepartoMasivoActivity m = mc.get();
        m.onCapturaQRInicial(null);
        mc.pause();
        escanea(m, qr(1));
        mc.resume();
        m.onCapturaQRFinal(null);
        mc.pause();
        escanea(m, qr(3));
        mc.resume();
        espera();
        assertEquals(qr(1), texto(m, R.id.etQRInicial));
        assertEquals(qr(3), texto(m, R.id.etQRFinal));

        // The totals appear after an asynchronous preload, so the test waits for tvTotalFirma.
        // Three invoices are in range: 0003 asks for certification and 0002 for a signature.
        m.onPrecargarInfoFacturas(null);
        esperaHasta(() -> texto(m, R.id.tvTotalFirma).length() > 0);
        assertEquals("3", texto(m, R.id.tvTotal));
        assertEquals("1", texto(m, R.id.tvTotalCertificacion));
        assertEquals("1", texto(m, R.id.tvTotalFirma));

        m.onConfirmar(null);
        assertTrue(esperaHasta(m::isFinishing));
        assertTrue(ShadowToast.showedToast("¡Entrega Masiva Exitosa!"));
        // The inner ORDER BY fixes the group_concat order. Exactly 0001 to 0003 end up read by
        // 71010, and 0004 stays unread.
        assertEquals("0001,0002,0003", valor("SELECT group_concat(VCREG) FROM (SELECT VCREG FROM asociados WHERE NLEIDO = 1 AND VCCODUSER = ? ORDER BY VCREG)", "71010"));

        // De vuelta en Lectura: una de las facturas pide certificacion, se abre para todo el bloque
        lc.resume();
        espera();
        Intent i = siguiente(lc.get());
        assertEquals(CertificacionRepartoActivity.class.getName(), i.getComponent().getClassName());
        CertificacionRepartoActivity cr = abre(CertificacionRepartoActivity.class, i);
        assertEquals("1 de 3", texto(cr, R.id.tvIndicePos));
        cr.onSiguiente(null);
        assertEquals("2 de 3", texto(cr, R.id.tvIndicePos));
        assertEquals("[0002] CLIENTE 2", texto(cr, R.id.tvIndice));
    }

    /**
     * 0004 is pre-marked as read so that a range ending on it cannot be found. Confirming without
     * codes fails. A reversed range (3 to 1) is refused as out of order, and typed codes without a
     * valid preload still count as no codes.
     */
    @Test
    public void entregaMasivaRechazaRangosInvalidos() throws Exception {
        rutaReparto(true);
        dao.getDb().execSQL("UPDATE asociados SET NLEIDO = 1 WHERE VCREG = ?", new Object[]{"0004"});
        LecturaActivity lectura = lectura().get();
        lectura.findViewById(R.id.btEntregaMasiva).performClick();
        RepartoMasivoActivity m = abre(RepartoMasivoActivity.class, siguiente(lectura));
        m.onConfirmar(null);
        toast("No se cargaron codigos QR");

        ((EditText) m.findViewById(R.id.etQRInicial)).setText(qr(3));
        ((EditText) m.findViewById(R.id.etQRFinal)).setText(qr(1));
        m.onPrecargarInfoFacturas(null);
        toast("Facturas desordenadas.");
        // Con los QR escritos pero sin una precarga valida no hay entrega
        m.onConfirmar(null);
        toast("No se cargaron codigos QR");
        ((EditText) m.findViewById(R.id.etQRFinal)).setText(qr(4));
        m.onPrecargarInfoFacturas(null);
        toast("Facturas no encontradas");
        // A failed preload leaves the totals empty and delivers nothing. The only read row is
        // still the pre-marked 0004.
        assertEquals("", texto(m, R.id.tvTotal));
        assertEquals("1", valor("SELECT COUNT(1) FROM asociados WHERE NLEIDO = 1"));
    }

    /**
     * Static state set by hand as a block delivery of 0001 and 0002 would leave it. procesoNuevo
     * resets these statics before each test.
     */
    @Test
    public void certificaEntregaConFirmas() throws Exception {
        rutaReparto(true);
        LecturaActivity lectura = lectura().get();
        // Lo que deja una entrega masiva de las facturas 1 y 2 que pide certificacion: se certifica el bloque
        LecturaActivity.requiere_cert_masiva = true;
        LecturaActivity.asociados_certificacion = dao.buscarAsociados(" WHERE vcreg IN ('0001', '0002')");
        lectura.findViewById(R.id.btCertificacionReparto).performClick();
        // Como en el telefono, los extras llegan por un Parcel: la pantalla recibe copias de la lista
        Parcel parcel = Parcel.obtain();
        siguiente(lectura).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent alTelefono = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        CertificacionRepartoActivity cr = abre(CertificacionRepartoActivity.class, alTelefono);
        // Fields come pre-filled from record 0001 and the user code. "1 de 2" counts the block
        // still pending.
        assertEquals("1 de 2", texto(cr, R.id.tvIndicePos));
        assertEquals("CLIENTE 1", texto(cr, R.id.etNombre));
        assertEquals("01/10/2024", texto(cr, R.id.etFechaEmision));
        assertEquals("71010", texto(cr, R.id.etRepartidor));
        ((EditText) cr.findViewById(R.id.etDistrito)).setText("NORTE");
        ((EditText) cr.findViewById(R.id.etNoOs)).setText("345");
        llena(cr.findViewById(android.R.id.content), "DATO");
        // Pairs of signature pad and its save button. Pressing each button after signing must
        // disable it.
        int[][] firmas = {{R.id.spFirmaAt, R.id.ibGuardaFirmaAt}, {R.id.spFirmaPos, R.id.ibGuardaFirmaPos},
                {R.id.spFirmaAudSup, R.id.ibGuardaFirmaAudSup}, {R.id.spFirmaAnaRec, R.id.ibGuardaFirmaAnaRec}};
        for (int[] p : firmas) {
            firma(cr.findViewById(p[0]));
            cr.findViewById(p[1]).performClick();
            assertFalse(cr.findViewById(p[1]).isEnabled());
        }
        // The first save moves to 0002. The counter drops to "1 de 1" because one record is left,
        // and the district field is cleared.
        cr.findViewById(R.id.cmdGuardar).performClick();
        espera();
        // Guardado el primero, el formulario pasa al otro pendiente
        assertEquals("¡Datos almacenados exitosamente!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("¡Error mostrando datos!"));
        assertFalse(cr.isFinishing());
        assertEquals("[0002] CLIENTE 2", texto(cr, R.id.tvIndice));
        assertEquals("1 de 1", texto(cr, R.id.tvIndicePos));
        assertEquals("", texto(cr, R.id.etDistrito));
        assertTrue(cr.findViewById(R.id.cmdGuardar).isEnabled());
        ((EditText) cr.findViewById(R.id.etNoOs)).setText("346");
        // For the second record the four pads are signed without pressing their individual save
        // buttons before the form is saved.
        llena(cr.findViewById(android.R.id.content), "DATO");
        for (int[] p : firmas) firma(cr.findViewById(p[0]));
        cr.findViewById(R.id.cmdGuardar).performClick();
        espera();
        // Sin pendientes se cierra y Lectura deja la certificacion en bloque
        assertEquals("¡Datos almacenados exitosamente!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("¡Error mostrando datos!"));
        assertTrue(cr.isFinishing());
        // Finishing the block clears both statics, so Lectura no longer treats a block as pending.
        assertFalse(LecturaActivity.requiere_cert_masiva);
        assertEquals(null, LecturaActivity.asociados_certificacion);
        assertEquals("1", valor("SELECT LTCERTIFICACION FROM asociados WHERE VCREG = ?", "0002"));
        // valor returns the first row for the period, here the one for 0001. NOS is stored as
        // 345.0, a real number, and the radio choices come from the first option that llena
        // clicked in each group.
        assertEquals("9000000010|700001|NORTE|345.0|CLIENTE 1|Correcta|Titular|1|71010",
                valor("SELECT VCSIM_VARIABLE || '|' || VCNIC_ACT || '|' || VCDISTRITO || '|' || NOS || '|' || VCNOMBRE || '|' || VCTP_DIRECCION"
                        + " || '|' || VCATIENDE || '|' || LAT_TDUPLICADO || '|' || VCANALISTA_RECLAMO FROM mov_certificacion WHERE NPERICONS = ?", PERIODO));
        assertEquals("1", valor("SELECT LTCERTIFICACION FROM asociados WHERE VCREG = ?", "0001"));
        List<String> tipos = new ArrayList<>();
        // Reduces each file name to its signature suffix. A name that does not match stays whole
        // and would break the comparison. Sorting removes any dependence on listing order, and
        // exactly four files must exist.
        for (String n : new File(MainActivity.rutaFotos).list()) tipos.add(n.replaceAll("^202410_700001_E_R_000_\\d{14}_(\\w+)\\.jpg$", "$1"));
        tipos.sort(null);
        assertEquals(Arrays.asList("FIANA", "FIAT", "FIAUD", "FIUSU"), tipos);

        // Al volver a abrirla se ve lo guardado, sin poder editarlo
        lectura.findViewById(R.id.btCertificacionReparto).performClick();
        // Reopening shows the saved district and signature with the save button disabled.
        CertificacionRepartoActivity vista = abre(CertificacionRepartoActivity.class, siguiente(lectura));
        assertEquals("NORTE", texto(vista, R.id.etDistrito));
        assertFalse(vista.findViewById(R.id.cmdGuardar).isEnabled());
        assertFalse(((SignaturePad) vista.findViewById(R.id.spFirmaAt)).isEmpty());
    }

    /**
     * llena puts "12" in every empty field. Then the district is cleared, so saving must flag it
     * and paint the empty-signature panel red.
     */
    @Test
    public void certificacionExigeCamposFirmasYNumeroOS() throws Exception {
        rutaReparto(true);
        LecturaActivity lectura = lectura().get();
        lectura.findViewById(R.id.btCertificacionReparto).performClick();
        CertificacionRepartoActivity cr = abre(CertificacionRepartoActivity.class, siguiente(lectura));
        llena(cr.findViewById(android.R.id.content), "12");
        EditText distrito = cr.findViewById(R.id.etDistrito);
        distrito.setText("");
        cr.onGuardar(null);
        assertEquals("Error en algunos campos, por favor verifique.", ShadowToast.getTextOfLatestToast());
        assertNotNull(distrito.getError());
        assertEquals(cr.getResources().getColor(R.color.rojo), ((ColorDrawable) cr.findViewById(R.id.llFirmaAt).getBackground()).getColor());

        distrito.setText("SUR");
        ((EditText) cr.findViewById(R.id.etNoOs)).setText("OS-12");
        for (int id : new int[]{R.id.spFirmaAt, R.id.spFirmaPos, R.id.spFirmaAudSup, R.id.spFirmaAnaRec}) firma(cr.findViewById(id));
        cr.onGuardar(null);
        assertEquals("Error obteniendo datos.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", valor("SELECT COUNT(1) FROM mov_certificacion"));
        assertFalse(cr.isFinishing());
    }

    /**
     * With LREPARTO_QR off the QR button is GONE. The map puts a green marker on each record at
     * 4.6 + i/1000, and since titles may repeat, the keys are deduplicated. For example "Clave
     * 0003" gives i=3 and latitude 4.603.
     */
    @Test
    public void mapaDeLaRuta() throws Exception {
        rutaReparto(false);
        gps(4.6, -74.09);
        LecturaActivity lectura = lectura().get();
        assertEquals(View.GONE, lectura.findViewById(R.id.btCodigoQR).getVisibility());
        lectura.onMUbicacion(null);
        GoogleMap g = mapa(abre(MapsActivity.class, siguiente(lectura)));
        List<String> claves = new ArrayList<>();
        for (Marker mk : g.getMarcadores()) {
            String clave = mk.getTitle().substring(0, 10);
            if (!claves.contains(clave)) claves.add(clave);
            // substring(6) of "Clave 0004" is "0004", which parses to 4.
            int i = Integer.parseInt(clave.substring(6));
            assertEquals(4.6 + i / 1000.0, mk.getPosition().latitude, 1e-9);
            assertEquals(BitmapDescriptorFactory.HUE_GREEN, mk.getIcono().hue, 0);
        }
        assertEquals(Arrays.asList("Clave 0001", "Clave 0002", "Clave 0003", "Clave 0004"), claves);
        boolean linea = false;
        // One polyline must join the four records.
        for (Polyline p : g.getLineas()) linea |= p.getPoints().size() == 4;
        assertTrue(linea);
        // The camera bounds cover the device fix at (4.6, -74.09) in the southwest and record 0004
        // at 4.604 in the northeast.
        LatLngBounds caja = g.getCamara().limites;
        assertEquals(4.6, caja.southwest.latitude, 1e-9);
        assertEquals(-74.09, caja.southwest.longitude, 1e-9);
        assertEquals(4.604, caja.northeast.latitude, 1e-9);
    }

    @Test
    public void mapaDeLaRutaSinUbicacion() throws Exception {
        // With both providers off the warning appears, yet the map still gets four markers. Its
        // second polyline, index 1, joins all four records.
        rutaReparto(false);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        LecturaActivity lectura = lectura().get();
        lectura.onMUbicacion(null);
        // Sin GPS ni red sale el aviso, pero la ruta precargada se dibuja igual
        GoogleMap g = mapa(abre(MapsActivity.class, siguiente(lectura)));
        assertEquals(4, g.getMarcadores().size());
        assertEquals(4, g.getLineas().get(1).getPoints().size());
    }

    @Test
    public void seguimientoDelReparto() throws Exception {
        rutaReparto(true);
        // Lo que dejo el proceso Reparto QR: tres tomas de QR (una devolucion) y un punto de recorrido
        Object[][] filas = {{qr(1), 4.611, 0}, {"0", 4.612, 0}, {qr(2), 4.613, 0}, {qr(3), 4.614, 1}};
        for (int k = 0; k < filas.length; k++)
            dao.getDb().execSQL("INSERT INTO mov_reparto_qr (TSFECHA, NLONGITUD, NLATITUD, VCPARAM, VCCODUSER, VCQR, NPERICONS, NULTIMO, ldevolucion)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{"17-12-2026 10:00:0" + k, -74.07, filas[k][1], RUTA, "71010", filas[k][0], PERIODO, 0, filas[k][2]});
        gps(4.6, -74.09);
        LecturaActivity lectura = lectura().get();
        lectura.onMUbicacion(null);
        SeguimientoRepartoActivity s = abre(SeguimientoRepartoActivity.class, siguiente(lectura));
        GoogleMap g = mapa(s);
        // At first only the device position is drawn, using the position drawable at the 4.6 fix.
        assertEquals(1, g.getMarcadores().size());
        assertEquals(R.drawable.position, g.getMarcadores().get(0).getIcono().resourceId);
        assertEquals(4.6, g.getMarcadores().get(0).getPosition().latitude, 1e-9);

        // With the planned route, the travelled route and the QR captures switched on, yellow
        // markers sit only at real captures. That includes the returned 4.614 and leaves out the
        // 4.612 route point.
        s.findViewById(R.id.cb_rutapre).performClick();
        s.findViewById(R.id.cb_rutarec).performClick();
        s.findViewById(R.id.cb_tomaqr).performClick();
        List<Double> tomas = new ArrayList<>();
        for (Marker mk : g.getMarcadores())
            if (mk.getIcono().hue == BitmapDescriptorFactory.HUE_YELLOW) tomas.add(mk.getPosition().latitude);
        assertEquals(Arrays.asList(4.611, 4.613, 4.614), tomas);
        // Green comes first and starts at record 0001 (4.601). Red joins all four recorded rows,
        // the route point included.
        assertEquals(2, g.getLineas().size());
        assertEquals(0xff00ff00, g.getLineas().get(0).getColor());
        assertEquals(4.601, g.getLineas().get(0).getPoints().get(0).latitude, 1e-9);
        assertEquals(0xffff0000, g.getLineas().get(1).getColor());
        assertEquals(4, g.getLineas().get(1).getPoints().size());

        // Unchecking the travelled route removes the red line.
        s.findViewById(R.id.cb_rutarec).performClick();
        assertEquals(1, g.getLineas().size());
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers off, toggling the planned route warns "GPS inhabilitado" and leaves
        // three markers.
        s.findViewById(R.id.cb_rutapre).performClick();
        assertEquals("GPS inhabilitado", ShadowToast.getTextOfLatestToast());
        assertEquals(3, g.getMarcadores().size());
        // Solo con la ubicacion por red tambien se muestra la posicion actual
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        android.location.Location red = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        red.setLatitude(4.62);
        red.setLongitude(-74.09);
        red.setTime(System.currentTimeMillis());
        red.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(red);
        s.findViewById(R.id.cb_rutapre).performClick();
        assertEquals(R.drawable.position, g.getMarcadores().get(0).getIcono().resourceId);
        assertEquals(4.62, g.getMarcadores().get(0).getPosition().latitude, 1e-9);
    }

    // Reparto QR (con TimerLectura y la alarma)

    @Test
    public void procesoRepartoQR() throws Exception {
        rutaReparto(true);
        // Only the two anomalies flagged LES_ANOMA_REPARTO=1 should be offered when an invoice is
        // returned, and the dialog below must list exactly two.
        dao.getDb().execSQL("INSERT INTO anomalias (VCCODANO, VCNOMBRE, LES_ANOMA_REPARTO) VALUES (?, ?, ?), (?, ?, ?), (?, ?, ?)",
                new Object[]{"101", "DIRECCION ERRADA", 1, "102", "PREDIO DESHABITADO", 1, "005", "MEDIDOR DANADO", 0});
        // Registers a one-second length for the alarm sound so the shadow MediaPlayer can prepare
        // and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.alarmsound),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Grants permission and enables GPS without a fix before the screen opens. The fix at 4.61
        // arrives afterwards.
        gps(0, 0);
        OtrosProcesosActivity otros = otrosProcesos();
        otros.onRepartoQR(null);
        RepartoQRActivity r = abre(RepartoQRActivity.class, siguiente(otros));
        assertEquals(RUTA, texto(r, R.id.valItinerario));
        gps(4.61, -74.07);

        // Scanning qr(1) starts the process and sets LREPARTO_INICIADO to 1.
        r.onIniciarProceso(null);
        camara(r, qr(1));
        toast("¡Proceso iniciado exitosamente!");
        assertEquals("1", valor("SELECT LREPARTO_INICIADO FROM parametros"));
        // Si al vencer NFREC_QR aun no hay ubicacion, la alarma espera a tenerla
        RepartoQRActivity.mCurrentLocation = null;
        Thread.sleep(11000);
        gps(4.62, -74.08);
        // Sin capturas durante NFREC_QR (1 s) suena la alarma (TimerLectura revisa cada 10 s)
        BooleanSupplier alarma = () -> RepartoQRActivity.mp1 != null && RepartoQRActivity.mp1.isPlaying();
        assertTrue(esperaHasta(alarma));
        assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());

        // A capture of qr(2) stops the alarm sound.
        r.onIniciarCaptura(null);
        camara(r, qr(2));
        toast("¡Captura almacenado exitosamente!");
        assertFalse(RepartoQRActivity.mp1.isPlaying());

        // A return of qr(3) opens the anomaly dialog. Confirming records the preselected anomaly,
        // 101.
        r.onIniciarDevolucion(null);
        camara(r, qr(3));
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, d.getListView().getCount());
        // Se graba la anomalia que el dialogo muestra elegida
        assertEquals("DIRECCION ERRADA", d.getListView().getItemAtPosition(d.getListView().getCheckedItemPosition()));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("¡Devolución almacenada exitosamente!");

        // Ending with qr(4) resets LREPARTO_INICIADO. The expected five rows in rowid order are
        // the start at 4.61, a route point "0", the capture, the return with anomaly 101, and the
        // last row flagged NULTIMO.
        r.onTerminarProceso(null);
        camara(r, qr(4));
        toast("¡Proceso terminado exitosamente!");
        assertEquals("3", texto(r, R.id.valTotal));
        assertEquals("1", texto(r, R.id.valDevolucion));
        assertEquals("0", valor("SELECT LREPARTO_INICIADO FROM parametros"));
        assertEquals("9000000010 4.61 0 0 -,0 4.62 0 0 -,9000000020 4.62 0 0 -,9000000030 4.62 0 1 101,9000000040 4.62 1 0 -",
                valor("SELECT group_concat(VCQR || ' ' || NLATITUD || ' ' || IFNULL(NULTIMO, 0) || ' ' || ldevolucion || ' ' || IFNULL(VCCODANO, '-'))"
                        + " FROM (SELECT * FROM mov_reparto_qr WHERE VCPARAM = ? AND VCCODUSER = ? ORDER BY rowid)", RUTA, "71010"));
        r.onVolver(null);
        assertTrue(r.isFinishing());
    }

    @Test
    public void repartoQRRechazaSinRutaSinGpsYFacturasInvalidas() throws Exception {
        rutaReparto(true);
        // With a non-delivery itinerary the screen closes on open. The same Intent i is reused
        // below once VCTIPO is back to "R".
        dao.getDb().execSQL("UPDATE parametros SET VCTIPO = ?", new Object[]{"L"});
        OtrosProcesosActivity otros = otrosProcesos();
        otros.onRepartoQR(null);
        Intent i = siguiente(otros);
        assertTrue(abre(RepartoQRActivity.class, i).isFinishing());
        assertEquals("Se debe inicializar un itinerario de reparto.", ShadowToast.getTextOfLatestToast());

        dao.getDb().execSQL("UPDATE parametros SET VCTIPO = ?", new Object[]{"R"});
        // With 0001 flagged LTFOTO, the valid start scan further down must open the camera for a
        // file ending in _FO.jpg.
        dao.getDb().execSQL("UPDATE asociados SET LTFOTO = 1 WHERE VCREG = ?", new Object[]{"0001"});
        dao.getDb().execSQL("INSERT INTO anomalias (VCCODANO, VCNOMBRE) VALUES (?, ?)", new Object[]{"000", "SIN ANOMALIA"});
        gps(0, 0);
        RepartoQRActivity r = abre(RepartoQRActivity.class, i);
        // The rejections run in order: a capture before start, a start with no GPS fix, a 5-digit
        // code and a code outside the itinerary. None of them may write a row.
        r.onIniciarCaptura(null);
        toast("Primero se debe iniciar el proceso.");
        r.onIniciarProceso(null);
        camara(r, qr(1));
        toast("¡Error obteniendo posición GPS!");
        gps(4.61, -74.07);
        r.onIniciarProceso(null);
        camara(r, "12345");
        toast("El código QR debe tener 10 digitos");
        r.onIniciarProceso(null);
        camara(r, "9999999999");
        toast("Esta factura no pertenece al itinerario");
        assertEquals("0", valor("SELECT COUNT(1) FROM mov_reparto_qr"));

        r.onIniciarProceso(null);
        camara(r, qr(1));
        Intent foto = siguiente(r);
        assertEquals(CameraActivity.class.getName(), foto.getComponent().getClassName());
        assertTrue(foto.getStringExtra("n_foto").endsWith("_FO.jpg"));
        // A second start is refused, a repeated capture of qr(1) is refused as a duplicate, and
        // leaving is blocked while the process runs.
        r.onIniciarProceso(null);
        toast("Proceso iniciado previamente");
        r.onIniciarCaptura(null);
        camara(r, qr(1));
        toast("Factura previamente registrada.");
        r.onVolver(null);
        toast("Debe terminar el proceso antes de salir.");
        assertFalse(r.isFinishing());
        // Ending with qr(4) leaves only two rows, the start and the end.
        r.onTerminarProceso(null);
        camara(r, qr(4));
        assertEquals("2", valor("SELECT COUNT(1) FROM mov_reparto_qr"));
    }

    @Test
    public void auditaEntregaDeFactura() throws Exception {
        rutaReparto(false);
        // The two non-conformity rows feed spNoConformidad. The tipo_itinerario row turns type "R"
        // into the screen title.
        dao.getDb().execSQL("INSERT INTO m_noconformidad (NCODNOCONF, VCDESNOCONF) VALUES (?, ?), (?, ?)", new Object[]{"1", "SIN NOVEDAD", "2", "ENTREGA TARDIA"});
        dao.getDb().execSQL("INSERT INTO tipo_itinerario (VCCODTIPO, VCNOMTIPO) VALUES (?, ?)", new Object[]{"R", "REPARTO"});
        gps(0, 0);
        OtrosProcesosActivity otros = otrosProcesos();
        otros.onAudiReparto(null);
        AudiRepartoActivity au = abre(AudiRepartoActivity.class, siguiente(otros));
        assertEquals("REPARTO", au.getTitle().toString());
        // The index shows record, total and read count: 0001 of 4 with none read. cmdSiguiente
        // moves to 0002.
        assertEquals("(Reg/Total/Ledidos) (0001/4/0)", texto(au, R.id.lIndices));
        au.findViewById(R.id.cmdSiguiente).performClick();
        assertEquals("(Reg/Total/Ledidos) (0002/4/0)", texto(au, R.id.lIndices));
        gps(4.63, -74.05);
        ((Spinner) au.findViewById(R.id.spRecibioFact)).setSelection(1);
        ((Spinner) au.findViewById(R.id.spCRecibio)).setSelection(2);
        ((Spinner) au.findViewById(R.id.spConforme)).setSelection(1);
        // Drains the looper so the callbacks of the earlier selections run before the
        // non-conformity is chosen.
        espera();
        ((Spinner) au.findViewById(R.id.spNoConformidad)).setSelection(1);
        ((EditText) au.findViewById(R.id.txtObservaciones)).setText("Factura bajo la puerta");
        au.findViewById(R.id.cmdGrabar).performClick();
        assertEquals("Operacion realizada...", ShadowToast.getTextOfLatestToast());
        // Saving 0002 stores the answers, the fix at 4.63 and the user, and marks only that record
        // as read.
        assertEquals("1|0.0|000|0|VECINO|0|2|Factura bajo la puerta|4.63|71010",
                valor("SELECT NLEIDO || '|' || NLEC || '|' || VCCOAN || '|' || LCLI_RFACTURA || '|' || NID_CRFACTURA || '|' || LCONFORME || '|' || NID_NCONFORME"
                        + " || '|' || VCOBS_AUDIREPARTO || '|' || NLATITUD || '|' || VCCODUSER FROM asociados WHERE VCREG = ?", "0002"));
        assertEquals("1", valor("SELECT COUNT(1) FROM asociados WHERE NLEIDO = 1"));

        // la no conformidad grabada sigue al volver a ella desde un registro conforme
        au.findViewById(R.id.cmdAnterior).performClick();
        ((Spinner) au.findViewById(R.id.spConforme)).setSelection(0);
        espera();
        au.findViewById(R.id.cmdGrabar).performClick();
        au.findViewById(R.id.cmdSiguiente).performClick();
        espera();
        au.findViewById(R.id.cmdGrabar).performClick();
        assertEquals("0|2", valor("SELECT LCONFORME || '|' || NID_NCONFORME FROM asociados WHERE VCREG = ?", "0002"));
    }

    @Test
    public void auditoriaSinItinerarioSeCierra() throws Exception {
        rutaReparto(false);
        // A route code that matches no loaded itinerary makes the audit screen close with a
        // warning as soon as it opens.
        dao.getDb().execSQL("UPDATE parametros SET VCRUTA = ?", new Object[]{"RQ99"});
        OtrosProcesosActivity otros = otrosProcesos();
        otros.onAudiReparto(null);
        assertTrue(abre(AudiRepartoActivity.class, siguiente(otros)).isFinishing());
        assertEquals("Por favor inicialice itinerario !!", ShadowToast.getTextOfLatestToast());
    }
}
