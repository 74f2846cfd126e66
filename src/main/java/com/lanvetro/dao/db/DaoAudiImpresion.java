/*
 * Stores, looks up, updates and exports print audit records kept in the MOV_AUDI_IMPRESION table
 * of an SQLite database. Each SELECT reformats TSFECHA with strftime into day-month-year text, so
 * the shared sdf_largo and sdf_corto patterns can parse or match it. asignaAudiImpresion turns one
 * cursor row into an AuditoriaImpresion for both the lookup and the export. Records are keyed by
 * calendar day, NUNICOM and VCCODUSER: grabaAudiImpresion inserts, buscaAuditoriaImpresion finds
 * the first match and updateAudiImpresion rewrites every match. The export first fills blank user
 * codes, then appends each row to a file as a comma-separated line of record type 22.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lanvetro.dao.entity.AuditoriaImpresion;
import com.lanvetro.lectura.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DaoAudiImpresion {
    /**
     * Matches the '%d-%m-%Y %H:%M:%S' strftime output of the SELECT statements, so
     * asignaAudiImpresion can parse TSFECHA with it; it also formats the date field of each
     * exported line.
     */
    final SimpleDateFormat sdf_largo = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
    /**
     * Matches strftime('%d-%m-%Y', TSFECHA) in the lookup and update filters, so a record is found
     * by its calendar day and the time of day is ignored.
     */
    final SimpleDateFormat sdf_corto = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

    //Duplica las comillas simples para usar el texto dentro de un literal SQL
    private static String sqlTexto(String texto) {
        // A null argument goes through String.valueOf and is stored as the four letters null, not
        // as SQL NULL; for example a'b becomes a''b.
        return String.valueOf(texto).replace("'", "''");
    }

    /**
     * Expects the cursor to be on a row whose TSFECHA is already text in dd-MM-yyyy HH:mm:ss form,
     * as both SELECT statements here produce. Flag columns count as true only when their value is
     * 1. A missing column throws IllegalArgumentException out of this method. A date that fails to
     * parse is printed, and the object comes back with only the consecutive set, because the
     * setters after the parse are skipped.
     */
    public AuditoriaImpresion asignaAudiImpresion(Cursor cursor) {
        AuditoriaImpresion auditoriaImpresion = new AuditoriaImpresion();
        try {
            auditoriaImpresion.setCons(cursor.getInt(cursor.getColumnIndexOrThrow("NCONS")));
            auditoriaImpresion.setFecha(sdf_largo.parse(cursor.getString(cursor.getColumnIndexOrThrow("TSFECHA"))));
            auditoriaImpresion.setUnicom(cursor.getString(cursor.getColumnIndexOrThrow("NUNICOM")));
            auditoriaImpresion.setAseado(cursor.getInt(cursor.getColumnIndexOrThrow("LSASEADO")) == 1);
            auditoriaImpresion.setUso_epi(cursor.getString(cursor.getColumnIndexOrThrow("VCUSO_EPI")));
            auditoriaImpresion.setUbic_cor_residuos(cursor.getInt(cursor.getColumnIndexOrThrow("LUBIC_COR_RESIDUOS")) == 1);
            auditoriaImpresion.setMaq_p_funciona(cursor.getInt(cursor.getColumnIndexOrThrow("LMAQ_P_FUNCIONA")) == 1);
            auditoriaImpresion.setMaq_r_funciona(cursor.getInt(cursor.getColumnIndexOrThrow("LMAQ_R_FUNCIONA")) == 1);
            auditoriaImpresion.setCalidad_maq_p(cursor.getString(cursor.getColumnIndexOrThrow("VCALIDAD_MAQ_P")));
            auditoriaImpresion.setCalidad_maq_r(cursor.getString(cursor.getColumnIndexOrThrow("VCALIDAD_MAQ_R")));
            auditoriaImpresion.setUt_ele_prot(cursor.getInt(cursor.getColumnIndexOrThrow("LUT_ELE_PROT")) == 1);
            auditoriaImpresion.setRec_conforme(cursor.getInt(cursor.getColumnIndexOrThrow("LREC_CONFORME")) == 1);
            auditoriaImpresion.setObservacion(cursor.getString(cursor.getColumnIndexOrThrow("VCOBSERVACION")));
            auditoriaImpresion.setLatitud(cursor.getDouble(cursor.getColumnIndexOrThrow("NLATITUD")));
            auditoriaImpresion.setLongitud(cursor.getDouble(cursor.getColumnIndexOrThrow("NLONGITUD")));
            auditoriaImpresion.setCoduser(cursor.getString(cursor.getColumnIndexOrThrow("VCCODUSER")));
            // LPORDEN_PUBLICO feeds the problemas flag, the same pairing used by the update, the
            // insert and the export line.
            auditoriaImpresion.setProblemas(cursor.getInt(cursor.getColumnIndexOrThrow("LPORDEN_PUBLICO")) == 1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return auditoriaImpresion;
    }

    /**
     * Returns the row with the lowest NCONS among those saved on the same calendar day, for the
     * same NUNICOM and user, as the given audit. It returns null when nothing matches or when any
     * error occurs, including a null date in the given audit; the error is printed.
     */
    public AuditoriaImpresion buscaAuditoriaImpresion(AuditoriaImpresion auditoria, SQLiteDatabase db) {
        AuditoriaImpresion audiImpresion = null;
        Cursor cursor = null;
        try {

            //Se busca el primer registro de la tabla que tenga la misma fecha, unicom y usuario
            String select = "SELECT NCONS, strftime('%d-%m-%Y %H:%M:%S', TSFECHA) TSFECHA, NUNICOM, LSASEADO, VCUSO_EPI, LUBIC_COR_RESIDUOS, LMAQ_P_FUNCIONA, LMAQ_R_FUNCIONA, VCALIDAD_MAQ_P, VCALIDAD_MAQ_R, LUT_ELE_PROT, LREC_CONFORME, VCOBSERVACION, NLATITUD, NLONGITUD, VCCODUSER, LPORDEN_PUBLICO " +
                    " FROM MOV_AUDI_IMPRESION" +
                    " WHERE strftime('%d-%m-%Y', TSFECHA) = '" + sdf_corto.format(auditoria.getFecha()) + "'" +
                    " AND NUNICOM = '" + sqlTexto(auditoria.getUnicom()) + "'" +
                    " AND VCCODUSER = '" + sqlTexto(auditoria.getCoduser()) + "'" +
                    " ORDER BY ncons ";
            Log.d("testBuscar", select);
            cursor = db.rawQuery(select, null);

            // Only the first row of the ordered result is read; later rows for the same day,
            // unicom and user are ignored.
            if (cursor.moveToNext()) {
                audiImpresion = asignaAudiImpresion(cursor);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return audiImpresion;
    }

    /**
     * Overwrites every row matching the audit's day, NUNICOM and user, so if several were inserted
     * that day they all get the same answers. TSFECHA, NCONS, NUNICOM and VCCODUSER keep their
     * values. Failures are printed, not thrown, so the caller cannot tell whether any row changed.
     */
    public void updateAudiImpresion(AuditoriaImpresion auditoria, SQLiteDatabase db) {
        //Se actualiza el registro de la tabla
        try {
            // Flags are written as the quoted text '1' or '0', and coordinates as the quoted
            // decimal text of the double; asignaAudiImpresion reads them back with getInt and
            // getDouble.
            String query = "UPDATE MOV_AUDI_IMPRESION SET  LPORDEN_PUBLICO = '" + (auditoria.isProblemas() ? 1 : 0) + "', LSASEADO = '" + (auditoria.isAseado() ? 1 : 0) + "', VCUSO_EPI = '" + sqlTexto(auditoria.getUso_epi()) + "', LUBIC_COR_RESIDUOS = '" + (auditoria.isUbic_cor_residuos() ? 1 : 0) + "', LMAQ_P_FUNCIONA = '" + (auditoria.isMaq_p_funciona() ? 1 : 0) + "', LMAQ_R_FUNCIONA = '" + (auditoria.isMaq_r_funciona() ? 1 : 0) + "', VCALIDAD_MAQ_P = '" + sqlTexto(auditoria.getCalidad_maq_p()) + "', VCALIDAD_MAQ_R = '" + sqlTexto(auditoria.getCalidad_maq_r()) + "', LUT_ELE_PROT = '" + (auditoria.isUt_ele_prot() ? 1 : 0) + "', LREC_CONFORME = '" + (auditoria.isRec_conforme() ? 1 : 0) + "', VCOBSERVACION = '" + sqlTexto(auditoria.getObservacion()) + "', NLATITUD = '" + auditoria.getLatitud() + "', NLONGITUD = '" + auditoria.getLongitud() + "' WHERE strftime('%d-%m-%Y', TSFECHA) = '" + sdf_corto.format(auditoria.getFecha()) + "' AND NUNICOM = '" + sqlTexto(auditoria.getUnicom()) + "' AND VCCODUSER = '" + sqlTexto(auditoria.getCoduser()) + "'";
            Log.d("testUpdate", query);
            db.execSQL(query);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored date is SQLite's local time at insert, not auditoria.getFecha(), and NCONS is not
     * in the column list. A later lookup therefore matches this row by the day it was saved.
     * Errors are printed and swallowed.
     */
    public void grabaAudiImpresion(AuditoriaImpresion auditoria, SQLiteDatabase db) {
        //Se ingresan los datos a la tabla
        try {
            // For example, with aseado true and problemas false, the values hold '1' for LSASEADO
            // and '0' for LPORDEN_PUBLICO.
            String insertar = "INSERT INTO MOV_AUDI_IMPRESION (TSFECHA, NUNICOM, LSASEADO, VCUSO_EPI, LUBIC_COR_RESIDUOS, LMAQ_P_FUNCIONA, LMAQ_R_FUNCIONA, VCALIDAD_MAQ_P, VCALIDAD_MAQ_R, LUT_ELE_PROT, LREC_CONFORME, VCOBSERVACION, NLATITUD, NLONGITUD, VCCODUSER, LPORDEN_PUBLICO)" +
                    " VALUES (  datetime('now','localtime'), " /*TSFECHA*/ +
                    "'" + sqlTexto(auditoria.getUnicom()) + "', " /*NUNICOM*/ +
                    "'" + (auditoria.isAseado() ? 1 : 0) + "', " +  /*LSASEADO*/
                    "'" + sqlTexto(auditoria.getUso_epi()) + "', " /*VCUSO_EPI*/ +
                    "'" + (auditoria.isUbic_cor_residuos() ? 1 : 0) + "', " /*LUBIC_COR_RESIDUOS*/ +
                    "'" + (auditoria.isMaq_p_funciona() ? 1 : 0) + "', " /*LMAQ_P_FUNCIONA*/ +
                    "'" + (auditoria.isMaq_r_funciona() ? 1 : 0) + "', " +  /*LMAQ_R_FUNCIONA*/
                    "'" + sqlTexto(auditoria.getCalidad_maq_p()) + "', " /*VCALIDAD_MAQ_P*/ +
                    "'" + sqlTexto(auditoria.getCalidad_maq_r()) + "', " /*VCALIDAD_MAQ_R*/ +
                    "'" + (auditoria.isUt_ele_prot() ? 1 : 0) + "', " +  /*LUT_ELE_PROT*/
                    "'" + (auditoria.isRec_conforme() ? 1 : 0) + "', " /*LREC_CONFORME*/ +
                    "'" + sqlTexto(auditoria.getObservacion()) + "', " /*VCOBSERVACION*/ +
                    "'" + auditoria.getLatitud() + "', " /*NLATITUD*/ +
                    "'" + auditoria.getLongitud() + "', " /*NLONGITUD*/ +
                    "'" + sqlTexto(auditoria.getCoduser()) + "', "/*VCCODUSER*/ +
                    "'" + (auditoria.isProblemas() ? 1 : 0) + "')"; /*lporden_publico*/
            Log.d("testGraba", insertar);
            db.execSQL(insertar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows whose VCCODUSER is empty or only spaces first receive the current user:
     * MainActivity.codigo when it has text, otherwise the user from dao.buscarParametros(). A NULL
     * VCCODUSER is not matched, because TRIM(NULL) is NULL. Every row of the table is then read
     * with no filter and appended to fileName, which is opened in append mode so earlier content
     * is kept. Exceptions propagate to the caller.
     */
    public void enviaDatosAuditoriaImpresion(File fileName, SQLiteDatabase db, DAO dao, SimpleDateFormat formato) throws Exception {
        Cursor cursor = null;
        String coduser = (MainActivity.codigo == null || MainActivity.codigo.trim().length() == 0) ? dao.buscarParametros().getUsuario() : MainActivity.codigo;
        db.execSQL("UPDATE MOV_AUDI_IMPRESION SET VCCODUSER='" + sqlTexto(coduser.trim()) + "' WHERE TRIM(VCCODUSER)='' ");

        cursor = db.rawQuery("SELECT NCONS, strftime('%d-%m-%Y %H:%M:%S', TSFECHA) TSFECHA, NUNICOM, LSASEADO, VCUSO_EPI, LUBIC_COR_RESIDUOS, LMAQ_P_FUNCIONA, LMAQ_R_FUNCIONA, VCALIDAD_MAQ_P, VCALIDAD_MAQ_R, LUT_ELE_PROT, LREC_CONFORME, VCOBSERVACION, NLATITUD, NLONGITUD, VCCODUSER, LPORDEN_PUBLICO  FROM MOV_AUDI_IMPRESION ", null);
        FileOutputStream fos = null;
        byte[] data = null;
        String linea = null;

        try {
            fos = new FileOutputStream(fileName, true);

            while (cursor.moveToNext()) {
                AuditoriaImpresion auditoriaImpresion = asignaAudiImpresion(cursor);
                formato.format(auditoriaImpresion.getFecha());
                linea = urlAudiImpresion(auditoriaImpresion);
                // getBytes uses the platform default charset, so non-ASCII text in the observation
                // or user code is encoded with it.
                data = linea.getBytes();
                fos.write(data, 0, data.length);
            }

        } finally {
            // Runs even if writing fails; the stream is null only when opening the file threw.
            cursor.close();
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Builds one line of 18 comma-separated fields: the literal type 22, NCONS, the date as
     * dd-MM-yyyy HH:mm:ss, then the columns in table order with flags as 1 or 0. The line ends in
     * a bare carriage return. An empty observation is written as "-", so with rec_conforme true
     * and observation "" the segment reads 1,-, before the latitude.
     */
    public String urlAudiImpresion(AuditoriaImpresion auditoriaImpresion) {
        return "22" + "," +
                auditoriaImpresion.getCons() + "," +
                sdf_largo.format(auditoriaImpresion.getFecha()) + "," +
                auditoriaImpresion.getUnicom() + "," +
                (auditoriaImpresion.isAseado() ? 1 : 0) + "," +
                auditoriaImpresion.getUso_epi() + "," +
                (auditoriaImpresion.isUbic_cor_residuos() ? 1 : 0) + "," +
                (auditoriaImpresion.isMaq_p_funciona() ? 1 : 0) + "," +
                (auditoriaImpresion.isMaq_r_funciona() ? 1 : 0) + "," +
                auditoriaImpresion.getCalidad_maq_p() + "," +
                auditoriaImpresion.getCalidad_maq_r() + "," +
                (auditoriaImpresion.isUt_ele_prot() ? 1 : 0) + "," +
                (auditoriaImpresion.isRec_conforme() ? 1 : 0) + "," +
                (auditoriaImpresion.getObservacion().equals("") ? "-" : auditoriaImpresion.getObservacion()) + "," +
                auditoriaImpresion.getLatitud() + "," +
                auditoriaImpresion.getLongitud() + "," +
                auditoriaImpresion.getCoduser() + "," +
                (auditoriaImpresion.isProblemas() ? 1 : 0) + "\r";
    }


}
