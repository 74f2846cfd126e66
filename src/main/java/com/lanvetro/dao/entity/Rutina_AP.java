/*
 * Pairs a long value with a String option in a public-field holder; location_id starts at 0 and
 * opcion at null.
 */
package com.lanvetro.dao.entity;

public class Rutina_AP {

    public long location_id;
    public String opcion;

    public long getLocation_id() {
        return location_id;
    }

    public void setLocation_id(long location_id) {
        this.location_id = location_id;
    }

    public String getOpcion() {
        return opcion;
    }

    public void setOpcion(String opcion) {
        this.opcion = opcion;
    }
}
