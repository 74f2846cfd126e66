/*
 * Carries one record's values between other parts of the program as a flat set of strings,
 * numbers, flags and two Date fields. Each value can be reached either as a public field or
 * through a get, is or set method that reads or writes that one field. The three constructors fill
 * at most pericon, param and nombre; every other field starts at its initializer or the Java
 * default, and llenadoBasico overwrites three of them with fixed values. No method reads one field
 * to compute another, so there is no call order to respect and no state beyond the instance
 * itself. None of the fields is static or transient, so every one of them is written when an
 * instance is serialized.
 */
package com.lanvetro.dao.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Data holder for one record; every field is public. Code may read or write a field directly and
 * skip its setter. Some fields, such as fecGeneracion, fecLectura, rezago, dotLector,
 * npredial_nacional, departamento and ami, have a setter but no getter and are read only that way.
 * Setters store what they are given with no range check, trimming or copying. No serialVersionUID
 * is declared, so Java derives one from the class shape. Adding, removing or retyping a field
 * therefore changes it, and instances serialized before the change will not deserialize after it.
 */
public class Asociado implements Serializable {

	/**
	 * pericon is written only by the three-argument constructor. The two-argument and no-argument
	 * constructors leave it at 0, so code receiving an instance cannot tell a constructor-given 0
	 * from a value that was never set.
	 */
	public int pericon;
	/**
	 * param and nombre are the two fields both non-default constructors write. The no-argument
	 * constructor leaves them null, so getParam and getNombre return null until a setter or a
	 * direct write fills them.
	 */
	public String param;
	/**
	 * reg has no initializer and stays null until a caller sets it or llenadoBasico writes "0001".
	 * llenadoBasico replaces any value already stored here.
	 */
	public String reg;
	public String nombre;
	public String loc;
	public String dir;
	public String puerta;
	public String dup;
	public String cgv;
	public String accfinca;
	public String accpm;
	/**
	 * numapa follows the same pattern as reg: it is null at construction and becomes "000000"
	 * whenever llenadoBasico runs, whatever it held before.
	 */
	public String numapa;
	public String comarca;
	public String desmarca;
	/**
	 * leant is a double, while lemin, lemax, lemin_2 and lemax_2 are ints, so only leant keeps a
	 * fractional part. Moving a fractional value into the int fields needs an explicit cast, which
	 * truncates toward zero; for example (int) 12.9 stores 12.
	 */
	public double leant;
	public int lemin;
	public int lemax;
	public int numrue;
	public String codtar;

	public String destar;
	public String tconsu;
	public String dconsu;
	/**
	 * leido starts false and changes only through setLeido or a direct write. Nothing in the class
	 * sets it when lec, leant or lecturaAnterior is stored.
	 */
	public boolean leido;
	public double multi;
	public boolean tfoto;
	public boolean tanomalia;
	public boolean ano_tomada;
	/**
	 * The booleans given false here and below get the value Java would assign anyway. Removing one
	 * of these initializers does not change the starting state of an instance.
	 */
	public boolean an_nulo = false;
	public boolean tafr;
	public boolean ano_tomadafr;
	public boolean fanulos = false;
	public boolean tencuesta;
	/**
	 * encuesta and r_encuesta start as empty strings, so a new instance returns "" rather than
	 * null from their getters. Their setters accept null, and the getters then return null.
	 */
	public String encuesta = "";
	public String r_encuesta = "";
	public String nisrad;
	public String nic;
	public String estrato;
	/**
	 * cns_Ant and cns_pend are ints, while cons_liq_anoant, the cons_mes fields and promCons are
	 * doubles. Copying a value from one of the doubles into these needs a cast that drops the
	 * fraction, so 48.6 becomes 48.
	 */
	public int cns_Ant;
	public String facturable;
	public double cons_liq_anoant;
	public int enperdida;
	public int rprecritica;
	public int cns_pend;
	public int lemin_2;
	public int lemax_2;

	public int rev;
	public int nestimados;
	/**
	 * nconfirma and ldigant are given 0, the Java default, so they start exactly like the
	 * uninitialised numeric fields around them.
	 */
	public int nconfirma = 0;
	public double ldigant = 0;
	/**
	 * lecturaAnterior starts at -1, not 0 like most numeric fields here. A fresh instance
	 * therefore reports -1 from getLecturaAnterior until something stores another value, and a
	 * test against 0 does not treat a new instance as zero.
	 */
	public double lecturaAnterior = -1;
	/**
	 * observa and observa_2 both start as "_" rather than null or empty, so getObserva and
	 * getObserva_2 return "_" on a new instance.
	 */
	public String observa = "_";
	/**
	 * s_lectura is the only boolean in the class that starts true. Every other boolean starts
	 * false, either through its initializer or by default.
	 */
	public boolean s_lectura = true;
	public boolean s_observa = false;
	public double hc;
	public double vc;
	public double diu;/** DIU: Duracion Interrupcion Urbano en horas * */
	public double diug;/** DIUG: Duracion Interrupcion Rural en horas * */
	public double fiu;/** FIU : Frecuencia Interrupcion Urbano **/
	public double fiug;/** FIUG: Frecuencia Interrupcion Rural **/
	public double cec;
	public double porcdesc;
	public double dt;
	public boolean tdatos_reparto;
	public String nombre_reparto;
	public String tel_reparto;
	/**
	 * tleidos and total are plain int fields with no increment method. Their values change only
	 * through their setters or direct writes, never as a side effect of another field changing.
	 */
	public int tleidos;
	public String dotLector;
	public String vcTraza_Iti;
	public String vcmensaje_fact;
	public double valor_fact_mesant;
	public String fec_lpago_mesant;
	public boolean suspendido;

	/**
	 * nfases and fase_1 to fase_3 are independent doubles starting at 0.0. Nothing here ties the
	 * fase values to nfases, so setting nfases neither clears nor checks them.
	 */
	public double nfases = 0;
	public double fase_1 = 0;
	public double fase_2 = 0;
	public double fase_3 = 0;
	public double area = 0; // area de afectacion de generador
	public boolean entrafo = false; // si esta al interior del transformador
	public String ciiu = "";
	public boolean dtfoto = false;

	public String coduser;
	public String ruta;
	public int nbateria;
	public String tipo;
	/**
	 * coan, coan2 and coan3 start as "000", and codsubano and codsubano2 start as "0", while
	 * coan_ant and coan_nom start empty. A comparison with "" therefore does not match the
	 * starting value of the first five.
	 */
	public String coan = "000";// anomalia asociada al medidor.
	/**
	 * coan_nom has neither a getter nor a setter, so it can only be read or written through the
	 * public field.
	 */
	public String coan_nom = "";
	public String coan2 = "000";
	public String coan3 = "000";
	public String codsubano = "0";
	public String codsubano2 = "0";
	public String coan_ant = "";
	/**
	 * latitud and longitud, and latitud_ori and longitud_ori further down, are four separate
	 * doubles that all start at 0.0. Setting one pair never copies into the other.
	 */
	public double latitud;
	public double longitud;
	public String observa_2 = "_";
	public boolean prod_padrezc;
	public long idprod_padrezc;
	/**
	 * Four flags share this declaration. plan_constructor has only a setter, while r_lectura,
	 * r_reparto and entregado each have both an is-method and a setter.
	 */
	public boolean plan_constructor, r_lectura, r_reparto, entregado;
	public boolean impreso;
	public boolean enviado;
	public int ulectura;
	public int codestado;
	/**
	 * lec is a double starting at 0.0. getLec and setLec move it unchanged, and the class never
	 * compares it with lemin, lemax, leant or lecturaAnterior.
	 */
	public double lec;// lectura del medidor (campo LEC)
	public double latitud_ori;
	public double longitud_ori;
	/**
	 * null is already the default for a String field, so this initializer and the other explicit
	 * nulls below leave the starting value as it would be without them.
	 */
	public String fecGeneracion = null;
	public String dfechlecant;
	public String nperlecant;
	public String fec_cbarras;
	public String sfoes_obs;
	public String mensajeap;/** mensaje de aviso de prueba del app */
	public boolean multifamiliar;
	public String aviso;
	public String medidor;

