// Stand-in for OneSignal's OSSubscriptionStateChanges: a subscription change, from one state to another.
package com.onesignal;

public class OSSubscriptionStateChanges {

    private final OSSubscriptionState desde;
    private final OSSubscriptionState hacia;

    OSSubscriptionStateChanges(OSSubscriptionState desde, OSSubscriptionState hacia) {
        this.desde = desde;
        this.hacia = hacia;
    }

    public OSSubscriptionState getFrom() {
        return desde;
    }

    public OSSubscriptionState getTo() {
        return hacia;
    }

    @Override
    public String toString() {
        return "{\"from\":" + desde + ",\"to\":" + hacia + "}";
    }
}
