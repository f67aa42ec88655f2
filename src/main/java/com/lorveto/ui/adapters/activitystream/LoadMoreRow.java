/*
 * Load-more row holding the paging command to run next and a triggered flag, which
 * LoadMoreViewType sets after the first bind so this row hands its command to the listener only
 * once.
 */
package com.lorveto.ui.adapters.activitystream;

import com.cytavo.base.api.command.PaginatedCommand;
import com.cytavo.base.api.command.activitystream.ActivityStreamEvent;

public class LoadMoreRow implements ActivityStreamRow {

    private final PaginatedCommand<ActivityStreamEvent> command;
    private boolean triggered;

    public LoadMoreRow(PaginatedCommand<ActivityStreamEvent> command) {
        this.command = command;
    }

    public boolean isTriggered() {
        return triggered;
    }

    public void setTriggered(boolean triggered) {
        this.triggered = triggered;
    }

    public PaginatedCommand<ActivityStreamEvent> getCommand() {
        return command;
    }
}
