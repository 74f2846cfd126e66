// Stand-in for OneSignal's OSSubscriptionStateChanges: a subscription change, from one state to another (no subscription service here, so none is ever reported).
package com.onesignal;

public abstract class OSSubscriptionStateChanges {

    public abstract OSSubscriptionState getFrom();

    public abstract OSSubscriptionState getTo();
}
