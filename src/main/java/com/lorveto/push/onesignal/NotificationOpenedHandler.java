/*
 * Turns a tapped OneSignal push notification into an activity launch. notificationOpened hands the
 * payload's additionalData to parseClick, which switches on its "type" string and either starts an
 * activity directly or delegates to a helper that reads more payload fields. Every launch goes
 * through buildIntent, so each intent is addressed to Router with FLAG_ACTIVITY_NEW_TASK set and,
 * when a class is given, the wanted screen in the "targetedActivity" extra. Any exception while
 * parsing or launching is caught and printed, so a bad payload opens nothing.
 */
package com.lorveto.push.onesignal;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorveto.push.entities.GrantAccessEntity;
import com.lorveto.push.entities.MessageDataEntity;
import com.lorveto.push.entities.OnlineDataEntity;
import com.lorveto.ui.Router;
import com.lorveto.ui.activities.ActivityStreamActivity;
import com.lorveto.ui.activities.ChatActivity;
import com.lorveto.ui.activities.EditProfileActivity;
import com.lorveto.ui.activities.FriendsActivity;
import com.lorveto.ui.activities.HomeActivity;
import com.lorveto.ui.activities.RecentChatsActivity;
import com.lorveto.ui.activities.UserProfileActivity;
import com.lorveto.ui.views.ActivityViewFile;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.cytavo.base.prefs.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    /**
     * Values of the payload's "type" field; parseClick matches them as exact strings, and any
     * other value falls to the default branch.
     */
    private static final String KEY_SOMEONE_LIKES_PHOTO = "someone_likes_photo";
    private static final String KEY_USER_HASNT_LOGGED_IN_X_DAYS = "user_hasnt_logged_in_x_days";
    private static final String KEY_USER_HAS_OLD_PHOTO = "user_has_old_photo";
    private static final String KEY_USER_HAS_NO_PHOTO = "user_has_no_photo";
    private static final String KEY_BUDDY_REQUEST = "buddy_request";
    private static final String KEY_BUDDY_REQUEST_APPROVED = "buddy_request_approved";
    private static final String KEY_BUDDY_ONLINE = "buddy_online";
    private static final String KEY_GRANT = "grant_private_images_access";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_ONLINE = "online";
    private static final String KEY_FLAG_HOT = "photo_flagged_as_too_hot";
    private static final String KEY_BROADCAST_INTERSTITIAL = "broadcast_interstitial";

    /**
     * Starting an activity from a Context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK,
     * which buildIntent sets on every intent built from this context.
     */
    private Context mContext;

    public NotificationOpenedHandler(Context context) {
        mContext = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        try {
            // A null payload, a missing "type" or a missing field throws here and lands in the
            // catch; the log line below runs only after a successful launch.
            parseClick(result.notification.payload.additionalData);
            Log.d(getClass().getName(), "on push click");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseClick(JSONObject data) throws JSONException {
        // getString throws JSONException when "type" is absent, so the default branch is reached
        // only for an unknown type, not a missing one.
        switch (data.getString("type")) {
            case KEY_USER_HASNT_LOGGED_IN_X_DAYS:
                mContext.startActivity(buildIntent(HomeActivity.class));
                break;
            case KEY_SOMEONE_LIKES_PHOTO:
                mContext.startActivity(buildIntent(ActivityStreamActivity.class));
                break;
            // Both photo reminders, no photo and old photo, share the same destination.
            case KEY_USER_HAS_NO_PHOTO:
                openPhotosTab();
                break;
            case KEY_USER_HAS_OLD_PHOTO:
                openPhotosTab();
                break;
            case KEY_BUDDY_REQUEST_APPROVED:
                // Approved requests and buddy-online notices open the friends tab; a new request
                // instead passes an incoming count of 1.
                mContext.startActivity(buildIntent(FriendsActivity.class).putExtra("show_friends_tab", true));
                break;
            case KEY_BUDDY_REQUEST:
                mContext.startActivity(buildIntent(FriendsActivity.class).putExtra("incoming_count", 1));
                break;
            case KEY_BUDDY_ONLINE:
                mContext.startActivity(buildIntent(FriendsActivity.class).putExtra("show_friends_tab", true));
                break;
            case KEY_GRANT:
                // The grant and online handlers receive the whole payload as text, whereas the
                // message handler receives only the nested "data" value.
                grantAccess(data.toString());
                break;
            case KEY_MESSAGE:
                // data.get throws if "data" is missing; toString serialises whatever object or
                // string it holds.
                chatMessage(data.get("data").toString());
                break;
            case KEY_ONLINE:
                onlineMessage(data.toString());
                break;
            case KEY_BROADCAST_INTERSTITIAL:
                openInterstitial(data);
                break;
            case KEY_FLAG_HOT:
                flagToHot(data.getString("image_id"));
                break;
            default:
                // Unknown types still open the app: the Router intent carries no
                // "targetedActivity" extra.
                mContext.startActivity(buildIntent(null));
                break;
        }
    }

    /**
     * All three fields are required; getString throws on any missing one, which aborts the launch.
     */
    private void openInterstitial(JSONObject data) throws JSONException {
        mContext.startActivity(buildIntent(ChatActivity.class)
                .putExtra("USER_ID", data.getString("with_id"))
                .putExtra("video_url", data.getString("video_url"))
                .putExtra("html", data.getString("body"))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void openPhotosTab() {
        Intent intent = buildIntent(EditProfileActivity.class);
        intent.putExtra("urlTarget", "profilephotos");
        intent.putExtra("EXTRA_FROM_URL",true);
        mContext.startActivity(intent);
    }

    /**
     * Opens the file viewer on the image named by the payload's "image_id".
     */
    private void flagToHot(String imageId) {
        Intent intent = buildIntent(ActivityViewFile.class)
                .putExtra("file", imageId)
                .putExtra("type", "image")
                .putExtra("source", "profile")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(intent);
    }

    /**
     * Parses the full payload into GrantAccessEntity and opens a profile with the entity's user as
     * the "USER" extra.
     */
    private void grantAccess(String data) {
        GrantAccessEntity entity = GrantAccessEntity.buildEntity(data);

        Intent intent = buildIntent(UserProfileActivity.class)
                .putExtra("USER", entity.getUser())
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(intent);
    }

    /**
     * Opens a chat with the user whose id OnlineDataEntity extracts from the payload.
     */
    private void onlineMessage(String jsonObject) {
        OnlineDataEntity entity = OnlineDataEntity.buildEntity(jsonObject);

        Intent intent = buildIntent(ChatActivity.class);
        intent.putExtra("USER_ID", entity.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mContext.startActivity(intent);
    }

    private void chatMessage(String data) {
        // The message is stored as pending first, and the size of the returned collection then
        // picks the screen: a first pending message gives size 1 and ChatActivity, a third gives 3
        // and RecentChatsActivity.
        MessageDataEntity entity = MessageDataEntity.buildEntity(data);

        // Several pending chats open the recent chats list instead of a single chat
        Intent intent = buildIntent(getChatTarget(AppPrefs.addPendingMessages(mContext, entity.with, entity.body).size()));
        // USER_ID is attached in both cases, including when the recent chats list is opened.
        intent.putExtra("USER_ID", entity.getWithId());
        mContext.startActivity(intent);
    }


    /**
     * A null class omits the "targetedActivity" extra, which parseClick's default branch relies
     * on.
     */
    private Intent buildIntent(Class targetedActivity) {
        Intent intent = new Intent(mContext, Router.class);

        if (targetedActivity != null)
            intent.putExtra("targetedActivity", targetedActivity);

        // setFlags replaces all existing flags, so callers that chain another setFlags with the
        // same flag end up with just NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Counts above 1 select RecentChatsActivity; 0 and 1 select ChatActivity.
     */
    private Class getChatTarget(int size) {
        return size > 1 ? RecentChatsActivity.class : ChatActivity.class;
    }
}
