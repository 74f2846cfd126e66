/*
 * Holds a set of double amounts and quantities, two flags, a text code and a nullable account
 * number as public fields, most with accessor pairs, and computes none of them itself. Whatever
 * code fills it owns the arithmetic: valTotalFact, for example, is stored as set and is never
 * derived here from valTotalEnergia and valOtrosConceptos.
 */
package com.lanvetro.dao.entity;

public class ParametrosFact {
	public double valTotalEnergia;
	public double valOtrosConceptos;
	public double valTotalFact;
	public double unidAct;
	public double unidRea;
	public double unidConsCom;
	public double unidAC_Act;
	public double unidAC_Rea;
	public String reg;
	/**
	 * Both flags here and recup_consumo start false until set, and nothing links them to the
	 * numeric fields.
	 */
	public boolean hubo_desviacion;
	public double decena;
	public double intDeuda;
	public double capitalDeuda;
	/**
	 * tariAct and terceros_energia have no accessors, so they are only read and written directly
	 * and start at 0.0.
	 */
	public double tariAct;
	/**
	 * Boxed Long that starts null; unboxing getCuenta_cbr() before it is set throws
	 * NullPointerException.
	 */
	public Long cuenta_cbr;
	public boolean recup_consumo;
	public double por_desv_sig;
	public double dif_desv_sig;
	public double terceros_energia;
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
	public Long getCuenta_cbr() {
		return cuenta_cbr;
	}
	public void setCuenta_cbr(Long cuenta_cbr) {
		this.cuenta_cbr = cuenta_cbr;
	}
	public double getIntDeuda() {
		return intDeuda;
	}
	public void setIntDeuda(double intDeuda) {
		this.intDeuda = intDeuda;
	}
	public double getCapitalDeuda() {
		return capitalDeuda;
	}
	public void setCapitalDeuda(double capitalDeuda) {
		this.capitalDeuda = capitalDeuda;
	}
	public boolean isHubo_desviacion() {
		return hubo_desviacion;
	}
	public void setHubo_desviacion(boolean hubo_desviacion) {
		this.hubo_desviacion = hubo_desviacion;
	}
	public double getDecena() {
		return decena;
	}
	public void setDecena(double decena) {
		this.decena = decena;
	}
	public double getValTotalEnergia() {
		return valTotalEnergia;
	}
	public void setValTotalEnergia(double valTotalEnergia) {
		this.valTotalEnergia = valTotalEnergia;
	}
	public double getValOtrosConceptos() {
		return valOtrosConceptos;
	}
	public void setValOtrosConceptos(double valOtrosConceptos) {
		this.valOtrosConceptos = valOtrosConceptos;
	}
	public double getValTotalFact() {
		return valTotalFact;
	}
	public void setValTotalFact(double valTotalFact) {
		this.valTotalFact = valTotalFact;
	}
	public double getUnidAct() {
		return unidAct;
	}
	public void setUnidAct(double unidAct) {
		this.unidAct = unidAct;
	}
	/**
	 * These accessors are named UniRea and UniConsCom over the fields unidRea and unidConsCom, so
	 * property-based mapping and field-based mapping use different keys.
	 */
	public double getUniRea() {
		return unidRea;
	}
	public void setUniRea(double unidRea) {
		this.unidRea = unidRea;
	}
	public double getUniConsCom() {
		return unidConsCom;
	}
	public void setUniConsCom(double unidConsCom) {
		this.unidConsCom = unidConsCom;
	}
	public double getUnidAC_Act() {
		return unidAC_Act;
	}
	public void setUnidAC_Act(double unidAC_Act) {
		this.unidAC_Act = unidAC_Act;
	}
	public double getUnidAC_Rea() {
		return unidAC_Rea;
	}
	public void setUnidAC_Rea(double unidAC_Rea) {
		this.unidAC_Rea = unidAC_Rea;
	}
	
	public String getReg() {
		return reg;
	}
	public void setReg(String reg) {
		this.reg = reg;
	}
 	
	
}
