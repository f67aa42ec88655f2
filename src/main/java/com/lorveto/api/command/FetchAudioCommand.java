/*
 * Downloads profile or chat audio into a legacy file cache entry keyed by media id, and skips the
 * request when a non-empty cached file is under a week old. The API method depends on the media
 * type. The path template is filled with the media id, or with the current time in milliseconds
 * when the id is empty.
 */
package com.lorveto.api.command;

import android.content.Context;
import android.text.TextUtils;

import com.lorveto.application.LorveTo;
import com.lorveto.cache.Caches;
import com.cytavo.base.Log;
import com.cytavo.base.api.ApiCommand;
import com.cytavo.base.api.ApiMethod;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.CommandResult.Status;
import com.cytavo.base.api.WriteToFileHandler;
import com.cytavo.base.cache.FileCache;

import java.io.File;

public class FetchAudioCommand extends ApiCommand {
	private static final String TAG = "FetchAudioCommand";
	
	private final String name;
	private File outputFile;

	public FetchAudioCommand(AppApi api, String mediaId, AppApi.MediaType mediaType) {
		super(api, mediaType == AppApi.MediaType.PROFILE ? ApiMethod.FETCH_PROFILE_AUDIO : ApiMethod.FETCH_CHAT_MEDIA);
		this.name = TextUtils.isEmpty(mediaId) ? Long.toString(System.currentTimeMillis()) : mediaId;

		if (api != null) {
			// The cache file is looked up by the raw mediaId, not by name.
			this.outputFile = Caches.getLegacyFileCache(LorveTo.current).getFile(FileCache.Type.AUDIO, mediaId);
			setStreamHandler(new WriteToFileHandler(outputFile));
		}
	}

	@Override
	public CommandResult execute(Context context) {
		if (this.outputFile.isDirectory()) {
			String msg = "Something has gone horribly wrong, the output file is a directory? " + this.outputFile.getAbsolutePath();
			Log.e(TAG, msg);
			throw new RuntimeException(msg);
		}

		// A zero length also covers a missing file; removing an empty file lets the check below
		// fall through to a new download.
		if (this.outputFile.length() == 0) {
			Log.d(TAG, "File is empty.. deleting");
			getOutputFile().delete();
		}
		// 604,800,000 ms, which fits in an int. A file last modified three days ago counts as
		// fresh, so SUCCESS is returned with no request.
		long oneWeekInMillis = 7 * 24 * 60 * 60 * 1000;
		if (this.outputFile.exists() && (getOutputFile().lastModified() > System.currentTimeMillis() - oneWeekInMillis)) {
			Log.d(TAG, "File is still fresh");
			return new CommandResult(this, Status.SUCCESS);
		}

		return super.execute(context);
	}

	@Override
	public String customizePath(String path) {
		return String.format(path, name);
	}

	public File getOutputFile() {
		return outputFile;
	}

}
