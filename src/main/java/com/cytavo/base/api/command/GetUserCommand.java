/*
 * Loads one user's public profile, serving it from the local user store and calling the API only
 * when the user isn't cached or the view must be recorded. For a current user who isn't
 * free-to-play, the response also carries per-image like data, pushed into the current user, and
 * friendship data, which becomes a FriendshipState, a request id and a can-friend flag.
 * Free-to-play current users use a separate API method and get only the profile. Failures set the
 * state to ERROR so callers can tell them from NOT_FRIEND.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.Log;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.cache.UserStore;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.CurrentUser;
import com.cytavo.base.model.FriendRequest;
import com.cytavo.base.model.Like;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets a user's public profile (appUser) including like and friendship information
 * for the current user.
 */
public class GetUserCommand extends APIv2Command {

    private final String userId;
    private AppUser user;
    /**
     * Stays NOT_FRIEND after a cache hit or a free-to-play response; only parsed friend data or a
     * failure changes it.
     */
    private FriendshipState friendshipState = FriendshipState.NOT_FRIEND;
    /**
     * Empty when the response has no request id, since optString returns "" for a missing key.
     */
    private String friendshipRequestId = "";
    private boolean canFriend;
    private final CurrentUser currentUser;
    private final UserStore userStore;
    private final boolean markAsViewed;

    public GetUserCommand(AppApi service, UserStore userStore, CurrentUser currentUser,
                          String userId) {
        this(service, userStore, currentUser, userId, false);
    }

    public GetUserCommand(AppApi service, UserStore userStore, CurrentUser currentUser,
                          String userId, boolean markAsViewed) {
        // The free-to-play check made here also decides later whether likes and friendship data
        // are parsed.
        super(service, currentUser.isFreeToPlayUser() ? ApiMethod.GET_USER_F2P : ApiMethod.GET_USER,
                userId);
        this.userStore = userStore;
        this.currentUser = currentUser;
        this.userId = userId;
        this.markAsViewed = markAsViewed;
    }

    @Override
    public CommandResult execute(Context context) {
        // A cache hit returns success with no request, leaving the friendship fields at their
        // defaults; markAsViewed forces the request even for a cached user.
        user = userStore.loadUser(userId);
        if (user != null && !markAsViewed) {
            return new CommandResult(this, CommandResult.Status.SUCCESS);

        } else {
            return super.execute(context);
        }
    }

    @Override
    protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse response,
            JSONObject jsonObject) {

        // A JSONException anywhere stops parsing at that point and is only logged; if the user was
        // already parsed, the command still succeeds with whatever friendship fields were set,
        // e.g. a missing "can_friend" leaves canFriend false after the state is set.
        try {
            user = AppUser.fromJsonObject(jsonObject.getJSONObject("user"));
            userStore.storeUser(user);

            if (!currentUser.isFreeToPlayUser()) {
                JSONObject likes = jsonObject.getJSONObject("likes");
                JSONArray likesArray = likes.getJSONArray("images");
                for (int i = 0; i < likesArray.length(); i++) {
                    JSONObject jsonLike = likesArray.getJSONObject(i);

                    Like like = new Like(
                            jsonLike.getBoolean("like_status"),
                            jsonLike.getInt("like_count"));

                    // Likes are keyed by the viewed user's id and the image's "name".
                    currentUser.updateLikesForImage(userId, jsonLike.getString("name"), like);
                }

                // This sets FriendshipState's shared user id, and it runs before the friend data is
                // parsed.
                FriendshipState.initialize(userId);
                JSONObject friend = jsonObject.getJSONObject("friend");
                friendshipRequestId = friend.optString("request_id");

                // The status must match a constant name exactly, such as "PENDING_SENT"; anything
                // else maps to ERROR.
                friendshipState = fromCode(friend.getString("status"));

                canFriend = jsonObject.getBoolean("can_friend");
            }

        } catch (JSONException e) {
            Log.e("GetUserCommand", e);
        }

        // When markAsViewed forced the request, user may still hold the copy loaded from the
        // store, so a response without a usable user can still succeed.
        if (user == null) {
            friendshipState = FriendshipState.ERROR;
            return CommandResult.failure(this);
        }
        return CommandResult.success(this);
    }

    @Override
    protected CommandResult handleJsonFailureResponse(Context context, ApiResponse response,
            JSONObject jsonObject) {
        friendshipState = FriendshipState.ERROR;
        return CommandResult.failure(this);
    }

    public AppUser getUser() {
        return user;
    }

    /**
     * Built anew on each call with a null timestamp, from the request id and user of the last
     * response.
     */
    public FriendRequest request() {
        return new FriendRequest(friendshipRequestId, user, null);
    }

    public FriendshipState friendshipState() {
        return friendshipState;
    }

    public String friendshipRequestId() {
        return friendshipRequestId;
    }

    public boolean canFriend() {
        return canFriend;
    }

    private static FriendshipState fromCode(String status) {
        for (FriendshipState state : FriendshipState.values()) {
            if (state.name().equals(status)) {
                return state;
            }
        }
        return FriendshipState.ERROR;
    }
}
