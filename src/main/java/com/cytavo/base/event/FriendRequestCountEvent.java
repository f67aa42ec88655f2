/*
 * Main-thread event that carries a single friend request count to subscribers.
 */
package com.cytavo.base.event;

public class FriendRequestCountEvent implements MainThreadEvent {
    public final int count;

    public FriendRequestCountEvent(int count) {
        this.count = count;
    }
}
