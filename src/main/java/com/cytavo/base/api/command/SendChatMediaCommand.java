/*
 * Uploads a chat attachment for a PendingMessage as a multipart request carrying the same to, rid
 * and checksum fields as a text message. buildRequest first resolves a local file: the stored path
 * if it still exists, otherwise a file got from the message URI. Images whose name does not end in
 * "-resized.jpg" are resized, and videos are compressed to half size; either step falls back to
 * the unchanged file on failure. The chosen path is written back into the pending message, so a
 * later build for the same message starts from it.
 */
package com.cytavo.base.api.command;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.github.ignition.support.http.MultipartRequestParams;
import com.github.ignition.support.http.RequestParams;
import com.iceteck.silicompressorr.SiliCompressor;
import com.cytavo.base.Log;
import com.cytavo.base.api.ApiRequest;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.chat.ChatMessage;
import com.cytavo.base.chat.PendingMessage;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Class for sending any type of media via chat
 */
public class SendChatMediaCommand extends SendChatMessageCommand {

	private static final String TAG = "SendChatImageCommand";
	private final PendingMessage pendingMessage;

	public SendChatMediaCommand(AppApi api, PendingMessage pendingMessage) {
		// The package constructor sets toId and takes the current time for the rid.
		super(api, pendingMessage.toUserId);
		this.pendingMessage = pendingMessage;
	}

	@Override
	public ApiRequest buildRequest(Context context) {

		File fileToUpload = getFileToUpload(context);
		// A null here means the URI could not be turned into a file. Building then fails with
		// IllegalArgumentException instead of sending a request without an upload.
		if (fileToUpload == null || fileToUpload.exists() == false) {
			throw new IllegalArgumentException("Source file does not exist! " + fileToUpload);
		}

		RequestParams params = new MultipartRequestParams(3000000);
		params.put("type", "media");
		params.put("to", toId);
		params.put("rid", rid);
		params.put("checksum", getChatHash());

		try {
			// FileNotFoundException is rethrown unchecked because buildRequest declares no checked
			// exceptions.
			params.put("upload", fileToUpload);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}

		// The superclass builds the request for the chat method, and setParams then puts the
		// multipart fields on it.
		ApiRequest request = super.buildRequest(context);
		request.setParams(params);
		return request;
	}

	private File getFileToUpload(Context context) {

		File fileToUpload = null;
		if (pendingMessage.localFile != null) {
			fileToUpload = new File(pendingMessage.localFile);
		}

		// If there is no file to upload, let's try to fix that 
		if (fileToUpload == null || fileToUpload.exists() == false) {
			fileToUpload = UploadHelper.getFileFromUri(context, Uri.parse(pendingMessage.uri));
			if (fileToUpload == null) {
				Log.w(TAG, "Could not get file from uri, something is funky");
				return null;
			}
		}

		// Let's try to resize the file before sending it
		if (pendingMessage.fileType == ChatMessage.FileType.IMAGE && fileToUpload.toString().endsWith("-resized.jpg") == false) {
			File resizedFile = UploadImageFromUriCommand.resize(context, fileToUpload);
			if (resizedFile == null) {
				Log.w(TAG, "Failed to resize image, will instead use original");
			} else {
				fileToUpload = resizedFile;
			}
		} else if (pendingMessage.fileType == ChatMessage.FileType.VIDEO) {
			try {
				// On any exception the input file is kept and is sent uncompressed.
				fileToUpload = compressVideo(fileToUpload, context);
			} catch (Exception e) {
				Log.w(TAG, "Failed to compress video");
				e.printStackTrace();
			}

		}

		// Storing the processed path lets a retry of the same pending message reuse it through the
		// existence check above.
		pendingMessage.localFile = fileToUpload.getAbsolutePath();
		return fileToUpload;

	}

	private File compressVideo(File input, Context context) throws Exception {
		// Get the width and height of the video so we can compress by 50%
		// Read from the message URI, which is also the compression source, so a resend of an
		// already compressed local file does not halve the dimensions again.
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		int w;
		int h;
		int bitrate;
		try {
			retriever.setDataSource(context, Uri.parse(pendingMessage.uri));
			// If a key is missing, extractMetadata gives null and Integer.valueOf throws. The
			// caller then keeps the original file.
			w = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			h = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			bitrate = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
		} finally {
			retriever.release();
		}

		// Compress video
		File outputVideo = UploadHelper.getFileFromUri(context,
				Uri.parse(SiliCompressor.with(context).compressVideo(Uri.parse(pendingMessage.uri), input.getAbsolutePath().replace(input.getName(), ""), w / 2, h / 2, bitrate / 2)));

		// The compression above halves each dimension and the bitrate; for example, 1920x1080 at
		// 4000000 becomes 960x540 at 2000000. Output goes to the input's directory, got by cutting
		// the file name out of its absolute path, and the returned URI string is turned back into
		// a File.
		Log.d(TAG, "Video has been compressed. Original size: " + input.length() + "    New size: " + outputVideo.length());
		return outputVideo;
	}
}
