/*
 * Holds seven public double values that start at zero and can be set directly or through the
 * accessors; nothing here adds them up or checks their range, so any total is computed by callers.
 */
package com.lanvetro.dao.entity;

/**
 * <p>Title: Componentes.java</p>
 * <p>Description: clase bean de preparación de componentes para cálculo componentes de consumo</p>
 */

public class Componentes {

	public double dis;
	public double com;
	public double rm;
	public double gen;
	public double perd;
	public double tran;
	public double dup;
	
	/**
	 * These zero assignments repeat the default for double fields; a fresh instance reads 0.0 for
	 * every value either way.
	 */
	public Componentes(){
		dis=0;
		com=0;
		rm=0;
		gen=0;
		perd=0;
		tran=0;
		dup=0;
	}

	public double getDis() {
		return dis;
	}

	public void setDis(double dis) {
		this.dis = dis;
	}

	public double getCom() {
		return com;
	}

	public void setCom(double com) {
		this.com = com;
	}

	public double getRm() {
		return rm;
	}

	public void setRm(double rm) {
		this.rm = rm;
	}

	public double getGen() {
		return gen;
	}

	public void setGen(double gen) {
		this.gen = gen;
	}

	public double getPerd() {
		return perd;
	}

	public void setPerd(double perd) {
		this.perd = perd;
	}

	public double getTran() {
		return tran;
	}

	public void setTran(double tran) {
		this.tran = tran;
	}

	public double getDup() {
		return dup;
	}

	public void setDup(double dup) {
		this.dup = dup;
	}
	
	
}
