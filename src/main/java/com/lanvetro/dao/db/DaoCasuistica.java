/*
 * Stores a casuistry note for each period, param and tipo in `mov_casuistica`, reads back the
 * first row matching a filter, and exports that note as one CSV line. `grabaCasuistica`'s flag
 * chooses between updating the existing note and inserting a new row. The same `SimpleDateFormat`
 * must format `dfecha` on write and parse it on read.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Casuistica;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

/**
 * Adm de los datos de Casuistica
 *
 */
public class DaoCasuistica {

    /**
     * Appends at most one line (record type 11: pericon, param, cleaned detail, date, tipo).
     * Nothing is written when no note matches.
     */
    public void enviaCasuistica(String param, int pericon, String tipo,
            File archivo, SQLiteDatabase db, SimpleDateFormat sdFormat) throws Exception {
        String detalle;
        String filtro = " WHERE vcparam=? "
                + " AND vctipo=? "
                + " AND npericons=" + pericon;

        // The file is opened before the lookup, so it is created even when nothing is written. The
        // finally block closes it even if the lookup or date parsing throws.
        FileOutputStream fosCasuistica = new FileOutputStream(archivo, true);
        try {
        Casuistica cas = buscaCasuistica(filtro, new String[]{String.valueOf(param), String.valueOf(tipo)},
                db, sdFormat);
        if (cas!=null) {
            // Limpia comas y saltos de linea para no romper el formato CSV
            detalle = cas.detalle == null ? "-" : cas.detalle.replace(",", ";");
            detalle=detalle.replace("\n", " ");
            detalle=detalle.replace("\r", " ");
            // Commas become semicolons and line breaks become spaces; a blank result becomes "-".
            detalle=detalle.trim().length()==0?"-":detalle;
            
            String com = "11,";
            com+=pericon+",";
            com+=param+ ",";
            com+=detalle+",";
            com+= sdFormat.format(cas.getFecha())+",";
            com+=cas.getTipo()+"\n";

            fosCasuistica.write(com.getBytes(), 0, com.getBytes().length);
        }
        } finally {
            fosCasuistica.close();
        }
    }

    /**
     * This overload binds no arguments, so filtro must embed its values literally and contain no ?
     * placeholders.
     */
    public Casuistica buscaCasuistica(String filtro, SQLiteDatabase db, SimpleDateFormat sdFormat) throws Exception {
        return buscaCasuistica(filtro, null, db, sdFormat);
    }

    private Casuistica buscaCasuistica(String filtro, String[] argsFiltro, SQLiteDatabase db,
            SimpleDateFormat sdFormat) throws Exception {
        Casuistica cas = null;
        String query = "Select * from mov_casuistica a " + filtro;
        Cursor c = db.rawQuery(query, argsFiltro);
        try {

        // Only the first matching row is read. A `DFECHA` parse failure propagates after the
        // finally block has closed the cursor.
        if (c.moveToNext()) {
            cas = new Casuistica();
            cas.setFecha(sdFormat.parse(c.getString(c.getColumnIndexOrThrow("DFECHA"))));
            cas.setPericons(c.getInt(c.getColumnIndexOrThrow("NPERICONS")));
            cas.setParam(c.getString(c.getColumnIndexOrThrow("VCPARAM")));
            cas.setDetalle(c.getString(c.getColumnIndexOrThrow("VCDETALLE")));
            cas.setTipo(c.getString(c.getColumnIndexOrThrow("VCTIPO")));
        }
        } finally {
            c.close();
        }
        return cas;
    }

    public void grabaCasuistica(boolean ddbb,Casuistica casuistica, SQLiteDatabase db,
            SimpleDateFormat sdFormat) {
        String query;
        Object[] args;
        // True updates the note matching pericon, param and tipo; if no such row exists, nothing
        // is changed and no row is created. False always inserts, so calling it for a key that
        // already exists adds a second row, and `buscaCasuistica` returns whichever row comes
        // first.
        if(ddbb==true){
            query="UPDATE mov_casuistica "
                    + " SET "
                    + "vcdetalle =?"
                    + ",dfecha=?"
                    + " WHERE npericons=" + casuistica.getPericons() 
                    + " AND "
                    + " vcparam=? "
                    + " AND vctipo=? "
                    ;
            args = new Object[]{String.valueOf(casuistica.getDetalle()),
                    sdFormat.format(casuistica.getFecha()),
                    String.valueOf(casuistica.getParam()),
                    String.valueOf(casuistica.getTipo())};
        }else{
            query="INSERT INTO mov_casuistica (dfecha, npericons, vcparam, vctipo, vcdetalle)"
                    + " VALUES (?, ?,?,?,?)";
            args = new Object[]{sdFormat.format(casuistica.getFecha()),
                    String.valueOf(casuistica.getPericons()),
                    String.valueOf(casuistica.getParam()),
                    String.valueOf(casuistica.getTipo()),
                    String.valueOf(casuistica.getDetalle())};
        }
        db.execSQL(query, args);
    }
    


}
