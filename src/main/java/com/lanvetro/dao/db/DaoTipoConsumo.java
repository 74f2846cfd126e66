/*
 * Inserts one consumption-type row into m_tipoconsumo on the caller's SQLiteDatabase, binding the
 * nit, code and description as strings through String.valueOf.
 */
package com.lanvetro.dao.db;

import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.TipoConsumo;

public class DaoTipoConsumo {

    public DaoTipoConsumo() {

    }

    public void grabaTipoConsumo(TipoConsumo tipoconsumo, final SQLiteDatabase db) {

        String query = "INSERT INTO m_tipoconsumo (vcnit, vccodtconsumo  , vcdestconsumo) VALUES (?,?,?)";
        db.execSQL(query, new Object[]{String.valueOf(tipoconsumo.nit), String.valueOf(tipoconsumo.codtconsumo),
                String.valueOf(tipoconsumo.destconsumo)});
    }

}
