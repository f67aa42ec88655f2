/*
 * Handles one payload type's "data" object; JSON errors propagate to callers.
 */
package com.cytavo.base.notification;

import org.json.JSONException;
import org.json.JSONObject;

interface JSONNotificationHandler {
    void handle(JSONObject data) throws JSONException;
}