	public String codigoBarras;
	/**
	 * felec holds a mutable java.util.Date. setFelec stores the reference it is given and getFelec
	 * returns that same reference, so later changes to that Date object, for example through
	 * setTime, also change what this instance reports.
	 */
	public Date felec;
	public boolean reparto_esp;
	public boolean qr_tomado;
	/**
	 * facturado and fact_impresa are independent flags. Setting either one neither sets nor checks
	 * the other.
	 */
	public boolean facturado = false;
	public boolean fact_impresa = false;
	public int total;
	public boolean recup_consumo; // true si fue recuperado consumo
	public boolean conforme = false;// Indica si el usuario mostro constancia de pago
	// u otro soporte
	public int noConformidad = 0;// Indica el id de la causal de la no
	// conformidad
	public double terceros_otros = 0; // valor por terceros
	public boolean dtfirma = false;
	public boolean tfirma = false;
	public boolean dtcertificacion = false;
	public boolean tcertificacion = false;
	public boolean imprimir = false;// atributo para validar si un Asociado sera
	// impreso en un reporte
	public boolean dtgps = false;
	public boolean tgps = false;

	public boolean foto_x_ano = false; // identifica si la foto
	// tomada es de un año anterior
	public int mens_suspension;
	public String cupoBrilla;

	public String st;// se asignan datos generales del usuario.
	/**
	 * codTrafo, circuito and the String fields declared null after them return null from their
	 * getters until set. Other String fields in the class start as "" or "_" instead.
	 */
	public String codTrafo = null;
	public String circuito = null;
	/**
	 * consProm and promCons are two separate doubles with separate accessor pairs. A value stored
	 * through setConsProm is not visible through getPromCons, and the reverse is also true.
	 */
	public double consProm = 0;// consumo promedio utilizado para la
	// refacturación.
	public double promCons = 0; // consumo promedio
	public String cedula = null;
	/**
	 * numFact and numPagoElect are longs, so they hold values above the int limit of 2147483647;
	 * contrato, consecutivo and idprod_padrezc are longs as well. Assigning any of them to an int
	 * needs a cast that silently drops the high bits.
	 */
	public long numFact = 0L;
	public String pagoOpor = null;
	public String suspension = null;
	public long numPagoElect = 0;
	public String nodo = null;
	public String clase = null;
	public String categoria = null;
	public int nivelTension = 0;
	/**
	 * ciclo and cargaInst are doubles initialised with the long literal 0L, which Java widens to
	 * 0.0. The starting value is the same as writing 0.
	 */
	public double ciclo = 0L;
	public double cargaInst = 0L;
	public double cmp = 0;
	public double cro = 0;
	public String fecUltPago = null;
	/**
	 * The money-like values from here on are doubles, so arithmetic on them follows binary
	 * floating point: 0.1 + 0.2 yields 0.30000000000000004. The class performs no rounding of its
	 * own.
	 */
	public double valUltPago = 0;
	public double valPublico = 0;
	public double reclamo = 0;
	public double saldo_afavor = 0;
	public double deudaInt = 0;
	public double deudaCapi = 0;
	/**
	 * prefacturado is an int rather than a boolean. Nothing in the class limits it to 0 or 1.
	 */
	public int prefacturado = 0;
	public double cuf = 0;
	public double cgen = 0;
	public double ctrans = 0;
	public double cperd = 0;
	public double cdist = 0;
	public double cadic = 0;
	public double ccomer = 0;
	public double cuv = 0;
	/**
	 * consSubsist is a different field from cons_subsist further down. getConsSubsist and
	 * getCons_subsist each read only their own field, so writing one leaves the other at its
	 * previous value.
	 */
	public double consSubsist = 0;
	public int ptos_inicial = 0;
	public int ptos_mes = 0;
	public int ptos_nopago = 0;
	public int ptos_acum = 0;
	public double tasaIntMora = 0;
	public double subsCalc = 0;
	public double contriCalc = 0;
	public double decena = 0;
	public double valOtrosConcep = 0;
	public double totalEnergia = 0;
	public double valorTotal = 0;
	/**
	 * fecPagoOpor is a mutable Date kept by reference, just like felec. Changes made to the object
	 * after setFecPagoOpor show up through getFecPagoOpor.
	 */
	public Date fecPagoOpor;
	public int nImpFactura = 0;
	public int nCorrFactura = 0;
	/**
	 * campoFact1 to campoFact5 start null, while campo1 to campo4 and campo11 to campo14 start as
	 * "".
	 */
	public String campoFact1 = null;
	public String campoFact2 = null;
	public String campoFact3 = null;
	public String campoFact4 = null;
	public String campoFact5 = null;

	/**
	 * porContrib and porSubsidio are ints, whereas porcdesc is a double. A fractional percentage
	 * must be cast before these setters accept it, which drops the fraction, so 15.7 becomes 15.
	 */
	public int porContrib = 0;
	public int porSubsidio = 0;
	public String municipio = null;
	/**
	 * departamento has no initializer and municipio is explicitly null, so both start null.
	 * departamento can only be read through the field.
	 */
	public String departamento;

	/**
	 * The six months of consumption, observations, tariffs and anomalies are kept as numbered
	 * separate fields, not arrays. Code that walks the months must call each accessor by name, and
	 * adding a seventh month means adding new fields and accessors.
	 */
	public double cons_mes1 = 0;
	public double cons_mes2 = 0;
	public double cons_mes3 = 0;
	public double cons_mes4 = 0;
	public double cons_mes5 = 0;
	public double cons_mes6 = 0;

	/**
	 * The obs__mes fields start as "", while tarifa_mes_1 to tarifa_mes_6 have no initializer and
	 * start null, so the two month histories differ on a fresh instance.
	 */
	public String obs__mes_1 = "";
	public String obs__mes_2 = "";
	public String obs__mes_3 = "";
	public String obs__mes_4 = "";
	public String obs__mes_5 = "";
	public String obs__mes_6 = "";

	public String marca = "";
	/**
	 * tarifa starts as "", but the six tarifa_mes fields that follow start null.
	 */
	public String tarifa = ""; // tarifa que se aplica a un usuario

	public String tarifa_mes_1; // tarifa de hace un mes
	public String tarifa_mes_2; // tarifa de hace 2 meses
	public String tarifa_mes_3; // tarifa de hace 3 meses
	public String tarifa_mes_4; // tarifa de hace 4 meses
	public String tarifa_mes_5; // tarifa de hace 5 meses
	public String tarifa_mes_6; // tarifa de hace 6 meses

	/**
	 * cantTiposEnergia is an int and tipoenergia is a String, and the class never relates them.
	 * Each one is set on its own.
	 */
	public int cantTiposEnergia = 0;/**
	 * cantidad de tipos de energia a la que
	 * esta conectada la cuenta
	 * **/
	public double consumoKW = 0; // consumo kw

	/**
	 * puedeFacturar is an int, like prefacturado, so any integer is stored as given rather than a
	 * true or false flag.
	 */
	public int puedeFacturar = 0; // indica si el contrato puede o no
	// facturar.
	/**
	 * EL campo naol (numero de anomalia opcional) fue creado para controlar
	 * anomalias de usuario que no se definieron para el campo naol del
	 * Medidor.
	 */
	public int naol = 0;
	/**
	 * nnif, like naol, is a plain int starting at 0 with a matching getter and setter.
	 */
	public int nnif = 0;

	public double cons_subsist; // consumo de subsistencia

	public String estPredio; // estado del predio
	public String estSuministro; // estado del suministro

	/**
	 * The accessors for oPublico are named isoPublico and setoPublico, with no capital after "is"
	 * and "set", so callers must use those exact spellings.
	 */
	public boolean oPublico; // para definir si el contrato esta clasificado
	// como orden publico

	public boolean puedeLeer;

	/**
	 * tarifa_res is an int, not a boolean, so setTarifa_res stores any integer it receives.
	 */
	public int tarifa_res; // para definir si el usuario cumpla con la
	// tarifa residencial

