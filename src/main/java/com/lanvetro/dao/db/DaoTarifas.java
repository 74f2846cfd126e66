/*
 * Stores tariff rows in m_tarifas and prints the MOV_CONCEPTOS_FACT tariff references that have no
 * matching m_tarifas row.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Tarifa;

import java.text.SimpleDateFormat;

public class DaoTarifas {


	/**
	 * Both dates are formatted with the caller's format, so the stored text follows whatever
	 * pattern it uses.
	 */
	public void grabaTarifas(Tarifa tarifa, SQLiteDatabase db, SimpleDateFormat sdfFecha)
	{
		
		String s = "INSERT INTO m_tarifas (ncodtarifa, nvalortarifa  , dfecha_ini, dfecha_fin) " + 
				"VALUES (?,?, ? , ? )";
		
		db.execSQL(s, new Object[]{String.valueOf(tarifa.ncodtarifa), String.valueOf(tarifa.nvalortarifa),
				sdfFecha.format(tarifa.dfecha_ini), sdfFecha.format(tarifa.dfecha_fin)});

	}
	
	
	/**
	 * condicion is inserted twice, each time followed by " AND ...", so it must be a WHERE clause.
	 * The UNION covers references through NID_TARIFA and NID_TARIFA_ANTES, skips id 0 and drops
	 * duplicate rows. For example, a concept with NID_TARIFA 7 and no tariff 7 is printed. The
	 * result is printed to standard output, and 0 is always returned.
	 */
	public int listadoDeFaltantes(String condicion,SQLiteDatabase db)
		{
			
		String sql="SELECT * FROM  (SELECT tar.*, m.*  FROM MOV_CONCEPTOS_FACT M " + 
				" LEFT JOIN m_tarifas TAR   " +
				" ON (TAR.ncodtarifa = M.NID_TARIFA) " + 
				condicion + " AND NID_TARIFA !=0 AND TAR.ncodtarifa IS NULL " + 
				" UNION " + 
				" SELECT tar.*, m.*  FROM MOV_CONCEPTOS_FACT M " + 
				" LEFT JOIN m_tarifas TAR " + 
				" ON (TAR.ncodtarifa = M.NID_TARIFA_ANTES) " + 
				condicion + " AND NID_TARIFA_ANTES !=0  AND TAR.ncodtarifa IS NULL) ";
			
		
			Cursor cu = db.rawQuery(sql, null);
			
			System.out.println("CONSECUTIVO, TARIFA-1, TARIFA ACT, TARIFA ANTES");
			while (cu.moveToNext())
			{
				System.out.print(cu.getString(cu.getColumnIndex("ncodtarifa")) + " , " );				
				System.out.print(cu.getString(cu.getColumnIndex("NID_TARIFA")) + " , " );
				System.out.print(cu.getString(cu.getColumnIndex("NID_TARIFA_ANTES")) ); 
				System.out.println("\n");
			}			
			cu.close();
			
			return 0;
		}
	
	
	
	
}
