// Stand-in for OneSignal's OSNotificationOpenedResult: the push the user opened.
package com.onesignal;

public class OSNotificationOpenedResult {

    private final OSNotification notificacion;

    OSNotificationOpenedResult(OSNotification notificacion) {
        this.notificacion = notificacion;
    }

    public OSNotification getNotification() {
        return notificacion;
    }
}
