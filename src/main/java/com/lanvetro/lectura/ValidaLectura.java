/*
 * Checks a meter reading typed for an Asociado and decides whether to save it, ask the reader to
 * confirm it, or first collect an anomaly, photo or delivery record. validaLectura is the entry
 * point: it parses the value, applies consumption and range checks, and counts retries through
 * grabaReintento. It then either warns through lvalida or hands off to grabaLectura. grabaLectura
 * persists through hiloGrabacion and then moves the activity to the next record. State carried
 * between calls lives in the Asociado fields (nconfirma, reint, lecturaAnterior and the
 * pending-step flags) and in the activity that validaLectura stores in lact.
 */
package com.lanvetro.lectura;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;
import android.widget.Toast;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Anomalia;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibAlarmas;
import com.lanvetro.lib.LibEnviar;
import com.lanvetro.lib.LibLog;
import com.lanvetro.rutinas.Dispositivo;
import com.lanvetro.util.CodeError;

public class ValidaLectura {
	final Lib lib = new Lib();
	/**
	 * Holds the last computed difference between the current and previous reading; it is only
	 * written in this class.
	 */
	double signo = 0;
	int direccion = 0;
	/**
	 * Set by validaLectura and read by descargaFotos, so it stays null until validaLectura has run
	 * once.
	 */
	LecturaActivity lact;
	final String TAG = "ValidaLectura";
	final Context context;
	LecturaActivity lecturaActivity;
	String macAddress;

	public ValidaLectura(Context context) {
		this.context = context;
	}

