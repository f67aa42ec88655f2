/*
 * Main-thread event that delivers one page of activity stream results, together with the command
 * that fetches the next page.
 */
package com.cytavo.base.event;

import com.google.common.collect.Lists;
import com.cytavo.base.api.command.PaginatedCommand;
import com.cytavo.base.api.command.activitystream.ActivityStreamEvent;

import java.util.List;

public class ActivityStreamUpdatedEvent implements MainThreadEvent {
    private final List<ActivityStreamEvent> results = Lists.newArrayList();
    private final PaginatedCommand<ActivityStreamEvent> moreCommand;

    public ActivityStreamUpdatedEvent(List<ActivityStreamEvent> results, PaginatedCommand<ActivityStreamEvent> moreCommand) {
        // Copies the caller's list into this event's own list, so later changes to the passed list
        // do not alter the event; a null list throws here.
        this.results.addAll(results);
        this.moreCommand = moreCommand;
    }

    public List<ActivityStreamEvent> results() {
        return results;
    }

    public PaginatedCommand<ActivityStreamEvent> nextPageCommand() {
        return moreCommand;
    }
}
