/*
 * Turns a successful login reply into a CurrentUser and broadcasts it. handleJsonSuccessResponse
 * parses the user, posts a LoginEvent, then posts a SettingsUpdatedEvent built from the same JSON.
 * It also merges search-filter data from the reply. Results are reported under the wrapped
 * command, so callers see their own command in the CommandResult, and getCurrentUser returns the
 * parsed user afterwards.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.Log;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.Command;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.LoginEvent;
import com.cytavo.base.event.SettingsUpdatedEvent;
import com.cytavo.base.model.CurrentUser;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
    private final Command command;
	private final BusProvider busProvider;
	private CurrentUser currentUser;

	public LoginHelper(Command command, BusProvider busProvider) {
        this.command = command;
		this.busProvider = busProvider;
	}

	public CommandResult handleJsonSuccessResponse(
            Context context, ApiResponse apiResponse, JSONObject v2ResponseJson
    ) {
		
		try {
            currentUser = CurrentUser.fromJsonObject(v2ResponseJson);
        } catch (JSONException e) {
            Log.w("Error while creating current user from json object", e);
            return CommandResult.failure(command);
        }

        // The login is announced before the settings event is built, so a settings parse error
        // still returns failure after LoginEvent has gone out.
        busProvider.post(new LoginEvent(context, currentUser));

		try {
            busProvider.post(new SettingsUpdatedEvent(false, v2ResponseJson));
        } catch (JSONException e) {
            Log.d("LoginCommand", "Could not parse ga_custom_dimensions", e);
            return CommandResult.failure(command);
        }

        executePostLoginTasks(context);

        try {
            // Search filter errors of any kind are only logged and do not change the success
            // result.
            SearchFilterHelper.augmentSearchFilter(context, v2ResponseJson);
        } catch (Throwable e) {
            Log.e("Error saving search filter", e);
        }

		return CommandResult.success(command);
	}

    private void executePostLoginTasks(Context context) {
    }

    public CurrentUser getCurrentUser() {
        return currentUser;
    }

}
