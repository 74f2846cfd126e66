/*
 * Print dialog that collects a register value and a NIC value and returns them to the host
 * activity. onAttach takes the host as the listener and onCreateDialog inflates the form. The
 * print button packs both fields into a Bundle for onDialogPositiveClick, while cancel dismisses
 * the dialog.
 */
package com.lanvetro.fragmentos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lanvetro.lectura.R;

public class ImprimirFragment extends DialogFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Inflated layout of the dialog, set in onCreateDialog and read by almacenarDatos when the
     * print button is pressed.
     */
    View view;
    private ImprimirListener mListener;

    /**
     * Implemented by the host activity; the Bundle it receives has the keys "reg" and "nic" with
     * the text as typed.
     */
    public interface ImprimirListener {
        void onDialogPositiveClick(Bundle data);

    }

    public ImprimirFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both values as fragment arguments under "param1" and "param2" so they survive
     * fragment recreation.
     */
    public static ImprimirFragment newInstance(String param1, String param2) {
        ImprimirFragment fragment = new ImprimirFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        view = inflater.inflate(R.layout.dialogo_imprimir, null);
        // Inflar y configurar el diseño para el diálogo.
        // Pasar null como vista principal porque va en el diseño del diálogo
        builder.setView(view)
                .setPositiveButton(R.string.imprimir, (dialog, id) -> {
                    // Reading the fields inside the click handler captures their content at the
                    // moment of the press.
                    Bundle data = almacenarDatos();
                    mListener.onDialogPositiveClick(data);
                })
                .setNegativeButton(R.string.cancelar, (dialog, id) -> {
                    if (dialog != null) dialog.dismiss();
                });
        return builder.create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // The host must implement ImprimirListener; the cast that follows otherwise fails with
        // ClassCastException during attach.
        super.onAttach(context);
        //Asegurarse de que el anfitrión implemente la interfaz de devolución de llamada

            mListener = (ImprimirListener)context;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no activity reference while detached.
        mListener = null;
    }

    /**
     * Builds a fresh Bundle from the two text fields; empty fields give empty strings.
     */
    private Bundle almacenarDatos(){
        TextView nreg=view.findViewById(R.id.nreg);
        TextView nnic=view.findViewById(R.id.nnic);
        String reg=nreg.getText().toString();
        String nic=nnic.getText().toString();
        Bundle bundle = new Bundle();
        bundle.putString("reg", reg);
        bundle.putString("nic",nic);
        return bundle;
    }
}
