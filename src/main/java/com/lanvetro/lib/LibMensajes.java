/*
 * Shows a long-duration Snackbar with one action button: either a fixed "OK" with a listener that
 * does nothing, or a caller-chosen label and listener.
 */
package com.lanvetro.lib;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public class LibMensajes {
	public static void verBarraMensaje(String message)
	{
		Snackbar.make(null, message, Snackbar.LENGTH_LONG)
        .setAction("OK", new View.OnClickListener() { 
            @Override
            public void onClick(View v) {}
        }).show();
	}
	
	public static void verBarraMensaje(String message, String okButton, View.OnClickListener OnClickListener)
	{
		Snackbar.make(null, message, Snackbar.LENGTH_LONG)
        .setAction(okButton, OnClickListener).show();
	}
}
