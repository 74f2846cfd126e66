/*
 * Stores and reads campaign rows in the `campanas` table of a caller-supplied SQLite database.
 * `grabaCampana` inserts one row, and `buscarCampanas` returns every row as a `Campana`, sorted by
 * `VCDESTIPO`.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Campana;

import java.util.ArrayList;

public class DaoCampana { 

    public void grabaCampana(Campana campana, SQLiteDatabase db) {
        // Each value is bound as text through `String.valueOf`, so a null object field is stored
        // as the text "null" rather than as SQL NULL.
        db.execSQL("INSERT INTO campanas (vcnit, vctipo, vcdestipo, vcvalor)"
                + " VALUES (?,?,?,?)",
                new Object[]{String.valueOf(campana.getNit()),
                        String.valueOf(campana.getTipo()),
                        String.valueOf(campana.getNombre()),
                        String.valueOf(campana.getValor())});

    }
    
    public ArrayList<Campana> buscarCampanas(SQLiteDatabase db) {

        Campana campana = null;
        ArrayList<Campana> campanas = new ArrayList();
        // Only nombre, tipo and valor are copied back into each `Campana`; the nit written by
        // `grabaCampana` is left unset in the results.
        String query = "Select * from campanas order by VCDESTIPO";
        Cursor c = db.rawQuery(query, null);
        while (c.moveToNext()) {
            campana = new Campana();
            campana.setNombre(c.getString(c.getColumnIndexOrThrow("VCDESTIPO")));
            campana.setTipo(c.getString(c.getColumnIndexOrThrow("VCTIPO")));
            campana.setValor(c.getString(c.getColumnIndexOrThrow("VCVALOR")));
            
            campanas.add(campana); 
        }
        c.close(); 
        return campanas;
    }

}
