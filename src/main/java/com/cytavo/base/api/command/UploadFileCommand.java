/*
 * Uploads a local audio or image file in a multipart request and applies the returned user to the
 * current user. buildRequest checks that the file exists and adds "upload" and "type", plus
 * "profile" for the two profile kinds. The success handler parses "user", merges it into the
 * holder's current user, posts an UpdateCurrentUserEvent, and then reads the uploaded file's
 * "name".
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.github.ignition.support.http.MultipartRequestParams;
import com.github.ignition.support.http.RequestParams;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiRequest;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.UpdateCurrentUserEvent;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.CurrentUser;
import com.cytavo.base.utils.CurrentUserHolder;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Upload audio or image file.
 * Depending on the upload type, the file is also set as the profile one.
 */
public class UploadFileCommand extends APIv2Command {

	private static final String TAG = "UploadFileCommand";

	private final CurrentUserHolder holder;
	private final BusProvider busProvider;

	public static enum UploadType {
		/**
		 * IMAGE and IMAGE_AS_PROFILE_IMAGE send the same type string; only the profile flag tells
		 * them apart.
		 */
		IMAGE("image"), IMAGE_AS_PROFILE_IMAGE("image"), AUDIO_AS_PROFILE_AUDIO("audio");

		private final String type;

		private UploadType(String type) {
			this.type = type;
		}
	}

	private final UploadType type;
	private final File file;
	private String remoteFile;

	private AppUser updatedUser;

	public UploadFileCommand(AppApi service, UploadType type, File file, CurrentUserHolder holder, BusProvider busProvider) {
		super(service, ApiMethod.UPLOAD_FILE);
		this.type = type;
		this.file = file;
		this.holder = holder;
		this.busProvider = busProvider;
	}

	@Override
	public ApiRequest buildRequest(Context context) {
		ApiRequest request = super.buildRequest(context);

		// This check runs after the superclass request is built, so a missing file throws
		// IllegalArgumentException before any params are set.
		if (file.exists() == false) {
			throw new IllegalArgumentException("Source file does not exist! " + file);
		}

		RequestParams params = new MultipartRequestParams(10000);
		try {
			params.put("upload", file);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
		params.put("type", type.type);

		// If you want to set as profile
		if (type == UploadType.AUDIO_AS_PROFILE_AUDIO || type == UploadType.IMAGE_AS_PROFILE_IMAGE) {
			params.put("profile", "true");
		}

		request.setParams(params);
		return request;
	}

	@Override
	protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse apiResponse, JSONObject json) {
        /*
         * The response if successful should have the following JSON structure:
         *
         * {
		 * 		"user": user object
         * 		"name": string - the name of uploaded file
         * }
         */

		try {
			// If "user" is missing, the command fails before anything changes. If only "name" is
			// missing, the merge and the event have already happened, yet the result is still
			// failure.
			updatedUser = AppUser.fromJsonObject(json.getJSONObject("user"));
			CurrentUser currentUser = holder.getCurrentUser();
			currentUser.updateLorveToUser(updatedUser);

			// The event is posted after the merge, so listeners receive the updated current user.
			busProvider.post(new UpdateCurrentUserEvent(currentUser));

			remoteFile = json.getString("name");
		} catch (JSONException e) {
			return CommandResult.failure(this);
		}
		return CommandResult.success(this);
	}

	/**
	 * Null until a successful response has been handled.
	 */
	public String getRemoteFile() {
		return remoteFile;
	}

	public AppUser getUpdatedUser() {
		return updatedUser;
	}
}
