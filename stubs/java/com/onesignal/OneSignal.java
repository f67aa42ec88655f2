package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.util.UUID;

/**
 * Stand-in for the OneSignal push SDK, which no registry serves in a form that runs on AndroidX.
 * There is no push service here: init gives this install a stable player id (a UUID kept in
 * SharedPreferences), setSubscription keeps the choice, and idsAvailable hands the id on. No push
 * token exists, so the registration id is null. The phone's part opens a notification through opened.
 */
public final class OneSignal {
    private static final String TAG = "OneSignal";
    private static final String PREFS = "OneSignal";
    private static final String PREF_PLAYER_ID = "GT_PLAYER_ID";
    private static final String PREF_SUBSCRIPTION = "ONESIGNAL_USER_SUBSCRIPTION";

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static Context appContext;
    private static NotificationOpenedHandler openedHandler;

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder(context.getApplicationContext());
    }

    /** Ignored until init has run, as the SDK does. */
    public static synchronized void setSubscription(boolean enable) {
        if (appContext == null) {
            Log.w(TAG, "setSubscription called before init");
            return;
        }
        prefs().edit().putBoolean(PREF_SUBSCRIPTION, enable).apply();
    }

    public static synchronized void idsAvailable(IdsAvailableHandler handler) {
        if (appContext == null) {
            Log.w(TAG, "idsAvailable called before init");
            return;
        }
        handler.idsAvailable(prefs().getString(PREF_PLAYER_ID, null), null);
    }

    /**
     * The phone's OneSignal service calls this when the user opens one of its notifications: the handler set at init
     * gets the notification's additional data.
     */
    public static void opened(JSONObject additionalData) {
        Log.d(TAG, "notification opened: " + additionalData);
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        if (openedHandler != null) {
            openedHandler.notificationOpened(result);
        }
    }

    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static synchronized void init(Context context) {
        appContext = context;
        if (prefs().getString(PREF_PLAYER_ID, null) == null) {
            prefs().edit().putString(PREF_PLAYER_ID, UUID.randomUUID().toString()).apply();
        }
    }

    /** The display option has nothing to act on: the notifications are opened as the phone delivers them. */
    public static final class Builder {
        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public void init() {
            OneSignal.init(context);
        }
    }
}
