/*
 * Display row of counters kept as Strings, sorted or placed by orden.
 */
package com.lanvetro.dao.entity;

public class ConteoFacturacion
{
    public String descripcion;
    public String recServer;
    public String totServer;
    public String totTerminal;
    public String envTerminal;
    public int orden;
}
