/*
 * Asks the backend how many unread activity stream items exist for a set of types and keeps that
 * number. getJSON sends each type's code in a "types" array, with the six DEFAULT_TYPES used when
 * no set is given. The success handler reads "count", and count() returns 0 until a response has
 * been handled successfully.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.Log;
import com.cytavo.base.activitystream.Type;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnreadActivityStreamCount extends APIv2JSONBodyCommand {

	private static final String TAG = "command.UnreadActivityStreamCount";
	private static final Type[] DEFAULT_TYPES = new Type[]{
			Type.FAVED_ME,
			Type.SINGLE_USER_LIKED_IMAGES,
			Type.MULTIPLE_USERS_LIKED_IMAGE,
			Type.IMAGE_VIOLATION,
			Type.GRANT_PRIVATE_ACCESS,
			Type.IMAGE_TOO_HOT
	};

	private final Type[] types;
	private int count;

	public UnreadActivityStreamCount(AppApi service) {
		this(service, DEFAULT_TYPES);
	}

	public UnreadActivityStreamCount(AppApi service, Type[] types) {
		super(service, ApiMethod.NEW_NOTIFICATIONS_COUNT);

		this.types = types;
	}

	@Override
	protected JSONObject getJSON(Context context) throws JSONException {
		JSONObject requestData = new JSONObject();
		JSONArray requestTypes = new JSONArray();
		// Codes are sent in array order; an empty array sends an empty list.
		for (Type type : types) {
			requestTypes.put(type.code());
		}
		requestData.put("types", requestTypes);
		return requestData;
	}

	@Override
	protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse response, JSONObject json) {
        /*
         * The response if successful should have the following JSON structure:
         *
         * {
         * 		"count": <number>
         * }
         */
		try {
			// A missing or non-integer count makes the command fail, and the field keeps its
			// earlier value.
			count = json.getInt("count");
		} catch (JSONException e) {
			Log.e(TAG, "Call returned invalid data, cannot process", e);
			return CommandResult.failure(this);
		}
		return CommandResult.success(this);
	}

	public int count() {
		return count;
	}
}
