package com.lanvetro.dao.entity;

/**
 * One row of m_noconformidad. codigo is a String even where the column is numeric; callers parse it.
 */
public class NoConformidad {

    public String codigo;
    public String nombre;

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

}
