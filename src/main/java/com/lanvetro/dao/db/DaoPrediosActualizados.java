/*
 * Copies one cursor row into a PredioActualizado, then tidies its text fields. The caller
 * positions the cursor on a row and calls asignaPredioActualizado, which parses DFECHA with the
 * caller's format. limpiaDatos then swaps one character in eight text fields and replaces null
 * fields with "-". Neither method moves or closes the cursor.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;

import com.lanvetro.dao.entity.PredioActualizado;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DaoPrediosActualizados {

	public void asignaPredioActualizado(PredioActualizado ph, SimpleDateFormat formatoFecha, Cursor cu) throws Exception{

		Date fecha;
		
		// The date is parsed before any field is assigned, so a value the format can't read throws
		// out of the method and leaves ph unchanged.
		fecha = formatoFecha.parse(cu.getString(cu.getColumnIndexOrThrow("DFECHA")));
		
		ph.pericons = cu.getInt(cu.getColumnIndexOrThrow("NPERICONS"));
		ph.param = cu.getString(cu.getColumnIndexOrThrow("VCPARAM"));
    	ph.tipo = cu.getString(cu.getColumnIndexOrThrow("VCTIPO"));   	
    	ph.reg = cu.getString(cu.getColumnIndexOrThrow("VCREG"));
		ph.fecha = fecha;
		ph.nombre = cu.getString(cu.getColumnIndexOrThrow("VCNOMBRE"));
		ph.dir = cu.getString(cu.getColumnIndexOrThrow("VCDIR"));
		ph.loc = cu.getString(cu.getColumnIndexOrThrow("VCLOC"));
		ph.marca = cu.getString(cu.getColumnIndexOrThrow("VCMARCA"));
		ph.medidor = cu.getString(cu.getColumnIndexOrThrow("VCMEDIDOR"));
		ph.nic = cu.getString(cu.getColumnIndexOrThrow("VCNIC"));
		ph.digitos = cu.getInt(cu.getColumnIndexOrThrow("NDIGITOS"));
		ph.coduser = cu.getString(cu.getColumnIndexOrThrow("VCCODUSER"));
		ph.cgv = cu.getString(cu.getColumnIndexOrThrow("VCCGV"));
		ph.barrio = cu.getString(cu.getColumnIndexOrThrow("VCBARRIO"));		
	}

	/**
	 * For example, charOld ',' and charNew ';' turn "Calle 5, Norte" into "Calle 5; Norte", and a
	 * null field becomes "-". param, tipo, reg and coduser are not touched.
	 */
	public void limpiaDatos(PredioActualizado ph, char charOld, char charNew){
		
		ph.nombre = (ph.nombre == null? "-": ph.nombre.replace(charOld, charNew));
		ph.dir = (ph.dir == null? "-": ph.dir.replace(charOld, charNew));
		ph.loc = (ph.loc == null? "-": ph.loc.replace(charOld, charNew));
		ph.marca = (ph.marca == null? "-": ph.marca.replace(charOld, charNew));
		ph.medidor = (ph.medidor == null? "-": ph.medidor.replace(charOld, charNew));
		ph.nic = (ph.nic == null? "-": ph.nic.replace(charOld, charNew));
		ph.cgv = (ph.cgv == null? "-": ph.cgv.replace(charOld, charNew));
		ph.barrio = (ph.barrio == null? "-": ph.barrio.replace(charOld, charNew));	
	}
	
}
