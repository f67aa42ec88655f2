/*
 * Parses a FAVED_ME event from its required user object; premium viewers see that user's profile
 * image, or a default if it is absent, and others see the placeholder.
 */
package com.cytavo.base.api.command.activitystream;

import com.cytavo.base.activitystream.Type;
import com.cytavo.base.model.AppUser;

import org.json.JSONException;
import org.json.JSONObject;

public class WasFaved extends ActivityStreamEvent {

  WasFaved(boolean isPremium, long timestamp, JSONObject jsonObject) throws JSONException {
    super(Type.FAVED_ME, isPremium, timestamp);
    this.user = AppUser.fromJsonObject(jsonObject.getJSONObject("user"));
    this.image = isPremium ? profileImageOf(user) : MYSTERY_GUY_IMAGE;
  }
}
