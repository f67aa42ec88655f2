/*
 * Caches friend-request pages in memory for each request type and hands them out as
 * PaginatedCommand objects that go to the server only on a miss. A cached page older than one
 * minute is still returned at once, while a background OneShotCommandExecutor refresh replaces it
 * and posts a FriendRequestsUpdatedEvent. A miss blocks the caller until the single pool thread
 * finishes the fetch. add and the remove methods edit the cached lists in place, then post an
 * event carrying every cached request of that type. The instance registers on the bus when
 * constructed, clears its state on LogoutEvent and supplies the last known count to new
 * subscribers.
 */
package com.cytavo.base.cache;

import android.content.Context;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.cytavo.base.Log;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.OneShotCommandExecutor;
import com.cytavo.base.api.command.FriendRequestCount;
import com.cytavo.base.api.command.FriendRequests;
import com.cytavo.base.api.command.NoOpCommandHandler;
import com.cytavo.base.api.command.PaginatedCommand;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.FriendRequestCountEvent;
import com.cytavo.base.event.FriendRequestsUpdatedEvent;
import com.cytavo.base.event.LogoutEvent;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.FriendRequest;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * A simple get-through caching service for friend requests.
 * Holds multiple pages of results per request type.
 */
public class FriendsCache {

    private static final String TAG = "FriendsCache";
    /**
     * 60*2*500 = 60,000 ms, one minute; requestCountUpdateRequired uses it as its window.
     */
    private static final long REQUEST_COUNT_TTL =  60 * 2 * 500;

    private final BusProvider busProvider;
    private final AppApi api;
    private final Context context;
    private final ScheduledExecutorService threadPool;

    /**
     * The outer key is the request type and the inner key is the zero-based page number. Inner
     * maps are created lazily by pagesOf.
     */
    private final Map<FriendRequests.Type, Map<Integer, Page<FriendRequest>>> pages;
    /**
     * Set from the server by updateRequestCount, lowered locally by removeByRequestId and reset to
     * 0 on logout.
     */
    private int friendRequestCount;
    private long lastRequestCountUpdate;

    /**
     * Creates a FriendsCache instance and registers it on the bus.
     */
    public FriendsCache(Context context, AppApi api, BusProvider busProvider) {
        pages = Maps.newEnumMap(FriendRequests.Type.class);
        // One thread, so cache-miss fetches from every command returned by get run one after
        // another.
        threadPool = Executors.newScheduledThreadPool(1);
        this.context = context;
        this.api = api;
        this.busProvider = busProvider;
        this.busProvider.register(this);
    }

    /**
     * Sends the count request without blocking. Only a success stamps the time, stores the count
     * and posts a FriendRequestCountEvent, so a failure keeps the old count and time.
     */
    public void updateRequestCount() {
        final FriendRequestCount friendRequests = new FriendRequestCount(api);
        OneShotCommandExecutor executor = new OneShotCommandExecutor(context, friendRequests);
        executor.execute(new NoOpCommandHandler() {
            @Override
            public void onCommandSuccessResult(CommandResult result) {
                lastRequestCountUpdate = System.currentTimeMillis();
                friendRequestCount = friendRequests.count();
                busProvider.post(new FriendRequestCountEvent(friendRequestCount));
            }
        });
    }

    /**
     * Drops every cached page of the type, not just page 0, so the returned command misses and
     * fetches fresh data; later pages are refetched when they are requested.
     */
    public PaginatedCommand<FriendRequest> refresh(FriendRequests.Type type) {
        pages.remove(type);
        return get(type);
    }

    public PaginatedCommand<FriendRequest> get(FriendRequests.Type type) {
        return get(type, 0);
    }

