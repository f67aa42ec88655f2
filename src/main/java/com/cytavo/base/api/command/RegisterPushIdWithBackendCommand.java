/*
 * Registers a GCM push token with the backend, sending it with type "gcm" and mcp 1, the same
 * values LoginCommand puts in its push object. execute returns failure without sending anything
 * when AppPrefs holds no API key. Any successful reply is reported as success without being read.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.prefs.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPushIdWithBackendCommand extends APIv2JSONBodyCommand {
    private final String pushId;

    public RegisterPushIdWithBackendCommand(AppApi appApi, String pushId) {
        super(appApi, ApiMethod.REGISTER_PUSH);
        this.pushId = pushId;
    }

    @Override
    public CommandResult execute(Context context) {
        if (AppPrefs.getApiKey(context) != null) {
            return super.execute(context);
        } else {
            return CommandResult.failure(this);
        }
    }

    @Override
    protected JSONObject getJSON(Context context) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("token", pushId);
        payload.put("type", "gcm");
        payload.put("mcp", 1);

        return payload;
    }

    @Override
    protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse apiResponse, JSONObject v2ResponseJson) {
        return CommandResult.success(this);
    }
}
