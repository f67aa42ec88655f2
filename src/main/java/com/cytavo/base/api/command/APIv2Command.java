package com.cytavo.base.api.command;

import android.content.Context;

import com.google.common.collect.ListMultimap;
import com.cytavo.base.Log;
import com.cytavo.base.api.ApiCommand;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;

import org.json.JSONObject;

/**
 * Simple base for all APIv2 calls with no expected or restricted body. It is important to note that for all 400 calls
 * if the body is not in the documented format handlerBadRequest() will never be called.
 *
 */
public abstract class APIv2Command extends ApiCommand {

    protected APIv2Command(AppApi service, ApiMethod method) {
        // The cast passes null as the varargs array itself, not as a one-element array holding
        // null.
        this(service, method, (Object[])null);
    }

    protected APIv2Command(AppApi service, ApiMethod method, Object... varargs) {
        super(service, method, varargs);
    }

    /**
     * Dispatches on two things: whether the body parses as a JSON object, and whether the status
     * is exactly 200. Any other status, including another 2xx such as 201 or 204, goes to a
     * failure handler.
     */
    @Override
    public CommandResult handleApiResonse(Context context, ApiResponse response) {
        JSONObject json = HttpUtils.parseJson(response.getResponse());
        int statusCode = response.getStatusCode();

        if (json != null) {
            if (statusCode == 200) {
                return this.handleJsonSuccessResponse(context, response, json);
            } else {
                return this.handleJsonFailureResponse(context, response, json);
            }
        } else {
            if (statusCode == 200) {
                return this.handleNonJsonSuccessResponse(context, response);
            } else {
                return this.handleNonJsonFailureResponse(context, response);
            }
        }
    }

    /**
     * Every non-200 JSON response fails, whatever the hook does. Only a 400 whose body parses in
     * the documented error format reaches handlerBadRequest.
     */
    protected CommandResult handleJsonFailureResponse(Context context, ApiResponse response, JSONObject json) {
        if (response.getStatusCode() == 400) {
            ListMultimap<String, HttpUtils.BackendError> errors = HttpUtils.parseErrors(json);
            if (errors != null) {
                handlerBadRequest(errors);
            } else {
                Log.w("Error parsing backend 400 response, check the backend call, this format is fixed for 400 responses");
            }
        }
        return CommandResult.failure(this);
    }

    /**
     * Returns a failure result for all.
     *
     * @return a failure result
     */
    protected CommandResult handleNonJsonSuccessResponse(Context context, ApiResponse response) {
        return CommandResult.failure(this);
    }

    /**
     * Returns a failure result for all.
     *
     * @return a failure result
     */
    protected CommandResult handleNonJsonFailureResponse(Context context, ApiResponse response) {
        return CommandResult.failure(this);
    }

    /**
     * Called only for status 200 with a body that parsed as a JSON object.
     */
    protected abstract CommandResult handleJsonSuccessResponse(Context context, ApiResponse response, JSONObject json);

    /**
     * Called with the parsed errors of a 400 response in the documented error format.
     */
    protected void handlerBadRequest(ListMultimap<String, HttpUtils.BackendError> errors) {
        // no-op by default
    }
}
