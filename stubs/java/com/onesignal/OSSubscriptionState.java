// Stand-in for OneSignal's OSSubscriptionState: whether the device is subscribed, and its player id (no subscription service here, so none is ever made).
package com.onesignal;

public abstract class OSSubscriptionState {

    public abstract boolean isSubscribed();

    public abstract String getUserId();
}
