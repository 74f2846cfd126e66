/*
 * Reads and sets a RadioGroup's selection through the visible text of its buttons rather than view
 * ids; both methods print and swallow any exception.
 */
package com.lanvetro.lib;

import android.app.Activity;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class LibCampos {
    public static String obtenerValorRadioGroup(RadioGroup rg, Activity activity) {
        String valor = null;
        try {
            // With nothing checked the id is -1, findViewById finds no view, and the method
            // returns null.
            int radioSelectedID = rg.getCheckedRadioButtonId();
            RadioButton radioSelectedButton = (RadioButton) activity.findViewById(radioSelectedID);
            if(radioSelectedButton != null) {
                valor = (String) radioSelectedButton.getText();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return valor;
    }

    public static void setValorRadioGroup(RadioGroup rg, String valor, Activity activity) {
        try {
            if(rg != null) {
                // Every child whose label matches, ignoring case, is checked; with duplicate
                // labels the RadioGroup leaves the last match checked. A child that is not a
                // RadioButton makes the cast throw, which ends the loop in the catch.
                for (int i=0;i<rg.getChildCount(); i++) {
                    RadioButton radioSelectedButton = (RadioButton) rg.getChildAt(i);
                    if(radioSelectedButton.getText().toString().equalsIgnoreCase(valor)) {
                        radioSelectedButton.setChecked(true);
                        Log.d("setValorRadioGroup", valor + "-" + i);
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
