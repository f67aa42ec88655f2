/*
 * Wraps account calls (login, registration and its username and email checks, username recovery,
 * reactivation and push-token registration) as Retrofit calls returning LiveData of ApiResponse.
 * Each request entity is built from the arguments plus app-wide values such as the version name
 * and a language. Server error messages are turned into typed exceptions for Crashlytics. JSON
 * from a login or registration reply becomes the legacy CurrentUser model, which is then either
 * set as the current user or announced through bus events.
 */
package com.lorveto.repositories;

import android.accounts.NetworkErrorException;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.crashlytics.android.Crashlytics;
import com.lorveto.apiV2.entities.request.ForgotUsernameRequestEntity;
import com.lorveto.apiV2.entities.request.LoginRequestEntity;
import com.lorveto.apiV2.entities.request.ReactivateUserRequestEntity;
import com.lorveto.apiV2.entities.request.RegisterRequestEntity;
import com.lorveto.apiV2.entities.request.SendPushTokenRequestEntity;
import com.lorveto.apiV2.entities.response.ErrorMessage;
import com.lorveto.apiV2.entities.response.RegisterValidEmailEntity;
import com.lorveto.apiV2.entities.response.RegisterValidUsernameEntity;
import com.lorveto.apiV2.retrofit.api.ApiResponse;
import com.lorveto.apiV2.retrofit.core.RetroClient;
import com.lorveto.apiV2.retrofit.methods.UserApiMethods;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.CurrentUser;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.elnovia.lorveto.R;
import com.cytavo.base.event.RegistrationEvent;
import com.cytavo.base.event.SettingsUpdatedEvent;
import com.cytavo.base.event.TrackableActionEvent;
import com.cytavo.base.event.UpdateCurrentUserEvent;
import com.cytavo.base.prefs.AppPrefs;

