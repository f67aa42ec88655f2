/*
 * Keeps the signed-in user's record in three places: a local database row with id 0, an in-memory
 * copy, and the server. The constructor loads that row, or builds it from the older
 * `LorveTo.currentUser()` data when it is missing. `setCurrentUserGlobalObserver` ties
 * `liveCurrentUser` to the process lifecycle. On each emission it refreshes the in-memory copy,
 * pushes locally modified settings or profile, starts location updates and publishes a JSON copy
 * to `LorveTo`. Most other public methods build a request entity and issue a Retrofit call
 * authenticated with the uid and API key from `AppPrefs`. The list mutators edit the in-memory
 * copy and then persist one column, and `clearCurrentUser` undoes the observer setup on sign-out.
 */
package com.lorveto.repositories;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gcm.GCMRegistrar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.lorveto.apiV2.entities.request.ChangeEmailRequestEntity;
import com.lorveto.apiV2.entities.request.ChangePasswordRequestEntity;
import com.lorveto.apiV2.entities.request.DeleteAccountRequestEntity;
import com.lorveto.apiV2.entities.request.LogoutRequestEntity;
import com.lorveto.apiV2.entities.request.PendingFriendsRequestEntity;
import com.lorveto.apiV2.entities.request.ProcessOneSignalRequestEntity;
import com.lorveto.apiV2.entities.request.SendPushTokenRequestEntity;
import com.lorveto.apiV2.entities.request.UnregisterPushTokenRequestEntity;
import com.lorveto.apiV2.entities.request.UpdateProfileRequestEntity;
import com.lorveto.apiV2.entities.response.FriendRequestsResponseEntity;
import com.lorveto.apiV2.entities.response.LatestMcpResponseEntity;
import com.lorveto.apiV2.retrofit.api.ApiResponse;
import com.lorveto.apiV2.retrofit.core.RetroClient;
import com.lorveto.apiV2.retrofit.methods.UserApiMethods;
import com.lorveto.apiV2.retrofit.resource.NetworkBoundResource;
import com.lorveto.apiV2.retrofit.resource.Resource;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.CurrentUser;
import com.lorveto.model.entities.user.User;
import com.lorveto.model.entities.user.UserLikes;
import com.lorveto.push.firebase.LorveToFirebaseMessagingService;
import com.lorveto.utils.PermissionsUtil;
import com.lorveto.utils.RateLimiter;
import com.lorveto.utils.location.LocationUpdateUtil;
import com.elnovia.lorveto.R;
import com.cytavo.base.prefs.AppPrefs;

