/*
 * File helpers for app storage: keeping only the tail of a file, reading logged messages, creating
 * folders and files, copying, deleting text files and packing files into zip archives. Every zip
 * builder gathers a list of Files and hands it to zip, which writes each file as one flat entry.
 * comprimirArchivos splits a directory's images into several archives capped near a size limit and
 * reports progress to the download activity. Several paths read static fields of MainActivity for
 * the log folder and for the device code and nit used in archive names.
 */
package com.lanvetro.lib;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.lanvetro.lectura.DescargaAchivosActivity;
import com.lanvetro.lectura.MainActivity;
import com.lanvetro.util.ImgFilter;
import com.lanvetro.util.TxtFilter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LibFile {

	/**
	 * The kept tail is written to outFile, which then replaces inFile; when the copy fails outFile
	 * has been deleted, so the early return leaves inFile untouched.
	 */
	public static void redimensionaArchivo(File inFile, File outFile, int tamDeseado){
     	
        copiarArchivoParcial(inFile, outFile, tamDeseado);
        if (!outFile.exists()) {
        	return;
        }
        
        inFile.delete();
        outFile.renameTo(inFile);
	}
	
	public static void copiarArchivoParcial(File inputFile, File outputFile, long sizeDeseado) {
 		FileInputStream in=null;
 		FileOutputStream out=null;
 		boolean completo = false;
 		try {
 			try {
 				in = new FileInputStream(inputFile);
 	 			out = new FileOutputStream(outputFile);
	
 				// Bytes to skip from the start: a 5000-byte file with sizeDeseado 1000 skips 4000
 				// and keeps the last 1000. For a file shorter than sizeDeseado this is negative,
 				// the skip loop is bypassed and the whole file is copied.
 				int tamArchivo = (int) (inputFile.length() - sizeDeseado);
 	 			int totTamArchivo = (int) sizeDeseado;
 	 			// The whole kept tail is buffered in memory, so sizeDeseado must fit in an int.
 	 			byte[] buffer = new byte[totTamArchivo];
 	 			long porSaltar = tamArchivo;
 	 			while (porSaltar > 0) {
 	 				// skip may move fewer bytes than asked, even zero; reading one byte then
 	 				// either advances past it or reveals end of file.
 	 				long saltados = in.skip(porSaltar);
 	 				if (saltados <= 0) {
 	 					if (in.read() < 0) {
 	 						break;
 	 					}
 	 					saltados = 1;
 	 				}
 	 				porSaltar -= saltados;
 	 			}
 	 			int leidos = 0;
 	 			// read can return fewer bytes than requested, so it loops until the buffer is full
 	 			// or the stream ends; only leidos bytes are written.
 	 			while (leidos < totTamArchivo) {
 	 				int n = in.read(buffer, leidos, totTamArchivo - leidos);
 	 				if (n < 0) {
 	 					break;
 	 				}
 	 				leidos += n;
 	 			}
 	 			out.write(buffer,0,leidos);
 	 			completo = true;
 			}catch(Exception e) {
 				e.printStackTrace();
 			}finally {
 				if(in!=null) {
 					in.close();
 				}
 				if(out!=null) {
 					out.close();
 				}
 				// Any failure removes the partial output, which redimensionaArchivo reads as the
 				// signal to keep the input file.
 				if(!completo) {
 					outputFile.delete();
 				}
 			}
 		} catch (IOException e) {
 			e.printStackTrace();
 		}
	}
    
   	/**
   	 * Reads a file from the mensajes folder under MainActivity.rutaLogs as UTF-8 and returns an
   	 * empty result when it does not exist.
   	 */
   	public static String archivoToString(String nombreArch) throws Exception {
  		String resul = "";
  		java.io.File archivo = new java.io.File(MainActivity.rutaLogs + "/mensajes/" + nombreArch);
  		if(archivo.exists()) {
  		    BufferedReader br = new BufferedReader( new InputStreamReader(new FileInputStream(archivo), StandardCharsets.UTF_8));
  			// When the reader reports not ready, as for an empty file, the result stays empty.
  			if (br.ready()) {
 		              Vector v = new Vector();
 		              while (true) {
 		            	  String t = "";
 		            	  t = br.readLine();
 		            	  if (t == null) {
 		            		  break;
 		            	  }else {
 		            		  v.add(t);
 		            	  }
 		              }
 		              // The collected lines, stripped of their terminators, are joined by
 		              // LibString.vectorToString.
 		              resul = LibString.vectorToString(v, 0, "");
 		         }
 		         br.close();
 		     }
  		return resul;   
    }
    
	
	/**
	 * mkdir creates only the last level; if the path is still not a directory, mkdirs also creates
	 * missing parents. If a plain file already sits at the path both calls fail and nothing
	 * changes.
	 */
	public static void validaDirectorio(String carpeta) {
		File f = new File (carpeta);
		if (!f.exists()) {
			f.mkdir();
		}
		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}
	
	
	/**
	 * Overwrites file with data encoded in the platform default charset, creating folder and file
	 * first; errors are printed, not thrown.
	 */
	public static void writeToFile(String data , String folder, File file) {
		FileOutputStream fos=null;
		try {
			validaDirectorio(folder);
			validaArchivo(file);
			fos = new FileOutputStream(file, false);
			fos.write(data.getBytes(), 0, data.getBytes().length);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if(fos!=null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lines are appended without separators, so line breaks are lost; any IOException shows a
	 * toast.
	 */
	private static String readFile(Context contx, File file) {
		StringBuilder text = new StringBuilder();
		try {
			FileInputStream fileInputStream = new FileInputStream(file);
			DataInputStream in = new DataInputStream(fileInputStream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			while ((strLine = br.readLine()) != null) {
				text.append(strLine);
			}
			in.close();
		} catch (IOException e) {
			Toast.makeText(contx, "Error: File not found",Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

		return text.toString();
	}
	
	/**
	 * createNewFile needs the parent directory to exist, which is why writeToFile calls
	 * validaDirectorio first.
	 */
	public static void validaArchivo(File archivo) throws Exception {
		Log.d("validaArchivo", archivo.getPath());
		if(!archivo.exists()) {
			archivo.createNewFile(); 
		}
	}
	
	/**
	 * Copies in 1 KB chunks; errors while copying are printed after both streams close, while
	 * failing to open either file propagates to the caller.
	 */
	public static void copiarArchivo(File entrada, File salida) throws Exception {
		InputStream inStream = new FileInputStream(entrada);
	    try {
	    	OutputStream outStream = new FileOutputStream(salida);
	    	try {
		        byte[] buffer = new byte[1024];
			    int length=0;
			    while ((length = inStream.read(buffer)) > 0){
			    	outStream.write(buffer, 0, length);
			    }
	    	}catch (Exception e) {
	   			e.printStackTrace();
	   		}finally {
	    		outStream.close();
	    	}
		}finally {
	    	inStream.close();
	    }
	}
	
	
 	/**
 	 * Deletes the TxtFilter matches directly inside the directory; listFiles is reached only after
 	 * the isDirectory check, since it returns null otherwise.
 	 */
 	public static void borradoDeArchivos(String sDirectorio) {
 		File fdir = new File(sDirectorio);
 		if(fdir.isDirectory()) {
			File[] flist = new File(sDirectorio).listFiles(new TxtFilter());
			for(int i=0; i<flist.length; i++) {
				flist[i].delete();
			}
		}
	}
	
	public static boolean comprimirArchivos(String tipoArchivo, int modcod, boolean modfoto, long megasArchivo, DescargaAchivosActivity daa) throws Exception {
		boolean comprimio = false;
		
		borradoDeArchivos(tipoArchivo);
		
		
		File sFotos = new File(tipoArchivo);
 		// listFiles returns null for a missing directory, so tipoArchivo must exist.
 		File[] flist = sFotos.listFiles(new ImgFilter());
		// The inner loops advance this same i, so each outer pass starts where the previous
		// archive stopped. With megasArchivo 2 and images of 0.8 MB, three images reach 2.4 MB and
		// close an archive, so an archive can exceed the cap by one file.
		for(int i=0; i<flist.length; i++) {
			// Named codigo_yyyyMMddHHmmss.zip inside the same directory, a second later while the
			// name is taken.
			long instante = System.currentTimeMillis();
			String nombreArchivoZip;
			do {
				nombreArchivoZip = tipoArchivo + "/" + MainActivity.codigo.trim() + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(instante)) + ".zip";
				instante += 1000;
			} while (new File(nombreArchivoZip).exists());
			
			Vector<File> vzip = new Vector<File>();
			daa.mensajesDeAvance("Creando archivo... " + nombreArchivoZip, "");
			long totalMega = 0;
			
			// Without modfoto, only images whose name starts with modcod as text are added; the
			// others are passed over and never zipped.
			if(modfoto==false) {
				for(; i<flist.length; i++) {
					if(flist[i].getName().startsWith(""+modcod)) {
						vzip.add( flist[i] );
						totalMega += flist[i].length();
					}
					
					if(totalMega>=(megasArchivo*1024*1024)) {
						break;
					}
				}
			}else {
				for(; i<flist.length; i++) {
					vzip.add( flist[i] );
					totalMega += flist[i].length();
					if(totalMega>=(megasArchivo*1024*1024)) {
						break;
					}
				}
			}
			// A pass that gathered no file writes no archive.
			if(vzip.size()>0) {
				zip(vzip, nombreArchivoZip);
				comprimio = true;
			}
		}
		

		return comprimio;
	}
	
	/**
	 * Entry names keep only the part after the last "/", so two files with the same name in
	 * different folders make putNextEntry throw a ZipException.
	 */
	public static void zip(Vector archivosZip, String zippedFile) throws IOException {
		BufferedInputStream origin = null;
		// try-with-resources closes the zip stream, writing its central directory, even when a
		// later file fails to open.
		try(ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zippedFile)))){
			byte data[] = new byte[8192];
			
			for(int i=0; i<archivosZip.size(); i++) {
				File nextFile = (File) archivosZip.elementAt(i);
				FileInputStream fi = new FileInputStream(nextFile);
				String absolutepath = nextFile.getAbsolutePath();
				origin = new BufferedInputStream(fi, data.length);
					try {
						ZipEntry entry = new ZipEntry(absolutepath.substring(absolutepath.lastIndexOf("/")+1));
						out.putNextEntry(entry);
						int count;
						while ((count = origin.read(data, 0, data.length)) != -1) {
						    out.write(data, 0, count);
						}
					}finally {
						origin.close();
						
					}
			}
		}
		
	}

	public static File comprimirArchivosTXT(String directorio, String tipo, String filtro) throws Exception {
		// Named codigo_nit_tipo_yyyy-MM-dd.zip inside directorio, so a second call on the same day
		// with the same tipo overwrites it.
		String nombreArchivoZip = directorio + File.separator + MainActivity.codigo.trim() + "_" + MainActivity.nit + "_" + tipo + "_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".zip";
		File archivoZip = new File(nombreArchivoZip);
		File[] flist = new File(directorio).listFiles();
		Vector<File> vzip = new Vector<File>();
		for(int i=0; i<flist.length; i++) {
			// sin filtro se incluyen todos los archivos del directorio
			if(filtro == null || flist[i].getName().concat(" ").contains(filtro.concat(" "))) {
				vzip.add( flist[i] );
			}
		}
		if(vzip.size()>0) {
			zip(vzip, nombreArchivoZip);
		}
		// Returned even when no file matched and no archive was written, so callers can check
		// exists().
		return archivoZip;
	}

	/**
	 * A single file becomes a one-entry archive and a directory has all its direct entries packed
	 * into zippedFile; a nested folder makes opening it throw, which is printed and returns false.
	 */
	public static boolean comprimirExportar(String origen, String zippedFile) throws Exception {
		boolean comprimio = false;
		try {
			File fOrigen = new File(origen);
			if(!fOrigen.isDirectory()) {
				Log.d("comprimirExportar", "Comprimiendo archivo " + fOrigen.getPath() + "...");
				Vector<File> vzip = new Vector<File>();
				vzip.add(fOrigen);
				zip(vzip, zippedFile);
				comprimio = true;
			}else {
				Log.d("comprimirExportar", "Comprimiendo directorio " + fOrigen.getPath() + "...");
				File[] flist = fOrigen.listFiles();
				Log.d("comprimirExportar", "archivos: " + flist.length);
				// The inner loop consumes every remaining entry, so the outer body runs once; an
				// empty directory writes nothing and returns false.
				for(int i=0; i<flist.length; i++) {
					Vector<File> vzip = new Vector<File>();
					for(; i<flist.length; i++) {
						Log.d("comprimirExportar", "Comprimiendo " + flist[i].getName() + "...");
						vzip.add( flist[i] );
					}
					Log.d("comprimirExportar", "vzip.size(): " + vzip.size());
					if(vzip.size()>0) {
						zip(vzip, zippedFile);
						comprimio = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return comprimio;
	}
 
	
	public static void comprimirArchivo() {
	}
    
}
