// Stand-in for the OneSignal 4.x SDK: keeps the app id, user and tags it is given and hands a push a run delivers (entregar/abrir) to the app's registered handlers.
package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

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
    private static JSONObject tags;
    private static OSNotificationWillShowInForegroundHandler manejadorLlegada;
    private static OSNotificationOpenedHandler manejadorApertura;
    private static final List<OSSubscriptionObserver> observadores = new ArrayList<>();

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
        observadores.add(observer);
    }

    public static void setExternalUserId(String id) {
        externalUserId = id;
    }

    public static void sendTags(JSONObject keyValues) {
        tags = keyValues;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getExternalUserId() {
        return externalUserId;
    }

    public static JSONObject getTags() {
        return tags;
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

    /** The device's subscription changes: each observer is told. */
    public static void cambiarSuscripcion(OSSubscriptionState desde, OSSubscriptionState hacia) {
        for (OSSubscriptionObserver o : new ArrayList<>(observadores)) {
            o.onOSSubscriptionChanged(new OSSubscriptionStateChanges(desde, hacia));
        }
    }

    /** Forgets everything set, as a fresh install would (for runs that start over in one process). */
    public static void reiniciar() {
        contexto = null;
        appId = null;
        externalUserId = null;
        tags = null;
        manejadorLlegada = null;
        manejadorApertura = null;
        observadores.clear();
    }
}
