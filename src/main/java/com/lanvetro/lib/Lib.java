/*
 * Helper methods for a meter-reading and billing app, grouped in one class: date and string
 * utilities, photo resizing and text stamping, lookups in lists of billing concepts and catalog
 * entries, and builders for ZPL label programs. The invoice, the significant-deviation notice and
 * the reading ticket are each assembled as one ZPL string on a background thread. That string goes
 * to a Zebra printer over an insecure Bluetooth connection, or to LibZPL.printZPLtoPDF when
 * Parametros.debugPrint is set. realizaImpresionFact and realizaImpresionTicket store the
 * subscriber, DAO and Activity in the asoc, ddao and actividad fields. Later dialog handlers,
 * processFinish and every print error path read those fields, so one of these entry points must
 * run first.
 */
package com.lanvetro.lib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Anomalia;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.CargosTerceros;
import com.lanvetro.dao.entity.ConceptosFact;
import com.lanvetro.dao.entity.CuentaCobro;
import com.lanvetro.dao.entity.EstadoFinca;
import com.lanvetro.dao.entity.EstadoInstalacion;
import com.lanvetro.dao.entity.Estrato;
import com.lanvetro.dao.entity.Financiacion;
import com.lanvetro.dao.entity.NoConformidad;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.dao.entity.ParametrosFact;
import com.lanvetro.dao.entity.SubAnomalia;
import com.lanvetro.dao.entity.Tarifa_Resumen;
import com.lanvetro.dao.entity.TipoAcometida;
import com.lanvetro.dao.entity.TipoSuministro;
import com.lanvetro.dao.entity.UsoServicio;
import com.lanvetro.lectura.MainActivity;
import com.lanvetro.util.AsyncResponse;
import com.lanvetro.util.PngFilter;
import com.lanvetro.util.PrintImage;
import com.lanvetro.util.PrintImageTask;
import com.zebra.sdk.comm.BluetoothConnectionInsecure;
import com.zebra.sdk.comm.Connection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

/**
 * Implements AsyncResponse so that imprimeInvestigacion can register this object as the
 * PrintImageTask delegate; processFinish is that callback.
 */
public class Lib implements AsyncResponse {

