/*
 * Replays a page of users fetched earlier as a command. execute only sleeps for the given minimum
 * time and succeeds, results() returns the stored list, and nextPageCommand() returns the wrapped
 * command, where null means there is no further page.
 */
package com.lorveto.api.command;

import android.content.Context;
import android.os.SystemClock;

import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.CommandResult.Status;
import com.cytavo.base.api.command.PaginatedCommand;
import com.cytavo.base.model.AppUser;

import java.util.List;

class DelayedFindUsersCommand implements PaginatedCommand<AppUser> {

    private final long minExecutionTimeMillis;
    private final List<AppUser> users;
    private final PaginatedCommand<AppUser> command;

    DelayedFindUsersCommand(long minExecutionTimeMillis, List<AppUser> users, PaginatedCommand<AppUser> command) {
        this.minExecutionTimeMillis = minExecutionTimeMillis;
        this.users = users;
        this.command = command;
    }

    @Override
    public CommandResult execute(Context context) {
        // The full delay is slept every time, since no work is timed against it.
        SystemClock.sleep(minExecutionTimeMillis);
        return new CommandResult(this, Status.SUCCESS);
    }

    @Override
    public List<AppUser> results() {
        return users;
    }

    @Override
    public PaginatedCommand<AppUser> nextPageCommand() {
        return command;
    }

}
