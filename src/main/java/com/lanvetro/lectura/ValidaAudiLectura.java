/*
 * Decides whether a meter reading entered for an Asociado is accepted. It compares the reading
 * with the previous reading leant, the lemin..lemax range, the null-consumption limit and the
 * retry count from Parametros. Each rejection records a retry through DAO, may flag a photo, and
 * goes through lvalida, which plays an alert and leaves a warning in mensaje for the caller to
 * read via getMensaje. Entering the same value again counts as a confirmation, and enough
 * confirmations force acceptance with a photo. Accepted readings go through grabaLectura,
 * preparaGrabacion and hiloGrabacion, which normalize anomaly codes and stamp the user and route
 * on the Asociado.
 */
package com.lanvetro.lectura;

import android.content.Context;
import android.util.Log;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Anomalia;
import com.lanvetro.dao.entity.Asociado;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.Lib;
import com.lanvetro.lib.LibAlarmas;
import com.lanvetro.lib.LibLog;

public class ValidaAudiLectura {
    double signo = 0;

    AudiLecturaActivity lact;
    LecturaActivity la;
    Context context;
    String macAddress;
    int direccion = 0;
    final String tag = "ValidaAudiLect";
    final Lib lib=new Lib();
    /**
     * Never reset between calls, so getMensaje returns the last message set, possibly from an
     * earlier validation.
     */
    String mensaje="";

    public ValidaAudiLectura(){
    }

    public boolean validaLectura(String lect, Asociado asociado, DAO dao, Parametros parametros, String coduser, AudiLecturaActivity lact){
        this.lact=lact;
        asociado.leido=false;
        // Entries whose numapa, after trimming and uppercasing, is "CONDIR" skip validation and
        // are stored with reading 0 and the anomaly flag set.
        if(!asociado.numapa.trim().toUpperCase().equals("CONDIR")) {
            // A non-numeric string throws NumberFormatException, and it is not caught in this
            // method.
            asociado.lec=Double.parseDouble(lect);
            // Validation applies only when both r_lectura and s_lectura are true; otherwise the
            // reading is stored directly.
            if(asociado.r_lectura && asociado.s_lectura) {
                // A value different from the last one entered, while reint is still below the
                // retry limit, starts a fresh confirmation count.
                if ((asociado.lec != asociado.lecturaAnterior) && (asociado.reint<parametros.getNreintentos())) {
                    asociado.nconfirma=0;
                    // Null consumption means the difference is non-negative and, multiplied by
                    // multi, does not exceed limiconnulo. For example, leant 100, lec 102, multi 1
                    // and limit 5 gives 2, which is at most 5, so the reading is treated as null.
                    if (((asociado.lec-asociado.leant >= 0) && (asociado.lec-asociado.leant)*asociado.multi <= parametros.getLimiconnulo())) {
                        Log.d(tag,"Servicios pasan como nulos");
                        signo = asociado.lec-asociado.leant;
                        asociado.dtfoto = dao.dtomarFoto(asociado.dtfoto, asociado.tfoto, "FR", "2", false);
                        if (asociado.dtfoto) asociado.tfoto=true;
                        asociado.nconfirma++;
                        grabaReintento(asociado, dao);
                        // Remembers this value so that entering it again takes the repeat branch
                        // below.
                        asociado.lecturaAnterior=Double.parseDouble(lect);
                        // lvalida returns false on every branch, so this path always rejects the
                        // entry and leaves the reason in mensaje.
                        return lvalida(asociado, lact,parametros);
                    }else{
                        if ((asociado.lec>=asociado.lemin) && (asociado.lec<=asociado.lemax)){
                            Log.d(tag,"Lectura en rango");
                            asociado.leido=true;

                            if (asociado.nconfirma>0){
                                grabaReintento(asociado, dao);
                            }
                            grabaLectura(coduser, asociado, lact, dao);
                            return true;
                        }else{
                            signo = asociado.lec-asociado.leant;
                            asociado.dtfoto = dao.dtomarFoto(asociado.dtfoto, asociado.tfoto,"FR", "2", false);
                            if (asociado.dtfoto) asociado.tfoto=true;
                            asociado.nconfirma++;
                            grabaReintento(asociado, dao);
                            asociado.lecturaAnterior=Double.parseDouble(lect);
                            return lvalida(asociado, lact,parametros);
                        }
                    }
                }else{
                    Log.d(tag,"Lectura repetida o excede reintentos");
                    asociado.nconfirma++;
                    grabaReintento(asociado, dao);
                    // Acceptance is forced once confirmations reach nreintentos+1. For example,
                    // with nreintentos 2, the third confirming entry stores the reading.
                    if (asociado.nconfirma>=parametros.getNreintentos()+1) {
                        Log.d(tag,"Toma foto si excede reintentos");
                        Log.e("Reintentos", "a tomar foto y grabar");
                        asociado.setLeido(true);
                        // A forced reading gets an "FZ" photo unless one has already been taken.
                        if(!asociado.ftomada){
                            lact.tomafoto(asociado, "FZ");
                        }
                        grabaLectura(coduser, asociado, lact, dao);
                        return true;
                    }else{
                        signo = asociado.lec-asociado.leant;
                        return lvalida(asociado, lact, parametros);
                    }
                }
            }else{
                Log.d(tag,"No requiere lectura");
                lecturaDirecto(asociado, lact, dao, "");
                return true;
            }
        }else {
            Log.d(tag,"Servicio directo");
            asociado.tanomalia=true;
            asociado.lec = 0;
            lecturaDirecto(asociado, lact, dao, "");
            return true;
        }
    }

