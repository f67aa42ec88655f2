/*
 * Shared base for moderated-image events: it reads a required integer reason and the image,
 * leaving subclasses to interpret the reason code.
 */
package com.cytavo.base.api.command.activitystream;

import com.cytavo.base.activitystream.Type;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PhotoModeratedEvent extends ActivityStreamEvent {

    private final int reason;

    PhotoModeratedEvent(Type type, boolean isPremium, long timestamp, JSONObject jsonObject) throws JSONException {
        super(type, isPremium, timestamp);
        this.reason = jsonObject.getInt("reason");
        this.image = parse(jsonObject.getJSONObject("image"), "PhotoModeratedEvent");
    }

    protected int getReason() {
        return reason;
    }

}
