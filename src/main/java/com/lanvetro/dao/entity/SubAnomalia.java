/*
 * Holds one sub-anomaly as public String fields with plain getters and setters. anomalia, codigo
 * and nit are stored as given; nothing here enforces that any combination of them is unique.
 */
package com.lanvetro.dao.entity;

/**
 * Sub-anomaly of a reading anomaly (subanomalias). layout comes from m_cobs_anomalias and may be null.
 */
public class SubAnomalia {

    public String nit;
    public String anomalia;
    public String codigo;
    public String nombre;
    /**
     * getLayout returns this value unchanged. Every caller must handle a null layout itself.
     */
    public String layout;

    public String getNit() {
        return nit;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public String getAnomalia() {
        return anomalia;
    }

    public void setAnomalia(String anomalia) {
        this.anomalia = anomalia;
    }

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

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

}
