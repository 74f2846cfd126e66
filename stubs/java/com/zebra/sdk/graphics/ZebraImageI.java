// Stand-in for the Zebra Link-OS SDK's ZebraImageI: an image ready for printing.
package com.zebra.sdk.graphics;

import android.graphics.Bitmap;

public interface ZebraImageI {

    Bitmap getBitmap();
}
