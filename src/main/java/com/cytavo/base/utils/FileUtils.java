/*
 * Static helpers that write a string to a file and read it back as UTF-8 text, either plain or
 * through gzip, plus one that builds a path in app storage.
 */
package com.cytavo.base.utils;

import android.content.Context;

import com.google.common.base.Charsets;
import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.cytavo.base.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class FileUtils {

    private static final String TAG = "FileUtils";

    private FileUtils() {
    }


    public static void writeFileToDisk(
            File file,
            String content,
            boolean shouldGzip) throws IOException {
        if (shouldGzip) {
            // Closing the gzip stream in finally also closes the file stream and writes the gzip
            // trailer; without that close the file would be truncated.
            OutputStream outputStream = Files.asByteSink(file).openStream();
            GZIPOutputStream gzipStream = new GZIPOutputStream(outputStream);
            try {
                gzipStream.write(content.getBytes("UTF-8"));
            } finally {
                gzipStream.close();
            }
        } else {
            Files.write(content, file, Charsets.UTF_8);
        }
    }

    public static String readFileFromDisk(File file, boolean shouldGzip) throws IOException {
        if (shouldGzip) {
            InputStream inputStream = Files.asByteSource(file).openBufferedStream();
            GZIPInputStream gis;
            try {
                // The GZIPInputStream constructor reads the gzip header and throws on an empty or
                // non-gzip file, so the file stream is closed here before rethrowing.
                gis = new GZIPInputStream(inputStream);
            } catch (IOException e) {
                inputStream.close();
                throw e;
            }
            try {
                // The whole decompressed file is held in memory before it is decoded.
                return new String(ByteStreams.toByteArray(gis), "UTF-8");
            } finally {
                try {
                    gis.close();
                    inputStream.close();
                } catch (Throwable t) {
                    Log.d("Error closing input streams, not good", t);
                }
            }
        } else {
            return Files.toString(file, Charsets.UTF_8);
        }
    }

    public static String getAppPrivateDirectory(Context context, String path) {
        // getExternalFilesDir returns null when shared storage is unavailable. The returned path
        // is only built, not created, so callers must create the directory themselves.
        File baseDir = context.getExternalFilesDir(null);
        if (baseDir == null) {
            // Fallback to the actual files dir
            baseDir = context.getFilesDir();
        }
        File dir = new File(baseDir.getAbsolutePath() + File.separator + path);
        return dir.getAbsolutePath();
    }

}
