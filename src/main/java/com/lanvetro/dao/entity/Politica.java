package com.lanvetro.dao.entity;

/**
 * Only public fields and no accessors; the four flags start false until set.
 */
public class Politica {
    public String ncodroll;
    public String vccodrutina;

    public boolean lopcion;
    public boolean limprimir;
    public boolean lgrabar;
    public boolean lborrar;    
}
