package com.lanvetro.util;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {
    private final double min;
    private final double max;
    private final int enteros;
    private final int decimales;

    public InputFilterMinMax(double min, double max, int enteros, int decimales) {
        this.min = min;
        this.max = max;
        this.enteros = enteros;
        this.decimales = decimales;
    }

    //Acepta la edicion solo si el texto resultante es un numero entre min (o cero, si min es positivo, para permitir entradas parciales) y max
    //con a lo sumo enteros digitos enteros y decimales digitos decimales
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            String texto = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
            if (texto.length() == 0) {
                return null;
            }
            String[] partes = texto.split("\\.", -1);
            if (partes.length > 2 || partes[0].length() > enteros || (partes.length == 2 && partes[1].length() > decimales)) {
                return "";
            }
            double valor = Double.parseDouble(texto);
            if (valor >= Math.min(min, 0) && valor <= max) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
