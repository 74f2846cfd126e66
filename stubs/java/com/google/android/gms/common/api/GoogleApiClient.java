// Stand-in for Google Play services' GoogleApiClient: connect() reports onConnected to its callbacks on the main thread (there is no service to reach).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * connect() posts onConnected, with a null hint, to each added callback on the main looper without
 * reaching Play services; unlike the real client, added APIs and failure listeners are ignored.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final GoogleApiClient cliente = new GoogleApiClient();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            cliente.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return cliente;
        }
    }

    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
    private boolean conectado;

    public void connect() {
        if (conectado) {
            return;
        }
        conectado = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!conectado) {
                return;
            }
            for (ConnectionCallbacks c : callbacks) {
                c.onConnected(null);
            }
        });
    }

    public void disconnect() {
        conectado = false;
    }
}
