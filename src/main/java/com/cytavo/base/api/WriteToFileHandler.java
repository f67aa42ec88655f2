/*
 * Copies an HTTP body stream into a file, as the stream handler that AppApi hands the response
 * body to.
 */
package com.cytavo.base.api;

import com.cytavo.base.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes an InputStream and writes it to a File...
 */
public class WriteToFileHandler implements ApiStreamHandler {

	private final File file;
	private static final String TAG = "WriteToFileHandler";

	public WriteToFileHandler(File file) {
		this.file = file;
	}

	@Override
	public void handle(InputStream input) throws IOException {
		Log.d(TAG, "Handling input stream");

		final int BUFFER_SIZE = 8 * 1024;
		// The input buffer is 8 * 1024 / 32 = 256 bytes, while the output buffer is the full 8192
		// bytes.
		BufferedInputStream in = new BufferedInputStream(input, BUFFER_SIZE/32);
		try {
			// FileOutputStream overwrites any existing content of the file.
			BufferedOutputStream out =
			    new BufferedOutputStream(new FileOutputStream(file), BUFFER_SIZE);
			try {
				int ch;
				// Copies one byte per call until read returns -1 at the end of the stream.
				while ((ch = in.read()) != -1) {
					out.write(ch);
				}
				out.flush();
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}

		Log.d(TAG, "Successfully handled input stream");
	}
}
