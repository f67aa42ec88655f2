/*
 * Main-thread event that carries a single activity stream count to subscribers.
 */
package com.cytavo.base.event;

public class ActivityStreamEventCount implements MainThreadEvent {
    public final int count;

    public ActivityStreamEventCount(int count) {
        this.count = count;
    }
}
