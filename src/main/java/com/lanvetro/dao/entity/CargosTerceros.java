/*
 * Data holder whose fields are all public, so callers may read and write them directly or through
 * the getter and setter pairs; nothing checks or relates the values. Only pericon, peri_fact and
 * modificable are set by the constructor, to 0; the rest keep Java defaults (0, false or null).
 */
package com.lanvetro.dao.entity;

/**
 * <p>Title: CargosTerceros.java</p>
 * <p>Description: clase bean de entidad de cargos a terceros</p>
 */

public class CargosTerceros {

    public int ciclo;
    public String nic;
    /**
     * factura and consecutivo are long while most codes are int, so values beyond int range fit
     * only in those two fields.
     */
    public long factura;
    public int cod_concepto_imp;
    public String des_concepto_imp;
    public int cuentacbr;
    public int codcargo;
    public String descCargo;
    public double valor_total;
    /**
     * enviado and leido have no accessors, so bean tools that work through getters and setters
     * will not see them; only direct field access reaches them.
     */
    public boolean enviado;
    public String signo;
    /**
     * Holds a reference to an Asociado object, shared with whoever passed it to setAsociado rather
     * than copied.
     */
    public Asociado asociado;
    public String tipo_energia;
    public String func_calc_total;
    public boolean leido;
    public String vcparam;
    public long consecutivo;
    public int pericon;
    public int peri_fact;
    public int modificable;

    /**
     * These zero assignments match what Java already gives int fields, so a new instance reads 0
     * for these three either way.
     */
    public CargosTerceros() {
        pericon = 0;
        peri_fact = 0;
        modificable = 0;
    }

    public Asociado getAsociado() {
        return asociado;
    }
    public void setAsociado(Asociado asociado) {
        this.asociado = asociado;
    }
    public int getCod_concepto_imp() {
        return cod_concepto_imp;
    }
    public void setCod_concepto_imp(int cod_concepto_imp) {
        this.cod_concepto_imp = cod_concepto_imp;
    }
    public String getDes_concepto_imp() {
        return des_concepto_imp;
    }
    public void setDes_concepto_imp(String des_concepto_imp) {
        this.des_concepto_imp = des_concepto_imp;
    }
    public String getTipo_energia() {
        return tipo_energia;
    }
    public void setTipo_energia(String tipo_energia) {
        this.tipo_energia = tipo_energia;
    }
    public String getFunc_calc_total() {
        return func_calc_total;
    }
    public void setFunc_calc_total(String func_calc_total) {
        this.func_calc_total = func_calc_total;
    }
    public long getConsecutivo() {
        return consecutivo;
    }
    public void setConsecutivo(long consecutivo) {
        this.consecutivo = consecutivo;
    }
    public int getPericon() {
        return pericon;
    }
    public void setPericon(int pericon) {
        this.pericon = pericon;
    }
    public int getPeri_fact() {
        return peri_fact;
    }
    public void setPeri_fact(int peri_fact) {
        this.peri_fact = peri_fact;
    }
    public String getVcparam() {
        return vcparam;
    }
    public void setVcparam(String vcparam) {
        this.vcparam = vcparam;
    }
    public int getCiclo() {
        return ciclo;
    }
    public void setCiclo(int ciclo) {
        this.ciclo = ciclo;
    }
    public String getNic() {
        return nic;
    }
    public void setNic(String nic) {
        this.nic = nic;
    }

    public long getFactura() {
        return factura;
    }
    public void setFactura(long factura) {
        this.factura = factura;
    }
    public int getCuentacbr() {
        return cuentacbr;
    }
    public void setCuentacbr(int cuentacbr) {
        this.cuentacbr = cuentacbr;
    }
    public int getCodcargo() {
        return codcargo;
    }
    public void setCodcargo(int codcargo) {
        this.codcargo = codcargo;
    }
    public String getDescCargo() {
        return descCargo;
    }
    public void setDescCargo(String descCargo) {
        this.descCargo = descCargo;
    }
    public double getValor_total() {
        return valor_total;
    }
    public void setValor_total(double valor_total) {
        this.valor_total = valor_total;
    }

    /**
     * modificable is an int, not a boolean, so callers compare it against numbers; the constructor
     * leaves it at 0.
     */
    public int getModificable() {
        return modificable;
    }
    public void setModificable(int modificable) {
        this.modificable = modificable;
    }
    /**
     * signo is free text; nothing here checks it or applies it to valor_total, so any sign
     * handling is up to the caller.
     */
    public String getSigno() {
        return signo;
    }
    public void setSigno(String signo) {
        this.signo = signo;
    }
}
