/*
 * Main-thread event that reports the current user is no longer active, carrying the user and
 * whether they are suspended or inactive.
 */
package com.cytavo.base.event;

import com.cytavo.base.model.CurrentUser;

public class CurrentUserInactiveEvent implements MainThreadEvent {
    public enum State {
        SUSPENDED,

        INACTIVE,
    }

    public final State state;
    public final CurrentUser user;

    public CurrentUserInactiveEvent(State state, CurrentUser user) {
        this.state = state;
        this.user = user;
    }
}
