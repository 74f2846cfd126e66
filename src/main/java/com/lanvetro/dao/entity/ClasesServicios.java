/*
 * Pairs an int codigo with its nombre through public fields and plain getters and setters. Nothing
 * is validated.
 */
package com.lanvetro.dao.entity;

/**
 * Service class (clasesservicios).
 */
public class ClasesServicios {

    public int codigo;
    public String nombre;

    public int getCodigo() {
        return codigo;
    }

    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

}
