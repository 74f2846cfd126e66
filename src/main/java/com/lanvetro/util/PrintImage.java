/*
 * Fills a set of WebViews with bundled HTML invoice pages and turns the chosen pages into bitmaps
 * for Bluetooth printing. generateBill must run first. It builds data strings through
 * ConstantTest, loads each page, and injects the data as javascript: calls once that page
 * finishes. printBill then checks the adapter with getBluetoothStatus, which stores it in
 * bluetoothAdapter. Next it checks the paired device with findPairedDevice, which reads that
 * stored adapter, and captures the WebViews with screenshot. The caller must supply an Activity as
 * the context and a non-null MAC address.
 */
package com.lanvetro.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.CargosTerceros;
import com.lanvetro.dao.entity.ConceptosFact;
import com.lanvetro.dao.entity.Financiacion;

import java.util.List;
import java.util.Set;

/**
 * Clase que maneja el proceso de impresion de factura
 */
public class PrintImage {

    /**
     * Request code passed to startActivityForResult when asking the user to turn Bluetooth on.
     */
    private static final int REQUEST_BT = 0;
    private final Context context;
    private final List<Financiacion> financiacions;
    private final List<ConceptosFact> cargos;
    private final List<Asociado> asociados;
    private final Asociado asociado;
    private final List<CargosTerceros> terceros;
    /**
     * One WebView per invoice section. The constructor and generateBill load pages into them, and
     * printBill captures some of them. webViewMedicion, webViewAnteriores, webViewCalidad,
     * webViewCargos and webViewFinanciacion are loaded but never captured by printBill.
     */
    private final WebView webViewFactura;
    private final WebView webViewMedicion;
    private final WebView webViewITComponentes;
    private final WebView webViewAnteriores;
    private final WebView webViewCalidad;
    private final WebView webViewCargos;
    private final WebView webViewFinanciacion;
    private final WebView webViewTotal;
    private final WebView webViewInvestigacion;
    /**
     * Compared against the bonded devices' addresses and rewritten by findPairedDevice when a
     * match is found.
     */
    private String macAddress;
    /**
     * Null until getBluetoothStatus runs. If findPairedDevice is called before that, it throws,
     * catches the exception and returns false.
     */
    private BluetoothAdapter bluetoothAdapter;

