/*
 * Manages additional-load data in two tables: the catalog `m_cargaadicional` (insert and list) and
 * the per-period movement table `mov_cargaadicional`. Movement rows are addressed by `id_ca`,
 * `npericons`, `vcparam` and `vctipo`. `asignaCargaAdicional` is the shared cursor-to-object
 * mapper for the CSV export and the single-row lookup; its flag adds the movement-only columns, so
 * it must be given a movement cursor when the flag is true. The same `SimpleDateFormat` must be
 * used to write `dfecha` and to parse it back, since `DFECHA` is stored as formatted text.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.CargaAdicional;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Adm de los datos de Carga Adicional
 *
 */
public class DaoCargaAdicional {

    public void grabaCargaAdicional(CargaAdicional ca, SQLiteDatabase db) {
        // The editable flag is written into the SQL as a literal 1 or 0 rather than bound, which
        // matches the `LEDITABLE == 1` test in `buscarCAdicionales`.
        int editable = ca.isEditable() ? 1 : 0;
        db.execSQL("INSERT INTO m_cargaadicional (vccodcarga, vcnomcarga, vctecnologia, npotencia, " + 
                "nperdida, ncorriente, nhorasuso, leditable)"
                + " VALUES (?,?,?,?,?,?,?," + editable + ")",
                new Object[]{String.valueOf(ca.getCodigo()),
                        String.valueOf(ca.getNombre()),
                        String.valueOf(ca.getTecnologia()),
                        String.valueOf(ca.getPotencia()),
                        String.valueOf(ca.getPerdida()),
                        String.valueOf(ca.getCorriente()),
                        String.valueOf(ca.getHorasdia())});

    }

    public ArrayList<CargaAdicional> buscarCAdicionales(SQLiteDatabase db) {

        CargaAdicional ca = null;
        ArrayList<CargaAdicional> cargas = new ArrayList();
        // Within one name, the cast sorts codes numerically, so "2" comes before "10"; a plain
        // text sort would put "10" first.
        String query = "Select * from m_cargaadicional order by vcnomcarga, cast(vccodcarga as  integer)";
        Cursor c = db.rawQuery(query, null);
        while (c.moveToNext()) {
            ca = new CargaAdicional();
            ca.setCodigo(c.getString(c.getColumnIndexOrThrow("VCCODCARGA")));
            ca.setNombre(c.getString(c.getColumnIndexOrThrow("VCNOMCARGA")));
            ca.setTecnologia(c.getString(c.getColumnIndexOrThrow("VCTECNOLOGIA")));
            ca.setPotencia(c.getDouble(c.getColumnIndexOrThrow("NPOTENCIA")));
            ca.setPerdida(c.getDouble(c.getColumnIndexOrThrow("NPERDIDA")));
            ca.setCorriente(c.getDouble(c.getColumnIndexOrThrow("NCORRIENTE")));
            ca.setHorasdia(c.getInt(c.getColumnIndexOrThrow("NHORASUSO")));
            ca.setEditable(c.getInt(c.getColumnIndexOrThrow("LEDITABLE")) == 1);
            cargas.add(ca);
        }
        c.close();
        return cargas;
    }

