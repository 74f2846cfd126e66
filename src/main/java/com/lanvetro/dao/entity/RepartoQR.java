/*
 * Holds one record of a boolean flag, a date, numeric values, strings and a reference to an
 * Anomalia, exposed through accessors that read and write the fields with no checks.
 */
package com.lanvetro.dao.entity;

import java.util.Date;

/**
 * Unlike the other entities, these fields have package access. Code in com.lanvetro.dao.entity can
 * use them directly; other packages only through the accessors.
 */
public class RepartoQR {

    /**
     * The Anomalia reference starts as null and is stored and returned as the same object, so
     * changes made to it through getAnomalia are also seen through this record.
     */
    Anomalia anomalia;
    /**
     * Defaults on a new instance: devolucion is false, the numeric fields are 0, and anomalia,
     * fecha and the String fields are null.
     */
    boolean devolucion;
    Date fecha;
    double nlatitud;
    double nlongitud;
    long npericons;
    int nultimo;
    String vccoduser;
    String vcparam;
    String vcqr;

    /**
     * The boolean accessor uses the is prefix rather than get, following the JavaBeans naming rule
     * for primitive boolean properties.
     */
    public boolean isDevolucion() {
        return devolucion;
    }

    public void setDevolucion(boolean devolucion) {
        this.devolucion = devolucion;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public long getNpericons() {
        return npericons;
    }

    public void setNpericons(long npericons) {
        this.npericons = npericons;
    }

    public String getVcparam() {
        return vcparam;
    }

    public void setVcparam(String vcparam) {
        this.vcparam = vcparam;
    }

    public double getNlatitud() {
        return nlatitud;
    }

    public void setNlatitud(double nlatitud) {
        this.nlatitud = nlatitud;
    }

    public double getNlongitud() {
        return nlongitud;
    }

    public void setNlongitud(double nlongitud) {
        this.nlongitud = nlongitud;
    }

    public String getVccoduser() {
        return vccoduser;
    }

    public void setVccoduser(String vccoduser) {
        this.vccoduser = vccoduser;
    }

    public String getVcqr() {
        return vcqr;
    }

    public void setVcqr(String vcqr) {
        this.vcqr = vcqr;
    }

    public int getNultimo() {
        return nultimo;
    }

    public void setNultimo(int nultimo) {
        this.nultimo = nultimo;
    }

    public Anomalia getAnomalia() {
        return anomalia;
    }

    public void setAnomalia(Anomalia anomalia) {
        this.anomalia = anomalia;
    }

}
