/*
 * Lists and inserts the rows of M_EST_INSTALACION as EstadoInstalacion objects, with NEST_INSTA in
 * codigo and VCDESC_INSTA in nombre.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.EstadoInstalacion;

import java.util.ArrayList;

public class DaoEstInstalacion {

	public DaoEstInstalacion() {
	}

	/**
	 * Returns every row with no filter or ordering, reading the code as text. The list is empty,
	 * not null, when the table has no rows.
	 */
	public ArrayList<EstadoInstalacion> buscarEstadoInstalacion(SQLiteDatabase myDB) {

		ArrayList<EstadoInstalacion> lstEstadoInstalacion= new ArrayList<EstadoInstalacion>();
		EstadoInstalacion estadoInstalacion;

		Cursor c = myDB.rawQuery("Select * from "
				+ "M_EST_INSTALACION"
				+ " ", null);

		while (c.moveToNext()) {
			estadoInstalacion = new EstadoInstalacion();
			estadoInstalacion.setCodigo(c.getString(c.getColumnIndexOrThrow("NEST_INSTA")));
			estadoInstalacion.setNombre(c.getString(c.getColumnIndexOrThrow("VCDESC_INSTA")));
			lstEstadoInstalacion.add(estadoInstalacion);
		}

		c.close();
		return lstEstadoInstalacion;

	}

	/**
	 * Inserts both values as bound strings. A null field becomes the word null.
	 */
	public void grabaEstadosInstalacion(EstadoInstalacion estadosInstalacion, SQLiteDatabase myDB) {
		myDB.execSQL("INSERT INTO "
				+ "m_est_instalacion" + " ("
				+ "NEST_INSTA" + ", "
				+ "VCDESC_INSTA" + " ) VALUES (?,?)",
				new Object[] { String.valueOf(estadosInstalacion.codigo),
						String.valueOf(estadosInstalacion.nombre) });
	}
}
