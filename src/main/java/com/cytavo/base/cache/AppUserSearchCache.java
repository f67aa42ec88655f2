/*
 * Keeps, for each search Type, the results of the latest successful user search in memory, so a
 * grid recreated within a time limit is served without a new request. Each factory method either
 * replays a fresh cached entry or wraps a real command in CachingSearch or CachingUsersThat, which
 * store results in the maps only when execute reports SUCCESS. For paginated searches the
 * wrapper's next-page command is an AppendToCachedEntryCommand. That command appends each fetched
 * page to the same CacheEntry and moves the entry's next-page pointer forward, so a replay returns
 * every page loaded so far. The instance registers on the bus in its constructor, and logout or
 * list-change events drop the affected entries. STANDARD_GRID and FRESH_MEAT entries also carry a
 * key built from criteria values and are reused only when that key matches.
 */
package com.cytavo.base.cache;

import android.content.Context;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.squareup.otto.Subscribe;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.command.DefaultUsersThat;
import com.cytavo.base.api.command.FindUsers2Command;
import com.cytavo.base.api.command.FindUsersCriteria;
import com.cytavo.base.api.command.PaginatedCommand;
import com.cytavo.base.api.command.UsersThat;
import com.cytavo.base.api.command.UsersThatAre;
import com.cytavo.base.event.BlockedListUpdated;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.FavListUpdated;
import com.cytavo.base.event.FriendRequestsUpdatedEvent;
import com.cytavo.base.event.LogoutEvent;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.Location;
import com.cytavo.base.utils.CurrentUserHolder;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * A cache of recent queries for {@link AppUser}s. Pages fetched after the first one are appended to the cached
 * entry, so that a user navigating back to a grid gets the already loaded results.
 * </p>
 */
public class AppUserSearchCache
{
	/* 15 minutes. */
	static final long MAX_STANDARD_GRID_CACHE_MILLIS = 1000L * 60 * 15;

	/*
	 * 30 minutes for the other grids.
	 */
	static final long MAX_FAV_GRID_CACHE_MILLIS = 1000L * 60 * 30;
	static final long MAX_FRIENDS_GRID_CACHE_MILLIS = 1000L * 60 * 30;
	static final long MAX_FRESH_MEAT_GRID_CACHE_MILLIS = 1000L * 60 * 30;
	static final long MAX_BLOCKED_GRID_CACHE_MILLIS = 1000L * 60 * 30;
	static final long MAX_VIEWED_ME_GRID_CACHE_MILLIS = 1000L * 60 * 30;
	static final long MAX_FAVED_ME_GRID_CACHE_MILLIS = 1000L * 60 * 30;

	/**
	 * Holds at most one entry per Type, the most recent successful paginated search of that type.
	 * A later success replaces it, and it is removed once found stale or when an event invalidates
	 * it.
	 */
	final Map<Type, CacheEntry> cache = Maps.newHashMap();
	/**
	 * Same one-slot-per-Type store for the non-paginated viewed-me and faved-me queries. These
	 * entries carry no key, so any fresh entry of the type is reused.
	 */
	final Map<Type, UsersThatCacheEntry> usersThatCache = Maps.newHashMap();

	private final AppApi api;
	private final BusProvider busProvider;
	private final CurrentUserHolder holder;
	private final FriendsCache friendsCache;

	public AppUserSearchCache(final AppApi api, final BusProvider busProvider, final CurrentUserHolder holder,
							  final FriendsCache friendsCache)
	{
		this.api = api;
		this.busProvider = busProvider;
		this.holder = holder;
		this.friendsCache = friendsCache;

		// Registration comes last, after every field is assigned, so handlers run by the bus find
		// the maps and collaborators in place.
		busProvider.register(this);
	}

	/**
	 * Creates a new paginated standard grid search for the passed criteria, served from the cache if a recent one
	 * exists.
	 *
	 * @param criteria
	 * 		the criteria to search on
	 *
	 * @return a paginated command to continue paging around with
	 */
	public PaginatedCommand<AppUser> newStandardGridSearch(final FindUsersCriteria criteria)
	{
		return newStandardGridSearch(criteria, true);
	}

