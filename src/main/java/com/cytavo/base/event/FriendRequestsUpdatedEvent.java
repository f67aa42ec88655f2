/*
 * Main-thread event that carries one page of friend requests of a given type, together with the
 * result status and the command for the next page. Every constructor chains to the four-argument
 * one: one sets the status to SUCCESS, and another takes the results and next-page command from a
 * FriendRequests body.
 */
package com.cytavo.base.event;

import com.google.common.collect.Lists;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.command.FriendRequests;
import com.cytavo.base.api.command.PaginatedCommand;
import com.cytavo.base.model.FriendRequest;

import java.util.List;

/**
 * This event gets posted on the Event Bus when the friend requests are modified.
 */
public class FriendRequestsUpdatedEvent implements MainThreadEvent {
    private final FriendRequests.Type type;
    private final CommandResult.Status status;
    /**
     * Filled by copying in the constructor, so the event does not share the caller's list; a null
     * list throws there.
     */
    private final List<FriendRequest> requests = Lists.newArrayList();
    private final PaginatedCommand<FriendRequest> moreCommand;

    public FriendRequestsUpdatedEvent(FriendRequests.Type type, CommandResult.Status status, List<FriendRequest> requests, PaginatedCommand<FriendRequest> moreCommand) {
        this.type = type;
        this.status = status;
        this.requests.addAll(requests);
        this.moreCommand = moreCommand;
    }

    public FriendRequestsUpdatedEvent(FriendRequests.Type type, List<FriendRequest> requests, PaginatedCommand<FriendRequest> moreCommand) {
        this(type, CommandResult.Status.SUCCESS, requests, moreCommand);
    }

    public FriendRequestsUpdatedEvent(FriendRequests.Type type, CommandResult.Status status, FriendRequests body) {
        // Takes the page and the next-page command from the response body; a null body throws
        // here.
        this(type, status, body.results(), body.nextPageCommand());
    }

    public FriendRequests.Type type() {
        return type;
    }

    public CommandResult.Status status() {
        return status;
    }

    /**
     * Returns the event's own list, not a copy.
     */
    public List<FriendRequest> requests() {
        return requests;
    }

    public PaginatedCommand<FriendRequest> nextPageCommand() {
        return moreCommand;
    }
}
