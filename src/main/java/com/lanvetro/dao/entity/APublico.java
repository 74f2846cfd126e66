/*
 * Holds three public double values, each starting at zero and readable or writable either directly
 * or through its getter and setter; no bounds or ordering between the values is checked.
 */
package com.lanvetro.dao.entity;

/**
 * @keywords Alumbrado Público
 */

public class APublico{

    public double limite_inf = 0.000000;
    public double limite_sup = 0.000000;
    public double valor_monet = 0.000000;

    public APublico(){
    }

    public double getLimite_inf() {
        return limite_inf;
    }
    public void setLimite_inf(double limite_inf) {
        this.limite_inf = limite_inf;
    }
    public double getLimite_sup() {
        return limite_sup;
    }
    public void setLimite_sup(double limite_sup) {
        this.limite_sup = limite_sup;
    }
    public double getValor_monet() {
        return valor_monet;
    }
    public void setValor_monet(double valor_monet) {
        this.valor_monet = valor_monet;
    }
}
