/*
 * Holds one Financiacion entry keyed by nic, periodo and factura, with plan codes, a description,
 * pending and balance counters, a cycle and a monthly payment. Fields are public, and most have
 * getters and setters. No values are derived or checked.
 */
package com.lanvetro.dao.entity;

public class Financiacion
{
    public String param;
    public int periodo=0;
    /**
     * factura is a long with only a long setter, so an int argument is widened to long at the
     * call.
     */
    public long factura;
    /**
     * nic, codigoFinan and planFinan start null, while descFinan starts as an empty string, so
     * only the description getter returns a non-null value on a fresh instance.
     */
    public String nic=null;
    public String codigoFinan=null;
    public String planFinan=null;
    public String descFinan="";
    /**
     * coupendFinan and saldoFinan are ints, so fractional amounts are dropped when a caller casts
     * a double into them.
     */
    public int coupendFinan = 0;
    public int saldoFinan = 0;
    /**
     * pagoMes has a setter but no getter and is read only through the public field.
     */
    public double pagoMes = 0;
    /**
     * ciclo has no initializer and reads 0 until set.
     */
    public int ciclo;

    public String getParam()
    {
        return param;
    }

    public void setParam(String param)
    {
        this.param = param;
    }

    public int getPeriodo()
    {
        return periodo;
    }

    public void setPeriodo(int periodo)
    {
        this.periodo = periodo;
    }

    public long getFactura() {
        return factura;
    }

    public void setFactura(long factura) {
        this.factura = factura;
    }

    public String getNic()
    {
        return nic;
    }

    public void setNic(String nic)
    {
        this.nic = nic;
    }

    public String getCodigoFinan() {
        return codigoFinan;
    }

    public void setCodigoFinan(String codigoFinan) {
        this.codigoFinan = codigoFinan;
    }

    public String getPlanFinan() {
        return planFinan;
    }

    public void setPlanFinan(String planFinan) {
        this.planFinan = planFinan;
    }

    public String getDescFinan() {
        return descFinan;
    }

    public void setDescFinan(String descFinan) {
        this.descFinan = descFinan;
    }

    public int getCoupendFinan() {
        return coupendFinan;
    }

    public void setCoupendFinan(int coupendFinan) {
        this.coupendFinan = coupendFinan;
    }

    public int getSaldoFinan() {
        return saldoFinan;
    }

    public void setSaldoFinan(int saldoFinan) {
        this.saldoFinan = saldoFinan;
    }

    public int getCiclo() {
        return ciclo;
    }

    public void setCiclo(int ciclo) {
        this.ciclo = ciclo;
    }

    public void setPagoMes(double pagoMes) {
        this.pagoMes = pagoMes;
    }
}
