/*
 * Looks up and stores m_subcategorias rows, keyed by category and subcategory number, as
 * SubCategoria objects.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.SubCategoria;

public class DaoSubCategoria {
    
    public SubCategoria buscarSubCategoria(int codcate,int codsubcate,SQLiteDatabase db){
    	SubCategoria sc=null;
    	// Both numbers are written into the SQL directly. The first matching row is used, and null
    	// is returned when none match.
    	String SQL="SELECT * FROM m_subcategorias WHERE  ncodcate="+codcate +" AND ncodsubcate="+codsubcate;
    	
    	Cursor tablaMov = db.rawQuery(SQL, null);
		if (tablaMov.moveToNext()){
			sc=new SubCategoria();
			asignaSubCategoria(sc, tablaMov);
		}
		tablaMov.close();
    	
    	return sc;
    }
    
    
    /**
     * Reads the cursor's current row without moving or closing it.
     */
    public void asignaSubCategoria(SubCategoria sc,Cursor cu){
        
        sc.setNit(cu.getString(cu.getColumnIndexOrThrow("VCNIT")));
        sc.setCodcate(cu.getInt(cu.getColumnIndexOrThrow("NCODCATE")));
        sc.setCodsubcate(cu.getInt(cu.getColumnIndexOrThrow("NCODSUBCATE")));
        sc.setNomsubcate(cu.getString(cu.getColumnIndexOrThrow("VCNOMSUBCATE")));
        sc.setPromedio(cu.getInt(cu.getColumnIndexOrThrow("NPROMEDIO")));
    }
    
    public void grabaSubCategoria(SubCategoria sc,SQLiteDatabase db)
	{
        
		// The numeric fields are written into the SQL as literals. nit and the name are bound, and
		// String.valueOf turns a null into the text "null".
		String s = "INSERT INTO m_subcategorias (VCNIT, NCODCATE,NCODSUBCATE, VCNOMSUBCATE, NPROMEDIO) " +
                "VALUES (?," +
                sc.codcate +","+
                sc.codsubcate +",?," +
                sc.promedio+")";
        
        db.execSQL(s, new Object[]{String.valueOf(sc.nit), String.valueOf(sc.nomsubcate)});
        
    }
 
}
