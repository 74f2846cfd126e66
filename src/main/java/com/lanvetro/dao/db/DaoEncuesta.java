/*
 * Reads and writes survey definitions in m_encuestas and stored answers in mov_encuestas on a
 * SQLiteDatabase the caller supplies, and exports answers to a comma-separated text file.
 * asignaDatos and asignaMovEncuesta turn the cursor's current row into Encuesta or Mov_Encuesta
 * objects, and the query methods share them. Definition dates go through the sdf field in both
 * directions. Answer timestamps use whatever SimpleDateFormat the caller passes, so
 * grabarRespuestaEncuesta and the later readers must be given the same pattern. A flag column in
 * asociados is set and read here, and buscarPregObligatoria joins all three tables to find
 * unanswered mandatory questions.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Encuesta;
import com.lanvetro.dao.entity.Mov_Encuesta;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DaoEncuesta {

	public DaoEncuesta() {

	}

	/**
	 * Writes DFECHA_INI and DFECHA_FIN in grabaEncuestas and parses them back in buscarEncuestas
	 * and buscaEncuesta, so changing the pattern leaves earlier rows unparseable. SimpleDateFormat
	 * keeps internal state, so one instance of this class should not be shared across threads.
	 */
	final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
			Locale.getDefault());

	/**
	 * Returns one Encuesta for each m_encuestas row with this NID_ENCUESTA, in the order SQLite
	 * returns them. A survey stored with rows for questions 1, 2 and 3 yields three objects, and
	 * an unknown id yields an empty list. A date that does not match sdf makes the method throw.
	 */
	public ArrayList<Encuesta> buscarEncuestas(String idEncuesta,
			SQLiteDatabase myDB) throws Exception {

		ArrayList<Encuesta> lstEncuestas = new ArrayList<Encuesta>();
		Encuesta encuesta;

		Cursor c = myDB.rawQuery("Select * from  m_encuestas WHERE NID_ENCUESTA=?",
				new String[] { String.valueOf(idEncuesta) });
		// Se lee la lista de encuestas
		while (c.moveToNext()) {
			encuesta = asignaDatos(c, sdf);
			lstEncuestas.add(encuesta);
		}
		c.close();

		return lstEncuestas;
	}

	/**
	 * Runs the same query as buscarEncuestas but keeps only the first row. There is no ORDER BY,
	 * so which question row that is depends on SQLite's row order. Returns null when no row
	 * matches.
	 */
	public Encuesta buscaEncuesta(String idEncuesta, SQLiteDatabase myDB)
			throws Exception {

		Encuesta encuesta = null;

		Cursor c = myDB.rawQuery("Select * from m_encuestas WHERE NID_ENCUESTA=?",
				new String[] { String.valueOf(idEncuesta) });
		// Se lee la primera encuesta encontrada
		if (c.moveToNext()) {
			encuesta = asignaDatos(c, sdf);
		}
		c.close();

		return encuesta;
	}

	/**
	 * Deletes the answers for one NIC, VCPARAM and period across all surveys. The period is not
	 * bound but written into the statement as a quoted literal; for example, 5 becomes
	 * NPERICONS='5'.
	 */
	public void eliminaEncuestasAsoc(String nic, String sector, int pericon,
			SQLiteDatabase myDB) {
		myDB.execSQL("DELETE FROM mov_encuestas"
				+ " WHERE VCNIC=? AND "
				+ "VCPARAM=? AND "
				+ "NPERICONS='" + pericon + "' ",
				new Object[] { String.valueOf(nic), String.valueOf(sector) });
	}

	/**
	 * Inserts one definition row. descripcion, mensaje and opciones are bound, the id and both
	 * dates are quoted literals, and the other numeric fields are inlined unquoted, so they must
	 * render as numbers for the SQL to parse. String.valueOf stores a null text field as the word
	 * null, and fecha_ini and fecha_fin must be set for sdf.format to succeed.
	 */
	public void grabaEncuestas(Encuesta encuesta, SQLiteDatabase myDB) {
		myDB.execSQL("INSERT INTO m_encuestas ("
				+ "NID_ENCUESTA, "
				+ "VCDESCRIPCION, "
				+ "NTIPO_ENCUESTA, "
				+ "NTIPO_PREGUNTA, "
				+ "NNUM_PREGUNTA, "
				+ "NTIPO_DATO, "
				+ "NLONGITUD, "
				+ "NTIPO_SELECCION, "
				+ "VCMENSAJE, "
				+ "VCOPCIONES," + "LOBLIGATORIA, "
				+ "DFECHA_INI, "
				+ "DFECHA_FIN) VALUES ('"
				+ encuesta.id_encuesta + "'," + "?"
				+ "," + encuesta.tipo_encuesta + ","
				+ encuesta.tipo_pregunta + "," + encuesta.num_pregunta + ","
				+ encuesta.tipo_dato + "," + encuesta.longitud + ","
				+ encuesta.tipo_seleccion + "," + "?,"
				+ "?," + encuesta.obligatoria+ "," + "'" + sdf.format(encuesta.fecha_ini)
				+ "'," + "'" + sdf.format(encuesta.fecha_fin) + "')",
				new Object[] { String.valueOf(encuesta.descripcion),
						String.valueOf(encuesta.mensaje),
						String.valueOf(encuesta.opciones) });
	}

	/**
	 * Copies the cursor's current row into a new Encuesta by column name, so the caller must
	 * already have moved onto a row. getColumnIndexOrThrow throws if the query lacks a column. The
	 * two date columns must match sdf2, which is the yyyy-MM-dd field when called from this class,
	 * or parse throws.
	 */
	public Encuesta asignaDatos(Cursor c, SimpleDateFormat sdf2)
			throws Exception {

		Encuesta encuesta = new Encuesta();
		encuesta.setId_encuesta(c.getInt(c
				.getColumnIndexOrThrow("NID_ENCUESTA")));
		encuesta.setDescripcion(c.getString(c
				.getColumnIndexOrThrow("VCDESCRIPCION")));
		encuesta.setTipo_encuesta(c.getInt(c
				.getColumnIndexOrThrow("NTIPO_ENCUESTA")));
		encuesta.setTipo_pregunta(c.getInt(c
				.getColumnIndexOrThrow("NTIPO_PREGUNTA")));
		encuesta.setNum_pregunta(c.getInt(c
				.getColumnIndexOrThrow("NNUM_PREGUNTA")));
		encuesta.setTipo_dato(c.getInt(c
				.getColumnIndexOrThrow("NTIPO_DATO")));
		encuesta.setLongitud(c.getInt(c
				.getColumnIndexOrThrow("NLONGITUD")));
		encuesta.setTipo_seleccion(c.getInt(c
				.getColumnIndexOrThrow("NTIPO_SELECCION")));
		encuesta.setMensaje(c.getString(c
				.getColumnIndexOrThrow("VCMENSAJE")));
		encuesta.setOpciones(c.getString(c
				.getColumnIndexOrThrow("VCOPCIONES")));
		encuesta.setObligatoria(c.getInt(c
				.getColumnIndexOrThrow("LOBLIGATORIA")));
		encuesta.setFecha_ini(sdf2.parse(c.getString(c
				.getColumnIndexOrThrow("DFECHA_INI"))));
		encuesta.setFecha_fin(sdf2.parse(c.getString(c
				.getColumnIndexOrThrow("DFECHA_FIN"))));

		return encuesta;
	}

	/**
	 * Saves one answer to one question for an associate. Period, param, type, reg, NIC, answer and
	 * user are bound as strings. The survey id is a quoted literal and num_pregunta is inlined as
	 * a number. TSFECHA is later parsed by asignaMovEncuesta, so sdf2 here must match the format
	 * used there.
	 */
	public void grabarRespuestaEncuesta(Encuesta encuesta, Asociado asociado,
			int num_pregunta, String respuesta, String usuario,
			SimpleDateFormat sdf2, SQLiteDatabase myDB) {
		// The timestamp is the moment of saving, not anything taken from the answer.
		String fecha = sdf2.format(new Date());
		myDB.execSQL("INSERT INTO mov_encuestas"
				+ " (" + "NPERICONS, "
				+ " VCPARAM, " + "VCTIPO"
				+ ", " + "VCREG, "
				+ " VCNIC, " + " TSFECHA"
				+ ", " + " NID_ENCUESTA, "
				+ "  NNUM_PREGUNTA, "
				+ "  VCRESPUESTA, "
				+ " VCCODUSER" + ") VALUES " + "(?,"
				+ "?," + "?,"
				+ "?," + "?,"
				+ "'" + fecha + "'," + "'" + encuesta.id_encuesta + "',"
				+ num_pregunta + "," + "?," + "?"
				+ ")",
				new Object[] { String.valueOf(asociado.pericon),
						String.valueOf(asociado.param),
						String.valueOf(asociado.tipo),
						String.valueOf(asociado.reg),
						String.valueOf(asociado.nic),
						String.valueOf(respuesta),
						String.valueOf(usuario) });
	}

	/**
	 * Collects VCRESPUESTA for one survey, NIC, param and period. There is no ORDER BY, so a list
	 * position does not map to a question number.
	 */
	public ArrayList<String> buscaRespuestas(String idEncuesta, String nic,
											 String param, int peri, SQLiteDatabase myDB) {

		ArrayList<String> lstRespuestas = new ArrayList<String>();

		Cursor c = myDB.rawQuery("Select * from mov_encuestas WHERE "
				+ "NID_ENCUESTA=? AND "
				+ "VCNIC=? AND "
				+ "VCPARAM=? AND "
				+ "NPERICONS='" + peri + "' ",
				new String[] { String.valueOf(idEncuesta), String.valueOf(nic),
						String.valueOf(param) });
		// Se lee la lista de respuestas
		while (c.moveToNext()) {
			lstRespuestas.add(c.getString(c
					.getColumnIndexOrThrow("VCRESPUESTA")));
		}

		// An empty result becomes null, so callers must null-check rather than test for emptiness.
		if (lstRespuestas.size() == 0)
			lstRespuestas = null;

		c.close();

		return lstRespuestas;
	}

	/**
	 * Appends one line for each answer matching sector, type and period to fSalida, sorted by
	 * TSFECHA as stored. The inner join on survey id and question number drops answers that have
	 * no matching definition row. The stream opens in append mode, so repeated calls add lines
	 * instead of replacing the file.
	 */
	public void enviaEncuestas(String sector, int pericon, String tipo, File fSalida, SQLiteDatabase myDB,
									  SimpleDateFormat sdf2) throws Exception {

		String lineas = "";

		Cursor c = myDB.rawQuery("SELECT m.*,a.ntipo_encuesta, a.ntipo_pregunta "
				+ " FROM mov_encuestas m "
				+ " INNER JOIN m_encuestas a ON (a.nid_encuesta=m.nid_encuesta and a.nnum_pregunta=m.nnum_pregunta)"
				+ " WHERE vcparam=? "
				+ " AND vctipo=? "
				+ " AND npericons=" + pericon
				+ " ORDER BY tsfecha",
				new String[] { String.valueOf(sector), String.valueOf(tipo) });

		FileOutputStream oStreamTemporal = null;
		try {
		oStreamTemporal = new FileOutputStream(fSalida, true);

		while (c.moveToNext()) {
			Mov_Encuesta encuesta = asignaMovEncuesta(c, sdf2);
			String fecha = sdf2.format(encuesta.fecha);

			// En encuestas tipo 1 con preguntas tipo 1 las comas de la respuesta se cambian por ';'
			// porque la coma separa los campos de cada linea del archivo
			if(encuesta.tipo_encuesta==1&&encuesta.tipo_pregunta==1){
				String respuesta_remplazada = encuesta.respuesta.replace(",",";");
				encuesta.respuesta = respuesta_remplazada;
			}

			// A blank or whitespace-only answer is written as - so the field never comes out
			// empty. respuesta must be non-null here and in the replace above.
			if(encuesta.respuesta.trim().length() == 0) {
				encuesta.respuesta = "-";
			}

			// Fields in order are a fixed leading 19, period, sector, type, reg, timestamp, NIC,
			// survey id, question number, answer and user. For example, with period 5, sector A
			// and answer si, no on a type 1/1 question, the line starts 19,5,A and carries si; no
			// as its answer field.
			lineas = "19" + "," +
					pericon + "," +
					sector + "," +
					encuesta.tipo + "," +
					encuesta.reg + "," +
					fecha + "," +
					encuesta.nic + "," +
					encuesta.id_encuesta + "," +
					encuesta.num_pregunta + "," +
					encuesta.respuesta + "," +
					encuesta.usuario + "\n";
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			oStreamTemporal.write(lineas.getBytes(), 0, lineas.getBytes().length);
		}

		} finally {
			// Both cursor and stream are closed even when a row fails to parse, and the exception
			// still reaches the caller.
			c.close();
			if (oStreamTemporal != null) {
				oStreamTemporal.close();
			}
		}
	}

	/**
	 * Requires NTIPO_ENCUESTA and NTIPO_PREGUNTA alongside the mov_encuestas columns.
	 * enviaEncuestas supplies them by a join and buscaMovEncuestas by subqueries, and without them
	 * getColumnIndexOrThrow throws. TSFECHA must match sdf2 or parse throws.
	 */
	public Mov_Encuesta asignaMovEncuesta(Cursor c, SimpleDateFormat sdf2) throws Exception {
		Mov_Encuesta encuesta = new Mov_Encuesta();
		encuesta.setPericons(c.getLong(c.getColumnIndexOrThrow("NPERICONS")));
		encuesta.setParam(c.getString(c.getColumnIndexOrThrow("VCPARAM")));
		encuesta.setTipo(c.getString(c.getColumnIndexOrThrow("VCTIPO")));
		encuesta.setReg(c.getString(c.getColumnIndexOrThrow("VCREG")));
		encuesta.setNic(c.getString(c.getColumnIndexOrThrow("VCNIC")));
		encuesta.setFecha(sdf2.parse(c.getString(c.getColumnIndexOrThrow("TSFECHA"))));
		encuesta.setId_encuesta(c.getInt(c.getColumnIndexOrThrow("NID_ENCUESTA")));
		encuesta.setNum_pregunta(c.getInt(c.getColumnIndexOrThrow("NNUM_PREGUNTA")));
		encuesta.setRespuesta(c.getString(c.getColumnIndexOrThrow("VCRESPUESTA")));
		encuesta.setUsuario(c.getString(c.getColumnIndexOrThrow("VCCODUSER")));
		encuesta.setTipo_encuesta(c.getInt(c.getColumnIndexOrThrow("NTIPO_ENCUESTA")));
		encuesta.setTipo_pregunta(c.getInt(c.getColumnIndexOrThrow("NTIPO_PREGUNTA")));

		return encuesta;
	}

	/**
	 * Sets vcrencuesta to 1 on every asociados row matching param, reg, type and period, without
	 * matching on NIC. buscarEstadoEncuestaAsociado reads this flag back.
	 */
	public void updateEstadoEncuestaAsociado(Asociado aso, SQLiteDatabase myDB) {
		myDB.execSQL("update asociados set vcrencuesta = 1 where  vcparam = ? and "+
				"vcreg = ? and vctipo = ? and npericons = ?",
				new Object[] { String.valueOf(aso.getParam()), String.valueOf(aso.getReg()),
						String.valueOf(aso.getTipo()), String.valueOf(aso.getPericon()) });
	}

	/**
	 * Returns vcrencuesta as text, or null when no row matches. If several rows match, the loop
	 * keeps the last one.
	 */
	public String buscarEstadoEncuestaAsociado(Asociado aso, SQLiteDatabase myDB) {

		String res = null;

		Cursor c = myDB.rawQuery("select vcrencuesta from asociados where  vcparam = ? and "+
				"vcreg = ? and vctipo = ? and npericons = ?",
				new String[] { String.valueOf(aso.getParam()), String.valueOf(aso.getReg()),
						String.valueOf(aso.getTipo()), String.valueOf(aso.getPericon()) });

		while (c.moveToNext()) {
			res = c.getString(c.getColumnIndexOrThrow("VCRENCUESTA"));
		}
		c.close();

		return res;
	}

	/**
	 * Lists the mandatory question numbers (lobligatoria = 1) of the survey in aso.vc_encuesta
	 * that have no answer yet. The left join leaves mov.vcrespuesta null when no answer row
	 * exists, and an answer row whose VCRESPUESTA is null also counts as missing. An empty list
	 * means all mandatory questions are answered, or the associate or survey was not found.
	 */
	public ArrayList<Integer> buscarPregObligatoria(Asociado asociado, SQLiteDatabase myDB){

		ArrayList<Integer> lstDatos = new ArrayList<>();

		int numeroPregunta = 0;

		// Preguntas obligatorias de la encuesta del asociado que aun no tienen respuesta
		Cursor c = myDB.rawQuery("select me.NNUM_PREGUNTA from asociados as aso "+
				"left join m_encuestas as me on me.NID_ENCUESTA = aso.vc_encuesta "+
				"left join mov_encuestas as mov on me.NID_ENCUESTA = mov.NID_ENCUESTA and me.nnum_pregunta = mov.nnum_pregunta and aso.vcparam = mov.vcparam "+
				"and aso.npericons = mov.npericons and aso.vcreg = mov.VCREG and aso.vcnic = mov.vcnic "+
				"where aso.npericons = ? and aso.vcparam = ? and aso.vcreg = ? and aso.vctipo =? "+
				"and me.lobligatoria = 1 and mov.vcrespuesta is null",
				new String[] { String.valueOf(asociado.getPericon()), String.valueOf(asociado.getParam()),
						String.valueOf(asociado.getReg()), String.valueOf(asociado.getTipo()) });

		while (c.moveToNext()) {

			numeroPregunta = c.getInt(c.getColumnIndexOrThrow("NNUM_PREGUNTA"));
			lstDatos.add(numeroPregunta);

		}

		c.close();

		return lstDatos;

	}

	/**
	 * Inserts three fixed rows with literal values. Their TSFECHA uses a day-month-year layout
	 * with time, so reading them through asignaMovEncuesta needs an sdf2 with that pattern.
	 */
	public void populaMovEncuesta(SQLiteDatabase myDB) {

		myDB.execSQL("insert into mov_encuestas (NPERICONS, VCPARAM, VCTIPO, VCREG, VCNIC, TSFECHA, NID_ENCUESTA, NNUM_PREGUNTA, VCRESPUESTA, VCCODUSER)"
				+ " values ('201809', '1120010350', 'L', '0001', "
				+ "'2010', '20-02-2018 08:08:08', '2018080803', '1', 'Koko KOlo', '78777')");

		myDB.execSQL("insert into mov_encuestas (NPERICONS, VCPARAM, VCTIPO, VCREG, VCNIC, TSFECHA, NID_ENCUESTA, NNUM_PREGUNTA, VCRESPUESTA, VCCODUSER)"
				+ " values ('201809', '1120010350', 'L', '0002', "
				+ "'2011', '20-02-2018 09:08:08', '2018080803', '1', 'Koko Saa', '78777')");

		myDB.execSQL("insert into mov_encuestas (NPERICONS, VCPARAM, VCTIPO, VCREG, VCNIC, TSFECHA, NID_ENCUESTA, NNUM_PREGUNTA, VCRESPUESTA, VCCODUSER)"
				+ " values ('201809', '1120010350', 'L', '0003', "
				+ "'2012', '20-02-2018 10:08:08', '2018080803', '1', 'Derbi', '78777')");

	}

	/**
	 * where is appended verbatim after from mov_encuestas, so it must carry its own WHERE or ORDER
	 * BY keywords, or be empty. The subqueries yield null type columns when no definition matches,
	 * so unmatched answers are kept, unlike in enviaEncuestas. Errors are printed and swallowed,
	 * and rows read before a failure are still returned.
	 */
	public ArrayList<Mov_Encuesta> buscaMovEncuestas(String where, SQLiteDatabase myDB, SimpleDateFormat sdf2) {

		ArrayList<Mov_Encuesta> lstInformacion = null;

		Cursor menc = null;

		try {

			menc = myDB.rawQuery("Select mov_encuestas.*,"
					+ " (select a.ntipo_encuesta from m_encuestas a where a.nid_encuesta=mov_encuestas.nid_encuesta and a.nnum_pregunta=mov_encuestas.nnum_pregunta) as NTIPO_ENCUESTA,"
					+ " (select a.ntipo_pregunta from m_encuestas a where a.nid_encuesta=mov_encuestas.nid_encuesta and a.nnum_pregunta=mov_encuestas.nnum_pregunta) as NTIPO_PREGUNTA"
					+ " from mov_encuestas " + where, null);

			// Se lee la lista de movimientos de encuestas
			while (menc.moveToNext()) {

				// The list is created only on the first row, so a query with no rows returns null.
				if(lstInformacion == null) {
					lstInformacion = new ArrayList<Mov_Encuesta>();
				}

				Mov_Encuesta encuesta = asignaMovEncuesta(menc, sdf2);

				lstInformacion.add(encuesta);

			}

			menc.close();

		} catch (Exception e) {
			e.printStackTrace();
			if (menc != null) {
				menc.close();
			}
		}

		return  lstInformacion;
	}

}
