/*
 * Has setters but no getters, so callers read nit, codcate and nomcate through the public fields.
 */
package com.lanvetro.dao.entity;

/**
 * Public-lighting category (m_categorias).
 */
public class Categoria {

    public String nit;
    public int codcate;
    public String nomcate;

    public void setNit(String nit) {
        this.nit = nit;
    }

    public void setCodcate(int codcate) {
        this.codcate = codcate;
    }

    public void setNomcate(String nomcate) {
        this.nomcate = nomcate;
    }

}
