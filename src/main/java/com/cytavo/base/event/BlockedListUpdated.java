/*
 * Main-thread event that reports a block or unblock, carrying the acting uid, the affected ids and
 * which action applied.
 */
package com.cytavo.base.event;

import java.util.List;

public class BlockedListUpdated implements MainThreadEvent {
    public final Action action;
    public final String uid;
    public final List<String> ids;

    public BlockedListUpdated(Action action, String uid, List<String> ids) {
        this.action = action;
        this.uid = uid;
        this.ids = ids;
    }

    public enum Action {
        BLOCK, UNBLOCK
    }
}
