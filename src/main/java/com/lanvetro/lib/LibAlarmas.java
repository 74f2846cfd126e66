/*
 * Plays the device's default notification sound once, through a Ringtone obtained for the given
 * context.
 */
package com.lanvetro.lib;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

public class LibAlarmas {

    public static void sonidoAlerta(Context main) {
        Uri notifica = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone tono = RingtoneManager.getRingtone(main, notifica);
        tono.play();
    }

}
