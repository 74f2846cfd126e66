// Stand-in for OneSignal's OSNotificationReceivedEvent: a push arriving while the app is in front.
package com.onesignal;

public class OSNotificationReceivedEvent {

    private final OSNotification notificacion;

    OSNotificationReceivedEvent(OSNotification notificacion) {
        this.notificacion = notificacion;
    }

    public OSNotification getNotification() {
        return notificacion;
    }
}
