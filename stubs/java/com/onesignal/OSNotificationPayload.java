package com.onesignal;

import org.json.JSONObject;

/**
 * Stand-in for OneSignal's OSNotificationPayload, which no registry serves: the data sent with a
 * notification; additionalData holds the sender's custom fields.
 */
public class OSNotificationPayload {
    public JSONObject additionalData;
}
