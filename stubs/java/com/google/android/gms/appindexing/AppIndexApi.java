// Stand-in for Google Play services' AppIndexApi: start/end of a viewed page; nothing is indexed on this machine.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndexApi {

    AppIndexApi() {
    }

    public void start(GoogleApiClient cliente, Action accion) {
    }

    public void end(GoogleApiClient cliente, Action accion) {
    }
}
