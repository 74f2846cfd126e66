/*
 * Stores messages in MOV_MENSAJES and reads them back as Mensaje objects, keyed by VCID_MENSAJE,
 * with the read flag in LLEIDO as 1 or 0. Every method catches and prints database errors instead
 * of throwing. Only grabarMensaje reports failure, through its boolean result.
 */
package com.lanvetro.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.Mensaje;

import java.util.ArrayList;

public class DaoMensajes {

	public DaoMensajes(){

	}

	// Metodos de mensajes
	public void updateEstadoMensaje(Mensaje mensaje, SQLiteDatabase db){
		// Writes 1 or 0 for the read flag of the matching id. An id with no row changes nothing
		// and raises no error.
		try{
			db.execSQL("UPDATE MOV_MENSAJES SET LLEIDO = " + (mensaje.leido?1:0) +
					" WHERE VCID_MENSAJE = ?", new Object[] { String.valueOf(mensaje.id) });
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when the insert throws for any reason. fecha is stored as given, and
	 * buscarMensajes sorts on that text.
	 */
	public boolean grabarMensaje(Mensaje mensaje, SQLiteDatabase db){

		boolean estadoGrabacion = true;

		try{

			db.execSQL("INSERT INTO MOV_MENSAJES(VCID_MENSAJE,VCFECHA,"+
					"VCMENSAJE,LLEIDO)"
					+ " VALUES "
					+ "(?,"
					+ "?,"
					+ "?, "
					+ (mensaje.leido?1:0)+")",
					new Object[] { String.valueOf(mensaje.id), String.valueOf(mensaje.fecha),
							String.valueOf(mensaje.mensaje) });

		}catch(Exception e){
			estadoGrabacion = false;
			e.printStackTrace();
		}

		return estadoGrabacion;
	}

	/**
	 * Sorts newest first by VCFECHA as text, then by id, so fecha needs a layout that sorts
	 * lexicographically. On error it returns the messages read so far.
	 */
	public ArrayList<Mensaje> buscarMensajes(SQLiteDatabase db){

		ArrayList<Mensaje> lstMensajes = new ArrayList<Mensaje>();
		Mensaje mensaje;

		Cursor c;

		try{

			c = db.rawQuery("Select * from mov_mensajes order by "+
					"VCFECHA desc, VCID_MENSAJE desc", null);
			// Se lee la lista de mensajes
			while (c.moveToNext()) {
				mensaje = new Mensaje();
				mensaje.id = c.getString(c.getColumnIndexOrThrow("VCID_MENSAJE"));
				mensaje.fecha = c.getString(c.getColumnIndexOrThrow("VCFECHA"));
				mensaje.mensaje = c.getString(c.getColumnIndexOrThrow("VCMENSAJE"));
				mensaje.leido = c.getInt(c.getColumnIndexOrThrow("LLEIDO"))==1;

				lstMensajes.add(mensaje);
			}

			c.close();
		}catch(Exception e){
			e.printStackTrace();
		}


		return lstMensajes;
	}

	/**
	 * Matches on mensajeT.id only. Returns null when the id is absent or on error. If several rows
	 * share the id, the loop keeps the last one, which is the oldest under the descending order.
	 */
	public Mensaje buscarMensaje(SQLiteDatabase db, Mensaje mensajeT) {

		Mensaje mensaje = null;
		Cursor c;

		try{

			c = db.rawQuery("Select * from mov_mensajes where "+
					"VCID_MENSAJE = ? order by VCFECHA desc, "+
					"VCID_MENSAJE desc", new String[] { String.valueOf(mensajeT.id) });
			// Se lee el mensaje buscado
			while (c.moveToNext()) {
				mensaje = new Mensaje();
				mensaje.id = c.getString(c.getColumnIndexOrThrow("VCID_MENSAJE"));
				mensaje.fecha = c.getString(c.getColumnIndexOrThrow("VCFECHA"));
				mensaje.mensaje = c.getString(c.getColumnIndexOrThrow("VCMENSAJE"));
				mensaje.leido = c.getInt(c.getColumnIndexOrThrow("LLEIDO"))==1;
			}

			c.close();

		}catch(Exception e){
			e.printStackTrace();
		}

		return  mensaje;

	}


}
