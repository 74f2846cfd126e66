/*
 * Holds one campaign entry as four public String fields with plain getters and setters. nit, tipo,
 * nombre and valor are stored exactly as given, with no parsing or checks.
 */
package com.lanvetro.dao.entity;

/**
 * Campaign message (campanas).
 */
public class Campana {

    public String nit;
    public String tipo;
    public String nombre;
    public String valor;

    public String getNit() {
        return nit;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

}
