/*
 * Holds one record of flat values (text codes, dates, coordinates and integer counts) as a mutable
 * bean that only stores them. Every field is public and also has a getter and setter that read or
 * write that same field, so direct field access and accessor calls always see the same state. No
 * method validates, converts or copies anything, so whatever a caller stores, including null,
 * comes back unchanged, and no order of calls is required. Until set, numeric fields read as 0 and
 * String or Date fields read as null.
 */
package com.lanvetro.dao.entity;

import java.util.Date;

public class Nuevo {
	/**
	 * getFecha returns this same Date reference, not a copy, so a caller that mutates the returned
	 * Date also changes this record; fechanaci behaves the same way through getFechaNaci.
	 */
	public Date fecha;
	public String marca;
	/**
	 * medant, mednue and medpost are Strings while lecnue is an int, so a value moved between them
	 * needs an explicit conversion by the caller.
	 */
	public String medant;
	public String mednue;
	public String medpost;
	public String dir;
	public int digitos;
	/**
	 * latitud and longitud default to 0.0, so an unset position cannot be told apart from a real
	 * reading of 0, 0.
	 */
	public double latitud;
	public double longitud;
	public String coduser;
	public String producto;
	public String nombre;
	public int consecutivo;
	/**
	 * Nothing here ties fases to fase1, fase2 and fase3; a record may hold fases 1 with all three
	 * phase values set, and any consistency check belongs to the caller.
	 */
	public int fases;
	public int fase1;
	public int fase2;
	public int fase3;
	public double factor;
	public String apoyo;
	public String codciiu;
	public String clase;
	public double area;
	/**
	 * Stored as an int, not a boolean; isMacro hands back the raw number, so callers decide which
	 * values mean true.
	 */
	public int macro;
	public String cedula;
	public Date fechanaci;
	public String zona;
	public String municipio;
	public int distancia;
	public String barrio;
	public String telefono;
    /**
     * Like the other int fields, carga, factible, tmedidor and redes start at 0, which looks the
     * same as an explicit 0.
     */
    public int carga;
    public String propiedad;
    public int factible;
    public int tmedidor;
    public int redes;
    public String circuito;
    public String codtrafo;
    public String observa;
    public int pericons;
	public String tipo;
	public String param;
	public String reg;
	public int lecnue;
	
	
	public int getPericons() {
		return pericons;
	}
	public void setPericons(int pericons) {
		this.pericons = pericons;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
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
	
	public String getMedant() {
		return medant;
	}
	public void setMedant(String medant) {
		this.medant = medant;
	}
	/**
	 * Reads regpost, which is declared after all the accessors; field order inside the class body
	 * does not affect access from methods.
	 */
	public String getRegpost() {
		return regpost;
	}
	public void setRegpost(String regpost) {
		this.regpost = regpost;
	}
	public String getMedpost() {
		return medpost;
	}
	public void setMedpost(String medpost) {
		this.medpost = medpost;
	}
	public String getMednue() {
		return mednue;
	}
	public void setMednue(String mednue) {
		this.mednue = mednue;
	}
	public int getLecnue() {
		return lecnue;
	}
	public void setLecnue(int lecnue) {
		this.lecnue = lecnue;
	}
	public String getDir() {
		return dir;
	}
	public void setDir(String dir) {
		this.dir = dir;
	}
	public Date getFecha() {
		return fecha;
	}
	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}
	public String getMarca() {
		return marca;
	}
	public void setMarca(String marca) {
		this.marca = marca;
	}
	public int getDigitos() {
		return digitos;
	}
	public void setDigitos(int digitos) {
		this.digitos = digitos;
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
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getProducto() {
		return producto;
	}
	public void setProducto(String producto) {
		this.producto = producto;
	}
	public double getFactor() {
		return factor;
	}
	public void setFactor(double factor) {
		this.factor = factor;
	}
	public int getConsecutivo() {
		return consecutivo;
	}
	public void setConsecutivo(int consecutivo) {
		this.consecutivo = consecutivo;
	}
	public String getApoyo() {
		return apoyo;
	}
	public void setApoyo(String apoyo) {
		this.apoyo = apoyo;
	}
	public int getFases() {
		return fases;
	}
	public void setFases(int fases) {
		this.fases = fases;
	}
	public int getFase1() {
		return fase1;
	}
	public void setFase1(int fase1) {
		this.fase1 = fase1;
	}
	public int getFase2() {
		return fase2;
	}
	public void setFase2(int fase2) {
		this.fase2 = fase2;
	}
	public int getFase3() {
		return fase3;
	}
	public void setFase3(int fase3) {
		this.fase3 = fase3;
	}
	public String getCodciiu() {
		return codciiu;
	}
	public void setCodciiu(String codciiu) {
		this.codciiu = codciiu;
	}
	public String getClase() {
		return clase;
	}
	public void setClase(String clase) {
		this.clase = clase;
	}
	public double getArea() {
		return area;
	}
	public void setArea(double area) {
		this.area = area;
	}
	public int isMacro() {
		return macro;
	}
	public void setMacro(int macro) {
		this.macro = macro;
	}
	public String getCedula() {
		return cedula;
	}
	public void setCedula(String cedula) {
		this.cedula = cedula;
	}
	/**
	 * The accessor name uses fechaNaci while the field is fechanaci, so a mapper that goes by bean
	 * properties and one that goes by field names see different keys. getTMedidor and getCodTrafo
	 * split the same way, giving properties TMedidor and codTrafo over fields tmedidor and
	 * codtrafo.
	 */
	public Date getFechaNaci() {
		return fechanaci;
	}
	public void setFechaNaci(Date fechanaci) {
		this.fechanaci = fechanaci;
	}
	public String getZona() {
		return zona;
	}
	public void setZona(String zona) {
		this.zona = zona;
	}
	public String getMunicipio() {
		return municipio;
	}
	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}
	public String getBarrio() {
		return barrio;
	}
	public void setBarrio(String barrio) {
		this.barrio = barrio;
	}
	public String getTelefono() {
		return telefono;
	}
	public void setTelefono(String telefono) {
		this.telefono = telefono;
	}
	public int getCarga() {
		return carga;
	}
	public void setCarga(int carga) {
		this.carga = carga;
	}
	/**
	 * Returns the int as stored; there is no range check on what setTMedidor accepts.
	 */
	public int getTMedidor() {
		return tmedidor;
	}
	public void setTMedidor(int tmedidor) {
		this.tmedidor = tmedidor;
	}
	public String getCircuito() {
		return circuito;
	}
	public void setCircuito(String circuito) {
		this.circuito = circuito;
	}
	public String getCodTrafo() {
		return codtrafo;
	}
	public void setCodTrafo(String codtrafo) {
		this.codtrafo = codtrafo;
	}
	public String getPropiedad() {
		return propiedad;
	}
	public void setPropiedad(String propiedad) {
		this.propiedad = propiedad;
	}
	public int getDistancia() {
		return distancia;
	}
	public void setDistancia(int distancia) {
		this.distancia = distancia;
	}
	public int getRedes() {
		return redes;
	}
	public void setRedes(int redes) {
		this.redes = redes;
	}
	public int getFactible() {
		return factible;
	}
	public void setFactible(int factible) {
		this.factible = factible;
	}
	public String getObserva() {
		return observa;
	}
	public void setObserva(String observa) {
		this.observa = observa;
	}
	
	/**
	 * Behaves like every other public field: it starts null and is shared by direct access and by
	 * getRegpost and setRegpost.
	 */
	public String regpost;
}
