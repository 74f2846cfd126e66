/*
 * Holds one message with an id, text, date, read flag and several String keys, plus a numeric
 * type.
 */
package com.lanvetro.dao.entity;

public class Mensaje {

    /**
     * Candidate values for tipo_mensaje. Neither constructor sets tipo_mensaje, so it stays 0
     * until a caller assigns it.
     */
    public static final int MSJ_INFORMATIVO = 1;
    public static final int MSJ_RELECTURA = 2;

    public String id;
    public String mensaje;
    public String fecha;
    public boolean leido;
    public String nit;
    public String pericons;
    public String param;
    public String tipo;
    public int tipo_mensaje;

    public Mensaje(){}

    /**
     * Sets only id, mensaje, fecha and leido, and leaves nit, pericons, param, tipo and
     * tipo_mensaje at null or 0.
     */
    public Mensaje(String id, String mensaje, String fecha, boolean leido ) {
        this.id = id;
        this.mensaje = mensaje;
        this.fecha = fecha;
        this.leido = leido;
    }
}
