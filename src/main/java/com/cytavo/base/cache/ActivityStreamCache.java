package com.cytavo.base.cache;

import android.content.Context;

import com.google.common.collect.Lists;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.cytavo.base.Log;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.OneShotCommandExecutor;
import com.cytavo.base.api.command.ActivityStreamEvents;
import com.cytavo.base.api.command.NoOpCommandHandler;
import com.cytavo.base.api.command.PaginatedCommand;
import com.cytavo.base.api.command.UnreadActivityStreamCount;
import com.cytavo.base.api.command.activitystream.ActivityStreamEvent;
import com.cytavo.base.event.ActivityStreamEventCount;
import com.cytavo.base.event.ActivityStreamUpdatedEvent;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.LogoutEvent;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

/**
 * A cache for activity stream events. Keeps the pages retrieved so far and clears them when a refresh is performed.
 */
public class ActivityStreamCache
{
	private static final String TAG = "ActivityStreamCache";

	private final Context context;
	private final AppApi api;
	private final BusProvider busProvider;
	/**
	 * A single worker thread, so cache misses fetch one page at a time while the caller waits on
	 * the result.
	 */
	private final ScheduledExecutorService executors = Executors.newScheduledThreadPool(1);
	/**
	 * Page n is kept at index n, which only holds while pages are cached in order starting from 0.
	 */
	private final List<Page<ActivityStreamEvent>> pages = Lists.newArrayList();
	private final long unreadCountTTL;
	private int unreadActivityStreamCount;
	private long lastUnreadCountUpdate;

	public ActivityStreamCache(final Context context, final AppApi api, final BusProvider busProvider,
			final long unreadCountTTL)
	{
		this.context = context;
		this.api = api;
		this.busProvider = busProvider;
		this.unreadCountTTL = unreadCountTTL;

		// Registering lets the bus deliver LogoutEvent and hand new count subscribers the value
		// from the producer below.
		busProvider.register(this);
	}

	/**
	 * Will force a retrieval of the newest page of activity stream events...
	 */
	public PaginatedCommand<ActivityStreamEvent> refresh()
	{
		// With every page dropped, get(0) misses and fetches again, and each later page is fetched
		// again when it is asked for.
		pages.clear();
		return get(0);
	}

