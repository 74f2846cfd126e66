/*
 * Holds three int values and two strings in a public-field holder with pass-through accessors and
 * no checks.
 */
package com.lanvetro.dao.entity;

public class SubCategoria {

    /**
     * codcate, codsubcate and promedio are primitive ints that default to 0, so an unset code
     * cannot be told apart from a stored 0. nit and nomsubcate default to null.
     */
    public int codcate;                
    public int codsubcate;
    public String nit;                 
    public String nomsubcate;
    public int promedio;

    public String getNit() {
        return nit;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }
    public int getCodcate() {
        return codcate;
    }

    public void setCodcate(int codcate) {
        this.codcate = codcate;
    }

    public int getCodsubcate() {
        return codsubcate;
    }

    public void setCodsubcate(int codsubcate) {
        this.codsubcate = codsubcate;
    }

    public String getNomsubcate() {
        return nomsubcate;
    }

    public void setNomsubcate(String nomsubcate) {
        this.nomsubcate = nomsubcate;
    }

    public int getPromedio() {
        return promedio;
    }

    public void setPromedio(int promedio) {
        this.promedio = promedio;
    }

}
