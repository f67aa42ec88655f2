/*
 * Models activity stream entries parsed from JSON. The static instance method picks a subclass by
 * Type, and each subclass constructor reads its own fields and fills the shared user and image
 * fields. A JSONException from any constructor is logged and turned into an Unsupported event, so
 * callers never see it. The image starts as the mystery-guy placeholder. The helpers
 * profileImageOf and parse give subclasses fallbacks for a missing profile image or malformed
 * image JSON.
 */
package com.cytavo.base.api.command.activitystream;

import com.cytavo.base.Log;
import com.cytavo.base.activitystream.Type;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.RemoteImage;
import com.cytavo.base.utils.TimestampFormat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ActivityStreamEvent {

  private static final String TAG = "activitystream.ActivityStreamEvent";

  static final RemoteImage MYSTERY_GUY_IMAGE = RemoteImage.newInstance("mystery_guy", false);
  static final RemoteImage DEFAULT_PROFILE_IMAGE = RemoteImage.newInstance("default_profile_image", false);

  private final Type type;
  AppUser user;

  /**
   * Default for subclasses that never assign an image; subclass constructors overwrite it after
   * super returns.
   */
  RemoteImage image = MYSTERY_GUY_IMAGE;
  public final boolean isPremium;
  final long timestamp;

  ActivityStreamEvent(Type type, boolean isPremium, long timestamp) {
    this.type = type;
    this.isPremium = isPremium;
    this.timestamp = timestamp;
  }

  public static ActivityStreamEvent instance(boolean isPremium, Type type, long timestamp, JSONObject jsonObject) {
    try {
      switch (type) {
        case FAVED_ME: return new WasFaved(isPremium, timestamp, jsonObject);
        case IMAGE_TOO_HOT: return new PhotoTooHotEvent(isPremium, timestamp, jsonObject);
        case IMAGE_VIOLATION: return new PhotoViolationEvent(isPremium, timestamp, jsonObject);
        case MULTIPLE_USERS_LIKED_IMAGE: return new PhotoLikedByMultipleUsers(isPremium, timestamp, jsonObject);
        case SINGLE_USER_LIKED_IMAGES: return new PhotosLikedBySingleUser(isPremium, timestamp, jsonObject);
        // Types without a case here, including UNSUPPORTED itself, yield an Unsupported event.
        default: return new Unsupported(isPremium);
      }
    } catch (JSONException e) {
      Log.e(TAG, String.format("Error parsing %s activity stream event: ", type.code()) + jsonObject.toString(), e);
      return new Unsupported(isPremium);
    }
  }


  public AppUser user() {
    return user;
  }

  public String timestamp() {
    return TimestampFormat.format(timestamp);
  }

  public Type type() {
    return type;
  }

  /**
   * Any event that is not an Unsupported instance counts as supported, including
   * RawActivityStreamEvent.
   */
  public boolean isSupported() {
    return !(this instanceof Unsupported);
  }

  public RemoteImage image() {
    return image;
  }

  RemoteImage profileImageOf(AppUser user) {
    RemoteImage profileImage = user.getProfileImage();
    return profileImage == null ? DEFAULT_PROFILE_IMAGE : profileImage;
  }

  /**
   * Returns the placeholder when name or block is missing or mistyped, so one bad image doesn't
   * discard the whole event; tag only labels the log entry.
   */
  RemoteImage parse(JSONObject imageObject, String tag) {
    try {
      return RemoteImage.newInstance(
          imageObject.getString("name"),
          imageObject.getBoolean("block")
      );
    } catch (JSONException e) {
      Log.e(tag, "Error parsing image: " + imageObject.toString(), e);
      return MYSTERY_GUY_IMAGE;
    }
  }

}
