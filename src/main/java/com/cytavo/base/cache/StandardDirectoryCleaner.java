/*
 * Keeps a directory within a file-count and a total-byte limit by deleting its files with the
 * oldest modification times. Each cleanup() lists the directory into a snapshot sorted oldest
 * first and removes files past the count limit from the front. If the remaining byte total still
 * exceeds the size limit, it deletes further files in the same order until the total drops below
 * it. Calls within five minutes of the previous run do nothing.
 */
package com.cytavo.base.cache;

import com.google.common.collect.Lists;
import com.google.common.primitives.Longs;
import com.cytavo.base.Log;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class StandardDirectoryCleaner implements CleaningStrategy {
    private static final String TAG = "StandardCacheCleaner";
    /**
     * A limit of UNLIMITED, zero or any negative value disables that check.
     */
    private static final long UNLIMITED = -1;

    //run at most every 5 minutes
    private static final int MAX_TIME_MILLIS = 5 * 60 * 1000;

    private final File directory;
    private final long maxSize;
    private final long maxNumFiles;

    /**
     * Starts at zero, so the first call always runs.
     */
    private long lastRun;

    /**
     * maxSize is in bytes, compared with sums of File.length().
     */
    StandardDirectoryCleaner(File directory, long maxSize, long maxNumFiles) {
        this.directory = directory;
        this.maxSize = maxSize;
        this.maxNumFiles = maxNumFiles;
    }

    @Override
    public void cleanup() {
        long ts = System.currentTimeMillis();
        boolean doCleanup = ((ts - lastRun) > MAX_TIME_MILLIS);

        if (!doCleanup) {
            Log.d(TAG, "Skipping sweep, was recently run");
            return;
        }

        Log.d(TAG, "executing cleanup");

        lastRun = ts;

        CacheSnapshot snapshot = getCacheSnapshot();
        long currentSize = snapshot.totalSize;

        if ((maxNumFiles != UNLIMITED) && (maxNumFiles > 0)) {
            // Example: 12 files with maxNumFiles 10 deletes the two oldest, subtracting their
            // sizes from currentSize before the size check.
            long numFilesToRemove = snapshot.files.size() - maxNumFiles;

            if (numFilesToRemove > 0) {
                Log.d(TAG, "num cached files=" + snapshot.files.size() + " max num files=" + maxNumFiles);

                for (int i = 0; i < numFilesToRemove; ++i) {
                    // Removing from the list front keeps the size pass below from seeing files
                    // already deleted.
                    CachedFile file = snapshot.files.remove(0);
                    Log.d(TAG, "deleting: " + file.file.getAbsolutePath());
                    // The delete result is not checked; the size is subtracted either way.
                    file.file.delete();
                    currentSize -= file.fileSize;
                }
            } else {
                Log.d(TAG, "Less than max num files in cache, checking size");
            }
        }

        if ((maxSize != UNLIMITED) && (maxSize > 0)) {
            // Example: a 120-byte total against a 100-byte limit, with oldest files of 15, 10 and
            // 30 bytes, deletes the first two (120 to 105 to 95) and stops.
            if (currentSize > maxSize) {
                Log.d(TAG, "cache size=" + currentSize + " max size=" + maxSize);
                for (CachedFile file : snapshot.files) {
                    Log.d(TAG, "deleting: " + file.file.getAbsolutePath());
                    file.file.delete();
                    currentSize -= file.fileSize;

                    // Stops only when the total is strictly below the limit, so landing exactly on
                    // it deletes one more file.
                    if (currentSize < maxSize) {
                        return;
                    }
                }
            } else {
                Log.d(TAG, "Cache is below max size, nothing will be cleaned up");
            }
        }
    }

    /**
     * listFiles() returns null when the directory is missing or unreadable, which is treated as
     * empty; subdirectories are included as entries.
     */
    private List<File> getCachedFiles() {
        File[] files = directory.listFiles();

        if (files == null) {
            return Collections.emptyList();
        }

        return Arrays.asList(files);
    }

    private CacheSnapshot getCacheSnapshot() {
        List<CachedFile> files = Lists.newArrayList();
        long currentSize = 0;

        for (File file : getCachedFiles()) {
            CachedFile cachedFile = new CachedFile(file);
            currentSize += cachedFile.fileSize;
            files.add(cachedFile);
        }

        // Ascending by lastModified via CachedFile.compareTo, so the oldest files come first.
        Collections.sort(files);

        return new CacheSnapshot(files, currentSize);

    }

    private static class CacheSnapshot {
        private final List<CachedFile> files;
        private final long totalSize;

        CacheSnapshot(List<CachedFile> files, long totalSize) {
            this.files = files;
            this.totalSize = totalSize;
        }
    }

    private static class CachedFile implements Comparable<CachedFile> {
        private final File file;
        private final long lastModified;
        private final long fileSize;

        /**
         * Reads modification time and length once, so the snapshot stays fixed if the file changes
         * later.
         */
        CachedFile(File file) {
            this.file = file;
            lastModified = file.lastModified();
            fileSize = file.length();
        }

        @Override
        public int compareTo(CachedFile another) {
            return Longs.compare(lastModified, another.lastModified);
        }
    }
}
