/*
 * Holds one question definition of an Encuesta: its ids, question type and number, data type,
 * length, selection type, message, options and an active date range. Every field is public with a
 * getter and setter, and no field is validated or cross-checked.
 */
package com.lanvetro.dao.entity;

import java.util.Date;

public class Encuesta
{
    public int id_encuesta;
    public String descripcion;
    public int tipo_encuesta;
    public int tipo_pregunta;
    public int num_pregunta;
    public int tipo_dato;
    /**
     * longitud is stored only. No String in this class is trimmed or checked against it.
     */
    public int longitud;
    public int tipo_seleccion;
    public String mensaje;
    /**
     * opciones is one String. Nothing here splits it into separate choices or checks it against
     * tipo_seleccion.
     */
    public String opciones;
    /**
     * obligatoria is an int rather than a boolean, so any non-zero or zero convention is up to the
     * callers.
     */
    public int obligatoria;
    /**
     * fecha_ini and fecha_fin are mutable java.util.Date references stored as given. A caller that
     * changes a Date after setting it, or one it got from a getter, changes this object too, and
     * nothing checks that fecha_ini precedes fecha_fin.
     */
    public Date fecha_ini;
    public Date fecha_fin;

    public int getId_encuesta()
    {
        return id_encuesta;
    }

    public void setId_encuesta(int id_encuesta)
    {
        this.id_encuesta = id_encuesta;
    }

    public String getDescripcion()
    {
        return descripcion;
    }

    public void setDescripcion(String descripcion)
    {
        this.descripcion = descripcion;
    }

    public int getTipo_encuesta()
    {
        return tipo_encuesta;
    }

    public void setTipo_encuesta(int tipo_encuesta)
    {
        this.tipo_encuesta = tipo_encuesta;
    }

    public int getTipo_pregunta()
    {
        return tipo_pregunta;
    }

    public void setTipo_pregunta(int tipo_pregunta)
    {
        this.tipo_pregunta = tipo_pregunta;
    }

    public int getNum_pregunta()
    {
        return num_pregunta;
    }

    public void setNum_pregunta(int num_pregunta)
    {
        this.num_pregunta = num_pregunta;
    }

    public int getTipo_dato()
    {
        return tipo_dato;
    }

    public void setTipo_dato(int tipo_dato)
    {
        this.tipo_dato = tipo_dato;
    }

    public int getLongitud()
    {
        return longitud;
    }

    public void setLongitud(int longitud)
    {
        this.longitud = longitud;
    }

    public int getTipo_seleccion()
    {
        return tipo_seleccion;
    }

    public void setTipo_seleccion(int tipo_seleccion)
    {
        this.tipo_seleccion = tipo_seleccion;
    }

    public String getMensaje()
    {
        return mensaje;
    }

    public void setMensaje(String mensaje)
    {
        this.mensaje = mensaje;
    }

    public String getOpciones()
    {
        return opciones;
    }

    public void setOpciones(String opciones)
    {
        this.opciones = opciones;
    }

    public int getObligatoria()
    {
        return obligatoria;
    }

    public void setObligatoria(int obligatoria)
    {
        this.obligatoria = obligatoria;
    }

    public Date getFecha_ini()
    {
        return fecha_ini;
    }

    public void setFecha_ini(Date fecha_ini)
    {
        this.fecha_ini = fecha_ini;
    }

    public Date getFecha_fin()
    {
        return fecha_fin;
    }

    public void setFecha_fin(Date fecha_fin)
    {
        this.fecha_fin = fecha_fin;
    }
}