	/**
	 * Nothing is read or fetched until execute runs on the returned command.
	 */
	public PaginatedCommand<ActivityStreamEvent> get(final int pageNumber)
	{
		return new PaginatedCommand<ActivityStreamEvent>()
		{
			private final List<ActivityStreamEvent> results = Lists.newArrayList();

			private PaginatedCommand<ActivityStreamEvent> moreCommand;
			private CommandResult result;

			public List<ActivityStreamEvent> results()
			{
				return results;
			}

			public PaginatedCommand<ActivityStreamEvent> nextPageCommand()
			{
				// moreCommand is only set in execute, so before execute this is always null.
				return hasMore() ? ActivityStreamCache.this.get(pageNumber + 1) : null;
			}

			public CommandResult execute(final Context context)
			{
				final Page<ActivityStreamEvent> page = page(pageNumber);

				if (page != null)
				{
					// An expired page is still returned at once; its replacement arrives later as
					// an ActivityStreamUpdatedEvent on the bus.
					if (page.isExpired())
					{
						final ActivityStreamEvents activityStreamEvents = new ActivityStreamEvents(api, pageNumber);

						new OneShotCommandExecutor(context, activityStreamEvents).execute(new NoOpCommandHandler()
						{
							@Override
							public void onCommandSuccessResult(final CommandResult result)
							{
								// Overwrites the expired page at the same index.
								cache(new Page<ActivityStreamEvent>(result, activityStreamEvents), pageNumber);

								moreCommand = activityStreamEvents.nextPageCommand();

								final ActivityStreamUpdatedEvent event = new ActivityStreamUpdatedEvent(
										activityStreamEvents.results(), moreCommand);

								busProvider.post(event);
							}

							@Override
							public void onCommandFailureResult(final CommandResult result)
							{
								purge(pageNumber);

								// Listeners get an empty list and no next page when the refetch
								// fails.
								final ActivityStreamUpdatedEvent event = new ActivityStreamUpdatedEvent(Lists
										.<ActivityStreamEvent>newArrayList(), null);

								busProvider.post(event);
							}

							private void purge(final int pageNumber)
							{
								pages.remove(pageNumber);
							}
						});

						results.addAll(page.values());
						moreCommand = page.nextPageCommand();

						return CommandResult.success(this);
					}

					results.addAll(page.values());
					moreCommand = page.nextPageCommand();
					return CommandResult.success(this);
				}

				// Cache miss: the calling thread blocks until the worker thread has fetched the
				// page.
				final Page<ActivityStreamEvent> fresh = fetchOnCacheMiss();
				final CommandResult result = fresh.result();

				// Failed results are not cached, so the next execute for this page asks the server
				// again.
				if (result.getStatus() == CommandResult.Status.SUCCESS)
				{
					cache(fresh, pageNumber);
				}

				results.addAll(fresh.values());
				moreCommand = fresh.nextPageCommand();
				// The fetch's own result is returned, while the cached paths always report
				// success.
				return result;
			}

			private boolean hasMore()
			{
				return moreCommand != null;
			}

			private Page<ActivityStreamEvent> fetchOnCacheMiss()
			{
				final ActivityStreamEvents activityStreamEvents = new ActivityStreamEvents(api, pageNumber);
				final Future<CommandResult> future = executors.submit(new Callable<CommandResult>()
				{
					@Override
					public CommandResult call() throws Exception
					{
						return activityStreamEvents.execute(context);
					}
				});
				try
				{
					final CommandResult result = future.get();
					return new Page<ActivityStreamEvent>(result, activityStreamEvents);
				}
				catch (InterruptedException e)
				{
					log(e);
				}
				catch (ExecutionException e)
				{
					log(e);
				}

				// Interruption or an exception from the fetch ends in an empty page with a failure
				// result; nothing is thrown.
				return new Page<ActivityStreamEvent>(CommandResult.failure(this));
			}

			private void log(final Exception e)
			{
				Log.e(TAG, "Error while checking the state on the server.", e);
			}

			private Page<ActivityStreamEvent> page(final int pageNumber)
			{
				// Null for any index past the end, which sends execute down the cache-miss path.
				return pages.size() > pageNumber ? pages.get(pageNumber) : null;
			}

			private void cache(final Page<ActivityStreamEvent> page, final int pageNumber)
			{
				// replace an existing (expired) page instead of shifting the later pages along
				if (pages.size() > pageNumber)
				{
					pages.set(pageNumber, page);
				}
				else
				{
					// add throws IndexOutOfBoundsException when pageNumber is greater than the
					// size, so page n can only be cached once pages 0 to n-1 are.
					pages.add(pageNumber, page);
				}
			}
		};
	}

	public void updateActivityStreamCount()
	{
		final UnreadActivityStreamCount command = new UnreadActivityStreamCount(api);

		new OneShotCommandExecutor(context, command).execute(new NoOpCommandHandler()
		{
			@Override
			public void onCommandSuccessResult(final CommandResult result)
			{
				lastUnreadCountUpdate = System.currentTimeMillis();
				unreadActivityStreamCount = command.count();
				busProvider.post(new ActivityStreamEventCount(unreadActivityStreamCount));
			}
		});
	}

	/**
	 * Otto calls this for each new subscriber of ActivityStreamEventCount, so it gets the last
	 * known count without waiting for an update.
	 */
	@Produce
	public ActivityStreamEventCount produceActivityStreamEventCount()
	{
		return new ActivityStreamEventCount(unreadActivityStreamCount);
	}

	@Subscribe
	public void onLogout(final LogoutEvent event)
	{
		// After logout the producer reports 0 until the next successful count update.
		unreadActivityStreamCount = 0;
		lastUnreadCountUpdate = 0;
	}

	private boolean unreadCountUpdateRequired()
	{
		return lastUnreadCountUpdate + unreadCountTTL < System.currentTimeMillis();
	}

	private static class Page<T>
	{
		/**
		 * 60000 ms, so a cached page is served without a request for one minute.
		 */
		static final long TTL = 60000L;

		private final long timestamp = System.currentTimeMillis();
		private final List<T> values = Lists.newArrayList();
		private final PaginatedCommand<T> moreCommand;
		private final CommandResult result;

		/**
		 * Used for failed fetches: no values and no next page.
		 */
		Page(final CommandResult result)
		{
			this.result = result;
			moreCommand = null;
		}

		Page(final CommandResult result, final PaginatedCommand<T> command)
		{
			this.result = result;
			values.addAll(command.results());
			moreCommand = command.nextPageCommand();
		}

		boolean isExpired()
		{
			return System.currentTimeMillis() > timestamp + TTL;
		}

		CommandResult result()
		{
			return result;
		}

		List<T> values()
		{
			return values;
		}

		PaginatedCommand<T> nextPageCommand()
		{
			return moreCommand;
		}
	}
}
