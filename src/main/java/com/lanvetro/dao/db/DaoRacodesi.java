/*
 * Finds the m_racodesi row whose NRCDSRAIN to NRCDSRAFI range contains a value and maps its five
 * numeric columns into a Racodesi.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Racodesi;

public class DaoRacodesi {

	public Racodesi buscarRacodesi(double value,SQLiteDatabase db){
		Racodesi racodesi=null;
		// Both bounds are inclusive, so 50 matches both a 0–50 row and a 50–100 row. When several
		// rows match, only the first returned is used; when none match, the result is null.
		String sql="SELECT * FROM m_racodesi WHERE NRCDSRAIN<="+value+" AND NRCDSRAFI>="+value;
		
		Cursor cur=db.rawQuery(sql, null);
		if (cur.moveToNext()) {
			racodesi=new Racodesi();
			asignaRacodesi(racodesi, cur);
		}
		cur.close();
		
		return racodesi;
	}
	
	/**
	 * Reads the cursor's current row; the caller positions the cursor and closes it.
	 */
	public void asignaRacodesi(Racodesi ra,Cursor cu){    
		ra.setNrcdscons(cu.getLong(cu.getColumnIndexOrThrow("NRCDSCONS")));
		ra.setNrcdsrain(cu.getDouble(cu.getColumnIndexOrThrow("NRCDSRAIN")));
		ra.setNrcdsrafi(cu.getDouble(cu.getColumnIndexOrThrow("NRCDSRAFI")));
		ra.setNrcdspodi(cu.getDouble(cu.getColumnIndexOrThrow("NRCDSPODI")));
		ra.setNrcdspoau(cu.getDouble(cu.getColumnIndexOrThrow("NRCDSPOAU")));
	}
	
	
}
