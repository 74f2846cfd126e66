// Stand-in for Google Play services' ApiException: a failed call with its status code.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int codigo;

    public ApiException(int codigo) {
        super(codigo + ": ");
        this.codigo = codigo;
    }

    public int getStatusCode() {
        return codigo;
    }
}
