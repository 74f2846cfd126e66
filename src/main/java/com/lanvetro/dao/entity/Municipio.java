package com.lanvetro.dao.entity;

/**
 * Plain holder with no accessors. All fields are public Strings that start null.
 */
public class Municipio
{
    public String nit;
    public String codigoDepartamento;
    public String codigoMunicipio;
    public String codigoZona;
    public String nombre;
}
