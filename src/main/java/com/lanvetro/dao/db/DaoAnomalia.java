/*
 * Stores and queries anomaly records in the anomalias table and checks the ASOCIADOS table for
 * recorded anomaly codes. grabaAnomalia turns the eight boolean flags of an Anomalia into 1 or 0
 * and inserts them with its code, name and nit. buscarAnomalias and buscaAnomalia join each
 * anomaly to M_COBS_ANOMALIAS for its layout and rebuild Anomalia objects, the first returning all
 * matches and the second only the first. buscaAnomalia1 and buscaAnomalia2 report whether an
 * Asociado has a row whose VCCOAN is not '000'. Every method prints and swallows exceptions.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Anomalia;
import com.lanvetro.dao.entity.Asociado;

import java.util.ArrayList;

public class DaoAnomalia {
    public void grabaAnomalia(Anomalia anomalia, SQLiteDatabase mSQLiteDatabase){
        try{
            // Each flag is stored as 1 for true and 0 for false, matching the == 1 test the search
            // methods use when reading them back.
            int calcns = anomalia.isCconsumo()?1:0;
            int lectura = anomalia.isSlectura()?1:0;
            int observa = anomalia.isSobserva()?1:0;
            int sanoma = anomalia.isSsanoma()?1:0;
            int nulo = anomalia.isVnulo()?1:0;
            int directos = anomalia.isVdirectos()?1:0;
            int lectura_anoma = anomalia.isEslectura()?1:0;
            int reparto = anomalia.isEsreparto()?1:0;
            // The column order differs from the order of the flag variables above: lslectura takes
            // lectura and lcalcns takes calcns, so the bound array must follow this column list,
            // not the declarations.
            String sql = "INSERT INTO anomalias (vccodano, vcnombre, lslectura, lcalcns, lsobserva, lssanoma, lvnulo, lvdirectos, les_anoma_lectura, les_anoma_reparto, vcnit) " +
                    "VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            // Values are bound as text, as the original quoted literals were
            mSQLiteDatabase.execSQL(sql, new Object[]{
                    String.valueOf(anomalia.getCodigo()),
                    String.valueOf(anomalia.getNombre()),
                    String.valueOf(lectura),
                    String.valueOf(calcns),
                    String.valueOf(observa),
                    String.valueOf(sanoma),
                    String.valueOf(nulo),
                    String.valueOf(directos),
                    String.valueOf(lectura_anoma),
                    String.valueOf(reparto),
                    String.valueOf(anomalia.getNit())});
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * sWhere is placed verbatim between the join and the ORDER BY, so it must be empty or a
     * complete clause such as a WHERE condition, using names valid under the a and m aliases.
     */
    public ArrayList<Anomalia> buscarAnomalias(String sWhere, SQLiteDatabase mSQLiteDatabase) {
        Cursor cursor = null;
        ArrayList<Anomalia> anomalias = new ArrayList<>();
        boolean vnulo,vdirectos,slectura,calcns, sobserva, ssanoma, eslectura, esreparto;
        String sql = "Select * from anomalias a " +
                " LEFT JOIN M_COBS_ANOMALIAS m ON (a.vccodano = m.vccodigo) "
                +sWhere+" order by VCCODANO";
        try {
            cursor = mSQLiteDatabase.rawQuery(sql, null);
            // If a column lookup throws partway, the loop ends and the list returned holds only
            // the rows mapped before it.
            while (cursor.moveToNext()) {
                Anomalia anomalia = new Anomalia();
                // Any stored value other than 1, including 0 or NULL, becomes false.
                calcns = cursor.getInt(cursor.getColumnIndexOrThrow("LCALCNS")) == 1;
                vnulo = cursor.getInt(cursor.getColumnIndexOrThrow("LVNULO")) == 1;
                vdirectos = cursor.getInt(cursor.getColumnIndexOrThrow("LVDIRECTOS")) == 1;
                slectura = cursor.getInt(cursor.getColumnIndexOrThrow("LSLECTURA")) == 1;
                sobserva = cursor.getInt(cursor.getColumnIndexOrThrow("LSOBSERVA")) == 1;
                ssanoma = cursor.getInt(cursor.getColumnIndexOrThrow("LSSANOMA")) == 1;
                String layout = cursor.getString(cursor.getColumnIndexOrThrow("VCLAYOUT"));
                eslectura = cursor.getInt(cursor.getColumnIndexOrThrow("LES_ANOMA_LECTURA")) == 1;
                esreparto = cursor.getInt(cursor.getColumnIndexOrThrow("LES_ANOMA_REPARTO")) == 1;
                anomalia.setCodigo(cursor.getString(cursor.getColumnIndexOrThrow("VCCODANO")));
                anomalia.setNombre(cursor.getString(cursor.getColumnIndexOrThrow("VCNOMBRE")));
                anomalia.setNit(cursor.getString(cursor.getColumnIndexOrThrow("VCNIT")));
                anomalia.setSlectura(slectura);
                anomalia.setCconsumo(calcns);
                anomalia.setSobserva(sobserva);
                anomalia.setSsanoma(ssanoma);
                anomalia.setVnulo(vnulo);
                anomalia.setVdirectos(vdirectos);
                anomalia.setLayout(layout);
                anomalia.setEslectura(eslectura);
                anomalia.setEsreparto(esreparto);
                anomalias.add(anomalia);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally{
            if(cursor!=null)cursor.close();
        }
        return anomalias;
    }

    /**
     * Same query and mapping as buscarAnomalias but keeps only the first row in VCCODANO order;
     * returns null when nothing matches or the query fails.
     */
    public Anomalia buscaAnomalia(String sWhere, SQLiteDatabase mSQLiteDatabase) {
        Cursor cursor = null;
        Anomalia anomalia = null;
        boolean vnulo,vdirectos,slectura,calcns,sobserva, ssanoma, eslectura, esreparto;
        String sql = "Select * from anomalias a " +
                " LEFT JOIN M_COBS_ANOMALIAS m ON (a.vccodano = m.vccodigo) "
                +sWhere+" order by VCCODANO";
        try {
            cursor = mSQLiteDatabase.rawQuery(sql, null);
            if (cursor.moveToNext()) {
                anomalia = new Anomalia();
                calcns = cursor.getInt(cursor.getColumnIndexOrThrow("LCALCNS")) == 1;
                vnulo = cursor.getInt(cursor.getColumnIndexOrThrow("LVNULO")) == 1;
                vdirectos = cursor.getInt(cursor.getColumnIndexOrThrow("LVDIRECTOS")) == 1;
                slectura = cursor.getInt(cursor.getColumnIndexOrThrow("LSLECTURA")) == 1;
                sobserva = cursor.getInt(cursor.getColumnIndexOrThrow("LSOBSERVA")) == 1;
                ssanoma = cursor.getInt(cursor.getColumnIndexOrThrow("LSSANOMA")) == 1;
                String layout = cursor.getString(cursor.getColumnIndexOrThrow("VCLAYOUT"));
                eslectura = cursor.getInt(cursor.getColumnIndexOrThrow("LES_ANOMA_LECTURA")) == 1;
                esreparto = cursor.getInt(cursor.getColumnIndexOrThrow("LES_ANOMA_REPARTO")) == 1;
                anomalia.setCodigo(cursor.getString(cursor.getColumnIndexOrThrow("VCCODANO")));
                anomalia.setNombre(cursor.getString(cursor.getColumnIndexOrThrow("VCNOMBRE")));
                anomalia.setNit(cursor.getString(cursor.getColumnIndexOrThrow("VCNIT")));
                anomalia.setSlectura(slectura);
                anomalia.setCconsumo(calcns);
                anomalia.setSobserva(sobserva);
                anomalia.setSsanoma(ssanoma);
                anomalia.setVnulo(vnulo);
                anomalia.setVdirectos(vdirectos);
                anomalia.setLayout(layout);
                anomalia.setEslectura(eslectura);
                anomalia.setEsreparto(esreparto);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally{
            if(cursor!=null)cursor.close();
        }
        return anomalia;
    }

    /**
     * Only existence is checked, so the extra selected columns are never read; as long as those
     * columns exist the result is the same as buscaAnomalia1 for the same Asociado.
     */
    public boolean buscaAnomalia2(Asociado asociado, SQLiteDatabase mSQLiteDatabase){
        Cursor cursor = null;
        boolean existe = false;
        try{
            // reg, param and tipo are bound as parameters, while pericon is written into the SQL
            // text directly; a row whose VCCOAN is '000' does not count.
            String select = "SELECT VCCOAN,VCCODSUBANO,VCCAMPO1,VCCAMPO2,VCCAMPO3,VCCAMPO4,VCOBSERVACION," +
                    "VCCOAN2,VCCODSUBANO_2,VCCAMPO11,VCCAMPO12,VCCAMPO13,VCCAMPO14,VCOBSERVACION_2 " +
                    "FROM ASOCIADOS WHERE "+
                    "VCREG=? AND " +
                    "VCPARAM=? AND " +
                    "NPERICONS="+asociado.pericon+" AND " +
                    "VCTIPO=? AND " +
                    "VCCOAN != '000'";
            cursor = mSQLiteDatabase.rawQuery(select, new String[]{
                    String.valueOf(asociado.reg),
                    String.valueOf(asociado.param),
                    String.valueOf(asociado.tipo)});
            // One matching row is enough; existe stays false on no match or on any exception.
            if(cursor.moveToNext()){
                existe = true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)cursor.close();
        }

        return existe;
    }

    /**
     * Same test as buscaAnomalia2, selecting only VCCOAN.
     */
    public boolean buscaAnomalia1(Asociado asociado, SQLiteDatabase mSQLiteDatabase){
        Cursor cursor = null;
        boolean existe = false;
        try{
            String select = "SELECT VCCOAN FROM ASOCIADOS WHERE "+
                    "VCREG=? AND " +
                    "VCPARAM=? AND " +
                    "NPERICONS="+asociado.pericon+" AND " +
                    "VCTIPO=? AND " +
                    "VCCOAN != '000'";
            cursor = mSQLiteDatabase.rawQuery(select, new String[]{
                    String.valueOf(asociado.reg),
                    String.valueOf(asociado.param),
                    String.valueOf(asociado.tipo)});
            if(cursor.moveToNext()){
                existe = true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(cursor!=null)cursor.close();
        }

        return existe;
    }
}
