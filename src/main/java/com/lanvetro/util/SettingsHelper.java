package com.lanvetro.util;

import android.content.Context;

public class SettingsHelper {

    //Guarda la direccion MAC de la impresora bluetooth
    public static void saveBluetoothAddress(Context ctx, String mac) {
        ctx.getSharedPreferences("Shared impresora", Context.MODE_PRIVATE).edit().putString("direccion_bluetooth", mac).apply();
    }
}
