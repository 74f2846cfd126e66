package com.lanvetro.dao.entity;

/**
 * One row of tipo_itinerario. codigo is a String even where the column is numeric; callers parse it.
 */
public class TipoItinerario {

    public String codigo;
    public String nombre;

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