	/**
	 * With cached false a new command is always built, but its successful execute still overwrites
	 * the STANDARD_GRID entry for later callers.
	 */
	public PaginatedCommand<AppUser> newStandardGridSearch(final FindUsersCriteria criteria, final boolean cached)
	{
		// FindUsersCriteria has no equals, so its values form the key.
		final Object key = Lists.<Object>newArrayList(criteria.f2p, criteria.searchFilter, criteria.location,
				criteria.offset, criteria.maxResults, criteria.isMap, criteria.getLatLngBounds());
		// isCachedFor only compares keys; getFromCache then checks age. A matching but stale entry
		// is removed and null returned, so control falls through to a fresh search. Guava's
		// Objects.equal on two lists compares them element by element, so two criteria objects
		// holding the same seven values hit the same entry.
		if (cached && isCachedFor(Type.STANDARD_GRID, key))
		{
			final PaginatedCommand<AppUser> command = getFromCache(Type.STANDARD_GRID, MAX_STANDARD_GRID_CACHE_MILLIS);
			if (command != null)
			{
				return command;
			}
		}

		final FindUsers2Command findUsers = new FindUsers2Command(api, criteria, holder);
		final CachingSearch search = newStandardGridSearchInternal(findUsers);
		// The key must be set before execute, because CachingSearch.execute copies it into the new
		// entry. Left null, the stored key would never equal a non-null list, and isCachedFor
		// would always miss.
		search.key = key;
		return search;
	}

	/**
	 * Creates a query that pages through the favourite users (i.e. users that I've favourited).
	 *
	 * @return a paginated search that will get exactly the users that I have favourited
	 */
	public PaginatedCommand<AppUser> newFavsSearch(final boolean cached)
	{
		// No key check here, so any fresh FAVS entry is returned whatever produced it.
		if (cached)
		{
			final PaginatedCommand<AppUser> command = getFromCache(Type.FAVS, MAX_FAV_GRID_CACHE_MILLIS);
			if (command != null)
			{
				return command;
			}
		}

		final UsersThatAre usersThatIFavourite = new UsersThatAre(UsersThatAre.UserCategory.MY_FAVOURITES, api,
				friendsCache, Location.UNDEFINED);
		return new CachingSearch(Type.FAVS, usersThatIFavourite);
	}

	/**
	 * Generates a query that pages through my friends.
	 *
	 * @return a paginated search over my friends
	 */
	public PaginatedCommand<AppUser> newFriendsSearch(final boolean cached)
	{
		if (cached)
		{
			final PaginatedCommand<AppUser> command = getFromCache(Type.FRIENDS, MAX_FRIENDS_GRID_CACHE_MILLIS);
			if (command != null)
			{
				return command;
			}
		}

		final UsersThatAre friends = new UsersThatAre(UsersThatAre.UserCategory.FRIENDS, api, friendsCache,
				Location.UNDEFINED, !cached);
		return new CachingSearch(Type.FRIENDS, friends);
	}

	/**
	 * Generates a query that pages through the users that I've blocked.
	 *
	 * @return a paginated search over the users I've blocked
	 */
	public PaginatedCommand<AppUser> newBlockedSearch(final boolean cached)
	{
		if (cached)
		{
			final PaginatedCommand<AppUser> command = getFromCache(Type.BLOCKED, MAX_BLOCKED_GRID_CACHE_MILLIS);
			if (command != null)
			{
				return command;
			}
		}

		final UsersThatAre usersIveBlocked = new UsersThatAre(UsersThatAre.UserCategory.MY_BLOCKED_USERS, api,
				friendsCache, Location.UNDEFINED);
		return new CachingSearch(Type.BLOCKED, usersIveBlocked);
	}

