// Stand-in for Google Play services' App Indexing Action: the page a screen reports as viewed.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    private Action() {
    }

    public static Action newAction(String tipo, String titulo, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