import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRepository {

    /**
     * Numeric error codes exposed for other classes; nothing in this class reads them.
     */
    public static final int ERROR_INVALID = 2;
    public static final int ERROR_EXISTS = 3;
    public static final int ERROR_INVALID_LOGIN = 5;
    public static final int ERROR_DEVICE_BLOCKED = 6;
    public static final int ERROR_USER_SUSPENDED = 7;

    /**
     * Picks the exception type from substrings of the message, so each Crashlytics report carries
     * a typed exception; checks run in order and the first match wins. Most checks are
     * case-sensitive, but "failed to connect to " and "not verified" are matched after
     * lowercasing, so "Failed to connect to host" becomes a NetworkErrorException. A null error or
     * a null code is logged as a plain Exception, and when the code is set but the message is null
     * nothing is logged.
     */
    public static void crashlyticCatchException(ErrorMessage.Error errorFromBody) {
        if (errorFromBody == null) {
            Crashlytics.logException(new Exception("Error is empty. Registration Fragment"));
        } else if (errorFromBody.code == null) {
            Crashlytics.logException(new Exception("Error is empty. Registration Fragment. " + "Key = " + errorFromBody.key + " Msg = " + errorFromBody.message));
        } else if (errorFromBody.getMessage() != null) {
            if (errorFromBody.getMessage().contains("Handshake failed")) {
                Crashlytics.logException(new SSLHandshakeException(errorFromBody.message));
            } else if (errorFromBody.getMessage().contains("SSL handshake aborted")) {
                Crashlytics.logException(new SSLHandshakeException(errorFromBody.message));
            } else if (errorFromBody.getMessage().contains("SSL handshake timed out")) {
                Crashlytics.logException(new SSLException(errorFromBody.message));
            } else if (errorFromBody.getMessage().contains("timeout")) {
                Crashlytics.logException(new TimeoutException(errorFromBody.message));
            } else if (errorFromBody.getMessage().toLowerCase().contains("failed to connect to ")) {
                Crashlytics.logException(new NetworkErrorException(errorFromBody.message));
            } else if (errorFromBody.getMessage().contains("Unable to resolve host")) {
                Crashlytics.logException(new UnknownHostException(errorFromBody.message));
            } else if (errorFromBody.getMessage().contains("Connection closed by peer")) {
                Crashlytics.logException(new NetworkErrorException(errorFromBody.message));
            } else if (errorFromBody.getMessage().contains("Registration error, please contact service")) {
                Crashlytics.logException(new IllegalAccessException(errorFromBody.message));
            } else if (errorFromBody.getMessage().toLowerCase().contains("not verified")) {
                Crashlytics.logException(new UnknownHostException(errorFromBody.message));
            } else {
                Crashlytics.logException(new Exception(errorFromBody.message));
            }
        }
    }

    /**
     * The only call here that sends a uid and API key, and both come from the caller rather than
     * from AppPrefs.
     */
    public static LiveData<ApiResponse<ResponseBody>> registerPushToken(final SendPushTokenRequestEntity entity,
            final String uid,
            final String apiKey) {
        return RetroClient.getApiClient().create(UserApiMethods.class)
                .registerPushToken(entity, uid, apiKey);
    }

    /**
     * Sends the username and password with the device locale, the player id stored in AppPrefs and
     * the app version name; the reply is parsed as CurrentUser.
     */
    @NonNull
    public LiveData<ApiResponse<CurrentUser>> login(String pUsername, String pPassword) {
        return RetroClient.getApiClient().create(UserApiMethods.class)
                .login(buildLoginEntity(pUsername, pPassword));
    }


    @NonNull
    public LiveData<ApiResponse<ResponseBody>> forgotUsername(String pEmail) {
        return RetroClient.getApiClient().create(UserApiMethods.class)
                .forgot(buildForgotEntity(pEmail));
    }

    @NonNull
    public LiveData<ApiResponse<CurrentUser>> register(String pUsername,
            String pPassword,
            String pEmail,
            GregorianCalendar pBirthday,
            String pLocale,
            boolean pCemNotifications) {
        return RetroClient.getApiClient().create(UserApiMethods.class)
                .register(buildRegisterEntity(pUsername,
                        pPassword,
                        pEmail,
                        pBirthday,
                        pLocale,
                        pCemNotifications));
    }

    @NonNull
    public LiveData<ApiResponse<RegisterValidUsernameEntity>> checkRegisterUserName(String pUsername) {
        return RetroClient.getApiClient().create(UserApiMethods.class)
                .checkRegisterUsername(pUsername);
    }

    @NonNull
    public LiveData<ApiResponse<RegisterValidEmailEntity>> checkRegisterEmail(String pEmail) {
        return RetroClient.getApiClient().create(UserApiMethods.class)
                .checkRegisterEmail(pEmail);
    }

    /**
     * Sends the user id and key unchanged, with no stored credentials added.
     */
    @NonNull
    public LiveData<ApiResponse<CurrentUser>> reactivate(String pUserId, String pKey) {
        return RetroClient.getApiClient().create(UserApiMethods.class)
                .reactivate(buildReactivateEntity(pUserId, pKey));
    }

    /**
     * Parses the JSON into the legacy CurrentUser and posts four bus events in order: a
     * REGISTRATION tracking event carrying the uid, a current-user update, a RegistrationEvent,
     * and a SettingsUpdatedEvent with false and a second parse of the same JSON. If the first
     * parse fails, only the stack trace is printed, no event is posted and the caller is not told.
     */
    public void backwardComparabilityRegister(BaseLorveToFragment pContext, String pJsonObject) {
        try {
            com.cytavo.base.model.CurrentUser user = com.cytavo.base.model.CurrentUser.fromJsonObject(new JSONObject(pJsonObject));
            TrackableActionEvent registrationEvent = new TrackableActionEvent(TrackableActionEvent.Action.REGISTRATION);
            registrationEvent.addParam("uid", user.getUserId());
            pContext.getLorveToApplication().getBusProvider().post(registrationEvent);

            pContext.getLorveToApplication().getBusProvider().post(new UpdateCurrentUserEvent(user));
            pContext.getLorveToApplication().getBusProvider().post(new RegistrationEvent(user, LorveTo.context));
            pContext.getLorveToApplication().getBusProvider().post(new SettingsUpdatedEvent(false, new JSONObject(pJsonObject)));

        } catch (JSONException pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Replaces the app-wide current user with one built from the JSON; on JSONException the stack
     * trace is printed and setCurrentUser is not called.
     */
    public void postLogin(String pJsonObject) {
        try {
            JSONObject object = new JSONObject(pJsonObject);
            LorveTo.setCurrentUser(new com.cytavo.base.model.CurrentUser(object));
        } catch (JSONException pE) {
            pE.printStackTrace();
        }
    }

    private RegisterRequestEntity buildRegisterEntity(String pUsername,
            String pPassword,
            String pEmail,
            GregorianCalendar pBirthday,
            String pLocale,
            boolean pCemNotifications) {
        RegisterRequestEntity registerRequestEntity = new RegisterRequestEntity();
        registerRequestEntity.setUsername(pUsername);
        registerRequestEntity.setEmail(pEmail);
        registerRequestEntity.setPassword(pPassword);
        // Calendar months are zero-based, hence the + 1, and the fields are not zero-padded, so 5
        // March 1990 is sent as 1990-3-5. Locale.US keeps the digits ASCII whatever the device
        // locale is.
        registerRequestEntity.setDob(String.format(Locale.US, "%d-%d-%d",
                pBirthday.get(Calendar.YEAR),
                pBirthday.get(Calendar.MONTH) + 1,
                pBirthday.get(Calendar.DAY_OF_MONTH)));
        registerRequestEntity.setLang(pLocale);
        registerRequestEntity.setBuildId(LorveTo.current.getVersionName());
        registerRequestEntity.setCemNotifications(pCemNotifications);

        return registerRequestEntity;
    }

    private ForgotUsernameRequestEntity buildForgotEntity(String pEmail) {
        ForgotUsernameRequestEntity forgotUsernameRequestEntity = new ForgotUsernameRequestEntity();
        forgotUsernameRequestEntity.setEmail(pEmail);
        // The language comes from a string resource here, while login uses
        // Locale.getDefault().toString() (for example en_US) and register uses the caller's value.
        forgotUsernameRequestEntity.setLang(LorveTo.context.getString(R.string.resource_lang));

        return forgotUsernameRequestEntity;
    }

    private LoginRequestEntity buildLoginEntity(String pUsername, String pPassword) {
        LoginRequestEntity loginRequestEntity = new LoginRequestEntity();
        loginRequestEntity.setLang(Locale.getDefault().toString());
        loginRequestEntity.setPassword(pPassword);
        loginRequestEntity.setUsername(pUsername);
        loginRequestEntity.setOnesignalPlayerId(AppPrefs.getOneSignalUserId(LorveTo.context));
        loginRequestEntity.setBuildId(LorveTo.current.getVersionName());

        return loginRequestEntity;
    }

    private ReactivateUserRequestEntity buildReactivateEntity(String pUserId, String pKey) {
        ReactivateUserRequestEntity reactivateUserRequestEntity = new ReactivateUserRequestEntity();
        reactivateUserRequestEntity.setUid(pUserId);
        reactivateUserRequestEntity.setKey(pKey);

        return reactivateUserRequestEntity;
    }
}
