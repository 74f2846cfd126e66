/*
 * Lists, looks up by code and inserts itinerary types in the tipo_itinerario table, keyed by
 * VCCODTIPO, using a database handle passed into each call; nothing is kept between calls.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.TipoItinerario;

import java.util.ArrayList;

public class DaoTipoItinerario {
    public DaoTipoItinerario(){
    }

    /**
     * Maps every row to a TipoItinerario in the order the cursor returns them; with no rows the
     * list is empty.
     */
    public  ArrayList<TipoItinerario> buscarTipoItinerario(final SQLiteDatabase db) {
        ArrayList<TipoItinerario> tipoItinerarios = new ArrayList<TipoItinerario>();
        Cursor mCursor = db.rawQuery(
                "Select * from tipo_itinerario ",
                null);
            while (mCursor.moveToNext()) {
            TipoItinerario TipoItinerario = new TipoItinerario();
            TipoItinerario.setCodigo(mCursor.getString(mCursor.getColumnIndexOrThrow("VCCODTIPO")));
            TipoItinerario.setNombre(mCursor.getString(mCursor.getColumnIndexOrThrow("VCNOMTIPO")));
            tipoItinerarios.add(TipoItinerario);
            }
        mCursor.close();
        return tipoItinerarios;
    }

    /**
     * Walks all rows matching the code and keeps the last one read, so duplicates of a code
     * resolve to whichever row comes last; null is returned when nothing matches.
     */
    public TipoItinerario buscaTipoItinerario(String codigo,final SQLiteDatabase db) {
        TipoItinerario tipoItinerario=null;
        String sql ="Select * from tipo_itinerario WHERE VCCODTIPO=?";
        Cursor mCursor = db.rawQuery(sql, new String[]{String.valueOf(codigo)});
                while (mCursor.moveToNext()) {
                    tipoItinerario = new TipoItinerario();
                    tipoItinerario.setCodigo(mCursor.getString(mCursor.getColumnIndexOrThrow("VCCODTIPO")));
                    tipoItinerario.setNombre(mCursor.getString(mCursor.getColumnIndexOrThrow("VCNOMTIPO")));
                }
            mCursor.close();
            return tipoItinerario;
    }

    /**
     * Writes code and name as bound string parameters; no check for an existing code is made
     * first.
     */
    public void grabaTipoItinerario(TipoItinerario tipoitinerario, final SQLiteDatabase db) {
        String query = "INSERT INTO tipo_itinerario (VCCODTIPO, VCNOMTIPO ) VALUES (?,?)";
        db.execSQL(query, new Object[]{String.valueOf(tipoitinerario.codigo), String.valueOf(tipoitinerario.nombre)});
    }

}
