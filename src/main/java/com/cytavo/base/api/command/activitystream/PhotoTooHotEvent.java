/*
 * Moderation event of type IMAGE_TOO_HOT; all parsing, including reason and image, happens in
 * PhotoModeratedEvent.
 */
package com.cytavo.base.api.command.activitystream;

import com.cytavo.base.activitystream.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoTooHotEvent extends PhotoModeratedEvent {

    PhotoTooHotEvent(boolean isPremium, long timestamp, JSONObject jsonObject) throws JSONException {
        super(Type.IMAGE_TOO_HOT, isPremium, timestamp, jsonObject);
    }

}
