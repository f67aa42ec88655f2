/*
 * Deletes image files from three fixed subfolders of the app's external and internal cache
 * directories, and each instance does this at most once. nukeCaches cleans each cache root that
 * exists, and cleanCaches visits the folder names under that root. removeImages lists the matching
 * files through the extension filter and deletes them, logging each failure and the final count.
 */
package com.lorveto.cache;

import com.google.common.collect.Lists;
import com.lorveto.application.LorveTo;
import com.cytavo.base.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Removes legacy jpg/jpeg/png images from the "pm", "cm" and "buzz" folders inside the
 * application's external and internal cache directories.
 *
 * Cleaning runs at most once per instance; call
 * {@link com.lorveto.cache.Pre4Dot0ImageCacheCleaner#nukeCaches()} to start it.
 */
public class Pre4Dot0ImageCacheCleaner {
    private static final String TAG = "Pre4Dot0ImageCacheCleaner";

    /**
     * getAndSet flips this flag, so even with concurrent calls only the first caller runs the
     * cleanup, and the flag stays true even if some deletions fail.
     */
    private final AtomicBoolean cleaned = new AtomicBoolean(false);

    public void nukeCaches() {
        if (!cleaned.getAndSet(true)) {
            Log.d(TAG, "Cleaning legacy image caches");
            File externalCache = LorveTo.current.getExternalCacheDir();
            if (externalCache != null) {
                cleanCaches(externalCache);
            }
            File applicationCache = LorveTo.current.getCacheDir();
            if (applicationCache != null) {
                cleanCaches(applicationCache);
            }
        }
    }

    private static void cleanCaches(File base) {
        String[] folders = {"pm", "cm", "buzz"};
        for (String folder : folders) {
            removeImages(new File(base, folder));
        }
    }

    private static void removeImages(File folder) {
        if (folder.exists() && folder.isDirectory()) {
            Log.d(TAG, "Removing all images from: " + folder.toString());
            List<String> extensions = Lists.newArrayList("jpg", "jpeg", "png");
            File[] removeMeFiles = folder.listFiles(new FileExtensionFilter(extensions));
            // listFiles returns null on an I/O error, and nothing is deleted in that case.
            if (removeMeFiles == null) {
                return;
            }
            int removalCount = 0;
            for (File removeMeFile : removeMeFiles) {
                // A failed delete is logged and skipped, so the count covers only files actually
                // removed; for example, 3 matches with one failure logs "Removed 2".
                if (removeMeFile.delete()) {
                    removalCount += 1;
                } else {
                    Log.w(TAG, "Failed to delete file: " + removeMeFile.toString());
                }
            }
            Log.d(TAG, "Removed " + removalCount + " legacy images");
        }
    }

    private static class FileExtensionFilter implements FilenameFilter {

        private final List<String> extensions;

        private FileExtensionFilter(List<String> extensions) {
            this.extensions = extensions;
        }

        @Override
        public boolean accept(File file, String s) {
            for (String extension : extensions) {
                // The match is a plain case-sensitive suffix test without a dot, so "photo.PNG" is
                // kept while a name such as "xpng" is deleted.
                if (s.endsWith(extension)) {
                    return true;
                }
            }
            return false;
        }

    }
}
