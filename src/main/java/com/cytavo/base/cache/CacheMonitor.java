/*
 * Gathers cleaning strategies configured through Builder and runs them on the supplied executor
 * whenever cleanup is called. build turns each configured directory into a
 * StandardDirectoryCleaner, in the order buzz, audio, video. It then adds the user store only if
 * that store also implements CleaningStrategy. cleanup submits one task that runs the strategies
 * one after another in that order, catching each strategy's errors so the rest still run.
 */
package com.cytavo.base.cache;

import com.google.common.collect.Lists;
import com.cytavo.base.Log;

import java.io.File;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

/**
 * High level class that is responsible for monitoring the caches where blobs of data are stored and clearing out
 * those caches when the caches get too big.
 */
public final class CacheMonitor
{
	private static final String TAG = "CacheMonitor";
	/**
	 * Filled only by Builder.build, before the monitor is handed out, and read by every cleanup
	 * task.
	 */
	private final List<CleaningStrategy> cleaners = Lists.newLinkedList();
	private final ScheduledExecutorService executor;

	private CacheMonitor(final ScheduledExecutorService executor)
	{
		if (executor == null)
		{
			// Throwing null raises a NullPointerException, so a monitor cannot exist without an
			// executor.
			throw null;
		}
		this.executor = executor;
	}

	/**
	 * Runs every registered cleaning strategy on the executor. Errors of a single strategy are logged and don't
	 * stop the others.
	 */
	public void cleanup()
	{
		try
		{
			final Runnable task = new Runnable()
			{
				@Override
				public void run()
				{
					for (CleaningStrategy strategy : cleaners)
					{
						try
						{
							strategy.cleanup();
						}
						catch (Throwable e)
						{
							Log.e(TAG, "Error cleaning up", e);
						}
					}
				}
			};

			// submit returns without waiting, so cleanup never blocks on the strategies, and the
			// returned Future is discarded.
			executor.submit(task);
		}
		catch (Throwable t)
		{
			// failures to schedule the cleanup are ignored
		}
	}

	/**
	 * Holds one directory's builder arguments until build turns them into a
	 * StandardDirectoryCleaner.
	 */
	private static class StandardDirConfig
	{
		private final File directory;
		private final int maxSizeBytes;
		private final int maxNumFile;

		StandardDirConfig(final File directory, final int maxSizeBytes, final int maxNumFile)
		{
			this.directory = directory;
			this.maxSizeBytes = maxSizeBytes;
			this.maxNumFile = maxNumFile;
		}
	}

	/**
	 * A builder for building out a monitor.
	 */
	public static class Builder
	{
		private StandardDirConfig buzz;
		private StandardDirConfig audio;
		private StandardDirConfig video;
		private UserStore user;
		private ScheduledExecutorService executorService;

		public Builder buzz(final File directory, final int maxSizeBytes, final int maxNumFiles)
		{
			// Calling this again replaces the earlier configuration; only the last call counts.
			buzz = new StandardDirConfig(directory, maxSizeBytes, maxNumFiles);
			return this;
		}

		public Builder audio(final File directory, final int maxSizeBytes, final int maxNumFiles)
		{
			audio = new StandardDirConfig(directory, maxSizeBytes, maxNumFiles);
			return this;
		}

		public Builder video(final File directory, final int maxSizeBytes, final int maxNumFiles)
		{
			video = new StandardDirConfig(directory, maxSizeBytes, maxNumFiles);
			return this;
		}

		public Builder user(final UserStore store)
		{
			user = store;
			return this;
		}

		/**
		 * Must be set before build, since the constructor rejects a null executor.
		 */
		public Builder executor(final ScheduledExecutorService executorService)
		{
			this.executorService = executorService;
			return this;
		}

		public CacheMonitor build()
		{
			final CacheMonitor monitor = new CacheMonitor(executorService);

			if (buzz != null)
			{
				monitor.cleaners.add(new StandardDirectoryCleaner(buzz.directory, buzz.maxSizeBytes, buzz.maxNumFile));
			}
			if (audio != null)
			{
				monitor.cleaners.add(new StandardDirectoryCleaner(audio.directory, audio.maxSizeBytes, audio
						.maxNumFile));
			}
			if (video != null)
			{
				monitor.cleaners.add(new StandardDirectoryCleaner(video.directory, video.maxSizeBytes, video
						.maxNumFile));
			}
			if (user != null)
			{
				// A store that does not implement CleaningStrategy is kept out of the cleaners
				// without any error.
				if (user instanceof CleaningStrategy)
				{
					monitor.cleaners.add((CleaningStrategy) user);
				}
			}

			return monitor;
		}
	}
}