    /**
     * Returns a command that loads the given page of friend requests, served from the cache
     * when present (refreshed in the background once expired) and fetched from the server otherwise.
     */
    public PaginatedCommand<FriendRequest> get(final FriendRequests.Type type, final int pageNumber) {

        // Each command has its own results list and moreCommand. Nothing loads until execute runs,
        // and results is filled but never cleared.
        return new PaginatedCommand<FriendRequest>() {

            private final List<FriendRequest> results = Lists.newArrayList();
            private PaginatedCommand<FriendRequest> moreCommand;

            @Override public List<FriendRequest> results() {
                return results;
            }

            // Goes back through get, so the next page is also served by the cache rather than by
            // the server's raw next-page command. Returns null once no further page is known.
            @Override public PaginatedCommand<FriendRequest> nextPageCommand() {
                return hasMore() ? get(type, pageNumber+1) : null;
            }

            @Override public CommandResult execute(Context context) {

                Page<FriendRequest> page = retrieve(type, pageNumber);
                if (page != null) {

                    // A stale page is still served: its values are copied into results at once and
                    // success is returned while the refresh runs. A successful refresh replaces
                    // the cached page and posts the new data. A failed one removes the page, so
                    // the next execute misses and fetches in the foreground.
                    if (page.isExpired()) {

                        final FriendRequests friendRequests = new FriendRequests(api, type, offset());
                        OneShotCommandExecutor executor = new OneShotCommandExecutor(context, friendRequests);
                        executor.execute(new NoOpCommandHandler() {
                            @Override
                            public void onCommandSuccessResult(CommandResult result) {
                                cache(type, pageNumber, new Page<FriendRequest>(result, friendRequests));
                                // Updates this command's moreCommand after execute has already
                                // returned, so a later nextPageCommand call sees the refreshed
                                // page's continuation.
                                moreCommand = friendRequests.nextPageCommand();
                                FriendRequestsUpdatedEvent event = new FriendRequestsUpdatedEvent(type, CommandResult.Status.SUCCESS, friendRequests);
                                busProvider.post(event);
                            }
                            @Override
                            public void onCommandFailureResult(CommandResult result) {
                                purge(type, pageNumber);
                                // The failure event carries an empty list and a null next-page
                                // command.
                                FriendRequestsUpdatedEvent event = new FriendRequestsUpdatedEvent(type, CommandResult.Status.FAILURE, Lists.<FriendRequest>newArrayList(), null);
                                busProvider.post(event);
                            }
                            private void purge(FriendRequests.Type type, int pageNumber) {
                                pagesOf(type).remove(pageNumber);
                            }
                        });

                        results.addAll(page.values());
                        moreCommand = page.nextPageCommand();
                    } else {
                        results.addAll(page.values());
                        moreCommand = page.nextPageCommand();
                    }
                    return CommandResult.success(this);
                }

                // Only a SUCCESS result is cached, so a failed fetch is tried again on the next
                // execute; its empty values and null moreCommand make hasMore false. This path
                // returns the server's own result, while the cache-hit path always returns
                // success.
                Page<FriendRequest> p = fetchOnCacheMiss(type);
                CommandResult result = p.result();
                if (result.getStatus() == CommandResult.Status.SUCCESS) cache(type, pageNumber, p);

                results.addAll(p.values());
                moreCommand = p.nextPageCommand();
                return result;
            }

            private void cache(FriendRequests.Type type, int pageNumber, Page<FriendRequest> p) {
                pagesOf(type).put(pageNumber, p);
            }

            // Submits the command to the single pool thread and waits on future.get, so the
            // calling thread blocks until the fetch ends. An interruption or an exception thrown
            // in execute is logged and becomes a failure Page with no values.
            private Page<FriendRequest> fetchOnCacheMiss(final FriendRequests.Type type) {
                final FriendRequests friendRequests = new FriendRequests(api, type, offset());
                Future<CommandResult> future = threadPool.submit(new Callable<CommandResult>() {
                    @Override
                    public CommandResult call() throws Exception {
                        return friendRequests.execute(FriendsCache.this.context);
                    }
                });

                try {
                    CommandResult result = future.get();
                    return new Page<FriendRequest>(result, friendRequests);
                } catch (InterruptedException e) {
                    log(e);
                } catch (ExecutionException e) {
                    log(e);
                }

                return new Page<FriendRequest>(CommandResult.failure(this));
            }

            // Sums the sizes of the earlier pages. A page no longer cached counts as a full page,
            // since only a full page has a next one.
            // For example, pages of 20 and 15 give page 2 an offset of 35.
            private int offset() {
                if (pageNumber == 0) return 0;

                int offset = 0;
                Map<Integer, Page<FriendRequest>> pages = pagesOf(type);
                for (int i = 0; i < pageNumber; i++) {
                    Page<FriendRequest> earlier = pages.get(i);
                    offset += earlier != null ? earlier.values().size() : FriendRequests.PAGE_SIZE;
                }
                return offset;
            }

            // False until execute has set moreCommand from a page that has a continuation.
            private boolean hasMore() {
                return moreCommand != null;
            }

            private void log(Exception e) {
                Log.e(TAG, "Error while checking the state on the server.", e);
            }
        };
    }

    /**
     * Only page 0 changes, and only when it is cached; the request goes to its front. The event is
     * posted either way, so with nothing cached it carries an empty list.
     */
    public void add(final FriendRequest fr, FriendRequests.Type type) {
        if (fr == null) return;

        Page<FriendRequest> page = retrieve(type, 0);
        if (page != null) {
            page.values().add(0, fr);
        }

        busProvider.post(new FriendRequestsUpdatedEvent(type, updatedFriendRequests(type), nextPageCommand(type)));
    }

    /**
     * Builds a FriendRequest around the stored user and removes by equality with it, so a match
     * depends on FriendRequest.equals. The count is not changed here.
     */
    public void removeByUserId(String userId, FriendRequests.Type type) {
        AppUser user = api.getUserCache().loadUser(userId);
        FriendRequest friendRequest = new FriendRequest(user);
        remove(friendRequest, type);
    }

