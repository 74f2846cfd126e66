/*
 * Holds one recorded answer to an Encuesta question: the String keys param, tipo, reg and nic, a
 * pericons period, a date, the answer text and the user, plus the survey and question identifiers.
 * Every field is public with a getter and setter, and nothing here validates or links the values.
 */
package com.lanvetro.dao.entity;

import java.util.Date;

public class Mov_Encuesta
{
    public String param;
    public String tipo;
    public String reg;
    public String nic;
    /**
     * pericons is a long here, while Consumo keeps its pericons as an int. Copying between the two
     * needs a narrowing cast in that direction.
     */
    public long pericons;
    /**
     * fecha is a mutable java.util.Date reference held as given, so changes a caller makes to the
     * same Date object also show up here.
     */
    public Date fecha;
    /**
     * respuesta holds the answer as a single String, whatever the tipo_dato of the question it
     * answers.
     */
    public String respuesta;
    public String usuario;
    /**
     * id_encuesta, tipo_encuesta, tipo_pregunta and num_pregunta have the same names and int types
     * as in Encuesta, but this class does not reference Encuesta or check that a matching question
     * exists.
     */
    public int id_encuesta;
    public int tipo_encuesta;
    public int tipo_pregunta;
    public int num_pregunta;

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

    public long getPericons()
    {
        return pericons;
    }

    public void setPericons(long pericons)
    {
        this.pericons = pericons;
    }

    public String getParam()
    {
        return param;
    }

    public void setParam(String param)
    {
        this.param = param;
    }

    public String getTipo()
    {
        return tipo;
    }

    public void setTipo(String tipo)
    {
        this.tipo = tipo;
    }

    public String getReg()
    {
        return reg;
    }

    public void setReg(String reg)
    {
        this.reg = reg;
    }

    public String getNic()
    {
        return nic;
    }

    public void setNic(String nic)
    {
        this.nic = nic;
    }

    public Date getFecha()
    {
        return fecha;
    }

    public void setFecha(Date fecha)
    {
        this.fecha = fecha;
    }

    public String getRespuesta()
    {
        return respuesta;
    }

    public void setRespuesta(String respuesta)
    {
        this.respuesta = respuesta;
    }

    public String getUsuario()
    {
        return usuario;
    }

    public void setUsuario(String usuario)
    {
        this.usuario = usuario;
    }

    public int getId_encuesta()
    {
        return id_encuesta;
    }

    public void setId_encuesta(int id_encuesta)
    {
        this.id_encuesta = id_encuesta;
    }

    public int getNum_pregunta()
    {
        return num_pregunta;
    }

    public void setNum_pregunta(int num_pregunta)
    {
        this.num_pregunta = num_pregunta;
    }
}