	public double grupo_calidad;/**
	 * campo de peso para agrupacion de
	 * calidad *
	 */
	public String numProducto;/**
	 * campo de numero de producto *
	 */
	public String npredial_nacional;
	/**
	 * dura_interrupcion has two accessor pairs, getInterrup/setInterrup and
	 * getDura_interrupcion/setDura_interrupcion, and all four read or write this same field.
	 */
	public double dura_interrupcion;/**
	 * campo duracion de interrupcion
	 * incluyendo decimales *
	 */
	public String fechaini_pericons;/**
	 * campo inicio del periodo de consumo *
	 */
	public String fechafin_pericons;/**
	 * campo fin del periodo de consumo *
	 */

	public int an_mes_cons1;/**
	 * Campo anomalia del mes1 *
	 */
	public int an_mes_cons2;/**
	 * Campo anomalia del mes2 *
	 */
	public int an_mes_cons3;/**
	 * Campo anomalia del mes3 *
	 */
	public int an_mes_cons4;/**
	 * Campo anomalia del mes4 *
	 */
	public int an_mes_cons5;/**
	 * Campo anomalia del mes5 *
	 */
	public int an_mes_cons6;/**
	 * Campo anomalia del mes6 *
	 */
	public String tipoenergia;

	/**
	 * ftomada and tfoto are separate flags with their own accessors. Setting one does not change
	 * the other.
	 */
	public boolean ftomada; // identifica si el usuario leido fue
	// fotografiado.

	public long consecutivo; // numero de consecutivo
	public int reint;
	/**
	 * hubo_desv_sigf and desv_sigf are two independent flags, and dif_desv_sig and por_desv_sig
	 * are independent doubles. Nothing in the class derives one of them from another.
	 */
	public boolean hubo_desv_sigf;
	public int idcategoria;
	public long contrato;
	public boolean desv_sigf; // se usa para definir si el usuario sera
	// recuperado.
	public double dif_desv_sig;
	public double por_desv_sig;
	public boolean sup_lim_cons_const;
	public boolean ami;
	public String simbolo_variable;
	/**
	 * The seven c_*_pcp doubles each have their own getter and setter. c_costo_unit_pcp is stored
	 * as given, not computed from the other six.
	 */
	public double c_tr_pcp;
	public double c_gm_pcp;
	public double c_pr_pcp;
	public double c_rm_pcp;
	public double c_co_pcp;
	public double c_di_pcp;
	public double c_costo_unit_pcp;

	/**
	 * s_tipoconsumo starts as "", while tconsu near the top starts null. They are separate fields.
	 */
	public String s_tipoconsumo = "";
	public double conscz_especial;

	/**
	 * id_loc is read through getId_lc but written through setId_loc, so a search for getId_loc
	 * finds nothing.
	 */
	public int id_loc;

	public String campo1 = "";
	public String campo2 = "";
	public String campo3 = "";
	public String campo4 = "";
	public boolean tobs_ano = false;
	public boolean obsano_tomada = false;
	/**
	 * trazabilidad starts as "", unlike vcTraza_Iti, which starts null. They are unrelated fields
	 * with their own accessors.
	 */
	public String trazabilidad = "";
	public boolean facturaTpo = false;/**
	 * marca si el suministro tiene factura generada
	 * en el o los tipo de impresiones *
	 */
	public String comoRFactura = "";/**
	 * como recibe la factura. (va en el campo observacion) *
	 */
	public boolean sumi_50 = false;/**
	 * para los sumis de cascos urbanos que
	 * superen los 50 metros de distancia para leer o tomar foto *
	 */
	public String nic_auditoria = "";/**
	 * EL campo nic auditoria es usado en la aplicacion de auditoria
	 */
	public boolean recibioFact = false;/**
	 * marca si el suministro recibio la factura *
	 */
	public String campo11 = "";
	public String campo12 = "";
	public String campo13 = "";
	public String campo14 = "";

	public boolean rezago = false;
	/**
	 * fecLectura is a String, whereas felec is a Date. The class never converts between them, so
	 * setting one leaves the other unchanged.
	 */
	public String fecLectura = null;

	/**
	 * Leaves every field at its initializer or the Java default. reg and numapa stay null unless
	 * llenadoBasico or a setter fills them afterwards.
	 */
	public Asociado() {
		super();
	}

	/**
	 * Writes only pericon, param and nombre. Null strings are stored as null, and every other
	 * field keeps its starting value.
	 */
	public Asociado(int pericon, String param, String nombre) {
		super();
		this.pericon = pericon;
		this.param = param;
		this.nombre = nombre;
	}

	/**
	 * Works like the three-argument constructor except that pericon is left at 0.
	 */
	public Asociado(String param, String nombre) {
		super();
		this.param = param;
		this.nombre = nombre;
	}

	public boolean isFoto_x_ano() {
		return foto_x_ano;
	}

	public void setFoto_x_ano(boolean foto_x_ano) {
		this.foto_x_ano = foto_x_ano;
	}

	public int getMens_suspension() {
		return mens_suspension;
	}

	public void setMens_suspension(int mens_suspension) {
		this.mens_suspension = mens_suspension;
	}

	public String getDfechlecant() {
		return dfechlecant;
	}

	public void setDfechlecant(String dfechlecant) {
		this.dfechlecant = dfechlecant;
	}

	public String getNperlecant() {
		return nperlecant;
	}

	public void setNperlecant(String nperlecant) {
		this.nperlecant = nperlecant;
	}

	public String getVcTraza_Iti() {
		return vcTraza_Iti;
	}

	public void setVcTraza_Iti(String vcTraza_Iti) {
		this.vcTraza_Iti = vcTraza_Iti;
	}

	public String getFec_cbarras() {
		return fec_cbarras;
	}

	public void setFec_cbarras(String fec_cbarras) {
		this.fec_cbarras = fec_cbarras;
	}

	public String getSfoes_obs() {
		return sfoes_obs;
	}

	public void setSfoes_obs(String sfoes_obs) {
		this.sfoes_obs = sfoes_obs;
	}

	public String getMensajeap() {
		return mensajeap;
	}

	public void setMensajeap(String mensajeap) {
		this.mensajeap = mensajeap;
	}

	public boolean isSuspendido() {
		return suspendido;
	}

	public void setSuspendido(boolean suspendido) {
		this.suspendido = suspendido;
	}

	public boolean isReparto_esp() {
		return reparto_esp;
	}

	public void setReparto_esp(boolean reparto_esp) {
		this.reparto_esp = reparto_esp;
	}

	public double getDif_desv_sig() {
		return dif_desv_sig;
	}

	public void setDif_desv_sig(double dif_desv_sig) {
		this.dif_desv_sig = dif_desv_sig;
	}

	public double getPor_desv_sig() {
		return por_desv_sig;
	}

	public void setPor_desv_sig(double por_desv_sig) {
		this.por_desv_sig = por_desv_sig;
	}

	public boolean isRecup_consumo() {
		return recup_consumo;
	}

	public void setRecup_consumo(boolean recup_consumo) {
		this.recup_consumo = recup_consumo;
	}

	public boolean isConforme() {
		return conforme;
	}

	public void setConforme(boolean conforme) {
		this.conforme = conforme;
	}

	public int getNoConformidad() {
		return noConformidad;
	}

	public void setNoConformidad(int noConformidad) {
		this.noConformidad = noConformidad;
	}

	public boolean isSumi_50() {
		return sumi_50;
	}

	public void setSumi_50(boolean sumi_50) {
		this.sumi_50 = sumi_50;
	}

	public boolean isRecibioFact() {
		return recibioFact;
	}

	public void setRecibioFact(boolean recibioFact) {
		this.recibioFact = recibioFact;
	}

	public boolean isFacturaTpo() {
		return facturaTpo;
	}

	public void setFacturaTpo(boolean facturaTpo) {
		this.facturaTpo = facturaTpo;
	}

	public String getComoRFactura() {
		return comoRFactura;
	}

	public void setComoRFactura(String comoRFactura) {
		this.comoRFactura = comoRFactura;
	}

	public String getTrazabilidad() {
		return trazabilidad;
	}

	public void setTrazabilidad(String trazabilidad) {
		this.trazabilidad = trazabilidad;
	}

	/**
	 * The getter is spelled getId_lc while the setter is setId_loc. Tools that pair accessors by
	 * name, such as java.beans.Introspector, therefore see a read-only property id_lc and a
	 * separate write-only property id_loc, although both use the field id_loc.
	 */
	public int getId_lc() {
		return id_loc;
	}

