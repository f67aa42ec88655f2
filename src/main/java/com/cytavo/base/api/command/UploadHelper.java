/*
 * Turns an Android Uri into a local File that can be uploaded. getFileFromUri first copies the
 * Uri's stream into a temp file (named by getExtension and placed via fetchTempFile). If that
 * fails it retries once with a rewritten gallery provider authority. After that it falls back to
 * resolving a filesystem path from the Uri's scheme. Every helper is static, so no state is shared
 * between calls.
 */
package com.cytavo.base.api.command;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.cytavo.base.Log;
import com.cytavo.base.utils.ImageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;

public class UploadHelper {

	private UploadHelper() {
	}

	/**
	 * Tries each strategy in turn and keeps the first non-null File, so a successful copy is never
	 * overwritten. Returns null when every attempt fails.
	 */
	public static File getFileFromUri(Context context, Uri uri) {
		File uploadFile = null;
		try {
			uploadFile = writeUriToTempFile(context, uri);
		} catch (Throwable e) {
			// Catching Throwable means any failure, including runtime exceptions from a null temp
			// file, falls through to the fallbacks below instead of escaping.
			Log.d("Error writing uri's InputStream to a temp file");
		}

		// Only for this provider authority: the authority substring is rewritten and the copy is
		// tried again. The rewritten uri is what the scheme checks below then see.
		if (uploadFile == null && uri.toString().startsWith("content://com.android.gallery3d.provider")) {
			uri = Uri.parse(uri.toString().replace("com.android.gallery3d", "com.google.android.gallery3d"));
			try {
				uploadFile = writeUriToTempFile(context, uri);
			} catch (Throwable e) {
			}
		}
		if (uploadFile == null && uri != null) {
			// A Uri with no scheme is taken to be a bare filesystem path.
			if (uri.getScheme() == null) {
				uploadFile = new File(uri.getPath());
			} else if (uri.getScheme().startsWith("file")) {
				try {
					uploadFile = new File(new URI(uri.toString()));
				} catch (URISyntaxException e) {
				}
			} else if (uri.getScheme().startsWith("content")) {
				try {
					// If the lookup returns null, new File(null) throws NullPointerException,
					// which is swallowed here and leaves uploadFile null.
					String realPath = getRealPathFromURI(context, uri);
					uploadFile = new File(realPath);
				} catch (Throwable e) {
				}
			}
		}
		return uploadFile;
	}

	private static String getExtension(Context context, Uri uri, String extension) {
		if ("file".equals(uri.getScheme())) {
			String filename = new File(uri.getPath()).getName();
			int lastDotIndex = filename.lastIndexOf('.'); // can be -1
			if (lastDotIndex < 0) {
				return extension;
			}
			return filename.substring(lastDotIndex);
		} else if ("content".equals(uri.getScheme())) {
			ContentResolver contentResolver = context.getContentResolver();
			String type = contentResolver.getType(uri);
			if (type == null) {
				return extension;
			}
			// MimeTypeMap returns the extension without a dot, e.g. "jpg" for image/jpeg, which
			// becomes ".jpg" below.
			String typeExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
			if (typeExtension != null) {
				if (typeExtension.startsWith(".")) {
					extension = typeExtension;
				} else {
					// Every extension other than "3gpp" is kept as-is with a dot prepended. "3gpp"
					// alone is replaced by ".mp4".
					if (isNotSupportedType(typeExtension)) {
						extension = "." + typeExtension;
					} else {
						extension = ".mp4";
					}
				}
			}
		}
		return extension;
	}

	private static boolean isNotSupportedType(String typeExtension) {
		return !typeExtension.equals("3gpp");
	}

	private static File writeUriToTempFile(Context context, Uri uri) throws IOException {
		String trailer = getExtension(context, uri, ".tmp");
		File f = fetchTempFile(context, trailer);
		if (uri.toString().startsWith("file://")) {
			String parent = f.getParent();
			if (parent != null && uri.getPath().startsWith(parent)) {
				Log.d("Keeping original file, uri is in our tmp dir");
				return new File(uri.getPath());
			}
		}
		// The input is opened before the output. If creating the output fails, the input is closed
		// first so its descriptor is not leaked, and then the error is rethrown.
		InputStream i = context.getContentResolver().openInputStream(uri);
		OutputStream o;
		try {
			o = new FileOutputStream(f);
		} catch (IOException | RuntimeException e) {
			i.close();
			throw e;
		}
		try {
			byte[] buf = new byte[4096];
			int len;
			while ((len = i.read(buf)) != -1) {
				o.write(buf, 0, len);
			}
		} finally {
			o.close();
			i.close();
		}
		return f;
	}

	/**
	 * Resolves the temp file location through ImageHelper using the given suffix, and returns null
	 * when no Uri is available.
	 */
	private static File fetchTempFile(Context context, String trailer) {
		File f;
		Uri tmpUri = ImageHelper.getTempCameraPhotoUri(context, trailer);
		if (tmpUri == null) {
			f = null;
		} else {
			f = new File(tmpUri.getPath());
		}
		return f;
	}

	/**
	 * Queries the content Uri for the MediaStore DATA column and reads it from the first row. The
	 * cursor is closed in every case; a null cursor fails at getColumnIndexOrThrow and is handled
	 * by the caller's catch.
	 */
	private static String getRealPathFromURI(Context context, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
		try {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

}
