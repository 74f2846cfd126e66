/*
 * Prints the text and barcode image passed in the launching Intent on a paired Bluetooth printer,
 * then reports to the caller whether it printed. onCreate reads the payload and Asociado for the
 * FACT or TICKET origin, and findMac looks up the paired device whose address matches the
 * macAddress extra. doPrint then runs connect, imprimeFinal and imprimeFirma on a background
 * thread behind a modal progress dialog. The static impreso flag becomes true only when both
 * writes finish without an exception; the no-device path and the end of the print thread both put
 * it and the Asociado into the result as RESULTADO and finish. A second group (findBT, openBT,
 * beginListenForData, sendData, closeBT) works over a raw RFCOMM socket instead and needs that
 * call order.
 */
package com.lanvetro.lectura;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.lib.Lib;
import com.lanvetro.util.DemoSleeper;
import com.lanvetro.util.SettingsHelper;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.printer.PrinterLanguage;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import com.zebra.sdk.printer.ZebraPrinterLanguageUnknownException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

public class ImprimirActivity extends Activity {

    /**
     * Opened by connect and written by imprimeFinal and imprimeFirma; closed through disconnect by
     * sendTestLabel, doConnectionTest, connect's error paths and onStop.
     */
    private Connection printerConnection;
    /**
     * Set from connect's result; imprimeFinal and imprimeFirma query its control language, so they
     * may only run after connect returned non-null.
     */
    private ZebraPrinter printer;
    String datos;
    String nBarcode;

    /**
     * Static, so all instances share it and it outlives one activity; onCreate resets it only for
     * the FACT and TICKET origins, and only sendTestLabel sets it true.
     */
    static boolean impreso;
    Asociado aimprimir=null;

    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;
    /**
     * readBuffer and readBufferPosition are reset by beginListenForData and afterwards touched
     * only by the worker thread.
     */
    byte[] readBuffer;
    int readBufferPosition;
    int counter;
    /**
     * Volatile so the worker loop sees the write made by closeBT on another thread.
     */
    volatile boolean stopWorker;
    /**
     * Filled by findMac and read by connect; stays null when no paired device matched.
     */
    String macAddress;


    //Códigos ANSI para los caracteres especiales
    public static final String caracteresEspeciales =
            "ÜüÁáÉéÍíÓóÚúÑñÅÆØåæø";
    /**
     * Must keep the same length and order as caracteresEspeciales (20 entries each): stringABytes
     * takes a character's index in that string and picks the byte at the same index here.
     */
    public static final byte[] codigoCaracteresEspeciales = {(byte)0xDC, (byte)0xFC,
            (byte)0xC1, (byte)0xE1, (byte)0xC9, (byte)0xE9,
            (byte)0xCD, (byte)0xED, (byte)0xD3, (byte)0xF3,
            (byte)0xDA, (byte)0xFA, (byte)0xD1, (byte)0xF1,
            (byte)0xC5, (byte)0xC6, (byte)0xD8, (byte)0xE5,
            (byte)0xE6, (byte)0xF8};

