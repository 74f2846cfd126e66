/*
 * Builds help pages: newInstance packs a numeric page id and a text into the fragment's arguments,
 * and onCreateView later reads the id back to pick which of eleven help layouts to inflate. The
 * arguments bundle is the only state carried between the two steps, and the framework keeps it
 * when it recreates the fragment.
 */
package com.lanvetro.lectura;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AyudaFragment extends Fragment {

    /**
     * Create the fragment through this factory rather than the bare constructor, because
     * onCreateView reads the "id" argument and getArguments() would otherwise return null.
     */
    public static AyudaFragment newInstance(int id, String text) {

        AyudaFragment fragment = new AyudaFragment();

        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("text", text);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View fragmentView = null;

        // Each id from 1 to 11 maps to exactly one layout; for example, id 3 inflates the carga
        // page. Any other id falls to default, so the method returns null and the fragment shows
        // no view.
        switch(getArguments().getInt("id")) {

            case 1:
               // attachToRoot is false because the fragment manager attaches the returned view to
               // the container itself.
               fragmentView = inflater.inflate(R.layout.fragment_ayuda_1_infopredio, container, false);
                break;
            case 2:
                fragmentView = inflater.inflate(R.layout.fragment_ayuda_2_ingresar_lectura, container, false);
                break;
            case 3:
                fragmentView = inflater.inflate(R.layout.fragment_ayuda_3_carga, container, false);
                break;
            case 4:
                fragmentView = inflater.inflate(R.layout.fragment_ayuda_4_descarga, container, false);
                break;
            case 5:
                fragmentView = inflater.inflate(R.layout.fragment_ayuda_5_inicializar, container, false);
                break;
            case 6:
                fragmentView = inflater.inflate(R.layout.fragment_ayuda_6_geopredio, container, false);
                break;
            case 7:
                fragmentView = inflater.inflate(R.layout.fragment_ayuda_7_locmedidor, container, false);
                break;
            case 8:
                fragmentView = inflater.inflate(R.layout.fragment_ayuda_8_buscpredio, container, false);
                break;
            case 9:
                fragmentView = inflater.inflate(R.layout.fragment_ayuda_9_descbarrido, container, false);
                break;
            case 10:
                fragmentView = inflater.inflate(R.layout.fragment_ayuda_10_firbarrido, container, false);
                break;
            case 11:
                fragmentView = inflater.inflate(R.layout.fragment_ayuda_11_repartoqr, container, false);
                break;


                default:
                    break;

        }

        return fragmentView;
    }
}
