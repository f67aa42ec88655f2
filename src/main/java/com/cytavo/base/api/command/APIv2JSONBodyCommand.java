/*
 * Picks one of four handlers for a command that sends a JSON object body, based on whether the
 * response text parses as JSON and whether the status is exactly 200. Subclasses implement
 * handleJsonSuccessResponse, which only ever sees JSON bodies with status 200. JSON failures go
 * through handleJsonFailureResponse and handlerBadRequest, which are package-private, so only
 * classes in this package can override them. The non-JSON handlers are private, so every non-JSON
 * response fails whatever its status.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.google.common.collect.ListMultimap;
import com.cytavo.base.Log;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;

import org.json.JSONObject;

/**
 * Simple base for all APIv2 calls with a JSON object body. It is important to note that for all 400 calls
 * if the body is not in the documented format handlerBadRequest() will never be called.
 *
 */
abstract class APIv2JSONBodyCommand extends JSONEntityBodyApiCommand {

    APIv2JSONBodyCommand(AppApi service, ApiMethod method) {
        super(service, method);
    }

    APIv2JSONBodyCommand(AppApi service, ApiMethod method, Object... varargs) {
        super(service, method, varargs);
    }

    @Override
    public CommandResult handleApiResonse(Context context, ApiResponse response) {
        // A null here sends the response down the non-JSON branches, where 200 and non-200 both
        // end in failure.
        JSONObject json = HttpUtils.parseJson(response.getResponse());

        if (json != null) {
            if (response.getStatusCode() == 200) {
                return this.handleJsonSuccessResponse(context, response, json);
            } else {
                return this.handleJsonFailureResponse(context, response, json);
            }
        } else {
            if (response.getStatusCode() == 200) {
                return this.handleNonJsonSuccessResponse(response);
            } else {
                return this.handleNonJsonFailureResponse(response);
            }
        }
    }

    CommandResult handleJsonFailureResponse(Context context, ApiResponse response, JSONObject json) {
        // Failure is the default result; the status code only changes what happens before
        // returning.
        CommandResult result = CommandResult.failure(this);
        if (response.getStatusCode() == 400) {
            ListMultimap<String, HttpUtils.BackendError> errors = HttpUtils.parseErrors(json);
            // A null from parseErrors means the 400 body did not follow the documented error
            // layout, so handlerBadRequest is skipped and only a warning is logged; the result is
            // a failure either way.
            if (errors != null) {
                handlerBadRequest(errors);
            } else {
                Log.w("Error parsing backend 400 response, check the backend call, this format is fixed for 400 responses");
            }
        } else if (response.getStatusCode() == 406) {
            // A 406 with a JSON body is the only failure that yields a suspend result instead of a
            // plain failure.
            result = CommandResult.suspend(this);
        }
        return result;
    }

    private CommandResult handleNonJsonSuccessResponse(ApiResponse response) {
        return CommandResult.failure(this);
    }

    private CommandResult handleNonJsonFailureResponse(ApiResponse response) {
        return CommandResult.failure(this);
    }

    /**
     * Called only for status 200 with a body that parsed as JSON.
     */
    abstract CommandResult handleJsonSuccessResponse(Context context, ApiResponse response, JSONObject json);

    /**
     * Called with the parsed errors of a 400 response in the documented error format.
     */
    void handlerBadRequest(ListMultimap<String, HttpUtils.BackendError> errors) {
        // no-op by default
    }
}