    public PrintImage(Context context, Asociado asociado, List<ConceptosFact> cargos, List<Financiacion> financiacions, List<Asociado> asociados,
                      List<CargosTerceros> terceros, WebView webViewFactura, WebView webViewMedicion,
                      WebView webViewITComponentes, WebView webViewAnteriores, WebView webViewCalidad,
                      WebView webViewCargos, WebView webViewFinanciacion, WebView webViewTotal, WebView webViewInvestigacion, String macAddress) {
        this.context = context;
        this.asociado = asociado;
        this.asociados = asociados;
        this.cargos = cargos;
        this.financiacions = financiacions;
        this.terceros = terceros;
        this.macAddress = macAddress;
        this.webViewFactura = webViewFactura;
        this.webViewMedicion = webViewMedicion;
        this.webViewITComponentes = webViewITComponentes;
        this.webViewAnteriores = webViewAnteriores;
        this.webViewCalidad = webViewCalidad;
        this.webViewCargos = webViewCargos;
        this.webViewFinanciacion = webViewFinanciacion;
        this.webViewTotal = webViewTotal;
        this.webViewInvestigacion = webViewInvestigacion;

        // JavaScript must be on because all data reaches the pages as javascript: URL calls.
        webViewFactura.getSettings().setJavaScriptEnabled(true);
        webViewMedicion.getSettings().setJavaScriptEnabled(true);
        webViewITComponentes.getSettings().setJavaScriptEnabled(true);
        webViewAnteriores.getSettings().setJavaScriptEnabled(true);
        webViewCalidad.getSettings().setJavaScriptEnabled(true);
        webViewCargos.getSettings().setJavaScriptEnabled(true);
        webViewFinanciacion.getSettings().setJavaScriptEnabled(true);
        webViewTotal.getSettings().setJavaScriptEnabled(true);
        webViewInvestigacion.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Genera una factura con los datos de asociado, factura, medicion, calidad de servicio, cargos, terceros & financiacion
     */
    public void generateBill() throws Exception {
        // Every data string is spliced unquoted into a JavaScript call, so each must already be a
        // valid script argument or the page function will not run.
        ConstantTest constantTest = new ConstantTest();
        final String datosAsociado = constantTest.getDatosAsociado(asociado);
        final String datosFactura = constantTest.getDatosFactura(asociado);
        final String datosMedicion = constantTest.getDatosMedicion(asociado);
        final String datosTipo = constantTest.getDatosTipo(asociados);
        final String datosITComponentes = constantTest.getDatosITComponentes(asociado);
        final String datosAnteriores = constantTest.getDatosAnteriores(asociado);
        final String datosCalidad = constantTest.getDatosCalidad(asociado);
        final String datosPericons = constantTest.getDatosPericon(asociado);
        final String datosCargos = constantTest.getDatosCargos(cargos);
        final String datosFinanciacion = constantTest.getDatosFinanciacion(financiacions);
        final String datosTerceros = constantTest.getDatosTerceros(terceros);
        final String datosTotal = constantTest.getDatosTotal(asociado);
        final String datosInvestigacion = constantTest.getDatosInvestigacion(asociado);

        // These lines echo the built strings to standard output and to logcat under the tag
        // Format. They affect only diagnostics.
        System.out.println(datosAsociado);
        System.out.println(datosFactura);
        System.out.println(datosMedicion);
        System.out.println(datosTipo);
        System.out.println(datosITComponentes);
        System.out.println(datosAnteriores);
        System.out.println(datosCalidad);
        System.out.println(datosPericons);
        System.out.println(datosCargos);
        System.out.println(datosFinanciacion);
        System.out.println(datosTerceros);
        System.out.println(datosTotal);
        Log.d("Format", "" + datosAsociado);
        Log.d("Format", "" + datosFactura);
        Log.d("Format", "" + datosMedicion);
        Log.d("Format", "" + datosITComponentes);
        Log.d("Format", "" + datosAnteriores);
        Log.d("Format", "" + datosCalidad);
        Log.d("Format", "" + datosCargos);
        Log.d("Format", "" + datosFinanciacion);
        Log.d("Format", "" + datosTotal);


        webViewFactura.loadUrl("file:android_asset/tablaFactura.html");
        // The client is attached right after the load starts. Its onPageFinished calls the page's
        // format functions in the order listed.
        webViewFactura.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webViewFactura.loadUrl
                        ("javascript:formatAsociado(" + datosAsociado + ")");
                webViewFactura.loadUrl
                        ("javascript:formatFactura(" + datosFactura + ")");
            }
        });

        webViewMedicion.loadUrl("file:android_asset/tablaMedicion.html");
        webViewMedicion.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webViewMedicion.loadUrl
                        ("javascript:formatMedicion(" + datosMedicion + ")");
                webViewMedicion.loadUrl
                        ("javascript:formatTipos(" + datosTipo + ")");
            }
        });

        // This page receives seven data sets: measurement, types, components, previous readings,
        // quality, the Pericon data and charges.
        webViewITComponentes.loadUrl("file:android_asset/tabIaITComponentes.html");
        webViewITComponentes.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webViewITComponentes.loadUrl
                        ("javascript:formatMedicion(" + datosMedicion + ")");
                webViewITComponentes.loadUrl
                        ("javascript:formatTipos(" + datosTipo + ")");
                webViewITComponentes.loadUrl
                        ("javascript:formatITComponentes(" + datosITComponentes + ")");
                webViewITComponentes.loadUrl
                        ("javascript:formatAnteriores(" + datosAnteriores + ")");
                webViewITComponentes.loadUrl
                        ("javascript:formatCalidad(" + datosCalidad + ")");
                webViewITComponentes.loadUrl
                        ("javascript:formatPericon(" + datosPericons + ")");
                webViewITComponentes.loadUrl
                        ("javascript:formatCargos(" + datosCargos + ")");
            }
        });

        webViewAnteriores.loadUrl("file:android_asset/tablaAnteriores.html");
        webViewAnteriores.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webViewAnteriores.loadUrl
                        ("javascript:formatAnteriores(" + datosAnteriores + ")");
            }
        });

        webViewCalidad.loadUrl("file:android_asset/tablaCalidad.html");
        webViewCalidad.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webViewCalidad.loadUrl
                        ("javascript:formatCalidad(" + datosCalidad + ")");
            }
        });

        webViewCargos.loadUrl("file:android_asset/tablaCargos.html");
        webViewCargos.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webViewCargos.loadUrl
                        ("javascript:formatCargos(" + datosCargos + ")");
            }
        });

        webViewFinanciacion.loadUrl("file:android_asset/tablaFinanciacion.html");
        webViewFinanciacion.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webViewFinanciacion.loadUrl
                        ("javascript:formatFinanciacion(" + datosFinanciacion + ")");
            }
        });

        webViewTotal.loadUrl("file:android_asset/tablaTotal.html");
        // The total page receives the financing, third-party and total data, in that order.
        webViewTotal.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webViewTotal.loadUrl
                        ("javascript:formatFinanciacion(" + datosFinanciacion + ")");
                webViewTotal.loadUrl
                        ("javascript:formatTerceros(" + datosTerceros + ")");
                webViewTotal.loadUrl
                        ("javascript:formatTotal(" + datosTotal + ")");
            }
        });

        webViewInvestigacion.loadUrl("file:android_asset/investigacion.html");
        webViewInvestigacion.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                webViewInvestigacion.loadUrl
                        ("javascript:formatInvestigacion(" + datosInvestigacion + ")");
            }
        });
    }

    /**
     * Imprime las facturas en formato de imagenes si el bluetooth esta activo
     * @param type El tipo de factura
     *             <p>1 - Factura, detalle y total</p>
     *             <p>2 - Investigacion</p>
     * @return Un arreglo de imagenes, o null si no se puede imprimir
     */
    public Bitmap[] printBill(int type) {
        // Both an enabled adapter and a bonded device are required before any capture happens.
        // Otherwise the result is null.
        boolean status = getBluetoothStatus();
        Log.d("Bluetooth", "Status: " + status);
        if (status) {
            // The address is compared exactly, and Android reports bonded addresses in uppercase.
            // Uppercasing lets a lowercase stored address still match. A null macAddress throws
            // here.
            boolean paired = findPairedDevice(macAddress.toUpperCase());
            Log.d("Bluetooth", "Device paired: " + paired);
            if (!paired) return null;
            // Type 1 returns three images in print order: the invoice, the components page and the
            // total. Type 2 returns only the research page. Any other type returns null.
            if (type == 1) {
                Bitmap[] bitmaps = new Bitmap[3];
                bitmaps[0] = screenshot(webViewFactura);
                bitmaps[1] = screenshot(webViewITComponentes);
                bitmaps[2] = screenshot(webViewTotal);

                return bitmaps;
            } else if (type == 2) {
                Bitmap[] bitmaps = new Bitmap[1];
                bitmaps[0] = screenshot(webViewInvestigacion);
                return bitmaps;
            }
        }
        return null;
    }

    /**
     * Captura el contenido del WebView en una imagen
     * @param webView el WebView a capturar
     * @return La imagen del contenido
     */
    public Bitmap screenshot(WebView webView) {
        // UNSPECIFIED measurement lets the WebView report the size it wants rather than its
        // on-screen size. The capture is then laid out and drawn at that size.
        webView.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
        webView.layout(0, 0, webView.getMeasuredWidth(), webView.getMeasuredHeight());
        webView.setDrawingCacheEnabled(true);
        webView.buildDrawingCache();
        // The bitmap matches the measured size. If either dimension is 0, createBitmap throws
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(webView.getMeasuredWidth(), webView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int iHeight = bitmap.getHeight();
        Log.d("Image", "Height: " + iHeight);
        canvas.drawBitmap(bitmap, 0, iHeight, paint);
        // The WebView draws its content onto the new bitmap, which is what the method returns.
        webView.draw(canvas);
        return bitmap;
    }

    /**
     * Verifica si el bluetooth esta disponible y activo; si no esta activo solicita activarlo
     * @return true si el bluetooth esta activo
     */
    public boolean getBluetoothStatus() {
        // Stays false except on the final line, where the adapter is checked again.
        boolean btStatus = false;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // Device does not support Bluetooth
            Log.e("Bluetooth", "Device doesn't support Bluetooth");
            // The cast below is skipped when the device has no adapter, so this branch works even
            // if the context is not an Activity.
            Toast.makeText(context.getApplicationContext(), "Device doesn't support Bluetooth!", Toast.LENGTH_SHORT).show();
            return btStatus;
        } else {
            // The enable request only opens a system prompt and returns at once. On this call
            // isEnabled is still false, so the method returns false and the caller must try again
            // after the user agrees. A context that is not an Activity throws ClassCastException
            // here.
            if (!bluetoothAdapter.isEnabled()) {
                //Start the Bluetooth settings screen to turn on Bluetooth.
                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                ((Activity) context).startActivityForResult(enableBT, REQUEST_BT);
            }
        }

        return (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) ? true : btStatus;
    }

    /**
     * Verifica que el dispositivo con la direccion indicada este emparejado con la maquina
     * @return true si el dispositivo esta emparejado
     */
    public boolean findPairedDevice(String macAddress) {
        try {
            // Reads the adapter saved by getBluetoothStatus. Any exception, including a null
            // adapter, is caught and ends in false.
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getAddress().equals(macAddress)) {
                        // Stores the adapter's form of the address, so later calls use the same
                        // casing.
                        setMacAddress(device.getAddress());
                        Log.d("Bluetooth", "Mac Address " + getMacAddress());
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Get & Set method for the bluetooth device mac address
     */
    public String getMacAddress() {
        // Returns the address given to the constructor, or the adapter-reported address after a
        // successful findPairedDevice.
        return macAddress;
    }

    /**
     * Changing the address takes effect on the next printBill call.
     */
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
