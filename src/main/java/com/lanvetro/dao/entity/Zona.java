/*
 * Holds one zone as public fields. It has a no-argument constructor for filling field by field,
 * and a full constructor that sets all five fields at once. usuario_defecto and the other fields
 * are stored unchecked.
 */
package com.lanvetro.dao.entity;

/**
 * Zone or unicom (m_zonas). toString gives nombre, as the spinner shows the objects.
 */
public class Zona {

    public String nit;
    public String codigo;
    public String nombre;
    public String usuario_defecto;
    /**
     * Plain flag whose getter is isCimpresion. The full constructor sets it; the no-argument
     * constructor leaves it false.
     */
    public boolean cimpresion;

    public Zona() {
    }

    public Zona(String nit, String codigo, String nombre, String usuario_defecto, boolean cimpresion) {
        this.nit = nit;
        this.codigo = codigo;
        this.nombre = nombre;
        this.usuario_defecto = usuario_defecto;
        this.cimpresion = cimpresion;
    }

    /**
     * Returns nombre as is. Two zones with the same name therefore look the same in a list; use
     * codigo to tell them apart.
     */
    @Override
    public String toString() {
        return nombre;
    }

    public String getNit() {
        return nit;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getUsuario_defecto() {
        return usuario_defecto;
    }

    public void setUsuario_defecto(String usuario_defecto) {
        this.usuario_defecto = usuario_defecto;
    }

    public boolean isCimpresion() {
        return cimpresion;
    }

    public void setCimpresion(boolean cimpresion) {
        this.cimpresion = cimpresion;
    }

}
