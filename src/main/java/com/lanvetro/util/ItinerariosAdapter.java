/*
 * Backs a list view with one two-line row per Asociado, reading rows from the list passed in and
 * reusing recycled row views.
 */
package com.lanvetro.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvetro.dao.entity.Asociado;

import java.util.ArrayList;

public class ItinerariosAdapter extends BaseAdapter {
    private final Activity actividad;
    private final ArrayList<Asociado> items;

    public ItinerariosAdapter(Activity actividad, ArrayList<Asociado> items) {
        this.actividad = actividad;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item if the list is reordered.
        return position;
    }

    //Una fila por itinerario: ruta y nombre, y debajo periodo, tipo y total
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vista = convertView;
        // A recycled view already holds the two text views of the built-in two-line layout, so
        // only new rows are inflated; both texts are rewritten every time, so a reused row never
        // keeps another item's values.
        if (vista == null) {
            vista = actividad.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Asociado item = items.get(position);
        ((TextView) vista.findViewById(android.R.id.text1)).setText(item.getParam() + " - " + item.getNombre());
        ((TextView) vista.findViewById(android.R.id.text2)).setText("Periodo: " + item.getPericon() + "   Tipo: " + item.getTipo() + "   Total: " + item.getTotal());
        return vista;
    }
}
