/*
 * Reads every m_tarifas_resumen row into Tarifa_Resumen objects holding a code and a description,
 * and inserts new rows.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Tarifa_Resumen;

import java.util.ArrayList;

public class DaoTarifas_Resumen {

	
	public ArrayList<Tarifa_Resumen> buscarTarifaResumen(SQLiteDatabase db){
		ArrayList<Tarifa_Resumen> tarifa_resumen=new ArrayList<Tarifa_Resumen>();
		
		// There is no filter or ordering, and an empty table gives an empty list.
		Cursor cu=db.rawQuery("Select * from m_tarifas_resumen ", null);
		while (cu.moveToNext()) {
			Tarifa_Resumen a=new Tarifa_Resumen();
			a.setCodigo(cu.getString(cu.getColumnIndexOrThrow("NCODTAR_RES")));
			a.setNombre(cu.getString(cu.getColumnIndexOrThrow("VCDESTAR_RES")));
			tarifa_resumen.add(a);
		}
		cu.close();
		return tarifa_resumen;
	}
	
	
		/**
		 * The parameter holds a Tarifa_Resumen. Both values are bound as text, and a null becomes
		 * "null".
		 */
		public void grabaTarifaResumen(Tarifa_Resumen subanomalia, SQLiteDatabase db) {

				String sql = "INSERT INTO m_tarifas_resumen (NCODTAR_RES, VCDESTAR_RES ) " + 
							"VALUES (?,?)";

			db.execSQL(sql, new Object[]{String.valueOf(subanomalia.codigo), String.valueOf(subanomalia.nombre)});
		}
	
}
