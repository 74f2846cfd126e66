/*
 * Bridges a dialog button press back into RepartoQRActivity. The constructor captures two numbers,
 * two strings and an anomaly array, and onClick passes them unchanged, together with the dialog
 * and the pressed button, to onClickManageLecturaQR.
 */
package com.lanvetro.lectura;

import android.content.DialogInterface;

import com.lanvetro.dao.entity.Anomalia;

public final class RepartoQRDialogClickListener implements DialogInterface.OnClickListener {
    public final RepartoQRActivity activity;
    public final double primerValor;
    public final double segundoValor;
    public final String primerTexto;
    public final Anomalia[] anomalias;
    public final String segundoTexto;

    public RepartoQRDialogClickListener(RepartoQRActivity repartoQRActivity, double d, double d2, String str, Anomalia[] anomaliaArr, String str2) {
        this.activity = repartoQRActivity;
        this.primerValor = d;
        this.segundoValor = d2;
        this.primerTexto = str;
        this.anomalias = anomaliaArr;
        this.segundoTexto = str2;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Argument order must match onClickManageLecturaQR exactly, because the two doubles and
        // the two strings share types and could be swapped without a compile error.
        this.activity.onClickManageLecturaQR(this.primerValor, this.segundoValor, this.primerTexto, this.anomalias, this.segundoTexto, dialog, which);
    }
}
