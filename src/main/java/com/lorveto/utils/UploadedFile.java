/*
 * Maps a Uri to a File; how the Uri is resolved is left to implementations.
 */
package com.lorveto.utils;

import android.net.Uri;

import java.io.File;

public interface UploadedFile {

    File getFile(Uri uri);

}
