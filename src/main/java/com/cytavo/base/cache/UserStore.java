package com.cytavo.base.cache;

import com.cytavo.base.model.AppUser;

import java.util.Collection;

/**
 * User cache keyed by user id. loadUser returns null when no user is available, and freshen may do
 * nothing in stores that never go stale.
 */
public interface UserStore {


    /**
     * Stores an user, potentially overwriting any cached value (if it exists).
     *
     * @param user the user
     */
    void storeUser(AppUser user);

    /**
     * Freshens any out of date entries in the cache. If a user store requires no freshening,
     * then this method can just no-op
     *
     * @param uids the user ids
     */
    void freshen(Collection<String> uids);

    /**
     * Gets the user with the given user id from the store.
     *
     * @param userId the id of the user to retrieve
     * @return the user, or null if it is not available
     */
    AppUser loadUser(String userId);


    /**
     * Purges this user directly from the cache
     * @param uid the id of the user to purge
     */
    void purgeUser(String uid);

    /**
     * Clears this user store.
     */
    void clear();
}
