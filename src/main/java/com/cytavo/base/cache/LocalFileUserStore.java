/*
 * Keeps AppUser profiles in an in-memory concurrent map keyed by user id, and saves them as a
 * compressed JSON file under the app's cache directory. init() loads that file on the executor and
 * merges in only ids not already present. storeUser() marks the map dirty. cleanup(), run when the
 * app goes to the background, drops entries past the hard age limit and, if dirty, trims to the
 * size cap by least recent access and rewrites the file. Each entry holds a wall-clock creation
 * time for expiry and a value from a shared counter for access order. loadUser() queues entries
 * past the soft age limit for a batched refresh through ProfilesOf, whose results come back via
 * storeUser(), and a logout clears memory and disk state.
 */
package com.cytavo.base.cache;

import android.content.Context;
import android.util.Pair;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.squareup.otto.Subscribe;
import com.cytavo.base.Log;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.Command;
import com.cytavo.base.api.command.ProfilesOf;
import com.cytavo.base.event.AppInBackgroundEvent;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.LogoutEvent;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the user store and as a cleaning strategy; cleanup() is the only place the map is
 * written to disk, and only when the dirty flag is set.
 */
public final class LocalFileUserStore implements UserStore, CleaningStrategy {
    private static final String TAG = "LocalFileUserStore";

    private static final String CACHE_DIR = "user";
    private static final String CONVERSATIONS_JSON = "users.json";
    /**
     * Upper bound on entries kept after trim(); trim only runs from cleanup(), so between cleanups
     * the map can grow past it.
     */
    private static final int MAX_CACHE_SIZE = 1000;

    /**
     * Controls both the .gz suffix on the file name and compression in the FileUtils reads and
     * writes, so changing it changes which file is read.
     */
    private static final boolean GZIP_ENABLED = true;

    /**
     * Minimum age before freshen() refetches a cached user; younger entries are skipped.
     */
    private static final long FRESHEN_CHECK_MILLIS = 2 * 60 * 1000L;
    /**
     * removeExpiredEntries() does a full scan at most once per this interval.
     */
    private static final long EXPIRATION_CHECK_INTERVAL_MILLIS = 60 * 60 * 1000L;
    /**
     * Entries older than this, measured from created, are treated as absent by loadUser() and
     * removed by removeExpiredEntries().
     */
    private static final long USER_HARD_TTL_MILLIS = 7 * 24 * 60 * 60 * 1000L;
    /**
     * Entries older than this but within the hard TTL are still returned by loadUser(), and are
     * queued for refresh when an api is set; an entry created 8 hours ago is returned and queued,
     * one created 8 days ago is not returned.
     */
    private static final long USER_SOFT_TTL_MILLIS = 6 * 60 * 60 * 1000L;


    private final Context context;
    private final BusProvider busProvider;
    private final ScheduledExecutorService executorService;

    /**
     * Concurrent map so reads in loadUser() and freshen() need no lock; puts that must not race
     * with the disk merge in init() are done under the instance lock.
     */
    private final Map<String, CacheEntry> cache = Maps.newConcurrentMap();
    /**
     * Source of lastAccess values, where larger means more recent; the saved value is added back
     * on load so accesses after the load rank above every restored entry.
     */
    private final AtomicLong counter = new AtomicLong();
    /**
     * Set by storeUser() and clear(); cleanup() writes the file only when it is set and then
     * resets it.
     */
    private boolean dirty = false;
    /**
     * Starts at zero, so the first cleanup() always runs the expiry scan.
     */
    private long lastExpirationCheck;

    /**
     * Non-null while a batched refresh is scheduled; loadUser() schedules one only when this is
     * null, and the job sets it back to null under the lock before running.
     */
    private ScheduledFuture<?> toFreshenJob;
    /**
     * Ids waiting for the scheduled refresh; guarded by the instance lock.
     */
    private final Set<String> toFreshen = Sets.newHashSet();

    /**
     * Null until setApi() is called; while null, loadUser() queues no refreshes and freshen()
     * fetches nothing.
     */
    private AppApi api;

    public LocalFileUserStore(Context context,
                              BusProvider busProvider,
                              ScheduledExecutorService executorService) {
        this.context = context;
        this.busProvider = busProvider;
        this.executorService = executorService;

        // Registers the @Subscribe handlers below for LogoutEvent and AppInBackgroundEvent.
        busProvider.register(this);
    }

