/*
 * Stores, loads and exports delivery-certification records kept in MOV_CERTIFICACION. getValues
 * and asignaCarga are the two directions of one column mapping. getValues turns a
 * CertificacionReparto into ContentValues for the insert in grabaCertificacionReparto. asignaCarga
 * turns the current cursor row back into an object for both the filtered search and the export.
 * enviaDatosCertificacionReparto reads every row, formats each one with urlCertificacionReparto as
 * a comma-separated line, and appends those lines to a file. A new field has to be added to
 * getValues, asignaCarga and urlCertificacionReparto together.
 */
package com.lanvetro.dao.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanvetro.dao.entity.CertificacionReparto;
import com.lanvetro.lib.LibString;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DaoCertificacionReparto {

    /**
     * pFiltro follows "where 1 = 1 and", so it must be a bare condition. For example, "VCNIC_ACT =
     * '7'" gives "select * from mov_certificacion where 1 = 1 and VCNIC_ACT = '7'". An empty
     * pFiltro leaves the SQL ending in "and", which fails to parse. Any exception is printed, and
     * the rows collected up to that point are returned, possibly none.
     */
    public ArrayList<CertificacionReparto> buscarCertificacionReparto(String pFiltro, SQLiteDatabase db) {
        Cursor cAnomalia = null;
        ArrayList<CertificacionReparto> certificaciones = new ArrayList<>();
        try {
            String pSql = "select * from mov_certificacion where 1 = 1 and " + pFiltro;
            Log.d("sql",pSql);
            cAnomalia = db.rawQuery(pSql, null);
            while (cAnomalia.moveToNext()) {
                CertificacionReparto p=asignaCarga(cAnomalia);
                certificaciones.add(p);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The null check covers rawQuery throwing before cAnomalia is assigned. Otherwise the
            // cursor is closed whether or not the loop finished.
            if (cAnomalia != null) cAnomalia.close();
        }
        return certificaciones;
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 on failure, so true means a row was
     * written. An exception thrown while building or inserting the values is printed and leaves
     * the result false.
     */
    public boolean grabaCertificacionReparto(CertificacionReparto p,SQLiteDatabase db){
        boolean result = false;
        try {
            long res=db.insert("MOV_CERTIFICACION",null, getValues(p));
            if(-1!= res){
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each key is a MOV_CERTIFICACION column name and must match the name asignaCarga reads back.
     * The boolean fields are bound as 1 or 0, which is why asignaCarga rebuilds them with
     * getInt(...) == 1.
     */
    public  ContentValues getValues(CertificacionReparto p) {
        ContentValues values = new ContentValues();
        try {
            values.put("VCSIM_VARIABLE",        p.SIM_VARIABLE);
            values.put("NPERICONS",             p.PERICONS);
            values.put("VCNIC_ACT",             p.NIC_ACT);
            values.put("TSFECHA",               p.FECHA);
            values.put("VCDISTRITO",            p.DISTRITO);
            values.put("NOS",                   p.OS);
            values.put("VCNOMBRE",              p.NOMBRE);
            values.put("VCDIRECCION",           p.DIRECCION);
            values.put("VCCIUDAD",              p.CIUDAD);
            values.put("VCNIC_COR",             p.NIC_COR);
            values.put("NNUMAPA_ACT",           p.NUMAPA_ACT);
            values.put("NNUMAPA_COR",           p.NUMAPA_COR);
            values.put("VCT_AUDITORIA",         p.T_AUDITORIA);
            values.put("TSFECHA_EMISION",       p.FECHA_EMISION);
            values.put("VCREPARTIDOR",          p.REPARTIDOR);
            values.put("TSFECHA_REPARTO",       p.FECHA_REPARTO);
            values.put("VCTIPO_REPARTO",        p.TIPO_REPARTO);
            values.put("VCTP_DIRECCION",        p.TP_DIRECCION);
            values.put("VCDIRECCION_COR",       p.DIRECCION_COR);
            values.put("VCTP_TIPO_PREDIO",      p.TP_TIPO_PREDIO);
            values.put("VCTP_DESCRIPCION",      p.TP_DESCRIPCION);
            values.put("VCATIENDE",             p.ATIENDE);
            values.put("VCAT_NOMBRE",           p.AT_NOMBRE);
            values.put("VCAT_CC",               p.AT_CC);
            values.put("VCAT_TELEFONO",         p.AT_TELEFONO);
            values.put("VCAT_CELULAR",          p.AT_CELULAR);
            values.put("VCOBS_ATIENDE",         p.OBS_ATIENDE);
            values.put("LAT_TDUPLICADO",        p.AT_TDUPLICADO);
            values.put("VCNA_NIC",              p.NA_NIC);
            values.put("VCNP_NIC",              p.NP_NIC);
            values.put("LNP_ENTREGOFACT",       p.NP_ENTREGOFACT);
            values.put("LNA_ENTREGOFACT",       p.NA_ENTREGOFACT);
            values.put("TSNA_FECHAENTREGA",     p.NA_FECHAENTREGA);
            values.put("TSNP_FECHAENTREGA",     p.NP_FECHAENTREGA);
            values.put("VCNA_TELEFONO",         p.NA_TELEFONO);
            values.put("VCNP_TELEFONO",         p.NP_TELEFONO);
            values.put("VCOBS_VERIFICACION",    p.OBS_VERIFICACION);
            values.put("LPROCEDE",              p.PROCEDE);
            values.put("VCANALISTA_RECLAMO",    p.ANALISTA_RECLAMO);
            values.put("VCOBS_RESULTADO",       p.OBS_RESULTADO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * Reads the row the cursor currently points at without moving it. If a column is missing,
     * getColumnIndexOrThrow throws, the catch prints it, and the object comes back filled only up
     * to that column. Queries passed in therefore need every column, as "select *" and "b.*"
     * provide.
     */
    public CertificacionReparto asignaCarga(Cursor cAnomalia){
        CertificacionReparto p= new CertificacionReparto();
        try {
            p.SIM_VARIABLE      =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCSIM_VARIABLE"));
            p.PERICONS          =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("NPERICONS"));
            p.NIC_ACT           =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCNIC_ACT"));
            p.FECHA             =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("TSFECHA"));
            p.DISTRITO          =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCDISTRITO"));
            // NOS is the only column read as a double. The other N-prefixed columns are read as
            // strings.
            p.OS                =    cAnomalia.getDouble (cAnomalia.getColumnIndexOrThrow("NOS"));
            p.NOMBRE            =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCNOMBRE"));
            p.DIRECCION         =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCDIRECCION"));
            p.CIUDAD            =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCCIUDAD"));
            p.NIC_COR           =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCNIC_COR"));
            p.NUMAPA_ACT        =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("NNUMAPA_ACT"));
            p.NUMAPA_COR        =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("NNUMAPA_COR"));
            p.T_AUDITORIA       =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCT_AUDITORIA"));
            p.FECHA_EMISION     =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("TSFECHA_EMISION"));
            p.REPARTIDOR        =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCREPARTIDOR"));
            p.FECHA_REPARTO     =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("TSFECHA_REPARTO"));
            p.TIPO_REPARTO      =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCTIPO_REPARTO"));
            p.TP_DIRECCION      =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCTP_DIRECCION"));
            p.DIRECCION_COR     =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCDIRECCION_COR"));
            p.TP_TIPO_PREDIO    =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCTP_TIPO_PREDIO"));
            p.TP_DESCRIPCION    =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCTP_DESCRIPCION"));
            p.ATIENDE           =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCATIENDE"));
            p.AT_NOMBRE         =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCAT_NOMBRE"));
            p.AT_CC             =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCAT_CC"));
            p.AT_TELEFONO       =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCAT_TELEFONO"));
            p.AT_CELULAR        =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCAT_CELULAR"));
            p.OBS_ATIENDE       =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCOBS_ATIENDE"));
            // L-prefixed columns become booleans by comparing with 1, so 0, NULL or any value
            // other than 1 gives false.
            p.AT_TDUPLICADO     =    cAnomalia.getInt    (cAnomalia.getColumnIndexOrThrow("LAT_TDUPLICADO"))==1;
            p.NA_NIC            =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCNA_NIC"));
            p.NP_NIC            =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCNP_NIC"));
            p.NP_ENTREGOFACT    =    cAnomalia.getInt    (cAnomalia.getColumnIndexOrThrow("LNP_ENTREGOFACT"))==1;
            p.NA_ENTREGOFACT    =    cAnomalia.getInt    (cAnomalia.getColumnIndexOrThrow("LNA_ENTREGOFACT"))==1;
            p.NA_FECHAENTREGA   =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("TSNA_FECHAENTREGA"));
            p.NP_FECHAENTREGA   =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("TSNP_FECHAENTREGA"));
            p.NA_TELEFONO       =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCNA_TELEFONO"));
            p.NP_TELEFONO       =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCNP_TELEFONO"));
            p.OBS_VERIFICACION  =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCOBS_VERIFICACION"));
            p.PROCEDE           =    cAnomalia.getInt    (cAnomalia.getColumnIndexOrThrow("LPROCEDE"))==1;
            p.ANALISTA_RECLAMO  =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCANALISTA_RECLAMO"));
            p.OBS_RESULTADO     =    cAnomalia.getString (cAnomalia.getColumnIndexOrThrow("VCOBS_RESULTADO"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * Exports every row of mov_certificacion, whatever any filter elsewhere selects. The
     * FileOutputStream is opened in append mode, so each call adds lines after the existing
     * content. The inner finally closes the file and the outer one closes the cursor, so both are
     * released if writing fails. Exceptions propagate to the caller instead of being caught here.
     */
    public void enviaDatosCertificacionReparto(File path, SQLiteDatabase database, DAO dao, SimpleDateFormat oformato) throws Exception {
        String query = "SELECT b.* FROM mov_certificacion b ";
        Cursor cT = database.rawQuery(query, null);
        try {
            FileOutputStream fout = new FileOutputStream(path, true);
            try {
                while (cT.moveToNext()) {
                    CertificacionReparto p = asignaCarga(cT);
                    Log.d("Fecha: ", String.valueOf(p.getFECHA()));
                    // The send time comes from new Date() on each row, formatted with the caller's
                    // oformato. Rows written across a format boundary can therefore carry
                    // different stamps.
                    String line = urlCertificacionReparto(p, oformato.format(new Date()));
                    // getBytes uses the platform default charset. Both calls encode the same
                    // string, so the length matches the written array.
                    fout.write(line.getBytes(), 0, line.getBytes().length);
                }
            } finally {
                fout.close();
            }
        } finally {
            cT.close();
        }
    }

    /**
     * Builds one export line from a record, with df as the send time placed second.
     */
    public String urlCertificacionReparto(CertificacionReparto p,String df) {
        // The layout is the literal "23", then df, then each field in this fixed order, with
        // DISTRITO last. The line ends with a trailing comma and a lone "\r". Booleans print as
        // "1" or "0", so AT_TDUPLICADO true gives ",1". A null string field prints as "null"
        // through concatenation. Free-text fields pass through LibString.textoRegistro first.
        String linea = "23" +
                "," + df +
                "," + p.getSIM_VARIABLE() +
                "," + p.getPERICONS() +
                "," + p.getNIC_ACT() +
                "," + p.getFECHA() +
                "," + p.getOS() +
                "," + LibString.textoRegistro(p.getNOMBRE()) +
                "," + LibString.textoRegistro(p.getDIRECCION()) +
                "," + LibString.textoRegistro(p.getCIUDAD()) +
                "," + p.getNIC_COR() +
                "," + p.getNUMAPA_ACT() +
                "," + p.getNUMAPA_COR() +
                "," + p.getT_AUDITORIA() +
                "," + p.getFECHA_EMISION() +
                "," + p.getREPARTIDOR() +
                "," + p.getFECHA_REPARTO() +
                "," + p.getTIPO_REPARTO() +
                "," + p.getTP_DIRECCION() +
                "," + LibString.textoRegistro(p.getDIRECCION_COR()) +
                "," + p.getTP_TIPO_PREDIO() +
                "," + LibString.textoRegistro(p.getTP_DESCRIPCION()) +
                "," + p.getATIENDE() +
                "," + LibString.textoRegistro(p.getAT_NOMBRE()) +
                "," + p.getAT_CC() +
                "," + p.getAT_TELEFONO() +
                "," + p.getAT_CELULAR() +
                "," + LibString.textoRegistro(p.getOBS_ATIENDE()) +
                "," + (p.getAT_TDUPLICADO() ? "1" : "0") +
                "," + p.getNA_NIC() +
                "," + p.getNP_NIC() +
                "," + (p.getNP_ENTREGOFACT() ? "1" : "0") +
                "," + (p.getNA_ENTREGOFACT() ? "1" : "0") +
                "," + p.getNA_FECHAENTREGA() +
                "," + p.getNP_FECHAENTREGA() +
                "," + p.getNA_TELEFONO() +
                "," + p.getNP_TELEFONO() +
                "," + LibString.textoRegistro(p.getOBS_VERIFICACION()) +
                "," + (!p.getPROCEDE() ? "0" :"1")  +
                "," + p.getANALISTA_RECLAMO() +
                "," + LibString.textoRegistro(p.getOBS_RESULTADO()) +
                "," + p.getDISTRITO() +
                "," + "\r";
        return linea;
    }
}
