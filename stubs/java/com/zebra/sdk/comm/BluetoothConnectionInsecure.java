// Stand-in for the Zebra Link-OS SDK's BluetoothConnectionInsecure: an unpaired BluetoothConnection; the bytes are kept the same way.
package com.zebra.sdk.comm;

public class BluetoothConnectionInsecure extends BluetoothConnection {

    public BluetoothConnectionInsecure(String macAddress) {
        super(macAddress);
    }
}
