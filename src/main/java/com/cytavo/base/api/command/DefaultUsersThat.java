/*
 * Fetches the users who viewed or favorited the current user, with the endpoint chosen by
 * NotifiableEvent. A response carries either a single count or per-period user lists for today,
 * the week and the month. The accessors return whichever form was filled and leave the other at
 * zero or empty. Each parsed user is also stored in the service's user cache.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.google.common.collect.Lists;
import com.cytavo.base.Log;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.model.AppUser;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultUsersThat extends APIv2Command implements UsersThat {

  private static final String TAG = "command.UsersThat";
  private final Collection<AppUser> today = Lists.newArrayList();
  private final Collection<AppUser> thisWeek = Lists.newArrayList();
  private final Collection<AppUser> thisMonth = Lists.newArrayList();

  private int count;

  public DefaultUsersThat(NotifiableEvent notifiableEvent, AppApi service) {
    super(service, notifiableEvent.apiMethod());
  }

  @Override
  protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse response, JSONObject json) {
    // A count key selects the count-only form, which the log message ties to non-premium
    // responses. The three period lists then stay empty.
    if (json.has("count")) {
      try {
        count = json.getInt("count");
      } catch (JSONException e) {
        Log.e(TAG, "Error parsing count from non-premium response: " + json.toString(), e);
        return CommandResult.failure(this);
      }
    } else {
      // Each period is parsed on its own. A malformed or missing period gives an empty list, while
      // the others are still filled and the call still succeeds.
      this.today.addAll(from(json, "today"));
      this.thisWeek.addAll(from(json, "week"));
      this.thisMonth.addAll(from(json, "month"));
    }

    return CommandResult.success(this);
  }

  @Override
  public int count() {
    return count;
  }

  @Override
  public Collection<AppUser> today() {
    return today;
  }

  @Override
  public Collection<AppUser> thisWeek() {
    return thisWeek;
  }

  @Override
  public Collection<AppUser> thisMonth() {
    return thisMonth;
  }

  private Collection<AppUser> from(JSONObject response, String timePeriod) {
    try {
      JSONObject timePeriodJson = response.getJSONObject(timePeriod);
      JSONArray users = timePeriodJson.getJSONArray("users");
      Collection<AppUser> usersCollection = Lists.newArrayListWithCapacity(users.length());
      for (int i = 0; i < users.length(); i++) {
        AppUser user = AppUser.fromJsonObject(users.getJSONObject(i));
        usersCollection.add(user);
        // Users are cached as they are parsed. If a later entry in the same period fails, the
        // earlier ones stay cached even though that period returns an empty list.
        service.getUserCache().storeUser(user);
      }
      return usersCollection;
    } catch (JSONException e) {
      Log.e(TAG, "Call returned invalid data, cannot process", e);
      return Lists.newArrayList();
    }
  }

  /**
   * Only selects the endpoint; parsing is the same for both events.
   */
  public enum NotifiableEvent {
    VIEWED_ME(ApiMethod.USERS_THAT_VIEWED_ME),//
    FAVED_ME(ApiMethod.USERS_THAT_FAVED_ME);

    private final ApiMethod event;

    NotifiableEvent(ApiMethod apiMethod) {
      this.event = apiMethod;
    }

    ApiMethod apiMethod() {
      return event;
    }
  }
}
