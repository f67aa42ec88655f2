/*
 * Declares the Retrofit HTTP endpoints for accounts and users: sign-in and registration, push
 * tokens, profiles and photos, favourites, friends and friend requests, blocking and reporting,
 * filters, settings, notifications and location. Retrofit builds the implementation from the
 * annotations. Methods that return LiveData<ApiResponse<T>> or RxJava Observable<T> need matching
 * call adapters on the Retrofit instance, and bodies and replies go through its converter. Calls
 * made with a session pass the session id and API key as the "sid" and "x-api-key" headers on
 * every call, since nothing here stores them. The forgot, register, login and reactivate calls,
 * the two register checks and the f2p grid send neither header.
 */
package com.lorveto.apiV2.retrofit.methods;

import androidx.lifecycle.LiveData;

import com.lorveto.apiV2.entities.request.ChangeEmailRequestEntity;
import com.lorveto.apiV2.entities.request.ChangePasswordRequestEntity;
import com.lorveto.apiV2.entities.request.DeleteAccountRequestEntity;
import com.lorveto.apiV2.entities.request.ForgotUsernameRequestEntity;
import com.lorveto.apiV2.entities.request.GuysRequestEntity;
import com.lorveto.apiV2.entities.request.LoginRequestEntity;
import com.lorveto.apiV2.entities.request.LogoutRequestEntity;
import com.lorveto.apiV2.entities.request.NotificationCountRequestEntity;
import com.lorveto.apiV2.entities.request.NotificationRequestEntity;
import com.lorveto.apiV2.entities.request.PendingFriendsRequestEntity;
import com.lorveto.apiV2.entities.request.PrivatePhotoAccessRequestEntity;
import com.lorveto.apiV2.entities.request.ProcessOneSignalRequestEntity;
import com.lorveto.apiV2.entities.request.ReactivateUserRequestEntity;
import com.lorveto.apiV2.entities.request.RegisterRequestEntity;
import com.lorveto.apiV2.entities.request.ReportUserRequestEntity;
import com.lorveto.apiV2.entities.request.SendPushTokenRequestEntity;
import com.lorveto.apiV2.entities.request.UnregisterPushTokenRequestEntity;
import com.lorveto.apiV2.entities.request.UpdateProfileRequestEntity;
import com.lorveto.apiV2.entities.request.UserFiltersRequestEntity;
import com.lorveto.apiV2.entities.response.FriendRequestsResponseEntity;
import com.lorveto.apiV2.entities.response.FriendsResponseEntity;
import com.lorveto.apiV2.entities.response.GuysGridResponseEntity;
import com.lorveto.apiV2.entities.response.ImageLikesResponseEntity;
import com.lorveto.apiV2.entities.response.LatestMcpResponseEntity;
import com.lorveto.apiV2.entities.response.NotificationCountResponseEntity;
import com.lorveto.apiV2.entities.response.RegisterValidEmailEntity;
import com.lorveto.apiV2.entities.response.RegisterValidUsernameEntity;
import com.lorveto.apiV2.entities.response.ViewedFavedMeResponseEntity;
import com.lorveto.apiV2.retrofit.api.ApiResponse;
import com.lorveto.model.entities.notifications.NotificationStream;
import com.lorveto.model.entities.user.AppUser;
import com.lorveto.model.entities.user.CurrentUser;
import com.lorveto.model.entities.user.User;
import com.lorveto.model.entities.user.UserLikes;
import com.lorveto.model.entities.user.UserSettings;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserApiMethods {

    //---- AUTH ----

    /**
     * @param emailOrUsernameRequestEntity ForgotUsernameRequestEntity
     * @return LiveData<ResponseBody>
     */
    @POST("forgot")
    LiveData<ApiResponse<ResponseBody>> forgot(@Body ForgotUsernameRequestEntity emailOrUsernameRequestEntity);

    /**
     * @param email String
     * @return LiveData<RegisterValidEmailEntity>
     */
    @GET("/v1/valid_v2/email/{email}")
    LiveData<ApiResponse<RegisterValidEmailEntity>> checkRegisterEmail(@Path("email") String email);

    /**
     * @param username String
     * @return LiveData<RegisterValidUsernameEntity>
     */
    @GET("/v1/valid_v2/username/{username}")
    LiveData<ApiResponse<RegisterValidUsernameEntity>> checkRegisterUsername(@Path("username") String username);

    /**
     * @param registerRequestEntity RegisterRequestEntity
     * @return LiveData<CurrentUser>
     */
    @POST("register")
    LiveData<ApiResponse<CurrentUser>> register(@Body RegisterRequestEntity registerRequestEntity);

    /**
     * @param loginRequestEntity LoginRequestEntity
     * @return LiveData<CurrentUser>
     */
    @POST("login")
    LiveData<ApiResponse<CurrentUser>> login(@Body LoginRequestEntity loginRequestEntity);

    /**
     * @param sid String
     * @return LiveData<ResponseBody>
     */
    @POST("logout")
    LiveData<ApiResponse<ResponseBody>> logout(@Body LogoutRequestEntity logoutRequestEntity, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param reactivateAccountRequestEntity ReactivateUserRequestEntity
     * @return LiveData<CurrentUser>
     */
    @POST("profile/reactivate")
    LiveData<ApiResponse<CurrentUser>> reactivate(@Body ReactivateUserRequestEntity reactivateAccountRequestEntity);

    //---- AUTH ----

    //---- USER ----

    /**
     * @param sendPushTokenRequestEntity SendPushTokenRequestEntity
     * @param sid                        String
     * @return LiveData<ResponseBody>
     */
    @POST("push/register")
    LiveData<ApiResponse<ResponseBody>> registerPushToken(@Body SendPushTokenRequestEntity sendPushTokenRequestEntity, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param unregisterPushTokenRequestEntity UnregisterPushTokenRequestEntity
     * @param sid                              String
     * @return LiveData<ResponseBody>
     */
    @POST("push/unregister")
    LiveData<ApiResponse<ResponseBody>> unregisterPushToken(@Body UnregisterPushTokenRequestEntity unregisterPushTokenRequestEntity, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param oneSignalProcessDataRequestEntity ProcessOneSignalRequestEntity
     * @param sid                               String
     * @return LiveData<ResponseBody>
     */
    @POST("onesignal/process_data/")
    LiveData<ApiResponse<ResponseBody>> oneSignalProcessData(@Body ProcessOneSignalRequestEntity oneSignalProcessDataRequestEntity, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param sid String
     * @return LiveData<CurrentUser>
     */
    @GET("users/current")
    LiveData<ApiResponse<CurrentUser>> current(@Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param sid String
     * @return LiveData<AppUser>
     */
    @GET("users/{uid}/profile")
    LiveData<ApiResponse<AppUser>> getUserInfo(@Path("uid") String userId, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param userId String
     * @param sid    String
     * @return LiveData<UserLikes >
     */
    @GET("users/{uid}/likes")
    LiveData<ApiResponse<UserLikes>> getUserLikes(@Path("uid") String userId, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param userId String
     * @param sid    String
     * @return LiveData<ResponseBody>
     */
    @PUT("users/{uid}/fav")
    LiveData<ApiResponse<ResponseBody>> addToFav(@Path("uid") String userId, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param userId String
     * @param sid    String
     * @return LiveData<ResponseBody>
     */
    @DELETE("users/{uid}/fav")
    LiveData<ApiResponse<ResponseBody>> removeFromFav(@Path("uid") String userId, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param userId String
     * @param sid    String
     * @return LiveData<ResponseBody>
     */
    @PUT("users/{uid}/friend")
    LiveData<ApiResponse<ResponseBody>> addToFriends(@Path("uid") String userId, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param userId String
     * @param sid    String
     * @return LiveData<ResponseBody>
     */
    @DELETE("users/{uid}/friend")
    LiveData<ApiResponse<ResponseBody>> removeFromFriends(@Path("uid") String userId, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param userId                  String
     * @param reportUserRequestEntity ReportUserRequestEntity
     * @param sid                     String
     * @return LiveData<ResponseBody>
     */
    @POST("users/{uid}/report")
    LiveData<ApiResponse<ResponseBody>> reportUser(@Path("uid") String userId, @Body ReportUserRequestEntity reportUserRequestEntity, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param userId String
     * @param sid    String
     * @return LiveData<ResponseBody>
     */
    @PUT("users/{uid}/block")
    LiveData<ApiResponse<ResponseBody>> addToBlock(@Path("uid") String userId, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param eachUserRequest GuysRequestEntity
     * @return Observable<GuysGridResponseEntity>
     */
    @POST("users/search?view=full")
    Observable<GuysGridResponseEntity> getGuysGrid(@Body GuysRequestEntity eachUserRequest, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param eachUserRequest GuysRequestEntity
     * @return Observable<GuysGridResponseEntity>
     */
    @POST("f2p/users?view=full")
    Observable<GuysGridResponseEntity> getGuysF2PGrid(@Body GuysRequestEntity eachUserRequest);

    /**
     * @param sid String
     * @return Observable<ViewedFavedMeResponseEntity>
     */

    @GET("viewedme")
    Observable<ViewedFavedMeResponseEntity> getViewedMe(@Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param sid String
     * @return Observable<ViewedFavedMeResponseEntity>
     */
    @GET("favedme")
    Observable<ViewedFavedMeResponseEntity> getFavedMe(@Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param offset int
     * @param sid    String
     * @return Observable<FriendsResponseEntity>
     */
    @POST("friends?view=full&limit=100")
    Observable<FriendsResponseEntity> getFriends(@Query("offset") int offset, @Header("sid") String sid, @Header("x-api-key") String apiKey);


    /**
     * Posts a whole UserSettings object as the body and decodes the reply into a UserSettings the
     * same way. Unlike most methods here, the headers come before the body. Retrofit matches
     * parameters by their annotations, not their position, so this order changes nothing in the
     * request sent.
     */
    @POST("profile/settings")
    LiveData<ApiResponse<UserSettings>> updateUserSettings(@Header("sid") String sid, @Header("x-api-key") String apiKey, @Body UserSettings updateUserSettingsRequestEntity);

    /**
     * @param sid String
     * @return LiveData<UserFiltersRequestEntity>
     */
    @GET("profile/filter")
    LiveData<ApiResponse<UserFiltersRequestEntity>> getSavedFilters(@Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param filters UserFiltersRequestEntity
     * @param sid     String
     * @return LiveData<ResponseBody>
     */
    @POST("profile/filter")
    LiveData<ApiResponse<ResponseBody>> saveFilters(@Body UserFiltersRequestEntity filters, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param imageName String
     * @param sid       String
     * @return LiveData<ResponseBody>
     */
    @PUT("profile/image/{imageName}")
    LiveData<ApiResponse<ResponseBody>> setNewProfilePhoto(@Path("imageName") String imageName, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param image_name String
     * @param sid        String
     * @return LiveData<ResponseBody>
     */
    @PUT("profile/image/private/{image_name}")
    LiveData<ApiResponse<ResponseBody>> setPhotoAsPrivate(@Path("image_name") String image_name, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param image_name String
     * @param sid        String
     * @return LiveData<ResponseBody>
     */
    @DELETE("profile/image/private/{image_name}")
    LiveData<ApiResponse<ResponseBody>> setPhotoAsPublic(@Path("image_name") String image_name, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param lang String
     * @param sid  String
     * @return LiveData<LatestMcpResponseEntity>
     */
    @GET("mcp/latest")
    LiveData<ApiResponse<LatestMcpResponseEntity>> getLatesMcp(@Query("lang") String lang, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param changeEmailRequestEntity ChangeEmailRequestEntity
     * @param sid                      String
     * @return LiveData<CurrentUser>
     */
    @POST("profile/email")
    LiveData<ApiResponse<CurrentUser>> changeEmail(@Body ChangeEmailRequestEntity changeEmailRequestEntity, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param changePasswordRequestEntity ChangePasswordRequestEntity
     * @param sid                         String
     * @return LiveData<CurrentUser>
     */
    @POST("profile/password")
    LiveData<ApiResponse<CurrentUser>> changePassword(@Body ChangePasswordRequestEntity changePasswordRequestEntity, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param notificationCountRequestEntity NotificationCountRequestEntity
     * @param sid                            String
     * @return LiveData<NotificationCountResponseEntity>
     */
    @POST("notifications/count")
    LiveData<ApiResponse<NotificationCountResponseEntity>> getNotificationCount(@Body NotificationCountRequestEntity notificationCountRequestEntity, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param notificationRequestEntity NotificationRequestEntity
     * @param sid                       String
     * @return LiveData<NotificationStream>
     */
    @POST("notifications?view=full")
    LiveData<ApiResponse<NotificationStream>> getNotificationStream(@Body NotificationRequestEntity notificationRequestEntity, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param imgName String
     * @param offset  int
     * @param sid     String
     * @return LiveData<ImageLikesResponseEntity>
     */
    @GET("users/{uid}/likes/image/{imageName}")
    LiveData<ApiResponse<ImageLikesResponseEntity>> getImageLikes(@Path("uid") String uid, @Path("imageName") String imgName, @Query("view") String view, @Query("offset") int offset, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param privatePhotoAccessRequestEntity PrivatePhotoAccessRequestEntity
     * @param sid                             String
     * @return LiveData<ResponseBody>
     */
    @PUT("profile/private/access/")
    LiveData<ApiResponse<ResponseBody>> giveUserPrivateAccess(@Body PrivatePhotoAccessRequestEntity privatePhotoAccessRequestEntity, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param privatePhotoAccessRequestEntity PrivatePhotoAccessRequestEntity
     * @param sid                             String
     * @return LiveData<ResponseBody>
     */
    @HTTP(method = "DELETE", path = "profile/private/access/", hasBody = true)
    LiveData<ApiResponse<ResponseBody>> removeUserPrivateAccess(@Body PrivatePhotoAccessRequestEntity privatePhotoAccessRequestEntity, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @return LiveData<ApiResponse<ResponseBody>>
     */
    @POST("profile/delete")
    LiveData<ApiResponse<ResponseBody>> deleteAccount(@Body DeleteAccountRequestEntity deleteAccountRequestEntity, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param updateProfileRequestEntity UpdateProfileRequestEntity
     * @param sid                        String
     * @return LiveData<User>
     */

    @POST("profile/update")
    LiveData<ApiResponse<User>> updateProfile(@Body UpdateProfileRequestEntity updateProfileRequestEntity, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * Sends the User.Location object itself as the request body with no wrapper entity, so the
     * server gets exactly the fields that User.Location serializes. The reply is kept as a raw
     * ResponseBody and is not decoded.
     */
    @POST("profile/location")
    LiveData<ApiResponse<ResponseBody>> updateUserLocation(@Body User.Location loc, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param sid String
     * @return LiveData<FriendRequestsResponseEntity>
     */
    @POST("requests/friend")
    LiveData<ApiResponse<FriendRequestsResponseEntity>> friendRequests(@Body PendingFriendsRequestEntity pendingFriendsRequestEntity, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param sid String
     * @return LiveData<ResponseBody>
     */
    @POST("request/{request_id}/accept")
    LiveData<ApiResponse<ResponseBody>> acceptFriendRequest(@Path("request_id") String reuqestId, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param sid String
     * @return LiveData<ResponseBody>
     */
    @POST("request/{request_id}/ignore")
    LiveData<ApiResponse<ResponseBody>> ignoreFriendRequest(@Path("request_id") String reuqestId, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param sid String
     * @return LiveData<ResponseBody>
     */
    @POST("request/{request_id}/cancel")
    LiveData<ApiResponse<ResponseBody>> cancelFriendRequest(@Path("request_id") String reuqestId, @Header("sid") String sid, @Header("x-api-key") String apiKey);
}
