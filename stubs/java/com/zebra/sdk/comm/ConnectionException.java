// Stand-in for the Zebra Link-OS SDK's ConnectionException: a printer link that could not be used.
package com.zebra.sdk.comm;

public class ConnectionException extends Exception {

    public ConnectionException(String mensaje) {
        super(mensaje);
    }
}
