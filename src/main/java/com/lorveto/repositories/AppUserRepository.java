/*
 * Wraps the user-related REST calls and the local user cache. Each static method creates a
 * UserApiMethods service from RetroClient's client, sends the signed-in uid and API key read from
 * AppPrefs, and returns the call's LiveData. getBuddyRequest picks one of the friend calls from a
 * friendship state. The instance methods pair getUserInfo with the app database's user DAO through
 * NetworkBoundResource, and write or delete cached users on a background executor.
 */
package com.lorveto.repositories;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.lorveto.apiV2.entities.request.PrivatePhotoAccessRequestEntity;
import com.lorveto.apiV2.entities.request.ReportUserRequestEntity;
import com.lorveto.apiV2.entities.response.FriendRequestsResponseEntity;
import com.lorveto.apiV2.entities.response.ImageLikesResponseEntity;
import com.lorveto.apiV2.retrofit.api.ApiResponse;
import com.lorveto.apiV2.retrofit.core.RetroClient;
import com.lorveto.apiV2.retrofit.methods.UserApiMethods;
import com.lorveto.apiV2.retrofit.resource.NetworkBoundResource;
import com.lorveto.apiV2.retrofit.resource.Resource;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.AppUser;
import com.lorveto.model.entities.user.CurrentUser;
import com.lorveto.ui.fragments.LorveToFriendshipState;
import com.cytavo.base.prefs.AppPrefs;

import okhttp3.ResponseBody;

public class AppUserRepository {