	public void validaLectura(String ele, Asociado asoc, DAO dao, Parametros param, String parametros, LecturaActivity LecturaAct) {

		lact = LecturaAct;
		asoc.leido = false;

		// This comparison uses asoc.lec as it stands before the new value from ele is parsed
		// below.
		if (asoc.plan_constructor) {
			Log.d("planConstructor", asoc.lec + " " + asoc.leant + " " + param.getLim_cons_const());

			if ((asoc.lec - asoc.leant) >= param.getLim_cons_const()) {
				asoc.sup_lim_cons_const = true;
				asoc.prefacturado = 1;
				dao.updateAsociados2Filas("LSUP_LIM_CONS_CONST", "1", asoc);
				dao.updateAsociados2Filas("LPREFACTURADO", "1", asoc);
			}
			else {
				asoc.sup_lim_cons_const = false;
				asoc.prefacturado = 0;
				dao.updateAsociados2Filas("LSUP_LIM_CONS_CONST", "0", asoc);
				dao.updateAsociados2Filas("LPREFACTURADO", "0", asoc);
			}
		}

		//si el numero de aparato es = CONDIR
		if (asoc.numapa.trim().toUpperCase().equals("CONDIR")) {
			// Accounts marked CONDIR skip parsing and all checks: the reading is forced to 0, an
			// anomaly is required, and the pending-step chain in lecturaDirecto takes over.
			asoc.tanomalia=true;
			asoc.lec=0;
			lecturaDirecto( asoc, LecturaAct,param,dao,"");
			return;
		}

		// A non-numeric ele throws NumberFormatException here, because this method does not catch
		// it.
		asoc.lec = Double.parseDouble(ele); //leatual

		if(asoc.r_lectura && asoc.s_lectura){

			asoc.reint++;
			Log.d("precritica", String.valueOf(asoc.rprecritica));

			 if(asoc.rprecritica==1 && !asoc.tipo.equals("R")) {  //si precritica es 1 y tipo es != R

				//si : la lectura actual es != de la lectura anterior y reintentos son < a 6
				 if (asoc.lec != asoc.lecturaAnterior && asoc.reint < 6 ) {
					 asoc.nconfirma = 0; //su valor cambia a 0 ya que los reintentos son menores a 6

					//si: leatual - leanterior es por lo menos 0
					 // y (leatual - leanterior) * multiplicador <= limite de consumo nulo
					 // y tipo != R
					 //entonces
					if (asoc.lec - asoc.leant >= 0 && (asoc.lec - asoc.leant) * asoc.multi <= param.getLimiconnulo() && !asoc.tipo.equals("R")) {
						signo = asoc.lec - asoc.leant;//leatual restar leanterior
						asoc.dtfoto = dao.dtomarFoto(asoc.dtfoto, asoc.tfoto, "FR", "2", false);

						// Only the tfoto assignment depends on dtfoto; the nconfirma increment and
						// grabaReintento below always run.
						if (asoc.dtfoto)
							asoc.tfoto = true;
							 asoc.nconfirma = asoc.nconfirma + 1;
							grabaReintento(asoc,dao);
						 // Remembering this value lets a repeat of the same entry take the
						 // confirmation branch on the next call.
						 asoc.lecturaAnterior = Double.parseDouble(ele);
						lvalida(asoc, LecturaAct, param);
					 //sino
					}else if (asoc.lec >= asoc.lemin && asoc.lec <= asoc.lemax) { //si leatual es mayor o igual que lemin y menor o igual que lemax
						// A value inside lemin..lemax is accepted at once, but photo and delivery
						// steps still come before saving.
						asoc.leido = true;
						if (asoc.nconfirma > 0) {
							grabaReintento(asoc,dao);
						}
						//si: toma foto y no exite foto entonces
						if (asoc.tfoto && !asoc.ftomada) {
							LecturaAct.tomafoto(asoc, "CR");
						//sino: si toma datos de reparto y no entregado entonces
						} else if (asoc.tdatos_reparto && !asoc.entregado) {
							LecturaAct.tomaEntrega();
						} else {
							grabaLectura(parametros, asoc, LecturaAct, param, dao);
						}
					} else {
						signo = asoc.lec - asoc.leant;
						asoc.dtfoto = dao.dtomarFoto(asoc.dtfoto, asoc.tfoto, "FR", "2", false);
						if (asoc.dtfoto)
							asoc.tfoto = true;
							asoc.nconfirma = asoc.nconfirma + 1;
							grabaReintento(asoc,dao);
						asoc.lecturaAnterior = Double.parseDouble(ele);
						lvalida(asoc, LecturaAct, param);
					}
				} else {//sino

					// Example with nreintentos 2: the first suspicious entry leaves nconfirma at
					// 1, and two more identical entries raise it to 2 and then 3, which reaches 3
					// and forces acceptance.
					asoc.nconfirma = asoc.nconfirma + 1; //su valor incrementa en 1
					grabaReintento(asoc,dao);

					if (asoc.nconfirma >= param.getNreintentos() + 1) {
						asoc.setLeido(true);
						//si: toma anomalia y no existe anomalia
						//o si : toma foto y no exite foto
						//o si:  anomalia fr y no existe anomalia fr
						//o: toma datos de reparto y no hay entrega
						if ((asoc.tanomalia && !asoc.ano_tomada) || (asoc.tfoto && !asoc.ftomada) || (asoc.tafr && !asoc.ano_tomadafr) || (asoc.tdatos_reparto && !asoc.entregado)) {
							// Only the first missing step is opened per call, in the order
							// anomaly, photo, FR anomaly, delivery; saving waits until none is
							// pending.
							if (asoc.tanomalia && !asoc.ano_tomada) {
								LecturaAct.tomaAnomalia();
							}
							else if (asoc.tfoto && !asoc.ftomada) {
								LecturaAct.tomafoto(asoc,"FZ");
							}
							else if (asoc.tafr && !asoc.ano_tomadafr) {
								LecturaAct.tomaAnomalia();
							}
							else {
								LecturaAct.tomaEntrega();
							}
						} else {
							grabaLectura(parametros, asoc, LecturaAct, param, dao);
						}
					} else {
						signo = asoc.lec - asoc.leant;
						lvalida(asoc, LecturaAct, param);
					}
				}
			} else {
				// When precritica is off, or for type R, a pending delivery comes first, and only
				// a negative consumption on a non-R account makes the reader re-enter the value.
				if (asoc.tdatos_reparto && !asoc.entregado) {
					LecturaAct.tomaEntrega();
				} else {
					asoc.entregado = true;
					signo = asoc.lec - asoc.leant;
						if ((asoc.leant > asoc.lec && !asoc.tipo.equals("R"))) {
							asoc.nconfirma = asoc.nconfirma + 1;
							grabaReintento(asoc,dao);
							asoc.lecturaAnterior = Double.parseDouble(ele);
							lvalida(asoc, LecturaAct, param);
						} else {
							if (asoc.nconfirma > 0)
								grabaReintento(asoc,dao);
							grabaLectura(parametros, asoc, LecturaAct, param, dao);
						}
				}
			}
		} else {
			lecturaDirecto( asoc, LecturaAct,param,dao,"");
		}
	}

