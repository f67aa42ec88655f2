package com.kochava.base;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Kochava attribution Tracker, which no registry serves. There is no attribution
 * service to send to, so each event is written as one line to standard output (the start's output;
 * configured events at log level 3 and up), with its data as JSON.
 */
public final class Tracker {
    private static final String TAG = "KochavaTracker";
    private static final int LOG_LEVEL_INFO = 3;

    private static Configuration configuration;

    private Tracker() {
    }

    public static synchronized void configure(Configuration configuration) {
        if (configuration.appGuid == null) {
            Log.e(TAG, "configure: no app GUID, the tracker stays unconfigured");
            return;
        }
        Tracker.configuration = configuration;
    }

    /** Events sent before configure are dropped, as the tracker has no app to report them for. */
    public static synchronized void sendEvent(Event event) {
        if (configuration == null) {
            System.out.println(TAG + ": not configured, dropping " + event.name);
            return;
        }
        if (configuration.logLevel >= LOG_LEVEL_INFO) {
            System.out.println(TAG + ": event " + event.name + " (" + configuration.appGuid + "): " + event.data);
        }
    }

    public static final class Configuration {
        private String appGuid;
        private int logLevel;

        /** The context is not needed here: events only go to the device log. */
        public Configuration(Context context) {
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    public static final class Event {
        private final String name;
        private final JSONObject data = new JSONObject();

        /** A standard event, named by its type number. */
        public Event(int eventType) {
            this.name = "type " + eventType;
        }

        public Event(String eventName) {
            this.name = eventName;
        }

        public Event setUserId(String userId) {
            return addCustom("user_id", userId);
        }

        public Event setUserName(String userName) {
            return addCustom("user_name", userName);
        }

        public Event setDate(String date) {
            return addCustom("date", date);
        }

        public Event addCustom(String key, String value) {
            try {
                data.put(key, value);
            } catch (JSONException e) {
                Log.w(TAG, "Invalid event data key " + key, e);
            }
            return this;
        }
    }
}
