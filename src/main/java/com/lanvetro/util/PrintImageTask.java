/*
 * Prints bitmaps on a Bluetooth label printer off the UI thread while a progress dialog is shown.
 * onPreExecute shows the dialog. doInBackground calls connect, which fills printerConnection and
 * printer, then calls printImage, which uses both, and finally closes the link. onPostExecute
 * dismisses the dialog and reports the outcome, reading fallo, which failures on the worker thread
 * set. The images, and for tipo 1 a barcode label built from codigoBarras, are sent only when the
 * printer reports CPCL.
 */
package com.lanvetro.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.BluetoothConnectionInsecure;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.ZebraImageFactory;
import com.zebra.sdk.graphics.ZebraImageI;
import com.zebra.sdk.printer.PrinterLanguage;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import com.zebra.sdk.printer.ZebraPrinterLanguageUnknownException;

import java.io.IOException;

public class PrintImageTask extends AsyncTask<Bitmap, Integer, Void> {
	
	/**
	 * A value of 1 adds a barcode label after the images and lets onPostExecute call delegate on
	 * success; other values print only the images.
	 */
	private final int tipo;
	private final String codigoBarras;
	public final static String caracteresEspeciales = "ÜüÁáÉéÍíÓóÚúÑñÅÆØåæø";
	public final static byte[] codigoCaracteresEspeciales = {-36, -4, -63, -31, -55, -23, -51, -19, -45, -13, -38, -6, -47, -15, -59, -58, -40, -27, -26, -8};

	/**
	 * Must be set before execute when tipo is 1, since onPostExecute then calls it directly.
	 */
	public AsyncResponse delegate = null;
	private Connection printerConnection;
	private ZebraPrinter printer;
	final Activity activity;
	  private ProgressDialog dialog;
	private boolean fallo = false;

	public PrintImageTask(Activity activity, int tipo, String codigoBarras){
		this.activity = activity;
		this.tipo 	  = tipo;
		this.codigoBarras = codigoBarras;
	}
	
	/**
	 * connect returns null when opening the link or identifying the printer fails, which is the
	 * only case that sets fallo here. The finally block closes the connection on every exit path.
	 */
	@Override
	protected Void doInBackground(Bitmap... objeto) {
		try {
			printer = this.connect();
			if(printer != null){
				printImage(objeto, tipo, codigoBarras);
			}else{
				fallo = true;
				this.disconnect();
			}
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			this.disconnect();
		}		
		return null;
	}
	
    /**
     * Runs on the UI thread before doInBackground, so dialog exists by the time onPostExecute
     * dismisses it.
     */
    @Override
    protected void onPreExecute() {
      dialog = new ProgressDialog(activity);
      dialog.setMessage("Por favor espere...");
      dialog.setIndeterminate(true);
      dialog.show();
    }

    /**
     * A failure shows a long toast, a successful tipo 1 run notifies delegate, and other
     * successful runs end silently.
     */
    @Override
    protected void onPostExecute(final Void unused) {
      dialog.dismiss();

        if(fallo){
			Toast.makeText(activity, "No se pudo imprimir", Toast.LENGTH_LONG).show();
		}else if(tipo == 1){
		delegate.processFinish();
		}
    }

