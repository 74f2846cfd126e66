/*
 * Lists and inserts zones in M_ZONAS, splitting them by the LCIMPRESION flag; the caller picks
 * which set it wants and supplies the database for each call.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Zona;

import java.util.ArrayList;

public class DaoZonas {
    public DaoZonas(){
        
    }

    /**
     * finalr true selects rows whose LCIMPRESION is 1 and false selects 0, so a row with any other
     * value appears in neither list; results are sorted by zone name.
     */
    public  ArrayList<Zona> buscarZonas(final SQLiteDatabase db, boolean finalr) {
        ArrayList<Zona> zonas = new ArrayList<Zona>();
        // The always-true 1 = 1 lets every later filter start with and.
        String Sql = "Select * " +
                " from m_zonas" +
                " where 1 = 1 ";
        if(finalr){
            Sql +=  " and LCIMPRESION = 1 " ;
        }else{
            Sql +=  " and LCIMPRESION = 0 " ;
        }
        Sql +=  " order by VCNOMZONA asc" ;
        // try-with-resources closes the cursor; on an exception the trace is printed and the rows
        // read so far are still returned.
        try (Cursor mCursor = db.rawQuery(Sql, null)) {
            while (mCursor.moveToNext()) {
                Zona zona = new Zona();
                zona.setNit(mCursor.getString(mCursor.getColumnIndexOrThrow("VCNIT")));
                zona.setCodigo(mCursor.getString(mCursor.getColumnIndexOrThrow("VCCODZONA")));
                zona.setNombre(mCursor.getString(mCursor.getColumnIndexOrThrow("VCNOMZONA")));
                zona.setUsuario_defecto(mCursor.getString(mCursor.getColumnIndexOrThrow("VCCODUSERDEFAULT")));
                zona.setCimpresion(mCursor.getInt(mCursor.getColumnIndexOrThrow("LCIMPRESION")) == 1 ? true : false);
                zonas.add(zona);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return zonas;
    }
    /**
     * The print flag is concatenated as a quoted 1 or 0, while the other four values are bound as
     * strings.
     */
    public void grabaZona(Zona zona, final SQLiteDatabase db) {
        String query = "INSERT INTO M_ZONAS (VCNIT, VCCODZONA, VCNOMZONA, VCCODUSERDEFAULT, LCIMPRESION)  VALUES (?,?,?,?,'" +
                 (zona.isCimpresion() ? 1 : 0) + "')";
        db.execSQL(query, new Object[]{String.valueOf(zona.getNit()), String.valueOf(zona.getCodigo()),
                String.valueOf(zona.getNombre()), String.valueOf(zona.getUsuario_defecto())});

    }

}
