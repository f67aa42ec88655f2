/*
 * Scales an image file down to a given width and height through ImageHelper and keeps the result
 * for the caller. execute must run before getOutFile, which stays null until a run succeeds.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.Log;
import com.cytavo.base.api.Command;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.utils.ImageHelper;

import java.io.File;

class ResizeImageCommand implements Command {

	private static final String TAG = "ResizeImageCommand";

	private final File inFile;
	private final int width;
	private final int height;
	private File outFile;

	ResizeImageCommand(File inFile, int width, int height) {
		this.inFile = inFile;
		this.width = width;
		this.height = height;
	}

	@Override
	public CommandResult execute(Context context) {
		Log.d(TAG, "Trying to resize image if possible...");

		File resizedFile = null;

		try {
			resizedFile = ImageHelper.scaleDown(context, inFile, width, height);
		} catch (Throwable e) {
			// Any Throwable, memory errors included, is swallowed here and a GC is requested. The
			// null result then turns into FAILURE below.
			System.gc();
		}

		// A file that was returned but does not exist on disk counts as a failure, just as a null
		// does.
		if (resizedFile == null || resizedFile.exists() == false) {
			return new CommandResult(this, CommandResult.Status.FAILURE);
		}

		outFile = resizedFile;
		return new CommandResult(this, CommandResult.Status.SUCCESS);
	}

	File getOutFile() {
		return outFile;
	}
}
