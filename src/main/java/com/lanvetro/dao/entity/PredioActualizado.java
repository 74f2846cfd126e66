/*
 * Holds one record of string, date and integer values as a plain mutable holder with no logic.
 * Every field is public, so callers can read and write it directly or through the matching getter
 * and setter, and both routes reach the same storage. Nothing is checked or converted, and the
 * class keeps no invariants between its fields.
 */
package com.lanvetro.dao.entity;

import java.util.Date;

public class PredioActualizado {

    public String barrio;
    public String cgv;
    public String coduser;
    /**
     * digitos and pericons are primitive ints, so a fresh instance reports 0 for them, while every
     * String and the Date start as null until set.
     */
    public int digitos;
    public String dir;
    /**
     * setFecha stores the caller's Date object itself and getFecha hands the same object back, so
     * mutating it through either reference changes the value held here.
     */
    public Date fecha;
    public String loc;
    public String marca;
    public String medidor;
    public String nic;
    public String nombre;
    public String param;
    public int pericons;
    public String reg;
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

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getMedidor() {
        return medidor;
    }

    public void setMedidor(String medidor) {
        this.medidor = medidor;
    }

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public int getDigitos() {
        return digitos;
    }

    public void setDigitos(int digitos) {
        this.digitos = digitos;
    }

    public String getCoduser() {
        return coduser;
    }

    public void setCoduser(String coduser) {
        this.coduser = coduser;
    }

    public String getCgv() {
        return cgv;
    }

    public void setCgv(String cgv) {
        this.cgv = cgv;
    }

    public String getBarrio() {
        return barrio;
    }

    public void setBarrio(String barrio) {
        this.barrio = barrio;
    }
    
    
}
