/*
 * Writes and reads m_opc_apublico rows, each a location id and an option text.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Rutina_AP;

public class DaoRutina_AP {

	
	public void grabaRutinaAp(Rutina_AP r,SQLiteDatabase db)
	{
		// The location id is written into the SQL as a number, while the option is bound as text.
		db.execSQL("INSERT INTO m_opc_apublico  ( nlocation_id,vcopcion) VALUES ("+
						r.getLocation_id()+",?)",
						new Object[]{String.valueOf(r.getOpcion())});
		
	}
	
	public Rutina_AP buscaRutinaAp(String condicion,SQLiteDatabase db)
	{
		Rutina_AP r=null;
		String SQL="Select * from m_opc_apublico a "+condicion;
		Cursor c = db.rawQuery(SQL, null);
		
		// Only the first row returned is used; the result is null when condicion matches nothing.
		if (c.moveToNext()){
			r=new Rutina_AP();
			r.location_id = c.getLong(c.getColumnIndex("NLOCATION_ID"));
			r.opcion = c.getString(c.getColumnIndex("VCOPCION"));
			
		}
		c.close();
		return r;
		
	}
	
	
	
}
