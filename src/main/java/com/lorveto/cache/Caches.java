package com.lorveto.cache;

import android.content.Context;

import com.lorveto.application.LorveTo;
import com.cytavo.base.cache.CacheMonitor;
import com.cytavo.base.cache.FileCache;
import com.cytavo.base.cache.LocalFileUserStore;
import com.cytavo.base.event.BusProvider;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;

public final class Caches {

    private static volatile FileCache fileCache;
    private static volatile LocalFileUserStore userStore;
    private static volatile CacheMonitor cacheMonitor;

    /**
     * Get a locally shared instance of the {@link com.cytavo.base.cache.CacheMonitor} for
     * the application.
     *
     * @param context A context this should be called from
     * @return The {@link com.cytavo.base.cache.CacheMonitor} for the application
     */
    public static CacheMonitor getCacheMonitor(Context context) {
        // The first check skips the lock once the monitor exists; the second, under the lock,
        // stops two first callers from each building one.
        if (cacheMonitor != null) {
            return cacheMonitor;
        }
        synchronized (Caches.class) {
            if (cacheMonitor != null) {
                return cacheMonitor;
            }
            cacheMonitor = createCacheMonitor(context);
            return cacheMonitor;
        }
    }

    private static CacheMonitor createCacheMonitor(Context context) {
        CacheMonitor.Builder builder = new CacheMonitor.Builder();
        ScheduledExecutorService executor = LorveTo.getScheduledExecutorService();
        builder.executor(executor);

        // Audio and video go under the legacy cache's directories, while buzz sits in the external
        // cache dir, or the internal one when there is none.
        final FileCache filesCache = getLegacyFileCache(context);
        String cacheDir = getExternalCacheDir(context).getAbsolutePath();
        String buzzCacheDir = cacheDir + "/buzz";

        // Each cache is capped at 5 * 1024 * 1024 = 5,242,880 bytes.
        builder.audio(filesCache.getAudioCacheDir(), 5 * 1024 * 1024, 20);
        builder.video(filesCache.getVideoCacheDir(), 5 * 1024 * 1024, 20);
        builder.buzz(new File(buzzCacheDir), 5 * 1024 * 1024, 30);
        builder.user(getUserCache(context));
        return builder.build();
    }

    /**
    * Get a locally shared instance of the {@link com.cytavo.base.cache.LocalFileUserStore}
    * for the application.
    *
    * @param context A context this should be called from
    * @return The {@link com.cytavo.base.cache.LocalFileUserStore} for the application
    */
    public static LocalFileUserStore getUserCache(Context context) {
        if (userStore != null) {
            return userStore;
        }
        synchronized (Caches.class) {
            if (userStore != null) {
                return userStore;
            }
            ScheduledExecutorService executor = LorveTo.getScheduledExecutorService();
            // The application context is used so the store, which lives for the whole process,
            // does not hold on to an activity.
            userStore = createUserStore(context.getApplicationContext(),
                                        LorveTo.current.getBusProvider(), executor);
            return userStore;
        }
    }

    private static LocalFileUserStore createUserStore(Context context,
                                             BusProvider busProvider,
                                             ScheduledExecutorService executor) {
        LocalFileUserStore store = new LocalFileUserStore(context, busProvider, executor);
        // The store is initialised before it is assigned, so other callers never receive an
        // uninitialised store.
        store.init();
        return store;
    }

    private static File getExternalCacheDir(Context context) {
        // This returns null when shared storage is not available, in which case the internal cache
        // dir is used.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }

    /**
     * Get a locally shared instance of the legacy {@link com.cytavo.base.cache.FileCache} for
     * the application. It is needed for creating the
     * {@link com.cytavo.base.cache.CacheMonitor} instance.
     *
     * @param context A context this should be called from
     * @return A {@link com.cytavo.base.cache.FileCache} for the application
     */
    public static FileCache getLegacyFileCache(Context context) {
        if (fileCache != null) {
            return fileCache;
        }
        synchronized (Caches.class) {
            if (fileCache != null) {
                return fileCache;
            }
            // This cache always lives in the internal cache dir, whatever the external storage
            // state.
            fileCache = new FileCache(context.getCacheDir());
            return fileCache;
        }
    }

}
