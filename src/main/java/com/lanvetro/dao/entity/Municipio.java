package com.lanvetro.dao.entity;

/**
 * Plain holder with setters and no getters. All fields are public Strings that start null.
 */
public class Municipio
{
    public String nit;
    public String codigoDepartamento;
    public String codigoMunicipio;
    public String codigoZona;
    public String nombre;

    public void setCodigoDepartamento(String codigoDepartamento)
    {
        this.codigoDepartamento = codigoDepartamento;
    }

    public void setCodigoMunicipio(String codigoMunicipio)
    {
        this.codigoMunicipio = codigoMunicipio;
    }

    public void setCodigoZona(String codigoZona)
    {
        this.codigoZona = codigoZona;
    }

    public void setNit(String nit)
    {
        this.nit = nit;
    }

    public void setNombre(String nombre)
    {
        this.nombre = nombre;
    }
}
