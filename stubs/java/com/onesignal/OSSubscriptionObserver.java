// Stand-in for OneSignal's OSSubscriptionObserver: told when the device's push subscription changes.
package com.onesignal;

public interface OSSubscriptionObserver {
    void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges);
}
