/*
 * Fetches profiles for a set of user ids, stores each parsed user and announces them together. The
 * constructor copies the ids into its own list, and getJSON sends them as a JSON array. On success
 * the "users" array is parsed entry by entry, and each AppUser that parses is kept and saved in
 * the UserStore. All of them then go out in a single BulkUserUpdateEvent, and users() returns the
 * same list.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.google.common.collect.Lists;
import com.cytavo.base.Log;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.cache.UserStore;
import com.cytavo.base.event.BulkUserUpdateEvent;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.model.AppUser;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilesOf extends APIv2JSONBodyCommand {
    private static final String TAG = "command.ProfilesOf";

    private final Collection<String> ids = Lists.newLinkedList();
    private final Collection<AppUser> updatedUsers = Lists.newLinkedList();

    private final UserStore userStore;
    private final BusProvider busProvider;

    public ProfilesOf(
            AppApi appApi, BusProvider busProvider,
            UserStore userStore, Collection<String> ids
    ) {
        super(appApi, ApiMethod.USER_PROFILES);
        this.busProvider = busProvider;
        this.userStore = userStore;

        // Because the ids are copied, later changes to the caller's collection do not alter the
        // request body.
        this.ids.addAll(ids);
    }

    @Override
    protected CommandResult handleJsonSuccessResponse(
        Context context, ApiResponse apiResponse, JSONObject v2ResponseJson
    ) {
        JSONArray array = null;
        try {
            array = v2ResponseJson.getJSONArray("users");
        } catch (JSONException e) {
            Log.e(TAG, "Call returned invalid data, cannot process", e);
        }

        // A missing or non-array "users" key fails the command without touching the store or
        // posting an event.
        if (array == null) {
            return CommandResult.failure(this);
        }
        parse(array);

        // No event is sent when nothing parsed; for example, an empty array still returns success
        // with an empty users().
        if (!updatedUsers.isEmpty()) {
            busProvider.post(
                    new BulkUserUpdateEvent(updatedUsers)
            );
        }

        return CommandResult.success(this);
    }

    @Override
    protected JSONObject getJSON(Context context) throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("ids", new JSONArray(ids));

        return payload;
    }

    public Collection<AppUser> users() {
        return updatedUsers;
    }

    private void parse(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                // A malformed entry is skipped; with three entries where the second is bad, two
                // users are stored and posted.
                AppUser user = AppUser.fromJsonObject(array.getJSONObject(i));

                updatedUsers.add(user);
                userStore.storeUser(user);

            } catch (JSONException e) {
                // continue to get all that we can
                Log.w(TAG, "Error parsing user from JSON, skipping for now", e);
            }
        }
    }
}
