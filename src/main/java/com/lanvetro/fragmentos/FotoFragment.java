/*
 * Shows a yes/no dialog whose message is the fragment's tag, and reports the answer to the host
 * activity. onAttach takes the host as the listener, and onDetach drops it. The listener is
 * therefore only set while the fragment is attached.
 */
package com.lanvetro.fragmentos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Asks whether to take another photo. The question is the tag the host shows it with.
 */
public class FotoFragment extends DialogFragment {
    private OnFragmentInteractionListener mListener;

    /**
     * The host activity must implement this interface. onAttach casts the Context to it, and the
     * cast throws ClassCastException for any other host.
     */
    public interface OnFragmentInteractionListener {
        void onDialogRespPositiva();

        void onDialogCancela();
    }

    public FotoFragment() {
        // Required empty public constructor
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setMessage(getTag())
                .setPositiveButton("Si", (dialog, id) -> mListener.onDialogRespPositiva())
                .setNegativeButton("No", (dialog, id) -> mListener.onDialogCancela());
        return builder.create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to an activity that is going away.
        mListener = null;
    }
}
