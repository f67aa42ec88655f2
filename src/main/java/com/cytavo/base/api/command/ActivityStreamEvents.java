/*
 * Fetches one page of activity-stream notifications limited to a set of event types, and keeps the
 * parsed events with the premium and has-more flags from the response. getJSON turns the
 * zero-based page number and page size into an offset and limit. nextPageCommand builds the
 * command for the following page with the same types and size, or returns null once the server
 * reports no more.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.google.common.collect.Lists;
import com.cytavo.base.Log;
import com.cytavo.base.activitystream.Type;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.command.activitystream.ActivityStreamEvent;
import com.cytavo.base.api.command.activitystream.Unsupported;

import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStreamEvents extends APIv2JSONBodyCommand implements PaginatedCommand<ActivityStreamEvent> {

  private static final String TAG = "command.Notifications";
  /**
   * Types requested by the constructors that take no type array.
   */
  public static final Type[] DEFAULT_TYPES = new Type[]{//
      Type.FAVED_ME,//
      Type.SINGLE_USER_LIKED_IMAGES,//
      Type.MULTIPLE_USERS_LIKED_IMAGE,//
      Type.IMAGE_VIOLATION,//
      Type.IMAGE_TOO_HOT//
  };
  final int pageNumber;

  /**
   * Events are appended on each successful response, and results() returns this same list.
   */
  private final List<ActivityStreamEvent> activityStreamEvents = Lists.newArrayList();
  private final Type[] types;
  /**
   * Serves both as the request limit and as the step between page offsets.
   */
  final int pageSize;

  private boolean hasMore;
  private boolean premium;

  /**
   * Package-private so nextPageCommand can keep any page size; the public constructors always use
   * 25.
   */
  ActivityStreamEvents(AppApi service, Type[] types, int pageNumber, int pageSize) {
    super(service, ApiMethod.NOTIFICATIONS);
    this.pageNumber = pageNumber;
    this.pageSize = pageSize;
    this.types = types;
  }

  public ActivityStreamEvents(AppApi service) {
    this(service, DEFAULT_TYPES, 0);
  }

  public ActivityStreamEvents(AppApi service, int pageNumber) {
    this(service, DEFAULT_TYPES, pageNumber);
  }

  /**
   * Default pageSize is 25.
   */
  public ActivityStreamEvents(AppApi service, Type[] types, int pageNumber) {
    this(service, types, pageNumber, 25);
  }

  @Override
  protected JSONObject getJSON(Context context) throws JSONException {
    JSONObject requestParams = new JSONObject();
    JSONArray typeCodes = new JSONArray();
    for (Type type : types) {
      typeCodes.put(type.code());
    }
    requestParams.put("types", typeCodes);
    // Example: page 2 with the default size of 25 asks for offset 50, limit 25.
    requestParams.put("offset", pageNumber * pageSize);
    requestParams.put("limit", pageSize);
    return requestParams;
  }

  @Override
  protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse response, JSONObject jsonResponse) {
    try {
      // premium must be set before the events are parsed, because parse(JSONObject) passes it into
      // each event it builds.
      premium = jsonResponse.getBoolean("premium");
      hasMore = jsonResponse.getBoolean("has_more");
      JSONArray events = jsonResponse.getJSONArray("notifications");
      // A missing premium, has_more or notifications key, or a non-object entry in the array,
      // fails the whole page; nothing from that response is added.
      activityStreamEvents.addAll(parse(events));
    } catch (JSONException e) {
      Log.e(TAG, "Call returned invalid data, cannot process", e);
      return CommandResult.failure(this);
    }
    return CommandResult.success(this);
  }

  @Override
  public List<ActivityStreamEvent> results() {
    return activityStreamEvents;
  }

  @Override
  public PaginatedCommand<ActivityStreamEvent> nextPageCommand() {
    // A null return marks the last page.
    return hasMore ? new ActivityStreamEvents(this.getService(), types, pageNumber + 1, pageSize) : null;
  }

  boolean forPremiumUser() {
    return premium;
  }

  boolean hasMore() {
    return hasMore;
  }

  private Collection<ActivityStreamEvent> parse(JSONArray events) throws JSONException {
    Collection<ActivityStreamEvent> activityStreamEvents = Lists.newArrayList();
    for (int i = 0; i < events.length(); i++) {
      ActivityStreamEvent parsed = parse(events.getJSONObject(i));
      // Events that report themselves unsupported are left out, so a page can hold fewer than
      // pageSize results.
      if (parsed.isSupported()) {
        activityStreamEvents.add(parsed);
      }
    }
    return activityStreamEvents;
  }

  private ActivityStreamEvent parse(JSONObject json) {
    try {
      Type type = Type.fromCode(json.getString("type"));
      long timestamp = json.getLong("ts");
      JSONObject data = json.getJSONObject("data");
      return ActivityStreamEvent.instance(premium, type, timestamp, data);
    } catch (JSONException e) {
      Log.e(TAG, "Error parsing notification: " + json.toString(), e);
      return new Unsupported(premium);
    }
  }
}
