// Stand-in for the Zebra Link-OS SDK's BluetoothConnection: no radio here; it opens only a Bluetooth address (six hex pairs, not all zeros), and the bytes written are kept per MAC address, where a run reads them with escrito(mac).
package com.zebra.sdk.comm;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class BluetoothConnection implements Connection {

    private static final Map<String, ByteArrayOutputStream> ESCRITO = new HashMap<>();

    private final String mac;
    private boolean abierta;

    public BluetoothConnection(String macAddress) {
        this.mac = macAddress;
    }

    @Override
    public void open() throws ConnectionException {
        if (mac == null || !mac.matches("[0-9A-Fa-f]{2}(:?[0-9A-Fa-f]{2}){5}") || mac.matches("[0:]*")) {
            throw new ConnectionException("No se pudo conectar con la impresora " + mac);
        }
        abierta = true;
    }

    @Override
    public void close() throws ConnectionException {
        abierta = false;
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        if (!abierta) {
            throw new ConnectionException("La conexión no está abierta");
        }
        synchronized (ESCRITO) {
            ESCRITO.computeIfAbsent(mac, k -> new ByteArrayOutputStream()).write(data, 0, data.length);
        }
    }

    @Override
    public boolean isConnected() {
        return abierta;
    }

    public String getFriendlyName() {
        return mac;
    }

    /** The bytes written so far to the printer at this MAC address (empty if none). */
    public static byte[] escrito(String macAddress) {
        synchronized (ESCRITO) {
            ByteArrayOutputStream bytes = ESCRITO.get(macAddress);
            return bytes == null ? new byte[0] : bytes.toByteArray();
        }
    }
}
