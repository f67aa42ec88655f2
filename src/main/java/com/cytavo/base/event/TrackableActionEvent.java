/*
 * Background event naming one tracked Action plus a mutable parameter map that callers fill with
 * chained addParam calls.
 */
package com.cytavo.base.event;

import com.google.common.collect.Maps;

import java.util.Map;

public class TrackableActionEvent implements BackgroundEvent {
    public enum Action {
        ACTIVATION,
        APP_OPEN,
        REGISTRATION,
        PROFILE_UPDATE,
        PHOTO_UPLOAD,
        MESSAGE_SEND,
        PURCHASE,
        RETURNED_USER,
        ONE_TIME_UID_TRACKER;
    }

    public final Action action;
    public final Map<String, Object> params = Maps.newHashMap();

    public TrackableActionEvent(Action action) {
        this.action = action;
    }

    public TrackableActionEvent addParam(String key, Object value) {
        // Returns this for chaining; a repeated key overwrites the earlier value, e.g.
        // addParam("a", 1).addParam("a", 2) leaves a = 2.
        params.put(key, value);

        return this;
    }
}
