// Stand-in for Google Play services' Task: a finished result or failure; its listeners run on the main thread, as the service calls them.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult resultado;
    private final Exception excepcion;

    private Task(TResult resultado, Exception excepcion) {
        this.resultado = resultado;
        this.excepcion = excepcion;
    }

    public static <T> Task<T> exito(T resultado) {
        return new Task<T>(resultado, null);
    }

    public static <T> Task<T> fallo(Exception excepcion) {
        return new Task<T>(null, excepcion);
    }

    /**
     * The activity is ignored, unlike Play services, which drops such listeners when the activity
     * stops.
     */
    public Task<TResult> addOnSuccessListener(Activity actividad, final OnSuccessListener<? super TResult> listener) {
        if (excepcion == null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(resultado));
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(Activity actividad, final OnFailureListener listener) {
        if (excepcion != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(excepcion));
        }
        return this;
    }

    public Task<TResult> addOnCompleteListener(Activity actividad, final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
