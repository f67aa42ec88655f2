/*
 * Main-thread event carrying the current unread message count.
 */
package com.cytavo.base.event;

public class UnreadMessageCountEvent implements MainThreadEvent {
    public final int count;

    public UnreadMessageCountEvent(int count) {
        this.count = count;
    }
}
