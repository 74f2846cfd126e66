/*
 * Reads and writes POLIROLL rows, each pairing a routine code with a role number and four
 * permission flags. getRutinasUsuario turns every row for one role into a Politica, mapping each
 * stored integer flag to a boolean. grabaPoliticasUsuario writes one Politica back, storing each
 * boolean as 1 or 0. Both methods use the caller's open SQLiteDatabase and leave it open.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Politica;

import java.util.ArrayList;

public class DaoPoliticas {

	public ArrayList<Politica> getRutinasUsuario(int ncodroll,SQLiteDatabase db){
		ArrayList<Politica> politicasUsuario = new ArrayList<Politica>();
		String sql = "SELECT * FROM POLIROLL WHERE NCODROLL='" + ncodroll + "' ";
		
		Cursor cu = null;
		try{
			cu = db.rawQuery(sql, null);
			while (cu.moveToNext()){
				Politica politica = new Politica();
				politica.vccodrutina = cu.getString(cu.getColumnIndexOrThrow("VCCODRUTINA"));
				politica.ncodroll = cu.getString(cu.getColumnIndexOrThrow("NCODROLL"));
				
				 // Only a stored value of exactly 1 gives true; 0 or any other number gives false.
				 // The same holds for the three flags below.
				 if(cu.getInt(cu.getColumnIndexOrThrow("LOPCION"))==1)
					 politica.lopcion=true;
				 else
					 politica.lopcion=false;
				 
				 if(cu.getInt(cu.getColumnIndexOrThrow("LGRABAR"))==1)
					 politica.lgrabar=true;
				 else
					 politica.lgrabar=false;

				 if(cu.getInt(cu.getColumnIndexOrThrow("LBORRAR"))==1)
					 politica.lborrar=true;
				 else
					 politica.lborrar=false;

				 if(cu.getInt(cu.getColumnIndexOrThrow("LIMPRIMIR"))==1)
					 politica.limprimir=true;
				 else
					 politica.limprimir=false;				 
				 
				politicasUsuario.add(politica);
			}
		}
		finally{
			// cu stays null when rawQuery throws, so this check keeps a NullPointerException from
			// replacing the original error.
			if (cu != null){
				cu.close();
			}
		}
		return politicasUsuario;
	}
	
	public void grabaPoliticasUsuario(Politica politica,SQLiteDatabase db){
    	// The flags are written into the SQL as literal 1 or 0. The two codes are bound, and
    	// String.valueOf stores a null code as the text "null".
    	String sql = "INSERT INTO POLIROLL (VCCODRUTINA, NCODROLL, LOPCION, LGRABAR, LBORRAR, LIMPRIMIR) " + 
    				"VALUES (?,?,"+ (politica.lopcion?"1":"0") + ","+ (politica.lgrabar?"1":"0")+","+ (politica.lborrar?"1":"0")+","+  (politica.limprimir?"1":"0") +")";
		
		db.execSQL(sql, new Object[]{String.valueOf(politica.vccodrutina), String.valueOf(politica.ncodroll)});
	}	
}
