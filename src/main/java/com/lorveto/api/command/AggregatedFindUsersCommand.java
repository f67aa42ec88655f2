/*
 * Runs one search for up to MAX_RESULTS_PER_QUERY users and splits the answer into two pages of
 * PAGE_SIZE. The first page becomes results(). The second page is returned as a
 * DelayedFindUsersCommand; when the query came back full, that command's own next page is a new
 * aggregated command at offset plus 96. Each execute, including the delayed one, takes at least
 * MIN_EXECUTION_TIME milliseconds.
 */
package com.lorveto.api.command;

import android.content.Context;
import android.os.SystemClock;

import com.google.common.collect.Lists;
import com.lorveto.application.LorveTo;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.CommandResult.Status;
import com.cytavo.base.api.command.FindUsers2Command;
import com.cytavo.base.api.command.FindUsersCriteria;
import com.cytavo.base.api.command.PaginatedCommand;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.Location;
import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.prefs.SearchFilter;

import java.util.List;

public class AggregatedFindUsersCommand implements PaginatedCommand<AppUser> {
    private static final int MAX_RESULTS_PER_QUERY = 96;
    private static final int PAGE_SIZE = MAX_RESULTS_PER_QUERY / 2;
    private static final int MIN_EXECUTION_TIME = 1500;
    private final List<AppUser> users = Lists.newArrayListWithCapacity(MAX_RESULTS_PER_QUERY);
    private final AppApi api;
    private final SearchFilter searchFilter;
    private final boolean userIsF2P;
    private final Location location;
    private final int offset;
    private final boolean isMap;

    private FindUsers2Command findUsersCommand;
    private PaginatedCommand<AppUser> moreUsersCommand;

    public AggregatedFindUsersCommand(AppApi api, SearchFilter searchFilter, boolean userIsF2P, Location location, int offset, boolean isMap) {
        this.api = api;
        this.searchFilter = searchFilter;
        this.userIsF2P = userIsF2P;
        this.location = location;
        this.offset = offset;
        this.isMap = isMap;
        findUsersCommand = new FindUsers2Command(api, new FindUsersCriteria(userIsF2P, searchFilter, location, offset, MAX_RESULTS_PER_QUERY, isMap, null), LorveTo.currentUserHolder);
    }

    @Override
    public CommandResult execute(Context context) {
        long start = System.currentTimeMillis();
        if (findUsersCommand.execute(context).getStatus() != Status.SUCCESS) {
            return new CommandResult(this, Status.FAILURE);
        }

        List<AppUser> moreUsers = Lists.newArrayList(findUsersCommand.getUsers());
        int total = moreUsers.size();
        // Clips results to the limit from AppPrefs.getGaytrixLimit. With limit 500, offset 480 and
        // 96 returned, min(576, 500) - 480 = 20 are available; all 20 stay on this page and there
        // is no next page. Offset 600 gives -100, which is clamped to 0.
        int availableResults = Math.min(offset + total, AppPrefs.getGaytrixLimit(context)) - offset;
        availableResults = availableResults < 0 ? 0 : availableResults;

        users.addAll(moreUsers.subList(0, Math.min(PAGE_SIZE, availableResults)));

        // With 48 or fewer available results, moreUsersCommand stays null and paging ends here.
        if (availableResults > PAGE_SIZE) {
            List<AppUser> newNextPageUsers = moreUsers.subList(PAGE_SIZE, availableResults);
            PaginatedCommand<AppUser> newNextPageCommand;
            // Only a full, unclipped query of 96 leads to another query. With offset 0, 96
            // returned and limit 500, 48 are kept now, 48 go into the delayed page, and the next
            // query starts at offset 96. With 60 available, the delayed page holds 12 and paging
            // ends.
            if (availableResults == MAX_RESULTS_PER_QUERY) {
                AggregatedFindUsersCommand nextPage = new AggregatedFindUsersCommand(api, searchFilter, userIsF2P, this.location, offset + MAX_RESULTS_PER_QUERY, isMap);
                newNextPageCommand = new DelayedFindUsersCommand(MIN_EXECUTION_TIME, newNextPageUsers, nextPage);
            } else {
                newNextPageCommand = new DelayedFindUsersCommand(MIN_EXECUTION_TIME, newNextPageUsers, null);
            }
            moreUsersCommand = newNextPageCommand;
        }

        long executionTime = System.currentTimeMillis() - start;

        // Pads a fast response up to 1.5 s; a 400 ms query sleeps another 1100 ms.
        if (executionTime < MIN_EXECUTION_TIME) {
            SystemClock.sleep(MIN_EXECUTION_TIME - executionTime);
        }

        return new CommandResult(this, Status.SUCCESS);
    }

    @Override
    public List<AppUser> results() {
        return users;
    }

    @Override
    public PaginatedCommand<AppUser> nextPageCommand() {
        return moreUsersCommand;
    }

    /**
     * Replaces the query built in the constructor, so it only takes effect if set before execute.
     */
    public void setFindUsersCommand(FindUsers2Command findUsersCommand) {
        this.findUsersCommand = findUsersCommand;
    }

    public SearchFilter getSearchFilter() {
        return searchFilter;
    }
}
