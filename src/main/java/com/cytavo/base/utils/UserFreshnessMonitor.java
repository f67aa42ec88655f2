/*
 * Passes batches of user ids to the UserStore for refreshing, but at most once per period. Each
 * call compares the current time with the time of the last forwarded request, and calls that
 * arrive inside the period are dropped, not queued. Recent chat users and app users are first
 * mapped to their ids. lastChecked starts at zero, so the first request goes through.
 */
package com.cytavo.base.utils;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.cytavo.base.Log;
import com.cytavo.base.cache.UserStore;
import com.cytavo.base.chat.RecentChatUser;
import com.cytavo.base.model.AppUser;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Helper class that asks the UserStore to freshen some users, but only periodically.
 */
public class UserFreshnessMonitor {
    private static final String TAG = "UserFreshnessMonitor";
    /**
     * One minute, used when no period is given.
     */
    private static final int DEFAULT_FRESHNESS_PERIOD_MILLIS = 60000;

    private final UserStore userStore;
    private final long freshnessMillis;
    /**
     * Epoch milliseconds of the last request that was actually forwarded.
     */
    private long lastChecked;

    public UserFreshnessMonitor(UserStore userStore) {
        this(userStore, DEFAULT_FRESHNESS_PERIOD_MILLIS);
    }

    public UserFreshnessMonitor(UserStore userStore, int freshnessPeriodMillis) {
        this.userStore = userStore;
        this.freshnessMillis = freshnessPeriodMillis;
    }

    private void freshenAppUser(AppUser user) {
        freshen(Collections.singleton(user.getUserId()));
    }

    private void freshenAppUsers(List<AppUser> users) {
        // Lists.transform returns a lazy view, so each id is read only when the store iterates the
        // list.
        List<String> ids = Lists.transform(users, new Function<AppUser,String>() {
            @Override
            public String apply(AppUser input) {
                return input.getUserId();
            }
        });
        freshen(ids);
    }

    public void freshenRecentChatUsers(List<RecentChatUser> users) {
        List<String> ids = Lists.transform(users, new Function<RecentChatUser,String>() {
            @Override
            public String apply(RecentChatUser input) {
                return input.userId;
            }
        });
        freshen(ids);
    }

    private void freshen(Collection<String> ids) {
        long now = System.currentTimeMillis();
        if (shouldFreshen(now)) {
            Log.d(TAG, "Asking UserStore to freshen some ids for us");
            userStore.freshen(ids);
            // Only forwarded requests move the window, so dropped calls do not push the next
            // refresh further away.
            lastChecked = now;
        }
    }

    private boolean shouldFreshen(long now) {
        // A period of zero or less turns throttling off, so every call is forwarded.
        if (freshnessMillis <= 0) return true;
        // Strictly greater: with the default period, a call exactly 60000 ms after the last one is
        // still dropped.
        return ((now - lastChecked) > freshnessMillis);
    }
}
