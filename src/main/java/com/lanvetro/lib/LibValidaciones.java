/*
 * Static entry points that build a new Lib on every call and return its date, range or EditText
 * check result unchanged.
 */
package com.lanvetro.lib;

import android.widget.EditText;

//Validaciones de uso estatico: usan las mismas de Lib
public class LibValidaciones {

    public static boolean validaFecha(String fecha, String formato) {
        return new Lib().validaFecha(fecha, formato);
    }

    public static boolean validaRango(String desde, String hasta) {
        return new Lib().validaRango(desde, hasta);
    }

    public static String validaIG(EditText et) {
        return new Lib().validaIG(et);
    }
}