    String imBarcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lectura);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        Intent intent = getIntent();

        // Requires an extras bundle with origen; if either is missing this throws
        // NullPointerException outside the try below. Any other origen leaves datos, aimprimir and
        // the barcode fields null and impreso unchanged.
        String tipoImpresion = intent.getExtras().getString("origen");
        if (tipoImpresion.equals("FACT")) {
            datos = intent.getExtras().getString("datosFactura");
            imBarcode=intent.getExtras().getString("imBarcode");
            nBarcode= intent.getExtras().getString("nBarcode");
            aimprimir=(Asociado) intent.getSerializableExtra("Asociado");
            impreso = false;
        }

        else

            if (tipoImpresion.equals("TICKET")){
            datos = intent.getExtras().getString("datosFactura");
            aimprimir=(Asociado) intent.getSerializableExtra("Asociado");
            impreso = false;
        }

        try {

            // Printing starts only when the printer of the parameters is a paired device.
            if(findMac()){
            doPrint();
            } else {
                // With no matching paired device the activity returns at once, carrying impreso as
                // false after a FACT or TICKET reset.
                Intent data = getIntent();
                data.putExtra("RESULTADO", impreso);
                data.putExtra("Asociado", aimprimir);
                setResult(RESULT_OK, data);
                finish();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            Toast.makeText(getApplicationContext(), "Atencion error de impresion !!!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onStop(){
        super.onStop();
        // Closes a connection still open when the activity stops before the print thread has
        // disconnected.
        if (printerConnection != null && printerConnection.isConnected()) {
            disconnect();
        }
    }

    /**
     * Stores in mmDevice the first paired device whose name equals the literal below, for openBT;
     * returns false when there is no adapter, no match, or an exception.
     */
    boolean findBT() {
        boolean success = false;
        try {

            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(mBluetoothAdapter == null) {
                Toast.makeText(getApplicationContext(), "Atencion no hay adaptador bluetooth para impresion !!!", Toast.LENGTH_LONG).show();
            }
            else {
                if(!mBluetoothAdapter.isEnabled()) {
                    // startActivityForResult only asks the user and returns at once, so the
                    // paired-device scan below runs without waiting for the answer.
                    Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBluetooth, 0);
                }

                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                if(pairedDevices.size() > 0) {
                    for (BluetoothDevice device : pairedDevices) {
                        if(device.getName().equals("45")) //Note, you will need to change this to match the name of your device
                        {
                            mmDevice = device;
                            success = true;
                            break;
                        }
                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Needs mmDevice from findBT; otherwise the NullPointerException is caught here and printed.
     * After connecting it waits 5 s, takes both streams and starts the listener; a failed connect
     * skips all of that, leaving the streams null for sendData and closeBT.
     */
    void openBT() {
        try {
            UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); //Standard SerialPortService ID
            mmSocket = mmDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
            mmSocket.connect();
            Thread.sleep(5000);
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();

            beginListenForData();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The worker polls available(), appends bytes to readBuffer and emits a UTF-8 string each time
     * a newline byte arrives; the posted runnable does nothing with it.
     */
    void beginListenForData() {
        try {
            final Handler handler = new Handler();
            final byte delimiter = 10; //This is the ASCII code for a newline character
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            workerThread = new Thread(new Runnable()
            {
                public void run() {
                    // The loop ends on interrupt, on stopWorker set by closeBT, or on an
                    // IOException from the stream.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    if (b == delimiter) {
                                        // Example: bytes 'O','K',10 copy the two stored bytes into
                                        // a 2-byte array and give "OK"; the newline itself is
                                        // never stored.
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        final String data = new String(encodedBytes, StandardCharsets.UTF_8);
                                        readBufferPosition = 0;
                                        handler.post(new Runnable() {
                                            public void run() {

                                            } });
                                    }
                                    else {
                                        // Holds at most 1024 bytes between newlines; a longer run
                                        // throws ArrayIndexOutOfBoundsException, which the
                                        // IOException handler does not catch, and the thread ends.
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        }
                        catch (IOException ex) {
                            stopWorker = true;
                        }
                    }
                }
            });
            workerThread.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //This will send data to be printed by the bluetooth printer
    void sendData() {
        try {
            String msg = "";

            msg = "! 0 200 200 1180 1 \n";
            msg += "JOURNAL \n";
            msg += "CONTRAST 0 \n";
            msg += "TONE 0 \n";
            msg += "SPEED 2 \n";
            msg += "PAGE-WIDTH 580 \n";
            msg += "TEXT 4 0 318 21 EMPRESA EJEMPLO S.A E.S.P \n";
            msg += "BOX 19 12 572 144 3 \n";

            mmOutputStream.flush();
            mmOutputStream.write(msg.getBytes());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //Close bluetooth connection
    void closeBT() {
        try {

            // stopWorker is set first so the worker loop exits; if one close throws, the closes
            // after it are skipped.
            stopWorker = true;
            mmOutputStream.close();
            mmInputStream.close();
            mmSocket.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void doPrint() {

        // Shown on the UI thread before the worker starts, and not cancelable, so the user cannot
        // leave while printing.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "Por favor espere...", "Imprimiendo...", true);
        progressDialog.setCancelable(false);
        new Thread(new Runnable() {
            public void run() {
                try {
                    doConnectionTest();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progressDialog.dismiss();
                    Intent data = getIntent();
                    data.putExtra("RESULTADO", impreso);
                    data.putExtra("Asociado", aimprimir);

                    setResult(RESULT_OK, data);
                    finish();


                }
            }
        }).start();
    }
    private void doConnectionTest() {

        printer = connect();
        if (printer != null) {
            //ESTE LOG SE DEBE QUITAR
            System.out.println("printer != null");
            sendTestLabel();
        } else {
            disconnect();
        }
    }

    public ZebraPrinter connect() {
        printerConnection = null;
        // Each call replaces the previous connection object without closing it; macAddress must
        // already be set by findMac.
        printerConnection = new BluetoothConnection(macAddress);

        // Saved before open is tried, so an address is stored even when the connection fails.
        SettingsHelper.saveBluetoothAddress(this, macAddress);
        try {
            printerConnection.open();
        } catch (ConnectionException e) {
            DemoSleeper.sleep(1000);
            disconnect();
        }
        ZebraPrinter printer = null;
        if (printerConnection.isConnected()) {
            try {
                printer = ZebraPrinterFactory.getInstance(printerConnection);
                // Reading the language works as a connection check; a ConnectionException or an
                // unknown language closes the connection.
                PrinterLanguage pl = printer.getPrinterControlLanguage();
            } catch (ConnectionException e) {
                DemoSleeper.sleep(1000);
                disconnect();
            } catch (ZebraPrinterLanguageUnknownException e) {
                DemoSleeper.sleep(1000);
                disconnect();
            }
        }
        return printer;
    }

    private void sendTestLabel() {
        try {
            imprimeFinal(datos);
            imprimeFirma(Lib.encuentraImagen(imBarcode,MainActivity.rutaBarras));
            // Gives the printer 1.5 s before the finally block closes the connection.
            DemoSleeper.sleep(1500);
            if (printerConnection instanceof BluetoothConnection) {
                String friendlyName = ((BluetoothConnection) printerConnection).getFriendlyName();
                System.out.println("Nombre impresora..." + friendlyName);
                DemoSleeper.sleep(500);
            }


            // Reached only when both writes and the pauses complete without an exception.
            impreso = true;

        } catch (Exception e) {
            e.printStackTrace();

        }
        finally {
            disconnect();
        }

    }

    /**
     * Does nothing when no connection was created, and a ConnectionException from close is
     * ignored, so callers may call it repeatedly.
     */
    public void disconnect() {
        try {


            if (printerConnection != null) {
                printerConnection.close();
            }

        } catch (ConnectionException e) {


        }

    }

    boolean findMac() {
        boolean success = false;
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(mBluetoothAdapter == null) {
                Toast.makeText(getApplicationContext(), "Atencion no hay adaptador bluetooth para impresion !!!", Toast.LENGTH_LONG).show();
                System.out.println("Atencion no hay adaptador bluetooth para impresion");
            }
            else {
                if(!mBluetoothAdapter.isEnabled()) {
                    Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBluetooth, 0);
                }

                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                if(pairedDevices.size() > 0) {
                    // Se toma el dispositivo emparejado con la direccion de la impresora de los parametros
                    for (BluetoothDevice device :pairedDevices) {
                        // Case-insensitive match against the macAddress extra, but the address is
                        // stored in the device's own form; a missing extra never matches, because
                        // equalsIgnoreCase(null) is false.
                        if (device.getAddress().equalsIgnoreCase(getIntent().getStringExtra("macAddress"))) {
                            macAddress = device.getAddress();
                            System.out.println("Mac Address.." + macAddress);
                            success = true;
                            break;
                        }
                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return success;
    }

    private void imprimeFinal(String datos) throws Exception{

        PrinterLanguage pl = printer.getPrinterControlLanguage();
        byte[] configLabel = null;
        if (pl == PrinterLanguage.ZPL) {
            configLabel = "^XA^FO17,16^GB379,371,8^FS^FT65,255^A0N,135,134^FDTEST^FS^XZ".getBytes();
            // For ZPL nothing is written and the exception makes sendTestLabel skip imprimeFirma
            // and leave impreso false; languages other than ZPL and CPCL write nothing and return
            // normally.
            throw new Exception("Lenguaje de impresora no soportado: ZPL");

        } else if (pl == PrinterLanguage.CPCL) {
            // Converted with stringABytes so each character becomes exactly one byte on the wire.
            byte [] bytes1 = stringABytes(datos);
            System.out.println(datos);
            printerConnection.write(bytes1);
        }



    }

    /**
     * For CPCL with a non-null path, prints the image at x 40 and then sends nBarcode as text; a
     * null path prints neither, and non-CPCL printers get nothing.
     */
    private void imprimeFirma(String rutafirma) throws Exception{

        PrinterLanguage pl = printer.getPrinterControlLanguage();
        byte[] configLabel = null;
        if (pl == PrinterLanguage.ZPL) {
            configLabel = "^XA^FO17,16^GB379,371,8^FS^FT65,255^A0N,135,134^FDTEST^FS^XZ".getBytes();

        } else if (pl == PrinterLanguage.CPCL) {
if (rutafirma!=null) {
    printer.printImage(rutafirma, 40, 0, 0, 0, false);
    // A CPCL utility block followed by nBarcode and two CR LF pairs; a null nBarcode, as from the
    // TICKET origin, is concatenated as the text null.
    String cpclConfigLabel1 = "! U\r\n" + "PAGE-WIDTH 720\r\n" +"SETFF 0 1 \r\n"+"PRINT\r\n"+ "! U1 SETLP 0 2 24\r\n"+"! U1 X 160\r\n"+nBarcode
           + "\r\n\r\n";

    byte[] configLabel1 = cpclConfigLabel1.getBytes();
    printerConnection.write(configLabel1);
}

        }



    }


    /**
     * Null returns null and "" returns an empty array; otherwise the result always has one byte
     * per char, so its length equals cadena.length().
     */
    public static byte[] stringABytes(String cadena) {
        if (cadena == null) {
            return null;
        }
        int longitud = cadena.length();
        if (longitud < 1) {
            return new byte[]{};
        }
        byte[] cadenaBytes = new byte[longitud];
        for (int i = 0; i < longitud; i++) {
            String caracter = cadena.substring(i, i + 1);
            int indiceCodigo = caracteresEspeciales.indexOf(caracter);

            // Example: "Año" gives 'A' from getBytes()[0], 'ñ' at index 13 of caracteresEspeciales
            // gives codigoCaracteresEspeciales[13], and 'o' from getBytes()[0]. An unlisted
            // character whose default-charset encoding has several bytes keeps only the first.
            cadenaBytes[i] = indiceCodigo < 0 ?
                    caracter.getBytes()[0] : codigoCaracteresEspeciales[indiceCodigo];
        }
        return cadenaBytes;
    }

}
