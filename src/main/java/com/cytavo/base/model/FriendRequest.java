/*
 * Pairs a request id and optional timestamp with the sending AppUser; two requests are equal
 * whenever their senders share a user id, whatever their ids or timestamps.
 */
package com.cytavo.base.model;

public class FriendRequest {

    private final String id;
    private final AppUser user;
    private Long timestamp;

    /**
     * Uses id "-1" and no timestamp.
     */
    public FriendRequest(AppUser user) {
        this("-1", user, null);
    }

    public FriendRequest(String id, AppUser user, Long timestamp) {
        this.id = id;
        this.user = user;
        this.timestamp = timestamp;
    }

    public String id() {
        return id;
    }

    public AppUser from() {
        return user;
    }

    public Long timestamp() {
        return timestamp;
    }

    public void clearTimestamp() {
        this.timestamp = null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FriendRequest && user.getUserId().equals(((FriendRequest) o).from().getUserId());
    }

    @Override
    public int hashCode() {
        return user.getUserId().hashCode();
    }
}
