/*
 * Appends one line per call to log.txt inside a caller-given directory, as comma-separated records
 * for readings, billing concepts, third-party charges, print audits or free text. Each writer
 * first has LibFile ensure the directory and file exist, then opens the file in append mode,
 * builds a single string, writes its bytes and closes the stream in finally. Exceptions are
 * printed and swallowed, so callers never learn a write failed. verificaTamanoLog is the separate
 * size check that has LibFile cut the file down once it grows past a limit.
 */
package com.lanvetro.lib;

import android.util.Log;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.AuditoriaImpresion;
import com.lanvetro.dao.entity.CargosTerceros;
import com.lanvetro.dao.entity.ConceptosFact;
import com.lanvetro.dao.entity.Parametros;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LibLog {

	/**
	 * Writes the reading record for one Asociado, starting with pericon and the route from
	 * tbParametros. Unlike the other record writers it puts no type tag in front.
	 */
	public static void grabaLog(Asociado asociado, String rutaLogs, Parametros tbParametros)
	{
		FileOutputStream out=null;
		try {
			LibFile.validaDirectorio(rutaLogs);
			File f = new File(rutaLogs+File.separator+"log.txt"); 
			LibFile.validaArchivo(f);
			out = new FileOutputStream(f,true);
			String cadena="";
						
			// These normalisations change the caller's Asociado, not a copy: a blank r_encuesta
			// becomes "_", and a null delivery name or phone becomes "-". They keep those columns
			// non-empty in the record.
			if (asociado.r_encuesta!=null) {
				asociado.r_encuesta = asociado.r_encuesta.trim().length() == 0 ? "_" : asociado.r_encuesta;
			}
			asociado.nombre_reparto = asociado.nombre_reparto==null? "-" : asociado.nombre_reparto;
			asociado.tel_reparto = asociado.tel_reparto==null? "-" : asociado.tel_reparto;
			
			// felec is dereferenced here and formatted below, so a null felec throws. The catch
			// then skips the write, and no line is logged.
			Log.d("GrabaLog3",asociado.felec.toString());
			Log.d("GrabaLog2",DAO.ts_sdf.toString());
			
			// Column order is the record layout, so adding or moving a field shifts every later
			// column. observa goes through String.valueOf, so null prints "null", and its commas
			// become semicolons so the line still splits into the same number of fields. The line
			// ends with a comma before the newline.
			cadena=asociado.pericon+","+tbParametros.getVcruta()+","+asociado.reg+","+asociado.numapa+","+asociado.lec
					+","+asociado.coan+","+asociado.coan2+","+asociado.coan3
					+","+DAO.ts_sdf.format(asociado.felec)+","+asociado.reint+","+asociado.enviado+","+asociado.latitud
					+","+asociado.longitud+","+asociado.codsubano+","+asociado.coduser+","+asociado.nbateria+","+asociado.nic
					+","+asociado.entrafo+","+asociado.tipoenergia+","+asociado.r_encuesta+","+asociado.nfases
					+","+asociado.fase_1+","+asociado.fase_2+","+asociado.fase_3+","+asociado.ciiu+","+asociado.area
					+","+asociado.multi+","+asociado.tipo+","+String.valueOf(asociado.observa).replace(",", ";")+","+asociado.nombre_reparto
					+","+asociado.tel_reparto+","+asociado.subsCalc+","+asociado.contriCalc+","+asociado.decena
					+","+asociado.totalEnergia+","+asociado.valorTotal+","+asociado.nImpFactura+","+asociado.consumoKW
					+","+asociado.entregado+","+asociado.codigoBarras+","+asociado.hubo_desv_sigf
					+","+asociado.dura_interrupcion+","+asociado.cro+","+asociado.cmp+","+asociado.grupo_calidad
					+","+asociado.valOtrosConcep+","+asociado.oPublico+","+asociado.estPredio+","+asociado.estSuministro
					+","+asociado.puedeLeer+","+asociado.multifamiliar+","+asociado.conforme
					+","+asociado.noConformidad + ","+asociado.dif_desv_sig+","+asociado.por_desv_sig
					+","+asociado.recup_consumo+","+asociado.dotLector+","+asociado.vcTraza_Iti+","+asociado.recibioFact+","+asociado.nic_auditoria+",\n";
			
			Log.d("GrabaLog3","OK");
			
			// getBytes uses the platform default charset, and the whole encoded array is written
			// in one call.
			out.write(cadena.getBytes(),0,cadena.getBytes().length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Closing in finally releases the file handle even when building the record throws
			// partway.
			try {
				if (out!=null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes a billing-concept record tagged "12". Only the concept's own fields and the route are
	 * used, and none of the text fields are sanitised for commas.
	 */
	public static void grabaConceptosLog(ConceptosFact tbConceptosFact, String rutaLogs, Parametros tbParametros)
	{
		FileOutputStream out=null;
		try {
			LibFile.validaDirectorio(rutaLogs);
			File f = new File(rutaLogs+File.separator+"log.txt"); 
			LibFile.validaArchivo(f);
			out=new FileOutputStream(f,true);
			String cadena="";
			String clase="12";
			
			boolean recuperado = tbConceptosFact.recuperado;
			
			cadena=clase+","+tbConceptosFact.pericon+","+tbParametros.getVcruta()+","+tbConceptosFact.nic+","+tbConceptosFact.codConcep+
					","+tbConceptosFact.cantConcep+","+tbConceptosFact.valUnitConcep+","+tbConceptosFact.valor_total+","+tbConceptosFact.consecutivo+
					","+tbConceptosFact.id_recupera+","+tbConceptosFact.creado_app+","+tbConceptosFact.signo+","+tbConceptosFact.factura
					+","+tbConceptosFact.cuentacbr+","+tbConceptosFact.descConcep+","+tbConceptosFact.recuperado+","+tbConceptosFact.desv_sig_detectada+","+tbConceptosFact.dif_desv_sig
					+","+tbConceptosFact.prioriConcep+","+tbConceptosFact.modificable+"\n";
			out.write(cadena.getBytes(),0,cadena.getBytes().length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (out!=null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void grabaTercerosLog(CargosTerceros tbTerceros, String rutaLogs, Parametros tbParametros)
	{
		FileOutputStream out=null;
		try {
			LibFile.validaDirectorio(rutaLogs);
			File f = new File(rutaLogs+File.separator+"log.txt"); 
			LibFile.validaArchivo(f);
			out=new FileOutputStream(f,true);
			String cadena="";
			String clase="13";
			
			// The record tagged "13" holds nic, route, period, consecutive, charge code and total,
			// in that order.
			cadena=clase+","+tbTerceros.nic+","+tbParametros.getVcruta()+","+tbTerceros.pericon+","+tbTerceros.consecutivo+
					","+tbTerceros.codcargo+","+tbTerceros.valor_total+"\n";
			out.write(cadena.getBytes(),0,cadena.getBytes().length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (out!=null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Writes a print-audit record tagged "22". Each boolean is written as 1 or 0, the date uses
	 * the shared DAO.ts_sdf format, and no Parametros is needed.
	 */
	public static void grabaAuditoriaImpresionLog(AuditoriaImpresion auditoriaImpresion, String rutaLogs) {
		FileOutputStream out = null;
		try {
			LibFile.validaDirectorio(rutaLogs);
			File f = new File(rutaLogs+File.separator+"log.txt"); 
			LibFile.validaArchivo(f);
			out = new FileOutputStream(f,true);
			String cadena = "";
			String clase = "22";
						
			cadena = clase+","+
					auditoriaImpresion.getCons()+","+
					DAO.ts_sdf.format(auditoriaImpresion.getFecha())+","+
					auditoriaImpresion.getUnicom()+","+
					(auditoriaImpresion.isAseado() ? 1 : 0)+","+
					auditoriaImpresion.getUso_epi()+","+
					(auditoriaImpresion.isUbic_cor_residuos() ? 1 : 0)+","+
					(auditoriaImpresion.isMaq_p_funciona() ? 1 : 0)+","+
					(auditoriaImpresion.isMaq_r_funciona() ? 1 : 0)+","+
					auditoriaImpresion.getCalidad_maq_p()+","+
					auditoriaImpresion.getCalidad_maq_r()+","+
					(auditoriaImpresion.isUt_ele_prot() ? 1 : 0)+","+
					(auditoriaImpresion.isRec_conforme() ? 1 : 0)+","+
					auditoriaImpresion.getObservacion()+","+
					auditoriaImpresion.getLatitud()+","+
					auditoriaImpresion.getLongitud()+","+
					auditoriaImpresion.getCoduser()+"\n";
			out.write(cadena.getBytes(),0,cadena.getBytes().length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Appends concepto exactly as given, so the caller must supply any newline. After a successful
	 * write, a non-null dao has its stored Parametros reloaded, borralog set to false and saved
	 * again. If the write throws, that update is skipped.
	 */
	public static void grabaMensajeenLog(String concepto, String rutaLogs, DAO dao)
	{
		FileOutputStream out=null;
		try {
			LibFile.validaDirectorio(rutaLogs);
			File f = new File(rutaLogs+File.separator+"log.txt"); 
			LibFile.validaArchivo(f);
			out=new FileOutputStream(f,true);
			
			out.write(concepto.getBytes(),0,concepto.getBytes().length);
			if (dao!=null) {
				Parametros p = dao.buscarParametros();
				p.setBorralog(false);
				dao.grabaParametros(p);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
				if (out!=null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true when log.txt is at least 9 MiB (9,437,184 bytes), handing LibFile a 5 MiB
	 * target and xxx.txt as the work file. The flag is set before that call, so it stays true even
	 * if resizing throws.
	 */
	public static boolean verificaTamanoLog(String rutaLogs)
	{
		boolean reduje = false;
		try {
			LibFile.validaDirectorio(rutaLogs);
			File f = new File(rutaLogs+File.separator+"log.txt"); 
			File fx = new File(rutaLogs+File.separator+"xxx.txt");
			if (f.exists()){
				long tamano = f.length();
				if (tamano >= 9*1024*1024) {
					reduje = true;
					LibFile.redimensionaArchivo(f,fx,5*1024*1024);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reduje;
	}
	
}