	/**
	 * For CPCL it first sends a utilities block that sets millimetre units and a page width of
	 * 720. It then prints each bitmap in array order at origin 0,0, pausing 100 ms between them.
	 * Any interruption, I/O or connection error skips the remaining steps.
	 */
	private void printImage(Bitmap[] imagenes, int tipo, String codigo){
		try {
			if(printer.getPrinterControlLanguage() == PrinterLanguage.CPCL){
				byte[] configLabel = "! UTILITIES \r\nIN-MILLIMETERS \r\nSETFF 0 0 \r\nPAGE-WIDTH 720 \r\nPRINT \r\n".getBytes();
				printerConnection.write(configLabel);

				for(final Bitmap objeto : imagenes){
					ZebraImageI test = ZebraImageFactory.getImage(objeto);
					printer.printImage(test, 0, 0, 0, 0, false);
					Thread.sleep(100);
				}
				
				if(tipo == 1){
					// codigo is spliced into a Code 128 BARCODE command, with BARCODE-TEXT
					// printing its text as well; codigo "ABC123" gives the line "BARCODE 128 0.115
					// 3 10 20 0 ABC123".
					final byte[] configLabelBarcode = ("! 0 200 200 150 1 \r\nSETFF 30 0 \r\nLABEL \r\nIN-MILLIMETERS \r\nCENTER \r\nBARCODE-TEXT 0 2 2 \r\nBARCODE 128 0.115 3 10 20 0 "+ codigo +"\r\nFORM \r\nPRINT \r\n").getBytes();
                    printerConnection.write(configLabelBarcode);
				}
			}
			
            // Runs for every printer language and keeps the link open 1.5 s after the last write,
            // before doInBackground closes it.
            Thread.sleep(1500);
            // Logs the printer name for debugging:
            if(printerConnection instanceof BluetoothConnection){
                String friendlyName = ((BluetoothConnection) printerConnection).getFriendlyName();
                Log.d("Bluetooth", "Nombre impresora..." + friendlyName);
                Thread.sleep(500);
            }
            
		} catch (InterruptedException | IOException | ConnectionException e) {
			// Marks the job as failed, so onPostExecute shows the toast instead of calling
			// delegate.
			fallo = true;
			e.printStackTrace();
		}

	}
	
	 /**
	  * Always opens a new insecure Bluetooth connection to one fixed hardware address. A failed
	  * open waits 1 s and closes the link, so isConnected is false and null is returned. When
	  * connected, the factory identifies the printer and its language is queried. A connection
	  * error or an unknown language also waits 1 s, closes the link and returns null.
	  */
	 public ZebraPrinter connect() throws InterruptedException {
	        printerConnection = null;
	        printerConnection = new BluetoothConnectionInsecure("CC:78:AB:A0:50:11");
	        
	        Log.d("Printer", "New printer connection");
	        	       
	        try {
	        	printerConnection.open();
	        	Log.d("Printer", "Connection opened");
	        } catch (ConnectionException e) {
	        	Thread.sleep(1000);
	            disconnect();
	        }
	        ZebraPrinter printer = null;
	        if (printerConnection.isConnected()) {
	        	Log.d("Printer", "Connection stablished");
	            try {
	                printer = ZebraPrinterFactory.getInstance(printerConnection);
	    	        printer.getPrinterControlLanguage();
	            } catch (ConnectionException e) {
	            	Thread.sleep(1000);
	                printer = null;
	                disconnect();
	            } catch (ZebraPrinterLanguageUnknownException e) {
	            	Thread.sleep(1000);
	                printer = null;
	                disconnect();
	            }
	        }
	        
	        return printer;
	    }

	 /**
	  * Close errors are swallowed and a null connection is skipped, so callers need no try block.
	  */
	 public void disconnect() {
	        try {
	            if (printerConnection != null) {
	            	printerConnection.close();
	            }
	        } catch (ConnectionException e) {
	        }
	    }
	    
	private void sendTestLabel(){
		try {
			byte[] configLabel = null;
			configLabel = getConfigLabel();
			printerConnection.write(configLabel);
			
            Thread.sleep(1500);
            // Prints the printer name for debugging:
            if(printerConnection instanceof BluetoothConnection){
                String friendlyName = ((BluetoothConnection) printerConnection).getFriendlyName();
                System.out.println("Nombre impresora..." + friendlyName);
                Thread.sleep(500);
            }
            
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			this.disconnect();
		}
	}

