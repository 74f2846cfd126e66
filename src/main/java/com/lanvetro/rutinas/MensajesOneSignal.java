/*
 * Connects the app to OneSignal push messaging, using the app id and user stored in the Parametros
 * record loaded once at construction. initOneSignal registers the handlers and sends device tags.
 * When a notification is opened, its additional data is turned into a Mensaje and stored or
 * updated through the DAO. For reread messages, a one-minute Timer keeps running CargaRelectura
 * until the stored message is marked read.
 */
package com.lanvetro.rutinas;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;
import com.lanvetro.dao.db.DAO;
import com.lanvetro.dao.entity.Mensaje;
import com.lanvetro.dao.entity.Parametros;
import com.lanvetro.lib.Lib;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MensajesOneSignal implements OSSubscriptionObserver {

    private final Context context;
    /**
     * The activity supplies the content resolver and system service for the device tags, while
     * context is used for toasts and the permission check.
     */
    private final Activity activity;
    private final DAO dao;
    private final Lib lib;
    private final static String TAG_LOG = "MensajesOneSignal";
    /**
     * Period of the reread timer in milliseconds: 1000 * 60 = 60000, one minute.
     */
    private final static int minute = 1000 * 60;
    /**
     * Read once in the constructor; supplies the OneSignal app id and the user id used both as
     * external user id and as the lector tag.
     */
    private final Parametros pa;
    /**
     * Day-month-year with 24-hour time in the default locale; stamps each Mensaje with the moment
     * it is built here, not the time the notification was sent.
     */
    private final SimpleDateFormat sdf;

    public MensajesOneSignal(Context context, Activity activity, DAO dao, Lib lib) {
        this.context = context;
        this.activity = activity;
        this.dao = dao;
        this.lib = lib;
        this.pa = dao.buscarParametros();
        sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
    }

    /**
     * Only logs when the stored app id is null or empty. Otherwise it initializes the SDK and
     * registers this object as subscription observer before tagging the device. Any exception is
     * printed and swallowed, so start-up continues.
     */
    public void initOneSignal() {
        try {
            String onesignalId = pa.getIdOnesignal();
            Log.d("OneSignal", onesignalId);
            if (onesignalId != null && !onesignalId.equals("")) {
                // Verbose logcat output, no visual alerts.
                OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
                OneSignal.initWithContext(context);
                OneSignal.setAppId(onesignalId);
                // Only logs in the foreground case; nothing is stored until the user opens the
                // notification.
                OneSignal.setNotificationWillShowInForegroundHandler(notificationReceivedEvent -> {
                    Log.d(TAG_LOG, "notificationWillShowInForeground");
                });
                OneSignal.addSubscriptionObserver(this);
                OneSignal.setExternalUserId(pa.getUsuario());
                // Order matters: onNotificationReceived first saves an informative message with
                // leido false, then onNotificationOpened passes updateEstadoMensaje a second
                // Mensaje built from the same notification with leido true. A reread message (tipo
                // 2) is not saved here; the timer's first run stores it through mensajeLeido.
                OneSignal.setNotificationOpenedHandler(result -> {
                    Log.d(TAG_LOG, "notificationOpened");
                    onNotificationReceived(result.getNotification());
                    onNotificationOpened(result);
                });
                cargaTagsOneSignal();
            } else {
                Log.d(TAG_LOG, "Onesignal Id indefinido");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {
        Log.d(TAG_LOG, "onOSPermissionChanged: " + stateChanges);
        if (!stateChanges.getFrom().isSubscribed() && stateChanges.getTo().isSubscribed()) {
            Log.d(TAG_LOG, "Suscripción a mensajes exitosa!");
            // Get Player ID
            stateChanges.getTo().getUserId();
        } else {
            Log.d(TAG_LOG, "Suscripción a mensajes erronea!");
        }
        Log.d(TAG_LOG, "onOSPermissionChanged: " + stateChanges);
    }

    /**
     * Sends three tags: the Android ID, the IMEI and the user as lector. imei stays null when
     * there is no telephony service or READ_PHONE_STATE is not granted (a toast tells the user),
     * and becomes N/A if getDeviceId throws SecurityException. Any other failure is printed before
     * sendTags, so no tags are sent.
     */
    private void cargaTagsOneSignal() {
        try {
            JSONObject oneSignalTags = new JSONObject();
            oneSignalTags.put("idSOAndroid", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
            String deviceId = null;
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "No se pudo consultar el IMEI", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        deviceId = telephonyManager.getDeviceId();
                    } catch (SecurityException e) {
                        deviceId = "N/A";
                    }
                }
            }
            oneSignalTags.put("imei", deviceId);
            oneSignalTags.put("lector", pa.getUsuario());
            OneSignal.sendTags(oneSignalTags);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves only informative messages (tipo_mensaje 1), with leido false; a failed save shows a
     * toast. Other types are only logged, but the new-message toast appears for every
     * notification.
     */
    private void onNotificationReceived(OSNotification notification) {
        try {
            Toast.makeText(context, "Nuevo mensaje.", Toast.LENGTH_LONG).show();
            Mensaje msj = getDatosMensaje(notification, false);
            if (msj.tipo_mensaje == 1) { //Informativo
                if (!dao.grabarMensaje(msj)) {
                    Toast.makeText(context, "Error grabando mensaje.", Toast.LENGTH_LONG).show();
                }
            } else {
                Log.d(TAG_LOG, "tipo de mensaje indefinido");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Informative messages get their state updated. Reread messages (tipo 2) start a timer that
     * keeps checking until mensajeLeido reports the stored copy as read. Any other type shows an
     * error toast.
     */
    private void onNotificationOpened(OSNotificationOpenedResult openedResponse) {
        try {
            Mensaje msj = getDatosMensaje(openedResponse.getNotification(), true);
            if (msj.tipo_mensaje == 1) { //Informativo
                dao.updateEstadoMensaje(msj);
            } else if (msj.tipo_mensaje == 2) { //Relectura
                Timer myTimer = new Timer("TimerTaskRelectura");
                // Delay 0 runs the first check immediately; the task receives the timer so it can
                // cancel it itself.
                myTimer.schedule(new CargaRelecturaTimerTask(msj, lib, myTimer), 0, minute);
            } else {
                Toast.makeText(context, "Error leyendo mensaje", Toast.LENGTH_LONG).show();
                Log.d(TAG_LOG, "tipo de mensaje indefinido");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-run body of the reread timer: while the stored message is unread, it runs CargaRelectura
     * through its constructor and updates the message state. Once the message is read, it cancels
     * the timer, ending further runs. Exceptions are printed and the timer keeps firing.
     */
    class CargaRelecturaTimerTask extends TimerTask {
        private final Timer myTimer;
        private final Mensaje msj;

        public CargaRelecturaTimerTask(Mensaje msj, Lib lib, Timer timer) {
            this.myTimer = timer;
            this.msj = msj;
        }

        @Override
        public void run() {
            try {
                if (!mensajeLeido(msj)) {
                    new CargaRelectura(context, dao, msj);
                    dao.updateEstadoMensaje(msj);
                } else {
                    myTimer.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a Mensaje from the notification id and additional data; absent or JSON-null keys
     * become empty strings and state becomes leido. Example: tipoMSJ 2, vcparam A, npericons 7,
     * vctipo R and title Aviso give AVISO: Se notificaron novedades de relectura para el
     * itinerario: A-7-R.
     */
    private Mensaje getDatosMensaje(OSNotification notification, Boolean state) {
        Mensaje mensaje = new Mensaje();
        JSONObject data = notification.getAdditionalData();
        try {
            mensaje.id = notification.getNotificationId();
            // If the additional data or tipoMSJ is missing, this throws (parsing the empty string,
            // or a null data object). The catch below prints it, and the Mensaje is returned with
            // only id set.
            mensaje.tipo_mensaje = Integer.parseInt((data.isNull("tipoMSJ") ? "" : data.get("tipoMSJ").toString()));
            mensaje.fecha = (sdf.format(new Date()));
            mensaje.leido = state;
            mensaje.nit = (data.isNull("vcnit") ? "" : data.get("vcnit").toString());
            mensaje.pericons = (data.isNull("npericons") ? "" : data.get("npericons").toString());
            mensaje.param = (data.isNull("vcparam") ? "" : data.get("vcparam").toString());
            mensaje.tipo = (data.isNull("vctipo") ? "" : data.get("vctipo").toString());
            // Types other than 1 and 2 keep just the upper-cased title and the colon.
            mensaje.mensaje = notification.getTitle().toUpperCase() + ": ";
            if (mensaje.tipo_mensaje == 1) { //Informativo
                mensaje.mensaje += notification.getBody();
            } else if (mensaje.tipo_mensaje == 2) { //Relectura
                mensaje.mensaje += "Se notificaron novedades de relectura para el itinerario: " +
                        mensaje.param + "-" + mensaje.pericons + "-" + mensaje.tipo + ".";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mensaje;
    }

    /**
     * A message not yet stored is saved and counted as unread, so the first timer run stores
     * reread messages, which onNotificationReceived skips.
     */
    private boolean mensajeLeido(Mensaje msj) {
        Mensaje mensaje = dao.buscarMensaje(msj);
        if (mensaje != null) {
            return mensaje.leido;
        } else {
            dao.grabarMensaje(msj);
            return false;
        }
    }
}
