/*
 * Turns a spinner into a multiple choice: tapping it opens a dialog of checkboxes, each tick
 * updates the selected array, and closing the dialog shows the chosen items joined by commas and
 * passes the array to the listener. setItems must run before the first tap, since it sets the
 * items and listener and creates the array.
 */
package com.lanvetro.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

public class MultiSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener, DialogInterface.OnCancelListener {

    private List<String> items;
    /**
     * Parallel to items: selected[i] says whether items.get(i) is ticked, and the dialog edits
     * this same array in place.
     */
    private boolean[] selected;
    private MultiSpinnerListener listener;

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }

    public MultiSpinner(Context context) {
        super(context);
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        selected[which] = isChecked;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        muestraSeleccion();
        listener.onItemsSelected(selected);
    }

    //Abre la lista de opciones con casillas en lugar del desplegable
    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMultiChoiceItems(items.toArray(new String[0]), selected, this);
        // Accept only cancels the dialog, so accepting and dismissing both reach onCancel and
        // report the selection.
        builder.setPositiveButton("Aceptar", (dialog, which) -> dialog.cancel());
        builder.setOnCancelListener(this);
        builder.show();
        return true;
    }

    //La respuesta actual trae las opciones elegidas separadas por comas
    public void setItems(List<String> items, String allText, MultiSpinnerListener listener, String currentAnswer) {
        this.items = items;
        this.listener = listener;
        selected = new boolean[items.size()];
        // Example: items A, B, C and answer "C, A" tick indexes 2 and 0 and show "A, C", in item
        // order; names not found in items are ignored.
        for (String respuesta : currentAnswer.split(",")) {
            int i = items.indexOf(respuesta.trim());
            if (i >= 0) {
                selected[i] = true;
            }
        }
        muestraSeleccion();
    }

    //Deja en el spinner un solo elemento con las opciones elegidas unidas por comas
    private void muestraSeleccion() {
        StringBuilder texto = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                if (texto.length() > 0) {
                    texto.append(", ");
                }
                texto.append(items.get(i));
            }
        }
        setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, new String[] { texto.toString() }));
    }
}
