package com.onesignal;

/**
 * Stand-in for OneSignal's OSNotificationOpenResult, which no registry serves: the notification a
 * user tapped, as handed to OneSignal.NotificationOpenedHandler.
 */
public class OSNotificationOpenResult {
    public OSNotification notification;
}
