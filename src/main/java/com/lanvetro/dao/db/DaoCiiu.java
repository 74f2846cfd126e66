/*
 * Lists and inserts rows of the ciiu table, each mapped to a Ciiu holding a code, a name and an
 * order number.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Ciiu;

import java.util.ArrayList;

public class DaoCiiu {

    /**
     * Rows are sorted by norden descending, then by vcnombre. With orders 2, 0, 0 and names "C",
     * "B", "A", the result is C, A, B. The list is empty when the table has no rows.
     */
    public ArrayList<Ciiu> buscarCiiu(SQLiteDatabase db) {
        ArrayList<Ciiu> arrayList= new ArrayList<>();
        String sql = "Select * from ciiu order by norden desc,vcnombre";
        Cursor cCiiu = db.rawQuery(sql, null);
        while (cCiiu.moveToNext()) {
            Ciiu usuario = new Ciiu();
            usuario.setCodigo(cCiiu.getString(cCiiu.getColumnIndexOrThrow("VCCODIGO")));
            usuario.setNombre(cCiiu.getString(cCiiu.getColumnIndexOrThrow("VCNOMBRE")));
            usuario.setOrden(cCiiu.getInt(cCiiu.getColumnIndexOrThrow("NORDEN")));
            arrayList.add(usuario);
        }
        cCiiu.close();
        return arrayList;
    }

    public void grabaCiiu(Ciiu p, SQLiteDatabase db) {
        // The code and name pass through String.valueOf, and orden is bound unchanged, in the same
        // order as the column list.
        db.execSQL("INSERT INTO ciiu (vccodigo, vcnombre, norden) VALUES (?,?,?)",
                new Object[]{String.valueOf(p.getCodigo()), String.valueOf(p.getNombre()), p.orden});
    }
}
