/*
 * Dispatches backend push payloads from the event bus to a handler picked by the payload's "type"
 * string, and passes that handler the "data" object. The constructor registers the instance on the
 * bus, so events arrive as soon as it is built. Payloads are logged and dropped when either key is
 * missing, when a value has the wrong kind, or when the type has no handler.
 */
package com.cytavo.base.notification;

import android.content.Context;

import com.google.common.collect.Maps;
import com.squareup.otto.Subscribe;
import com.cytavo.base.Log;
import com.cytavo.base.event.BackendNotificationEvent;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.prefs.AppPrefs;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackendNotificationManager {

    private static final String TAG = "BackendNotificationManager";

    private static final String TYPE_MESSAGE = "message";

    private static final String TYPE_MCP = "mcp";

    private static final String TYPE_ONLINE = "online";

    private final Context context;

    /**
     * Keyed by the payload's "type" value; the two-argument-plus-prefs constructor fills only the
     * "message" entry.
     */
    private final Map<String, JSONNotificationHandler> handlers;

    private final AppPrefs prefs;

    public BackendNotificationManager(Context context, BusProvider bus, AppPrefs prefs) {
        bus.register(this);
        this.handlers = Maps.newHashMap();
        this.context = context;
        this.prefs = prefs;
        handlers.put(TYPE_MESSAGE, new MessageNotificationHandler(bus));
    }

    /**
     * Uses the caller's map as the whole dispatch table and does not add the message handler. It
     * keeps the same reference, so later edits to that map change dispatch.
     */
    public BackendNotificationManager(Context context, BusProvider bus, AppPrefs prefs,
            Map<String, JSONNotificationHandler> extraHandlers) {
        bus.register(this);
        this.handlers = extraHandlers;
        this.context = context;
        this.prefs = prefs;
    }

    @Subscribe
    public void onBackendNotificationEvent(BackendNotificationEvent event) {
        JSONObject json = event.json;

        if (!isWellStructuredJson(json)) {
            return;
        }

        String type;
        JSONObject data;

        try {
            type = json.getString("type");
            data = json.getJSONObject("data");
        } catch (JSONException e) {
            Log.w(
                    TAG,
                    "Notification event contains bad data, we expect a type and data property on the root",
                    e);
            return;
        }

        final JSONNotificationHandler handler = handlers.get(type);
        if (handler == null) {
            Log.w(TAG, "No handler defined for type " + type);
            return;
        }

        // Only JSONException from a handler is caught here; other exceptions pass back to the bus.
        try {
            handler.handle(data);
        } catch (JSONException e) {
            Log.e(TAG, "Error handling event, bad data?", e);
        }
    }

    /**
     * Checks that the keys are present, not what kind of value they hold. For example, {"type":
     * "x", "data": "y"} passes here, then getJSONObject throws and the event is logged as bad
     * data.
     */
    static boolean isWellStructuredJson(JSONObject json) {
        return json.has("type") && json.has("data");
    }

}
