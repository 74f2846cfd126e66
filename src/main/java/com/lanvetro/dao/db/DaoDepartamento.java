/*
 * Inserts department rows into M_DEPARTAMENTOS and finds the department of a municipality by
 * joining m_municipios on VCCODDEP.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Departamento;

public class DaoDepartamento {

    
    // Graba un departamento
    public void grabaDepartamento(Departamento departamento, SQLiteDatabase db) {
     
        String INSERT_FAC = "INSERT INTO M_DEPARTAMENTOS " + " (VCCODDEP, VCDES) "
                + "VALUES (?,?)";
        
        db.execSQL(INSERT_FAC, new Object[]{String.valueOf(departamento.codigo), String.valueOf(departamento.descripcion)});
       
    }
    
    public Departamento buscarDepartamentoByMunicipio(SQLiteDatabase db, String municipio) {

        // buscamos el departamento al que pertenece el municipio ingresado
        String sQuerySelect = " SELECT dep.* "
            + "  FROM m_departamentos AS dep "
            + "      INNER JOIN "
            + "      m_municipios AS mun ON mun.VCCODDEP = dep.VCCODDEP"
            + " WHERE UPPER(mun.VCNOMMUNI) LIKE ?;";
        // The name is upper-cased and trimmed, and then wrapped in wildcards, so a partial name
        // matches. A null municipio throws NullPointerException before the query runs.
        String[] args = new String[]{"%" + municipio.toUpperCase().trim() + "%"};

        // realizamos la consulta
        Departamento result = null; 
            
        // Only the first row is used, in whatever order SQLite returns it. Errors are printed and
        // give null, the same as no match.
        try(Cursor cursor = db.rawQuery(sQuerySelect, args);){
            if (cursor.moveToNext()) {
                result = new Departamento();
                result.codigo = cursor.getString(cursor.getColumnIndexOrThrow("VCCODDEP"));
                result.descripcion = cursor.getString(cursor.getColumnIndexOrThrow("VCDES"));
            }

        } catch (Exception e) {
            e.printStackTrace();

        } 
        
        return result;
    }

        
}
