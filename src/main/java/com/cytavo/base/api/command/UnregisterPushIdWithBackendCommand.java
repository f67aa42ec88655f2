/*
 * Asks the backend to drop a push registration id, which is sent as "token" in the body of the
 * UNREGISTER_PUSH call. The response body is not read; any success response ends as success.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;

import org.json.JSONException;
import org.json.JSONObject;

public class UnregisterPushIdWithBackendCommand extends APIv2JSONBodyCommand {

	private final String regId;

	public UnregisterPushIdWithBackendCommand(AppApi service, String regId) {
		super(service, ApiMethod.UNREGISTER_PUSH);
		this.regId = regId;
	}

	@Override
	public JSONObject getJSON(Context context) throws JSONException {
		JSONObject requestData = new JSONObject();
		// A null regId is removed by put, leaving an empty body.
		requestData.put("token", regId);

		return requestData;
	}

	@Override
	protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse response, JSONObject json) {
		// Nothing to do with the response here
		return CommandResult.success(this);
	}

}
