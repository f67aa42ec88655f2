package com.cytavo.base.api.command;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.cytavo.base.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers for APIv2 responses.
 */
public final class HttpUtils {
    private static final String TAG = "HttpUtils";

    private HttpUtils() {
    }

    /**
     * One entry of the backend's 400 error list, e.g. {"code": 4, "key": "to", "message": "..."}.
     */
    public static class BackendError {
        public final int code;

        BackendError(int code) {
            this.code = code;
        }
    }

    /**
     * Returns the body as a JSON object, or null when it is empty or not a JSON object.
     */
    public static JSONObject parseJson(String body) {
        if (body == null || body.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            Log.d(TAG, "Response body is not a JSON object");
            return null;
        }
    }

    /**
     * Parses the fixed 400 format {"errors": [{"code", "key", "message"}]} into errors grouped by
     * key. Returns null when the body does not follow it.
     */
    public static ListMultimap<String, BackendError> parseErrors(JSONObject json) {
        JSONArray errors = json.optJSONArray("errors");
        if (errors == null) {
            return null;
        }
        ListMultimap<String, BackendError> result = ArrayListMultimap.create();
        try {
            for (int i = 0; i < errors.length(); i++) {
                JSONObject error = errors.getJSONObject(i);
                result.put(error.optString("key"), new BackendError(error.getInt("code")));
            }
        } catch (JSONException e) {
            Log.w(TAG, "Malformed backend error list", e);
            return null;
        }
        return result;
    }
}