	public void setId_loc(int id_loc1) {
		id_loc = id_loc1;
	}

	public int getnImpFactura() {
		return nImpFactura;
	}

	public void setnImpFactura(int nImpFactura) {
		this.nImpFactura = nImpFactura;
	}

	public int getnCorrFactura() {
		return nCorrFactura;
	}

	public void setnCorrFactura(int nCorrFactura) {
		this.nCorrFactura = nCorrFactura;
	}

	public long getConsecutivo() {
		return consecutivo;
	}

	public void setConsecutivo(long consecutivo) {
		this.consecutivo = consecutivo;
	}

	public int getIdcategoria() {
		return idcategoria;
	}

	public void setIdcategoria(int idcategoria) {
		this.idcategoria = idcategoria;
	}

	public long getContrato() {
		return contrato;
	}

	public void setContrato(long contrato) {
		this.contrato = contrato;
	}

	public boolean isHubo_desv_sigf() {
		return hubo_desv_sigf;
	}

	public void setHubo_desv_sigf(boolean hubo_desv_sigf) {
		this.hubo_desv_sigf = hubo_desv_sigf;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public void setCodigoBarras(String codigoBarras) {
		this.codigoBarras = codigoBarras;
	}

	public boolean isFacturado() {
		return facturado;
	}

	public void setFacturado(boolean facturado) {
		this.facturado = facturado;
	}

	public boolean isFact_impresa() {
		return fact_impresa;
	}

	public void setFact_impresa(boolean fact_impresa) {
		this.fact_impresa = fact_impresa;
	}

	public double getC_gm_pcp() {
		return c_gm_pcp;
	}

	public void setC_gm_pcp(double c_gm_pcp) {
		this.c_gm_pcp = c_gm_pcp;
	}

	public double getC_pr_pcp() {
		return c_pr_pcp;
	}

	public void setC_pr_pcp(double c_pr_pcp) {
		this.c_pr_pcp = c_pr_pcp;
	}

	/**
	 * The setter for c_rm_pcp is not next to this getter; it comes further down, after the
	 * prod_padrezc and idprod_padrezc accessors.
	 */
	public double getC_rm_pcp() {
		return c_rm_pcp;
	}

	public boolean isDesv_sigf() {
		return desv_sigf;
	}

	public void setDesv_sigf(boolean desv_sigf) {
		this.desv_sigf = desv_sigf;
	}

	public boolean isProd_padrezc() {
		return prod_padrezc;
	}

	public void setProd_padrezc(boolean prod_padrezc) {
		this.prod_padrezc = prod_padrezc;
	}

	public long getIdprod_padrezc() {
		return idprod_padrezc;
	}

	public void setIdprod_padrezc(long idprod_padrezc) {
		this.idprod_padrezc = idprod_padrezc;
	}

	public void setC_rm_pcp(double c_rm_pcp) {
		this.c_rm_pcp = c_rm_pcp;
	}

	public double getC_tr_pcp() {
		return c_tr_pcp;
	}

	public void setC_tr_pcp(double c_tr_pcp) {
		this.c_tr_pcp = c_tr_pcp;
	}

	public double getC_di_pcp() {
		return c_di_pcp;
	}

	public void setC_di_pcp(double c_di_pcp) {
		this.c_di_pcp = c_di_pcp;
	}

	public double getC_co_pcp() {
		return c_co_pcp;
	}

	public void setC_co_pcp(double c_co_pcp) {
		this.c_co_pcp = c_co_pcp;
	}

	public double getC_costo_unit_pcp() {
		return c_costo_unit_pcp;
	}

	public void setC_costo_unit_pcp(double c_costo_unit_pcp) {
		this.c_costo_unit_pcp = c_costo_unit_pcp;
	}

	public double getConscz_especial() {
		return conscz_especial;
	}

	public void setConscz_especial(double conscz_especial) {
		this.conscz_especial = conscz_especial;
	}

	public double getValor_fact_mesant() {
		return valor_fact_mesant;
	}

	public void setValor_fact_mesant(double valor_fact_mesant) {
		this.valor_fact_mesant = valor_fact_mesant;
	}

	public String getFec_lpago_mesant() {
		return fec_lpago_mesant;
	}

	public void setFec_lpago_mesant(String fec_lpago_mesant) {
		this.fec_lpago_mesant = fec_lpago_mesant;
	}

	public double getCons_liq_anoant() {
		return cons_liq_anoant;
	}

	public void setCons_liq_anoant(double cons_liq_anoant) {
		this.cons_liq_anoant = cons_liq_anoant;
	}

	public String getS_tipoconsumo() {
		return s_tipoconsumo;
	}

	public void setS_tipoconsumo(String s_tipoconsumo) {
		this.s_tipoconsumo = s_tipoconsumo;
	}

	/**
	 * getPericon returns 0 for instances built with the no-argument or two-argument constructor
	 * unless pericon was set later.
	 */
	public int getPericon() {
		return pericon;
	}

	public void setPericon(int pericon) {
		this.pericon = pericon;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getReg() {
		return reg;
	}

	public void setReg(String reg) {
		this.reg = reg;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getPuerta() {
		return puerta;
	}

	public void setPuerta(String puerta) {
		this.puerta = puerta;
	}

	public String getDup() {
		return dup;
	}

	public void setDup(String dup) {
		this.dup = dup;
	}

	public String getCgv() {
		return cgv;
	}

	public void setCgv(String cgv) {
		this.cgv = cgv;
	}

	public String getAccfinca() {
		return accfinca;
	}

	public void setAccfinca(String accfinca) {
		this.accfinca = accfinca;
	}

	public String getAccpm() {
		return accpm;
	}

	public void setAccpm(String accpm) {
		this.accpm = accpm;
	}

	public String getNumapa() {
		return numapa;
	}

	public void setNumapa(String numapa) {
		this.numapa = numapa;
	}

	public String getComarca() {
		return comarca;
	}

	public void setComarca(String comarca) {
		this.comarca = comarca;
	}

	public String getDesmarca() {
		return desmarca;
	}

	public void setDesmarca(String desmarca) {
		this.desmarca = desmarca;
	}

	public double getLeant() {
		return leant;
	}

	public void setLeant(double leant) {
		this.leant = leant;
	}

	public int getLemin() {
		return lemin;
	}

	public void setLemin(int lemin) {
		this.lemin = lemin;
	}

	public int getLemax() {
		return lemax;
	}

	public void setLemax(int lemax) {
		this.lemax = lemax;
	}

	public int getNumrue() {
		return numrue;
	}

	public void setNumrue(int numrue) {
		this.numrue = numrue;
	}

	public String getCodtar() {
		return codtar;
	}

	public void setCodtar(String codtar) {
		this.codtar = codtar;
	}

	public String getDestar() {
		return destar;
	}

	public void setDestar(String destar) {
		this.destar = destar;
	}

	public String getTconsu() {
		return tconsu;
	}

	public void setTconsu(String tconsu) {
		this.tconsu = tconsu;
	}

	public String getDconsu() {
		return dconsu;
	}

	public void setDconsu(String dconsu) {
		this.dconsu = dconsu;
	}

	public boolean isLeido() {
		return leido;
	}

	public void setLeido(boolean leido) {
		this.leido = leido;
	}

	public double getMulti() {
		return multi;
	}

	public void setMulti(double multi) {
		this.multi = multi;
	}

	public String getNisrad() {
		return nisrad;
	}

	public void setNisrad(String nisrad) {
		this.nisrad = nisrad;
	}

	public String getNic() {
		return nic;
	}

	public void setNic(String nic) {
		this.nic = nic;
	}

	public String getEstrato() {
		return estrato;
	}

	public void setEstrato(String estrato) {
		this.estrato = estrato;
	}

	public int getCns_Ant() {
		return cns_Ant;
	}

	public void setCns_Ant(int cns_Ant) {
		this.cns_Ant = cns_Ant;
	}

	public String getFacturable() {
		return facturable;
	}

	public void setFacturable(String facturable) {
		this.facturable = facturable;
	}

	public int getEnperdida() {
		return enperdida;
	}

	public void setEnperdida(int enperdida) {
		this.enperdida = enperdida;
	}

	public int getRprecritica() {
		return rprecritica;
	}

	public void setRprecritica(int rprecritica) {
		this.rprecritica = rprecritica;
	}

	public int getLemin_2() {
		return lemin_2;
	}

	public void setLemin_2(int lemin_2) {
		this.lemin_2 = lemin_2;
	}

	public int getLemax_2() {
		return lemax_2;
	}

	public void setLemax_2(int lemax_2) {
		this.lemax_2 = lemax_2;
	}

	public int getCns_pend() {
		return cns_pend;
	}

	public void setCns_pend(int cns_pend) {
		this.cns_pend = cns_pend;
	}

	public int getRev() {
		return rev;
	}

	public void setRev(int rev) {
		this.rev = rev;
	}

	public boolean isTfoto() {
		return tfoto;
	}

	public void setTfoto(boolean tfoto) {
		this.tfoto = tfoto;
	}

	public boolean isTanomalia() {
		return tanomalia;
	}

	public void setTanomalia(boolean tanomalia) {
		this.tanomalia = tanomalia;
	}

	public boolean isAno_tomada() {
		return ano_tomada;
	}

	public void setAno_tomada(boolean ano_tomada) {
		this.ano_tomada = ano_tomada;
	}

	public boolean isTafr() {
		return tafr;
	}

	public void setTafr(boolean tafr) {
		this.tafr = tafr;
	}

	public boolean isAno_tomadafr() {
		return ano_tomadafr;
	}

	public void setAno_tomadafr(boolean ano_tomadafr) {
		this.ano_tomadafr = ano_tomadafr;
	}

	public boolean isFanulos() {
		return fanulos;
	}

	public void setFanulos(boolean fanulos) {
		this.fanulos = fanulos;
	}

	public String getTipoenergia() {
		return tipoenergia;
	}

	public void setTipoenergia(String tipoenergia) {
		this.tipoenergia = tipoenergia;
	}

	public boolean isTencuesta() {
		return tencuesta;
	}

	public void setTencuesta(boolean tencuesta) {
		this.tencuesta = tencuesta;
	}

	public String getEncuesta() {
		return encuesta;
	}

	public void setEncuesta(String encuesta) {
		this.encuesta = encuesta;
	}

	public String getR_encuesta() {
		return r_encuesta;
	}

	public void setR_encuesta(String r_encuesta) {
		this.r_encuesta = r_encuesta;
	}

	public int getNestimados() {
		return nestimados;
	}

	public void setNestimados(int nestimados) {
		this.nestimados = nestimados;
	}

	public boolean isEnviado() {
		return enviado;
	}

	public void setEnviado(boolean enviado) {
		this.enviado = enviado;
	}

	public String getAviso() {
		return aviso;
	}

	public void setAviso(String aviso) {
		this.aviso = aviso;
	}

	public String getMedidor() {
		return medidor;
	}

	public void setMedidor(String medidor) {
		this.medidor = medidor;
	}

	public double getLec() {
		return lec;
	}

	public void setLec(double lec) {
		this.lec = lec;
	}

	/**
	 * Returns "000" on a new instance, as coan starts with that value rather than null.
	 */
	public String getCoan() {
		return coan;
	}

	public void setCoan(String coan) {
		this.coan = coan;
	}

	public String getCoan2() {
		return coan2;
	}

	public void setCoan2(String coan2) {
		this.coan2 = coan2;
	}

	public String getCoan3() {
		return coan3;
	}

	public void setCoan3(String coan3) {
		this.coan3 = coan3;
	}

	public String getCodsubano() {
		return codsubano;
	}

	public void setCodsubano(String codsubano) {
		this.codsubano = codsubano;
	}

	public Date getFelec() {
		return felec;
	}

	public void setFelec(Date felec) {
		this.felec = felec;
	}

	public int getReint() {
		return reint;
	}

	public void setReint(int reint) {
		this.reint = reint;
	}

	public double getLatitud() {
		return latitud;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public double getLongitud() {
		return longitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	public String getCoduser() {
		return coduser;
	}

	public void setCoduser(String coduser) {
		this.coduser = coduser;
	}

	public int getNbateria() {
		return nbateria;
	}

	public void setNbateria(int nbateria) {
		this.nbateria = nbateria;
	}

	public boolean isFtomada() {
		return ftomada;
	}

	public void setFtomada(boolean ftomada) {
		this.ftomada = ftomada;
	}

	public String getRuta() {
		return ruta;
	}

	public void setRuta(String ruta) {
		this.ruta = ruta;
	}

	public boolean isImpreso() {
		return impreso;
	}

	public void setImpreso(boolean impreso) {
		this.impreso = impreso;
	}

	public int getUlectura() {
		return ulectura;
	}

	public void setUlectura(int ulectura) {
		this.ulectura = ulectura;
	}

	public int getCodestado() {
		return codestado;
	}

	public void setCodestado(int codestado) {
		this.codestado = codestado;
	}

	public boolean isR_lectura() {
		return r_lectura;
	}

	public void setR_lectura(boolean r_lectura) {
		this.r_lectura = r_lectura;
	}

	public boolean isR_reparto() {
		return r_reparto;
	}

	public void setR_reparto(boolean r_reparto) {
		this.r_reparto = r_reparto;
	}

	public boolean isEntregado() {
		return entregado;
	}

	public void setEntregado(boolean entregado) {
		this.entregado = entregado;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public boolean isTdatos_reparto() {
		return tdatos_reparto;
	}

	public void setTdatos_reparto(boolean tdatos_reparto) {
		this.tdatos_reparto = tdatos_reparto;
	}

	public String getNombre_reparto() {
		return nombre_reparto;
	}

	public void setNombre_reparto(String nombre_reparto) {
		this.nombre_reparto = nombre_reparto;
	}

	public String getTel_reparto() {
		return tel_reparto;
	}

	public void setTel_reparto(String tel_reparto) {
		this.tel_reparto = tel_reparto;
	}

	public String getCoan_ant() {
		return coan_ant;
	}

	public void setCoan_ant(String coan_ant) {
		this.coan_ant = coan_ant;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTleidos() {
		return tleidos;
	}

	public void setTleidos(int tleidos) {
		this.tleidos = tleidos;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	/**
	 * nfases is returned as a double, so a value such as 3 comes back as 3.0. An int is needed for
	 * a count check or a switch, and casting 3.0 gives 3.
	 */
	public double getNfases() {
		return nfases;
	}

	public void setNfases(double nfases) {
		this.nfases = nfases;
	}

	public double getFase_1() {
		return fase_1;
	}

	public void setFase_1(double fase_1) {
		this.fase_1 = fase_1;
	}

	public double getFase_2() {
		return fase_2;
	}

	public void setFase_2(double fase_2) {
		this.fase_2 = fase_2;
	}

	public double getFase_3() {
		return fase_3;
	}

	public void setFase_3(double fase_3) {
		this.fase_3 = fase_3;
	}

	public double getArea() {
		return area;
	}

	public void setArea(double area) {
		this.area = area;
	}

	public boolean isEntrafo() {
		return entrafo;
	}

	public void setEntrafo(boolean entrafo) {
		this.entrafo = entrafo;
	}

	public String getCiiu() {
		return ciiu;
	}

	public void setCiiu(String ciiu) {
		this.ciiu = ciiu;
	}

	public boolean isDtfoto() {
		return dtfoto;
	}

	public void setDtfoto(boolean dtfoto) {
		this.dtfoto = dtfoto;
	}

	public int getNconfirma() {
		return nconfirma;
	}

	public void setNconfirma(int nconfirma) {
		this.nconfirma = nconfirma;
	}

	public double getLdigant() {
		return ldigant;
	}

	public void setLdigant(double ldigant) {
		this.ldigant = ldigant;
	}

	public double getLecturaAnterior() {
		return lecturaAnterior;
	}

	public void setLecturaAnterior(double lecturaAnterior) {
		this.lecturaAnterior = lecturaAnterior;
	}

	/**
	 * Returns "_" until observa is replaced. A null passed to setObserva is returned as null.
	 */
	public String getObserva() {
		return observa;
	}

	public void setObserva(String observa) {
		this.observa = observa;
	}

	public boolean isS_lectura() {
		return s_lectura;
	}

	public void setS_lectura(boolean s_lectura) {
		this.s_lectura = s_lectura;
	}

	public boolean isS_observa() {
		return s_observa;
	}

	public void setS_observa(boolean s_observa) {
		this.s_observa = s_observa;
	}

	public boolean isAn_nulo() {
		return an_nulo;
	}

	public void setAn_nulo(boolean an_nulo) {
		this.an_nulo = an_nulo;
	}

	public String getCampo1() {
		return campo1;
	}

	public void setCampo1(String campo1) {
		this.campo1 = campo1;
	}

	public String getCampo2() {
		return campo2;
	}

	public void setCampo2(String campo2) {
		this.campo2 = campo2;
	}

	public String getCampo3() {
		return campo3;
	}

	public void setCampo3(String campo3) {
		this.campo3 = campo3;
	}

	public String getCampo4() {
		return campo4;
	}

	public void setCampo4(String campo4) {
		this.campo4 = campo4;
	}

	public boolean isTobs_ano() {
		return tobs_ano;
	}

	public void setTobs_ano(boolean tobs_ano) {
		this.tobs_ano = tobs_ano;
	}

	public boolean isObsano_tomada() {
		return obsano_tomada;
	}

	public void setObsano_tomada(boolean obsano_tomada) {
		this.obsano_tomada = obsano_tomada;
	}

	public String getCodTrafo() {
		return codTrafo;
	}

	public void setCodTrafo(String codTrafo) {
		this.codTrafo = codTrafo;
	}

	public String getCircuito() {
		return circuito;
	}

	public void setCircuito(String circuito) {
		this.circuito = circuito;
	}

	/**
	 * Reads only consProm. Code that stored the value with setPromCons gets 0.0 here on a new
	 * instance.
	 */
	public double getConsProm() {
		return consProm;
	}

	public void setConsProm(double consProm) {
		this.consProm = consProm;
	}

	public double getPromCons() {
		return promCons;
	}

	public void setPromCons(double promCons) {
		this.promCons = promCons;
	}

	public String getCedula() {
		return cedula;
	}

	public void setCedula(String cedula) {
		this.cedula = cedula;
	}

	public long getNumFact() {
		return numFact;
	}

	public void setNumFact(long numFact) {
		this.numFact = numFact;
	}

	public String getPagoOpor() {
		return pagoOpor;
	}

	public void setPagoOpor(String pagoOpor) {
		this.pagoOpor = pagoOpor;
	}

	public String getSuspension() {
		return suspension;
	}

	public void setSuspension(String suspension) {
		this.suspension = suspension;
	}

	public long getNumPagoElect() {
		return numPagoElect;
	}

	public void setNumPagoElect(long numPagoElect) {
		this.numPagoElect = numPagoElect;
	}

	public String getNodo() {
		return nodo;
	}

	public void setNodo(String nodo) {
		this.nodo = nodo;
	}

	public String getClase() {
		return clase;
	}

	public void setClase(String clase) {
		this.clase = clase;
	}

	public String getCategoria() {
		return categoria;
	}

	public void setCategoria(String categoria) {
		this.categoria = categoria;
	}

	public int getNivelTension() {
		return nivelTension;
	}

	public void setNivelTension(int nivelTension) {
		this.nivelTension = nivelTension;
	}

	/**
	 * ciclo is returned as a double, so callers comparing it with an integer cycle number compare
	 * 5.0 with 5, which Java treats as equal after widening.
	 */
	public double getCiclo() {
		return ciclo;
	}

	public void setCiclo(double ciclo) {
		this.ciclo = ciclo;
	}

	public double getCargaInst() {
		return cargaInst;
	}

	public void setCargaInst(double cargaInst) {
		this.cargaInst = cargaInst;
	}

	/**
	 * getGrupo and setGrupo read and write grupo_calidad. Bean introspection therefore reports
	 * this value as a property named grupo, not grupo_calidad.
	 */
	public double getGrupo() {
		return grupo_calidad;
	}

	public void setGrupo(double grupo_calidad) {
		this.grupo_calidad = grupo_calidad;
	}

	public String getNumProducto() {
		return numProducto;
	}

	public void setNumProducto(String numProducto) {
		this.numProducto = numProducto;
	}

	/**
	 * Returns the same value as getDura_interrupcion, since both read dura_interrupcion. Bean
	 * introspection lists two properties, interrup and dura_interrupcion, that always hold the
	 * same number.
	 */
	public double getInterrup() {
		return dura_interrupcion;
	}

	public void setInterrup(double dura_interrupcion) {
		this.dura_interrupcion = dura_interrupcion;
	}

	public double getCmp() {
		return cmp;
	}

	public void setCmp(double cmp) {
		this.cmp = cmp;
	}

	public double getCro() {
		return cro;
	}

	public void setCro(double cro) {
		this.cro = cro;
	}

	public String getFecUltPago() {
		return fecUltPago;
	}

	public void setFecUltPago(String fecUltPago) {
		this.fecUltPago = fecUltPago;
	}

	public double getValUltPago() {
		return valUltPago;
	}

	public void setValUltPago(double valUltPago) {
		this.valUltPago = valUltPago;
	}

	public double getValPublico() {
		return valPublico;
	}

	public void setValPublico(double valPublico) {
		this.valPublico = valPublico;
	}

	public double getValOtrosConcep() {
		return valOtrosConcep;
	}

	public void setValOtrosConcep(double valOtrosConcep) {
		this.valOtrosConcep = valOtrosConcep;
	}

	public double getReclamo() {
		return reclamo;
	}

	public void setReclamo(double reclamo) {
		this.reclamo = reclamo;
	}

	public double getSaldo_afavor() {
		return saldo_afavor;
	}

	public void setSaldo_afavor(double saldo_afavor) {
		this.saldo_afavor = saldo_afavor;
	}

	public double getDeudaInt() {
		return deudaInt;
	}

	public void setDeudaInt(double deudaInt) {
		this.deudaInt = deudaInt;
	}

	public double getDeudaCapi() {
		return deudaCapi;
	}

	public void setDeudaCapi(double deudaCapi) {
		this.deudaCapi = deudaCapi;
	}

	public int getPrefacturado() {
		return prefacturado;
	}

	public void setPrefacturado(int prefacturado) {
		this.prefacturado = prefacturado;
	}

	public double getCuf() {
		return cuf;
	}

	public void setCuf(double cuf) {
		this.cuf = cuf;
	}

	public double getCgen() {
		return cgen;
	}

	public void setCgen(double cgen) {
		this.cgen = cgen;
	}

	public double getCtrans() {
		return ctrans;
	}

	public void setCtrans(double ctrans) {
		this.ctrans = ctrans;
	}

	public double getCperd() {
		return cperd;
	}

	public void setCperd(double cperd) {
		this.cperd = cperd;
	}

	public double getCdist() {
		return cdist;
	}

	public void setCdist(double cdist) {
		this.cdist = cdist;
	}

	public double getCadic() {
		return cadic;
	}

	public void setCadic(double cadic) {
		this.cadic = cadic;
	}

	public double getCcomer() {
		return ccomer;
	}

	public void setCcomer(double ccomer) {
		this.ccomer = ccomer;
	}

	public double getCuv() {
		return cuv;
	}

	public void setCuv(double cuv) {
		this.cuv = cuv;
	}

	public double getConsSubsist() {
		return consSubsist;
	}

	public void setConsSubsist(double consSubsist) {
		this.consSubsist = consSubsist;
	}

	public int getPtos_inicial() {
		return ptos_inicial;
	}

	public void setPtos_inicial(int ptos_inicial) {
		this.ptos_inicial = ptos_inicial;
	}

	public int getPtos_mes() {
		return ptos_mes;
	}

	public void setPtos_mes(int ptos_mes) {
		this.ptos_mes = ptos_mes;
	}

	public int getPtos_nopago() {
		return ptos_nopago;
	}

	public void setPtos_nopago(int ptos_nopago) {
		this.ptos_nopago = ptos_nopago;
	}

	public int getPtos_acum() {
		return ptos_acum;
	}

	public void setPtos_acum(int ptos_acum) {
		this.ptos_acum = ptos_acum;
	}

	public double getTasaIntMora() {
		return tasaIntMora;
	}

	public void setTasaIntMora(double tasaIntMora) {
		this.tasaIntMora = tasaIntMora;
	}

	public double getSubsCalc() {
		return subsCalc;
	}

	public void setSubsCalc(double subsCalc) {
		this.subsCalc = subsCalc;
	}

	public double getContriCalc() {
		return contriCalc;
	}

	public void setContriCalc(double contriCalc) {
		this.contriCalc = contriCalc;
	}

	public double getDecena() {
		return decena;
	}

	public void setDecena(double decena) {
		this.decena = decena;
	}

	public double getTotalEnergia() {
		return totalEnergia;
	}

	public void setTotalEnergia(double totalEnergia) {
		this.totalEnergia = totalEnergia;
	}

	public double getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(double valorTotal) {
		this.valorTotal = valorTotal;
	}

	public String getCampoFact1() {
		return campoFact1;
	}

	public void setCampoFact1(String campoFact1) {
		this.campoFact1 = campoFact1;
	}

	public String getCampoFact2() {
		return campoFact2;
	}

	public void setCampoFact2(String campoFact2) {
		this.campoFact2 = campoFact2;
	}

	public String getCampoFact3() {
		return campoFact3;
	}

	public void setCampoFact3(String campoFact3) {
		this.campoFact3 = campoFact3;
	}

	public String getCampoFact4() {
		return campoFact4;
	}

	public void setCampoFact4(String campoFact4) {
		this.campoFact4 = campoFact4;
	}

	public String getCampoFact5() {
		return campoFact5;
	}

	public void setCampoFact5(String campoFact5) {
		this.campoFact5 = campoFact5;
	}

	public Date getFecPagoOpor() {
		return fecPagoOpor;
	}

	public void setFecPagoOpor(Date fecPagoOpor) {
		this.fecPagoOpor = fecPagoOpor;
	}

	/**
	 * porContrib is returned as an int, so a stored 15 comes back as 15 with no fraction, unlike
	 * getPorcdesc, which returns a double.
	 */
	public int getPorContrib() {
		return porContrib;
	}

	public void setPorContrib(int porContrib) {
		this.porContrib = porContrib;
	}

	public int getPorSubsidio() {
		return porSubsidio;
	}

	public void setPorSubsidio(int porSubsidio) {
		this.porSubsidio = porSubsidio;
	}

	public String getMunicipio() {
		return municipio;
	}

	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}

	public String getCupoBrilla() {
		return cupoBrilla;
	}

	public void setCupoBrilla(String cupoBrilla) {
		this.cupoBrilla = cupoBrilla;
	}

	public String getFechaini_pericons() {
		return fechaini_pericons;
	}

	public void setFechaini_pericons(String fechaini_pericons) {
		this.fechaini_pericons = fechaini_pericons;
	}

	public String getFechafin_pericons() {
		return fechafin_pericons;
	}

	public void setFechafin_pericons(String fechafin_pericons) {
		this.fechafin_pericons = fechafin_pericons;
	}

	public double getDura_interrupcion() {
		return dura_interrupcion;
	}

	/**
	 * Takes a double, like setInterrup, which writes the same field; the decimals are kept.
	 */
	public void setDura_interrupcion(double dura) {
		dura_interrupcion = dura;
	}

	public int getAn_mes_cons1() {
		return an_mes_cons1;
	}

	public void setAn_mes_cons1(int an_mes_cons1) {
		this.an_mes_cons1 = an_mes_cons1;
	}

	public int getAn_mes_cons2() {
		return an_mes_cons2;
	}

	public void setAn_mes_cons2(int an_mes_cons2) {
		this.an_mes_cons2 = an_mes_cons2;
	}

	public int getAn_mes_cons3() {
		return an_mes_cons3;
	}

	public void setAn_mes_cons3(int an_mes_cons3) {
		this.an_mes_cons3 = an_mes_cons3;
	}

	public int getAn_mes_cons4() {
		return an_mes_cons4;
	}

	public void setAn_mes_cons4(int an_mes_cons4) {
		this.an_mes_cons4 = an_mes_cons4;
	}

	public int getAn_mes_cons5() {
		return an_mes_cons5;
	}

	public void setAn_mes_cons5(int an_mes_cons5) {
		this.an_mes_cons5 = an_mes_cons5;
	}

	public int getAn_mes_cons6() {
		return an_mes_cons6;
	}

	public void setAn_mes_cons6(int an_mes_cons6) {
		this.an_mes_cons6 = an_mes_cons6;
	}

	public double getCons_mes1() {
		return cons_mes1;
	}

	public void setCons_mes1(double cons_mes1) {
		this.cons_mes1 = cons_mes1;
	}

	public double getCons_mes2() {
		return cons_mes2;
	}

	public void setCons_mes2(double cons_mes2) {
		this.cons_mes2 = cons_mes2;
	}

	public double getCons_mes3() {
		return cons_mes3;
	}

	public void setCons_mes3(double cons_mes3) {
		this.cons_mes3 = cons_mes3;
	}

	public double getCons_mes4() {
		return cons_mes4;
	}

	public void setCons_mes4(double cons_mes4) {
		this.cons_mes4 = cons_mes4;
	}

	public double getCons_mes5() {
		return cons_mes5;
	}

	public void setCons_mes5(double cons_mes5) {
		this.cons_mes5 = cons_mes5;
	}

	public double getCons_mes6() {
		return cons_mes6;
	}

	public void setCons_mes6(double cons_mes6) {
		this.cons_mes6 = cons_mes6;
	}

	public int getCantTiposEnergia() {
		return cantTiposEnergia;
	}

	public void setCantTiposEnergia(int cantTiposEnergia) {
		this.cantTiposEnergia = cantTiposEnergia;
	}

	public boolean isImprimir() {
		return imprimir;
	}

	public void setImprimir(boolean imprimir) {
		this.imprimir = imprimir;
	}

	public double getConsumoKW() {
		return consumoKW;
	}

	public void setConsumoKW(double consumoKW) {
		this.consumoKW = consumoKW;
	}

	/**
	 * Returns an int, so a caller testing for permission must compare with a specific value rather
	 * than treat it as a boolean.
	 */
	public int getPuedeFacturar() {
		return puedeFacturar;
	}

	public void setPuedeFacturar(int puedeFacturar) {
		this.puedeFacturar = puedeFacturar;
	}

	public int getNaol() {
		return naol;
	}

	public void setNaol(int naol) {
		this.naol = naol;
	}

	public int getNnif() {
		return nnif;
	}

	public void setNnif(int nnif) {
		this.nnif = nnif;
	}

	/**
	 * Sets three fields to fixed values and leaves the rest unchanged. For example, after new
	 * Asociado("p", "n") reg and numapa are null; after this call reg is "0001", numapa is
	 * "000000" and entrafo is false, while param and nombre are still "p" and "n". A second call
	 * gives the same result. A call made after setReg or setNumapa discards the values those
	 * setters stored, so custom values must be set after this method.
	 */
	public void llenadoBasico() {
		entrafo = false;

		reg = "0001";

		numapa = "000000";

	}

	public String getCodsubano2() {
		return codsubano2;
	}

	public void setCodsubano2(String codsubano2) {
		this.codsubano2 = codsubano2;
	}

	public String getCampo11() {
		return campo11;
	}

	public void setCampo11(String campo11) {
		this.campo11 = campo11;
	}

	public String getCampo12() {
		return campo12;
	}

	public void setCampo12(String campo12) {
		this.campo12 = campo12;
	}

	public String getCampo13() {
		return campo13;
	}

	public void setCampo13(String campo13) {
		this.campo13 = campo13;
	}

	public String getCampo14() {
		return campo14;
	}

	public void setCampo14(String campo14) {
		this.campo14 = campo14;
	}

	public String getObserva_2() {
		return observa_2;
	}

	public void setObserva_2(String observa_2) {
		this.observa_2 = observa_2;
	}

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	/**
	 * Returns "" on a new instance, while getTarifa_mes_1 to getTarifa_mes_6 return null until
	 * set.
	 */
	public String getTarifa() {
		return tarifa;
	}

	public void setTarifa(String tarifa) {
		this.tarifa = tarifa;
	}

	public String getObs__mes_1() {
		return obs__mes_1;
	}

	public void setObs__mes_1(String obs__mes_1) {
		this.obs__mes_1 = obs__mes_1;
	}

	public String getObs__mes_2() {
		return obs__mes_2;
	}

	public void setObs__mes_2(String obs__mes_2) {
		this.obs__mes_2 = obs__mes_2;
	}

	public String getObs__mes_3() {
		return obs__mes_3;
	}

	public void setObs__mes_3(String obs__mes_3) {
		this.obs__mes_3 = obs__mes_3;
	}

	public String getObs__mes_4() {
		return obs__mes_4;
	}

	public void setObs__mes_4(String obs__mes_4) {
		this.obs__mes_4 = obs__mes_4;
	}

	public String getObs__mes_5() {
		return obs__mes_5;
	}

	public void setObs__mes_5(String obs__mes_5) {
		this.obs__mes_5 = obs__mes_5;
	}

	public String getObs__mes_6() {
		return obs__mes_6;
	}

	public void setObs__mes_6(String obs__mes_6) {
		this.obs__mes_6 = obs__mes_6;
	}

	public String getTarifa_mes_1() {
		return tarifa_mes_1;
	}

	public void setTarifa_mes_1(String tarifa_mes_1) {
		this.tarifa_mes_1 = tarifa_mes_1;
	}

	public String getTarifa_mes_2() {
		return tarifa_mes_2;
	}

	public void setTarifa_mes_2(String tarifa_mes_2) {
		this.tarifa_mes_2 = tarifa_mes_2;
	}

	public String getTarifa_mes_3() {
		return tarifa_mes_3;
	}

	public void setTarifa_mes_3(String tarifa_mes_3) {
		this.tarifa_mes_3 = tarifa_mes_3;
	}

	public String getTarifa_mes_4() {
		return tarifa_mes_4;
	}

	public void setTarifa_mes_4(String tarifa_mes_4) {
		this.tarifa_mes_4 = tarifa_mes_4;
	}

	public String getTarifa_mes_5() {
		return tarifa_mes_5;
	}

	public void setTarifa_mes_5(String tarifa_mes_5) {
		this.tarifa_mes_5 = tarifa_mes_5;
	}

	public String getTarifa_mes_6() {
		return tarifa_mes_6;
	}

	public void setTarifa_mes_6(String tarifa_mes_6) {
		this.tarifa_mes_6 = tarifa_mes_6;
	}

	/**
	 * Reads cons_subsist only. A value stored with setConsSubsist does not appear here.
	 */
	public double getCons_subsist() {
		return cons_subsist;
	}

	public void setCons_subsist(double cons_subsist) {
		this.cons_subsist = cons_subsist;
	}

	public double getLatitud_ori() {
		return latitud_ori;
	}

	public void setLatitud_ori(double latitud_ori) {
		this.latitud_ori = latitud_ori;
	}

	public double getLongitud_ori() {
		return longitud_ori;
	}

	public void setLongitud_ori(double longitud_ori) {
		this.longitud_ori = longitud_ori;
	}

	/**
	 * Reads oPublico, which starts false because it has no initializer.
	 */
	public boolean isoPublico() {
		return oPublico;
	}

	public void setoPublico(boolean oPublico) {
		this.oPublico = oPublico;
	}

	public String getEstPredio() {
		return estPredio;
	}

	public void setEstPredio(String estPredio) {
		this.estPredio = estPredio;
	}

	public String getEstSuministro() {
		return estSuministro;
	}

	public void setEstSuministro(String estSuministro) {
		this.estSuministro = estSuministro;
	}

	public boolean isPuedeLeer() {
		return puedeLeer;
	}

	public void setPuedeLeer(boolean puedeLeer) {
		this.puedeLeer = puedeLeer;
	}

	public int getTarifa_res() {
		return tarifa_res;
	}

	public void setTarifa_res(int tarifa_res) {
		this.tarifa_res = tarifa_res;
	}

	public boolean isMultifamiliar() {
		return multifamiliar;
	}

	public void setMultifamiliar(boolean multifamiliar) {
		this.multifamiliar = multifamiliar;
	}

	public double getHc() {
		return hc;
	}

	public void setHc(double hc) {
		this.hc = hc;
	}

	public double getVc() {
		return vc;
	}

	public void setVc(double vc) {
		this.vc = vc;
	}

	public double getCec() {
		return cec;
	}

	public void setCec(double cec) {
		this.cec = cec;
	}

	public double getPorcdesc() {
		return porcdesc;
	}

	public void setPorcdesc(double porcdesc) {
		this.porcdesc = porcdesc;
	}

	public double getDt() {
		return dt;
	}

	public void setDt(double dt) {
		this.dt = dt;
	}

	public double getDiug() {
		return diug;
	}

	public void setDiug(double diug) {
		this.diug = diug;
	}

	public double getFiug() {
		return fiug;
	}

	public void setFiug(double fiug) {
		this.fiug = fiug;
	}

	public double getDiu() {
		return diu;
	}

	public void setDiu(double diu) {
		this.diu = diu;
	}

	public double getFiu() {
		return fiu;
	}

	/**
	 * The parameter is named fiu2, but the method writes fiu just as the other setters write their
	 * own fields, and getFiu returns that value.
	 */
	public void setFiu(double fiu2) {
		this.fiu = fiu2;
	}

	public void setAmi(boolean ami) {
		this.ami = ami;
	}

	public void setDepartamento(String departamento) {
		this.departamento = departamento;
	}

	public void setDotLector(String dotLector) {
		this.dotLector = dotLector;
	}

	/**
	 * dtcertificacion, dtfirma and dtgps, like tcertificacion, tfirma, tgps, qr_tomado,
	 * plan_constructor, sup_lim_cons_const, simbolo_variable, nic_auditoria, terceros_otros and
	 * vcmensaje_fact, have a setter here but no getter. They are read only through the public
	 * field.
	 */
	public void setDtcertificacion(boolean dtcertificacion) {
		this.dtcertificacion = dtcertificacion;
	}

	public void setDtfirma(boolean dtfirma) {
		this.dtfirma = dtfirma;
	}

	public void setDtgps(boolean dtgps) {
		this.dtgps = dtgps;
	}

	public void setFecGeneracion(String fecGeneracion) {
		this.fecGeneracion = fecGeneracion;
	}

	public void setFecLectura(String fecLectura) {
		this.fecLectura = fecLectura;
	}

	public void setNic_auditoria(String nic_auditoria) {
		this.nic_auditoria = nic_auditoria;
	}

	public void setNpredial_nacional(String npredial_nacional) {
		this.npredial_nacional = npredial_nacional;
	}

	public void setPlan_constructor(boolean plan_constructor) {
		this.plan_constructor = plan_constructor;
	}

	public void setQr_tomado(boolean qr_tomado) {
		this.qr_tomado = qr_tomado;
	}

	public void setRezago(boolean rezago) {
		this.rezago = rezago;
	}

	public void setSimbolo_variable(String simbolo_variable) {
		this.simbolo_variable = simbolo_variable;
	}

	public void setSup_lim_cons_const(boolean sup_lim_cons_const) {
		this.sup_lim_cons_const = sup_lim_cons_const;
	}

	public void setTcertificacion(boolean tcertificacion) {
		this.tcertificacion = tcertificacion;
	}

	/**
	 * terceros_otros starts at 0. This setter overwrites it with the double it receives and keeps
	 * any fractional part.
	 */
	public void setTerceros_otros(double terceros_otros) {
		this.terceros_otros = terceros_otros;
	}

	public void setTfirma(boolean tfirma) {
		this.tfirma = tfirma;
	}

	public void setTgps(boolean tgps) {
		this.tgps = tgps;
	}

	/**
	 * vcmensaje_fact starts null. Its value can only be read back through the public field, since
	 * the class offers no getter for it.
	 */
	public void setVcmensaje_fact(String vcmensaje_fact) {
		this.vcmensaje_fact = vcmensaje_fact;
	}

}
