/*
 * Holds one record of strings, counts, a date and a reading value as a public-field holder with
 * pass-through accessors and no validation.
 */
package com.lanvetro.dao.entity;

import java.util.Date;

public class Reintento {

    public String comarca;
    public Date fecha;
    public String lector;
    /**
     * lectura is a boxed Double and starts as null, unlike the primitive ints pericons and
     * rintentos, which start at 0.
     */
    public Double lectura;
    public String numapa;
    public String param;
    public int pericons;
    public String reg;
    public int rintentos;
    public String tconsu;
    public String tipo;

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

    public String getComarca() {
        return comarca;
    }

    public void setComarca(String comarca) {
        this.comarca = comarca;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    /**
     * The return type is primitive double, so the field is unboxed here. Reading it before
     * setLectura or a direct assignment throws NullPointerException, and code that must detect an
     * absent reading has to read the field itself.
     */
    public double getLectura() {
        return lectura;
    }

    /**
     * Because it takes a primitive double, this setter can never store null; the value is boxed
     * into the field.
     */
    public void setLectura(double lectura) {
        this.lectura = lectura;
    }

    public String getNumapa() {
        return numapa;
    }

    public void setNumapa(String numapa) {
        this.numapa = numapa;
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

    public int getRintentos() {
        return rintentos;
    }

    public void setRintentos(int rintentos) {
        this.rintentos = rintentos;
    }

    public String getTconsu() {
        return tconsu;
    }

    public void setTconsu(String tconsu) {
        this.tconsu = tconsu;
    }

    public String getLector() {
        return lector;
    }

    public void setLector(String lector) {
        this.lector = lector;
    }

}
