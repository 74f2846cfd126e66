/*
 * Holds two strings and three double values in a public-field holder whose setters copy their
 * argument into the field without checks.
 */
package com.lanvetro.dao.entity;

public class Tesscc {

    public String categoria;
    public String estrato;
    /**
     * tope, factor_1 and factor_2 are primitive doubles that start at 0.0; the class does not
     * relate them to each other or to categoria and estrato.
     */
    public double tope;
    public double factor_1;
    public double factor_2;

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String Vctesscc) {
        this.categoria = Vctesscc;
    }

    public String getEstrato() {
        return estrato;
    }

    public void setEstrato(String vcestrato) {
        this.estrato = vcestrato;
    }

    public double getTope() {
        return tope;
    }

    public void setTope(double ntpcsc) {
        this.tope = ntpcsc;
    }

    public double getFactor_1() {
        return factor_1;
    }

    public void setFactor_1(double nalpcsc) {
        this.factor_1 = nalpcsc;
    }

    public double getFactor_2() {
        return factor_2;
    }

    public void setFactor_2(double nbetpcsc) {
        this.factor_2 = nbetpcsc;
    }

}