	public PaginatedCommand<AppUser> newFreshMeatSearch(final boolean cached, final FindUsersCriteria criteria)
	{
		// The key list is rebuilt below with the same two values, so the two lists compare equal.
		if (cached && isCachedFor(Type.FRESH_MEAT, Lists.<Object>newArrayList(criteria.location, criteria.searchFilter)))
		{
			final PaginatedCommand<AppUser> command = getFromCache(Type.FRESH_MEAT, MAX_FRESH_MEAT_GRID_CACHE_MILLIS);
			if (command != null)
			{
				return command;
			}
		}

		final UsersThatAre usersThatIFavourite = new UsersThatAre(UsersThatAre.UserCategory.FRESH_MEAT, api,
				friendsCache, criteria.location, criteria.searchFilter);
		final CachingSearch search = new CachingSearch(Type.FRESH_MEAT, usersThatIFavourite);
		search.key = Lists.<Object>newArrayList(criteria.location, criteria.searchFilter);
		return search;
	}

	public UsersThat newViewedMeSearch(final boolean cached)
	{
		if (cached)
		{
			// A hit returns a replay that reads from the command cached at its last successful
			// execute, without running the query again.
			final UsersThat usersThat = getFromUsersThatCache(Type.VIEWED_ME, MAX_VIEWED_ME_GRID_CACHE_MILLIS);
			if (usersThat != null)
			{
				return usersThat;
			}
		}

		final DefaultUsersThat usersWhoHaveViewedMe =
				new DefaultUsersThat(DefaultUsersThat.NotifiableEvent.VIEWED_ME, api);
		return new CachingUsersThat(Type.VIEWED_ME, usersWhoHaveViewedMe);
	}

	public UsersThat newFavedMeSearch(final boolean cached)
	{
		if (cached)
		{
			final UsersThat usersThat = getFromUsersThatCache(Type.FAVED_ME, MAX_FAVED_ME_GRID_CACHE_MILLIS);
			if (usersThat != null)
			{
				return usersThat;
			}
		}

		final DefaultUsersThat usersWhoHaveFavedMe =
				new DefaultUsersThat(DefaultUsersThat.NotifiableEvent.FAVED_ME, api);
		return new CachingUsersThat(Type.FAVED_ME, usersWhoHaveFavedMe);
	}

	/**
	 * Returns a replay when the entry is younger than cacheTime, and the test is strict. For
	 * example, with ts 0 and a limit of 900000 ms, a read at 899999 is served, while a read at
	 * 900000 drops the entry and returns null. The remove call is a no-op when no entry exists.
	 */
	private PaginatedCommand<AppUser> getFromCache(final Type standardGrid, final long cacheTime)
	{
		final CacheEntry entry = cache.get(standardGrid);
		final long now = System.currentTimeMillis();
		if (entry != null)
		{
			// if it's fresh then send it
			if (now - entry.ts < cacheTime)
			{
				return entry.asCommand();
			}
		}

		cache.remove(standardGrid);

		return null;
	}

	private boolean isCachedFor(final Type type, final Object key)
	{
		final CacheEntry entry = cache.get(type);
		// False when no entry exists for the type.
		return entry != null && Objects.equal(key, entry.key);
	}

	private UsersThat getFromUsersThatCache(final Type usersThatType, final long cacheTime)
	{
		final UsersThatCacheEntry entry = usersThatCache.get(usersThatType);
		final long now = System.currentTimeMillis();
		if (entry != null)
		{
			// if it's fresh then send it
			if (now - entry.ts < cacheTime)
			{
				return entry.asCommand();
			}
		}

		// Stale or absent entries are removed the same way as in getFromCache.
		usersThatCache.remove(usersThatType);

		return null;
	}

	/**
	 * Package-private, so code in this package can wrap any paginated command as a STANDARD_GRID
	 * search.
	 */
	CachingSearch newStandardGridSearchInternal(final PaginatedCommand<AppUser> findUsers)
	{
		return new CachingSearch(Type.STANDARD_GRID, findUsers);
	}

	// EVENT HANDLING ///////////////////////////////////////////////

	@Subscribe
	public void onLogout(final LogoutEvent logoutEvent)
	{
		// Both maps are emptied, so results loaded before logout are never replayed afterwards.
		cache.clear();
		usersThatCache.clear();
	}

