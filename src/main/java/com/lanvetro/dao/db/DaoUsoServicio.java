/*
 * Reads and inserts service-use types in M_USO_SERVICIO through a SQLiteDatabase owned by the
 * caller, pairing NUSO_SERV with VCDESC_USOSERV.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.UsoServicio;

import java.util.ArrayList;

public class DaoUsoServicio {
    public DaoUsoServicio(){
    }

    /**
     * Returns all rows as UsoServicio objects, an empty list when the table is empty, and closes
     * the cursor before returning.
     */
    public  ArrayList<UsoServicio> buscarUsoServicios(final SQLiteDatabase db) {
        ArrayList<UsoServicio> usoServicios = new ArrayList<UsoServicio>();
        Cursor mCursor = db.rawQuery(
                "Select * from M_USO_SERVICIO ",
                null);
        while (mCursor.moveToNext()) {
            UsoServicio UsoServicio = new UsoServicio();
            UsoServicio.setCodigo(mCursor.getString(mCursor.getColumnIndexOrThrow("NUSO_SERV")));
            UsoServicio.setNombre(mCursor.getString(mCursor.getColumnIndexOrThrow("VCDESC_USOSERV")));
            usoServicios.add(UsoServicio);
        }
        mCursor.close();
        return usoServicios;
    }
    /**
     * Binds code and description as strings; no duplicate check is made.
     */
    public void grabaUsoServicio(UsoServicio usoServicio, final SQLiteDatabase db) {
        String query = "INSERT INTO m_uso_servicio (NUSO_SERV, VCDESC_USOSERV ) VALUES (?,?)";
        db.execSQL(query, new Object[]{String.valueOf(usoServicio.codigo), String.valueOf(usoServicio.nombre)});
    }

}