    /**
     * Must be called to restore the saved cache; the read runs on the executor, so loadUser() can
     * miss until it finishes, and any error is logged with the cache left as it is.
     */
    public void init() {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    loadFromDisk();
                } catch (Throwable e) {
                    Log.w(TAG, "Unhandled error while loading user cache from disk", e);
                }
            }

            private void loadFromDisk() {
                File dir = getCacheDir(context);
                // Null when the app cache directory is missing or the subfolder cannot be created;
                // nothing is loaded then.
                if (dir == null) return;

                File cacheFile = new File(dir, getJsonFilename(CONVERSATIONS_JSON));
                if (!cacheFile.exists()) {
                    return;
                }

                String jsonStr;
                try {
                    jsonStr = FileUtils.readFileFromDisk(cacheFile, GZIP_ENABLED);
                    Log.d(TAG, "Successfully read user cache from disk");
                } catch (IOException e) {
                    Log.d(TAG, "Error reading file from disk: " + cacheFile.toString(), e);
                    return;
                }

                // A file that fails to parse is logged and ignored, leaving the in-memory cache
                // untouched.
                try {
                    Pair<Long, Map<String, CacheEntry>> pair = parseCache(jsonStr);
                    Log.d(TAG, "Read parsed user cache from disk, counter=" + pair.first + " size=" + pair.second.size());
                    // Disk entries are added only for ids not stored before the load finished.
                    counter.addAndGet(pair.first);
                    // storeUser() puts under the same lock, so a newer stored user cannot be
                    // overwritten by an older disk entry between the containsKey check and the
                    // put.
                    synchronized (LocalFileUserStore.this) {
                        for (Map.Entry<String, CacheEntry> e : pair.second.entrySet()) {
                            if (!cache.containsKey(e.getKey())) {
                                cache.put(e.getKey(), e.getValue());
                            }
                        }
                    }

                } catch (Throwable e) {
                    Log.d(TAG, "Error parsing saved user cache json", e);

                }
            }

            // Expects an object with a users array and an optional counter defaulting to 0; each
            // element holds gsuser, created and last_access, the last two defaulting to 0. Users
            // whose JSON fails AppUser.fromJsonObject are skipped, and a later duplicate id
            // overwrites an earlier one. An entry with created 0 counts as past the hard TTL, so
            // it is never returned.
            private Pair<Long, Map<String, CacheEntry>> parseCache(String str) throws JSONException {
                JSONObject jsonObject = new JSONObject(str);
                JSONArray convoList = jsonObject.getJSONArray("users");

                Map<String, CacheEntry> cache = Maps.newHashMap();

                for (int index = 0; index < convoList.length(); ++index) {
                    JSONObject obj = convoList.getJSONObject(index);
                    JSONObject userObject = obj.getJSONObject("gsuser");
                    long created = obj.optLong("created", 0);
                    long lastAccess = obj.optLong("last_access", 0); //0 is purely defensive

                    AppUser user;
                    try {
                        user = AppUser.fromJsonObject(userObject);
                    }
                    catch (JSONException e) {
                        continue;
                    }

                    CacheEntry entry = new CacheEntry();
                    entry.lastAccess = lastAccess;
                    entry.created = created;
                    entry.user = user;
                    cache.put(user.getUserId(), entry);
                }

                long counter = jsonObject.optLong("counter", 0);

                return new Pair<Long, Map<String, CacheEntry>>(counter, cache);

            }
        });
    }

    /**
     * Returns null for unknown ids and for entries past the hard TTL without removing them;
     * otherwise it returns the cached user and records the access.
     */
    @Override
    public AppUser loadUser(String uid) {
        // uid must be non-null since length() is called on it; ids whose length is not 24 are only
        // logged and the lookup still proceeds.
        if (uid.length() != 24) {
                Log.w(TAG, "Potential bug, doesn't look like a valid mongo id, uid=" + uid);
        }
        
        CacheEntry entry = cache.get(uid);
        if (entry == null) {
            return null;
        }

        long age = System.currentTimeMillis() - entry.created;
        if (age > USER_HARD_TTL_MILLIS) {
            Log.d(TAG, "Dropping old entry from the cache: " + uid);
            return null;
        }

        // Soft-stale reads share one scheduled job: the first read schedules it one minute out,
        // and later reads only add ids to the set.
        if ((api != null) && (age > USER_SOFT_TTL_MILLIS)) {
            synchronized (this) {
                toFreshen.add(uid);

                if (toFreshenJob == null) {
                    toFreshenJob = executorService.schedule(new Runnable() {
                        @Override
                        public void run() {
                            Set<String> ids;
                            synchronized (LocalFileUserStore.this) {
                                // Copies and clears under the lock, so ids added after this point
                                // start a new job.
                                ids = Sets.newHashSet(toFreshen);
                                toFreshen.clear();

                                toFreshenJob = null;
                            }

                            // freshen() rechecks each id's age and submits its own task, so this
                            // job returns right away.
                            freshen(ids);
                        }
                    }, 1, TimeUnit.MINUTES);
                }
            }

        }

        // The entry is still returned and its access recorded even when it is queued for refresh.
        entry.lastAccess = counter.getAndIncrement();
        return entry.user;
    }

    /**
     * Always replaces any existing entry with a new created time and a new counter value, so a
     * stored user resets both TTLs and becomes the most recent.
     */
    @Override
    public void storeUser(AppUser user) {
        CacheEntry entry = new CacheEntry();
        entry.lastAccess = counter.getAndIncrement();
        entry.created = System.currentTimeMillis();
        entry.user = user;

        synchronized (this) {
            cache.put(user.getUserId(), entry);
        }
        dirty = true;
    }

    @Override
    public void purgeUser(String uid) {
        // Removes from memory only and leaves dirty unchanged.
        cache.remove(uid);
    }

    @Override
    public void clear() {
        cache.clear();
        dirty = true;
        counter.set(0);        //reset lru, doesn't matter
        // Since dirty is set, this cleanup() writes an empty users list to disk.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    cleanup();
                } catch (Throwable e) {
                    Log.d(TAG, "Unhandled error when cleaning up user cache", e);
                }
            }
        });
    }

    @Override
    public void freshen(Collection<String> uids) {
        final Collection<String> ids = uids;
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                Set<String> toFreshen = Sets.newHashSet();

                long now = System.currentTimeMillis();

                for (String uid : ids) {
                    CacheEntry entry = cache.get(uid);

                    if (entry == null) {
                        toFreshen.add(uid);
                        continue;
                    }

                    long age = now - entry.created;
                    if (age > FRESHEN_CHECK_MILLIS) {
                        toFreshen.add(uid);
                    }
                }

                if (api == null || toFreshen.isEmpty()) {
                    if (toFreshen.isEmpty()) {
                        Log.d(TAG, "We're fresh, all " + ids.size() + " users have been updated recent");
                    }
                    return;
                }

                Log.d(TAG, "About to freshen " + toFreshen.size() + " users");

                // Failures from the command are logged and the ids are not requeued.
                final Command command = new ProfilesOf(api, busProvider, new InternalUserStore(), toFreshen);
                try {
                    command.execute(context);

                } catch (Throwable e) {
                    Log.w(TAG, "Error freshening users", e);

                }
            }
        });
    }

    /**
     * Adapter handed to ProfilesOf: it forwards only storeUser() to this store, its loadUser()
     * always returns null, and its other methods do nothing.
     */
    private class InternalUserStore implements UserStore {

        @Override
        public AppUser loadUser(String uid) {
            return null;
        }

        @Override
        public void storeUser(AppUser user) {
            LocalFileUserStore.this.storeUser(user);
        }

        @Override
        public void purgeUser(String uid) {
            //not needed
        }

        @Override
        public void clear() {
            //not needed
        }

        @Override
        public void freshen(Collection<String> uids) {
            //not needed
        }
    }

    /**
     * Copies the map with ImmutableMap.copyOf so changes made during serialization are not seen,
     * saves the counter so the next load can restore access order, and writes the same layout
     * parseCache() reads.
     */
    private void writeCurrentCacheToDisk() throws Exception {
        File dir = getCacheDir(context);
        if (dir == null) return;

        File file = new File(dir, getJsonFilename(CONVERSATIONS_JSON));
        Map<String, CacheEntry> copy = ImmutableMap.copyOf(cache);

        JSONArray convoList = new JSONArray();
        for (CacheEntry entry : copy.values()) {
            AppUser user = entry.user;

            JSONObject wrapperObject = new JSONObject();
            wrapperObject.put("last_access", entry.lastAccess);
            wrapperObject.put("created", entry.created);
            wrapperObject.put("gsuser", user.toJson());
            convoList.put(wrapperObject);
        }

        JSONObject meta = new JSONObject();
        meta.put("users", convoList);
        meta.put("counter", counter.get());

        FileUtils.writeFileToDisk(file, meta.toString(), GZIP_ENABLED);
    }

    /**
     * Returns the user subfolder of the app cache dir, creating it if needed, or null if the cache
     * dir is missing or mkdir fails.
     */
    private static File getCacheDir(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null || !cacheDir.exists()) {
            return null;
        }
        File dir = new File(cacheDir, CACHE_DIR);
        if (!dir.exists()) {
            boolean success = dir.mkdir();
            if (!success) {
                return null;
            }
        }

        return dir;
    }


    private static String getJsonFilename(String filename) {
        if (GZIP_ENABLED) {
            return filename + ".gz";
        }
        return filename;
    }

    /**
     * Removes the least recently accessed entries, with ties broken by user id, until
     * MAX_CACHE_SIZE remain; with 1003 entries the three with the smallest lastAccess go, and with
     * exactly 1000 none are removed.
     */
    private void trim() {
        if (cache.size() < MAX_CACHE_SIZE) {
            return;
        }

        List<CacheEntry> list = Lists.newArrayList(cache.values());
        Collections.sort(list, CacheEntry.BY_LAST_ACCESS);

        int numToRemove = cache.size() - MAX_CACHE_SIZE;
        Log.d(TAG, "Trimming " + numToRemove + " entries from user cache");
        for (int index = 0; index < numToRemove; ++index) {
            CacheEntry entry = list.get(index);
            cache.remove(entry.user.getUserId());
        }

    }

    /**
     * Calls within the interval of the last scan return at once; otherwise every entry whose
     * created time is older than the hard TTL is removed.
     */
    private void removeExpiredEntries() {
        long now = System.currentTimeMillis();

        if (now - lastExpirationCheck > EXPIRATION_CHECK_INTERVAL_MILLIS) {
            lastExpirationCheck = now;
            Log.d(TAG, "Checking for expired user cache entries");

            List<CacheEntry> list = Lists.newArrayList(cache.values());
            for (CacheEntry entry : list) {

                long diff = now - entry.created;

                if (diff > USER_HARD_TTL_MILLIS) {
                    Log.d(TAG, "Removing expired entry from user cache: "
                            + entry.user.getUsername().toLowerCase());
                    cache.remove(entry.user.getUserId());
                }
            }
        }
    }


    /**
     * Expiry runs on every call regardless of dirty, but removals alone do not set dirty, so they
     * reach disk only with the next write; write errors are logged and dirty is still cleared.
     */
    @Override
    public void cleanup() {
        removeExpiredEntries();
        if (!dirty) return;

        trim();

        Log.d(TAG, "Cleaning up the user store");
        if (cache != null) {
            try {
                writeCurrentCacheToDisk();

                Log.d(TAG, "Successfully wrote user cache to disk, counter=" + counter.get() + " size=" + cache.size());

            } catch (Throwable e) {
                Log.w(TAG, "Error writing user cache to disk... oh well, it's only a cache", e);
            }
        }

        dirty = false;
    }

    public void setApi(AppApi api) {
        this.api = api;
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        clear();
    }

    /**
     * cleanup() runs directly in this handler, not on the executor.
     */
    @Subscribe
    public void onAppInBackground(AppInBackgroundEvent event) {
        cleanup();
    }

    private static class CacheEntry {
        long lastAccess;        //monotonically increasing access counter
        long created;            //wall clock timing
        AppUser user;

        /**
         * Orders by lastAccess ascending so trim() sees the least recently used first; equal
         * values fall back to user id so the order is total.
         */
        private static final Comparator<CacheEntry> BY_LAST_ACCESS = new Comparator<CacheEntry>() {
            @Override
            public int compare(CacheEntry o1, CacheEntry o2) {
                if (o1.lastAccess < o2.lastAccess) return -1;
                if (o1.lastAccess > o2.lastAccess) return 1;
                return o1.user.getUserId().compareTo(o2.user.getUserId());
            }
        };
    }
}
