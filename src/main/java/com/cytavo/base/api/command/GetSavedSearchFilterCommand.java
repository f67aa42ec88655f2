package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieves the saved search filter from server
 * 
 * @deprecated because the current user object has the search filter in it
 */
@Deprecated
/*
 * Check usages of {@link SearchFilterHelper#augmentSearchFilter(android.content.Context, org.json.JSONObject)} 
 */
public class GetSavedSearchFilterCommand extends APIv2Command {

    /**
     * The constructor is protected, so only subclasses or code in this package can create it.
     */
    protected GetSavedSearchFilterCommand(AppApi service) {
        super(service, ApiMethod.GET_SAVED_SEARCH_FILTER);
    }

    @Override
    protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse response, JSONObject object) {

        try {
            // The whole response is passed on. Unlike in FetchCurrentUserCommand, a JSONException
            // here fails the command.
            SearchFilterHelper.augmentSearchFilter(context, object);

        } catch (JSONException e) {
            return CommandResult.failure(this);
        }

        return CommandResult.success(this);
    }

}
