/*
 * Background event that copies the optional ga_custom_dimensions object from a settings response
 * into a map from dimension index to value.
 */
package com.cytavo.base.event;

import com.google.common.collect.Maps;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsUpdatedEvent implements BackgroundEvent {
  public final boolean anonymous;
  public final Map<Integer, String> dimensions = Maps.newHashMap();

  public SettingsUpdatedEvent(boolean anonymous, JSONObject result) throws JSONException {
    this.anonymous = anonymous;
    if (result.has("ga_custom_dimensions")) {
      JSONObject ga_custom_dimensions = result.getJSONObject("ga_custom_dimensions");
      Iterator<String> keys = ga_custom_dimensions.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        String data = ga_custom_dimensions.getString(key);
        // Every key must be a decimal integer string, e.g. "4":"premium" stores 4 -> "premium"; a
        // non-numeric key throws NumberFormatException, and a response without the section leaves
        // the map empty.
        dimensions.put(Integer.parseInt(key), data);
      }
    }
  }
}