import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentUserRepository {
    /**
     * In-memory copy of the current user. It stays null when no API key is stored or after
     * `clearCurrentUser`, and the like, block, favourite and private-access methods dereference it
     * without a check.
     */
    private CurrentUser mCurrentUser;
    /**
     * Holds the one process-wide observed resource once `setCurrentUserGlobalObserver` has run;
     * while it is set, `liveCurrentUser` returns it instead of building a new resource.
     */
    private LiveData<Resource<CurrentUser>> userLive = null;
    /**
     * One-hour limiter keyed by `CURRENT_USER_LIMITER_KEY`; the key is reset in
     * `clearCurrentUser`.
     */
    private RateLimiter<String> mLimiter = new RateLimiter<>(1, TimeUnit.HOURS);
    private LocationUpdateUtil mLocationUpdateUtil;
    private static final String CURRENT_USER_LIMITER_KEY = "CURRENT_USER";

    public CurrentUserRepository() {
        // A user is loaded only when an API key is stored, meaning a session exists.
        if (AppPrefs.getApiKey(LorveTo.context) != null) {
            // Row id 0 is the single current-user row that every DAO call in this class reads or
            // writes.
            CurrentUser currentUser = LorveTo.current.getAppDatabase().mCurrentUserDAO().getCurrentUser(0);
            if (currentUser == null) {
                // With no row yet, the user is migrated from the older in-app representation; this
                // yields null if JSON conversion fails.
                mCurrentUser = userCompatibility();
            } else {
                mCurrentUser = currentUser;
            }
        }
    }

    /**
     * Before the global observer is installed, each call creates an independent
     * `NetworkBoundResource` with its own fetch; afterwards every caller shares `userLive`.
     */
    public LiveData<Resource<CurrentUser>> liveCurrentUser() {
        if (userLive == null) {
            return new NetworkBoundResource<CurrentUser, CurrentUser>() {

                @Override
                protected void saveCallResult(@NonNull CurrentUser response) {
                    // Likes already held locally are copied onto the fetched user before the row
                    // is overwritten, so the update does not drop them.
                    if (getCurrentUser().getUserLikes() != null)
                        response.setUserLikes(getCurrentUser().getUserLikes());
                    LorveTo.current.getAppDatabase().mCurrentUserDAO().update(response);
                }

                @Override
                protected boolean shouldFetch(@Nullable CurrentUser data) {
                    // Fetches when nothing is cached, or when neither settings nor profile carries
                    // unsent edits. A record with a modified flag is not fetched, so the server
                    // copy cannot overwrite local changes before the observer pushes them. For
                    // example, settings modified true gives false here and no fetch, and the
                    // observer then calls `updateSettings`.
                    return data == null || (!data.getSettings().isModified() && !data.getUser().isModified());
                }

                @NonNull
                @Override
                protected LiveData<CurrentUser> loadFromDb() {
                    return LorveTo.current.getAppDatabase().mCurrentUserDAO().getLiveCurrentUser(0);
                }

                @NonNull
                @Override
                protected LiveData<ApiResponse<CurrentUser>> createCall() {
                    return requestCurrentUser();
                }
            }.getAsLiveData();
        } else {
            return userLive;
        }
    }

    public LiveData<Resource<UserLikes>> liveUserLikes() {
        // Likes are always fetched, since `shouldFetch` returns true, while the cached value shown
        // meanwhile comes from memory rather than from a database query.
        return new NetworkBoundResource<UserLikes, UserLikes>() {

            @Override
            protected void saveCallResult(@NonNull UserLikes response) {
                // Requires `mCurrentUser` to be set; the likes are stored on it and the whole row
                // is rewritten.
                mCurrentUser.setUserLikes(response);
                LorveTo.current.getAppDatabase().mCurrentUserDAO().update(mCurrentUser);
            }

            @NonNull
            @Override
            protected LiveData<UserLikes> loadFromDb() {
                // A one-shot holder of the in-memory likes; its value is never set when there is
                // no current user.
                MutableLiveData<UserLikes> mutableLiveData = new MutableLiveData<>();
                if (mCurrentUser != null)
                    mutableLiveData.setValue(mCurrentUser.getUserLikes());
                return mutableLiveData;
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<UserLikes>> createCall() {
                // Likes are requested for the signed-in user's own uid.
                return getUserLikes(AppPrefs.getUid(LorveTo.context));
            }

            @Override
            protected boolean shouldFetch(@Nullable UserLikes data) {
                return true;
            }
        }.asLiveData();
    }

    /**
     * Installs the observer at most once per session: repeated calls do nothing while `userLive`
     * is set, and `clearCurrentUser` nulls it so the next login installs it again.
     */
    public void setCurrentUserGlobalObserver() {
        if (AppPrefs.getApiKey(LorveTo.context) != null) {
            if (userLive == null) {
                userLive = liveCurrentUser();
                // Observing with `ProcessLifecycleOwner` keeps this observer alive for the whole
                // app process until `clearCurrentUser` removes it.
                userLive.observe(ProcessLifecycleOwner.get(), resource -> {
                    if (resource != null && resource.data != null) {
                        mCurrentUser = resource.data;
                        // Permission is re-checked on every emission, so location updates start at
                        // the first emission after the permission is granted.
                        if (PermissionsUtil.checkLocationPermissions(LorveTo.context)) {
                            setLocationUpdater();
                        }
                        // Pushes pending local edits; on success the flag is cleared and the row
                        // rewritten, which emits again with the flag now false.
                        if (resource.data.getSettings().isModified()) {
                            updateSettings(resource.data);
                        }
                        if (resource.data.getUser().isModified()) {
                            updateProfile(resource.data);
                        }
                        // Publishes a JSON copy of the user to `LorveTo` in its base-model form;
                        // any failure is only logged.
                        try {
                            LorveTo.setCurrentUser(new com.cytavo.base.model.CurrentUser(userToJson()));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * The first call after login takes the singleton and enables periodic updates; later calls
     * find it set and do nothing.
     */
    public void setLocationUpdater() {
        if (AppPrefs.getApiKey(LorveTo.context) != null) {
            if (mLocationUpdateUtil == null) {
                mLocationUpdateUtil = LocationUpdateUtil.getInstance();
                mLocationUpdateUtil.setPeriodicLocationUpdates(true);
            }
        }
    }

    public void refreshCurrentUser() {
        // The response body is not stored; a successful reply only marks the user held by
        // `LorveTo.current` as premium and rewrites that row.
        requestCurrentUser().observe(ProcessLifecycleOwner.get(), currentUserApiResponse -> {
            if (currentUserApiResponse.isSuccessful()) {
                CurrentUser currentUser = LorveTo.current.getCurrentUser();
                currentUser.setPremium(true);
                LorveTo.current.getAppDatabase().mCurrentUserDAO().update(currentUser);
            }
        });
    }

    public CurrentUser getCurrentUser() {
        // Falls back to row 0 when the in-memory copy is empty, and returns null if that row does
        // not exist either.
        return mCurrentUser == null ? LorveTo.current.getAppDatabase().mCurrentUserDAO().getCurrentUser(0) : mCurrentUser;
    }

    public void updateCurrentUser(CurrentUser user) {
        // A user arriving without likes takes them from the stored row, which must exist or this
        // throws.
        if (user.userLikes == null) {
            user.userLikes = LorveTo.current.getAppDatabase().mCurrentUserDAO().getCurrentUser(0).userLikes;
        }
        LorveTo.current.getAppDatabase().mCurrentUserDAO().update(user);
        // The in-memory copy is replaced only after the database write.
        mCurrentUser = user;
    }

    public LiveData<ApiResponse<CurrentUser>> requestCurrentUser() {
        // A new API interface is created per call, with uid and API key read from `AppPrefs` as
        // the last two arguments, as in the calls below.
        return RetroClient.getApiClient()
                .create(UserApiMethods.class)
                .current(AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    public LiveData<ApiResponse<ResponseBody>> logout(String userId, String apiKey) {
        // Unlike the other calls, the credentials come from the caller rather than from
        // `AppPrefs`.
        return RetroClient.getApiClient()
                .create(UserApiMethods.class)
                .logout(logoutEntity(), userId, apiKey);
    }

    public LiveData<ApiResponse<ResponseBody>> updateUserLocation(User.Location location) {
        return RetroClient.getApiClient()
                .create(UserApiMethods.class)
                .updateUserLocation(location, AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    public LiveData<ApiResponse<CurrentUser>> changePassword(String oldPass, String newPass) {
        return RetroClient.getApiClient()
                .create(UserApiMethods.class)
                .changePassword(changePasswordEntity(oldPass, newPass), AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    public LiveData<ApiResponse<CurrentUser>> changeEmail(String password, String newEmail) {
        return RetroClient.getApiClient()
                .create(UserApiMethods.class)
                .changeEmail(changeEmailEntity(password, newEmail), AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    public LiveData<ApiResponse<ResponseBody>> deleteAccount(boolean deactivate, String reason, String password) {
        return RetroClient.getApiClient()
                .create(UserApiMethods.class)
                .deleteAccount(deleteAccountEntity(deactivate, reason, password), AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    public LiveData<ApiResponse<User>> updateProfile(UpdateProfileRequestEntity entity) {
        return RetroClient.getApiClient()
                .create(UserApiMethods.class)
                .updateProfile(entity, AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    public LiveData<ApiResponse<ResponseBody>> unregisterPushToken(String token) {
        return RetroClient.getApiClient()
                .create(UserApiMethods.class)
                .unregisterPushToken(unregisterPushTokenEntity(token), AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    public LiveData<ApiResponse<ResponseBody>> setNewProfilePhoto(User.Image image) {
        // Only the image's name is sent to identify the new profile photo.
        return RetroClient.getApiClient()
                .create(UserApiMethods.class)
                .setNewProfilePhoto(image.getName(), AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    private LiveData<ApiResponse<UserLikes>> getUserLikes(String uid) {
        return RetroClient.getApiClient()
                .create(UserApiMethods.class)
                .getUserLikes(uid, AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    public LiveData<ApiResponse<LatestMcpResponseEntity>> getLatestMcp() {
        // The language argument comes from the `resource_lang` string resource, so it follows the
        // app's current locale.
        return RetroClient.getApiClient()
                .create(UserApiMethods.class)
                .getLatesMcp(LorveTo.context.getString(R.string.resource_lang), AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    public LiveData<ApiResponse<FriendRequestsResponseEntity>> getFriendRequests(int page, String filterUserType) {
        // Page number and user-type filter are sent together as the request body.
        PendingFriendsRequestEntity pendingFriendsRequestEntity = new PendingFriendsRequestEntity(page, filterUserType);
        return RetroClient.getApiClient()
                .create(UserApiMethods.class)
                .friendRequests(pendingFriendsRequestEntity, AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    public LiveData<ApiResponse<ResponseBody>> setPhotoAsPrivate(String iid) {
        return RetroClient.getApiClient()
                .create(UserApiMethods.class)
                .setPhotoAsPrivate(iid, AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    public LiveData<ApiResponse<ResponseBody>> setPhotoAsPublic(String iid) {
        return RetroClient.getApiClient()
                .create(UserApiMethods.class)
                .setPhotoAsPublic(iid, AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    public LiveData<ApiResponse<ResponseBody>> processOneSignalData(String oneSignalUid, boolean storePlayer) {
        // Both tag and player flags are derived from `storePlayer`; see
        // `buildProcessOneSignalEntity`.
        ProcessOneSignalRequestEntity entity = buildProcessOneSignalEntity(oneSignalUid, storePlayer);
        return RetroClient.getApiClient()
                .create(UserApiMethods.class)
                .oneSignalProcessData(entity, AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }

    public void updatePrivateAccessIds(String userId, boolean revokePermission) {
        // `revokePermission` true removes the id, false adds it. Only the private-access column of
        // row 0 is then written, and `mCurrentUser` must be set.
        if (revokePermission) {
            mCurrentUser.getUser().getPrivateAccess().remove(userId);
        } else {
            mCurrentUser.getUser().getPrivateAccess().add(userId);
        }
        LorveTo.current.getAppDatabase().mCurrentUserDAO().updatePrivateAccesses(mCurrentUser.getUser().getPrivateAccess(), 0);
    }

    public void updateBlockedList(String userId, boolean unblock) {
        // `unblock` true removes the id, false adds it. Only the blocked column is then persisted.
        if (unblock) {
            mCurrentUser.getBlocked().remove(userId);
        } else {
            mCurrentUser.getBlocked().add(userId);
        }
        LorveTo.current.getAppDatabase().mCurrentUserDAO().updateBlockedList(mCurrentUser.getBlocked(), 0);
    }

    public void updateFavList(String userId, boolean unFav) {
        // `unFav` true removes the id, false adds it. Only the favourites column is then
        // persisted.
        if (unFav) {
            mCurrentUser.getFavs().remove(userId);
        } else {
            mCurrentUser.getFavs().add(userId);
        }
        LorveTo.current.getAppDatabase().mCurrentUserDAO().updateFavsList(mCurrentUser.getFavs(), 0);
    }

    public CurrentUser userCompatibility() {
        // Migrates the older `LorveTo.currentUser()` data: Gson turns its JSON into this entity,
        // which is saved as the row. The uid is stored in prefs, and push-token and OneSignal
        // registration are started. On `JSONException` the method returns null and nothing is
        // saved.
        try {
            Gson gson = new Gson();
            CurrentUser currentUser = gson.fromJson(LorveTo.currentUser().toJson().toString(), CurrentUser.class);
            LorveTo.current.getAppDatabase().mCurrentUserDAO().save(currentUser);
            AppPrefs.setUid(LorveTo.context, LorveTo.currentUser().getUserId());
            getPushToken();
            // Observing is what activates the returned `LiveData` request; the empty lambda
            // ignores the result.
            processOneSignalData(AppPrefs.getOneSignalUserId(LorveTo.context), true).observe(ProcessLifecycleOwner.get(), response -> {

            });
            return currentUser;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void clearCurrentUser() {
        // The observer is removed and `userLive` nulled so that the next
        // `setCurrentUserGlobalObserver` call installs a fresh one.
        if (userLive != null) {
            userLive.removeObservers(ProcessLifecycleOwner.get());
            userLive = null;
        }
        mCurrentUser = null;
        mLimiter.reset(CURRENT_USER_LIMITER_KEY);
        if (mLocationUpdateUtil != null) {
            // Periodic location updates are turned off, but `mLocationUpdateUtil` keeps its
            // reference.
            mLocationUpdateUtil.setPeriodicLocationUpdates(false);
        }
    }

    private void getPushToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    // A failed token task ends here with nothing sent.
                    if (!task.isSuccessful()) {
                        return;
                    }

                    // Get new Instance ID token
                    String token = task.getResult() != null ? task.getResult().getToken() : "";
                    // When no token is available yet, `sendPushToken` is registered as the
                    // messaging service's token listener for a later callback instead.
                    if (TextUtils.isEmpty(token)) {
                        LorveToFirebaseMessagingService.setOnTokenGeneratedListener(
                                this::sendPushToken
                        );
                        return;
                    }

                    sendPushToken(token);
                });
    }

    private void sendPushToken(String token) {
        // The registration is sent with `mcp` 1 and type "gcm" through `LoginRepository`; the
        // empty observer only activates the request.
        SendPushTokenRequestEntity entity = new SendPushTokenRequestEntity();
        entity.setMcp(1);
        entity.setToken(token);
        entity.setType("gcm");

        LoginRepository.registerPushToken(
                entity,
                AppPrefs.getUid(LorveTo.context),
                AppPrefs.getApiKey(LorveTo.context)
        ).observe(ProcessLifecycleOwner.get(), response -> {

        });
    }

    private JSONObject userToJson() throws Exception {
        Gson gson = new Gson();
        // Serializes the in-memory user with Gson and reparses it as a `JSONObject`; a parse
        // failure propagates to the caller, which logs it.
        String jsonCurrentUser = gson.toJson(mCurrentUser);
        return new JSONObject(jsonCurrentUser);
    }

    private void updateSettings(CurrentUser data) {
        // A success clears the settings flag and rewrites the row. A failure or null response
        // leaves the flag set, so the next emission of the global observer sends again.
        SettingsRepository.updateSettings(data.getSettings()).observe(ProcessLifecycleOwner.get(), settingsResponse -> {
            if (settingsResponse != null && settingsResponse.isSuccessful()) {
                data.getSettings().setModified(false);
                LorveTo.current.getAppDatabase().mCurrentUserDAO().update(data);
            }
        });
    }

    private void updateProfile(CurrentUser currentUser) {
        // Same pattern for the profile: success clears the user's modified flag and persists the
        // row, and failure leaves it for the next emission.
        updateProfile(UpdateProfileRequestEntity.initFromUserForUpdate(currentUser.getUser())).observe(ProcessLifecycleOwner.get(), response -> {
            if (response != null && response.isSuccessful()) {
                currentUser.getUser().setModified(false);
                LorveTo.current.getAppDatabase().mCurrentUserDAO().update(currentUser);
            }
        });
    }

    private UnregisterPushTokenRequestEntity unregisterPushTokenEntity(String token) {
        UnregisterPushTokenRequestEntity entity = new UnregisterPushTokenRequestEntity();
        entity.setToken(token);
        return entity;
    }

    private DeleteAccountRequestEntity deleteAccountEntity(boolean deactivate, String reason, String password) {
        DeleteAccountRequestEntity entity = new DeleteAccountRequestEntity();
        entity.setDeactivate(deactivate);
        entity.setPassword(password);
        entity.setReason(reason);
        return entity;
    }

    private ChangeEmailRequestEntity changeEmailEntity(String password, String newEmail) {
        ChangeEmailRequestEntity entity = new ChangeEmailRequestEntity();
        entity.setEmail(newEmail);
        entity.setPassword(password);
        return entity;
    }

    private ChangePasswordRequestEntity changePasswordEntity(String oldPass, String newPass) {
        ChangePasswordRequestEntity entity = new ChangePasswordRequestEntity();
        entity.setNewPass(newPass);
        entity.setOldPass(oldPass);
        return entity;
    }

    private LogoutRequestEntity logoutEntity() {
        LogoutRequestEntity entity = new LogoutRequestEntity();
        // Logout carries the stored OneSignal id and the GCM registration id.
        entity.setOnsignalId(AppPrefs.getOneSignalUserId(LorveTo.context));
        entity.setToken(GCMRegistrar.getRegistrationId(LorveTo.context));
        return entity;
    }

    private ProcessOneSignalRequestEntity buildProcessOneSignalEntity(String oneSignalId, boolean storePlayer) {
        ProcessOneSignalRequestEntity entity = new ProcessOneSignalRequestEntity();
        // `storePlayer` controls both storing the player and sending user tags, while empty tags
        // are never sent and the current player is always updated.
        entity.setUserId(oneSignalId);
        entity.setStorePlayer(storePlayer);
        entity.setSendUserTags(storePlayer);
        entity.setSendEmptyTags(false);
        entity.setUpdateCurrentPlayer(true);
        return entity;
    }
}