    public void grabaReintento(Asociado asociado, DAO dao){
        // The user code comes from the stored Parametros, not from the coduser passed to
        // validaLectura.
        asociado.coduser = dao.buscarParametros().getUsuario();
        dao.grabaReintento(asociado);
        // Persists the current reint value into the nreint column; this method does not change
        // reint itself.
        dao.updateAsociadosVar("nreint", asociado.reint+"", asociado);
    }

    void lecturaDirecto(Asociado asociado, AudiLecturaActivity lact, DAO dao, String lectura) {
        grabaLectura(lectura, asociado, lact, dao);
    }

    /**
     * The lectura and lact arguments are not used; any exception from the preparation is printed
     * and swallowed.
     */
    public void grabaLectura(String lectura, Asociado asociado, AudiLecturaActivity lact, DAO dao){
        try {
            preparaGrabacion(asociado, dao);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void preparaGrabacion(Asociado asociado, DAO dao){
        hiloGrabacion(asociado, dao);
    }

    /**
     * Runs on the caller's thread. It only adjusts fields of the Asociado and may set mensaje.
     */
    void hiloGrabacion(Asociado asociado, DAO dao) {
        Parametros p = dao.buscarParametros();
        Anomalia an = dao.buscaAnomalia(" WHERE VCCODANO='" + asociado.coan + "' ");
        // A positive reading whose anomaly does not allow a reading (slectura false) has both
        // anomaly and sub-anomaly codes reset to their zero values.
        if (asociado.lec > 0 && null!=an && !an.slectura) {
            asociado.coan = "000";
            asociado.coan2 = "000";
            asociado.codsubano = "0";
            asociado.codsubano2 = "0";
        }

        // For nisrad "0" with no anomaly, mensaje asks the user to enter one, but the method still
        // continues to stamp user and route.
        if (asociado.nisrad.equals("0")) {
            if (asociado.coan.equals("000")) {
                mensaje = "Suministro en \n baja,  ingrese \n anomalía..";
            }
        }

        asociado.coduser = p.getUsuario();
        asociado.param = p.getVcruta();
    }

    public void grabaLecturaEnLog(Parametros p, Asociado asociado) {
        try {
            LibLog.grabaLog(asociado, MainActivity.rutaLogs, p);
        }catch(Exception e){
            e.printStackTrace();
            // On a logging failure, mensaje tells the user to restart the application.
            mensaje="Ojo!!\nReinicie la aplicacion \nerror al grabar log..";
        }
    }

    public boolean lvalida(Asociado asociado, AudiLecturaActivity lact, Parametros parametros) {
        asociado.tanomalia=false;
        // The checks run in this order: a negative difference, then null consumption, and anything
        // else is reported as out of range.
        if (asociado.leant > asociado.lec) {
            Log.d(tag,"Lectura negativa");
            LibAlarmas.sonidoAlerta(lact.getApplicationContext());
            mensaje="Ojo!!\nRevise medidor\nlectura negativa \nChequee..";
            return false;
        }
        if (((asociado.lec-asociado.leant >= 0) && (asociado.lec-asociado.leant)*asociado.multi <= parametros.getLimiconnulo())) {
            Log.d(tag,"Consumo nulo");
            LibAlarmas.sonidoAlerta(lact.getApplicationContext());
            mensaje = "Ojo!!\nRevise medidor\nConsumo NULO\nChequee..";
            asociado.tfoto = true;
            asociado.fanulos=false;
            // When an_nulo is set, null consumption also marks the anomaly and fanulos flags;
            // otherwise fanulos is cleared.
            if (asociado.an_nulo){
                asociado.tanomalia = true;
                asociado.fanulos=true;
            }
            return false;
        }
        LibAlarmas.sonidoAlerta(lact.getApplicationContext());
        mensaje="Ojo!!\nValor invalido\nfuera de rango \nreintente..";
        return false;
    }

    public String getMensaje(){
        return mensaje;
    }
}
