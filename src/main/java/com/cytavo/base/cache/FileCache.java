/*
 * Keeps two cache subdirectories, "audio" and "video", under a given root and hands out File paths
 * inside them. The constructor makes sure each one exists as a directory, replacing a plain file
 * of the same name, and then deletes entries older than FILE_TTL from both. getFile checks its
 * directory again on every call, so a directory removed after construction is recreated before a
 * path is returned.
 */
package com.cytavo.base.cache;

import android.text.TextUtils;

import com.cytavo.base.Log;

import java.io.File;
import java.io.IOException;

public class FileCache {

    private static final String TAG = "FileCache";
    /**
     * 7*24*60*60*1000 = 604,800,000 ms, which fits in an int (the limit is about 2.1 billion); the
     * cutoff subtraction widens it to long.
     */
    public static final int FILE_TTL = 7 * 24 * 60 * 60 * 1000;

    private final File audiocachedir;
    private final File videocachedir;

    /**
     * Each directory goes through three cases: missing, so it is created; present but not a
     * directory, so it is deleted and recreated; already a directory, so it is left alone. A
     * failed creation is only logged, so the fields are set even when no directory exists.
     */
    public FileCache(File rootDirectory)  {
        audiocachedir = new File(rootDirectory, "audio");
        if(!audiocachedir.exists()) {
            Log.d(TAG, "Creating audio cache dir..");
            mkdir(audiocachedir);
        } else if(!audiocachedir.isDirectory()) {
            Log.d(TAG, "Audio dir exists, but not as a directory..  deleting and recreating...");
            audiocachedir.delete();
            mkdir(audiocachedir);
        }

        videocachedir = new File(rootDirectory, "video");
        if(!videocachedir.exists()) {
            Log.d(TAG, "Creating video cache dir..");
            mkdir(videocachedir);
        } else if(!videocachedir.isDirectory()) {
            Log.d(TAG, "Video dir exists, but not as a directory..  deleting and recreating...");
            videocachedir.delete();
            mkdir(videocachedir);
        }

        cleanCaches();
    }

    /**
     * File.mkdir creates only the last path element, so it fails if rootDirectory itself is
     * missing; the outcome is logged and never thrown.
     */
    private static void mkdir(File dir) {
        final boolean done = dir.mkdir();
        if(done) {
            Log.d(TAG, "Done");
        } else {
            Log.d(TAG, "Failed!");
        }
    }

    private void cleanCaches() {
        cleanDirectory(audiocachedir);
        cleanDirectory(videocachedir);
    }

    /**
     * Only direct children are checked. listFiles returns null for a missing or non-directory
     * path, and then nothing is done.
     */
    private static void cleanDirectory(File dir) {
        File[] children = dir.listFiles();
        if(children == null)
            return;

        for(File child : children) {
            // The cutoff is FILE_TTL (7 days). A non-empty
            // subdirectory is not removed, because File.delete fails on it.
            if(child.lastModified() < System.currentTimeMillis() - FILE_TTL)
            {
                child.delete();
            }
        }
    }

    /**
     * A non-empty filename gives only a path, with nothing created on disk. A null or empty name
     * creates a real temp file with the prefix "empty". If that throws, it falls back to an
     * uncreated path named after the current time in milliseconds.
     */
    public File getFile(Type type, String filename) {
        switch(type) {
            case AUDIO:
                ensureDirExists(audiocachedir);
                if(TextUtils.isEmpty(filename)) {
                    try {
                        return File.createTempFile("empty", null, audiocachedir);
                    } catch(IOException e) {
                        return new File(audiocachedir, Long.toString(System.currentTimeMillis()));
                    }
                } else {
                    return new File(audiocachedir, filename);
                }
            case VIDEO:
                ensureDirExists(videocachedir);
                if(TextUtils.isEmpty(filename)) {
                    try {
                        return File.createTempFile("empty", null, videocachedir);
                    } catch(IOException e) {
                        return new File(videocachedir, Long.toString(System.currentTimeMillis()));
                    }
                } else {
                    return new File(videocachedir, filename);
                }
        }

        // A null type throws NullPointerException at the switch and never reaches this line.
        throw new IllegalArgumentException("Unknown Type specified: " + type);
    }

    public File getAudioCacheDir() {
        return audiocachedir;
    }

    public File getVideoCacheDir() {
        return videocachedir;
    }

    /**
     * A missing dir also fails isDirectory, so it logs here too and the delete does nothing. A
     * plain file is deleted first so that the exists check sees it gone, and mkdirs then recreates
     * it along with any missing parents.
     */
    private static void ensureDirExists(File dir) {
        if(!dir.isDirectory()) {
            Log.d(TAG, "Strange, expected directory is not actually a directory! "+dir.getAbsolutePath());
            dir.delete();
        }

        if(!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static enum Type {
        AUDIO, VIDEO;
    }
}
