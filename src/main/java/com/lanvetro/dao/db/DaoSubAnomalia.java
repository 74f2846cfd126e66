/*
 * Reads and writes subanomalias rows. On read they are left-joined to M_COBS_ANOMALIAS by
 * sub-anomaly code to pick up a layout. buscarSubAnomalias returns every match, and
 * buscarSubAnomalia keeps only one. condicion is placed between the join and the ORDER BY, so it
 * must be empty or a WHERE clause without its own ordering, using the aliases s and m.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.SubAnomalia;

import java.util.ArrayList;

public class DaoSubAnomalia {
	
	public ArrayList<SubAnomalia> buscarSubAnomalias(String condicion,SQLiteDatabase db){
		ArrayList<SubAnomalia> subanomalias=new ArrayList<SubAnomalia>();
		Cursor cu=db.rawQuery("Select * from subanomalias s "
							  +" LEFT JOIN M_COBS_ANOMALIAS m ON (s.vccodsubano = m.vccodigo) "+ condicion +" order by vccodsubano,vcnombre " , null);
		while (cu.moveToNext()) {
			SubAnomalia sub=new SubAnomalia();
			String layout="";
			layout=cu.getString(cu.getColumnIndexOrThrow("VCLAYOUT"));
			sub.setCodigo(cu.getString(cu.getColumnIndexOrThrow("VCCODSUBANO")));
			sub.setNombre(cu.getString(cu.getColumnIndexOrThrow("VCNOMBRE")));
			sub.setAnomalia(cu.getString(cu.getColumnIndexOrThrow("VCCODANO")));
			sub.setLayout(layout);
			subanomalias.add(sub);
		}
		cu.close();
		return subanomalias;
	}
	
	
	public SubAnomalia buscarSubAnomalia(String condicion,SQLiteDatabase db){
		SubAnomalia sub =null;
	
		String sql="Select * from subanomalias s "
							  +" LEFT JOIN M_COBS_ANOMALIAS m ON (s.vccodsubano = m.vccodigo) "+ condicion +" order by vcnombre " ;
		Cursor cu=db.rawQuery(sql,null);
		// Each row overwrites sub, so with several matches the last one in vcnombre order is
		// returned, and null is returned when there are none.
		while (cu.moveToNext()) {
			sub=new SubAnomalia();
			String layout="";
			layout=cu.getString(cu.getColumnIndexOrThrow("VCLAYOUT"));
			sub.setCodigo(cu.getString(cu.getColumnIndexOrThrow("VCCODSUBANO")));
			sub.setNombre(cu.getString(cu.getColumnIndexOrThrow("VCNOMBRE")));
			sub.setAnomalia(cu.getString(cu.getColumnIndexOrThrow("VCCODANO")));
			sub.setLayout(layout);
		}
		cu.close();
		return sub;
	}
	
	public void grabaSubAnomalia(SubAnomalia subanomalia, SQLiteDatabase db) {

	// Stores nit, anomaly, code and name as text. The layout is not written here; it is only read
	// through the join.
	String sql = "INSERT INTO subanomalias (vcnit, vccodano, vccodsubano, vcnombre) " + 
				"VALUES (?,?,?,?)";

		db.execSQL(sql, new Object[]{String.valueOf(subanomalia.getNit()), String.valueOf(subanomalia.getAnomalia()),
				String.valueOf(subanomalia.getCodigo()), String.valueOf(subanomalia.getNombre())});
	}		
}
