/*
 * Holds three String values in a public-field holder with pass-through accessors. All start as
 * null, and any value, including null or empty, is accepted.
 */
package com.lanvetro.dao.entity;

public class TipoConsumo {

    public String codtconsumo;
    public String destconsumo;
    public String nit;

    public String getNit() {
        return nit;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public String getCodtconsumo() {
        return codtconsumo;
    }

    public void setCodtconsumo(String codtconsumo) {
        this.codtconsumo = codtconsumo;
    }

    public String getDestconsumo() {
        return destconsumo;
    }

    public void setDestconsumo(String destconsumo) {
        this.destconsumo = destconsumo;
    }

}
