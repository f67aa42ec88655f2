/*
 * Parses an event in which one user liked some number of images, and picks the image that
 * represents it.
 */
package com.cytavo.base.api.command.activitystream;

import com.cytavo.base.activitystream.Type;
import com.cytavo.base.model.AppUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosLikedBySingleUser extends ActivityStreamEvent {

  private static final String TAG = "activitystream.PhotosLikedBySingleUser";
  final int count;

  PhotosLikedBySingleUser(boolean isPremium, long timestamp, JSONObject jsonObject) throws JSONException {
    super(Type.SINGLE_USER_LIKED_IMAGES, isPremium, timestamp);
    this.user = AppUser.fromJsonObject(jsonObject.getJSONObject("user"));
    this.count = jsonObject.getInt("count");

    JSONArray imagesJsonArray = jsonObject.getJSONArray("images");
    // The listed image is shown only when count is 1 and exactly one image is listed; with count
    // 3, premium viewers get the liker's profile image and others get the placeholder.
    if (count == 1 && imagesJsonArray != null && imagesJsonArray.length() == 1) {
      this.image = parse(
          imagesJsonArray.getJSONObject(0),
          TAG
      );
    } else {
      this.image = isPremium ? profileImageOf(user) : MYSTERY_GUY_IMAGE;
    }
  }

  public int count() {
    return count;
  }

}
