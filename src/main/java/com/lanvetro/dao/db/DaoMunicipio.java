/*
 * Inserts one Municipio into M_MUNICIPIOS with all five fields bound as strings, so codes are
 * stored as text and a null field becomes the word null.
 */
package com.lanvetro.dao.db;

import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Municipio;

public class DaoMunicipio {

	public DaoMunicipio() {
	}

	public void grabaMunicipio(Municipio municipio, SQLiteDatabase myDB) {
		myDB.execSQL("INSERT INTO "
				+ "M_MUNICIPIOS" + " ("
				+ "VCCODMUNI" + ", "
				+ "VCNOMMUNI" + ", "
				+ "VCCODDEP" + ", "
				+ "VCNIT" + ", "
				+ "VCCODZONA" + ")  VALUES (?,?,?,?,?)",
				new Object[] { String.valueOf(municipio.codigoMunicipio),
						String.valueOf(municipio.nombre),
						String.valueOf(municipio.codigoDepartamento),
						String.valueOf(municipio.nit),
						String.valueOf(municipio.codigoZona) });
	}
}
