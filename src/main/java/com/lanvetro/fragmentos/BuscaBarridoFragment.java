/*
 * Dialog that asks for a meter number and an ID number and passes them to the host activity.
 * onAttach captures the host as the listener and onCreateDialog inflates the form. A press of the
 * search button reads both fields into a Bundle for onDialogPositiveClick, while cancel only
 * dismisses the dialog.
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

public class BuscaBarridoFragment extends DialogFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Holds the inflated dialog layout; almacenarDatos looks its fields up here, so it is usable
     * only after onCreateDialog has run.
     */
    View view;
    private BuscaBarridoListener mListener;

    /**
     * The hosting activity implements this and receives a Bundle whose keys "cedula" and "medidor"
     * hold the raw field text.
     */
    public interface BuscaBarridoListener {
        void onDialogPositiveClick(Bundle data);
    }

    public BuscaBarridoFragment() {
        // Required empty public constructor
    }

    /**
     * The two values go into the fragment arguments under "param1" and "param2", which the
     * framework keeps when it recreates the fragment.
     */
    public static BuscaBarridoFragment newInstance(String param1, String param2) {
        BuscaBarridoFragment fragment = new BuscaBarridoFragment();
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
        // Get the layout inflater.
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        view = inflater.inflate(R.layout.dialogo_busbarrido, null);
        // Inflate and set the layout for the dialog.
        // Pass null as the parent view because its going in the dialog layout.
        builder.setView(view)
                // Add action buttons.
                .setPositiveButton(R.string.buscar, (dialog, id) -> {
                    // Fields are read at click time, so the Bundle carries whatever was typed just
                    // before the press.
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
        // The host context must implement BuscaBarridoListener, because the cast below throws
        // ClassCastException otherwise and attaching fails.
        super.onAttach(context);
        //Asegurarse de que el Host implementenica la ngerfaz de control de eventos
            mListener = (BuscaBarridoListener)context;
     }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference lets the old activity be released; the next onAttach sets it
        // again.
        mListener = null;
    }

    /**
     * Copies the meter and ID field text into a new Bundle; an empty field gives an empty string,
     * not null.
     */
    private Bundle almacenarDatos(){
        TextView nmedidor=view.findViewById(R.id.nmedidor);
        TextView ncedula=view.findViewById(R.id.ncedula);
        String med=nmedidor.getText().toString();
        String ced=ncedula.getText().toString();
        Bundle bundle = new Bundle();
        bundle.putString("cedula",ced);
        bundle.putString("medidor",med);
        return bundle;
    }
}
