/*
 * Parses an event in which several users liked one image. The image and count are required, and a
 * missing one makes the factory return Unsupported, while the users array is optional.
 */
package com.cytavo.base.api.command.activitystream;

import com.google.common.collect.Lists;
import com.cytavo.base.activitystream.Type;
import com.cytavo.base.model.AppUser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoLikedByMultipleUsers extends ActivityStreamEvent {

  private static final String TAG = "activitystream.PhotoLikedByMultipleUsers";
  final int count;
  private List<AppUser> users = Lists.newLinkedList();

  PhotoLikedByMultipleUsers(boolean isPremium, long timestamp, JSONObject jsonObject) throws JSONException {
    super(Type.MULTIPLE_USERS_LIKED_IMAGE, isPremium, timestamp);
    this.image = parse(
        jsonObject.getJSONObject("image"),
        TAG
    );
    this.count = jsonObject.getInt("count");
    // optJSONArray gives null when users is absent, which leaves the list empty; count is read
    // separately and may differ from the list size.
    JSONArray usersJsonArray = jsonObject.optJSONArray("users");
    if (usersJsonArray != null) {
      for (int i = 0; i < usersJsonArray.length(); i++) {
        users.add(AppUser.fromJsonObject(usersJsonArray.getJSONObject(i)));
      }
    }
  }

  public int count() {
    return count;
  }

  public List<AppUser> getUsersWhoLiked(){
    return users;
  }

}
