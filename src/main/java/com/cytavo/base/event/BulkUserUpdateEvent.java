/*
 * Main-thread event that indexes a batch of updated users by user id, so subscribers can test
 * whether a user is in it.
 */
package com.cytavo.base.event;

import com.google.common.collect.Maps;
import com.cytavo.base.model.AppUser;

import java.util.Collection;
import java.util.Map;

public class BulkUserUpdateEvent implements MainThreadEvent {
    public final Map<String, AppUser> users = Maps.newHashMap();

    public BulkUserUpdateEvent(Collection<AppUser> users) {
        // Users that share an id collapse to one entry, and the last one in iteration order wins.
        for (AppUser user: users) {
            this.users.put(user.getUserId(), user);
        }
    }

    public boolean contains(AppUser user) {
        return users.containsKey(user.getUserId());
    }
}
