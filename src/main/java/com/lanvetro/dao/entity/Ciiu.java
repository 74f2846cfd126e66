/*
 * codigo and nombre have getters and setters. orden has only a setter and is read through its
 * public field. No value is checked.
 */
package com.lanvetro.dao.entity;

/**
 * Economic activity code (ciiu).
 */
public class Ciiu {

    public String codigo;
    public String nombre;
    public int orden;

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

    public void setOrden(int orden) {
        this.orden = orden;
    }

}
