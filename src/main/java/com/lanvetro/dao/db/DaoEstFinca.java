/*
 * Lists and inserts the rows of M_EST_FINCA as EstadoFinca objects, with NEST_FINCA in codigo and
 * VCDESC_FINCA in nombre.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.EstadoFinca;

import java.util.ArrayList;

public class DaoEstFinca {

	public DaoEstFinca() {
	}

	/**
	 * Returns all rows in table order, with the code read as text, or an empty list for an empty
	 * table.
	 */
	public ArrayList<EstadoFinca> buscarEstadoFincas(SQLiteDatabase myDB) {

		ArrayList<EstadoFinca> lstEstadoFinca = new ArrayList<EstadoFinca>();
		EstadoFinca estadoFinca;

		Cursor c = myDB.rawQuery("Select * from "
				+ "M_EST_FINCA"
				+ " ", null);

		while (c.moveToNext()) {
			estadoFinca = new EstadoFinca();
			estadoFinca.setCodigo(c.getString(c.getColumnIndexOrThrow("NEST_FINCA")));
			estadoFinca.setNombre(c.getString(c.getColumnIndexOrThrow("VCDESC_FINCA")));
			lstEstadoFinca.add(estadoFinca);
		}

		c.close();
		return lstEstadoFinca;

	}

	/**
	 * Both values are bound. String.valueOf stores a null field as the word null.
	 */
	public void grabaEstadosFinca(EstadoFinca estadosFinca, SQLiteDatabase myDB) {
		myDB.execSQL("INSERT INTO "
				+ "m_est_finca" + " ("
				+ "NEST_FINCA" + ", "
				+ "VCDESC_FINCA" + " ) VALUES (?,?)",
				new Object[] { String.valueOf(estadosFinca.codigo),
						String.valueOf(estadosFinca.nombre) });
	}
}