    /**
     * Searches a copy of all cached requests for the first one whose id equals requestId. When one
     * is found, the local count drops by one but no count event is posted. When none is found,
     * remove is still called with null and the update event is still posted.
     */
    public void removeByRequestId(final String requestId, FriendRequests.Type type) {
        Iterator<FriendRequest> matches = Collections2.filter(friendRequestsOf(type), new Predicate<FriendRequest>() {
            @Override
            public boolean apply(FriendRequest input) {
                return input.id().equals(requestId);
            }
        }).iterator();
        FriendRequest friendRequest = matches.hasNext() ? matches.next() : null;

        if(friendRequest != null) friendRequestCount--;

        remove(friendRequest, type);
    }

    /**
     * Joins the pages in the map's iteration order into a new list, so event receivers don't hold
     * the cached page lists.
     */
    private List<FriendRequest> updatedFriendRequests(FriendRequests.Type type) {
        List<FriendRequest> all = Lists.newArrayList();
        for (Page<FriendRequest> page : pagesOf(type).values()) {
            all.addAll(page.values());
        }
        return all;
    }

    /**
     * Stops at the first page that held the request, so at most one entry is removed. The event is
     * posted even when nothing matched.
     */
    private void remove(FriendRequest friendRequest, FriendRequests.Type type) {

        for (Page<FriendRequest> page : pagesOf(type).values()) {
            if (page.values().remove(friendRequest)) {
                break;
            }
        }

        List<FriendRequest> updated = updatedFriendRequests(type);
        PaginatedCommand<FriendRequest> nextPageCommand = nextPageCommand(type);

        busProvider.post(new FriendRequestsUpdatedEvent(type, updated, nextPageCommand));
    }

    /**
     * Uses the next-page command of the last page met while iterating the page map; returns null
     * when no page of the type is cached.
     */
    private PaginatedCommand<FriendRequest> nextPageCommand(FriendRequests.Type type) {
        Page<FriendRequest> lastPage = null;
        for (Page<FriendRequest> page : pagesOf(type).values()) {
            lastPage = page;
        }

        return lastPage != null ? lastPage.nextPageCommand() : null;
    }

    private Page<FriendRequest> retrieve(FriendRequests.Type type, int pageNumber) {
        return pagesOf(type).get(pageNumber);
    }

    /**
     * Creates and stores an empty map on first access, so even a plain lookup such as retrieve
     * leaves an entry for that type in pages.
     */
    private Map<Integer, Page<FriendRequest>> pagesOf(FriendRequests.Type type) {

        Map<Integer, Page<FriendRequest>> typePages = pages.get(type);
        if (typePages == null) {
            typePages = Maps.newHashMap();
            pages.put(type, typePages);
        }

        return typePages;
    }

    /**
     * Setting lastRequestCountUpdate to 0 makes requestCountUpdateRequired true again.
     */
    @Subscribe public void onLogout(LogoutEvent event) {
        friendRequestCount = 0;
        lastRequestCountUpdate = 0;
        pages.clear();
    }

    /**
     * Otto calls this when a FriendRequestCountEvent subscriber registers; it returns 0 before any
     * successful update.
     */
    @Produce public FriendRequestCountEvent produceFriendRequestCount() {
        return new FriendRequestCountEvent(friendRequestCount);
    }

    /**
     * True once more than 60,000 ms have passed since the last successful count update. With the
     * value 0 (at start or after logout) it is true for any real clock time.
     */
    private boolean requestCountUpdateRequired() {
        return (lastRequestCountUpdate + REQUEST_COUNT_TTL) < System.currentTimeMillis();
    }

    /**
     * A snapshot copy, so the filter in removeByRequestId never walks the live page lists.
     */
    private List<FriendRequest> friendRequestsOf(FriendRequests.Type type) {
        List<FriendRequest> all = Lists.newArrayList();
        for(Page<FriendRequest> page : pagesOf(type).values()) {
            all.addAll(page.values());
        }
        return all;
    }

    /**
     * A friendRequest page.
     */
    private static class Page<T> {

        /**
         * 60*1000 = 60,000 ms. isExpired measures it from when the Page was constructed, whether
         * the data came from a fetch or a refresh.
         */
        private static final long TTL = 60 * 1000;

        private final long timestamp;
        private final List<T> values;
        private final CommandResult result;
        private final PaginatedCommand<T> moreCommand;

        /**
         * Built by fetchOnCacheMiss when the fetch cannot finish: no values and no next-page
         * command.
         */
        Page(CommandResult failure) {
            timestamp = System.currentTimeMillis();
            result = failure;
            this.values = Lists.newArrayList();
            moreCommand = null;
        }

        /**
         * Copies the command's results into a new list, so add and remove edit the cached copy and
         * not the command's own list; the next-page command is captured once, here.
         */
        Page(CommandResult result, PaginatedCommand<T> command) {
            timestamp = System.currentTimeMillis();
            this.result = result;
            this.values = Lists.newArrayList();
            this.values.addAll(command.results());
            this.moreCommand = command.nextPageCommand();
        }

        boolean isExpired() {
            return System.currentTimeMillis() > timestamp + TTL;
        }

        CommandResult result() {
            return result;
        }

        List<T> values() {
            return values;
        }

        PaginatedCommand<T> nextPageCommand() {
            return moreCommand;
        }
    }
}
