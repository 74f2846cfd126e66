// Stand-in for Firebase's FirebaseApp: initializeApp gives the one app instance; nothing else of Firebase is used.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instancia;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instancia == null) {
            instancia = new FirebaseApp();
        }
        return instancia;
    }
}
