/*
 * Every field has a setter and none has a getter, so readers use the public fields. All nine
 * fields are Strings, including es_ano and es_subano, so whatever flag text the row carries is
 * kept unparsed. campo1 to campo4 and layout are stored unchecked.
 */
package com.lanvetro.dao.entity;

/**
 * Extra fields and layout of an anomaly or sub-anomaly (m_cobs_anomalias).
 */
public class MCobsAnomalias {

    public String codigo;
    public String es_ano;
    public String es_subano;
    public String campo1;
    public String campo2;
    public String campo3;
    public String campo4;
    public String layout;
    public String nit;

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setEs_ano(String es_ano) {
        this.es_ano = es_ano;
    }

    public void setEs_subano(String es_subano) {
        this.es_subano = es_subano;
    }

    public void setCampo1(String campo1) {
        this.campo1 = campo1;
    }

    public void setCampo2(String campo2) {
        this.campo2 = campo2;
    }

    public void setCampo3(String campo3) {
        this.campo3 = campo3;
    }

    public void setCampo4(String campo4) {
        this.campo4 = campo4;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setNit(String nit) {
        this.nit = nit;
    }

}
