/*
 * Sends a report against one profile: the profile id goes to the superclass with the REPORT_USER
 * method, and getJSON builds a body holding only the reason. Any successful JSON response becomes
 * a success result without being read.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportUserCommand extends APIv2JSONBodyCommand {

	private final String reason;

	public ReportUserCommand(AppApi service, String profileId, String reason) {
		super(service, ApiMethod.REPORT_USER, profileId);
		this.reason = reason;
	}

	@Override
	protected JSONObject getJSON(Context context) throws JSONException {
		JSONObject jsonObj = new JSONObject();
		// With a null reason, org.json's put removes the key, so the body is then empty.
		jsonObj.put("reason", reason);
		return jsonObj;
	}

	@Override
	protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse response, JSONObject jsonObject) {
		// Just record the success
		// It's up to the caller to decide what to do with this response
		return CommandResult.success(this);
	}

}
