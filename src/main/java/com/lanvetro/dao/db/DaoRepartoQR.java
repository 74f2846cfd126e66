/*
 * Stores, reads and exports mov_reparto_qr records. Each record holds a timestamp, coordinates, a
 * parameter, a user code, the QR text, a period number, an anomaly code, a return flag and a
 * NULTIMO marker. The two insert methods write normal and return records. asignaRepartoQR turns a
 * row back into a RepartoQR, and buscaRepartoQR and enviaDatosRepartoQR both build on it. Stored
 * timestamps must begin with text in the "dd-MM-yyyy HH:mm:ss" pattern that asignaRepartoQR
 * parses; otherwise the parse error is printed and the date is not set.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Anomalia;
import com.lanvetro.dao.entity.RepartoQR;
import com.lanvetro.lectura.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DaoRepartoQR {

	/**
	 * Binds every value as text. LDEVOLUCION and VCCODANO are not supplied here, unlike the return
	 * insert below.
	 */
	public void grabaRepartoQR(RepartoQR rep, SQLiteDatabase db, SimpleDateFormat sdfFechaMili){
		
    	String sql = "INSERT INTO Mov_reparto_qr (TSFECHA, NLONGITUD, NLATITUD, VCPARAM, VCCODUSER, VCQR, NPERICONS, NULTIMO) " + 
    			"VALUES ( ?, ?,  ?,  ?,  ?,  ?,  ?, ?)";
    	
    	db.execSQL(sql, new Object[]{sdfFechaMili.format(rep.getFecha()), String.valueOf(rep.getNlongitud()),
    			String.valueOf(rep.getNlatitud()), String.valueOf(rep.getVcparam()), String.valueOf(rep.getVccoduser()),
    			String.valueOf(rep.getVcqr()), String.valueOf(rep.getNpericons()), String.valueOf(rep.getNultimo())});
	}
	
	
	public void grabaRepartoQRDevolucion(RepartoQR rep, SQLiteDatabase db, SimpleDateFormat sdfFechaMili){
		
    	// LDEVOLUCION is fixed to '1', which is what makes this a return record. rep.getAnomalia()
    	// must be non-null, and NULTIMO is not supplied.
    	String sql = "INSERT INTO Mov_reparto_qr (TSFECHA, NLONGITUD, NLATITUD, VCPARAM, VCCODUSER, VCQR, VCCODANO, NPERICONS, LDEVOLUCION) " + 
    			"VALUES ( ?, ?,  ?,  ?,  ?,  ?,  ?,  ?,  '1')";
    	
    	db.execSQL(sql, new Object[]{sdfFechaMili.format(rep.getFecha()), String.valueOf(rep.getNlongitud()),
    			String.valueOf(rep.getNlatitud()), String.valueOf(rep.getVcparam()), String.valueOf(rep.getVccoduser()),
    			String.valueOf(rep.getVcqr()), String.valueOf(rep.getAnomalia().getCodigo()), String.valueOf(rep.getNpericons())});
	}
	
	
	
	public void enviaDatosRepartoQR(File archivo, SQLiteDatabase db, DAO dao,SimpleDateFormat sdfFechaMili) throws Exception {
		// Uses the logged-in code from MainActivity and falls back to the parameter table when it
		// is null or blank.
		String usuario = MainActivity.codigo;
		if (usuario == null || usuario.trim().length()==0)
			usuario = dao.buscarParametros().getUsuario();

		// Fills in rows whose user code is empty or all spaces before export. A NULL user code
		// doesn't match, because TRIM(NULL) is NULL.
		db.execSQL("UPDATE mov_reparto_qr SET vccoduser=? WHERE TRIM(vccoduser)='' ", new Object[]{usuario.trim()});
		
		
		String condicion = "";	
		
		String sql = "SELECT b.* FROM mov_reparto_qr b " + condicion;

		Cursor cu = null;
		cu = db.rawQuery(sql, null);
		// Opens the file in append mode, so lines from earlier exports stay in place.
		FileOutputStream fos = new FileOutputStream(archivo, true);
		
		try {
			while (cu.moveToNext()) {
				RepartoQR rep = asignaRepartoQR(cu);
				String s = urlReparto(rep,sdfFechaMili.format(rep.getFecha()));
				// getBytes uses the platform default charset.
				fos.write(s.getBytes(), 0, s.getBytes().length);
			}
		} finally {
			// The nested finally closes the cursor even when closing the file throws.
			try {
				fos.close();
			} finally {
				cu.close();
			}
		}
	}

	
	/**
	 * condicion is appended as-is, so it must be empty or a complete WHERE/ORDER BY clause. Errors
	 * are printed and rethrown, and the cursor is closed either way.
	 */
	public ArrayList<RepartoQR> buscaRepartoQR(String condicion,SQLiteDatabase db) throws Exception{
			
		ArrayList<RepartoQR> repartoQR = new ArrayList<RepartoQR>();

		String sql = "SELECT * FROM mov_reparto_qr  " + condicion;
		
		Cursor cu = null;
		try {
			cu = db.rawQuery(sql, null);
			while (cu.moveToNext()) {
				repartoQR.add(asignaRepartoQR(cu));
			}
		}catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{
			if (cu != null)
				cu.close();
		}
		return repartoQR;
	}
	
	
	/**
	 * Builds one record as "18,fecha,npericons,vcparam,lat,lon,vcqr,user,dev,anomaly,nultimo\r",
	 * e.g. "18,05-03-2020 10:00:00,3,P01,10.5,-74.8,ABC,U1,0,000,1\r". Latitude comes before
	 * longitude here, in the opposite order to the insert columns. A null anomaly code becomes
	 * "000". The line ends with \r only.
	 */
	public String urlReparto(RepartoQR rep,String fecha){

		StringBuilder linea = new StringBuilder("");
		linea.append("18,");
		linea.append(fecha+",");
		linea.append(rep.getNpericons()+",");
		linea.append(rep.getVcparam()+",");
		linea.append(rep.getNlatitud()+",");
		linea.append(rep.getNlongitud()+",");
		linea.append(rep.getVcqr()+",");
		linea.append(rep.getVccoduser()+",");
		linea.append((rep.isDevolucion()==true?"1":"0")+",");
		linea.append(((rep.getAnomalia().getCodigo()) == null? "000" : rep.getAnomalia().getCodigo()) + ",");
		linea.append(rep.getNultimo() + "\r");
		
		
		
		return linea.toString();
	}
	
	/**
	 * Maps the current row. The anomaly object is always created, even when VCCODANO is null, so
	 * urlReparto can call getCodigo on it.
	 */
	public RepartoQR asignaRepartoQR(Cursor cu){
			
		RepartoQR rep = new RepartoQR();
		
		String fecha = cu.getString(cu.getColumnIndexOrThrow("TSFECHA"));
		
		// A new formatter is built for each row. Its pattern differs from the caller-supplied
		// sdfFechaMili used on write.
		SimpleDateFormat sdfFecha = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
		try {
			rep.setFecha(sdfFecha.parse(fecha));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		rep.setNpericons(cu.getInt(cu.getColumnIndexOrThrow("NPERICONS")));
		rep.setVcparam(cu.getString(cu.getColumnIndexOrThrow("VCPARAM")));
		rep.setNlatitud(cu.getDouble(cu.getColumnIndexOrThrow("NLATITUD")));
		rep.setNlongitud(cu.getDouble(cu.getColumnIndexOrThrow("NLONGITUD")));
		rep.setVcqr(cu.getString(cu.getColumnIndexOrThrow("VCQR")));
		rep.setVccoduser(cu.getString(cu.getColumnIndexOrThrow("VCCODUSER")));
		// Only 1 counts as a return. parseInt throws NumberFormatException when the column is NULL
		// or not integer text.
		rep.setDevolucion((Integer.parseInt(cu.getString(cu.getColumnIndexOrThrow("ldevolucion")))==1?true:false));
		rep.setAnomalia(new Anomalia(cu.getString(cu.getColumnIndexOrThrow("VCCODANO"))));
		rep.setNultimo(cu.getInt(cu.getColumnIndexOrThrow("NULTIMO")));

		return rep;
	}
	
	
	
	/**
	 * Clears NULTIMO on every record for that parameter and period. Any error is printed and
	 * swallowed, so the caller is not told of failures.
	 */
	public void limpiarUltimoReparto(long pericons,String parano,SQLiteDatabase db) {
		try {
			db.execSQL("UPDATE  Mov_reparto_qr " + 
					"SET  NULTIMO = 0  " + 
					"WHERE VCPARAM = ? AND NPERICONS = ?",
					new Object[]{String.valueOf(parano), String.valueOf(pericons)});
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns the records that match the parameter, period and QR, ordered by the stored tsfecha
	 * text. Only three fields are filled in, and the list is empty when nothing matches.
	 */
	public ArrayList<RepartoQR> buscarCodigoQR(String parano,int pericons,String qr,SQLiteDatabase db) {
		ArrayList<RepartoQR> datos=new ArrayList<RepartoQR>();	
		Cursor cu;
		cu=db.rawQuery("select * \n" + 
							" from mov_reparto_qr " + 
							" where vcparam = ? and npericons = ? and vcqr = ?  order by tsfecha ",
							new String[]{String.valueOf(parano), String.valueOf(pericons), String.valueOf(qr)});
		while (cu.moveToNext()) {
			RepartoQR rep=new RepartoQR();
			
			rep.setVcparam(cu.getString(cu.getColumnIndexOrThrow("VCPARAM")));
			rep.setNpericons(cu.getInt(cu.getColumnIndexOrThrow("NPERICONS")));
			rep.setVcqr(cu.getString(cu.getColumnIndexOrThrow("VCQR")));
			
			datos.add(rep);
		}
		cu.close();
		
		return datos;
	}	
}
