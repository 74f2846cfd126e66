/*
 * Reads and writes rows of m_categorias, mapping the columns VCNIT, NCODCATE and VCNOMCATE to a
 * Categoria's nit, codcate and nomcate.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Categoria;
import com.lanvetro.lib.Lib;

public class DaoCategoria {
    Lib lib = new Lib();

    /**
     * The int rut is concatenated as the ncodcate value. Returns null when no row matches, and
     * only the first row when several do.
     */
    public Categoria buscarCategoria(int rut, SQLiteDatabase db) {
        Categoria usuario=null;
        String sql="SELECT * FROM m_categorias WHERE ncodcate="+rut;
        Cursor cTarea=db.rawQuery(sql, null);
        if (cTarea.moveToNext()) {
            usuario=new Categoria();
            asignaCategoria(usuario,cTarea);
        }
        cTarea.close();
        return usuario;
    }

    /**
     * The cursor must already sit on a row that contains all three columns; this method does not
     * move it.
     */
    public void asignaCategoria (Categoria usuario,Cursor cTarea){
        usuario.setNit(cTarea.getString(cTarea.getColumnIndexOrThrow("VCNIT")));
        usuario.setCodcate(cTarea.getInt(cTarea.getColumnIndexOrThrow("NCODCATE")));
        usuario.setNomcate(cTarea.getString(cTarea.getColumnIndexOrThrow("VCNOMCATE")));
    }

    public void grabaCategoria(Categoria p, SQLiteDatabase database){
        // The placeholder order matches the column list. nit and nomcate pass through
        // String.valueOf, and codcate is bound as-is.
        database.execSQL("INSERT INTO m_categorias (VCNIT, NCODCATE,VCNOMCATE) VALUES (?,?,?)",
                new Object[]{String.valueOf(p.nit), p.codcate, String.valueOf(p.nomcate)});
    }

}