	@Subscribe
	public void onFavListChanged(final FavListUpdated favListUpdated)
	{
		// Only the FAVS slot is dropped; the faved-me entry in usersThatCache is left as it is.
		cache.remove(Type.FAVS);
	}

	@Subscribe
	public void onBlockedListChanged(final BlockedListUpdated evt)
	{
		cache.remove(Type.BLOCKED);
	}

	@Subscribe
	public void onFriendStatusChanged(final FriendRequestsUpdatedEvent evt)
	{
		cache.remove(Type.FRIENDS);
	}

	// CACHING TYPES ///////////////////////////////////////////////
	final static class CacheEntry
	{
		/**
		 * Set once when the first page succeeds and never updated as pages are appended, so
		 * loading more pages does not extend the entry's lifetime.
		 */
		private final long ts;
		/**
		 * A mutable list that AppendToCachedEntryCommand grows page by page.
		 */
		private final List<AppUser> users;

		/**
		 * Points at the command for the next page not yet loaded, or null when the last page has
		 * been reached.
		 */
		private PaginatedCommand<AppUser> nextPageCommand;
		private Object key;

		CacheEntry(final long ts, final List<AppUser> users)
		{
			this.ts = ts;
			this.users = users;
		}

		/**
		 * Each replay is a new object whose execute does no work and reports success. results
		 * hands back a fresh copy of the cached list, so callers cannot change the cache through
		 * it. nextPageCommand reads the field at call time, so pages appended after the replay was
		 * made are still followed correctly.
		 */
		PaginatedCommand<AppUser> asCommand()
		{
			return new PaginatedCommand<AppUser>()
			{
				@Override
				public List<AppUser> results()
				{
					return Lists.newArrayList(users);
				}

				@Override
				public PaginatedCommand<AppUser> nextPageCommand()
				{
					return nextPageCommand;
				}

				@Override
				public CommandResult execute(Context context)
				{
					return CommandResult.success(this);
				}
			};
		}
	}

	final static class UsersThatCacheEntry
	{
		private final long ts;
		/**
		 * The command that last executed successfully; a replay delegates every read to it.
		 */
		private final UsersThat command;

		UsersThatCacheEntry(final long ts, final UsersThat command)
		{
			this.ts = ts;
			this.command = command;
		}

		UsersThat asCommand()
		{
			return new UsersThat()
			{
				@Override
				public int count()
				{
					return command.count();
				}

				@Override
				public Collection<AppUser> today()
				{
					return command.today();
				}

				@Override
				public Collection<AppUser> thisWeek()
				{
					return command.thisWeek();
				}

				@Override
				public Collection<AppUser> thisMonth()
				{
					return command.thisMonth();
				}

				@Override
				public CommandResult execute(Context context)
				{
					// Replays report success without re-running the underlying query.
					return CommandResult.success(this);
				}
			};
		}
	}

	/**
	 * Wraps the command for one page and records that page into a CacheEntry on success. Each
	 * following page gets its own wrapper bound to the same entry, forming a chain.
	 */
	static class AppendToCachedEntryCommand implements PaginatedCommand<AppUser>
	{
		final PaginatedCommand<AppUser> original;
		final CacheEntry entry;

		AppendToCachedEntryCommand(final PaginatedCommand<AppUser> original, final CacheEntry entry)
		{
			// A null original is rejected with a NullPointerException; entry is stored as given.
			if (original == null)
			{
				throw new NullPointerException("Must not pass in an null original");
			}
			this.original = original;
			this.entry = entry;
		}

		@Override
		public List<AppUser> results()
		{
			return original.results();
		}

		@Override
		public PaginatedCommand<AppUser> nextPageCommand()
		{
			if (original == null || original.nextPageCommand() == null)
			{
				return null;
			}
			else
			{
				// Builds a new wrapper on every call, so two calls return distinct objects that
				// append to the same entry.
				return new AppendToCachedEntryCommand(original.nextPageCommand(), entry);
			}
		}

