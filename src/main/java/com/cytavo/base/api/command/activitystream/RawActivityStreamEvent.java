/*
 * Event that keeps the unparsed JSON payload with its type, leaving user and image at their
 * defaults.
 */
package com.cytavo.base.api.command.activitystream;

import com.cytavo.base.activitystream.Type;

import org.json.JSONObject;

public class RawActivityStreamEvent extends ActivityStreamEvent {

  private final JSONObject data;

  public RawActivityStreamEvent(Type type, boolean isPremium, long timestamp, JSONObject data) {
    super(type, isPremium, timestamp);
    this.data = data;
  }

  public JSONObject getData() {
    return data;
  }
}
