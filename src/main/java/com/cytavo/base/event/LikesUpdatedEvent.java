/*
 * Main-thread event that names, by uid, the user whose likes changed.
 */
package com.cytavo.base.event;

public class LikesUpdatedEvent implements MainThreadEvent {
    public final String uid;

    public LikesUpdatedEvent(String uid) {
        this.uid = uid;
    }
}
