/*
 * Logs a user in with username and password and sorts the outcome into a LoginResult. getJSON
 * sends the credentials, the default locale, a derived device id, the GCM token if one exists and
 * the stored OneSignal player id. A successful reply goes to LoginHelper, which parses the
 * CurrentUser and posts login events. This command keeps that user and, only on success, asks the
 * push provider to register if no token was sent. A failure reply sets loginResult and, for HTTP
 * 409, the reactivation uid and key that callers read.
 */
package com.cytavo.base.api.command;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.cytavo.base.Log;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.model.CurrentUser;
import com.cytavo.base.prefs.AppPrefs;

import java.util.Locale;
import java.util.UUID;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginCommand extends APIv2JSONBodyCommand {
    public static final int MCP_VERSION = 1;

    /**
     * Server error codes 5, 6 and 7 are the ones LoginResult.from maps to specific results; every
     * other code becomes ERROR there.
     */
    private static final int ERROR_MISSING = 1;
    private static final int ERROR_INVALID = 2;
    private static final int ERROR_EXISTS = 3;
    private static final int ERROR_BAD_PASSWORD = 4;
    private static final int ERROR_INVALID_LOGIN = 5;
    private static final int ERROR_DEVICE_BLOCKED = 6;
    private static final int ERROR_USER_SUSPENDED = 7;

    private final String username;

    private final String password;
    private final BusProvider busProvider;
    private CurrentUser currentUser;
    /**
     * This flag is set while getJSON builds the body, so it only means something after the request
     * is built; when true, it stops the separate provider registration after success.
     */
    private boolean sentPushToken = false;
    private LoginResult loginResult;
    private String reactivateUid;
    private String reactivateKey;

    public LoginCommand(AppApi appApi, BusProvider busProvider, String username, String password) {
        super(appApi, ApiMethod.LOGIN);
        this.busProvider = busProvider;

        this.username = username;
        this.password = password;
    }

    @Override
    JSONObject getJSON(Context context) throws JSONException {
        JSONObject rootObject = new JSONObject();

        rootObject.put("username", username);
        rootObject.put("password", password);
        rootObject.put("lang", getDeviceLang());

        // getDeviceId returns null when a telephony or settings lookup throws, and "did" is then
        // left out.
        String deviceId = getDeviceId(context);
        if (deviceId != null) {
            rootObject.put("did", deviceId);
        }

        String token = GCMRegistrar.getRegistrationId(context);
        if (!TextUtils.isEmpty(token)) {
            JSONObject pushObject = new JSONObject();

            pushObject.put("type", "gcm");
            pushObject.put("mcp", MCP_VERSION);
            pushObject.put("token", token);
            sentPushToken = true;
            rootObject.put("push", pushObject);
        }

        String oneSignalPlayerId = AppPrefs.getOneSignalUserId(context);
        if (oneSignalPlayerId != null) {
            rootObject.put("onesignal_player_id", AppPrefs.getOneSignalUserId(context));
        }

        return rootObject;
    }

    private static String getDeviceLang() {
        return Locale.getDefault().toString();
    }

    @Override
    public CommandResult handleJsonSuccessResponse(
            Context context, ApiResponse apiResponse, JSONObject v2ResponseJson
    ) {
        LoginHelper delegate = new LoginHelper(this, busProvider);
        // The helper's user is copied even when it reports failure, so getCurrentUser can be null
        // after a reply whose user JSON did not parse.
        CommandResult result = delegate.handleJsonSuccessResponse(context, apiResponse, v2ResponseJson);
        currentUser = delegate.getCurrentUser();

        // Push registration runs only when the helper reports success.
        if (result.getStatus() == CommandResult.Status.SUCCESS) {
            executePostLoginTasks(context);
        }

        return result;
    }

    @Override
    CommandResult handleJsonFailureResponse(Context context, ApiResponse apiResponse, JSONObject v2ResponseJson) {
        try {
            int statusCode = apiResponse.getStatusCode();

            // A 409 Conflict is treated as a deactivated account. If uid or key is missing, the
            // catch below replaces DEACTIVATED with BAD_USER_OR_PASS.
            if (statusCode == HttpStatus.SC_CONFLICT) {
                loginResult = LoginResult.DEACTIVATED;
                reactivateUid = v2ResponseJson.getString("uid");
                reactivateKey = v2ResponseJson.getString("key");
            } else {
                JSONArray errorsArray = v2ResponseJson.getJSONArray("errors");
                // Only the first error is read. An empty errors array leaves loginResult null,
                // which getLoginResult reports as ERROR.
                if (errorsArray.length() > 0) {
                    JSONObject errorObject = errorsArray.getJSONObject(0);
                    // A missing code defaults to 5, which from maps to BAD_USER_OR_PASS.
                    int code = errorObject.optInt("code", LoginResult.BAD_USER_OR_PASS.code());

                    loginResult = LoginResult.from(code);
                    switch (loginResult) {
                        case BAD_USER_OR_PASS:
                            // only the "login" key is expected for this error, other keys are just logged
                            String key = errorObject.getString("key");
                            if (!"login".equals(key)) {
                                Log.i("Unknown error response key: " + key);
                            }
                            break;
                        case BLOCKED:
                            break;
                        case SUSPENDED:
                            break;
                        // ERROR from from is folded into BAD_USER_OR_PASS so the default message
                        // is shown; for example, server code 2 ends as BAD_USER_OR_PASS, not
                        // ERROR.
                        default:
                            Log.i("Unhandled error code, will use default msg, code = " + code);
                            loginResult = LoginResult.BAD_USER_OR_PASS;
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            Log.w("Error while parsing error response", e);
            loginResult = LoginResult.BAD_USER_OR_PASS;
        }

        return CommandResult.failure(this);
    }

    private void executePostLoginTasks(Context context) {
        // Any error from push registration is logged and swallowed, so it cannot turn a successful
        // login result into a failure.
        try {
            registerPushNotificationId(context);
        } catch (Throwable e) {
            Log.d("Error registering push notification token with backend", e);
        }
    }

    private void registerPushNotificationId(Context context) {
        // the login request already carried the push token if there was one
        if (!sentPushToken) {
            try {
                RegisterPushIdWithProviderCommand command = new RegisterPushIdWithProviderCommand();
                command.execute(context);
            } catch (Throwable e) {
                Log.d("Error registering push id with provider, not going to fail login because of this");
            }
        }
    }

    public CurrentUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Builds a UUID from three values. The ANDROID_ID hash fills the high 64 bits, and the low 64
     * bits are the IMEI hash shifted left 32, OR'd with the SIM serial hash. Prefixing "" turns a
     * null value into the text "null", so hashCode cannot throw. Any exception, such as a
     * SecurityException when permission is missing, yields null.
     */
    static String getDeviceId(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = "" + telephony.getDeviceId();
            String simSerial = "" + telephony.getSimSerialNumber();
            String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            UUID deviceUUID = new UUID(androidId.hashCode(), ((long) imei.hashCode() << 32) | simSerial.hashCode());
            return deviceUUID.toString();
        } catch (Throwable e) {
            return null;
        }
    }

    public LoginResult getLoginResult() {
        if (loginResult == null) {
            return LoginResult.ERROR;
        } else {
            return this.loginResult;
        }
    }

    public String getReactivateKey() {
        return reactivateKey;
    }

    public String getReactivateUid() {
        return reactivateUid;
    }

    /**
     * These are the outcomes callers see. code holds the server error code for each one, and
     * DEACTIVATED uses -1 because it comes from the HTTP status, not an error code.
     */
    public enum LoginResult {
        SUCCESS(0),
        BAD_USER_OR_PASS(5),
        BLOCKED(6),
        ERROR(5),
        SUSPENDED(7),
        DEACTIVATED(-1);


        private final int code;

        LoginResult(int code) {
            this.code = code;
        }

        /**
         * Maps 5 to BAD_USER_OR_PASS, 6 to BLOCKED and 7 to SUSPENDED, and any other code to
         * ERROR; it never returns SUCCESS or DEACTIVATED.
         */
        static LoginResult from(int code) {
            LoginResult result;
            switch (code) {
                case ERROR_INVALID_LOGIN:
                    result = BAD_USER_OR_PASS;
                    break;
                case ERROR_DEVICE_BLOCKED:
                    result = BLOCKED;
                    break;
                case ERROR_USER_SUSPENDED:
                    result = SUSPENDED;
                    break;
                default:
                    result = ERROR;
            }
            return result;
        }

        int code() {
            return code;
        }
    }
}