    /**
     * Appends one line per movement matching param, tipo and pericon, in `id_ca` order, to
     * `archivo`. The stream is opened in append mode, so existing content is kept and a second
     * call writes the rows again. Any exception, such as a date that fails to parse, stops the
     * export with the earlier lines already written and propagates to the caller.
     */
    public void enviaCargasAdicionales(String param, int pericon, String tipo,
            File archivo, SQLiteDatabase db,
            SimpleDateFormat sdFormat) throws Exception {
        String com;
        String query = "SELECT * FROM mov_cargaadicional "
                + " WHERE vcparam=? "
                + " AND vctipo=? "
                + " AND npericons=" + pericon
                + " ORDER BY id_ca";
        
        // pericon is concatenated as an int while param and tipo are bound. `String.valueOf` turns
        // a null param into "null", which is the same text the insert methods store for a null.
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(param), String.valueOf(tipo)});        

        FileOutputStream fosAdiconal = null;
        try {
        fosAdiconal = new FileOutputStream(archivo, true);

        while (c.moveToNext()) {
            // Passing true fills cantidad, observacion, fecha, coduser and tipo, all of which the
            // output line needs.
            CargaAdicional ca = asignaCargaAdicional(c, true, sdFormat);

            String fecha = sdFormat.format(ca.fecha);
            String observacion;

            // Limpia comas y saltos de linea para no romper el formato CSV
            observacion = ca.tecnologia == null ? "-" : ca.tecnologia.replace(",", ";");
            observacion = observacion.replace("\n", " ");
            observacion = observacion.replace("\r", " ");
            // A value that is empty or blank after cleaning becomes "-", so every CSV field keeps
            // a placeholder. For example, "\r\n" becomes two spaces, trims to empty, and is
            // written as "-".
            observacion = observacion.trim().length() == 0 ? "-" : observacion;
            // Only the local object is overwritten; the stored row is not changed.
            ca.tecnologia = observacion;

            observacion = ca.observacion == null ? "-" : ca.observacion.replace(",", ";");
            observacion = observacion.replace("\n", " ");
            observacion = observacion.replace("\r", " ");
            observacion = observacion.trim().length() == 0 ? "-" : observacion;
            ca.observacion = observacion;
            
            // Each line has 15 fields: record type 10, pericon, param, date, code, name,
            // technology, power, loss, current, hours per day, quantity, observation, user code
            // and tipo.
            com = "10,";
            com += pericon + ",";
            com += param + ",";
            com += fecha + ",";
            com += ca.codigo + ",";
            com += ca.nombre + ",";
            com += ca.tecnologia + ",";
            com += ca.potencia + ",";
            com += ca.perdida + ",";
            com += ca.corriente+ ",";
            com += ca.horasdia + ",";
            com += ca.cantidad + ",";
            com += ca.observacion + ",";
            com += ca.coduser + ",";
            com += ca.tipo + "\n";
            // `getBytes()` encodes with the platform default charset.
            fosAdiconal.write(com.getBytes(), 0, com.getBytes().length);
        }

        } finally {
            // The nested finally closes the cursor even if closing the file throws.
            try {
                if (fosAdiconal != null) {
                    fosAdiconal.close();
                }
            } finally {
                c.close();
            }
        }
    }

    /**
     * Maps the cursor's current row. Each column goes through `getColumnIndexOrThrow`, so a
     * missing column throws `IllegalArgumentException`. With `asignaMovimiento` false only the
     * catalog columns are read, and editable is never set here. With it true, `DFECHA` is parsed
     * with sdFormat and a `ParseException` propagates.
     */
    public CargaAdicional asignaCargaAdicional(Cursor c, boolean asignaMovimiento, SimpleDateFormat sdFormat) throws Exception {
        CargaAdicional ca = new CargaAdicional();
        ca.setCodigo(c.getString(c.getColumnIndexOrThrow("VCCODCARGA")));
        ca.setNombre(c.getString(c.getColumnIndexOrThrow("VCNOMCARGA")));
        ca.setTecnologia(c.getString(c.getColumnIndexOrThrow("VCTECNOLOGIA")));
        ca.setPotencia(c.getDouble(c.getColumnIndexOrThrow("NPOTENCIA")));
        ca.setPerdida(c.getDouble(c.getColumnIndexOrThrow("NPERDIDA")));
        ca.setCorriente(c.getDouble(c.getColumnIndexOrThrow("NCORRIENTE")));
        ca.setHorasdia(c.getInt(c.getColumnIndexOrThrow("NHORASUSO")));
        if (asignaMovimiento) {
            ca.setId_ca(c.getInt(c.getColumnIndexOrThrow("ID_CA")));
            ca.setPericons(c.getInt(c.getColumnIndexOrThrow("NPERICONS")));
            ca.setParam(c.getString(c.getColumnIndexOrThrow("VCPARAM")));
            ca.setCantidad(c.getInt(c.getColumnIndexOrThrow("NCANTIDAD")));
            ca.setObservacion(c.getString(c.getColumnIndexOrThrow("VCOBSERVACION")));
            ca.setFecha(sdFormat.parse(c.getString(c.getColumnIndexOrThrow("DFECHA"))));
            ca.setCoduser(c.getString(c.getColumnIndexOrThrow("VCCODUSER")));
            ca.setTipo(c.getString(c.getColumnIndexOrThrow("VCTIPO")));
        }
        return ca;
    }

    /**
     * A COUNT query returns exactly one row, so the normal path reads `regs`. The else branch only
     * covers an empty cursor, where `getCount()` yields 0.
     */
    public int totalizaCargaAdicional(int pericon, String param, String tipo,
            SQLiteDatabase db) {
        int registros = 0, regs=0;
        String query = "Select count(1) regs"
                + " FROM mov_cargaadicional"
                + " WHERE NPERICONS=" + pericon 
                + " AND VCPARAM=? "
                + "AND VCTIPO=? ";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(param), String.valueOf(tipo)});
        registros = c.getCount();
        if (c.moveToNext()) {
            regs = c.getInt(c.getColumnIndexOrThrow("regs"));
        } else {
            regs = registros;
        }
        c.close();
        return regs;
    }

    /**
     * Inserts one movement row with the `id_ca` supplied by the caller; nothing here generates it.
     * The date is stored as text formatted by sdFormat, so reads must parse it with the same
     * pattern.
     */
    public void grabaMov_CargaAdicional(CargaAdicional ca, SQLiteDatabase db,
            SimpleDateFormat sdFormat) {
        db.execSQL("INSERT INTO mov_cargaadicional (vccodcarga, vcnomcarga, vctecnologia, npotencia, "
                + "nperdida, ncorriente, nhorasuso,"
                + "id_ca, npericons, vcparam, dfecha ,"
                + "ncantidad, vcobservacion, vctipo, vccoduser)"
                + " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{String.valueOf(ca.getCodigo()),
                        String.valueOf(ca.getNombre()),
                        String.valueOf(ca.getTecnologia()),
                        String.valueOf(ca.getPotencia()),
                        String.valueOf(ca.getPerdida()),
                        String.valueOf(ca.getCorriente()),
                        String.valueOf(ca.getHorasdia()),
                        String.valueOf(ca.getId_ca()),
                        String.valueOf(ca.getPericons()),
                        String.valueOf(ca.getParam()),
                        sdFormat.format(ca.getFecha()),
                        String.valueOf(ca.getCantidad()),
                        String.valueOf(ca.getObservacion()),
                        String.valueOf(ca.getTipo()),
                        String.valueOf(ca.getCoduser())});
    }
    
    /**
     * Rewrites the movement identified by `id_ca`, pericon, param and tipo; those key fields
     * themselves are not changed. The bind array holds the 11 SET values first, then param and
     * tipo for the two placeholders in WHERE, so its order must follow the SQL.
     */
    public void actualizaMov_CargaAdicional(CargaAdicional ca, SQLiteDatabase db,
            SimpleDateFormat sdFormat) {
        db.execSQL("UPDATE mov_cargaadicional SET "
                + "vccodcarga=?,"
                + "vcnomcarga=?,"
                + "vctecnologia=?,"
                + "npotencia=?,"
                + "nperdida=?,"
                + "ncorriente=?,"
                + "nhorasuso=?,"
                + "dfecha=?,"
                + "ncantidad=?,"
                + "vcobservacion=?,"
                + "vccoduser=? " 
                + " WHERE id_ca=" + ca.getId_ca() 
                +" "
                + " AND npericons=" + ca.getPericons() 
                + " AND vcparam=? "
                + " AND vctipo=? ",
                new Object[]{String.valueOf(ca.getCodigo()),
                        String.valueOf(ca.getNombre()),
                        String.valueOf(ca.getTecnologia()),
                        String.valueOf(ca.getPotencia()),
                        String.valueOf(ca.getPerdida()),
                        String.valueOf(ca.getCorriente()),
                        String.valueOf(ca.getHorasdia()),
                        sdFormat.format(ca.getFecha()),
                        String.valueOf(ca.getCantidad()),
                        String.valueOf(ca.getObservacion()),
                        String.valueOf(ca.getCoduser()),
                        String.valueOf(ca.getParam()),
                        String.valueOf(ca.getTipo())});
    }
    
    /**
     * Returns null when no row matches and only the first row when several match. The found row's
     * code and observation are also printed to standard output.
     */
    public CargaAdicional buscarMovCAdicional(int id_adional, int pericon, String param, String tipo,SQLiteDatabase db, SimpleDateFormat sdFormat) throws Exception {
        String query="Select * "
                + "FROM mov_cargaadicional "
                + " WHERE id_ca=" + id_adional
                + " AND "
                + " npericons=" + pericon 
                + " AND "
                + " vcparam=? "
                + " AND "
                + " vctipo=? ";
        CargaAdicional ca=null;
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(param), String.valueOf(tipo)});
        if(c.moveToNext()){
           ca=asignaCargaAdicional(c, true, sdFormat); 
           System.out.println(ca.codigo+","+ca.observacion);
        }
        c.close();
        return ca;
    }

}
