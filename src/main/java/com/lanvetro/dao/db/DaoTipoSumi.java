/*
 * Reads and inserts supply types in M_TIPO_SUMINISTRO through a caller-supplied SQLiteDatabase,
 * mapping NTIPO_SUM to the code and VCDESC_TSUM to the name.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.TipoSuministro;

import java.util.ArrayList;

public class DaoTipoSumi {
    public DaoTipoSumi(){
    }

    /**
     * Builds one TipoSuministro per row; the code is read with getString whatever type the column
     * stores, and an empty table gives an empty list.
     */
    public  ArrayList<TipoSuministro> buscarTipoSuministros(final SQLiteDatabase db) {
        ArrayList<TipoSuministro> tipoSuministros = new ArrayList<TipoSuministro>();
        Cursor mCursor = db.rawQuery(
                "Select * from M_TIPO_SUMINISTRO ",
                null);
        while (mCursor.moveToNext()) {
            TipoSuministro TipoSuministro = new TipoSuministro();
            TipoSuministro.setCodigo(mCursor.getString(mCursor.getColumnIndexOrThrow("NTIPO_SUM")));
            TipoSuministro.setNombre(mCursor.getString(mCursor.getColumnIndexOrThrow("VCDESC_TSUM")));
            tipoSuministros.add(TipoSuministro);
        }
        mCursor.close();
        return tipoSuministros;
    }
    /**
     * Inserts one row with both values bound as strings, without a duplicate check.
     */
    public void grabaTipoSuministro(TipoSuministro tipoSuministro, final SQLiteDatabase db) {
        String query = "INSERT INTO m_tipo_suministro (NTIPO_SUM, VCDESC_TSUM) VALUES (?,?)";
        db.execSQL(query, new Object[]{String.valueOf(tipoSuministro.codigo), String.valueOf(tipoSuministro.nombre)});
    }

}
