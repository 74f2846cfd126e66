/*
 * Inserts and lists rows of the clasesservicios table, mapping VCNOMBRE and NCODIGO to a
 * ClasesServicios name and code.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.ClasesServicios;

import java.util.ArrayList;

public class DaoClasesServicios {

    public void grabaClase(ClasesServicios p, SQLiteDatabase db) {
        // The value array follows the column list, with the name first and the code second. The
        // code is bound without conversion.
        db.execSQL("INSERT INTO clasesservicios (vcnombre, ncodigo) VALUES (?,?)",
                new Object[]{String.valueOf(p.getNombre()), p.getCodigo()});
    }

    /**
     * Rows come back in ascending ncodigo order. The list is empty when the table has no rows.
     */
    public ArrayList<ClasesServicios> buscarClasesServicios(SQLiteDatabase db) {
        ArrayList<ClasesServicios> arrayList = new ArrayList<>();
        String sql = "Select * from clasesservicios order by ncodigo";
        Cursor cCiiu = db.rawQuery(sql, null);
        while (cCiiu.moveToNext()) {
            ClasesServicios usuario = new ClasesServicios();
            usuario.setCodigo(cCiiu.getInt(cCiiu.getColumnIndexOrThrow("NCODIGO")));
            usuario.setNombre(cCiiu.getString(cCiiu.getColumnIndexOrThrow("VCNOMBRE")));
            arrayList.add(usuario);
        }
        cCiiu.close();
        return arrayList;
    }
}
