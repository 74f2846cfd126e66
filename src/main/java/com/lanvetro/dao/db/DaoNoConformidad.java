/*
 * Lists, looks up and inserts the rows of m_noconformidad as NoConformidad objects, with
 * NCODNOCONF in codigo and VCDESNOCONF in nombre.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.NoConformidad;

import java.util.ArrayList;

public class DaoNoConformidad {

	public DaoNoConformidad() {

	}

	// Tabla noconformidad
	public ArrayList<NoConformidad> buscarNoConformidades(SQLiteDatabase myDB) {

		// Every row is returned without ordering, and an empty table gives an empty list.
		ArrayList<NoConformidad> lstNoConformidad= new ArrayList<NoConformidad>();
		NoConformidad noConformidad;

		Cursor c = myDB.rawQuery("Select * from  "
				+ "m_noconformidad"
				+ " ", null);

		while (c.moveToNext()) {
			noConformidad = new NoConformidad();
			noConformidad.setCodigo(c.getString(c.getColumnIndexOrThrow("NCODNOCONF")));
			noConformidad.setNombre(c.getString(c.getColumnIndexOrThrow("VCDESNOCONF")));
			lstNoConformidad.add(noConformidad);
		}

		c.close();

		return lstNoConformidad;

	}

	/**
	 * Looks up by code and returns null when no row matches. If the code appears more than once,
	 * the last row read overwrites the earlier ones.
	 */
	public NoConformidad buscaNoConformidades(String cod, SQLiteDatabase myDB) {

		NoConformidad noConformidad = null;

		Cursor c = myDB.rawQuery("Select * from "
				+ "m_noconformidad" + " WHERE "
				+ "NCODNOCONF" + "=?", new String[] { String.valueOf(cod) });
		// Se lee la no conformidad buscada
		while (c.moveToNext()) {
			noConformidad = new NoConformidad();
			noConformidad.setCodigo(c.getString(c.getColumnIndexOrThrow("NCODNOCONF")));
			noConformidad.setNombre(c.getString(c.getColumnIndexOrThrow("VCDESNOCONF")));
		}
		c.close();

		return noConformidad;

	}

	/**
	 * Both values are bound, so a code is stored as text, and a null field becomes the word null.
	 */
	public void grabaNoConformidad(NoConformidad noConformidad, SQLiteDatabase myDB) {
		myDB.execSQL("INSERT INTO "
				+ "m_noconformidad" + " ("
				+ "NCODNOCONF" + ", "
				+ "VCDESNOCONF" + " ) VALUES (?,?)",
				new Object[] { String.valueOf(noConformidad.codigo),
						String.valueOf(noConformidad.nombre) });
	}

}
