// Stand-in for the Zebra Link-OS SDK's Connection: a link to a printer that is opened, written to and closed.
package com.zebra.sdk.comm;

public interface Connection {

    void open() throws ConnectionException;

    void close() throws ConnectionException;

    void write(byte[] data) throws ConnectionException;

    boolean isConnected();
}
