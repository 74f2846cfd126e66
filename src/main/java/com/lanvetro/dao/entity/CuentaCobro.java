/*
 * Holds one CuentaCobro row: an index, the cuentacbr number, a total, an adjustment and a product
 * code. All fields are public with getters and setters.
 */
package com.lanvetro.dao.entity;

public class CuentaCobro
{
    public int indice;
    public long cuentacbr;
    /**
     * valortotal and ajuste are stored side by side, and no method here adds the adjustment into
     * the total. Callers combine them if needed.
     */
    public double valortotal;
    public double ajuste;
    public String producto;

    public int getIndice()
    {
        return indice;
    }

    public void setIndice(int indice)
    {
        this.indice = indice;
    }

    public long getCuentacbr()
    {
        return cuentacbr;
    }

    public void setCuentacbr(long cuentacbr)
    {
        this.cuentacbr = cuentacbr;
    }

    public double getValortotal()
    {
        return valortotal;
    }

    public void setValortotal(double valortotal)
    {
        this.valortotal = valortotal;
    }

    public double getAjuste()
    {
        return ajuste;
    }

    public void setAjuste(double ajuste)
    {
        this.ajuste = ajuste;
    }

    public String getProducto() {
        return producto;
    }

    public void setProducto(String producto) {
        this.producto = producto;
    }
}
