package com.lanvetro.dao.entity;

/**
 * One row of M_TIPO_ACOMETIDA. codigo is a String even where the column is numeric; callers parse it.
 */
public class TipoAcometida {

    public String codigo;
    public String nombre;

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

}
