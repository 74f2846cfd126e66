/*
 * Turns ZPL label text into files through a remote label-rendering service. printZPLtoPDF writes
 * the ZPL to a .zpl file in a "facturas" or "desviacion" folder under MainActivity.rutaLogs, named
 * after the Asociado's reg. It then calls zplToPDF, which uploads that file and saves the returned
 * PDF beside it. The .zpl is deleted only when the PDF was saved, and otherwise a message bar is
 * shown. zplToImage separately fetches a PNG for a fixed sample label.
 */
package com.lanvetro.lib;

import android.util.Log;

import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.lectura.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class LibZPL {
	
	public static final int FACTURA = 1;
	public static final int DESVIACION = 2;
	
	/**
	 * tipoFactura picks the subfolder. Any value other than FACTURA or DESVIACION leaves the path
	 * as rutaLogs plus a separator, so the file lands there directly. Exceptions are printed, not
	 * rethrown.
	 */
	public static void printZPLtoPDF(String factura, Asociado tbAsociado, int tipoFactura){	
		
		String path = "";
		try{
			
			ArrayList<String> files = new ArrayList<>();
			path = MainActivity.rutaLogs + File.separator;
			if (tipoFactura == LibZPL.FACTURA) {
				path = path + "facturas";
			}else if (tipoFactura == LibZPL.DESVIACION){
				path = path + "desviacion";
			}
			LibFile.validaDirectorio(path);
			
			String name = File.separator + tbAsociado.reg+".zpl";
			
			File facturaZPL = new File(path+name);
			LibFile.writeToFile(factura, path, facturaZPL);
			
			boolean fpdf = LibZPL.zplToPDF(path, tbAsociado.reg);
			if (fpdf) {
				facturaZPL.delete();
			}else{
				LibMensajes.verBarraMensaje("Error imprimiendo factura.");
			}
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	}
	
	/**
	 * Sends the .zpl file as a multipart part named "file", asking for a PDF. The URL path sets
	 * the print density and the label size. Only a 200 response is copied to name.pdf, in
	 * 4096-byte chunks, and gives true. Any other status or an exception returns false. Streams
	 * and the client's connection manager are closed in finally, which also runs after the early
	 * return.
	 */
	static boolean zplToPDF(String path, String name) {
		boolean generado = false;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        FileInputStream fis = null;
        HttpClient httpClient = null;
        try {
            httpClient = new DefaultHttpClient();
            fis = new FileInputStream(new File(path, name+".zpl"));
            InputStreamBody fileBody = new InputStreamBody(fis, "file");

            MultipartEntity multiPartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            multiPartEntity.addPart("file", fileBody);
            
            HttpPost httpPost = new HttpPost(
            	"https://api.labelary.com/v1/printers/8dpmm/labels/4x11/0/"  // Ancho/alto de la etiqueta en pulgadas
            );

            httpPost.setHeader("Accept", "application/pdf");
            httpPost.setEntity(multiPartEntity);
            HttpResponse response1 = httpClient.execute(httpPost);
            System.out.println(response1.toString());
            Log.e("response", "" + response1.getStatusLine().getStatusCode());
            if ( response1.getStatusLine().getStatusCode() == 200 )
            {
                File file = new File( path, name+".pdf");
                inputStream = response1.getEntity().getContent();
				fileOutputStream = new FileOutputStream(file);
				byte[] byte1 = new byte[4096];
				int e = -1;
				while ((e = inputStream.read(byte1)) != -1) {
					fileOutputStream.write(byte1, 0, e);
				}
				generado = true;
				return generado;
            }
            
        } catch (Exception exception) {
            exception.printStackTrace();
        }finally{
        	try{
        	if (fis != null) fis.close();
            if (fileOutputStream != null) fileOutputStream.close();
            if (inputStream != null) inputStream.close();
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        	if (httpClient != null) httpClient.getConnectionManager().shutdown();
        }
		return generado;
    }
	
	/**
	 * Requests a PNG for a fixed URL-encoded ZPL sample with GET and streams the body into
	 * name.png in 1024-byte reads. Errors are printed, and the streams and connection are closed
	 * in finally.
	 */
	static void zplToImage(String path, String name){
        FileOutputStream output = null;
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            final URL url = new URL("https://api.labelary.com/v1/printers/8dpmm/labels/4x11/0/"
                    // "^xa^cfa,50^fo100,100^fdHello World^fs^xz" -> URL Encoded
                    + URLEncoder.encode("^xa^cfa,50^fo100,100^fdHello World^fs^xz"));
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            output = new FileOutputStream(new File(path, name+".png"));
            inputStream = urlConnection.getInputStream();
            byte[] buffer = new byte[1024];
            int read = 0;
            while((read = inputStream.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            try {
                if (output != null) output.close();
                if (inputStream != null) inputStream.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (urlConnection != null) urlConnection.disconnect();
        }
    }
}
