/*
 * Keeps the logged-in user in memory and mirrors it to a gzipped JSON file in the app cache, so it
 * survives restarts. The constructor registers the holder on the event bus. Login and update
 * events replace the in-memory user and write the file, logout clears both, and block, favourite
 * and like events patch only the in-memory user. getCurrentUser loads from disk on first use, and
 * accepts the file only when saved preferences hold a username and an api key and that username
 * matches the file; otherwise it returns the shared free-to-play user. Disk failures are logged
 * and never passed on to callers.
 */
package com.cytavo.base.utils;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;
import com.cytavo.base.Log;
import com.cytavo.base.event.BlockedListUpdated;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.CurrentUserUpdated;
import com.cytavo.base.event.FavListUpdated;
import com.cytavo.base.event.LoginEvent;
import com.cytavo.base.event.LogoutEvent;
import com.cytavo.base.event.UpdateCurrentUserEvent;
import com.cytavo.base.event.UpdateLikeStatus;
import com.cytavo.base.model.CurrentUser;
import com.cytavo.base.prefs.AppPrefs;

import java.io.File;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class CurrentUserHolder {

    private static final String TAG = "CurrentUserHolder";
    private static final String CACHE_DIR = "cu";
    private static final String CU_JSON = "cu.json.gz";

    private final Context context;
    private final ExecutorService executor;
    private final String versionName;
    private final BusProvider busProvider;

    /**
     * Null means no logged-in user is loaded; getCurrentUser turns that into the free-to-play user
     * instead of returning null.
     */
    private CurrentUser currentUser;

    public CurrentUserHolder(
            Context context,
            ExecutorService executor,
            String versionName,
            BusProvider busProvider) {
        this.context = context;
        this.executor = executor;
        this.versionName = versionName;
        this.busProvider = busProvider;
        busProvider.register(this);
    }

    public CurrentUser getCurrentUser() {
        // A null result from disk leaves the field null, so every later call reads the file again
        // until a user is set.
        if (currentUser == null) {
            try {
                currentUser = readCurrentUserFromDisk(context);
                Log.d(TAG, "Successfully read current user from disk");
            } catch (Throwable t) {
                Log.w(TAG, "Error reading current user from disk, oh well", t);
                // A file that fails to read or parse is deleted, so later calls stop failing on
                // it.
                clear();
            }
        }
        return currentUser == null ? CurrentUser.FREE_TO_PLAY_USER : currentUser;
    }


    private void setCurrentUser(CurrentUser cu) {
        // A free-to-play user is never kept in memory; getCurrentUser keeps reporting it through
        // its null fallback.
        if (cu == null || cu.isFreeToPlayUser()) {
            this.currentUser = null;
        } else {
            // It's possible that we just got a current user event and did
            // not load any likes data, so save the likedImages
            if (cu.cachedLikes().isEmpty() && currentUser != null) {
                cu.cacheLikes(currentUser.cachedLikes());
            }
            this.currentUser = cu;
        }
    }

    public void clear() {
        currentUser = null;
        try {
            deleteCurrentUserOnDisk(context);
        } catch (Throwable t) {
            Log.w("Error deleting the current user file on disk, not good");
        }
    }

    private static void writeCurrentUserToDisk(
            Context context,
            CurrentUser currentUser,
            String versionName) throws Exception {
        File cacheDir = getCacheDir(context);
        if (cacheDir == null) {
            throw new IllegalStateException("Can't create the current user cache dir");
        }
        // The file lives at <app cache>/cu/cu.json.gz and is gzip-compressed by FileUtils.
        File cuGzipFile = new File(cacheDir, CU_JSON);
        JSONObject obj = currentUser.toJson();
        // The app version is stored beside the user fields in the same JSON object.
        obj.put("android_version", versionName);
        FileUtils.writeFileToDisk(cuGzipFile, obj.toString(), true);
    }

    private static CurrentUser readCurrentUserFromDisk(Context context) throws Exception {
        String lastLoginUsername = AppPrefs.getLastLoginUsername(context);
        String apiKey = AppPrefs.getApiKey(context);
        if (TextUtils.isEmpty(lastLoginUsername) || TextUtils.isEmpty(apiKey)) {
            // We aren't logged in and won't be logged in until someone does either
            // a login or signup action, we'll write the current user to disk then
            return null;
        }
        // We know that there is a "saved" current user, so try and read it,
        // if it doesn't match our last written creds bail
        File cacheDir = getCacheDir(context);
        if (cacheDir == null) {
            throw new IllegalStateException("Can't create the current user cache dir");
        }
        File cuGzipFile = new File(cacheDir, CU_JSON);
        String content = FileUtils.readFileFromDisk(cuGzipFile, true);
        JSONObject obj = new JSONObject(content);
        // A missing username falls back to a fixed placeholder that is compared like any other
        // name. The match ignores case, so "Bob" on disk matches "bob" in preferences.
        String jsonUsername = obj.getJSONObject("user").optString("username", "$$$").toLowerCase();
        if (!jsonUsername.equals(AppPrefs.getLastLoginUsername(context).toLowerCase())) {
            Log.e(TAG, "Saved current user creds don't match the saved creds");
            return null;
        }

        String androidVersion = obj.optString("android_version");

        return CurrentUser.fromJsonObject(obj);
    }


    private static void deleteCurrentUserOnDisk(Context context) throws Exception {
        File cacheDir = getCacheDir(context);
        if (cacheDir == null) {
            throw new IllegalStateException("Cant create the current user cache dir");
        }
        File cuGzipFile = new File(cacheDir, CU_JSON);
        // The delete result is ignored, so a file that does not exist is not treated as an error.
        cuGzipFile.delete();
    }

    private static File getCacheDir(Context context) {
        File appCacheDir = context.getCacheDir();
        // Returns null instead of throwing, and each caller turns null into an
        // IllegalStateException. A single mkdir is enough because the parent cache dir has just
        // been checked to exist.
        if (appCacheDir == null || !appCacheDir.exists()) {
            return null;
        }
        File cacheDir = new File(appCacheDir, CACHE_DIR);
        if (!cacheDir.exists()) {
            boolean didCreate = cacheDir.mkdir();
            if (!didCreate) {
                return null;
            }
        }
        return cacheDir;
    }


    /*
     * Event Handlers
     */

    @Subscribe
    public void onUpdateCurrentUser(final UpdateCurrentUserEvent event) {
        setCurrentUser(event.cu);
        // Listeners hear of the change before the file is written. The write runs on the executor
        // so the posting thread is not blocked, and a failed write is only logged.
        busProvider.post(new CurrentUserUpdated());
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    writeCurrentUserToDisk(context, event.cu, versionName);
                    Log.d(TAG, "Successfully wrote current user to disk");
                } catch (Throwable t) {
                    Log.w("Error writing current user to disk, oh well");
                }
            }
        });
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        try {
            // The in-memory user is set first, then the file is written synchronously on the
            // posting thread, so a failed write is only logged and the login is kept.
            setCurrentUser(event.currentUser);
            writeCurrentUserToDisk(event.context, event.currentUser, versionName);
            Log.d(TAG, "Successfully wrote current user to disk");
        } catch (Throwable t) {
            Log.w("Error writing current user to disk, oh well");
        }
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        clear();
    }


    /**
     * Update the CU blocked flags with new information.
     * No need to write this back to disk, cache will update this on the next write
     */
    @Subscribe
    public void onBlockListUpdated(BlockedListUpdated event) {
        // Only a user already in memory is patched. The file is not read here, so an update that
        // arrives before the first getCurrentUser call is dropped.
        if (currentUser == null) {
            return;
        }
        currentUser.updateBlocked(event.ids);
    }


    @Subscribe
    public void onFavListUpdated(FavListUpdated event) {
        if (currentUser != null) {
            getCurrentUser().updateFavs(event.ids);
        }
    }

    @Subscribe
    public void onLikeOrUnlike(UpdateLikeStatus event) {
        // Reads the field once, so the null check and the update use the same instance.
        CurrentUser cu = currentUser;
        if (cu == null) {
            return;
        }
        cu.updateLikesForImage(event.userId, event.imageName, event.like);
    }
}
