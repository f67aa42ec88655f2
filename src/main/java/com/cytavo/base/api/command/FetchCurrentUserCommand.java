/*
 * Loads the current user's profile from the API, then posts the parsed user and the raw settings
 * JSON on the event bus and merges the search filter from the same response. The request is
 * skipped when no API key is stored. The parsed user is kept so getUser can return it after
 * execution.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.Log;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.SettingsUpdatedEvent;
import com.cytavo.base.event.UpdateCurrentUserEvent;
import com.cytavo.base.model.CurrentUser;
import com.cytavo.base.prefs.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Based on the stored API key it retrieves the current user's data.
 */
public class FetchCurrentUserCommand extends APIv2Command {

    private final BusProvider busProvider;
    private CurrentUser user;

    public FetchCurrentUserCommand(AppApi service, BusProvider busProvider) {
        super(service, ApiMethod.FETCH_CURRENT_USER);
        this.busProvider = busProvider;
    }

    @Override
    public CommandResult execute(Context context) {
        // Without a stored key the request isn't sent and the command fails at once; getUser then
        // stays null.
        if (AppPrefs.getApiKey(context) == null)
            return CommandResult.failure(this);

        return super.execute(context);
    }

    @Override
    protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse response,
            JSONObject jsonObject) {
        try {
            user = CurrentUser.fromJsonObject(jsonObject);
            busProvider.post(new UpdateCurrentUserEvent(user));

            // Both events are posted only when the user parsed successfully, and the user event
            // always comes first.
            busProvider.post(new SettingsUpdatedEvent(false, jsonObject));

        } catch (JSONException e) {
            return CommandResult.failure(this);
        }

        // Filter merging has its own catch for any Throwable, so an error there is only logged and
        // the command still succeeds after both events have gone out.
        try {
            SearchFilterHelper.augmentSearchFilter(context, jsonObject);

        } catch (Throwable e) {
            Log.e("Error saving search filter", e);
        }
        return CommandResult.success(this);
    }

    /**
     * Null until a successful response has been handled.
     */
    public CurrentUser getUser() {
        return user;
    }
}
