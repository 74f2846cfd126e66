package com.lanvetro.dao.entity;

/**
 * One row of M_TIPO_SUMINISTRO. codigo is a String even where the column is numeric; callers parse it.
 */
public class TipoSuministro {

    public String codigo;
    public String nombre;

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

}
