/*
 * Stores and looks up tesscc rows, each a category, an estrato, a tope and two factors.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Tesscc;

public class DaoTesscc {

	public void grabaTesscc(Tesscc tesscc, SQLiteDatabase db)
	{
		
		// tope and both factors are written into the SQL as numeric literals (a double prints as
		// e.g. 130.0). Category and estrato are bound.
		String s = "INSERT INTO tesscc (vccategoria, estrato  , ntope, nfactor_1, nfactor_2) " + 
				"VALUES (?,?, "+ tesscc.tope +" , "+tesscc.factor_1+" , "+tesscc.factor_2+" )";
		
		db.execSQL(s, new Object[]{String.valueOf(tesscc.categoria), String.valueOf(tesscc.estrato)});

	}
	
	public Tesscc buscaTesscc(String condicion,SQLiteDatabase db)
	{
		Tesscc t=null;
		// condicion is appended as-is. Only the first row is used, and null is returned when
		// nothing matches.
		String SQL="Select * from tesscc "+condicion;
		Cursor c = db.rawQuery(SQL, null);
		
		if (c.moveToNext()){
			t=new Tesscc();
			t.setCategoria(c.getString(c.getColumnIndexOrThrow("VCCATEGORIA")));
			t.setEstrato(c.getString(c.getColumnIndexOrThrow("ESTRATO")));
			t.setTope(c.getDouble(c.getColumnIndexOrThrow("NTOPE")));
			t.setFactor_1(c.getDouble(c.getColumnIndexOrThrow("NFACTOR_1")));
			t.setFactor_2(c.getDouble(c.getColumnIndexOrThrow("NFACTOR_2")));
		}
		c.close();
		
		return t;
	}
	
}
