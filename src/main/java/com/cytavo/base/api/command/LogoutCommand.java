/*
 * Logs the user out on the server when an API key is stored, then clears the local session
 * whatever the outcome. execute calls the parent's execute only if AppPrefs has an API key. It
 * then always runs AppPrefs.onLogout and clears the CurrentUserHolder. The returned result
 * reflects only the server call. getJSON sends the GCM token and the OneSignal player id when each
 * is present.
 */
package com.cytavo.base.api.command;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.cytavo.base.Log;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.utils.CurrentUserHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutCommand extends APIv2JSONBodyCommand {
    private final CurrentUserHolder currentUserHolder;
    private final BusProvider busProvider;

    public LogoutCommand(AppApi appApi, BusProvider busProvider, CurrentUserHolder currentUserHolder) {
        super(appApi, ApiMethod.LOGOUT);
        this.busProvider = busProvider;
        this.currentUserHolder = currentUserHolder;
    }

    @Override
    public CommandResult execute(Context context) {
        // With no API key no request is sent, and the command reports failure even though local
        // logout still happens.
        CommandResult commandResult = CommandResult.failure(this);

        if (AppPrefs.getApiKey(context) != null) {
            // this may still fail, but we do not care, we are logging out local no matter what the server says
            commandResult = super.execute(context);
            Log.d("Api logout successful? " + commandResult.getStatus().name());
        }

        // This runs after the server call, so the API key check above still sees the stored key.
        AppPrefs.onLogout(context);
        currentUserHolder.clear();

        return commandResult;
    }

    @Override
    protected JSONObject getJSON(Context context) throws JSONException {
        JSONObject payload = new JSONObject();
        String token = GCMRegistrar.getRegistrationId(context);

        if (!TextUtils.isEmpty(token)) {
            payload.put("token", token);
        }
        if (AppPrefs.getOneSignalUserId(context) != null) {
            payload.put("onesignal_player_id", AppPrefs.getOneSignalUserId(context));
        }
        return payload;
    }

    @Override
    protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse apiResponse, JSONObject v2ResponseJson) {
        return CommandResult.success(this);
    }
}