		@Override
		public CommandResult execute(Context context)
		{
			// On success this page's results are appended and the entry's pointer moves to the
			// wrapper for the following page, or to null at the end. For example, after a 20-user
			// first page and a 20-user second page, the entry holds 40 users and points at the
			// page-3 wrapper. On failure the entry is left unchanged, so no page is skipped.
			final CommandResult res = original.execute(context);
			if (res.getStatus() == CommandResult.Status.SUCCESS)
			{
				entry.users.addAll(original.results());
				entry.nextPageCommand = nextPageCommand();
			}
			return res;
		}
	}

	/**
	 * Non-static so that execute can write to the outer usersThatCache; reads are passed straight
	 * through to the wrapped command.
	 */
	private class CachingUsersThat implements UsersThat
	{
		private final Type type;
		private final UsersThat command;

		CachingUsersThat(final Type type, final UsersThat command)
		{
			this.type = type;
			this.command = command;
		}

		@Override
		public int count()
		{
			return command.count();
		}

		@Override
		public Collection<AppUser> today()
		{
			return command.today();
		}

		@Override
		public Collection<AppUser> thisWeek()
		{
			return command.thisWeek();
		}

		@Override
		public Collection<AppUser> thisMonth()
		{
			return command.thisMonth();
		}

		@Override
		public CommandResult execute(final Context ctx)
		{
			final CommandResult res = command.execute(ctx);
			if (res.getStatus() == CommandResult.Status.SUCCESS)
			{
				// Stores the wrapped command itself with the current time, replacing any earlier
				// entry of this type.
				usersThatCache.put(type, new UsersThatCacheEntry(System.currentTimeMillis(), command));
			}
			return res;
		}
	}

	/**
	 * Non-static so that execute can write to the outer cache map. Reads before a successful
	 * execute see the wrapped command's results and a null next page.
	 */
	private class CachingSearch implements PaginatedCommand<AppUser>
	{
		private final Type type;
		private final PaginatedCommand<AppUser> command;
		/**
		 * Stays null until a successful execute, and remains null when the first page has no
		 * successor.
		 */
		private PaginatedCommand<AppUser> nextPageCommand;
		/**
		 * Assigned by the factory methods before execute; null for types that are reused without a
		 * key check.
		 */
		private Object key;

		private CachingSearch(Type type, final PaginatedCommand<AppUser> findUsers)
		{
			this.type = type;
			this.command = findUsers;
		}

		@Override
		public List<AppUser> results()
		{
			return command.results();
		}

		@Override
		public PaginatedCommand<AppUser> nextPageCommand()
		{
			return nextPageCommand;
		}

		@Override
		public CommandResult execute(final Context context)
		{
			final CommandResult res = this.command.execute(context);

			if (res.getStatus() == CommandResult.Status.SUCCESS)
			{
				// The first page is copied into a new list because later pages are appended to the
				// entry's list. Sharing the command's own result list would let those appends
				// change it.
				final LinkedList<AppUser> usersCopy = Lists.newLinkedList(results());
				final CacheEntry cacheEntry = new CacheEntry(System.currentTimeMillis(), usersCopy);

				// we'll wrap with the appendable command so that as the user pages we can persist the users
				// in memory
				if (command.nextPageCommand() != null)
				{
					nextPageCommand = new AppendToCachedEntryCommand(command.nextPageCommand(), cacheEntry);
				}

				// The same wrapper is returned by this search and stored in the entry, so paging
				// from either the live search or a later replay appends to this one entry.
				cacheEntry.nextPageCommand = nextPageCommand;

				cacheEntry.key = key;
				// Replaces any earlier entry of this type. Wrappers created for the replaced entry
				// still append to it, but that entry is no longer reachable from the map.
				cache.put(type, cacheEntry);
			}
			return res;
		}
	}

	/**
	 * Each constant names one cache slot. VIEWED_ME and FAVED_ME live in usersThatCache, and all
	 * others live in cache.
	 */
	public enum Type
	{
		STANDARD_GRID, FAVS, FRIENDS, FRESH_MEAT, BLOCKED, VIEWED_ME, FAVED_ME
	}
}