    /**
     * Sends the stored uid in two argument positions, plus "full" and 0, in the order
     * UserApiMethods.getImageLikes declares.
     */
    public static LiveData<ApiResponse<ImageLikesResponseEntity>> getImageLikes(String imageId) {
        return RetroClient.getApiClient().create(UserApiMethods.class).getImageLikes(AppPrefs.getUid(LorveTo.context), imageId, "full",0, AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    /**
     * Maps the current friendship state to the call that advances it: not friend sends a request,
     * pending sent cancels it, pending received accepts or ignores depending on the flag, and
     * friend removes the friendship; callers must handle a null return.
     */
    public static LiveData<ApiResponse<ResponseBody>> getBuddyRequest(LorveToFriendshipState status, String camelHouseId, boolean isBuddyRequestAccepted,FriendRequestsResponseEntity.Request request){
        switch (status.state()) {
            case NOT_FRIEND:
                return addToFriends(camelHouseId);
            case PENDING_SENT:
                // A sent request can only be cancelled by its id, so a missing request yields null
                // and no call is made.
                return request == null ? null : cancelFriendRequest(request.id);
            case PENDING_RECEIVED:
                // In this state request must be non-null, because its id is read unconditionally.
                String id = request.id;
                return isBuddyRequestAccepted ? acceptFriendRequest(id) : ignoreFriendRequest(id);
            case FRIEND:
                return removeFromFriends(camelHouseId);
            default:
                return null;
        }
    }

    public static LiveData<ApiResponse<AppUser>> getUserInfo(String userId) {
        return RetroClient.getApiClient().create(UserApiMethods.class).getUserInfo(userId, AppPrefs.getUid(LorveTo.context),AppPrefs.getApiKey(LorveTo.context));
    }

    public static LiveData<ApiResponse<ResponseBody>> addToFavorite(String userId) {
        return RetroClient.getApiClient().create(UserApiMethods.class).addToFav(userId, AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    public static LiveData<ApiResponse<ResponseBody>> removeFromFavorite(String userId) {
        return RetroClient.getApiClient().create(UserApiMethods.class).removeFromFav(userId, AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    public static LiveData<ApiResponse<ResponseBody>> addToFriends(String userId) {
        return RetroClient.getApiClient().create(UserApiMethods.class).addToFriends(userId, AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    public static LiveData<ApiResponse<ResponseBody>> removeFromFriends(String userId) {
        return RetroClient.getApiClient().create(UserApiMethods.class).removeFromFriends(userId, AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    public static LiveData<ApiResponse<ResponseBody>> addToBlock(String userId) {
        return RetroClient.getApiClient().create(UserApiMethods.class).addToBlock(userId, AppPrefs.getUid(LorveTo.context),AppPrefs.getApiKey(LorveTo.context));
    }

    public static LiveData<ApiResponse<ResponseBody>> reportUser(String userId, String reason) {
        // The reason string travels as a ReportUserRequestEntity body built by buildReason.
        return RetroClient.getApiClient().create(UserApiMethods.class).reportUser(userId, buildReason(reason), AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    public static LiveData<ApiResponse<ResponseBody>> cancelFriendRequest(String id) {
        return RetroClient.getApiClient().create(UserApiMethods.class).cancelFriendRequest(id,AppPrefs.getUid(LorveTo.context),AppPrefs.getApiKey(LorveTo.context));
    }

    public static LiveData<ApiResponse<ResponseBody>> ignoreFriendRequest(String id) {
        return RetroClient.getApiClient().create(UserApiMethods.class).ignoreFriendRequest(id,AppPrefs.getUid(LorveTo.context),AppPrefs.getApiKey(LorveTo.context));
    }

    public static LiveData<ApiResponse<ResponseBody>> acceptFriendRequest(String id) {
        return RetroClient.getApiClient().create(UserApiMethods.class).acceptFriendRequest(id,AppPrefs.getUid(LorveTo.context),AppPrefs.getApiKey(LorveTo.context));
    }

    public static LiveData<ApiResponse<ResponseBody>> giveAccessToPrivatePhotos(String id) {
        // The target id goes in a PrivatePhotoAccessRequestEntity body rather than as a plain
        // parameter; removal below uses the same body.
        return RetroClient.getApiClient().create(UserApiMethods.class).giveUserPrivateAccess(PrivatePhotoAccessRequestEntity.build(id),AppPrefs.getUid(LorveTo.context),AppPrefs.getApiKey(LorveTo.context));
    }

    public static LiveData<ApiResponse<ResponseBody>> removeAccessToPrivatePhotos(String id) {
        return RetroClient.getApiClient().create(UserApiMethods.class).removeUserPrivateAccess(PrivatePhotoAccessRequestEntity.build(id),AppPrefs.getUid(LorveTo.context),AppPrefs.getApiKey(LorveTo.context));
    }

    /**
     * Builds the request body for reportUser; the reason is set as given, null included.
     */
    private static ReportUserRequestEntity buildReason(String s) {
        ReportUserRequestEntity entity = new ReportUserRequestEntity();
        entity.setReason(s);
        return entity;
    }


    /**
     *  NetworkBoundResource implementation
     */

    public LiveData<Resource<AppUser>> getLiveUser(final String uid) {
        // Anonymous NetworkBoundResource that ties the cached row for uid to a fresh getUserInfo
        // call.
        return new NetworkBoundResource<AppUser, AppUser>() {

            @Override
            protected void saveCallResult(AppUser item) {
                // When no API key is stored, the network result is not written to the database.
                if( AppPrefs.getApiKey(LorveTo.context) != null)
                    saveUser(item);
            }

            @Override
            protected LiveData<AppUser> loadFromDb() {
                return LorveTo.current.getAppDatabase().mAppUsersDAO().getLiveUser(uid);
            }

            @Override
            protected LiveData<ApiResponse<AppUser>> createCall() {
                return getUserInfo(uid);
            }

            @Override
            protected boolean shouldFetch(AppUser data) {
                // Returning true for any cached value, null included, requests the network every
                // time.
                return true;
            }
        }.asLiveData();
    }

    public void saveUser(AppUser appUser) {
            // AsyncTask.execute runs the DAO write on AsyncTask's serial background executor, so
            // the method returns before the row is stored and queued saves run in submission
            // order.
            AsyncTask.execute(() -> {
                        LorveTo.current.getAppDatabase().mAppUsersDAO().save(appUser);
            });
    }

    public void removeUser(AppUser appUser) {
        // Deletes by the wrapped user's getId() on the same serial executor, so a remove queued
        // after a save of the same user runs after it.
        AsyncTask.execute(() -> LorveTo.current.getAppDatabase().mAppUsersDAO().deleteUser(appUser.getUser().getId()));
    }

    private boolean shouldSave(AppUser item) {
        // True when the user's userId is in the current user's favourites or blocked list;
        // getCurrentUser must return non-null.
        CurrentUser current = LorveTo.current.getCurrentUser();
        return current.getFavs().contains(item.getUser().userId) || current.getBlocked().contains(item.getUser().userId);
    }

}
