/*
 * Carries one additional-load item through public fields with plain getters and setters, whether
 * it is read as a catalogue entry or recorded as a movement. No method computes anything here.
 * Nothing links codigo to id_ca, and nothing checks any value.
 */
package com.lanvetro.dao.entity;

import java.util.Date;

/**
 * Additional connected load: catalogue m_cargaadicional and movements mov_cargaadicional.
 */
public class CargaAdicional {

    public String codigo;
    public String nombre;
    public String tecnologia;
    /**
     * potencia, perdida, corriente and horasdia are doubles kept as given. No unit, range or
     * relation between them is enforced here.
     */
    public double potencia;
    public double perdida;
    public double corriente;
    public double horasdia;
    /**
     * Plain flag. Its getter is isEditable, following the JavaBean rule for booleans.
     */
    public boolean editable;
    /**
     * The getter and setter keep the underscore of the field: getId_ca and setId_ca.
     */
    public int id_ca;
    public int pericons;
    public String param;
    /**
     * No lower bound is applied, so zero or negative counts pass through unchanged.
     */
    public int cantidad;
    public String observacion;
    /**
     * setFecha keeps the caller's Date object itself, not a copy.
     */
    public Date fecha;
    public String coduser;
    public String tipo;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getTecnologia() {
        return tecnologia;
    }

    public void setTecnologia(String tecnologia) {
        this.tecnologia = tecnologia;
    }

    public double getPotencia() {
        return potencia;
    }

    public void setPotencia(double potencia) {
        this.potencia = potencia;
    }

    public double getPerdida() {
        return perdida;
    }

    public void setPerdida(double perdida) {
        this.perdida = perdida;
    }

    public double getCorriente() {
        return corriente;
    }

    public void setCorriente(double corriente) {
        this.corriente = corriente;
    }

    public double getHorasdia() {
        return horasdia;
    }

    public void setHorasdia(double horasdia) {
        this.horasdia = horasdia;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public int getId_ca() {
        return id_ca;
    }

    public void setId_ca(int id_ca) {
        this.id_ca = id_ca;
    }

    public int getPericons() {
        return pericons;
    }

    public void setPericons(int pericons) {
        this.pericons = pericons;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public String getObservacion() {
        return observacion;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public String getCoduser() {
        return coduser;
    }

    public void setCoduser(String coduser) {
        this.coduser = coduser;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

}
