package com.onesignal;

/**
 * Stand-in for OneSignal's OSNotification, which no registry serves: a received notification.
 */
public class OSNotification {
    public OSNotificationPayload payload;
}
