// Stand-in for the OneSignal 4.x SDK: keeps the app id and user it is given and hands a push a run delivers (entregar/abrir) to the app's registered handlers; there is no push service here, so tags go nowhere and no subscription change is ever reported.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

public class OneSignal {

    public enum LOG_LEVEL { NONE, VERBOSE }

    public interface OSNotificationWillShowInForegroundHandler {
        void notificationWillShowInForeground(OSNotificationReceivedEvent notificationReceivedEvent);
    }

    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    private static Context contexto;
    private static String appId;
    private static String externalUserId;
    private static OSNotificationWillShowInForegroundHandler manejadorLlegada;
    private static OSNotificationOpenedHandler manejadorApertura;

    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLevel) {
    }

    public static void initWithContext(Context context) {
        contexto = context;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setNotificationWillShowInForegroundHandler(OSNotificationWillShowInForegroundHandler handler) {
        manejadorLlegada = handler;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        manejadorApertura = handler;
    }

    public static void addSubscriptionObserver(OSSubscriptionObserver observer) {
    }

    public static void setExternalUserId(String id) {
        externalUserId = id;
    }

    public static void sendTags(JSONObject keyValues) {
    }

    public static String getAppId() {
        return appId;
    }

    public static String getExternalUserId() {
        return externalUserId;
    }

    /** A push arrives while the app is in front: the foreground handler gets it, as the service delivers it. */
    public static void entregar(OSNotification notificacion) {
        if (contexto != null && appId != null && manejadorLlegada != null) {
            manejadorLlegada.notificationWillShowInForeground(new OSNotificationReceivedEvent(notificacion));
        }
    }

    /** The user opens a push: the opened handler gets it. */
    public static void abrir(OSNotification notificacion) {
        if (contexto != null && appId != null && manejadorApertura != null) {
            manejadorApertura.notificationOpened(new OSNotificationOpenedResult(notificacion));
        }
    }

    /** Forgets everything set, as a fresh install would (for runs that start over in one process). */
    public static void reiniciar() {
        contexto = null;
        appId = null;
        externalUserId = null;
        manejadorLlegada = null;
        manejadorApertura = null;
    }
}
