// Stand-in for the Zebra Link-OS SDK's ZebraImageFactory: wraps an android Bitmap as a printable image.
package com.zebra.sdk.graphics;

import android.graphics.Bitmap;

import java.io.IOException;

public final class ZebraImageFactory {

    private ZebraImageFactory() {
    }

    public static ZebraImageI getImage(final Bitmap bitmap) throws IOException {
        return () -> bitmap;
    }
}
