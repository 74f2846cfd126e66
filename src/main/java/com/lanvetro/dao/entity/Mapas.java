/*
 * Serializable container for three Asociado lists, with a constructor that fills all three at once
 * plus a getter and setter for each.
 */
package com.lanvetro.dao.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * clase para guardar los asociados de la ruta precargada, la recorrida y la de toma QR
 */
public class Mapas implements Serializable {
    public ArrayList<Asociado> rutaPrecargada ;
    public ArrayList<Asociado> rutaRecorrida;
    public ArrayList<Asociado> rutaTomaQR;

    /**
     * Keeps the three lists exactly as passed, without copies. Later changes made by the caller to
     * those lists show up here, and a null argument leaves that field null.
     */
    public Mapas(ArrayList<Asociado> rutaPrecargada, ArrayList<Asociado> rutaRecorrida, ArrayList<Asociado> rutaTomaQR) {
        this.rutaPrecargada = rutaPrecargada;
        this.rutaRecorrida = rutaRecorrida;
        this.rutaTomaQR = rutaTomaQR;
    }

    public ArrayList<Asociado> getRutaPrecargada() {
        return rutaPrecargada;
    }

    public void setRutaPrecargada(ArrayList<Asociado> rutaPrecargada) {
        this.rutaPrecargada = rutaPrecargada;
    }

    public ArrayList<Asociado> getRutaRecorrida() {
        return rutaRecorrida;
    }

    public void setRutaRecorrida(ArrayList<Asociado> rutaRecorrida) {
        this.rutaRecorrida = rutaRecorrida;
    }

    public ArrayList<Asociado> getRutaTomaQR() {
        return rutaTomaQR;
    }

    public void setRutaTomaQR(ArrayList<Asociado> rutaTomaQR) {
        this.rutaTomaQR = rutaTomaQR;
    }
}
