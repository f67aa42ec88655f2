/*
 * Handles "online" payloads. It posts a FavOnlineEvent with the payload's username when the
 * timestamp is under 30 minutes old and favourite-online notifications are enabled in prefs. Stale
 * payloads and a disabled setting are only logged.
 */
package com.cytavo.base.notification;

import android.content.Context;

import com.cytavo.base.Log;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.FavOnlineEvent;
import com.cytavo.base.prefs.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

class OnlineNotificationHandler implements JSONNotificationHandler {

    private static final long MAX_NOTIF_DELAY_MS = 1800000L; // 30 minutes

    private final Context context;
    private final BusProvider busProvider;
    private final AppPrefs prefs;

    OnlineNotificationHandler(Context context, BusProvider busProvider, AppPrefs prefs) {
        this.context = context;
        this.busProvider = busProvider;
        this.prefs = prefs;
    }

    @Override
    public void handle(JSONObject data) throws JSONException {
        // Compared with System.currentTimeMillis, so "ts" must be in epoch milliseconds.
        final long timestamp = data.getLong("ts");
        final long ageMillis = System.currentTimeMillis() - timestamp;

        // A ts 10 minutes old gives 600000, below 1800000, and is delivered. One 45 minutes old
        // gives 2700000 and is logged as sent 45 minutes ago. A future ts gives a negative age and
        // is delivered.
        if (ageMillis < MAX_NOTIF_DELAY_MS) {
            Log.d(
                    "OnlineNotificationHandler",
                    "message is not stale, going to deliver it to the app");
            // "username" is read only for fresh payloads, so a stale payload without it raises no
            // error.
            handleValidOnlineNotification(context, data.getString("username"));
        } else {
            Log.d(
                    "OnlineNotificationHandler",
                    String.format(
                            "Message is stale (sent %d minutes ago), not going to deliver it",
                            (int) (ageMillis / 1000 / 60)));
        }
    }

    private void handleValidOnlineNotification(Context context, String username) {
        if (!AppPrefs.isFavOnlineNotificationEnabled(context)) {
            Log.d("OnlineNotificationHandler", "Ignoring fav notification online");
            return;
        }

        busProvider.post(new FavOnlineEvent(username));
    }

}
