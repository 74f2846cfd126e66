/*
 * Saves, reads, updates and exports rows of the mov_barrido table, which holds address, meter,
 * customer and location columns. Rows come back through asignaBarrido, which parses TSFECHA with a
 * fixed dd-MM-yyyy HH:mm:ss pattern, so the SimpleDateFormat passed to grabaBarrido must write
 * that same pattern for stored rows to be readable. updateBarrido keys rows by meter number and
 * resets LENVIADO. enviaDatosBarrido first gives blank user codes the current user, then appends
 * every row to a file as a comma-separated line of record type 16 built by urlBarrrido.
 */
package com.lanvetro.dao.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Barrido;
import com.lanvetro.lectura.MainActivity;
import com.lanvetro.lib.LibString;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DaoBarrido {

    //Duplica las comillas simples para usar el texto dentro de un literal SQL
    private static String sqlTexto(String texto) {
        // A null value becomes the text null rather than SQL NULL, and each quote is doubled: a'b
        // becomes a''b.
        return String.valueOf(texto).replace("'", "''");
    }

    /**
     * Each argument filters only when it holds non-space text: with medidor "123" and an empty
     * cedula, the query ends in WHERE 1=1 AND VCNUM_MED ='123'. With both empty the filter is just
     * WHERE 1=1, and the first row of the table is returned. The values are compared untrimmed,
     * and null is returned when no row matches.
     */
    public Barrido buscarBarridoMedidor(String medidor, String cedula, SQLiteDatabase database) {
        Barrido barrido = null;
        String filtro = " WHERE 1=1 ";
        if (medidor.trim().length() > 0) {
            filtro = " WHERE 1=1  AND VCNUM_MED ='" + sqlTexto(medidor) + "'";
        }
        if (cedula.trim().length() > 0) {
            filtro += " AND  VCCEDULA='" + sqlTexto(cedula) + "'";
        }
        // SELECT * returns TSFECHA exactly as stored, so asignaBarrido parses the text that
        // grabaBarrido wrote.
        Cursor cursor = database.rawQuery("SELECT * FROM mov_barrido " + filtro, null);
        if (cursor.moveToNext()) {
            barrido = asignaBarrido(cursor);
        }

        //liberar los recursos del cursor
        cursor.close();

        return barrido;
    }

    /**
     * filtro is appended right after the table name, so it must be empty or start with a clause
     * such as WHERE or ORDER BY. A malformed filter, or a row that cannot be converted, is
     * printed, and the list gathered so far is returned, possibly empty.
     */
    public ArrayList<Barrido> buscarBarrido(String filtro, SQLiteDatabase database) {
        ArrayList<Barrido> barridos = new ArrayList<Barrido>();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery("SELECT * FROM mov_barrido " + filtro, null);

            while (cursor.moveToNext()) {
                barridos.add(asignaBarrido(cursor));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return barridos;
    }

    /**
     * Reads the current row of a SELECT * cursor. Numeric columns are fetched as strings and
     * parsed with Integer.parseInt. A NULL, blank or non-integer value, or a meter number too
     * large for an int, throws NumberFormatException out of this method; buscarBarrido catches it,
     * while buscarBarridoMedidor and enviaDatosBarrido pass it on.
     */
    public Barrido asignaBarrido(Cursor cursor) {
        Barrido barrido = new Barrido();
        //TSFECHA,VCDIR,VCREF,NEST_FINCA,NEST_INSTA,NTIPO_SUM,NUSO_SERV,NESTRATO,NTIPO_ACOM,NCARGA_INST,VCCIRCUITO,VCTRAFO,VCNUM_MED,VCMARCA,VCMODELO,VCTIPO_MED,NMULTI,NLECT,VCACTA_INST,
        // VCNOMBRE,VC_PAPELL,VC_SAPELL,VCCEDULA,VCTEL,VCCELULAR,VCEMAIL,VCCODUSER
        String fecha = cursor.getString(cursor.getColumnIndexOrThrow("TSFECHA"));
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
        // A TSFECHA not in dd-MM-yyyy HH:mm:ss form is printed and leaves the date unset, and
        // reading goes on with the other columns.
        try {
            barrido.setFecha(format.parse(fecha));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        barrido.setDireccion(cursor.getString(cursor.getColumnIndexOrThrow("VCDIR")));
        barrido.setReferencia(cursor.getString(cursor.getColumnIndexOrThrow("VCREF")));
        barrido.setEstadoFinca(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("NEST_FINCA"))));
        barrido.setEstadoInstalacion(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("NEST_INSTA"))));
        barrido.setTipoSuministro(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("NTIPO_SUM"))));
        barrido.setUsoServicio(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("NUSO_SERV"))));
        barrido.setEstrato(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("NESTRATO"))));
        barrido.setTipoAcometida(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("NTIPO_ACOM"))));
        barrido.setCarga(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("NCARGA_INST"))));
        barrido.setCircuito(cursor.getString(cursor.getColumnIndexOrThrow("VCCIRCUITO")));
        barrido.setTrafo(cursor.getString(cursor.getColumnIndexOrThrow("VCTRAFO")));
        // VCNUM_MED is stored as text but kept as an int, so leading zeros are dropped: '00123'
        // reads back as 123.
        barrido.setNumero(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("VCNUM_MED"))));
        barrido.setMarca(cursor.getString(cursor.getColumnIndexOrThrow("VCMARCA")));
        barrido.setModelo(cursor.getString(cursor.getColumnIndexOrThrow("VCMODELO")));
        barrido.setTipo(cursor.getString(cursor.getColumnIndexOrThrow("VCTIPO_MED")));
        barrido.setConstante(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("NMULTI"))));
        barrido.setLectura(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("NLECT"))));
        barrido.setActa(cursor.getString(cursor.getColumnIndexOrThrow("VCACTA_INST")));
        barrido.setNombre(cursor.getString(cursor.getColumnIndexOrThrow("VCNOMBRE")));
        barrido.setpApellido(cursor.getString(cursor.getColumnIndexOrThrow("VC_PAPELL")));
        barrido.setsApellido(cursor.getString(cursor.getColumnIndexOrThrow("VC_SAPELL")));
        barrido.setCedula(cursor.getString(cursor.getColumnIndexOrThrow("VCCEDULA")));
        barrido.setTelFijo(cursor.getString(cursor.getColumnIndexOrThrow("VCTEL")));
        barrido.setTelCelular(cursor.getString(cursor.getColumnIndexOrThrow("VCCELULAR")));
        barrido.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("VCEMAIL")));
        barrido.setCoduser(cursor.getString(cursor.getColumnIndexOrThrow("VCCODUSER")));
        barrido.setLatitud(cursor.getDouble(cursor.getColumnIndexOrThrow("NLATITUD")));
        barrido.setLongitud(cursor.getDouble(cursor.getColumnIndexOrThrow("NLONGITUD")));
        return barrido;
    }

    /**
     * Replaces every column except TSFECHA on all rows whose VCNUM_MED equals barrido.numero
     * written as text. If no row matches, nothing changes and no error is raised, because the
     * affected-row count returned by update is ignored.
     */
    public void updateBarrido(Barrido barrido, SQLiteDatabase database) {
        ContentValues valores = new ContentValues();
        //TSFECHA,VCDIR,VCREF,NEST_FINCA,NEST_INSTA,NTIPO_SUM,NUSO_SERV,NESTRATO,NTIPO_ACOM,NCARGA_INST,VCCIRCUITO,VCTRAFO,VCNUM_MED,VCMARCA,VCMODELO,VCTIPO_MED,NMULTI,NLECT,VCACTA_INST,VCNOMBRE,
        // VC_PAPELL,VC_SAPELL,VCCEDULA,VCTEL,VCCELULAR,VCEMAIL,VCCODUSER
        valores.put("NUSO_SERV", barrido.usoServicio);
        valores.put("NEST_FINCA", barrido.estadoFinca);
        valores.put("NEST_INSTA", barrido.estadoInstalacion);
        valores.put("NTIPO_SUM", barrido.tipoSuministro);
        valores.put("NESTRATO", barrido.estrato);
        valores.put("NTIPO_ACOM", barrido.tipoAcometida);
        valores.put("VCDIR", barrido.getDireccion());
        valores.put("VCREF", barrido.referencia);
        valores.put("NCARGA_INST", barrido.carga);
        valores.put("VCCIRCUITO", barrido.circuito);
        valores.put("VCTRAFO", barrido.trafo);
        valores.put("VCNUM_MED", barrido.numero);
        valores.put("VCMARCA", barrido.marca);
        valores.put("VCMODELO", barrido.modelo);
        valores.put("VCTIPO_MED", barrido.tipo);
        valores.put("NMULTI", barrido.constante);
        valores.put("NLECT", barrido.lectura);
        valores.put("VCACTA_INST", barrido.acta);
        valores.put("VCNOMBRE", barrido.nombre);
        valores.put("VC_PAPELL", barrido.pApellido);
        valores.put("VC_SAPELL", barrido.sApellido);
        valores.put("VCCEDULA", barrido.cedula);
        valores.put("VCTEL", barrido.telFijo);
        valores.put("VCCELULAR", barrido.telCelular);
        valores.put("VCEMAIL", barrido.email);
        valores.put("VCCODUSER", barrido.coduser);
        valores.put("NLATITUD", barrido.latitud);
        valores.put("NLONGITUD", barrido.longitud);
        // LENVIADO is reset to 0 on every update; grabaBarrido does not set it, and the export in
        // this class does not read it.
        valores.put("LENVIADO", 0);
        database.update("mov_barrido", valores, "VCNUM_MED = '" + barrido.numero + "'", null);
    }

    /**
     * The date text comes from the caller's formato and must follow dd-MM-yyyy HH:mm:ss for
     * asignaBarrido to parse it later. Numbers are inserted as quoted text and coordinates as bare
     * numbers. A failing statement makes execSQL throw SQLException to the caller, since nothing
     * here catches it.
     */
    public void grabaBarrido(Barrido barrido, SQLiteDatabase database, SimpleDateFormat formato) {
        String sql = "INSERT INTO mov_barrido (TSFECHA, VCDIR, VCREF, NEST_FINCA, NEST_INSTA, NTIPO_SUM, NUSO_SERV, " +
                "NESTRATO, NTIPO_ACOM, NCARGA_INST, VCCIRCUITO, VCTRAFO, VCNUM_MED, VCMARCA, VCMODELO, VCTIPO_MED, " +
                "NMULTI, NLECT, VCACTA_INST, VCNOMBRE, VC_PAPELL, VC_SAPELL, VCCEDULA, VCTEL, VCCELULAR, VCEMAIL, VCCODUSER," +
                " NLATITUD, NLONGITUD) " +
                "VALUES ('" + formato.format(barrido.getFecha()) + "'," +
                "'" + sqlTexto(barrido.getDireccion()) + "'," +
                "'" + sqlTexto(barrido.getReferencia()) + "'," +
                "'" + barrido.getEstadoFinca() + "'," +
                "'" + barrido.getEstadoInstalacion() + "'," +
                "'" + barrido.getTipoSuministro() + "'," +
                "'" + barrido.getUsoServicio() + "'," +
                "'" + barrido.getEstrato() + "'," +
                "'" + barrido.getTipoAcometida() + "'," +
                "'" + barrido.getCarga() + "'," +
                "'" + sqlTexto(barrido.getCircuito()) + "'," +
                "'" + sqlTexto(barrido.getTrafo()) + "'," +
                "'" + barrido.getNumero() + "'," +
                "'" + sqlTexto(barrido.getMarca()) + "'," +
                "'" + sqlTexto(barrido.getModelo()) + "'," +
                "'" + sqlTexto(barrido.getTipo()) + "'," +
                "'" + barrido.getConstante() + "'," +
                "'" + barrido.getLectura() + "'," +
                "'" + sqlTexto(barrido.getActa()) + "'," +
                "'" + sqlTexto(barrido.getNombre()) + "'," +
                "'" + sqlTexto(barrido.getpApellido()) + "'," +
                "'" + sqlTexto(barrido.getsApellido()) + "'," +
                "'" + sqlTexto(barrido.getCedula()) + "'," +
                "'" + sqlTexto(barrido.getTelFijo()) + "'," +
                "'" + sqlTexto(barrido.getTelCelular()) + "'," +
                "'" + sqlTexto(barrido.getEmail()) + "'," +
                "'" + sqlTexto(barrido.getCoduser()) + "'," +
                "" + barrido.getLatitud() + "," +
                "" + barrido.getLongitud() + ")";
        database.execSQL(sql);
    }

    /**
     * Follows the same steps as enviaDatosAuditoriaImpresion. Empty or all-space vccoduser values,
     * though not NULL ones, first get MainActivity.codigo, or the configured user when that is
     * empty. Every row is then read with no filter, its date formatted with formato, and its line
     * appended to fileName. Exceptions reach the caller after the cursor and stream are closed.
     */
    public void enviaDatosBarrido(File fileName, SQLiteDatabase database, DAO dao, SimpleDateFormat formato) throws Exception {

        Cursor cursor = null;
        String coduser = (MainActivity.codigo == null || MainActivity.codigo.trim().length() == 0) ? dao.buscarParametros().getUsuario() : MainActivity.codigo;
        database.execSQL("UPDATE mov_barrido SET vccoduser='" + sqlTexto(coduser.trim()) + "' WHERE TRIM(vccoduser)='' ");

        cursor = database.rawQuery("SELECT b.* FROM mov_barrido b ", null);
        FileOutputStream fos = null;
        byte[] data;
        String linea;

        try {
            fos = new FileOutputStream(fileName, true);

            while (cursor.moveToNext()) {
                Barrido barrido = asignaBarrido(cursor);
                // Here the caller's formato decides how the date appears in the exported line,
                // independent of the fixed pattern asignaBarrido parses with; a row whose date
                // failed to parse has a null fecha, and format throws NullPointerException.
                String fecha = formato.format(barrido.fecha);
                linea = urlBarrrido(barrido, fecha);
                data = linea.getBytes();
                fos.write(data, 0, data.length);
            }
        } finally {
            cursor.close();
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Produces 30 fields in the same order as the insert columns, with the literal 16 and the
     * formatted date first. Cedula, phones, email and user code are written without textoRegistro,
     * as are the numbers. For example, constante 1 and lectura 4521 appear as ,1,4521, before the
     * act field.
     */
    public String urlBarrrido(Barrido barrido, String fecha) {
        // Record type 16 leads the line, and unlike type 22 it carries no consecutive. Fields are
        // joined with bare commas and the line ends in "\r" alone, so in the typed text fields a
        // comma becomes ";" and a line break a space. Null text fields are written as the word "null".
        return "16" + "," + fecha + "," + LibString.textoRegistro(barrido.getDireccion()) + "," + LibString.textoRegistro(barrido.getReferencia()) + "," + barrido.getEstadoFinca() + "," +
                barrido.getEstadoInstalacion() + "," + barrido.getTipoSuministro() + "," + barrido.getUsoServicio() + "," + barrido.getEstrato() + "," +
                barrido.getTipoAcometida() + "," + barrido.getCarga() + "," + LibString.textoRegistro(barrido.getCircuito()) + "," + LibString.textoRegistro(barrido.getTrafo()) + "," +
                barrido.getNumero() + "," + LibString.textoRegistro(barrido.getMarca()) + "," + LibString.textoRegistro(barrido.getModelo()) + "," + LibString.textoRegistro(barrido.getTipo()) + "," +
                barrido.getConstante() + "," + barrido.getLectura() + "," + LibString.textoRegistro(barrido.getActa()) + "," + LibString.textoRegistro(barrido.getNombre()) + "," +
                LibString.textoRegistro(barrido.getpApellido()) + "," + LibString.textoRegistro(barrido.getsApellido()) + "," + barrido.getCedula() + "," + barrido.getTelFijo() + "," +
                barrido.getTelCelular() + "," + barrido.getEmail() + "," + barrido.getCoduser() + "," + barrido.getLatitud() + "," +
                barrido.getLongitud() + "\r";
    }

}
