/*
 * Main-thread event that carries a single username to main-thread subscribers.
 */
package com.cytavo.base.event;

public class FavOnlineEvent implements MainThreadEvent {
    public final String username;

    public FavOnlineEvent(String username) {
        this.username = username;
    }
}
