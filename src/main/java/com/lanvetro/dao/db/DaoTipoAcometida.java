/*
 * Reads and inserts rows of the M_TIPO_ACOMETIDA table through a SQLiteDatabase the caller
 * supplies; the class keeps no state, so opening and closing the database stay with the caller.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.TipoAcometida;

import java.util.ArrayList;

public class DaoTipoAcometida {
    public DaoTipoAcometida(){
    }

    /**
     * Maps every row to a TipoAcometida holding the code and description; an empty table yields an
     * empty list, never null, and the cursor is closed before returning.
     */
    public  ArrayList<TipoAcometida> buscarTipoAcometidas(final SQLiteDatabase db) {
        ArrayList<TipoAcometida> tipoAcometidas = new ArrayList<TipoAcometida>();

        Cursor mCursor = db.rawQuery(
                "Select * from M_TIPO_ACOMETIDA ",
                null);

            while (mCursor.moveToNext()) {
            TipoAcometida Tipo_Acometida = new TipoAcometida();
            Tipo_Acometida.setCodigo(mCursor.getString(mCursor.getColumnIndexOrThrow("NTIPO_ACOM")));
            Tipo_Acometida.setNombre(mCursor.getString(mCursor.getColumnIndexOrThrow("VCDESC_TACOM")));
            tipoAcometidas.add(Tipo_Acometida);
           }
        mCursor.close();
        return tipoAcometidas;
    }
    /**
     * Both values pass through String.valueOf and are bound as parameters, with no check for an
     * existing code.
     */
    public void grabaTipoAcometida(TipoAcometida tipoAcometida, final SQLiteDatabase db) {
        String query = "INSERT INTO m_tipo_acometida (NTIPO_ACOM, VCDESC_TACOM ) VALUES (?,?)";
        db.execSQL(query, new Object[]{String.valueOf(tipoAcometida.codigo), String.valueOf(tipoAcometida.nombre)});
    }
}
