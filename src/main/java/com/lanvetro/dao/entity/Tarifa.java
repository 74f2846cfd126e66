/*
 * Holds an int code, a double value and two Dates in a public-field holder that implements
 * Serializable.
 */
package com.lanvetro.dao.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class's structure. Changing its
 * fields or methods changes that value, and instances serialized earlier then fail to deserialize.
 */
public class Tarifa implements Serializable {
    
    public int ncodtarifa;
    public double nvalortarifa;
    public Date dfecha_ini;
    public Date dfecha_fin;

    public int getNcodtarifa() {
        return ncodtarifa;
    }

    public void setNcodtarifa(int codtarifa) {
        this.ncodtarifa = codtarifa;
    }

    public double getNvalortarifa() {
        return nvalortarifa;
    }

    public void setNvalortarifa(double valortarifa) {
        this.nvalortarifa = valortarifa;
    }

    public Date getDfecha_ini() {
        return dfecha_ini;
    }

    public void setDfecha_ini(Date fecha_ini) {
        this.dfecha_ini = fecha_ini;
    }

    public Date getDfecha_fin() {
        return dfecha_fin;
    }

    public void setDfecha_fin(Date fecha_fin) {
        this.dfecha_fin = fecha_fin;
    }
    
}
