/*
 * Shows or hides the menu buttons inside a view tree according to the routine policies stored for
 * the user's role. The role and user code are taken from MainActivity's static fields when the
 * object is built. aplicarPoliticasUsuario then collects every Button whose tag starts with
 * rutina, matches each tag against the policies and sets the button visible or gone. If anything
 * throws, every rutina button is hidden instead.
 */
package com.lanvetro.rutinas;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Politica;
import com.lanvetro.lectura.MainActivity;

import java.util.ArrayList;

public class PoliticasUsuario {

    final DAO dao;
    final ViewGroup view;
    private final int rol;
    private final String usuario;
    final Context context;
    final Activity activity;

    public PoliticasUsuario(DAO dao, ViewGroup view, Context context, Activity activity) {
        this.dao = dao;
        this.view = view;
        this.rol = MainActivity.rol;
        this.usuario = MainActivity.codigo;
        this.context = context;
        this.activity = activity;
    }

    public void aplicarPoliticasUsuario() {
        try {
            // This one user code skips all filtering, leaving every button as the layout set it.
            if (!usuario.equals("79346")) {
                ArrayList<Politica> rutinas = dao.getRutinasUsuario(rol);
                ArrayList<Button> botones = buscarMenus(view, new ArrayList<>());
                Button btmenu;
                StringBuilder rut_habilitadas = new StringBuilder();
                int opciones_habilitadas = 0;
                int opciones_deshabilitadas = 0;
                for (int i = 0; i < botones.size(); i++) {
                    btmenu = botones.get(i);
                    // Every collected button has a tag, since buscarMenus throws on one without.
                    if (getEstadoRutina(btmenu.getTag().toString(), rutinas)) {
                        btmenu.setVisibility(View.VISIBLE);
                        rut_habilitadas.append(btmenu.getTag().toString()).append("; ");
                        opciones_habilitadas++;
                    } else {
                        btmenu.setVisibility(View.GONE);
                        opciones_deshabilitadas++;
                    }
                }
                // The toast warns only when no button remained visible.
                if (opciones_habilitadas == 0) {
                    Toast.makeText(context, "El usuario no tiene habilitada ninguna opción de este menu_general.", Toast.LENGTH_SHORT).show();
                }
                Log.d("PoliticasUsuario", "Usuario: " + usuario + " Opciones visibles:" + opciones_habilitadas + " Opciones invisibles: " + opciones_deshabilitadas);
                Log.d("PoliticasUsuario", "Rutinas: " + rut_habilitadas);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (view != null) {
                ocultarMenus(view);
            }
        }
    }

    /**
     * Unlike buscarMenus, this checks for a null tag, so it still works on the tree that made
     * buscarMenus throw.
     */
    private void ocultarMenus(ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            if (child instanceof ViewGroup) {
                ocultarMenus((ViewGroup) child);
            } else if (child instanceof Button && child.getTag() != null && child.getTag().toString().startsWith("rutina")) {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Defaults to visible when no policy matches. Matching is by substring and the last match in
     * the list wins: for tag rutina12 with policies rutina1 false then rutina12 true, both match
     * and the button is shown; in reverse order it is hidden.
     */
    private boolean getEstadoRutina(String rut, ArrayList<Politica> rutinas) {
        boolean estado = true;
        for (int i = 0; i < rutinas.size(); i++) {
            if (rut.contains(rutinas.get(i).vccodrutina)) {
                estado = rutinas.get(i).lopcion;
            }
        }
        return estado;
    }

    /**
     * Depth-first walk that appends to and returns the list it is given. A Button without a tag
     * makes getTag().toString() throw NullPointerException, which aplicarPoliticasUsuario catches.
     */
    public ArrayList<Button> buscarMenus(ViewGroup v, ArrayList<Button> botones) {
        int childCount = v.getChildCount();
        for (int childIndex = 0; childIndex < childCount; ) {
            View child = v.getChildAt(childIndex);
            if (child instanceof ViewGroup) {
                buscarMenus((ViewGroup) child, botones);
            } else if (child instanceof Button && child.getTag().toString().startsWith("rutina")) {
                botones.add((Button) child);
            }
            childIndex++;
        }
        return botones;
    }
}
