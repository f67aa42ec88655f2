/*
 * Requests the latest MCP message through the API v2 command using the LATEST_MCP method and the
 * given locale identifier. When the reply holds a "key", it posts a ShowMcpDialog carrying that
 * key on the event bus.
 */
package com.cytavo.base.mcp;

import android.content.Context;

import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.command.APIv2Command;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.ShowMcpDialog;

import org.json.JSONObject;

public class GetLatestMcpMessage extends APIv2Command {

    private final BusProvider busProvider;

    public GetLatestMcpMessage(AppApi appApi, BusProvider busProvider, String machineLocaleIdentifier) {
        super(appApi, ApiMethod.LATEST_MCP, machineLocaleIdentifier);
        this.busProvider = busProvider;
    }

    @Override
    protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse response, JSONObject json) {
        // The null fallback means that a reply with no "key" is reported as a failure and nothing
        // is posted to the bus.
        final String key = json.optString("key", null);
        if (key != null) {
            busProvider.post(new ShowMcpDialog(key));
            return CommandResult.success(this);
        }
        return CommandResult.failure(this);
    }

    @Override
    protected CommandResult handleJsonFailureResponse(Context context, ApiResponse response, JSONObject json) {
        return CommandResult.failure(this);
    }
}
