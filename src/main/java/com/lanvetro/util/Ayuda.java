/*
 * Immutable pair of an integer id and a title, both set once in the constructor.
 */
package com.lanvetro.util;

public class Ayuda {
    private final int id;
    private final String title;

    public Ayuda(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
