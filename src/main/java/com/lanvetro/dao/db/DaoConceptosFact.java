/*
 * Reads and writes invoice concept rows in the mov_conceptos_fact table of an Android SQLite
 * database. The two search methods build the same wide query, append a WHERE clause passed in by
 * the caller, and hand each cursor row to asignaConceptoFact. That query joins each concept to its
 * asociados row, its consumption type and two tariff rows. asignaConceptoFact fills a
 * ConceptosFact together with its Asociado and three Tarifa objects. updateConceptosFact writes
 * edited values back and logs every concept. The other methods sum amounts, compute a balance per
 * collection account, group rows by concept code, delete app-created rows or zero selected rows.
 */
package com.lanvetro.dao.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.ConceptosFact;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.dao.entity.Tarifa;
import com.lanvetro.lectura.MainActivity;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DaoConceptosFact {

    
    /**
     * strWhere is appended after the last join as it stands, so it must begin with WHERE (or be
     * empty) and use the aliases m, a, b, t1 and t2. Any exception discards the partial list and
     * returns null, including a ParseException from a tariff date or a missing column in
     * asignaConceptoFact, so callers must handle null as well as an empty list.
     */
    public List<ConceptosFact> buscarConceptosFact(String strWhere, SQLiteDatabase db, DAO dao, SimpleDateFormat formatFactura) {

        List<ConceptosFact> results = new ArrayList<>();

        // The INNER JOINs drop concepts that have no asociados row with the same invoice number
        // and energy type, or whose consumption type is missing from m_tipoconsumo. The LEFT JOINs
        // keep concepts with unknown tariffs, whose T1_/T2_ columns are then NULL. No column is
        // selected from t3. m.vcnic appears under both producto and PRODUCTO with the same value,
        // so either match gives the same result.
        String strQuerySelect = "SELECT a.*,m.vcnic producto, m.ncons, m.nnum_factura, m.ncuencobr, m.ncodconcepto, "
                + "m.vcdescconcepto, m.ncant, m.nid_tarifa_antes, m.nvaloru, m.nvalor_total, m.norden,  "
                + " m.lmodificable, m.vctipo_energia, m.vcfunc_cal_unid, m.vcfunc_cal_tarif, m.nfactor, m.vcsigno, "
                + "m.LLEIDOCONCEP, m.LENVCONCEP, m.NID_TARIFA, m.LDESV_SIG_DETECTADA, "
                + " m.NDIF_DESV_SIG, m.NID_RECUPERA, m.NID_TARIFA_APLI,  "
                + " m.vcfunc_cal_total, b.vcdestconsumo,  "
                + " t1.nvalortarifa T1_NVALORTARIFA, t1.dfecha_ini T1_DFECHA_INI, t1.dfecha_fin T1_DFECHA_FIN, "
                + " t2.nvalortarifa T2_NVALORTARIFA, t2.dfecha_ini T2_DFECHA_INI, t2.dfecha_fin T2_DFECHA_FIN, "
                + " m.NCOD_CONCEPTO_IMP, m.VCDES_CONCEPTO_IMP, m.lcreado_app, m.LRECUP_CONSUMO, m.vcnic PRODUCTO "
                + " FROM mov_conceptos_fact m "
                + " INNER JOIN asociados a ON (a.nnumfact = m.nnum_factura AND a.vctipo_energia=m.vctipo_energia) "
                + " LEFT  JOIN m_tarifas t1 ON (t1.ncodtarifa = m.NID_TARIFA) "
                + " LEFT  JOIN m_tarifas t2 ON (t2.ncodtarifa = m.NID_TARIFA_ANTES) "
                + " LEFT  JOIN m_tarifas t3 ON (t3.ncodtarifa = m.NID_TARIFA_APLI) "
                + " INNER JOIN m_tipoconsumo b ON (a.vctconsu = b.vccodtconsumo) "
                + strWhere;

        // Execution of the query
        try (Cursor cursor = db.rawQuery(strQuerySelect, null)) {
            // Each row gets a fresh ConceptosFact, so entries in the list never share state.
            while (cursor.moveToNext()) {
                ConceptosFact row = new ConceptosFact();
                asignaConceptoFact(row, cursor, dao, formatFactura);
                results.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
            results = null;
        }

        return results;
    }

    
    /**
     * Runs the same query as buscarConceptosFact but maps only the first row. It returns null when
     * nothing matches and also when mapping throws, because the catch only prints the error.
     * rawQuery runs before the try, so an SQL error in strWhere propagates to the caller instead.
     */
    public ConceptosFact buscaConceptoFact(String strWhere, SQLiteDatabase db, DAO dao, SimpleDateFormat formatFactura) {

        String strQuerySelect = "SELECT a.*,m.vcnic producto, m.ncons, m.nnum_factura, m.ncuencobr, m.ncodconcepto, "
                + "m.vcdescconcepto, m.ncant, m.nid_tarifa_antes, m.nvaloru, m.nvalor_total, m.norden,  "
                + " m.lmodificable, m.vctipo_energia, m.vcfunc_cal_unid, m.vcfunc_cal_tarif, m.nfactor, m.vcsigno, "
                + "m.LLEIDOCONCEP, m.LENVCONCEP, m.NID_TARIFA, m.LDESV_SIG_DETECTADA, "
                + " m.NDIF_DESV_SIG, m.NID_RECUPERA, m.NID_TARIFA_APLI,  "
                + " m.vcfunc_cal_total, b.vcdestconsumo,  "
                + " t1.nvalortarifa T1_NVALORTARIFA, t1.dfecha_ini T1_DFECHA_INI, t1.dfecha_fin T1_DFECHA_FIN, "
                + " t2.nvalortarifa T2_NVALORTARIFA, t2.dfecha_ini T2_DFECHA_INI, t2.dfecha_fin T2_DFECHA_FIN, "
                + " m.NCOD_CONCEPTO_IMP, m.VCDES_CONCEPTO_IMP, m.lcreado_app, m.LRECUP_CONSUMO, m.vcnic PRODUCTO "
                + " FROM mov_conceptos_fact m "
                + " INNER JOIN asociados a ON (a.nnumfact = m.nnum_factura AND a.vctipo_energia=m.vctipo_energia) "
                + " LEFT  JOIN m_tarifas t1 ON (t1.ncodtarifa = m.NID_TARIFA) "
                + " LEFT  JOIN m_tarifas t2 ON (t2.ncodtarifa = m.NID_TARIFA_ANTES) "
                + " LEFT  JOIN m_tarifas t3 ON (t3.ncodtarifa = m.NID_TARIFA_APLI) "
                + " INNER JOIN m_tipoconsumo b ON (a.vctconsu = b.vccodtconsumo) "
                + strWhere;

        ConceptosFact result = null;

        // realizamos la consulta
        Cursor cursor = db.rawQuery(strQuerySelect, null);
        try {

            // obtenemos el primer concepto
            if (cursor.moveToNext()) {
                ConceptosFact concepFact = new ConceptosFact();
                asignaConceptoFact(concepFact, cursor, dao, formatFactura);
                result = concepFact;
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Closing in finally releases the cursor whether mapping succeeded or threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;

    }

    
    /**
     * Rewrites the editable columns of each concept. It sets LLEIDOCONCEP to 1 and LENVCONCEP to 0
     * on every updated row. A null tar_apli is stored as NULL, and booleans are stored as 1 or 0.
     * Each update runs on its own, so if one throws, earlier rows stay written and later ones are
     * neither updated nor logged.
     */
    public void updateConceptosFact(List<ConceptosFact> lstConcep, Parametros parametros, SQLiteDatabase db) {
        new Lib();

        // recorremos todos los conceptos para actualizar los valores
        for (int i = 0; i < lstConcep.size(); i++) {
            ConceptosFact concepFact = lstConcep.get(i);
            ContentValues values = new ContentValues();
            values.put("NCANT", concepFact.cantConcep);
            values.put("NVALORU", concepFact.valUnitConcep);
            values.put("NVALOR_TOTAL", concepFact.valor_total);
            values.put("NID_TARIFA_APLI", concepFact.tar_apli == null ? null : concepFact.tar_apli.getNcodtarifa());
            values.put("LRECUP_CONSUMO", concepFact.isRecuperado() ? 1 : 0);
            values.put("LDESV_SIG_DETECTADA", concepFact.isDesv_sig_detectada() ? 1 : 0);
            values.put("NDIF_DESV_SIG", concepFact.getDif_desv_sig());
            // These two flags are written as constants, whatever the values read into the object.
            values.put("LLEIDOCONCEP", 1);
            values.put("LENVCONCEP", 0);
            values.put("NID_RECUPERA", concepFact.id_recupera);
            values.put("VCSIGNO", concepFact.signo);

            // Si el concepto no es nuevo se actualizar los valores
            if (concepFact.consecutivo != 0L) {
                // A consecutivo of 0 marks a concept not yet in the table, so it gets no update
                // but is still logged below. NCONS is matched as a quoted literal.
                db.update("mov_conceptos_fact", values, "NCONS='" + concepFact.consecutivo + "'", null);
            }

            // Se graba el log del concepto
            LibLog.grabaConceptosLog(concepFact, MainActivity.rutaLogs, parametros);
        }
    }

    
    // Asigna el conceptofact segun el cursor ingresado por parametro
    public void asignaConceptoFact(ConceptosFact concepFact, Cursor cursor, DAO dao, SimpleDateFormat formatFactura) throws Exception {
        // Every column is looked up by name with getColumnIndexOrThrow, so the query must supply
        // all of them or IllegalArgumentException ends the mapping. NPERICONS and VCPARAM are not
        // in the explicit list and must come from a.*. NULL numeric columns read as 0 through the
        // cursor getters. Flags count as true only when the stored value is exactly 1.
        concepFact.consecutivo = cursor.getLong(cursor.getColumnIndexOrThrow("NCONS"));
        concepFact.nic = cursor.getString(cursor.getColumnIndexOrThrow("PRODUCTO"));
        concepFact.pericon = cursor.getInt(cursor.getColumnIndexOrThrow("NPERICONS"));
        concepFact.vcparam = cursor.getString(cursor.getColumnIndexOrThrow("VCPARAM"));
        concepFact.factura = cursor.getInt(cursor.getColumnIndexOrThrow("NNUM_FACTURA"));
        concepFact.codConcep = cursor.getString(cursor.getColumnIndexOrThrow("NCODCONCEPTO"));
        concepFact.descConcep = cursor.getString(cursor.getColumnIndexOrThrow("VCDESCCONCEPTO"));
        concepFact.prioriConcep = cursor.getInt(cursor.getColumnIndexOrThrow("NORDEN"));
        concepFact.cantConcep = cursor.getDouble(cursor.getColumnIndexOrThrow("NCANT"));
        concepFact.valUnitConcep = cursor.getDouble(cursor.getColumnIndexOrThrow("NVALORU"));
        concepFact.envConcep = cursor.getInt(cursor.getColumnIndexOrThrow("LENVCONCEP"));
        concepFact.leidoConcep = cursor.getInt(cursor.getColumnIndexOrThrow("LLEIDOCONCEP"));
        concepFact.id_tarifa = cursor.getInt(cursor.getColumnIndexOrThrow("NID_TARIFA"));
        concepFact.id_tarifa_antes = cursor.getInt(cursor.getColumnIndexOrThrow("NID_TARIFA_ANTES"));
        concepFact.id_tarifa_aplic = cursor.getInt(cursor.getColumnIndexOrThrow("NID_TARIFA_APLI"));
        concepFact.modificable = cursor.getInt(cursor.getColumnIndexOrThrow("LMODIFICABLE"));
        concepFact.tipo_energia = cursor.getString(cursor.getColumnIndexOrThrow("VCTIPO_ENERGIA"));
        concepFact.func_calc_unid = cursor.getString(cursor.getColumnIndexOrThrow("VCFUNC_CAL_UNID"));
        concepFact.func_calc_tarif = cursor.getString(cursor.getColumnIndexOrThrow("VCFUNC_CAL_TARIF"));
        concepFact.func_calc_total = cursor.getString(cursor.getColumnIndexOrThrow("VCFUNC_CAL_TOTAL"));
        concepFact.factor = cursor.getDouble(cursor.getColumnIndexOrThrow("NFACTOR"));
        concepFact.valor_total = cursor.getDouble(cursor.getColumnIndexOrThrow("NVALOR_TOTAL"));
        concepFact.signo = cursor.getString(cursor.getColumnIndexOrThrow("VCSIGNO"));
        concepFact.setDesv_sig_detectada(cursor.getInt(cursor.getColumnIndexOrThrow("LDESV_SIG_DETECTADA")) == 1);
        concepFact.setDif_desv_sig(cursor.getDouble(cursor.getColumnIndexOrThrow("NDIF_DESV_SIG")));
        concepFact.setId_recupera(cursor.getLong(cursor.getColumnIndexOrThrow("NID_RECUPERA")));
        concepFact.setCod_concepto_imp(cursor.getInt(cursor.getColumnIndexOrThrow("NCOD_CONCEPTO_IMP")));
        concepFact.setDes_concepto_imp(cursor.getString(cursor.getColumnIndexOrThrow("VCDES_CONCEPTO_IMP")));
        concepFact.setCreado_app(cursor.getInt(cursor.getColumnIndexOrThrow("LCREADO_APP")) == 1);
        concepFact.setCuentacbr(cursor.getLong(cursor.getColumnIndexOrThrow("NCUENCOBR")));
        concepFact.setRecuperado(cursor.getInt(cursor.getColumnIndexOrThrow("LRECUP_CONSUMO")) == 1);
        concepFact.setProducto(cursor.getString(cursor.getColumnIndexOrThrow("PRODUCTO")));

        // Asociado del concepto
        Asociado asociado = new Asociado();
        // The same cursor, still on this row, is passed on, so the associate is filled from this
        // row's columns without another query.
        dao.asignaCarga(asociado, cursor);

        // Tarifas
        Tarifa tar_ini = new Tarifa();
        // tar_ini comes from t1 (NID_TARIFA) and tar_des from t2 (NID_TARIFA_ANTES). When a LEFT
        // JOIN finds no match, the value reads as 0.0 and the dates stay null.
        tar_ini.ncodtarifa = cursor.getInt(cursor.getColumnIndexOrThrow("NID_TARIFA"));
        tar_ini.nvalortarifa = cursor.getDouble(cursor.getColumnIndexOrThrow("T1_NVALORTARIFA"));
        // A NULL date stays null. Any other text must match formatFactura, or the ParseException
        // escapes to the search method, which then returns null.
        tar_ini.dfecha_ini = cursor.getString(cursor.getColumnIndexOrThrow("T1_DFECHA_INI")) == null
                ? null : formatFactura.parse(cursor.getString(cursor.getColumnIndexOrThrow("T1_DFECHA_INI")));
        tar_ini.dfecha_fin = cursor.getString(cursor.getColumnIndexOrThrow("T1_DFECHA_FIN")) == null
                ? null : formatFactura.parse(cursor.getString(cursor.getColumnIndexOrThrow("T1_DFECHA_FIN")));

        Tarifa tar_des = new Tarifa();
        tar_des.ncodtarifa = cursor.getInt(cursor.getColumnIndexOrThrow("NID_TARIFA_ANTES"));
        tar_des.nvalortarifa = cursor.getDouble(cursor.getColumnIndexOrThrow("T2_NVALORTARIFA"));
        tar_des.dfecha_ini = cursor.getString(cursor.getColumnIndexOrThrow("T2_DFECHA_INI")) == null
                ? null : formatFactura.parse(cursor.getString(cursor.getColumnIndexOrThrow("T2_DFECHA_INI")));
        tar_des.dfecha_fin = cursor.getString(cursor.getColumnIndexOrThrow("T2_DFECHA_FIN")) == null
                ? null : formatFactura.parse(cursor.getString(cursor.getColumnIndexOrThrow("T2_DFECHA_FIN")));

        // The applied tariff carries only its code, which updateConceptosFact writes back to
        // NID_TARIFA_APLI. Its value and dates keep their defaults.
        Tarifa tar_apli = new Tarifa();
        tar_apli.ncodtarifa = cursor.getInt(cursor.getColumnIndexOrThrow("NID_TARIFA_APLI"));

        // Asignacion de tarifas al concepto
        concepFact.setTar_ini(tar_ini);
        concepFact.setTar_des(tar_des);
        concepFact.setTar_apli(tar_apli);
        concepFact.setAsociado(asociado);
    }

    
    // Suma / totaliza los conceptos segun los parametros ingresados
    public double totalizaConceptosFact(String strWhere, SQLiteDatabase db) {
        // Sums NCANT*NVALORU rather than NVALOR_TOTAL. For example, rows 2×1500 and 1×300 give
        // 3300. When no row matches, SUM yields NULL, which reads as 0, so the method returns 0 in
        // both cases. strWhere must use unqualified column names.
        double total = 0;

        // sumamos los conceptos en la base de datos
        String strQueryCount = "SELECT SUM(NCANT*NVALORU) AS total FROM mov_conceptos_fact " + strWhere;
        Cursor cursor = db.rawQuery(strQueryCount, null);

        // Se lee el total de los conceptos si existe y se asigna a la variable
        if (cursor.moveToNext()) {
            total = cursor.getDouble(cursor.getColumnIndexOrThrow("total"));
        }

        // cerramos el cursor
        cursor.close();

        return total;
    }

    // Borra todos los conceptos que fueron creados por medio de la aplicacion.
    public void borraConcepCreados(long consecutivo, SQLiteDatabase db) {
        // The consecutivo argument is matched against nnum_factura, not NCONS. Only rows with
        // lcreado_app=1 for that invoice are removed.
        db.execSQL("DELETE FROM mov_conceptos_fact WHERE nnum_factura='" + consecutivo + "' AND lcreado_app=1");
    }

    
    // Lista el saldo de cada cuenta de cobro (DB suma, el resto resta)
    public List<ConceptosFact> buscaCuentasCbrSaldo(String strWhere, SQLiteDatabase db) {

        // The inner query turns VCSIGNO 'DB' into +1 and every other value, including NULL, into
        // −1. Amounts are then summed per NCUENCOBR. For example, DB 5000 and CR 1200 on one
        // account give 3800. strWhere filters inside the subquery with alias a. Only valor_total
        // and cuentacbr are set on each returned row. Any error returns null.
        List<ConceptosFact> results = new ArrayList<>();

        String strQuerySelect = "SELECT NCUENCOBR, SUM(NVALOR_TOTAL*SIGNO) NVALOR_TOTAL  "
                + " FROM (select NCUENCOBR, NVALOR_TOTAL, (Case when VCSIGNO='DB' THEN 1 ELSE -1 END) signo "
                + "       FROM MOV_CONCEPTOS_FACT a " + strWhere + ")b"
                + " GROUP BY NCUENCOBR ";

        // Execution of the query

        try (Cursor cursor = db.rawQuery(strQuerySelect, null)) {
            while (cursor.moveToNext()) {
                ConceptosFact row = new ConceptosFact();

                // Se lee el saldo de la cuenta y se asigna al concepto
                row.valor_total = cursor.getDouble(cursor.getColumnIndexOrThrow("NVALOR_TOTAL"));
                // NCUENCOBR is read into the cuentacbr field directly, not through setCuentacbr as
                // asignaConceptoFact does.
                row.cuentacbr = cursor.getLong(cursor.getColumnIndexOrThrow("NCUENCOBR"));

                results.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
            results = null;
        }
        return results;
    }
  
    // Busca los conceptos agrupados por codigo de concepto
    public List<ConceptosFact> buscaConceptosCrAgrupados(String strWhere, SQLiteDatabase db) {
        List<ConceptosFact> results = new ArrayList<>();
        // All five selected columns are in the GROUP BY, so one concept code whose description,
        // order or print fields differ produces separate rows. Each row's NVALOR_TOTAL is the
        // plain unsigned sum, and rows are ordered by code.
        String strQuerySelect = "SELECT ncodconcepto, vcdescconcepto, norden, NCOD_CONCEPTO_IMP, VCDES_CONCEPTO_IMP, SUM(NVALOR_TOTAL) NVALOR_TOTAL  "
                + " FROM MOV_CONCEPTOS_FACT  " + strWhere
                + " GROUP BY ncodconcepto, vcdescconcepto, norden, NCOD_CONCEPTO_IMP, VCDES_CONCEPTO_IMP  "
                + " ORDER BY NCODCONCEPTO asc";

        // Execution of the query
        try (Cursor cursor = db.rawQuery(strQuerySelect, null)) {
            while (cursor.moveToNext()) {
                ConceptosFact row = new ConceptosFact();
                row.codConcep = cursor.getString(cursor.getColumnIndexOrThrow("NCODCONCEPTO"));
                row.descConcep = cursor.getString(cursor.getColumnIndexOrThrow("VCDESCCONCEPTO"));
                row.prioriConcep = cursor.getInt(cursor.getColumnIndexOrThrow("NORDEN"));
                row.valor_total = cursor.getDouble(cursor.getColumnIndexOrThrow("NVALOR_TOTAL"));
                row.setCod_concepto_imp(cursor.getInt(cursor.getColumnIndexOrThrow("NCOD_CONCEPTO_IMP")));
                row.setDes_concepto_imp(cursor.getString(cursor.getColumnIndexOrThrow("VCDES_CONCEPTO_IMP")));

                results.add(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
            results = null;
        }

        return results;
    }

    
    // Pone en cero los conceptos de saldo (AS, SA)
    public void limpiaConceptos(SQLiteDatabase db) {
        // This update runs over the whole table, with no invoice filter. Because it also sets
        // LMODIFICABLE to 0, any code-20 row with sign AS or SA cleared here is then skipped by
        // limpiaConceptos_20.
        ContentValues values = new ContentValues();
        values.put("NCANT", 0);
        values.put("NVALORU",0);
        values.put("NVALOR_TOTAL", 0);
        values.put("LMODIFICABLE", 0);

        db.update("mov_conceptos_fact", values," VCSIGNO='AS' OR VCSIGNO='SA' ", null);
        System.out.println("Update Saldos... AS, SA ");
        
    }  
    
    
    // Pone en cero los conceptos 20 modificables
    public void limpiaConceptos_20(SQLiteDatabase db) {
        // Zeroes the amounts of code-20 rows still marked modifiable. Unlike limpiaConceptos, it
        // leaves LMODIFICABLE as it is, so the same rows match again on later calls.
        ContentValues values = new ContentValues();
        values.put("NCANT", 0);
        values.put("NVALORU",0);
        values.put("NVALOR_TOTAL", 0);

        db.update("mov_conceptos_fact", values," NCODCONCEPTO=20 AND LMODIFICABLE=1 ", null);
        System.out.println("Update concepto... 20 " );
    } 
    
}
