/*
 * Authenticates users against two user tables and reads or inserts rows in either of them. Login
 * first joins M_USUARIOS with M_PARAMETROS on the nit; a match marks the user as administrator and
 * hands the same cursor row to the DAO so the parameter values get stored, and only without that
 * match does it fall back to the USUARIOS table. The lookup by code alone and the full listing
 * read USUARIOS only, while two separate insert methods write to USUARIOS and M_USUARIOS. Every
 * method works on a database handle supplied per call.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.dao.entity.Usuarios;

import java.util.ArrayList;

public class DaoUsuario {
    public DaoUsuario() {

    }

    /**
     * Returns null only when an exception is thrown; a failed match in both tables still returns a
     * non-null Usuarios with empty strings and activo false, so callers must test the code or
     * activo rather than null.
     */
    public Usuarios buscaUsuario(String codigo, String pass, final SQLiteDatabase db, DAO dao) {
        Cursor mCursor;
        Usuarios usuario = null;
        try {
            // u.VCNIT is aliased as nit, so reading VCNIT below takes p.VCNIT, which the join
            // condition makes equal to the user's own nit.
            mCursor = db.rawQuery(
                    "SELECT u.VCCODUSER,VCNOMBRE,VCPASS,NCODROLL,u.VCNIT nit, u.lactivo,  p.VCNIT, p.VCIPLOCAL, p.VCIPWAN, p.VCPTOHTTP, p.VCPTOSOCKET, p.LENVIA, p.VCTITULO,  p.VCDIRECCION, p.NREINTENTOS, p.LENVREIN, p.VCRUTA, p.LRED, p.LIMPRIME,  p.VCENCUESTA, p.LIMICONNULO, p.LECCONDEC, p.LRINSPECCION, p.NUETIQUETA, p.VCRESOLUCION, p.NFRECDESCARGA, p.NPERICONS, p.VCTIPO, p.LMLECTANT, p.NVALDEFECTO, p.VCPTOHTTPS, p.LFACTURACION, p.NCBEMPRESA, p.LENCRIPTAR,p.LCOMPRIME_FOTO, p.NANCHO_FOTO, p.NALTO_FOTO, p.LVALDIGITOS, p.LNUEVO_AMP, p.TSUFEC_CARGA, p.LBORRALOG, p.NSAL_MINIMO, p.VCTIPO_ENERG_ACT, FASI_OBLE_EXCL_RECO, p.NTOPE_CREC, p.NLCONS_DESV_SIG, p.NDMCONS_DESV_SIG, p.NFACTOR_AJUSTE, p.NMAX_FACT_IMP, p.NMAX_FACT_COR, p.VC_PRINTMAC, p.NFREC_QR, p.NFREC_GPS, p.NPTO_MLINK, p.VCIP_MLINK, p.IDAPPONESIGNAL, p.LLOG_ERRORES, p.VCRES_DISPONIBLE, p.LDEBUGPRINT, p.NLIM_CONS_CONST, p.LREPARTO_INICIADO, p.LREPARTO_QR, p.NPOR_MAX_REZAGOS, p.NDIAS_REZAGOS " +
                            " FROM m_usuarios u " +
                            " INNER JOIN m_parametros p ON (u.vcnit = p.vcnit) " +
                            " WHERE u.VCCODUSER=? AND VCPASS=?;",
                    new String[]{String.valueOf(codigo), String.valueOf(pass)});

            if (mCursor.moveToFirst()) { //usuario administrador porque hizo match con m_parametros
                usuario = new Usuarios();
                usuario.setAdministrador(true); // es administrador el usuario porque hizo match con m_parametros
                usuario.setCodigo(mCursor.getString(mCursor.getColumnIndexOrThrow("VCCODUSER")));
                usuario.setNombre(mCursor.getString(mCursor.getColumnIndexOrThrow("VCNOMBRE")));
                usuario.setPass(mCursor.getString(mCursor.getColumnIndexOrThrow("VCPASS")));
                usuario.setRol(mCursor.getInt(mCursor.getColumnIndexOrThrow("NCODROLL")));
                usuario.setNit(mCursor.getString(mCursor.getColumnIndexOrThrow("VCNIT")));
                usuario.activo = mCursor.getInt(mCursor.getColumnIndexOrThrow("LACTIVO")) == 1 ? true : false;

                // Receives the cursor still positioned on the matched row, so this call must run
                // before the close further down.
                dao.grabaParametros(dao.asignaParametros(new Parametros(), mCursor));
            } else { //No es administrador, es un usuario normal que hace match con USUARIOS
                // The first cursor is closed before the variable is reused, because the single
                // close at the end only reaches the second cursor.
                mCursor.close();
                mCursor = db.rawQuery(
                        "SELECT VCCODUSER,VCNOMBRE,VCPASS,NCODROLL,VCNIT, LACTIVO " +
                                " FROM USUARIOS " +
                                " WHERE VCCODUSER=?" +
                                " AND VCPASS=?;",
                        new String[]{String.valueOf(codigo), String.valueOf(pass)});

                if (mCursor.moveToFirst()) {
                    usuario = new Usuarios();
                    usuario.setAdministrador(false); //no es administrador
                    usuario.setCodigo(mCursor.getString(mCursor.getColumnIndexOrThrow("VCCODUSER")));
                    usuario.setNombre(mCursor.getString(mCursor.getColumnIndexOrThrow("VCNOMBRE")));
                    usuario.setPass(mCursor.getString(mCursor.getColumnIndexOrThrow("VCPASS")));
                    usuario.setRol(mCursor.getInt(mCursor.getColumnIndexOrThrow("NCODROLL")));
                    usuario.setNit(mCursor.getString(mCursor.getColumnIndexOrThrow("VCNIT")));
                    usuario.activo = mCursor.getInt(mCursor.getColumnIndexOrThrow("LACTIVO")) == 1 ? true : false;
                } else {
                    // Placeholder for a failed login: code, name, password and nit are empty
                    // strings and activo is false.
                    usuario = new Usuarios();
                    usuario.setAdministrador(false);
                    usuario.setCodigo("");
                    usuario.setNombre("");
                    usuario.setPass("");
                    usuario.setNit("");
                    usuario.activo = false;
                }
            }
            // Closes whichever cursor is current, in both branches.
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return usuario;
    }

    /**
     * Role and active flag are concatenated into the SQL text, the role as a quoted literal and
     * the flag as 1 or 0, while code, name, password and nit are bound as strings.
     */
    public void grabaUsuario(Usuarios item, final SQLiteDatabase db) {
        db.execSQL("INSERT INTO USUARIOS (VCCODUSER,VCNOMBRE,VCPASS,NCODROLL,LACTIVO,VCNIT) VALUES (?,?,?,'" +
                        item.getRol() + "'," + (item.activo ? 1 : 0) + ",?)",
                new Object[]{String.valueOf(item.getCodigo()), String.valueOf(item.getNombre()),
                        String.valueOf(item.getPass()), String.valueOf(item.getNit())});
    }
    /**
     * Lists every USUARIOS row ordered by name; administrador is not set here, and LACTIVO counts
     * as active only when it equals 1.
     */
    public ArrayList<Usuarios> buscarUsuarios(final SQLiteDatabase db) {
        ArrayList<Usuarios> usuarios = new ArrayList<Usuarios>();
        Cursor mCursor = db.rawQuery(
                "Select * from usuarios order by vcnombre",
                null);
        while (mCursor.moveToNext()) {
        Usuarios Usuario = new Usuarios();
            Usuario.setCodigo(mCursor.getString(mCursor.getColumnIndexOrThrow("VCCODUSER")));
            Usuario.setNombre(mCursor.getString(mCursor.getColumnIndexOrThrow("VCNOMBRE")));
            Usuario.setPass(mCursor.getString(mCursor.getColumnIndexOrThrow("VCPASS")));
            Usuario.setRol(mCursor.getInt(mCursor.getColumnIndexOrThrow("NCODROLL")));
            Usuario.setNit(mCursor.getString(mCursor.getColumnIndexOrThrow("VCNIT")));
            Usuario.activo = mCursor.getInt(mCursor.getColumnIndexOrThrow("LACTIVO")) == 1 ? true : false;
        usuarios.add(Usuario);
        }
        mCursor.close();
        return usuarios;
    }

    /**
     * Looks up USUARIOS by code alone, with no password check, returning null when no row matches
     * or the query throws; the finally block closes the cursor in both cases.
     */
    public Usuarios buscaUsuario(String codigo, final SQLiteDatabase db) {
        Cursor mCursor = null;
        Usuarios usuario = null;
        try {
            mCursor = db.rawQuery(
                    "SELECT VCCODUSER,VCNOMBRE,VCPASS,NCODROLL,VCNIT, LACTIVO " +
                            " FROM USUARIOS " +
                            " WHERE VCCODUSER=? " +
                            "", new String[]{String.valueOf(codigo)});

            if (mCursor.moveToFirst()) {
                usuario = new Usuarios();
                usuario.setCodigo(mCursor.getString(mCursor.getColumnIndexOrThrow("VCCODUSER")));
                usuario.setNombre(mCursor.getString(mCursor.getColumnIndexOrThrow("VCNOMBRE")));
                usuario.setPass(mCursor.getString(mCursor.getColumnIndexOrThrow("VCPASS")));
                usuario.setRol(mCursor.getInt(mCursor.getColumnIndexOrThrow("NCODROLL")));
                usuario.setNit(mCursor.getString(mCursor.getColumnIndexOrThrow("VCNIT")));
                usuario.activo = mCursor.getInt(mCursor.getColumnIndexOrThrow("LACTIVO")) == 1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            if(mCursor != null) mCursor.close();
        }
        return usuario;
    }
    /**
     * Same as grabaUsuario but targets M_USUARIOS, the table the login join checks first, and
     * writes the active flag as a quoted '1' or '0'.
     */
    public void grabaMUsuario(Usuarios item, final SQLiteDatabase db) {
        db.execSQL("INSERT INTO M_USUARIOS (VCCODUSER,VCNOMBRE,VCPASS,NCODROLL,VCNIT, LACTIVO) VALUES (?,?,?,'" +
                        item.getRol() + "',?,'" + (item.activo ? "1" : "0") + "')",
                new Object[]{String.valueOf(item.getCodigo()), String.valueOf(item.getNombre()),
                        String.valueOf(item.getPass()), String.valueOf(item.getNit())});
    }
 }