	private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
	/**
	 * Returns null when an exception is caught, for example when either date is null. A negative
	 * difference, where fecha2 is earlier than fecha1, yields negative parts.
	 */
	public static String diferenciaFechas(Date fecha1, Date fecha2)
	{
		String resultado = null;
		try
		{
		
		// Worked example: a difference of 90061000 ms gives 90061 s, 1501 min, 25 h and 1 day,
		// which prints as "1 dias, 1 horas, 1 minutos, 1 segundos".
		long diferencia = fecha2.getTime() - fecha1.getTime();
		long segundos = diferencia / 1000;
		long minutos = segundos / 60;
		long horas = minutos / 60;
		long dias = horas / 24;
		// Minutes and hours are reduced modulo their next larger unit only after days have been
		// taken from the full hour count, so no time is counted twice.
		minutos = minutos % 60;
		horas = horas % 24;
					
		// Seconds are taken from the raw millisecond difference modulo one minute, not from
		// segundos, which is never reduced.
		resultado = dias+" dias, "+
					horas+" horas, "+
					minutos+" minutos, "+
					(diferencia % (60*1000))/1000+" segundos";
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return resultado;
	}

	/**
	 * Builds the human-readable barcode text: the prefixes (415), (8020), (3900) and (96) are each
	 * followed by one field. The company code comes straight from Parametros, and the other three
	 * are passed through LibString.padCeros with widths 10, 10 and 8. Returns null if any step
	 * throws.
	 */
	public static String generaCodigoBarrasFactura(Asociado as, Parametros pa)
	{
		String cb = null;
		try
		{
			// The total is cast to int before padding, so the cents are dropped: a total of
			// 12345.67 contributes 12345.
			cb = 	"(415)"+
					pa.getCBEmpresa()+
					"(8020)"+
					LibString.padCeros(1, ""+as.getNumPagoElect(), 10, true)+
					"(3900)"+
					LibString.padCeros(1, ""+((int)as.getValorTotal()), 10, true)+
					"(96)"+
					LibString.padCeros(1, ""+as.getFec_cbarras(), 8, true);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return cb;
	}

    /**
     * Reads until read() returns -1 and turns each byte value into the char with the same code.
     * Multi-byte encodings are therefore not decoded. The stream is left open for the caller to
     * close.
     */
    public String readStream(InputStream in) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int ch; (ch = in.read()) >= 0; ) {
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /**
     * Returns the text before the first case-insensitive occurrence of sub, so ("Foto_LEC.jpg",
     * ".JPG") gives "Foto_LEC". When sub is absent, indexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    public static String soloNombre(String texto, String sub)
    {
    	int indx = texto.toUpperCase().indexOf(sub.toUpperCase());
    	return texto.substring(0, indx);
    }
    
    /**
     * Writes "0" into the field when it is empty or only whitespace. The returned text is read
     * back from the field, so a non-blank value comes back untrimmed.
     */
    public String validaIG(EditText et)
    {
    	if(et.getText().toString().trim().length()==0)
    	  et.setText("0");
    	return et.getText().toString();
    }

	/**
	 * True when the first number is less than or equal to the second, so equal values count as in
	 * range. Non-numeric text throws NumberFormatException.
	 */
	public boolean validaRango(String cadena1, String cadena2)
	{
		
		return !(Double.parseDouble(cadena1)>Double.parseDouble(cadena2));
	}
	
    /**
     * Returns null only when the stream is already at its end before any character is read.
     * Otherwise it returns the characters up to \n, \r or the end of the stream.
     */
    public static String readLine(Reader rd) throws Exception {
    	int ch = rd.read();
    	if(ch == -1)
    		return null;
        StringBuilder sb = new StringBuilder();
        // The terminator is consumed but not appended. With "a\r\nb" the first call returns "a",
        // and the next call reads the \n at once and returns an empty string.
        while(ch != -1 && ch!='\n' && ch!='\r')
        {
        	sb.append((char) ch);
        	ch = rd.read();
        }

        return sb.toString();
    }

    /**
     * Current subscriber for printing. The realizaImpresion methods set it, and the confirmation
     * handlers and processFinish read it later.
     */
    public Asociado asoc;

    /**
     * Pattern dd-MM-yyyy, used by the deviation notice to print the current reading date felec.
     */
    final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

	/**
	 * Scales to w by h and then rotates 90 degrees, so the result is h wide and w tall. For
	 * example, a 1600x1200 source with w=800 and h=600 comes back as 600x800. Returns null if
	 * anything throws, including a null source.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) 
    {
		Bitmap bmap = null;
		try
		{
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			
			
			// Scale factors are computed separately per axis, so the aspect ratio is not kept; the
			// float casts avoid integer division.
			float scaleWidth = ((float) w) / width;
			float scaleHeight = ((float) h) / height;
	
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// postRotate comes after postScale, so the scale factors refer to the unrotated axes
			// of the source.
			matrix.postRotate(90);
			bmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return bmap;
    }

	/**
	 * Draws two white, bold, centred lines of 11-pixel text onto the passed bitmap itself and
	 * returns the same object. Canvas can only draw into a mutable bitmap, which adicionaTextoFoto
	 * provides by copying first. Exceptions are printed, and the bitmap is returned unchanged or
	 * partly drawn.
	 */
	public Bitmap addTextFoto(Bitmap bitmap, String  text1, String text2)
	{
		try
		{
			// Typeface.create falls back to a default family when the name is not installed, and
			// BOLD is still applied.
			Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);
			
			Paint paint = new Paint();
			paint.setStyle(Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setTypeface(tf);
			paint.setTextAlign(Align.CENTER);
			paint.setTextSize(11);
			
			Rect textRect = new Rect();
			paint.getTextBounds(text1, 0, text1.length(), textRect);
			
			Canvas canvas;

		    canvas = new Canvas();
		    // Drawing through this canvas writes straight into the caller's bitmap pixels.
		    canvas.setBitmap(bitmap);

		    // With Align.CENTER, x is the centre of the text. For a 640x480 photo, x is 320 and
		    // the two baselines sit at y=460 and y=470.
		    int widthText = canvas.getWidth()/2;
		    int heightText = canvas.getHeight()-20;

		    canvas.drawText(text1, widthText, heightText, paint);
		    canvas.drawText(text2, widthText, heightText+10, paint);
		    
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return bitmap;
	}
  
	/**
	 * Recompresses a photo in place. It decodes the file, resizes and rotates it through
	 * resizeImage, writes JPEG at quality 50 to ruta/tempo.jpg, and then replaces the original.
	 * Any failure shows a long Toast and leaves the original file in place unless it was already
	 * deleted.
	 */
	public static void cambiaTamanoArchivo(Context contxt, String nombreFichero, String ruta, Options opciones, int w, int h)
    {
		try
		{
			Bitmap bmp = BitmapFactory.decodeFile(nombreFichero, opciones);
			bmp = resizeImage(bmp, w, h);
			// The compressed bytes are written and closed in the temporary file before the
			// original is touched, so a write error never reaches the delete.
			FileOutputStream out = new FileOutputStream(ruta+"/tempo.jpg");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bmp.compress( Bitmap.CompressFormat.JPEG, 50, stream );
			byte[] byte_arr = stream.toByteArray();
			try {
				out.write(byte_arr);
			} finally {
				out.close();
			}
			// The original is replaced by deleting it and then renaming the temporary file to its
			// path; neither return value is checked.
			File fileViejo = new File(nombreFichero);
			fileViejo.delete();
			File fileTempo = new File(ruta+"/tempo.jpg");
			fileTempo.renameTo(new File(nombreFichero));
		}
		catch(Exception e)
		{
			Toast.makeText(contxt,"Error cambiando tama\u00f1o de archivo de foto",Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}		
	}
	
	/**
	 * Same temp-file-then-rename scheme as cambiaTamanoArchivo, using ruta/wtexto.jpg and JPEG
	 * quality 50. Unlike that method, exceptions propagate to the caller.
	 */
	public void adicionaTextoFoto(String nombreFichero, String  text1, String text2, String ruta, Options opciones) throws Exception
    {
		Bitmap bmp = BitmapFactory.decodeFile(nombreFichero, opciones);
		// Copying to ARGB_8888 with the mutable flag gives addTextFoto a bitmap that a Canvas can
		// draw on, whatever decodeFile returned.
		bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
		
		bmp = addTextFoto(bmp, text1, text2);
		FileOutputStream out = new FileOutputStream(ruta+"/wtexto.jpg");
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bmp.compress( Bitmap.CompressFormat.JPEG, 50, stream );
		byte[] byte_arr = stream.toByteArray();
		try {
			out.write(byte_arr);
		} finally {
			out.close();
		}
		File fileViejo = new File(nombreFichero);
		fileViejo.delete();
		File fileTempo = new File(ruta+"/wtexto.jpg");
		fileTempo.renameTo(new File(nombreFichero));
	}
    
    /**
     * Opens the default camera through the legacy Camera API. Returns null when open throws, for
     * example when the camera is busy, and Camera.open itself returns null when there is no
     * back-facing camera. The caller owns the returned camera and must release it.
     */
    public static Camera getCameraInstance(){
        Camera c = null;
        try { 
            c = Camera.open(); 
        }
        catch (Exception e){ 
        	
        }
        return c; 
    }

    /**
     * Returns the first camera id whose CameraInfo.facing equals the argument, for example
     * Camera.CameraInfo.CAMERA_FACING_FRONT, or -1 when none matches.
     */
    public int encontrarIdCamara(int facing)
    {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();

        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

	/**
	 * Copies the array's elements into a new Vector in array order; a null array makes
	 * Arrays.asList throw NullPointerException.
	 */
	public Vector arrayToVector(File[] notificaciones)
	{
		Vector<File> notificacionPendiente = new Vector<File>(Arrays.asList(notificaciones));
		return notificacionPendiente;
	}

	/**
	 * Deletes photos accepted by PngFilter whose month comes before the current month.
	 */
	public void borradoDeFotosAntiguas(String rutaFotos)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
    	Date fecha = new Date();
    	// yyyyMM parsed as an int orders chronologically, including across years, so a plain
    	// integer comparison is enough.
    	int mesRevision = Integer.parseInt(sdf.format(fecha));
    	File tmpFile = new File(rutaFotos);
		File[] fotos = tmpFile.listFiles(new PngFilter());
		for(File fileFoto: fotos)
		{
			String []arreglo = fileFoto.getName().split("_");
			// The sixth underscore-separated part of the file name must start with six yyyyMM
			// digits. A name with fewer parts throws ArrayIndexOutOfBoundsException and stops the
			// whole loop.
			int mesFoto = Integer.parseInt(arreglo[5].substring(0, 6));
			if(mesFoto<mesRevision)
				fileFoto.delete();
		}
	}
	
	
	/**
	 * Each byte is cast to char with sign extension, so bytes 0x80 to 0xFF become chars U+FF80 to
	 * U+FFFF rather than Latin-1 characters.
	 */
	public String byteToString(byte [] arreglo)
	{
		StringBuilder resultado = new StringBuilder();
		for(byte b:arreglo)
		{
			resultado.append((char)b);
		}
		return resultado.toString();
	}

	/**
	 * Copies the whole file through one buffer the size of the source, so memory use equals the
	 * file length.
	 */
	public static void copiarArchivo(File archivoOrigen, File archivoDestino) throws Exception
	{
  	    FileInputStream inputStream=new FileInputStream(archivoOrigen);
  	    FileOutputStream outputStream=new FileOutputStream(archivoDestino);

  	    int tamaingoCo=(int)archivoOrigen.length();
  	    byte[] buffer=new byte[tamaingoCo];

          // The loop stops when the buffer is full, or when read returns 0 or -1. Only leidos
          // bytes are written, so a short read never writes stale buffer space.
          int leidos=0, n;
          while (leidos<tamaingoCo && (n=inputStream.read(buffer,leidos,tamaingoCo-leidos))>0) leidos+=n;
          outputStream.write(buffer,0,leidos);

  	    inputStream.close();
  	    outputStream.close();
	}

	/**
	 * Builds a form-encoded query string, percent-encoding names and values as UTF-8. For example,
	 * [(a,"1"),(b,"x y")] gives "a=1&b=x+y". An empty list gives "", and a null name or value
	 * makes URLEncoder throw.
	 */
	public static String getParams(List<NameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		boolean primerParam = true;
		for(NameValuePair pair : params)
		{
			// The separator goes before every pair except the first, so the result never starts or
			// ends with &.
			if(primerParam) primerParam = false;
			else query.append("&");

			query.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			query.append("=");
			query.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}

		return query.toString();
	}

    /**
     * Scans every entry in ruta and keeps the absolute path of the last one whose name contains
     * imSel, ignoring case. Returns null when nothing matches.
     */
    public static String encuentraImagen(String imSel, String ruta)
    {
    	String rImagen = null;
    	LibFile.validaDirectorio(ruta);
    	File[] files = new File(ruta).listFiles();
    	// No break, so with several matches the one listed last by listFiles wins; the listing
    	// order is not specified.
    	for(int i = 0; i < files.length; i++)
    	{
    		if(files[i].getName().toUpperCase().contains(imSel.toUpperCase()))
    			rImagen = files[i].getAbsolutePath();
    	}
    	return rImagen;
    }

	/**
	 * Counts whole days in the overlap of [d1d, d1h] and [d2d, d2h]. Returns 0 if an exception is
	 * caught, for example for a null date.
	 */
	public long ndiasIntersecion(Date d1d, Date d1h, Date d2d, Date d2h)
	{
		long dias = 0;
		try
		{
			long inicioInterseccion, finInterseccion;

			inicioInterseccion = Math.max(d1d.getTime(), d2d.getTime());

			finInterseccion = Math.min(d1h.getTime(), d2h.getTime());
			// Integer division truncates toward zero. Ranges running days 1 to 10 and days 5 to 20
			// overlap from day 5 to day 10, which gives 5. Disjoint ranges give a negative count.
			dias = (finInterseccion - inicioInterseccion)/86400000L;
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return dias ;
	}

    /**
     * Linear scan with equals. A null val simply finds nothing, but a null element in the array
     * throws NullPointerException.
     */
    public boolean buscarValorEnArreglo(String arreglo[], String val)
    {
    	boolean encuentra = false;
    	for(String dato:arreglo)
    	{
			if(dato.equals(val))
			{encuentra = true;break;}
    	}
    	return encuentra;
    }

	/**
	 * Returns the position of the last concept with the given code, because the loop never breaks.
	 * Returns -1 when there is none.
	 */
	public int buscarIndice(List<ConceptosFact> lista, String codConcepto) 
	{
		int i = 0, indice = -1;

		for (ConceptosFact c:lista)
		{
			if(c.codConcep.equals(codConcepto))
			{
				indice = i;
			}
			 
			i++;
		}
		return indice;
	}

	/**
	 * Collects, in list order, one CuentaCobro for each concept with the given code and
	 * modificable equal to 1. Each holds the concept's list position, its cuentacbr and its
	 * producto.
	 */
	public ArrayList<CuentaCobro> buscarIndices(List<ConceptosFact> lista, String codConcepto)
	{
		ArrayList<CuentaCobro> indices = new ArrayList<CuentaCobro >();
		int i = 0;
		for (ConceptosFact c:lista)
		{
			if(c.codConcep.equals(codConcepto) && c.modificable==1 )
			{
				CuentaCobro cb = new CuentaCobro();
				cb.indice = i;
				cb.cuentacbr = c.cuentacbr;
				cb.producto = c.producto;
				indices.add(cb);
			}
			i++;
		}
		return indices;
		
	}
	
	/**
	 * Like buscarIndice, but the product must match as well; the last match wins, and -1 means
	 * none.
	 */
	public int buscarIndice_Producto(List<ConceptosFact> lista, String codConcepto, String producto) 
	{
		int i = 0, indice = -1;
		
		for (ConceptosFact c:lista)
		{
			if(c.codConcep.equals(codConcepto) && c.producto.equals(producto))
			{
				indice = i;
			}
			
			i++;
		}
		
		
		return indice;
	}

	/**
	 * Puts the accounts of productoPcpal first and all others after, keeping their relative order
	 * within each group. It also sets each account's total to valTotalEnergia or
	 * valOtrosConceptos. The passed CuentaCobro objects are changed, not copied. For example,
	 * [B(other), A(main)] becomes [A, B].
	 */
	public ArrayList<CuentaCobro> organizaCuentasCbr(ArrayList<CuentaCobro> lista, String productoPcpal, ParametrosFact pf)
	{
		ArrayList<CuentaCobro> salida = new ArrayList<CuentaCobro>();

		for (CuentaCobro c : lista)
		{
			if (c.getProducto().equals(productoPcpal)) {
				c.setValortotal(pf.valTotalEnergia);
				salida.add(c);
			}
		}

		for (CuentaCobro c : lista)
		{
			if (!c.getProducto().equals(productoPcpal)) {
				c.setValortotal(pf.valOtrosConceptos);
				salida.add(c);
			}
		}

		return salida;
	}

 	/**
 	 * For each earlier concept, in order: appends it to listaNuevo, saves it through
 	 * grabaMovConcepFact and writes a log entry under MainActivity.rutaLogs.
 	 */
 	public void adicionaRecuperados(List<ConceptosFact> listaAnterior, List<ConceptosFact> listaNuevo, DAO ddao, Parametros parametros)
	{
		for (ConceptosFact cf: listaAnterior)
		{
			listaNuevo.add(cf);
			ddao.grabaMovConcepFact(cf);
			LibLog.grabaConceptosLog(cf, MainActivity.rutaLogs, parametros);
		}
	}

	/**
	 * Sums valor_total with sign, skipping concepts whose code is in conceptos_excepcion.
	 */
	public double totalConcepFact(List<ConceptosFact> campos, String [] conceptos_excepcion)
	{
		double valorTodos = 0;
		for (ConceptosFact c:campos)
		{
			
			if(!buscarValorEnArreglo(conceptos_excepcion, c.codConcep ))
			{
				// Only DB adds and only CR subtracts; any other sign is left out. DB 100, CR 30
				// and XX 50 total 70.
				if(c.getSigno().toUpperCase().equals("DB"))
					valorTodos += c.valor_total;
				else
					if(c.getSigno().toUpperCase().equals("CR"))
						valorTodos -= c.valor_total;			
			}			
		}
		
		
		return valorTodos;
	}

	/**
	 * Signed sum of third-party charges whose numeric codcargo, turned into text, is not in
	 * conceptos_excepcion.
	 */
	public double totalTerceros(List<CargosTerceros> terceros, String [] conceptos_excepcion)
	{
		double valorTodos = 0;
		for (CargosTerceros c:terceros)
		{

			if(!buscarValorEnArreglo(conceptos_excepcion, "" + c.codcargo ))
			{
				// Unlike totalConcepFact, anything that is not DB subtracts, so DB 100 plus sign
				// XX 20 totals 80.
				if(c.getSigno().toUpperCase().equals("DB"))
					valorTodos += c.valor_total;
				else
						valorTodos -= c.valor_total;
			}
		}

		return valorTodos;
	}

	// Rounds the value to the nearest multiple of decena and returns the adjustment needed
	public double calcularAjusteDecena(double valor_total, int decena, DecimalFormat df)
	{
		// Worked example: valor_total 1234 and decena 50 give valor 24.68, whose fraction .68
		// rounds up to 1250, so the method returns 16.
		double valor_ajustado;
		// A negative total rounds away from zero the same way: -1234 gives -24.68, rounds to
		// -1250, and returns -16.
		double valor = valor_total / decena;
		long valor_entero = Double.valueOf(valor).longValue();
		long  valor_decena = decena;
		// The comparison uses the absolute fraction, so the same .5 threshold holds for negative
		// totals.
		if(Math.abs(valor-valor_entero)<0.5)
				valor_ajustado = (valor_entero)*valor_decena;
		else if(valor_entero>0) 
				valor_ajustado = (valor_entero)*valor_decena+valor_decena;
			else
				valor_ajustado = (valor_entero)*valor_decena-valor_decena;
		
		// The commas in df's output become dots before Double.valueOf parses it, so the result
		// carries df's rounding.
		double resultado = Double.valueOf( df.format(valor_ajustado-valor_total).replace(",",".") );
		return resultado;
	}
	
	/**
	 * Returns the first concept with the given code, or null. This differs from buscarIndice,
	 * which returns the last match.
	 */
	public ConceptosFact buscaConceptoEnLista(List<ConceptosFact> lista, String codConcepto) 
	{
        for (ConceptosFact c : lista)
        {
        	if(codConcepto.equals(c.codConcep))
        		return c;
        }
		
        return null;
	}


	/**
	 * Parses a size written with a lowercase x, such as "1280x720", into width 1280 and height
	 * 720. Any other shape, including an uppercase X, leaves the parameters unchanged.
	 */
	public void recibeTamanoFoto(Parametros bParam, String text)
	{
		String parts[] = text.split("x");
		if(parts.length==2 && TextUtils.isDigitsOnly(parts[0]) && TextUtils.isDigitsOnly(parts[1]))
		{
			bParam.setAnchofoto(Integer.parseInt(parts[0]));
			bParam.setAltofoto(Integer.parseInt(parts[1]));
		}
	}

	/**
	 * Loads everything the invoice needs and then prints, after a confirmation when pdialog is
	 * true. It stores asoc, ddao and ativ in the fields first, because the confirmation handler
	 * and the error retry read the fields.
	 */
	public void realizaImpresionFact(Asociado asoc, DAO ddao, Activity ativ, Context context, String macAddress, boolean pdialog, double valorEnergia)
	{
		this.actividad = ativ; this.asoc = asoc; this.ddao = ddao;
		
		// Financing plans are looked up by NIC and consumption period.
		final List<Financiacion> listFinan = obtieneConceptosFinanciacion(asoc, ddao);
		System.out.println("Conceptos de financiacion... "+listFinan.size());
		
		// Billing concepts in NORDEN order feed componentesTarifa only; the printed concepts come
		// from the next query.
		final List<ConceptosFact> listaConc = ddao.buscarConceptosFact(" WHERE a.nnumfact="+asoc.numFact+" ORDER BY NORDEN asc");
		System.out.println("Conceptos de facturacion...  "+listaConc.size());
		
		// Must run before printing: it may replace asoc's tariff components and cuf with the _pcp
		// values, which the ZPL then prints.
		componentesTarifa(listaConc, asoc);
		
		// Printable concepts for this invoice, leaving out concept code 101 and rows with
		// LCREADO_APP equal to 1.
		final List<ConceptosFact> listConceptos = ddao.buscarConceptosImp(" WHERE m.nnum_factura='"+asoc.numFact+"'"+
																		  " "+
																		  " AND NCODCONCEPTO!=101 AND LCREADO_APP!=1" 
																		 );
		
		// nic and param are escaped with literalSql; pericon is concatenated as it is.
		final ArrayList<Asociado> listTipoEner = ddao.buscarAsociadosList(
				" WHERE asociados.VCNIC="+literalSql(asoc.nic)+" AND asociados.NPERICONS="+asoc.pericon+" AND VCPARAM="+literalSql(asoc.getParam())+" ORDER BY VCREG asc");

		final List<CargosTerceros> listTerceros = ddao.buscarCargosTercerosImpresion(" WHERE b.nnum_factura='"+asoc.numFact+"' ");
		System.out.println("Conceptos de impresion.....  Terceros : "+listTerceros.size()+" , Tipos de Energia : "+listTipoEner.size()+" , Conceptos : "+listConceptos.size());
				
		// The confirmation shows valorEnergia formatted with ###,###.## under the default locale,
		// so 12345.5 appears as 12,345.5 with US separators.
		if(pdialog)
		{
			DecimalFormat df = new DecimalFormat( "###,###.##" );
			
			AlertDialog.Builder adb = new AlertDialog.Builder(actividad);
			adb
			.setCancelable(false)
			.setTitle("Imprimir")
			.setMessage("Imprimir factura $ Energia -> "+ df.format(valorEnergia) )
			.setPositiveButton("Si", new DialogInterface.OnClickListener() {			
	            public void onClick(DialogInterface dialog, int which)
	            {

	            	// Reads the asoc and ddao fields when Si is tapped, so it prints whatever
	            	// those fields hold at that moment.
	            	onImprimirFacturaZPL(Lib.this.asoc, Lib.this.ddao, listConceptos, listFinan, listTerceros, ativ, macAddress, context);
	            		
	            }
	            
	        }).setNegativeButton("No",null).show();
			
				System.out.println("Pide Impresion ........................"+asoc.getFechaini_pericons()+","+asoc.getFechafin_pericons());
		}
		else
    		onImprimirFacturaZPL(asoc, ddao, listConceptos, listFinan, listTerceros , ativ, macAddress, context);
	}

	/**
	 * Shows an indeterminate "Imprimiendo..." dialog and builds and sends the invoice ZPL on a
	 * thread named hiloImp, which existeHiloActivo can find by name. On success, the print count
	 * is incremented after the connection closes. On any exception, the dialog is dismissed and a
	 * retry dialog is posted through actividad.
	 */
	public void onImprimirFacturaZPL(final Asociado as , final DAO dao, 
									 final List<ConceptosFact> listConceptos, 
									 final List<Financiacion> listFinan, 
									 final List<CargosTerceros> listTerceros, 
									 final Activity act,
							         final String macAddress, 
									 final Context context)
	{
			// ProgressDialog.show must be called from the UI thread, so this method must be called
			// on it too.
			final ProgressDialog pdialog = ProgressDialog.show(act, "","Imprimiendo...", true);
			
          	Thread hiloImp = new Thread ( new Runnable() 
          	{
          		public void run()
          		{
          			try
	      	    	{

						Parametros parametros;
						parametros = dao.buscarParametros();

		      	    	// The connection object is created even in debug mode but opened only for
		      	    	// physical printing.
		      	    	Connection connection = new BluetoothConnectionInsecure(macAddress);
	      	    		// Gives the worker thread a Looper; the success path quits it after the
	      	    		// spinner is dismissed.
	      	    		Looper.prepare();

		      	    	// In debug mode the label is rendered by LibZPL instead, and the unopened
		      	    	// connection is still closed afterwards.
		      	    	if(parametros.debugPrint) 
  			    		{
		      	    		Log.d("Modo Impresion Factura", "Local");
		      	    	}
  			    		else
  			    		{
  			    			Log.d("Modo Impresion Factura", "Fisico");
  			    			connection.open();
  			    		}
	      	    			      	    		
	      	    		SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy");
						SimpleDateFormat formatoFechaNIC = new SimpleDateFormat("yyyy-MM-dd");

						DecimalFormat df_d = new DecimalFormat("###,###.00");
						DecimalFormat df = new DecimalFormat("###,###");
						DecimalFormat df_comp = new DecimalFormat( "$ ###,###,###,###" );



    					String ZPL;
    					
						// ^XA starts the label, ^LL0879 sets the label length in dots, ^POI prints
						// it inverted, and ^CI28 selects UTF-8 so accented text matches the bytes
						// from getBytes.
						String firstLine = "^XA^LL0879^POI^CI28"+"\n"+"\n"+"\n";
						
						// The last six monthly consumptions, cast to int so fractions are dropped;
						// they feed the month bars.
						int []conssInt = new int[6];
						conssInt[0] = (int)as.getCons_mes1();
						conssInt[1] = (int)as.getCons_mes2();
						conssInt[2] = (int)as.getCons_mes3();
						conssInt[3] = (int)as.getCons_mes4();
						conssInt[4] = (int)as.getCons_mes5();
						conssInt[5] = (int)as.getCons_mes6();

						// Unit value of concept 1 marked modificable on this invoice, or 0.0 when
						// there is no such row.
						double tarifaAplica = obtieneTarifaAplica(as.getNumFact(), 1, dao);

						System.out.println("Tamano conceptos impresion... "+listConceptos.size()+","+as.nperlecant+" , "+as.getMens_suspension());
    					
						// The ^A0R fields use font 0 rotated 90 degrees, so these notices run
						// along the label's long edges.
						final String cargoPers = "^CF0,18"+"\n"+
										"^FO50,400^A0R,0,0^FDVigilado por la Superintendencia de Servicios Publicos.^FS"+"\n"+
										" ^FO50,850^A0R,0,0^FDGrandes Contribuyentes.^FS"+"\n"+
										"^FO35,850^A0R,0,0^FDAgentes retenci\u00f3n de IVA. Autorrenedor renta Res.5001 08/07/2021^FS"+"\n"+
   										"^FO780,480^A0R,0,0^FDEste documento equivalente a la factura, presta merito ejecutivo de acuerdo con el Art. 130 de la Ley 142-94^FS";
						
						// Labels sit at x=80 and values at x=250, in rows 30 dots apart starting
						// at y=250.
						final String datPers =  "^CF0,20"+"\n"+
												"^FO80,250^FDNombre^FS"+"\n"+
												"^FO80,280^FDCedula/Nit^FS"+"\n"+
												"^FO80,310^FDDireccion^FS"+"\n"+
												"^FO80,340^FDMunicipio^FS"+"\n"+
												"\n"+
												"^CF0,18"+"\n"+
												"^FO250,250^FD"+as.getNombre()+"^FS"+"\n"+
												"^FO250,280^FD"+as.getCedula()+"^FS"+"\n"+
												"^FO250,310^FD"+as.getDir()+"^FS"+"\n"+
												"^FO250,340^FD"+as.getLoc()+"^FS";
						
						// An ^FO third parameter of 1 right-justifies at x=770. ^GB draws boxes
						// and rules, and ^FB wraps text in a block whose C centres it. The \\&
						// inside ^FB text is the ZPL line break. Vertical rules at x=250, 370, 490
						// and 610 split the meter table, and the ^FB widths 170, 120, 120, 120 and
						// 160 match those columns.
						final String detal1 =   "\n"+
												"\n"+
												"\n"+
												"^CF0,20"+"\n"+
												"^FO770,250,1^FDFACTURA NO^FS"+"\n"+
												"^FO770,310,1^FDFECHA EXP^FS"+"\n"+
												"^FO770,370,1^FDREF. PAGO ELEC^FS"+"\n"+
												"\n"+
												"^CF0,18"+"\n"+
												"^FO770,280,1^FD"+as.getNumFact()+"^FS"+"\n"+
												"^FO770,340,1^FD"+formatoFecha.format(as.getFelec())+"^FS"+"\n"+
												"^FO770,400,1^FD"+as.getNumPagoElect()+"^FS"+"\n"+
												"\n"+
												"\n"+
												"^CF0,40"+"\n"+
												"^FO100,380^FDCONTRATO: "+as.getContrato()+"^FS"+"\n"+
												"\n"+
												"\n"+
												"^FO80,450^GB690,148,1,B^FS"+"\n"+
												"^FO80,475^GB690,1,1^FS"+"\n"+
												"\n"+
												"^CF0,20"+"\n"+
												"^FO0,455,2^FB800,3,0,C,0^FDDETALLES DE LA MEDICION^FS"+"\n"+
												"\n"+
												"\n"+
												"\n"+
												"^FO250,475^GB1,40,1^FS"+"\n"+
												"^FO370,475^GB1,40,1^FS"+"\n"+
												"^FO490,475^GB1,40,1^FS"+"\n"+
												"^FO610,475^GB1,40,1^FS"+"\n"+
												"\n"+
												"^CF0,18"+"\n"+
												"^FO80,477,2 ^FB170,3,0,C,0 ^FDMedidor^FS"+"\n"+
												"^FO250,477,2 ^FB120,3,0,C,0 ^FDMarca^FS"+"\n"+
												"^FO370,477,2 ^FB120,3,0,C,0 ^FDCifras^FS"+"\n"+
												"^FO490,477,2 ^FB120,3,0,C,0 ^FDFactor^FS"+"\n"+
												"^FO610,477,2 ^FB160,3,0,C,0 ^FDClase^FS"+"\n"+
												"\n"+
												"^CF0,18"+"\n"+
												"^FO80,498,2 ^FB170,3,0,C,0 ^FD"+as.getNumapa()+"^FS"+"\n"+
												"^FO250,498,2 ^FB120,3,0,C,0 ^FD"+as.getMarca()+"^FS"+"\n"+
												"^FO370,498,2 ^FB120,3,0,C,0 ^FD"+as.getNumrue()+"^FS"+"\n"+
												"^FO490,498,2 ^FB120,3,0,C,0 ^FD"+as.getMulti()+"^FS"+"\n"+
												"^FO610,498,2 ^FB160,3,0,C,0 ^FD"+as.getClase()+"^FS"+"\n"+
												"\n"+
												"\n"+
												"^FO80,515^GB690,1,1^FS"+"\n"+
												"\n"+
												"\n"+
												"^FO200,515^GB1,80,1^FS"+"\n"+
												"^FO320,515^GB1,80,1^FS"+"\n"+
												"^FO440,515^GB1,80,1^FS"+"\n"+
												"^FO560,515^GB1,80,1^FS"+"\n"+
												"^FO670,515^GB1,80,1^FS"+"\n"+
												"\n"+
												"^CF0,18"+"\n"+
												"^FO80,520,2 ^FB120,3,0,C,0 ^FDTipo\\&Energia^FS"+"\n"+
												"^FO200,520,2 ^FB120,3,0,C,0 ^FDConsumo\\&Prom^FS"+"\n"+
												"^FO320,520,2 ^FB120,3,0,C,0 ^FDObservacion\\&Lect.^FS"+"\n"+
												"^FO440,520,2 ^FB120,3,0,C,0 ^FDLect.\\&Anterior^FS"+"\n"+
												"^FO560,520,2 ^FB100,3,0,C,0 ^FDLect.\\&Actual^FS"+"\n"+
												"^FO670,520,2 ^FB100,3,0,C,0 ^FDConsumo^FS"+"\n"+
												"\n"+
												"\n"+
												"^FO80,560,2 ^FB120,3,0,C,0 ^FD"+as.getTipoenergia()+"^FS"+"\n"+
												"^FO200,560,2 ^FB120,3,0,C,0 ^FD"+as.getPromCons()+"^FS"+"\n"+
												"^FO320,560,2 ^FB120,3,0,C,0 ^FD"+as.getCoan()+"^FS"+"\n";


						// The previous reading is printed only when esPeriodoAnterior accepts
						// nperlecant; otherwise the cell stays blank.
						String lecturaAnterior = "";
						if(esPeriodoAnterior(as.nperlecant))
							lecturaAnterior = String.valueOf(as.getLeant());

						// Continues the y=560 row of detal1, filling the last three reading
						// columns, and opens the technical-information box.
						final String detal2 =  "^FO440,560,2 ^FB120,3,0,C,0 ^FD"+lecturaAnterior+"^FS"+"\n"+
												"^FO560,560,2 ^FB100,3,0,C,0 ^FD"+as.getLec()+"^FS"+"\n"+
												"^FO670,560,2 ^FB100,3,0,C,0 ^FD"+as.getConsumoKW()+"^FS"+"\n"+
												"\n"+
												"\n"+
												"\n"+
												"^FO80,603^GB320,24,1,B^FS"+"\n"+
												"^CF0,20"+"\n"+
												"^FO80,608,2^FB320,3,0,C,0^FDINFORMACION TECNICA^FS"+"\n"+
												"\n"+
												"^FO130,635,2^FDRuta^FS";


						// Labels only; their values come in detal4 at x=180 and x=370 on matching
						// rows.
						final String detal3 =   "\n"+
												"^FO80,660,2^FB80,3,0,C,0^FDCat^FS \n"+
												"^FO250,660,2^FB120,3,0,C,0^FDEstrato^FS"+"\n"+
												"^FO80,685,2^FB100,3,0,C,0^FDCarga Inst.  (KVA)^FS"+" "+
												"^FO250,695,2^FB120,3,0,C,0^FDCiclo^FS"+"\n"+
												"^FO80,730,2^FB110,3,0,C,0^FDAliment.^FS"+" \n"+
												"^FO250,730,2^FB120,3,0,C,0^FDN. Tension^FS"+"\n"+
												"^FO80,755,2^FB110,3,0,C,0^FDTrans.^FS"+" \n"+
												"^FO250,755,2^FB120,3,0,C,0^FDGrupo^FS"+"\n"+
												"\n";

						// Installed load, cycle and group are cast to int, so 12.7 prints as 12.
						final String detal4 =   "^CF0,18"+"\n"+
												"^FO180,640,2^FD"+as.getRuta()+"^FS"+"\n"+
												"^FO180,660,2^FD"+as.getCategoria()+"^FS"+" \n"+	
												"^FO370,660,2^FD"+as.getEstrato()+"^FS"+"\n"+
												"^FO180,695,2^FD"+(int)as.getCargaInst()+"^FS"+" \n"+
												"^FO370,695,2^FD"+(int) as.getCiclo()+"^FS"+"\n"+
												"^FO180,730,2^FD"+as.getCircuito()+"^FS"+" \n"+
												"^FO370,730,2^FD"+as.getNivelTension()+"^FS"+"\n"+
												"^FO180,755,2^FD"+as.getCodTrafo()+"^FS"+" \n"+
												"^FO370,755,2^FD"+(int) as.getGrupo()+"^FS"+"\n"+
												"\n"+
												"\n";

						// Tariff components are formatted with ###,###.00, so 512.3 prints as
						// 512.30. The grid holds three 123-dot blocks per row, starting at x=400,
						// 523 and 646.
						final String cuadPrestServ =    "^CF0,21"+"\n"+
														"^FO400,608,2^FB370,3,0,C,0^FDComponenetes de prestacion del servicio^FS"+"\n"+
														"\n"+
														"^CF0,18"+"\n"+
														"^FO400,635^GB370,145,1,B^FS"+"\n"+
														"^FO400,670,2^FB370,3,0,C,0^FDCUv=Gm+Tm+Dn+Cv+PR+Rm Cuf="+df_d.format(as.getCuv())+"^FS"+"\n"+

														"\n"+
														"^FO400,690,2^FB123,3,0,C,0^FDCGm=1"+df_d.format(as.getCgen())+"^FS"+"\n"+
														"^FO523,690,2^FB123,3,0,C,0^FDCPr="+df_d.format(as.getCperd())+"^FS"+"\n"+
														"^FO646,690,2^FB123,3,0,C,0^FDCRm="+df_d.format(as.getCadic())+"^FS"+"\n"+
														"^FO400,710,2^FB123,3,0,C,0^FDCTm="+df_d.format(as.getCtrans())+"^FS"+"\n"+
														"^FO523,710,2^FB123,3,0,C,0^FDCDn="+df_d.format(as.getCdist())+"^FS"+"\n"+
														"^FO646,710,2^FB123,3,0,C,0^FDCCv="+df_d.format(as.getCcomer())+"^FS"+"\n"+

														"\n"+
														"^FO400,730,2^FB370,3,0,C,0^FDCosto Unitario="+df_d.format(as.getCuf())+"^FS"+"\n"+
														"^FO400,750,2^FB370,3,0,C,0^FDTarifa aplicada="+df_d.format(tarifaAplica) +"^FS"+"\n"+
														"\n"+

														"^FO80,790^GB320,24,1,B^FS"+"\n"+
														"^CF0,20"+"\n"+
														"^FO80,795,2^FB320,3,0,C,0^FDPRODUCTO: "+as.getNic()+"^FS"+"\n"+
														"\n"+
														"^CF0,21"+"\n"+
														"^FO400,795,2^FB370,3,0,C,0^FDTasa de interes mora: "+as.getTasaIntMora()+"^FS"+"\n"+

														"\n"+
														"\n";
						
						// Quality-indicator block: five values stacked 30 dots apart from y=900,
						// with each label centred in a 130-dot block and each value
						// right-justified at x=180.
						String histCons = 
								"^FO80,870^GB690,195,1,B^FS"+"\n"+
								"^FO210,830^GB1,235,1,B^FS"+"\n"+
								"^FO450,870^GB1,195,1,B^FS"+"\n"+
								"^FO450,825^GB320,46,1,B^FS"+"\n"+
								"^CF0,20"+"\n"+
								"^FO80,830,2^FB130,3,0,C,0^FDIndicadores de\\&calidad^FS"+"\n"+
								"^FO210,840,2^FB242,3,0,C,0^FDUltimos 6 Consumos (Kwh)^FS"+"\n"+
								"^FO450,840,2^FB320,3,0,C,0^FDPeriodo de consumo^FS"+"\n"+
								"\n"+
								"\n"+
								"^CF0,16"+"\n"+
								"^FO40, 900,2^FB130,3,0,C,0^FDHC :^FS^FO180, 900,1^FD"+df_d.format(as.getHc())+"^FS"+"\n"+
								"^FO40, 930,2^FB130,3,0,C,0^FDVC :^FS^FO180, 930,1^FD"+df_d.format(as.getVc())+"^FS"+"\n"+
								"^FO40, 960,2^FB130,3,0,C,0^FDCEC:^FS^FO180, 960,1^FD"+df_d.format(as.getCec())+"^FS"+"\n"+
								"^FO40, 990,2^FB130,3,0,C,0^FD%t :^FS^FO180, 990,1^FD"+df_d.format(as.getPorcdesc())+"^FS"+"\n"+
								"^FO40,1020,2^FB130,3,0,C,0^FDDt :^FS^FO180,1020,1^FD"+df_d.format(as.getDt())+"^FS"+"\n"+
								"\n"+
								"^CF0,18"+"\n"+
								"^FO230,880,2^FDMes^FS"+"\n"+
								"\n";

						// Month labels and bars start from the month before the end of the consumption period
						Date fechaFin = formatoFechaNIC.parse(as.getFechafin_pericons());
						Objects.requireNonNull(fechaFin);
						// Date.getMonth is zero-based, so a period ending in March gives 2, minus
						// 1 is 1 ("Feb"), and the rows continue Ene, Dic, Nov. A parse failure
						// jumps to the retry dialog.
						String mesesCons = generateMonthNumbers(conssInt, fechaFin.getMonth() - 1);
		
						// The box starts at x=308 and is 130 dots wide, so the bars drawn from
						// x=318 with at most 120 dots fit inside it.
						String hcons1 = "" +
								"\n"+
								"^FO318,880,2^FDConsumo^FS"+"\n"+
								"^FO308,900^GB130,155,1,B^FS\n\n";
		
						// Period start and end, due date and suspension date are printed as the
						// stored strings, without reformatting.
						String histCons2 = 
								"^FO460,890,2^FB160,3,0,C,0^FDDesde^FS"+"\n"+
								"^FO460,910,2^FB160,3,0,C,0^FD"+as.getFechaini_pericons()+"^FS"+"\n"+
								"\n"+
								"^FO600,890,2^FB160,3,0,C,0^FDHasta^FS"+"\n"+
								"^FO600,910,2^FB160,3,0,C,0^FD"+as.getFechafin_pericons()+"^FS"+"\n"+
								"\n"+
								"^FO450,950,2^FB320,3,0,C,0^FDPago oportuno hasta^FS"+"\n"+
								"^FO450,970,2^FB320,3,0,C,0^FD"+as.getPagoOpor()+"^FS"+"\n"+
								"\n"+
								"^FO450,1010,2^FB320,3,0,C,0^FDSuspension desde^FS"+"\n"+
								"^FO450,1030,2^FB320,3,0,C,0^FD"+as.getSuspension()+"^FS"+"\n"+
								"\n"+
								"\n";
						
						// Each header is drawn twice, one dot apart, to make the text look bold.
						String totEner = 
								"^FO80,1095^GB690,24,1,B^FS"+"\n"+
								"^CF0,20"+"\n"+
								"^FO80,1100,2^FB690,3,0,C,0^FDCONCEPTOS DEL SERVICIO DE ENERGIA^FS"+"\n"+
								"\n"+
								"^CF0,18"+"\n"+
								"^FO80,1130,2^FDCargos^FS"+" ^FO81,1130,2^FDCargos^FS"+"\n"+

								"^FO520,1130,1^FDCantidad^FS"+" ^FO521,1130,1^FDCantidad^FS"+"\n"+
								"^FO630,1130,1^FDValorunit^FS"+" ^FO631,1130,1^FDValorunit^FS"+"\n"+
								"^FO770,1130,1^FDSubtotal($)^FS"+" ^FO771,1130,1^FDSubtotal($)^FS"+"\n"+
								"\n";

						// Up to ten concept rows starting at y=1160, below this header.
						final String datosCargos = getDatosCargos(listConceptos);
						
						// cupoBrilla is parsed with Double.valueOf and formatted "$
						// ###,###,###,###", so "1500000" prints as "$ 1,500,000"; null prints
						// "$0". Both messages are wrapped into four lines by separaStringEnLineas,
						// at 45 and 35 characters.
						String totEner2 = 
								"\n"+
								"^FO350,1395^GB440,24,1,B^FS"+"\n"+
								"^CF0,20"+"\n"+
								"^FO350,1400,2^FB520,3,0,C,0^FDOBSERVACIONES^FS"+"\n"+
								"" +
								"^CF0,30\n"+
								"^FO30,1420,2^FB350,3,0,C,0^FDCUPO BRILLA^FS^FO30,1420,2^FB350,3,0,C,0^FDCUPO BRILLA^FS\n"+
								"^FO30,1460,2^FB350,3,0,C,0^FD"+(as.cupoBrilla!=null?(df_comp.format(Double.valueOf((as.cupoBrilla)))):"$0")+"^FS^FO30,1460,2^FB350,3,0,C,0^FD"+(as.cupoBrilla!=null?(df_comp.format(Double.valueOf((as.cupoBrilla)))):"$0")+"^FS\n"+
								"^CF0,18\n"+
								"^FO355,1430,2^FD"+separaStringEnLineas(as.vcmensaje_fact, 45, 4)[0]+"^FS"+"\n"+
								"^FO355,1450,2^FD"+separaStringEnLineas(as.vcmensaje_fact, 45, 4)[1]+"^FS"+"\n"+
								"^FO355,1470,2^FD"+separaStringEnLineas(as.vcmensaje_fact, 45, 4)[2]+"^FS"+"\n"+
								"^FO355,1490,2^FD"+separaStringEnLineas(as.vcmensaje_fact, 45, 4)[3]+"^FS"+"\n"+
								"^FO30,1525^GB770,24,1,B^FS"+"\n"+
								"^CF0,20"+"\n"+
								"^FO30,1530,2^FB410,3,0,C,0^FDFactor alumbrado publico^FS"+"\n"+
								"^FO410,1530,2^FB*390,3,0,C,0^FDOtros conceptos^FS"+"\n"+
								"\n" +
								"^CF0,18"+"\n"+
								"^FO30,1570,2^FB380,3,0,L,0^FD"+separaStringEnLineas(as.getMensajeap(), 35, 4)[0]+"^FS"+"\n"+
								"^FO30,1590,2^FB380,3,0,L,0^FD"+separaStringEnLineas(as.getMensajeap(), 35, 4)[1]+"^FS"+"\n"+
								"^FO30,1610,2^FB380,3,0,L,0^FD"+separaStringEnLineas(as.getMensajeap(), 35, 4)[2]+"^FS"+"\n"+
								"^FO30,1630,2^FB380,3,0,L,0^FD"+separaStringEnLineas(as.getMensajeap(), 35, 4)[3]+"^FS"+"\n"+
								"\n";

						// When getMens_suspension() is 1, the text from parametros is placed raw
						// into the label after the barcode.
						String avisoSuspension = "";
						if(as.getMens_suspension()==1) {
							avisoSuspension = parametros.mens_suspension;
						}
												
						// Up to three third-party rows, starting at y=1570.
						final String datosTerceros = getDatosTerceros(listTerceros);

						// Header of the financing table, with rules at x=200 and x=280 separating
						// plan, pending instalments and balance.
						final String totEner3 = 
								"\n"+
								"^FO30,1660^GB370,24,1,B^FS"+"\n"+
								"^FO200,1682^GB1,120,1,B^FS"+"\n"+
								"^FO280,1682^GB1,120,1,B^FS"+"\n"+
								"^CF0,20"+"\n"+
								"^FO30,1665,2^FB370,3,0,C,0^FDEstado de financiaci\u00f3n^FS"+"\n"+
								"\n"+
								"^CF0,18"+"\n"+
								"^FO30,1695,2^FB170,3,0,C,0^FDPlan de financiacion^FS"+"\n"+
								"^FO200,1695,2^FB80,3,0,C,0^FDC. Pen.^FS"+"\n"+
								"^FO400,1695,1^FDSaldo^FS"+"\n"+
								"\n";

						// Up to four financing rows, starting at y=1720.
						final String datosFinanciacion = getDatosFinanciacion(listFinan);

						// terceros_otros is moved from the energy line to the other-concepts line,
						// so the two still add up to getTotalEnergia() plus getValOtrosConcep().
						// Energy 50000, terceros_otros 3000 and otros 7000 print as 47000 and
						// 10000.
						final String totEner4 = 
												"\n"+
												"\n"+
												"^FO410,1660^GB390,1,1,B^FS"+"\n"+
												"^FO420,1680,2^FDTotal conceptos energia^FS"+"\n"+
												"^FO420,1700,2^FDTotal otros conceptos^FS"+"\n"+
												"^FO420,1720,2^FDValor reclamo^FS"+"\n"+

												"^FO420,1740,2^FDDeuda interes capital^FS"+"\n"+
												"^FO420,1760,2^FDDeuda capital^FS"+"\n"+
												"\n"+

												"^FO800,1680,1^FD"+ df.format( as.getTotalEnergia()-as.terceros_otros )+"^FS"+"\n"+

												"^FO800,1700,1^FD"+ df.format( as.getValOtrosConcep() + as.terceros_otros) + "^FS"+"\n"+
												"^FO800,1720,1^FD"+ df.format( as.getReclamo() )+"^FS"+"\n"+
												"^FO800,1740,1^FD"+ df.format( as.getDeudaInt() )+"^FS"+"\n"+
												"^FO800,1760,1^FD"+ df.format( as.getDeudaCapi() )+"^FS"+"\n"+
												"\n"+
												"\n";
						
						// The total is formatted with ###,###, which has no decimals, so cents are
						// rounded away.
						final String totEner5 = 
								"^FO30,1805^GB770,29,1,B^FS"+"\n"+
								"^CF0,20"+"\n"+
								"^FO420,1815,2^FDTOTAL A PAGAR^FS"+"\n"+
								"^FO790,1815,1^FD"+ df.format(as.getValorTotal()) +"^FS"+"\n"+ 
								"\n"+
								"\n"+
								"^CF0,20"+"\n"+
								"^FO30,1865,2^FB790,3,0,C,0^FDPAGUE OPORTUNAMENTE LA FACTURA. EVITE SUSPENSIONES^FS"+"\n"+
								"^FO30,1865,2^FB791,3,0,C,0^FDPAGUE OPORTUNAMENTE LA FACTURA. EVITE SUSPENSIONES^FS"+"\n"+"\n"+
								"^CF0,18"+"\n"+
								"^FO30,1885,2^FB790,3,0,C,0^FDFecha y ultimo pago: "+as.getFecUltPago()+" "+df_comp.format(as.getValUltPago())+" Impreso por Empresa Ejemplo Nit. 000.000 000-0^FS"+"\n"+
								"\n";
						
						// Payment stub: period, due date (drawn twice for weight), total in a
						// 38-dot font, and the contract, reference and invoice numbers.
						String colillaPago = 
							"^CF0,20"+"\n"+
							"^FO50,1915,2^FDFACTURACION DEL SERVICIO DE ENERGIA ELECTRICA^FS"+"\n"+
							"\n"+
							"^FO30,1940^GB480,24,1,B^FS"+"\n"+
							"^FO30,1963^GB480,55,1,B^FS"+"\n"+
							"^FO30,1945,2^FB480,3,0,C,0^FDPeriodo de consumo^FS"+"\n"+
							"^CF0,18\n"+
							"^FO30,1975,2^FB480,3,0,C,0^FDDesde "+as.getFechaini_pericons()+" Hasta "+as.getFechafin_pericons()+"^FS"+"\n"+
							"^FO30,1995,2^FB480,3,0,C,0^FDPago oportuno hasta: "+as.getPagoOpor()+"^FS"+"\n"+
							"^FO30,1995,2^FB481,3,0,C,0^FDPago oportuno hasta: "+as.getPagoOpor()+"^FS"+"\n"+
							"\n"+
							"^CF0,20"+"\n"+
							"^FO520,1940^GB280,24,1,B^FS"+"\n"+
							"^FO520,1963^GB280,55,1,B^FS"+"\n"+
							"^FO520,1945,2^FB280,3,0,C,0^FDTOTAL A PAGAR^FS"+
							"^CF0,38\n"+
							"^FO520,1980,2^FB280,3,0,C,0^FD"+ df.format(as.getValorTotal())+"^FS"+"\n"+
							"\n"+
							"\n"+
							"^CF0,20"+"\n"+
							"^FO30,2025,2^FB780,3,0,C,0^FDContrato: "+as.getContrato()+" - Ref pago elec: "+as.getNumPagoElect() + " - Factura No: "+as.getNumFact()+"^FS"+"\n"+
							"\n";
	
						String codigoBarras = as.getCodigoBarras ();
						// Centers the barcode horizontally on the label
						int espacioCodBarras = (720-(codigoBarras.length()*10+37))/2;
						int codbar_xo=30+espacioCodBarras, codbar_yo=2055;
						// ^BY2,3,80 sets a module width of 2 and a height of 80. ^BCN prints Code
						// 128 upright with the text line below and in mode D, the UCC/EAN mode.
						String codiBarras = 
							"^FO"+codbar_xo+","+codbar_yo+",2^BY2,3,80^BCN,80,Y,N,N,D^FD"+codigoBarras+"^FS"+"\n"+
							"\n"+avisoSuspension+"\n";
						
						// Segments are joined in a fixed order because a ^CF font stays in effect
						// until the next ^CF. detal2 and mesesCons set no font and rely on the
						// ^CF0,18 left by the segment before them.
						ZPL = firstLine+
								cargoPers+datPers+detal1+detal2+detal3+detal4+
								cuadPrestServ + histCons + mesesCons + hcons1 +histCons2 +
								totEner+datosCargos+totEner2+datosTerceros+
								totEner3+datosFinanciacion+totEner4+
								totEner5+colillaPago+
								codiBarras+
								"^XZ";


						// getBytes uses the platform default charset, which on Android is UTF-8,
						// matching ^CI28.
						byte[] a = ZPL.getBytes();
						System.out.println(ZPL);
 			    		if(parametros.debugPrint)
	  			    		LibZPL.printZPLtoPDF(ZPL, as, 1);
	  			    	else
	  			    		connection.write(a);
	      	    		
	      	    		// The close happens only after the pause. A failing close skips the
	      	    		// dismissal and incrementarNumeroImpresiones and goes to the retry dialog.
	      	    		Thread.sleep(500);
	  	    			connection.close();
	  	    			pdialog.dismiss();
	  	    			Looper.myLooper().quit();
			    				    			                     
	      	    		// The print count is incremented only after a successful write and close.
	      	    		dao.incrementarNumeroImpresiones(as);
	    			}
					catch (Exception e)
					{
						pdialog.dismiss();
						e.printStackTrace();
						// The retry rebuilds the label from the same lists, but passes the ddao
						// field rather than the dao parameter.
						actividad.runOnUiThread(() -> {
							AlertDialog.Builder adb = new AlertDialog.Builder(actividad);
							adb .setTitle("Imprimir").setMessage("Error al imprimir la factura, \u00bfDesea reintentar?")
									.setPositiveButton("Reintentar", (dialog, which) -> onImprimirFacturaZPL(as, ddao, listConceptos, listFinan, listTerceros, act, macAddress, context))
									.setNegativeButton("Cancelar", null).show();
						});
	    			}
	      	    		
	        	}
          	},"hiloImp"
			);
          	
			hiloImp.start();
	}

	/**
	 * Greedy word wrap that returns at least maxLineas strings, so callers can index 0 to
	 * maxLineas-1. Each word is prefixed with a space that the length count ignores. A null
	 * message throws in StringTokenizer.
	 */
	public static String[] separaStringEnLineas(String mensaje, int cantCar, int maxLineas)
	{
		// Splitting only on spaces keeps runs of spaces from producing empty words.
		StringTokenizer tokens = new StringTokenizer(mensaje," ");
		StringBuilder salida = new StringBuilder(mensaje.length());
		int lineaActual = 0, numLineasMensaje = 0;
		while (tokens.hasMoreTokens()) {
			String sT = tokens.nextToken();
			int longPalabra = sT.length();
			int longpermitida = cantCar;
			// "aa bb cc" with cantCar 4: aa and bb fill 4 characters, then cc starts a new line.
			// The text becomes " aa bb\n cc".
			if((lineaActual+longPalabra)>longpermitida) {lineaActual=0; salida.append("\n");numLineasMensaje++;}
			salida.append(" ").append(sT);
			lineaActual += longPalabra;
		}
		// Pads with " \n" up to maxLineas. In the example above with maxLineas 3, two pads are
		// added and split gives [" aa bb", " cc ", " "]. An empty message gives four " " entries
		// when maxLineas is 4.
		int numLineas = maxLineas - numLineasMensaje;
		for (int i = 0; i < numLineas; i++) {
			salida.append(" \n");
		}
		// split drops trailing empty strings, but each padding line holds a space, so the padded
		// lines survive.
		return salida.toString().split("\n");
	}
	
	/**
	 * Emits one ZPL row per month, 25 dots apart from y=910: a month label at x=230, the value
	 * right-justified at x=290, and a bar from x=318 up to 120 dots wide.
	 */
	private String generateMonthNumbers(int []vectorConsumos, int indMesFact)
	{

		StringBuilder sb = new StringBuilder();
		
		try
		{
			String []meses = new String []{"Ene" , "Feb" , "Mar" , "Abr" , "May" , "Jun" , "Jul" , "Ago" , "Sep" , "Oct"  , "Nov" , "Dic"};
			

		    int maxCons = getMaxFromArray(vectorConsumos);
			for(int i=0; i<vectorConsumos.length; i++)
			{
				// Wraps below January: with indMesFact 1, i=2 gives 11 ("Dic") and i=3 gives 10
				// ("Nov"). The lowest possible index is -6, which maps to 6.
				int indMes = indMesFact-i;
				if(indMesFact-i<0)
					indMes = 12 + (indMesFact-i);
					
				sb.append("^FO230,"+(910+25*i)+",2^FD"+(meses[indMes])+"^FS\n");
				sb.append("^FO290,"+(910+25*i)+",1^FD"+(vectorConsumos[i])+"^FS\n");
				// Bars are drawn only for positive values. When a bar is drawn, maxCons is at
				// least that value and therefore non-zero, so the division is safe.
				if(vectorConsumos[i]>0)
				{
					// The division is integer, so the width is truncated before ceil: 33 of a
					// maximum 100 gives 39, and the maximum itself gives 120.
					int ancho = (int)Math.ceil(vectorConsumos[i]*120/maxCons);
					sb.append("^FO318,"+(910+25*i)+"^GB"+ancho+",11,11,B^FS\n");
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
			
		return sb.toString();
	}

	private int getMaxFromArray(int []vector)
	{
		// Starting at 0 means a vector with no positive value returns 0.
		int maxCons = 0;
		
		for(int c:vector)
		{
			if(c>maxCons)
				maxCons = c;
		}
		
		return maxCons;
	}


	/**
	 * Builds the concept rows for the invoice from the first ten list entries only, skipping any
	 * entry whose total is not positive.
	 */
	public String getDatosCargos(List<ConceptosFact> cargos)
	{

		String salida = "";
		
		int yo = 1160, lineas = 0;

		StringBuilder sb = new StringBuilder();

		DecimalFormat df = new DecimalFormat( "###,###.00" );
		
		int i=0, numLineas = cargos.size() > 10 ? 10 : cargos.size();
		for(; i<numLineas; i++)
		{
			// Zero and negative totals are skipped, and the sign is shown separately.
			if(cargos.get(i).getValor_total()>0)
			    {
					// Credits get a leading minus, because totals are stored as positive amounts.
					String signo = cargos.get(i).getSigno().toUpperCase().equals("CR") ? "-" : "";
			    	String cant = getImpCant(cargos.get(i).getCantConcep(), cargos.get(i).getImp_cantfactura());

			    	sb.append("\"^FO80,").append(yo + lineas * 25).append(",2^FD").append(cargos.get(i).getDescConcep()).append("^FS\\n\" +\n");
					sb.append("^FO520,").append(yo + lineas * 25).append(",1^FD").append(cant).append("^FS\\n\" +\n" );
					// Math.round(x*100)/100.0 keeps two decimals, so 123.456 prints as 123.46.
					sb.append("^FO630,").append(yo + lineas * 25).append(",1^FD").append(Math.round(cargos.get(i).getValUnitConcep() * 100.0) / 100.0).append("^FS\\n\" +\n" );
					sb.append("^FO770,").append(yo + lineas * 25).append(",1^FD").append(signo).append(df.format(cargos.get(i).getValor_total())).append("^FS \\n\"");
		    	 
			    	 
					// The row offset grows only when the concept has a description, so a row
					// without one shares its y with the next row.
					if(cargos.get(i).getDescConcep()!=null && !cargos.get(i).getDescConcep().equals(""))
						 lineas++;
			     }

		}

		salida = sb.toString();
		return salida;
	}

	
	/**
	 * Prints at most four plans, in rows 25 dots apart from y=1720. DecimalFormat rounds balances
	 * half-even to whole units, so 1234567.5 prints as 1,234,568.
	 */
	public String getDatosFinanciacion(List<Financiacion> finan)
	{
		DecimalFormat dfe = new DecimalFormat( "###,###" );
		StringBuilder sb = new StringBuilder();
		
		int yo = 1720;

		int numLineas = 4 < finan.size() ? 4 : finan.size();
		
		for(int i = 0; i < numLineas; i++)
		{
			sb.append("^FO30,").append(yo + i * 25).append(",2^FB170,3,0,C,0^FD").append(finan.get(i).getDescFinan()).append("^FS").append("\n");
			sb.append("^FO200,").append(yo + i * 25).append(",2^FB80,3,0,C,0^FD").append(finan.get(i).getCoupendFinan()).append("^FS").append("\n");
			sb.append("^FO400,").append(yo + i * 25).append(",1^FD").append(dfe.format(finan.get(i).getSaldoFinan())).append("^FS").append("\n");
		}

		return sb.toString();
	}

	/**
	 * Prints at most three third-party charges, in rows 25 dots apart from y=1570. The description
	 * wraps in a 410-dot block, and the value is right-justified at x=780.
	 */
	public String getDatosTerceros(List<CargosTerceros> terceros)
	{
		StringBuilder sb = new StringBuilder();
		int yo = 1570, lineas = 0;



		int numLineas = 3 < terceros.size() ? 3 : terceros.size();

		DecimalFormat df_comp = new DecimalFormat( "###,###.00" );

		for(int i = 0; i < numLineas; i++)
		{
			sb.append("^FO420," + (yo + lineas * 25) + ",2^FB410,3,0,L,0^FD").append(terceros.get(i).getDescCargo()).append("^FS").append("\n");		 		
			// The post-increment uses the current lineas for this y, so the description and value
			// of a row share the same y.
			sb.append("^FO780," + (yo + lineas++ * 25) + ",1^FD").append(df_comp.format(terceros.get(i).getValor_total())).append("^FS").append("\n");
			if (i < terceros.size() - 1)
				sb.append(",\n");
		}

		return sb.toString();

	}
	
	/**
	 * When concept code "1" is present, cuf becomes the sum of the six components, and they are
	 * replaced by their _pcp values if the initial tariff code differs from the applied one. asoc
	 * is changed in place.
	 */
	public void componentesTarifa(List<ConceptosFact> lconf, Asociado asoc)
	{
		final String COD_ENERGIA = "1";
		
		ConceptosFact cf_energia = buscaConceptoEnLista(lconf, COD_ENERGIA);
		
		if(cf_energia!=null)
		{
			// cdist 100, ccomer 50, cadic 5, cgen 200, cperd 20 and ctrans 25 give cuf 400. The
			// sum is taken before any component is replaced.
			asoc.cuf = asoc.cdist+asoc.ccomer+asoc.cadic+asoc.cgen+asoc.cperd+asoc.ctrans;
			// Tariff codes are compared with !=, so this check is numeric only if ncodtarifa is a
			// primitive.
			if(cf_energia.tar_ini.ncodtarifa != cf_energia.tar_apli.ncodtarifa)
			{
				
				asoc.cdist = asoc.c_di_pcp; asoc.ccomer = asoc.c_co_pcp; asoc.cadic = asoc.c_rm_pcp; asoc.cgen = asoc.c_gm_pcp; 
				asoc.cperd = asoc.c_pr_pcp; asoc.ctrans = asoc.c_tr_pcp;
				
				asoc.cuf = asoc.c_costo_unit_pcp;
				
			}
				
		}
		
	}

	/**
	 * Renders the documents from printBill(2) as bitmaps and hands them to PrintImageTask, which
	 * is created with the actividad field.
	 */
	public void imprimeInvestigacion(PrintImage fcbi)
	{
		PrintImageTask pit = new PrintImageTask(actividad, 2, "");
		// Registering this object as delegate makes processFinish the completion hook of the task.
		pit.delegate = this;
		Bitmap [] docs = fcbi.printBill(2);
		pit.execute(docs);
	}
	
	/**
	 * Asks for confirmation in the actividad field's context and, on Si, prints the deviation
	 * notice with the given arguments.
	 */
	public void processFinishZPL(final Asociado asoc, final String macAddres, final Activity act, final Parametros par, final Context common)
	{
		AlertDialog.Builder adb = new AlertDialog.Builder(actividad);
		adb.setTitle("Imprimir")
			.setMessage("Imprimir el formato de desviacion significativa?")
			.setPositiveButton("Si", (dialog, which) ->  {
				onImprimirInvestigacionZPL(asoc, macAddres, act, par, common);
			}).setNegativeButton("No",null).show();
	}
	
	/**
	 * Same thread, dialog and debug-mode pattern as the invoice, for the significant-deviation
	 * notice with a signed receipt stub. This thread is unnamed, so existeHiloActivo("hiloImp")
	 * does not see it. No print counter is incremented.
	 */
	public void onImprimirInvestigacionZPL(final Asociado ass , final String macAddres, final Activity acti, final Parametros pars, final Context common)
	{
			final ProgressDialog pdialog = ProgressDialog.show(acti, "","Imprimiendo...", true);
			
			final String separador = "\n";
			
          	Thread hilo = new Thread ( new Runnable() 
          	{
          		public void run()
          		{
          			try
	      	    	{
						// Consumption is the difference between readings times the multiplier. lec
						// 1500, leant 1200 and multi 1 give 300, and with an average of 200 the
						// printed increment is 100.
						double consumo = (ass.lec-ass.leant) * ass.multi;


		      	    	// The connection is opened only in physical mode, mirroring the invoice
		      	    	// flow.
		      	    	Connection connection = new BluetoothConnectionInsecure(macAddres);
	      	    		Looper.prepare();
	      	    		
	      	    		if(pars.debugPrint) {Log.d("ModoImpDesv", "Local");}else
	      	    		{Log.d("ModoImpDesv", "Fisico");connection.open();}

	      	    		// Uses ^LL1200 and UTF-8 (^CI28). The long paragraphs use ^FB blocks 750
	      	    		// dots wide with up to six lines, and separador puts each ZPL command on
	      	    		// its own line.
	      	    		String ZPLink = ("^XA"+separador+
								"^LL1200"+separador+
								"^POI"+separador+
								"^CI28"+separador+
								separador+
								separador+
								"^CF0,30"+separador+
								"^FO50,450^FDSeñor(a)^FS"+separador+
								"^FO50,480^FD"+ass.getNombre()+"^FS"+separador+
								"^FO50,510^FDContrato: "+ass.getContrato()+"^FS"+separador+
								"^FO50,540^FDDirección: "+ass.getDir()+"^FS"+separador+
								separador+
								separador+
								"^FO50,600^FDUsuarios, suscriptor y/o usuario^FS"+separador+
								separador+
								"^FO50,660,2^FB750,6,0,L,0^FD" +
								separador +
								"Le informamos que el consumo correspondiente al periodo " +
								ass.getPericon() +
								" presenta una desviación " +
								"en relacion con los porcentajes promedio de consumo" +
								" que se han venido registrando en el inmueble, razon por la cual se proceder\u00e1 a emitir la facturacion del periodo estimada, "+
								"mientras se identifica la causa de la variaci\u00f3n " +
								"presentada en el consumo."+
								separador+
								"^FS"+separador+
								separador+
								"^CF0,20"+separador+
								"^FO30,900,2^FB100,6,0,C,0^FDLectura anterior^FS"+separador+
								"^FO140,900,2^FB100,6,0,C,0^FDFecha lectura anterior^FS"+separador+
								"^FO250,900,2^FB100,6,0,C,0^FDLectura\\&actual^FS"+separador+
								"^FO360,900,2^FB100,6,0,C,0^FDFecha lectura actual^FS"+separador+
								"^FO470,900,2^FB100,6,0,C,0^FDConsumo (kWh)^FS"+separador+
								"^FO580,900,2^FB100,6,0,C,0^FDConsumo promedio (kWh)^FS"+separador+
								"^FO690,900,2^FB100,6,0,C,0^FDIncremento (kWh)^FS"+separador+
								"^FO30,960,2^FB100,6,0,C,0^FD"+ass.leant+"^FS"+separador+
								"^FO100,960,2^FB200,6,0,C,0^FD"+ass.dfechlecant+"^FS"+separador+
								"^FO250,960,2^FB100,6,0,C,0^FD"+ass.lec+"^FS"+separador+
								"^FO320,960,2^FB200,6,0,C,0^FD"+sdf.format(ass.felec)+"^FS"+separador+
								"^FO470,960,2^FB100,6,0,C,0^FD"+(ass.lec-ass.leant)*ass.multi+"^FS"+separador+
								"^FO580,960,2^FB100,6,0,C,0^FD"+ass.getPromCons()+"^FS"+separador+
								"^FO690,960,2^FB100,6,0,C,0^FD"+(consumo-ass.getPromCons())+"^FS"+separador+
								"^CF0,30" +
								separador +
								"^FO50,1040,2^FB750,6,0,L,0^FD" +
								separador +
								"Una vez determinada dicha causa de la desviación significativa, la empresa notificará el resultado de la misma."+
								separador+
								"^FS"+separador+
								separador+
								"^FO50,1140,2^FB750,6,0,L,0^FD" +
								separador +
								"Le agradecemos informar si se ha presentado alguna variación en los hábitos de consumo del inmueble que puedan estar originando esta variación." +
								separador +
								"^FS" +
								separador +
								separador +
								"^FO50,1240,2^FB750,6,0,L,0^FD" +
								separador +
								"Si tiene alguna inquietud, puede comunicarse a la linea gratuita de atención marcando desde su celular 018000000000." +
								separador +
								"^FS" +
								separador +
								separador +
								"^FO30,1865,2^FB790,3,0,C,0^FDCOMPROBANTE DE ENTREGA^FS"+
								separador +
								separador +
								"^CF0,20" +
								separador +
								"^FO50,1900^FDSeñor(a)^FS"+
								separador +
								"^FO50,1930^FD"+ass.getNombre()+"^FS"+
								separador +
								"^FO450,1930^FDRef:"+ass.contrato+"-"+ass.pericon+"-DS^FS"+
								separador +
								"^FO50,1960^FDContrato: "+ass.getContrato()+"^FS"+
								separador +
								"^FO50,1990^FDDirección: "+ass.getDir()+"^FS"+
								separador +
								separador +
								"^FO50,2060^FDFirma:_____________________________^FS"+
								separador +
								"^FO450,2060^FDFecha Recibido:_______________________^FS"+
								separador +
								"^XZ");


						

	      	    		// getBytes gives UTF-8 on Android, which the accented literals in this
	      	    		// label need under ^CI28.
	      	    		byte[] a = ZPLink.getBytes();
	      	    		if(pars.debugPrint)
  			    		{
	      	    			LibZPL.printZPLtoPDF(ZPLink, ass, 2);
  			    		}
	  			    	else
	  			    		connection.write(a);
						
	      	    		Thread.sleep(500);
	  	    			connection.close();
	  	    			pdialog.dismiss();
	  	    			Looper.myLooper().quit();
	  	    			
	    			}
					catch (Exception e)
					{
						pdialog.dismiss();
						e.printStackTrace();
						actividad.runOnUiThread(() -> {
							AlertDialog.Builder adb = new AlertDialog.Builder(actividad);
							adb.setTitle("Imprimir").setMessage("Error al imprimir el documento, ¿Desea reintentar?").setPositiveButton("Reintentar", (dialog, which) -> onImprimirInvestigacionZPL(ass, macAddres, acti, pars, common)).setNegativeButton("Cancelar", null).show();
						});
	    			}
	      	    		
	        	}
          	} 
			);
          	
			hilo.start();
	}
	
	/**
	 * Runs when the image print task reports completion. It shows the deviation prompt only if the
	 * asoc field has hubo_desv_sigf set, using the actividad field.
	 */
	@Override
	public void processFinish() {

		if(asoc.hubo_desv_sigf)
		{
			AlertDialog.Builder adb = new AlertDialog.Builder(actividad);
			adb
		    .setTitle("Imprimir")
		    .setMessage("Imprimir el formato de desviaci?n significativa?")
		    .setPositiveButton("Si",new DialogInterface.OnClickListener() {			
	            public void onClick(DialogInterface dialog, int which)
	            {
	    			
				    			
	            }
			}).setNegativeButton("No",null).show();
			
		}

	}
	
    /**
     * Builds the multi-line header text for a reading: address and location, name, cgv, meter make
     * and tariff, each added through adicionaCadena. The previous reading is added when enabled,
     * followed by anomaly and observation lines and the consumption type.
     */
    public String getEncabezado(Asociado asoc, Parametros parametros, DAO dao)
    {
    	String dse = "";
    	// The address is uppercased here but not cut to 30 characters; only the parts added
    	// through adicionaCadena are.
    	dse = asoc.dir.toUpperCase()+adicionaCadena(asoc.loc);
    	dse += adicionaCadena(asoc.nombre);
    	dse += adicionaCadena(asoc.cgv);
    	dse += adicionaCadena(asoc.marca);
    	dse += adicionaCadena(asoc.tarifa);
    	// The previous reading is shown only when Parametros.isMlectant() is true.
    	if(parametros.isMlectant())
    		dse += "\nLect Ant: "+asoc.leant+" ";
    	
    	// coan is parsed as a number, so "000" skips the lookup and text that is not numeric
    	// throws NumberFormatException.
    	if(Integer.valueOf(asoc.coan)>0)
    	{
    		Anomalia anomalia = dao.buscaAnomalia(" WHERE a.VCCODANO="+literalSql(asoc.coan)+" ");
    		dse += adicionaCadena("AN"+asoc.coan+" - "+anomalia.getNombre().toUpperCase());
    	}
    	    	
    	if(Integer.valueOf(asoc.codsubano)>0)
    	{
    		SubAnomalia anomalia = dao.buscarSubAnomalia(" WHERE s.VCCODSUBANO="+literalSql(asoc.codsubano)+" ");
    		dse += adicionaCadena("OB"+asoc.codsubano+" - "+anomalia.getNombre().toUpperCase());
    	}
    	dse += adicionaCadena(asoc.s_tipoconsumo);
    	return dse;
    }

    /**
     * Prefixes a newline to non-blank text and uppercases it, cutting it to 30 characters. For
     * example, "calle 5" gives "\nCALLE 5". Blank text comes back exactly as passed, and null
     * throws.
     */
    public String adicionaCadena(String cad)
    {
    	// The check uses the trimmed text, but the output keeps the original spacing.
    	if(cad.trim().length()>0)
    	{
    		if(cad.toUpperCase().length()>30)
    			cad = "\n"+cad.toUpperCase().substring(0, 30);
    		else
    			cad = "\n"+cad.toUpperCase();
    	}
    	return cad;
    }
    
	/**
	 * Returns the position of the first entry whose numeric codigo equals estado, stopping there.
	 * Returns 0 when none matches, so "not found" looks the same as the first position.
	 */
	public int getIndexFinca(int estado, ArrayList<EstadoFinca> lista)
	{
		int i = 0, indice = 0;
		
		for(EstadoFinca ef:lista)
		{
			// codigo is parsed on every comparison; a non-numeric code throws
			// NumberFormatException.
			if(Integer.parseInt(ef.codigo)==estado) {
				indice = i;
				break;
			}
			i++;
		}
		
		
		return indice;
	}

    /**
     * Same first-match, default-0 lookup over installation states.
     */
    public int getIndexEstadoInstalaciones(int estado, ArrayList<EstadoInstalacion> lista)
    {
    	int i = 0, indice = 0;
		
		for(EstadoInstalacion ef:lista)
		{
			if(Integer.parseInt(ef.codigo)==estado) {indice = i;break;}
			i++;
		}

		
		return indice;
    }

    /**
     * Same lookup over strata; 0 when the code is absent.
     */
    public int getIndexEstrato(int codEstrato, ArrayList<Estrato> lista)
    {
    	int i = 0, indice = 0;
    	
    	for(Estrato ef:lista)
		{
			if(Integer.parseInt(ef.codigo)==codEstrato) {indice = i;break;}
			i++;
		}

		
		return indice;
    }

    /**
     * Same lookup over connection types.
     */
    public int getIndexTipoAcometida(int codTipoAcome, ArrayList<TipoAcometida> lista)
    {
    	int i = 0, indice = 0;
    	
    	for(TipoAcometida ef:lista)
		{
			if(Integer.parseInt(ef.codigo)==codTipoAcome) {indice = i;break;}
			i++;
		}

		
		return indice;
    }

	/**
	 * Same lookup over supply types.
	 */
	public int getIndexTipoSuministro(int codTipoSuministro, ArrayList<TipoSuministro> lista)
	{
		int i = 0, indice = 0;

		for(TipoSuministro ef:lista)
		{
			if(Integer.parseInt(ef.codigo)==codTipoSuministro) {indice = i;break;}
			i++;
		}


		return indice;
	}

	/**
	 * Same lookup over service uses; pos is compared with the parsed code, not used as an index.
	 */
	public int getIndexUsoServicio(int pos, ArrayList<UsoServicio> list)
	{
		int i = 0, index = 0;

		for(UsoServicio ef:list)
		{
			if(Integer.parseInt(ef.codigo) == pos) {index = i;break;}
			i++;
		}


		return index;
	}
    
    /**
     * Same lookup over nonconformities.
     */
    public int getIndexNoConformidades(int codigoNC, ArrayList<NoConformidad> lista)
    {
    	int i = 0, indice = 0;
    	
    	for(NoConformidad ef:lista)
		{
			if(Integer.parseInt(ef.codigo)==codigoNC) {indice = i;break;}
			i++;
		}
		
		
		return indice;
    }

    /**
     * Same lookup over tariff summaries.
     */
    public int getIndexTarifaResumen(int codTarifa, ArrayList<Tarifa_Resumen> lista)
    {
    	int i = 0, indice = 0;
    	
    	for(Tarifa_Resumen ef:lista)
		{
			if(Integer.parseInt(ef.codigo)==codTarifa) {indice = i;break;}
			i++;
		}
		
		return indice;
    }

    /**
     * Same lookup over anomalies; the selected position is 0 when the code is absent.
     */
    public int getIndexAnomalia(int codAno, ArrayList<Anomalia> lista)
    {
    	int i = 0, indice = 0;
    	
    	for(Anomalia a:lista)
		{
			if(Integer.parseInt(a.codigo)==codAno) {indice = i;break;}
			i++;
		}
		return indice;
    }

    public int getIndexSubAnomalia(int cod, ArrayList<SubAnomalia> lista)
    {
    	int i = 0, indice = 0;
    	
    	// A null list is accepted here and gives 0.
    	if(lista != null)
    		for(SubAnomalia a:lista)
    		{
    			if(Integer.parseInt(a.codigo)==cod) {indice = i;break;}
    			i++;
    		}
		
		return indice;
    }

	/**
	 * Case-insensitive first match by uppercasing both sides; a null text or no match gives 0.
	 */
	public int getIndexString(String text, ArrayList<String> lista)
	{
		int i = 0, indice = 0;

		if(text != null)
			for(String a:lista)
			{
				if(a.toUpperCase().equals(text.toUpperCase())) {indice = i;break;}
				i++;
			}

		return indice;
	}

	/**
	 * Turns null into "-", trims other text, replaces commas with semicolons and removes single
	 * quotes. For example, " Calle 5, Int 'B' " becomes "Calle 5; Int B".
	 */
	public String verificaString(String cadena)
	{
		if(cadena==null)
			cadena = "-";
		else
		  cadena = cadena.trim();
		
		return cadena.replace(",", ";").replace("'", "");
	}
    
	/**
	 * Loads the financing rows for the subscriber's NIC and consumption period; the NIC is quoted
	 * by literalSql.
	 */
	public ArrayList<Financiacion> obtieneConceptosFinanciacion(Asociado asoc, DAO dao)
	{
		ArrayList<Financiacion> lf =  dao.buscarFinanciacionImpresion(" WHERE VCNIC="+literalSql(asoc.nic)+" AND NPERICONS="+asoc.pericon+"");
		return lf;
	}

	/**
	 * sqlEscapeString wraps the text in single quotes and doubles embedded quotes, so 12'3 becomes
	 * '12''3'. A null value becomes the text 'null'.
	 */
	private static String literalSql(Object valor)
	{
		return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
	}
	
	public boolean isEmailValid(String email)
	{
        String expression = "^[a-zA-Z0-9_+&*-]+(?:\\.[a-zA-Z0-9_+&*-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-z" +
				"A-Z]{2,7}$";
        Pattern pattern = Pattern.compile(expression);
        // The null check comes after the pattern is compiled, so null returns false without
        // calling the matcher.
        if(email==null) return false;
        return pattern.matcher(email).matches();
    }
	
	/**
	 * Prints concept 1's quantity and unit value to standard output.
	 */
	public void verificaDato(List<ConceptosFact> c)
	{
		// If concept 1 is missing, buscarIndice returns -1 and get throws
		// IndexOutOfBoundsException.
		ConceptosFact co = c.get(buscarIndice(c, "1"));
		System.out.println("Verificado........................................"+co.codConcep+","+co.getCantConcep()+","+co.getValUnitConcep());
	}

	/**
	 * SimpleDateFormat is lenient by default, so out-of-range day or month numbers roll over
	 * instead of failing. parse also reads only a prefix, so trailing text is accepted. An invalid
	 * pattern throws inside the try and gives false.
	 */
	public boolean validaFecha(String dateStr, String formate)
	{
		boolean valid = false;
		try
		{
			SimpleDateFormat format = new SimpleDateFormat(formate);
		    format.parse(dateStr);
		    valid = true;
		}catch(Exception a){}
		return valid;
	}

	/**
	 * The dialog cannot be cancelled by back or outside taps; only Ok closes it.
	 */
	public void alertaGenerica(Activity activ, String titulo, String mensaje)
	{
		AlertDialog.Builder adb = new AlertDialog.Builder(activ);
		adb
		.setCancelable(false)
	    .setTitle(titulo)
	    .setMessage(mensaje)
	    .setPositiveButton("Ok",new DialogInterface.OnClickListener() {			
            public void onClick(DialogInterface dialog, int which)
            { 
            }
		})
		.show();
	}

	/**
	 * Puts a "000" entry first unless one already exists, then the given anomalies in their
	 * original order, in a new list.
	 */
	public ArrayList<Anomalia> populaAnomalia_2(ArrayList<Anomalia> anomalias)
	{
		ArrayList<Anomalia> lag = new ArrayList<Anomalia>();
		if(!contieneAnomalia(anomalias, "000"))
			lag.add(new Anomalia("000", "Anomalia Exitosa"));
		lag.addAll(anomalias);
		return lag;
	}
	
	/**
	 * Exact, case-sensitive equality on codigo; stops at the first match.
	 */
	public boolean contieneAnomalia(ArrayList<Anomalia> anom, String cad)
	{
		boolean contiene = false;
		for(Anomalia a:anom)
		{
			if(a.codigo.equals(cad))
			{contiene = true;break;}
		}
		return contiene;
	}

	/**
	 * One "codigo - nombre" string per anomaly, in list order, for example "010 - X".
	 */
	public ArrayList<String> cadenaAnomalias(ArrayList<Anomalia> anom)
	{
		ArrayList<String> lca = new ArrayList<String>();
		for(Anomalia a: anom)
		{
			lca.add(a.codigo+" - "+a.nombre);
		}
		return lca;
	}

	// Consumption when the meter rolled over past its maximum reading
	public double pasoxcero(double lecturaInicial, double potencia, double desfase, int digitos)
	{
		// numFactor is the integer parsed from LibString.padCeros applied to "1" with width
		// digitos+1.
		double numFactor = Integer.valueOf(LibString.padCeros(2, "1", digitos+1, true));
		double lecturaModificada = numFactor - potencia;
		// Equals (numFactor - potencia + lecturaInicial) * desfase. If numFactor were 10000, with
		// potencia 9990, lecturaInicial 15 and desfase 1, the result would be 25.
		return lecturaModificada*desfase+lecturaInicial * desfase;
	}
	
	/**
	 * True if any live thread's trimmed name equals the trimmed argument. The invoice and ticket
	 * threads are both named "hiloImp".
	 */
	public boolean existeHiloActivo(String cad)
	{
	    Map<Thread, StackTraceElement[]> threadSet = Thread.getAllStackTraces();
	    
	    
	    boolean hiloActivo = false;
	    
	    for (Thread t: threadSet.keySet()) 
	    {
	    	// No break, so all threads are scanned, but the answer is the same once one matches.
	    	if(t.getName().trim().equals(cad.trim()))
	    	  hiloActivo = true;
	    }
	    
	    Log.d("existeHiloActivo", String.valueOf(hiloActivo));
	    
		return hiloActivo;
	}

	/**
	 * Reads the supported picture sizes of the camera opened by getCameraInstance. A null camera
	 * makes this throw NullPointerException.
	 */
	public ArrayList getResolucionesDisponibles()
	{
		// The opened camera is not released in this method.
		List tamanoAnchoAltoFotos = getCameraInstance().getParameters().getSupportedPictureSizes();
		return new ArrayList(tamanoAnchoAltoFotos); 
	}

	// Returns the exact supported picture size, or the closest one by height or width
	public String getResolucionAproximada(String texto)
	{
		// Returns "W x H" with spaces, or null when the text is not two numbers or any step
		// throws.
		String rpta = null;
		Size sze = null;
		   ArrayList tamanoAnchoAltoFotos;
		try
	    {
			tamanoAnchoAltoFotos = getResolucionesDisponibles();
			Log.d("Resolucion", texto);
	    	// Uppercasing before splitting on X accepts "1280x720" as well as "1280 X 720"; the
	    	// parts are trimmed before parsing.
	    	String []wxh = texto.toUpperCase().split("X");
	    	if(wxh.length==2)
			{
				int ancho = Integer.parseInt(wxh[0].trim());
				int alto = Integer.parseInt(wxh[1].trim());
				
				// Nearest height and nearest width are tracked separately, and only over sizes
				// that are not an exact match.
				int diferenciaAlto = 99999, diferenciaAncho = 99999;
				int iAlto=0, iAncho=0, iExacto=0;
				boolean numerosDistintos = true;
				for (int i = 0; i < tamanoAnchoAltoFotos.size(); i++)
				{
					Size s = (Size) tamanoAnchoAltoFotos.get(i);
					// An exact match wins regardless of the other differences.
					if(ancho==s.width &&alto == s.height)
					{ numerosDistintos = false; iExacto = i;}
					else
					{
						if(Math.abs(alto-s.height)<diferenciaAlto)
						{diferenciaAlto=Math.abs(alto-s.height);iAlto = i;}
					
						if(Math.abs(ancho-s.width)<diferenciaAncho)
						{diferenciaAncho=Math.abs(ancho-s.width);iAncho = i;}
					}
				}

				if(numerosDistintos)
				{
					// Height wins ties. For 800x500 with sizes 1280x480 and 800x600, the height
					// difference is 20 and the width difference is 0, so 800x600 is chosen.
					sze = diferenciaAlto <= diferenciaAncho ? (Size) tamanoAnchoAltoFotos.get(iAlto) : (Size) tamanoAnchoAltoFotos.get(iAncho);
				}
				else
				{
					sze = (Size) tamanoAnchoAltoFotos.get(iExacto);
				}
					
			}
	    } catch (Exception e)
		{e.printStackTrace();}
		Log.d("res aprox a "+texto, sze!=null?sze.width + " x "+ sze.height:null);
		// The string uses " x " with spaces, while recibeTamanoFoto expects a bare x.
		if(sze !=null) rpta = sze.width +" x "+ sze.height;
		return rpta;
	}
	
	/**
	 * Unit value of a modificable concept on an invoice, with 0.0 when the DAO returns null.
	 */
	public double obtieneTarifaAplica(long numFactura, int concepto, DAO dao)
	{
		// numFactura and concepto are numbers concatenated into the WHERE text.
		ConceptosFact cf = dao.buscaConceptoFact("WHERE m.nnum_factura="+numFactura+" AND m.ncodconcepto="+concepto+" AND m.lmodificable=1 ");
		return cf!=null?cf.valUnitConcep:0.0d;
	}

	/**
	 * Shrinks a just-taken photo when compression is enabled and the photo is taller than allowed,
	 * writing into MainActivity.rutaFotos.
	 */
	public static void evaluaResolucionFoto(Context context, File lectura, String fPermiso, Parametros par) {
		String ruta = MainActivity.rutaFotos;
		try
		{
			Options opciones = new Options();
			// indexOf(".jpg") > 0 requires the extension after at least one character. Because &&
			// short-circuits, the full-image decode in resolucionIsOk runs only after the cheaper
			// checks pass.
			if(fPermiso.toLowerCase().indexOf(".jpg")>0 && par!=null && par.isCompfoto() && !resolucionIsOk(lectura.toString(), par, opciones))
			{
				int w = par.getAnchofoto(), h = par.getAltofoto();
				Lib.cambiaTamanoArchivo(context, lectura.toString(), ruta, opciones, w, h);
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Decodes the whole image just to read its height. Width is ignored, and a height equal to
	 * altofoto counts as acceptable. The same Options object is reused by cambiaTamanoArchivo.
	 */
	public static boolean resolucionIsOk(String rutaFoto, Parametros par,  Options opciones)
	{
		boolean esTamanoOk = true;
		Bitmap foto = BitmapFactory.decodeFile(rutaFoto, opciones);
		
		// A decode failure returns null from decodeFile, and getHeight then throws
		// NullPointerException, which evaluaResolucionFoto catches.
		int altoFoto = foto.getHeight();
		if(altoFoto>par.getAltofoto())
		esTamanoOk = false;
		return esTamanoOk;
	}

	/**
	 * Builds the path rutaLog/<trimmed MainActivity.codigo>_<yyyyMMddHHmmss>.zip; no file is
	 * created.
	 */
	public File getNombreZip(String rutaLog)
	{
		SimpleDateFormat sdf_br = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date_br = new Date();
		// Timestamps to the second, so two calls within the same second give the same name.
		String nombreZip = rutaLog+"/"+MainActivity.codigo.trim()+"_"+sdf_br.format(date_br)+".zip";

		File fileZip =  new File(nombreZip);
		return fileZip;
	}

	/**
	 * True for a null value or one whose trimmed length is 4 or less, such as "1234"; "123456"
	 * gives false.
	 */
	public boolean esPeriodoAnterior(String perlecant)
	{
		if(perlecant==null || perlecant.trim().length()<=4)
			return true;
		else
			return false;
	}

	/**
	 * Prints a reading ticket with the same flow as the invoice: spinner, thread "hiloImp",
	 * Bluetooth or PDF, and a retry on error. It holds the logo, the meter data and the anomaly
	 * name, and does not increment the print count.
	 */
	public void onImprimirTicketZPL(final Asociado as, final DAO dao, final Activity act, final String macAddress, final Context context) {
		final ProgressDialog pdialog = ProgressDialog.show(act, "", "Imprimiendo...", true);

		Thread hiloImp = new Thread(new Runnable() {
					public void run() {
						try {

							Parametros parametros = dao.buscarParametros();

							// The anomaly for coan is looked up first; its name goes into the last
							// line of the ticket.
							Anomalia anomalia = dao.buscaAnomalia("WHERE a.vccodano=" + literalSql(as.coan));

							Connection connection = new BluetoothConnectionInsecure(macAddress);
							Looper.prepare();

							// Physical mode opens the connection, as in the other print methods.
							if (parametros.debugPrint) {
								Log.d("Modo Impresion Ticket", "Local");
							} else {
								Log.d("Modo Impresion Ticket ", "Fisico");
								connection.open();
							}

							// "hh:mm:ss a" is 12-hour time with an AM/PM marker, taken from the
							// same felec timestamp as the date line.
							SimpleDateFormat formatoFecha1 = new SimpleDateFormat("hh:mm:ss a");
							DecimalFormat df_d = new DecimalFormat("###,###.00");
							DecimalFormat df = new DecimalFormat("###,###");
							SimpleDateFormat formatoFechaNIC = new SimpleDateFormat("yyyy-MM-dd");
							DecimalFormat df_comp = new DecimalFormat("$ ###,###,###,###");

							String lecturaAnterior = "";
							if (esPeriodoAnterior(as.nperlecant)) lecturaAnterior = String.valueOf(as.getLeant());

							String firstLine = "^XA" + "\n";

							final String encabe = "^CF0,40\n";

							// The logo graphic is placed at the top, before the text fields that
							// start at y=155.
							final String detalleL = getLogo();

							// Ticket body: a title at y=155, then one field per 25-dot row from
							// y=195.
							String codigoBarras = "\n" +
									"^CF0,20\n" +
									"^FO220,155^FDVOLANTE DE LECTURA^FS\n" +
									"^FO50,195^FDCliente: " + as.getNic() + "^FS\n" +
									"^FO50,220^FDMedidor: " + as.getNumapa() + "^FS\n" +
									"^FO50,245^FDDireccion:^FS\n" +
									"^FO50,270^FD" + as.getDir() + "^FS\n" +
									"^FO50,295^FDFecha:  " + formatoFechaNIC.format(as.getFelec()) + "^FS\n" +
									"^FO50,320^FDHora:   " + formatoFecha1.format(as.getFelec()) + "^FS\n" +
									"^FO50,345^FDLectura:" + as.getLec() + "^FS\n" +
									"^FO50,370^FDConsumo Proyect:^FS\n" +
									"^FO50,395^FDObservacion:" + as.getCoan() + " - " + anomalia.nombre.toUpperCase() + "^FS\n";

							// No ^LL is set here, unlike the invoice and the notice.
							String ZPL = firstLine + encabe + detalleL + codigoBarras + "^XZ";

							byte[] a = ZPL.getBytes();



							if (parametros.debugPrint)
								LibZPL.printZPLtoPDF(ZPL, as, 1);
							else
								connection.write(a);

							// The ticket's success path follows the same order of pause, close,
							// dismissal and Looper quit as the invoice.
							Thread.sleep(500);
							connection.close();
							pdialog.dismiss();
							Looper.myLooper().quit();


						} catch (Exception e) {
							pdialog.dismiss();
							e.printStackTrace();
							// The retry passes the ddao field rather than the dao parameter, and
							// needs actividad to have been set.
							actividad.runOnUiThread(() -> {
								AlertDialog.Builder adb = new AlertDialog.Builder(actividad);
								adb.setTitle("Imprimir").setMessage("Error al imprimir el ticket desea reintentar ?").setPositiveButton("Reintentar",
										(dialog, which) -> onImprimirTicketZPL(as, ddao, act, macAddress, context)).setNegativeButton("Cancelar", null).show();
							});
						}

					}
				}, "hiloImp"
		);

		hiloImp.start();
	}

	/**
	 * ddao and actividad are set together with asoc by the two realizaImpresion methods; the error
	 * dialogs and confirmation handlers depend on them.
	 */
	DAO ddao; public Activity actividad;
	/**
	 * Stores the subscriber, DAO and Activity in the fields, runs the asociados query, then asks
	 * whether to print. The Si handler prints using the field values.
	 */
	public void realizaImpresionTicket(Asociado asoc, DAO ddao, Activity act, Context context, String macAddress)
	{
		this.actividad = act; this.asoc = asoc; this.ddao = ddao;

		ddao.buscarAsociadosList(" WHERE asociados.VCNIC=" + literalSql(asoc.nic) + " AND asociados.NPERICONS=" + asoc.pericon + " AND VCPARAM=" + literalSql(asoc.getParam()) + " ORDER BY VCREG asc");



		AlertDialog.Builder adb = new AlertDialog.Builder(actividad);
		adb
				.setCancelable(false)
				.setTitle("Impresion ticket")
				.setMessage("¿Desea imprimir el ticket?")
				.setPositiveButton("Si", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Reads the fields at tap time, so a later call that changes them affects
						// which ticket prints.
						onImprimirTicketZPL(Lib.this.asoc, Lib.this.ddao, act, macAddress, context);

					}

				}).setNegativeButton("No", null).show();

	}

	/**
	 * Returns the quantity rounded to two decimals only when imp_cantfactura is 1, for example
	 * 152.456 becomes "152.46". Otherwise it returns "".
	 */
	public String getImpCant(double getCantConcep, int imp_cantfactura)
	{
		String valor = "";

		if(imp_cantfactura ==1)
			valor = Math.round(getCantConcep*100.0)/100.0+"";
		return valor;
	}


	/**
	 * Fixed ZPL ^GFA graphic field placed at x=140, y=20, used as the ticket logo; the data after
	 * the header is image data for the printer.
	 */
	public static String getLogo()
	{
		return "^FO140,20^GFA,4218,4218,37,,::Q01CR04,Q0FF8P03FEJ01FFI07FF8V0IFE,P01FFCP07FFJ03FF807IFCU07JFC,P03FFEP0IF8I07FFC1JFET03LF8,P07IFO01IFCI0IFE7KFT0MFE,P07IFO01IFCI0PF8R03NF8,P0JF8N03IFE001PF8R07NFC,P0JF8N03IFE001PF8Q01OFE,P0JFCN03IFE001PF8Q03PF8,O01JF8N03IFE001PF8Q07PFC,O03JFEN03IFE001PF8Q0QFE,O037IF6N03IFE001PF8P01RF,O077IF7N03IFE001PF8P03RF8,O07BFFEFN03IFE001PFQ07RFC,O0FBFFEF8M03IFE001OFEQ0SFC,O0FDFFDF8M03IFE001OFCP01SFE,O0FDJFCM03IFE001OF8P01TF,N01FEJFCM03IFE001MFER03TF8,N01FEJFEM03IFE001LFES03KFE00LF8,N03FF7IFEM03IFE001LF8S07KFI01KFC,N03FF7JFM03IFE001KFET07JFCJ0KFC,N07FF3JFM03IFE001KFCT0KF8J03JFE,N07FFBJF8L03IFE001KF8T0KFK01JFE,N0IF9JF8L03IFE001KFT01JFEL0JFE,N0IFDJFCL03IFE001JFET01JFCL07JF,M01IFCJFCL03IFE001JFET01JF8L03JF,M01IFEJFEL03C71E001JFCJ01KFJ03JF8007IF9F80F,M03IFE7IFEL03BFCE001JF8J07FCIFCI03JF003JFDIF3,M03JF7IFEL037FF6001JF8J0FFE7FFEI03JF007JFCIFD8,M07JF7JFL02IFA001JF8I01IF7IFI03IFE00KFEIFE,M07JF3JFL01IF8001JFJ03IFBIFI03IFE01KFEJF,M0JFE3JF8K03IFC001JFJ03IFBIF8003IFE01KFE7IF8,M0JFE1JF8K03IFE001JFJ03IFDIF8003IFE03PF8,L01JFC1JFCK03IFE001JFJ07IFDIF8003IFC03PF8,L01JFC0JFCK03IFE001JFJ07IFDIFC003IFC03PFC,L01JF80JFEK03IFE001JFJ07IFDIF8003IFC03PF8,L03JF80JFEK03IFE001JFJ03IFDIF8003IFC03LF7IF8,L03JF007JFK03IFCI0JFJ03IFBIF8003IFE03LF7IF8,L07JF007JFK01IFAI07FFEJ03IFBIFI03IFE01PF8,L0JFE003JF8J02IFA0017FFDJ01IF7IFI03IFE00LFBIF,L0JFE003JF8J037FF6001BFFBK0FFE7FFEI03IFE00LFDFFE,L0JFC001JFCJ03BFEE001CFE7K07FDIFCI03JF007KFEFFC,K01JFC001JFCJ03EF3E001E38FK01FBIFJ03JF001LF3F,K01JF8I0JFEJ03IFE001JFU01JF8,K03JF8I0JFEJ03IFE001JFU01JF8,K03JF8I07JFJ03IFE001JFU01JFCL01,K07JFJ07JFJ03IFE001JFV0JFEL0FF,K07IFEJ03JF8I03IFE001JFV0KFK01FF8,K0JFEJ03JF8I03IFE001JFV0KF8J07FFC,K0JFEJ01JF8I03IFE001JFV07JFEJ0IFE,J01JFCJ01JFCI03IFE001JFV07KF8003JF,J0181FFCK0FFC0CI03IFE001JFV03LF1BEJF,J027E7F8K0FF3FJ03IFE001JFV01NFEJF,J01FFBF8K07EFFEI03IFE001JFV01NFEJF,J03FFDFL07DIFI03IFE001JFW0NFEJF,J07FFEFL03BIFI03IFE001JFW0NFEJF,J0IFEEL03BIF8003IFE001JFW07MFEJF,J0JF6L01JF8003IFE001JFW03MFEJF,J0JF4L017IFC003IFE001JFW01NF7FFE,J0JFCM07IFC003IFE001JFX0NF3FFC,J0JF8M0JFC003IFE001JFX07MF9FF8,J0JFN0JFC003IFE001JFX03MFCFF,J0JFN07IF8003IFC001JFY0NF06,J0JFN07IF8001IFCI0IFEY07NF8,J07FFEN03IFI01IF8I0IFEY01NF,J03FFCN01IFJ0IF8I07FFCg07LFC,J01FF8O0FFEJ07FFJ03FF8g01KFE,K0FFP07F8J01FCJ01FFgH03JF,gR038gI01FE,,::::::::::::::::::::Q03hG03,I0EM0F8h0F8,I0EM0E8gM0CR0E8,I0EM0CgN0CQ01C,I0EL01CK08004N02L04I0E004J04I01C01K0204,I0E007F003F98307E0CCFF8FEI0FB8C183F803F8DCFE0DF87F3F8FE0CC6FBF0FF,I0E007F803F9830FF0FCFF8FF001FF8C187F801F8FCFF0FF8773F9FF0FC7IF87F8,I0EI01C00C1831C38F007003803878C1861C00C0F0038E18E01C1C38F071E38038,I0EI01C00C1831C18E00E003803038C18E0C00C0E0038C1CE01C3818E061C18018,I0E003FC00C1831FF8E00E07F803038C18FFE00C0E07F8C1C7C1C3018E060C187F8,I0E00FFC01C1831FF8E01C0FF803038C18FFE00C0C0FF8C1C3F1C3018E060C18FF8,I0E00E1C01C1831C00C0381C1803038C18EJ0C0C1C18C1C071C3818C060C19C18,I0E00C1C01C1871C00C070183803838E186J0C0C1838C1C031C3838E060C18C18,I0FFCE3C01C1EF0E38C0F01C7803CF8F7871C00E8C1C78C1CE31C1E70C060C18C38,I0FFC7FC00C1FF07F0C0FF8FF801FF87F83FC00F8C0FF8C1CFF1C0FF0E060C18FF8,I0FFC3CC00C07303E0C0FF8798007383981FI078C0798C183C0C03C0C060C18798,gP038,::,:^FS\n";
	}

}
