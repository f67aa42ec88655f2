/*
 * Asks the API for the number of friend requests and exposes it through count() once a response
 * has been handled.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendRequestCount extends APIv2Command {

    /**
     * Stays 0 when "count" is missing or not an integer; the command then fails, so check the
     * result before trusting count().
     */
    private int count;

    public FriendRequestCount(AppApi service) {
        super(service, ApiMethod.FRIEND_REQUEST_COUNT);
    }

    public int count() {
        return count;
    }

    @Override
    protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse response, JSONObject jsonObject) {
        try {
            count = jsonObject.getInt("count");
            return CommandResult.success(this);
        } catch (JSONException e) {
            return CommandResult.failure(this);
        }
    }
}
