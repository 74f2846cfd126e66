/*
 * Inserts a single MCobsAnomalias into m_cobs_anomalias. There is no read path here.
 */
package com.lanvetro.dao.db;

import android.database.sqlite.SQLiteDatabase;

import com.lanvetro.dao.entity.MCobsAnomalias;

public class DaoCobsAnomalias {

    public void grabaCobsAnomalias(MCobsAnomalias p,SQLiteDatabase db){
        // All nine values, es_ano and es_subano included, are converted with String.valueOf and
        // bound as text. Their order must match the nine listed columns.
        db.execSQL("INSERT INTO m_cobs_anomalias (vccodigo,lano,lsubano,vccampo1,vccampo2,vccampo3,vccampo4,vclayout,vcnit) VALUES " +
                "(?,?,?,?,?,?,?,?,?)",
                new Object[]{String.valueOf(p.codigo), String.valueOf(p.es_ano), String.valueOf(p.es_subano),
                        String.valueOf(p.campo1), String.valueOf(p.campo2), String.valueOf(p.campo3),
                        String.valueOf(p.campo4), String.valueOf(p.layout), String.valueOf(p.nit)});
    }
}
