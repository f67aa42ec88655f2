/*
 * Builds the body from Location.toJson plus a privacy flag read from AppPrefs, and sends it under
 * the fixed "current" id. The success response is not read.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.model.Location;
import com.cytavo.base.prefs.AppPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Update the server with the current user's location
 *
 */
public class UpdateCurrentLocationCommand extends APIv2JSONBodyCommand {

	private final Location location;

	/**
	 * The type argument is ignored; the enum's only constant, CURRENT, matches the fixed id.
	 */
	public UpdateCurrentLocationCommand(AppApi service, Location location, Type type) {
		this(service, location);
	}

	public UpdateCurrentLocationCommand(AppApi service, Location location) {
		super(service, ApiMethod.UPDATE_LOCATION, "current");
		this.location = location;
	}

	@Override
	CommandResult handleJsonSuccessResponse(Context context, ApiResponse response, JSONObject json) {
		return CommandResult.success(this);
	}

	@Override
	JSONObject getJSON(Context context) throws JSONException {
		// An undefined location throws while the body is built, so nothing is sent.
		if (location.isUndefined()) {
			throw new RuntimeException("Invalid use, will not update the server with an undefined location!");
		}

		JSONObject data = location.toJson();

		// A zero accuracy is left out of the body. getInt throws JSONException if toJson produced
		// no accuracy key.
		if (data.getInt("accuracy") == 0) {
			data.remove("accuracy");
		}

		// privacy is the inverse of free access
		// If the user wants exact locations, we allow free access
		boolean freeAccess = AppPrefs.isExactLocation(context);

		// Exact location on sends 0; off sends 1.
		data.put("privacy", freeAccess ? 0 : 1);

		return data;
	}

	public enum Type {
		CURRENT
	}
}
