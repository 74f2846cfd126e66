/*
 * Reads and writes rows of the m_apublico table, where each row holds a lower limit, an upper
 * limit and a monetary value. buscarAPublico finds a row whose range contains a given value and
 * fills an APublico through asignaAPublico, while grabaAPublico inserts one. Errors are printed
 * and swallowed, so callers get null or no row written rather than an exception.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.APublico;

public class DaoAPublico {
    public APublico buscarAPublico(double valor, SQLiteDatabase mSQLiteDatabase) {
        Cursor cursor = null;
        APublico APublico = null;
        try{
            // Both bounds are inclusive, so with rows 0–100 and 100–200 a valor of 100 matches
            // both, and only the row the cursor yields first is used.
            cursor = mSQLiteDatabase.rawQuery("SELECT * FROM m_apublico WHERE NLIMITE_INF <="+valor+" AND NLIMITE_SUP>="+valor, null);
            if(cursor.moveToNext()){
                APublico = new APublico();
                asignaAPublico(APublico, cursor);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally{
            if(cursor!=null)cursor.close();
        }
        // Null when no range contains valor or the query failed.
        return APublico;
    }

    public void asignaAPublico(APublico APublico, Cursor cursor){
        try{
            // All three values are read with getDouble, so a stored 10.5 comes back as 10.5. If any
            // getter throws, the earlier setters still apply and the caller gets a partly filled
            // object.
            APublico.setLimite_inf(cursor.getDouble(cursor.getColumnIndexOrThrow("NLIMITE_INF")));
            APublico.setLimite_sup(cursor.getDouble(cursor.getColumnIndexOrThrow("NLIMITE_SUP")));
            APublico.setValor_monet(cursor.getDouble(cursor.getColumnIndexOrThrow("NVALOR_MONET")));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void grabaAPublico(APublico APublico, SQLiteDatabase mSQLiteDatabase){
        try{
            // The fields are read directly and joined into the SQL text as Java renders doubles,
            // so 10.5 is written as 10.5.
            String sql = "INSERT INTO m_apublico (NLIMITE_INF, NLIMITE_SUP, NVALOR_MONET) "+
                    "VALUES ("+
                    APublico.limite_inf+","+
                    APublico.limite_sup+","+
                    APublico.valor_monet+")";
            mSQLiteDatabase.execSQL(sql);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
