/*
 * Holds one note as public fields with plain getters and setters: its date, pericons, param,
 * detalle text and tipo. setFecha keeps the caller's Date object itself, so later changes to that
 * Date show here too.
 */
package com.lanvetro.dao.entity;

import java.util.Date;

/**
 * Free-text note of an itinerary (mov_casuistica).
 */
public class Casuistica {

    public Date fecha;
    public int pericons;
    public String param;
    public String detalle;
    public String tipo;

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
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

    public String getDetalle() {
        return detalle;
    }

    public void setDetalle(String detalle) {
        this.detalle = detalle;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

}
