// Stand-in for OneSignal's OSNotification: id, title, body and additional data of a push.
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {

    private final String id;
    private final String titulo;
    private final String cuerpo;
    private final JSONObject datos;

    /**
     * Values given directly; the SDK reads them from the push JSON.
     */
    public OSNotification(String id, String titulo, String cuerpo, JSONObject datos) {
        this.id = id;
        this.titulo = titulo;
        this.cuerpo = cuerpo;
        this.datos = datos;
    }

    public String getNotificationId() {
        return id;
    }

    public String getTitle() {
        return titulo;
    }

    public String getBody() {
        return cuerpo;
    }

    public JSONObject getAdditionalData() {
        return datos;
    }
}
