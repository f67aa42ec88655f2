/*
 * Tells the backend that the interstitial identified by uid has been read, sending it as the only
 * field of the JSON body. execute adds nothing to the parent's execution. The handlers return
 * plain success or failure without reading the reply.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;

import org.json.JSONException;
import org.json.JSONObject;

public class MarkInterstetialAsReadCommand extends APIv2JSONBodyCommand {
    private String uid;

    public MarkInterstetialAsReadCommand(AppApi appApi, String uid) {
        super(appApi, ApiMethod.MARK_INTERSTITIAL_AS_READ);
        this.uid = uid;
    }

    @Override
    JSONObject getJSON(Context context) throws JSONException {
        JSONObject rootObject = new JSONObject();
        rootObject.put("uid", uid);
        return rootObject;
    }

    @Override
    public CommandResult execute(Context context) {
        CommandResult commandResult = super.execute(context);

        return commandResult;
    }

    @Override
    CommandResult handleJsonSuccessResponse(Context context, ApiResponse apiResponse, JSONObject v2ResponseJson) {
        return CommandResult.success(this);
    }

    @Override
    CommandResult handleJsonFailureResponse(Context context, ApiResponse apiResponse, JSONObject v2ResponseJson) {
        return CommandResult.failure(this);
    }
}
