/*
 * Reads and writes third-party charges in `mov_cargos_terceros`. `buscarCargosTerceros` joins each
 * charge with its associate (matched on invoice number and energy type) and its consumption type.
 * It maps each row through `asignaCargosTeceros`, which hands the associate columns to
 * `DAO.asignaCarga`. `buscarCargosTercerosImpresion` nets the charges per print concept. Both
 * queries append a caller-built SQL tail and return null instead of a list on any exception, so
 * callers must check for null as `muestraTerceros` does.
 */
package com.lanvetro.dao.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.CargosTerceros;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lectura.MainActivity;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibLog;

import java.util.ArrayList;
import java.util.List;

public class DaoCargoTerceros {


    public List<CargosTerceros> buscarCargosTerceros(String filtros, SQLiteDatabase db, DAO dao) {

        List<CargosTerceros> cargos = new ArrayList<>();
        // filtros is appended raw after the joins, so it must start with a clause such as WHERE or
        // ORDER BY and may use the aliases a, m and b; "" selects every joined charge. `VCNIC`,
        // `NPERICONS` and `VCPARAM` are not in the explicit m list, so the mapper reads them from
        // the a.* columns.
        String query = "SELECT a.*, m.ncons, m.nnum_factura, m.ncuencobr, m.ncodcargo, m.vcdesccargo ,"
                + " m.ntotal, m.lmodificable, m.vctipo_energia, m.vcsigno, "
                + " m.vcfunc_cal_total, b.vcdestconsumo, m.lleido, m.lenviado, m.ncod_concepto_imp, m.vcdes_concepto_imp "
                + " FROM mov_cargos_terceros m "
                + " INNER JOIN asociados a ON (a.nnumfact = m.nnum_factura AND a.vctipo_energia=m.vctipo_energia) "
                + " INNER JOIN m_tipoconsumo b ON (a.vctconsu = b.vccodtconsumo) "
                + filtros;

        // The cursor is closed by try-with-resources. On failure, any partly built list is dropped
        // and null is returned.
        try (Cursor c = db.rawQuery(query, null)) {
            while (c.moveToNext()) {

                CargosTerceros cargo = new CargosTerceros();
                asignaCargosTeceros(cargo, c, dao);
                
                cargos.add(cargo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            cargos = null;
        }

        return cargos;

    }
    
    public List<CargosTerceros> buscarCargosTercerosImpresion(String filtros, SQLiteDatabase db) {
        
        List<CargosTerceros> cargos = new ArrayList<>();
        // The inner query turns the sign into a factor (DB gives 1; anything else, including CR or
        // NULL, gives -1), so each concept sums to debits minus credits. For example, DB 100 and
        // CR 30 give 70. filtros applies to the inner query under alias B.
        String query = "select  NCOD_CONCEPTO_IMP, VCDES_CONCEPTO_IMP, SUM(NTOTAL * SIGNO) NUTOTAL " +
                            " from (select  (case VCSIGNO  when 'DB' then 1  else -1 end) SIGNO, " +
                            " B.NCOD_CONCEPTO_IMP, B.VCDES_CONCEPTO_IMP, B.NTOTAL " +
                            " from MOV_CARGOS_TERCEROS B " + filtros + " ) A "+
                            " group by  NCOD_CONCEPTO_IMP, VCDES_CONCEPTO_IMP "+ 
                            " order by NCOD_CONCEPTO_IMP ";
        
        try (Cursor c = db.rawQuery(query, null)) {
            while (c.moveToNext()) {
                
                CargosTerceros cargo = new CargosTerceros();
                asignaCargosTecerosImpresion(cargo, c);
                
                cargos.add(cargo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            cargos = null;
        }
        
        return cargos;
        
    }

    public void asignaCargosTecerosImpresion(CargosTerceros cargo, Cursor c) {
        cargo.descCargo = c.getString(c.getColumnIndexOrThrow("VCDES_CONCEPTO_IMP"));
        cargo.codcargo = c.getInt(c.getColumnIndexOrThrow("NCOD_CONCEPTO_IMP"));
        double vtotal = c.getDouble(c.getColumnIndexOrThrow("NUTOTAL"));
        // The net total is stored as a magnitude with its direction in signo. A net of -70 becomes
        // `valor_total` 70 with "CR"; a net of exactly 0 is labelled "DB".
        cargo.valor_total = Math.abs(vtotal);
        cargo.signo = vtotal < 0 ? "CR" : "DB";
    }
    
    /**
     * Marca como leidos y no enviados los cargos de terceros del asociado
     */
    public void updateLeidoTerceros(Asociado asoc, SQLiteDatabase dbPrincipal) {
        ContentValues args = new ContentValues();
        args.put("LLEIDO", 1);
        args.put("LENVIADO", 0);
        // Only rows for this invoice, param and pericon are touched, with all three arguments
        // bound as text.
        dbPrincipal.update("mov_cargos_terceros", args, "NNUM_FACTURA=? AND VCPARAM=? AND NPERICONS=?",
                new String[]{String.valueOf(asoc.numFact), String.valueOf(asoc.param), String.valueOf(asoc.pericon)});
    }

    /**
     * Actualiza el valor total de los cargos de terceros y escribe el log.
     */
    public void updateCargosTerceros(List<CargosTerceros> cargosTer, Parametros parms, SQLiteDatabase dbPrincipal) {
        new Lib();
        for (int i = 0; i < cargosTer.size(); i++) {
            CargosTerceros ct = cargosTer.get(i);
            ContentValues args = new ContentValues();
            args.put("NTOTAL", ct.valor_total);
            // Rows are matched by the consecutive number `NCONS` and are updated and logged one at
            // a time in list order, so a failure partway through leaves the earlier charges
            // already updated.
            dbPrincipal.update("mov_cargos_terceros", args, "NCONS='" + ct.consecutivo + "'", null);
            LibLog.grabaTercerosLog(ct, MainActivity.rutaLogs, parms);
        }
    }
    
    /**
     * Fills the charge and its associate from the same cursor row, so the cursor must carry both
     * the charge and the asociados columns, as the join in `buscarCargosTerceros` does.
     */
    public void asignaCargosTeceros(CargosTerceros cargo, Cursor c, DAO dao) {
        cargo.consecutivo = c.getLong(c.getColumnIndexOrThrow("NCONS"));
        cargo.nic = c.getString(c.getColumnIndexOrThrow("VCNIC"));
        cargo.pericon = c.getInt(c.getColumnIndexOrThrow("NPERICONS"));
        cargo.vcparam = c.getString(c.getColumnIndexOrThrow("VCPARAM"));

        cargo.factura = c.getInt(c.getColumnIndexOrThrow("NNUM_FACTURA"));
        cargo.codcargo = c.getInt(c.getColumnIndexOrThrow("NCODCARGO"));
        cargo.descCargo = c.getString(c.getColumnIndexOrThrow("VCDESCCARGO"));
        cargo.modificable = c.getInt(c.getColumnIndexOrThrow("LMODIFICABLE"));
        cargo.tipo_energia = c.getString(c.getColumnIndexOrThrow("VCTIPO_ENERGIA"));
        cargo.func_calc_total = c.getString(c.getColumnIndexOrThrow("VCFUNC_CAL_TOTAL"));

        cargo.valor_total = c.getDouble(c.getColumnIndexOrThrow("NTOTAL"));
        cargo.signo = c.getString(c.getColumnIndexOrThrow("VCSIGNO"));
        cargo.leido = c.getInt(c.getColumnIndexOrThrow("LLEIDO")) == 1;
        cargo.enviado = c.getInt(c.getColumnIndexOrThrow("LENVIADO")) == 1;
        
        cargo.setCod_concepto_imp(c.getInt(c.getColumnIndexOrThrow("NCOD_CONCEPTO_IMP")));
        cargo.setDes_concepto_imp(c.getString(c.getColumnIndexOrThrow("VCDES_CONCEPTO_IMP")));

        Asociado aso = new Asociado();
        dao.asignaCarga(aso, c);
        cargo.setAsociado(aso);

    }

    /**
     * On a uniqueness conflict, INSERT OR REPLACE deletes the old row and inserts the new one
     * instead of raising an error. Because `LLEIDO` and `LENVIADO` are not in the column list, a
     * replaced row gets those columns' defaults rather than its previous read and sent flags.
     */
    public void grabaCargosTeceros(CargosTerceros cargo, SQLiteDatabase db) {
        String query;
        
        try {
            query = "INSERT OR REPLACE INTO mov_cargos_terceros (NCONS, NPERICONS, NPERI_FACT, VCPARAM, NCICLO,"
                    + " VCNIC, NNUM_FACTURA, NCODCARGO, NCUENCOBR, VCDESCCARGO, NTOTAL, LMODIFICABLE,"
                    + " VCFUNC_CAL_TOTAL, VCTIPO_ENERGIA, VCSIGNO,"
                    + " NCOD_CONCEPTO_IMP, VCDES_CONCEPTO_IMP)"
                    + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            db.execSQL(query, new Object[]{cargo.consecutivo, cargo.pericon, cargo.peri_fact,
                    String.valueOf(cargo.vcparam), cargo.ciclo, String.valueOf(cargo.nic),
                    cargo.factura, String.valueOf(cargo.codcargo), cargo.cuentacbr,
                    String.valueOf(cargo.descCargo), cargo.valor_total, cargo.modificable,
                    String.valueOf(cargo.func_calc_total), String.valueOf(cargo.tipo_energia),
                    String.valueOf(cargo.signo), String.valueOf(cargo.cod_concepto_imp),
                    String.valueOf(cargo.des_concepto_imp)});
            
        } catch (Exception ex) {
            // The exception is printed and swallowed, so the caller cannot tell that the insert
            // failed.
            ex.printStackTrace();
        }
        
    }
    
    /**
     * Dumps every joined charge to standard output. If the query fails and returns null, it prints
     * nothing.
     */
    public void muestraTerceros(SQLiteDatabase db, DAO dao){
        List<CargosTerceros> terceros = buscarCargosTerceros("", db, dao);
        if (terceros == null) {
            return;
        }
        for (CargosTerceros ter : terceros) {
            System.out.println("Dato.. " + ter.pericon + " , " + ter.vcparam + " , " +
            ter.nic + " , " + ter.codcargo + " , " + ter.valor_total + " , " +
            ter.leido+" , " + ter.enviado +","+ ter.des_concepto_imp);
        }
    }

}
