/*
 * Serializable holder of a codigo and a descripcion, with setters only; reads go through the
 * public fields.
 */
package com.lanvetro.dao.entity;

import java.io.Serializable;

public class Departamento implements Serializable
{
    public String codigo;
    public String descripcion;

    public void setCodigo(String codigo)
    {
        this.codigo = codigo;
    }

    public void setDescripcion(String descripcion)
    {
        this.descripcion = descripcion;
    }
}
