/*
 * Uploads an image given by Uri in three steps. UploadHelper first materialises the Uri as a File,
 * then ResizeImageCommand produces a resized copy, and finally UploadFileCommand sends it. A
 * MediaUpload set through setMediaUpload before execute receives the resized file and triggers a
 * MediaUploadStatusChanged post. The command reports success only when the inner upload succeeds;
 * failure at any earlier step returns FAILURE at once.
 */
package com.cytavo.base.api.command;

import android.content.Context;
import android.net.Uri;
import android.util.Pair;

import com.cytavo.base.Log;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.ApiResponse;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.MediaUploadStatusChanged;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.upload.MediaUpload;
import com.cytavo.base.utils.CurrentUserHolder;

import java.io.File;

import org.json.JSONObject;

public class UploadImageFromUriCommand extends APIv2Command {

	private static final String TAG = "UploadImageFromUriCommand";

	private final AppApi api;

	private final Uri uri;

	private final UploadFileCommand.UploadType type;

	/**
	 * Optional and mutable, so it must be set before execute for the status event to fire; when it
	 * is null, no event is posted.
	 */
	private MediaUpload mediaUpload;

	private final CurrentUserHolder holder;

	private final BusProvider busProvider;

	public UploadImageFromUriCommand(AppApi api, Uri uri, UploadFileCommand.UploadType type, CurrentUserHolder holder,
			BusProvider busProvider) {
		super(api, ApiMethod.UPLOAD_FILE);
		this.api = api;
		this.uri = uri;
		this.type = type;
		this.holder = holder;
		this.busProvider = busProvider;
	}

	@Override
	public CommandResult execute(Context context) {

		File uploadFile = UploadHelper.getFileFromUri(context, uri);
		if (uploadFile == null) {
			Log.w(TAG, "Could not get file from uri, something is funky");
			return new CommandResult(this, CommandResult.Status.FAILURE);
		}
		File resized = resize(context, uploadFile);
		if (resized == null) {
			Log.w(TAG, "Could not resize file, something is funky");
			return new CommandResult(this, CommandResult.Status.FAILURE);
		} else {
			// The event is posted only when addFile reports true.
			if (mediaUpload != null && mediaUpload.addFile(resized)) {
				busProvider.post(new MediaUploadStatusChanged(mediaUpload.getId()));
			}
		}

		// Only whether this pair is null matters here; the remote file name and updated user it
		// carries are not used further.
		Pair<String, AppUser> uploaded = upload(context, resized);

		if (uploaded != null) {
			return CommandResult.success(this);
		} else {
			return CommandResult.failure(this);
		}
	}

	/**
	 * Runs the upload synchronously on the caller's thread. It wraps the remote file and updated
	 * user in a Pair on SUCCESS, and returns null for any other status.
	 */
	private Pair<String, AppUser> upload(Context context, File resized) {
		Log.w(TAG, "Uploading file...");
		UploadFileCommand uploadCommand = new UploadFileCommand(api, this.type, resized, holder, busProvider);
		CommandResult result = uploadCommand.execute(context);
		Pair<String, AppUser> uploaded;
		if (result.getStatus() == CommandResult.Status.SUCCESS) {
			uploaded = new Pair<String, AppUser>(uploadCommand.getRemoteFile(), uploadCommand.getUpdatedUser());
		} else {
			uploaded = null;
		}
		return uploaded;
	}

	/**
	 * Passes 1024 and 1024 as the size arguments to ResizeImageCommand. Returns its output file
	 * only when the status is SUCCESS, otherwise null.
	 */
	static File resize(Context context, File uploadFile) {
		Log.w(TAG, "Resizing file...");
		ResizeImageCommand resizeCommand = new ResizeImageCommand(uploadFile, 1024, 1024);
		CommandResult result = resizeCommand.execute(context);
		return result.getStatus() == CommandResult.Status.SUCCESS ? resizeCommand.getOutFile() : null;
	}

	@Override
	protected CommandResult handleJsonSuccessResponse(Context context, ApiResponse httpResponse,
			JSONObject jsonResponse) {
		// execute never takes the superclass request path, so reaching this override throws.
		throw new RuntimeException("I'm never called!");
	}

	public void setMediaUpload(MediaUpload media) {
		this.mediaUpload = media;
	}

}
