/*
 * Carries two text codes and four boolean flags as one plain record, filled through its setters
 * and read by callers straight from the fields.
 */
package com.lanvetro.dao.entity;

/**
 * Public fields with setters and no getters; the four flags start false until set.
 */
public class Politica {
    /**
     * Codes are stored exactly as given; the setters do no checking, so null or repeated values
     * pass through untouched.
     */
    public String ncodroll;
    public String vccodrutina;

    public boolean lopcion;
    public boolean limprimir;
    public boolean lgrabar;
    public boolean lborrar;    

    public void setVccodrutina(String vccodrutina) {
        this.vccodrutina = vccodrutina;
    }

    public void setNcodroll(String ncodroll) {
        this.ncodroll = ncodroll;
    }

    public void setLopcion(boolean lopcion) {
        this.lopcion = lopcion;
    }

    public void setLgrabar(boolean lgrabar) {
        this.lgrabar = lgrabar;
    }

    public void setLborrar(boolean lborrar) {
        this.lborrar = lborrar;
    }

    public void setLimprimir(boolean limprimir) {
        this.limprimir = limprimir;
    }
}