    private byte[] getConfigLabel(){
		byte[] configLabel = null;
		PrinterLanguage pl = printer.getPrinterControlLanguage();
		
		if(pl == PrinterLanguage.ZPL){
			configLabel = "^XA^FO17,16^GB379,371,8^FS^FT65,255^A0N,135,134^FDTEST^FS^XZ".getBytes();
		}else if(pl == PrinterLanguage.CPCL){
			String cpclConfigLabel = "! 0 200 200 850 1\r\n" + "ON-FEED IGNORE\r\n" + "T 0 3 10 10 BOLETA DE AVISO, REQUERIMIENTO DE\r\n"+
			"T 0 3 200 40 PAGO Y CITACION\r\n"+
			"T 0 3 10 70 DATOS DEL VEHICULO\r\n"+
			"T 0 2 10 100 Tarjeta:\r\n"+
			"T 0 2 130 100 Placa:\r\n"+
			"T 0 2 250 100 Tipo:\r\n"+
			"T 0 2 370 100 Marca:\r\n"+
			"T 0 2 10 125 AND876\r\n"+
			"T 0 2 130 125 AS999P\r\n"+
			"T 0 2 250 125 Urbano\r\n"+
			"T 0 2 370 125 Toyota\r\n"+			
			"T 0 2 10 160 Empresa:\r\n"+
			"T 0 2 130 160 Registro:\r\n"+
			"T 0 2 250 160 Sector:\r\n"+
			"T 0 2 370 160 Ruta:\r\n"+
			"T 0 2 10 185 El Quetzal\r\n"+
			"T 0 2 130 185 110021\r\n"+
			"T 0 2 250 185 Sector 3\r\n"+
			"T 0 2 370 185 Ruta 3\r\n"+			
			"T 0 3 10 220 DATOS DEL INFRACTOR\r\n"+
			"T 0 2 10 250 Nombre:\r\n"+
			"T 0 2 250 250 Pedro Pablo\r\n"+
			"T 0 2 10 280 Apellido:\r\n"+
			"T 0 2 250 280 Ramos Ortiz\r\n"+
			"T 0 2 10 310 Direccion Domiciliar\r\n"+
			"T 0 2 250 310 Guatemala\r\n"+			
			"T 0 3 10 340 LICENCIA\r\n"+
			"T 0 2 10 370 Clasi:\r\n"+
			"T 0 2 130 370 Clase C\r\n"+
			"T 0 2 250 370 Registro:\r\n"+
			"T 0 2 370 370 6543345\r\n"+			
			"T 0 3 10 400 DATOS DE LA INFRACCION\r\n"+
			"T 0 2 10 430 Dia\r\n"+
			"T 0 2 130 430 Mes\r\n"+
			"T 0 2 250 430 Anio\r\n"+
			"T 0 2 370 430 Hora\r\n"+
			"T 0 2 10 460 07\r\n"+
			"T 0 2 130 460 12\r\n"+
			"T 0 2 250 460 2012\r\n"+
			"T 0 2 370 460 14:32\r\n"+
			"T 0 2 10 490 Lugar: Cerca de la calle\r\n"+
			"T 0 3 10 530 INFRACCION AL REGLAMENTO DE \r\n"+
			"T 0 3 10 560 TRANSPORTE PUBLICO COLECTIVO \r\n"+
			"T 0 3 10 590 URBANO COMETIDA POR\r\n"+
			"T 0 2 10 620 Descripcion: \r\n"+
			"T 0 2 10 650 Descripcion del hecho\r\n"+
			"T 0 2 10 680 Articulo: \r\n"+
			"T 0 2 130 680 Inciso: \r\n"+
			"T 0 2 370 680 Valor: \r\n"+
			"T 0 2 10 710 72\r\n"+
			"T 0 2 130 710 72.1.1\r\n"+
			"T 0 3 370 710 Q. 500.00\r\n"+
			"PRINT\r\n";

		configLabel = cpclConfigLabel.getBytes();			
		}
		
		return configLabel;
	}
}
