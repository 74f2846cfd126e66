// Stand-in for OneSignal's OSSubscriptionState: whether the device is subscribed, and its player id.
package com.onesignal;

public class OSSubscriptionState {

    private final boolean suscrito;
    private final String userId;

    public OSSubscriptionState(boolean suscrito, String userId) {
        this.suscrito = suscrito;
        this.userId = userId;
    }

    public boolean isSubscribed() {
        return suscrito;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "{\"isSubscribed\":" + suscrito + ",\"userId\":" + (userId == null ? "null" : "\"" + userId + "\"") + "}";
    }
}