	/**
	 * Opens the first pending step in the order anomaly, delivery, photo, and saves only when none
	 * is pending.
	 */
	void lecturaDirecto(Asociado asoc, LecturaActivity LecturaAct, Parametros param,DAO dao,String parametros) {
		if (asoc.tanomalia && !asoc.ano_tomada) {
			LecturaAct.tomaAnomalia();
		}else if (asoc.tdatos_reparto && !asoc.entregado) {
			LecturaAct.tomaEntrega();
		}else if (asoc.tfoto && !asoc.ftomada) {
			LecturaAct.tomafoto(asoc,"FZ");
		}else {
			grabaLectura(parametros, asoc, LecturaAct, param, dao);
		}
	}

	public void grabaLectura(String parametros, Asociado asoc, LecturaActivity act, Parametros param, DAO dao) {
		try {
			System.out.println("Anomalia :" + asoc.coan+ " , SubAnomalia:" + asoc.codsubano+" , Anomalia_2:"+asoc.coan2+", SubAnomalia_2:" + asoc.codsubano2);
			// The database write and send happen before navigation, so any exception, including a
			// non-numeric reg, skips the move to the next record.
			preparaGrabacion(asoc, dao, act);
			act.mostrarPosicion(act.loc);
			// orden acts as a two-slot window of previous and current register. Example: {10,11}
			// with reg 12 becomes {11,12} with direccion 1; a smaller reg gives direccion 0, so
			// the search moves backwards.
			act.orden[0] = act.orden[1];
			act.orden[1] = Integer.parseInt(asoc.reg);
			direccion = 1;
			if (act.orden[1] < act.orden[0])
				direccion = 0;
			act.busqueda(direccion, false, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void preparaGrabacion(Asociado asoc, DAO dao, LecturaActivity act) throws Exception {
		hiloGrabacion(asoc, dao, act);
	}

	/**
	 * Runs on the calling thread; only the online send in validaEnvio uses a separate thread.
	 */
	void hiloGrabacion(Asociado asoc, DAO dao, LecturaActivity act) throws Exception {
		Parametros param = dao.buscarParametros();

		// The invoice counter advances only for readings marked as read, so confirmation attempts
		// do not consume a number.
		if (asoc.leido)
			asoc.setnCorrFactura(asoc.getnCorrFactura() + 1);
		asoc.ciiu = asoc.ciiu == null ? "9999" : asoc.ciiu.trim();
		asoc.r_encuesta = asoc.r_encuesta == null ? "-" : asoc.r_encuesta.trim();

		/**
		 * si lectura es mayor a cero(0), NO es reparto, tipo != R
		 * y la anomalia no exige lectura
		 * entonces
		 * resetea los codigos de anomalia....
		 */
		Anomalia Ano = dao.buscaAnomalia(" WHERE VCCODANO=" + sqlLiteral(asoc.coan) + " ");
		// The anomaly codes are cleared only when a positive reading was taken on a non-delivery,
		// non-R account and the stored anomaly does not require a reading; an unknown code leaves
		// the codes as they are.
		if (asoc.lec > 0 && !asoc.r_reparto && Ano!=null) {
			if (!asoc.tipo.equals("R")) {
				if(!Ano.slectura){
					asoc.coan = "000";
					asoc.coan2 = "000";
					asoc.codsubano = "0";
					asoc.codsubano2="0";
				}
			}
		}
		/**
		 * Graba y actualiza campos coduser y param
		 */
		asoc.coduser = param.getUsuario();
		// coduser and param must be set before updateLectura, so the saved row carries the current
		// user and route.
		asoc.param = param.getVcruta();
		dao.updateLectura(asoc);


			/*
			 * si tipo servicio es = "R" y reparto QR esta habilitado entonces
			 * */

		String cadena;
		LecturaActivity.a_ano = null;
		if(asoc.tipo.equalsIgnoreCase("R") && param.isRepartoQR()){

			cadena="select max(vcreg) regis from asociados  WHERE TRIM(vcparam)="+sqlLiteral(asoc.param)+" AND npericons="+sqlLiteral(asoc.pericon)+" AND TRIM(vctipo)="+sqlLiteral(asoc.tipo)+"  ";

			// ultimo is 1 when this register is the highest vcreg for the same route, period and
			// type. For example, reg "45" with a maximum of 45 gives 1.
			int ultimo = Integer.parseInt(asoc.reg)==dao.calculaSql(cadena)?1:0;


			Log.d("Codigo anomalia", asoc.coan);
			// Code 000 means a normal QR delivery; any other code records a return, and nothing is
			// recorded if that anomaly is not in the table.
			if (asoc.coan.trim().equals("000")){

				Log.d("Tipo de reparto", "normal");
				dao.grabaRepartoQR(asoc.latitud,asoc.longitud,asoc.simbolo_variable,asoc.pericon,asoc.coduser,asoc.param,ultimo);
			}else {
				Log.d("Tipo de reparto","devolucion");
				Anomalia anomalia =dao.buscaAnomalia(" WHERE VCCODANO=" + sqlLiteral(asoc.coan) + " ");
				if(anomalia!=null){
					Log.d("Anomalia encontrada",anomalia.codigo);

					dao.grabaRepartoQRDevolucion(asoc.latitud,asoc.longitud,asoc.simbolo_variable,asoc.pericon,asoc.coduser,asoc.param,anomalia);
				}
			}
		}

		LecturaActivity.a_ano=null;

        /**
         * si es prefactura
         * entonces
         *      verifica todos leidos y genera factura
         * sino
         *      graba en log los clientes leidos, y envia lecturas segun lo habilitado en parametros
         */
        if(asoc.prefacturado==1){
			// Prefactured accounts produce an invoice only once verificaTodosLeidos reports that
			// all are read; in this branch they are neither logged nor sent online.
			if(dao.verificaTodosLeidos(asoc.param,asoc.pericon,asoc.nic)) {
				new Factura().generaFactura(dao.buscaAsociado("WHERE vcparam=" + sqlLiteral(param.getVcruta()) + " AND npericons=" + sqlLiteral(param.getPeriodo()) + " AND vcnic=" + sqlLiteral(asoc.nic) + " AND vctipo_energia=" + sqlLiteral(param.getTipoenergia()) + " "), dao, param, context, param.getMacAddress(), act);
			}
		}else {
			grabaLecturaEnLog(param, asoc,act);
			enviodeLectura(param, asoc, dao);
		}
    }

	public void grabaLecturaEnLog(Parametros param, Asociado asociado, LecturaActivity act) {
		try {
			LibLog.grabaLog(asociado, MainActivity.rutaLogs, param);
            LecturaActivity.a_ano = null;
        } catch (Exception e) {
			e.printStackTrace();
			// The log write failure is shown to the reader but not rethrown, so the save that
			// already happened stands.
			Toast.makeText(act, "Ojo!\n" + "Reinicie la aplicacion " + "\n" + "error al grabar log..", Toast.LENGTH_LONG).show();
		}
	}


	public void enviodeLectura(Parametros param, Asociado asociado, DAO dao) {
		if (param.isEnviaLinea())
			validaEnvio(asociado, dao);
	}

	public void lvalida(Asociado Asoc, LecturaActivity Lact, Parametros param) {
		Asoc.tanomalia = false;
		// There are three outcomes, each with an alarm and a cleared input: negative consumption,
		// null consumption, or an out-of-range value. tanomalia is reset first, so only the null
		// case with an_nulo can require an anomaly again.
		if ((Asoc.leant > Asoc.lec && !Asoc.tipo.equals("R"))) {
			LibAlarmas.sonidoAlerta(Lact.getApplicationContext());
			Toast.makeText(Lact, "Ojo!\n" + "Revise medidor\n" + "lectura negativa " + "\n" + "Chequee..", Toast.LENGTH_LONG).show();
			limpiaPantalla(Asoc, Lact);
		} else if (Asoc.lec - Asoc.leant >= 0 && ((Asoc.lec - Asoc.leant) * Asoc.multi) <= param.getLimiconnulo() && !Asoc.tipo.equals("R")) {
			LibAlarmas.sonidoAlerta(Lact.getApplicationContext());
			Toast.makeText(Lact, "Ojo!\n" + "Revise medidor\n" + "Consumo NULO! " + "\n" + "Chequee..", Toast.LENGTH_LONG).show();
			// Null consumption always requires a photo; fanulos records whether the anomaly was
			// forced by an_nulo.
			Asoc.tfoto = true;
			Asoc.fanulos = false;
			if (Asoc.an_nulo) {
				Asoc.tanomalia = true;
				Asoc.fanulos = true;
			}
			if (Asoc.tanomalia && !Asoc.ano_tomada)
				Lact.tomaAnomalia();
			limpiaPantalla(Asoc, Lact);
		} else {
			LibAlarmas.sonidoAlerta(Lact.getApplicationContext());
			Toast.makeText(Lact, "Ojo!\n" + "Valor invalido\n" + "fuera de rango " + "\n" + "reintente..", Toast.LENGTH_LONG).show();
			limpiaPantalla(Asoc, Lact);
		}
	}

	public void grabaReintento(Asociado asoc, DAO dao) {

		// Parameters are reloaded so each retry row is stamped with the current user, and nreint
		// is saved separately to keep the attempt counter across restarts.
		Parametros param = dao.buscarParametros();
		asoc.coduser = param.getUsuario();
		dao.grabaReintento(asoc);
		dao.updateAsociadosVar("nreint", asoc.reint+"", asoc);
	}


	public void validaEnvio(Asociado asociado, DAO dao) {
		Log.d("EnvioLinea","validaEnvio");
		final Parametros param = dao.buscarParametros();
		// GPS and battery come from static activity fields, captured before the thread starts.
		param.gps = LecturaActivity.stgps;
		param.setBateria(LecturaActivity.stbateria);
		Dispositivo dp = new Dispositivo(context);

		if (dp.conexionInternet()) {
			// The sends run off the calling thread, so the save returns immediately, and
			// exceptions here are only printed.
			Thread th = new Thread(()  -> {
				try {
					    Log.d("EnvioLinea","envia lectura y encuesta");
						LibEnviar.enviarDato(asociado, dao, param);
						LibEnviar.enviarEncuesta(asociado, dao, param);
						
					if(param.isRepartoQR() && asociado.tipo.equals("R") ){
						Log.d("EnvioLinea","envia reparto qr y certificacion");
						LibEnviar.enviar_RepartoQR(asociado,dao,param);
						LibEnviar.enviar_Certificacion(asociado,dao,param);
					}

					// Photos are downloaded only if the account's row is now flagged both read and
					// sent.
					if(dao.buscarAsociados(" WHERE npericons=" + sqlLiteral(asociado.pericon) + " AND vcparam=" + sqlLiteral(asociado.param) + " AND vctipo_energia=" + sqlLiteral(asociado.tipoenergia) + " AND vcnic=" + sqlLiteral(asociado.nic) + " AND nleido=1 AND lenviado=1 ").size()>0)
					descargaFotos(param, dao);

				} catch (Exception e) {
					e.printStackTrace();
				}
			});
			th.start();
		} else {
			// Without a connection nothing is queued here; the reading stays saved locally.
			Log.d("ValidaLectura", CodeError.traduceError("101"));
		}
	}

	public void descargaFotos(Parametros param, DAO dao) {
		LibEnviar.descargaFotos(param, dao, lact);
	}
	
	/**
	 * Follows the same save-then-navigate sequence as grabaLectura, without the console trace.
	 */
	public void grabaDesvinculados(String parametros, Asociado asociado, LecturaActivity act, Parametros param, DAO dao) {
		
		try {
			
			preparaGrabacion(asociado, dao, act);
			act.mostrarPosicion(act.loc);
			act.orden[0] = act.orden[1];
			act.orden[1] = Integer.parseInt(asociado.reg);
			direccion = 1;
			if (act.orden[1] < act.orden[0])
				direccion = 0;
			act.busqueda(direccion, false, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		
	}

	public void limpiaPantalla(Asociado Asoc, LecturaActivity Lact) {
		// Readings from ami accounts keep their displayed value; all others reset the field to 0
		// for re-entry.
		if (!Asoc.ami) {
			Lact.txtLectura.setText("0");
		}
	}

	/**
	 * String.valueOf turns null into the text null, so a null value becomes the quoted literal
	 * 'null' rather than SQL NULL.
	 */
	private static String sqlLiteral(Object valor) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
	}
}
