/*
 * Holds one consumption reading: a nic, a pericons period, the consumed amount, a tariff month and
 * year, and a ruta. All fields are public with matching getters and setters, and nothing here
 * validates the values.
 */
package com.lanvetro.dao.entity;

public class Consumo
{

    /**
     * nic is explicitly null, so a fresh instance has no key until setNic is called.
     */
    public String nic=null;
    public int pericons=0;
    public double consumo=0;
    /**
     * Month and year start at 0, which is outside any calendar range, so an unset tariff date is
     * detectable by a zero value.
     */
    public int mesTarifa=0;
    public int anoTarifa=0;
    public String ruta;

    public String getNic() {
        return nic;
    }

    public void setNic(String nic) {
        this.nic = nic;
    }

    public int getPericons() {
        return pericons;
    }

    public void setPericons(int pericons) {
        this.pericons = pericons;
    }

    public double getConsumo() {
        return consumo;
    }

    public void setConsumo(double consumo) {
        this.consumo = consumo;
    }

    public int getMesTarifa() {
        return mesTarifa;
    }

    public void setMesTarifa(int mesTarifa) {
        this.mesTarifa = mesTarifa;
    }

    public int getAnoTarifa() {
        return anoTarifa;
    }

    public void setAnoTarifa(int anoTarifa) {
        this.anoTarifa = anoTarifa;
    }

    public String getRuta()
    {
        return ruta;
    }

    public void setRuta(String ruta)
    {
        this.ruta = ruta;
    }
}
