/*
 * Carries one long and four double values as a mutable holder with public fields and plain
 * accessors; nothing is validated or derived.
 */
package com.lanvetro.dao.entity;

public class Racodesi {

    /**
     * All five fields are primitives, so an instance that was never set reports 0 or 0.0 rather
     * than null, and a missing value cannot be told apart from a real zero.
     */
    public long nrcdscons;
    public double nrcdspoau;
    public double nrcdspodi;
    public double nrcdsrafi;
    public double nrcdsrain;

    public long getNrcdscons() {
        return nrcdscons;
    }

    public void setNrcdscons(long Nrcdscons) {
        this.nrcdscons = Nrcdscons;
    }

    public double getNrcdsrain() {
        return nrcdsrain;
    }

    public void setNrcdsrain(double Nrcdsrain) {
        this.nrcdsrain = Nrcdsrain;
    }

    public double getNrcdsrafi() {
        return nrcdsrafi;
    }

    public void setNrcdsrafi(double Nrcdsrafi) {
        this.nrcdsrafi = Nrcdsrafi;
    }

    public double getNrcdspodi() {
        return nrcdspodi;
    }

    public void setNrcdspodi(double Nrcdspodi) {
        this.nrcdspodi = Nrcdspodi;
    }

    public double getNrcdspoau() {
        return nrcdspoau;
    }

    public void setNrcdspoau(double Nrcdspoau) {
        this.nrcdspoau = Nrcdspoau;
    }

}
