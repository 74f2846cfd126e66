/*
 * Lists and inserts the rows of M_ESTRATO as Estrato objects, with NESTRATO in codigo and
 * VCDESC_ESTRATO in nombre.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Estrato;

import java.util.ArrayList;

public class DaoEstrato {

	public DaoEstrato() {
	}

	/**
	 * Returns all rows unordered, with the code as text, or an empty list when the table is empty.
	 */
	public ArrayList<Estrato> buscarEstratos(SQLiteDatabase myDB) {

		ArrayList<Estrato> lstEstrato= new ArrayList<Estrato>();
		Estrato estrato;

		Cursor c = myDB.rawQuery("Select * from "
				+ "M_ESTRATO"
				+ " ", null);

		while (c.moveToNext()) {
			estrato = new Estrato();
			estrato.setCodigo(c.getString(c.getColumnIndexOrThrow("NESTRATO")));
			estrato.setNombre(c.getString(c.getColumnIndexOrThrow("VCDESC_ESTRATO")));
			lstEstrato.add(estrato);
		}

		c.close();
		return lstEstrato;

	}

	/**
	 * Both fields are bound as strings, and a null one is stored as null text.
	 */
	public void grabaEstrato(Estrato estrato, SQLiteDatabase myDB) {
		myDB.execSQL("INSERT INTO "
				+ "m_estrato" + " ("
				+ "NESTRATO" + ", "
				+ "VCDESC_ESTRATO" + ") VALUES (?,?)",
				new Object[] { String.valueOf(estrato.codigo),
						String.valueOf(estrato.nombre) });
	}


}
