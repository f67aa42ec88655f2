/*
 * Sends events to one of two Otto buses by event type: main-thread events are delivered on the
 * main thread through a Handler, and background events on the supplied executor. post checks the
 * caller's thread and either posts inline or queues the post onto the right thread; postDelayed
 * schedules a DelayedPost that later calls post. register and unregister route targets to the
 * buses in the same way, so a target registered from the other thread becomes active only after
 * the queued task runs. Each bus's ThreadEnforcer makes sure that bus is touched only from its own
 * side.
 */
package com.cytavo.base.event;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.EventBus;
import com.squareup.otto.ThreadEnforcer;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Routes events to a main-thread {@link Bus} or a background-thread {@link Bus},
 * depending on whether the event is a {@link MainThreadEvent} or a {@link BackgroundEvent}.
 */
public class BusProvider {
    public enum EventThread {
        MAIN, BACKGROUND, BOTH
    }
    /**
     * Enforcer for the background bus: any post, register or unregister made on the main looper
     * thread throws.
     */
    private static final ThreadEnforcer NOT_MAIN = new ThreadEnforcer() {
        @Override
        public void enforce(Bus bus) {
            if (isOnMainThread()) {
                throw new IllegalStateException("Event bus " + bus + " accessed from main thread " + Looper.myLooper());
            }
        }
    };

    private final Bus mainThreadBus = new EventBus(ThreadEnforcer.MAIN);
    private final Bus backgroundThreadBus = new EventBus(NOT_MAIN);
    private final Handler mainThreadHandler;
    /**
     * Runs background posts, background registrations and delayed posts; its threads are not the
     * main looper thread, so they pass NOT_MAIN.
     */
    private final ScheduledExecutorService executor;

    public BusProvider(Handler mainThreadHandler, ScheduledExecutorService executor) {
        this.mainThreadHandler = mainThreadHandler;
        this.executor = executor;
    }

    /**
     * An event that implements both interfaces goes only to the background bus, because that
     * branch is tested first; an event that implements neither throws.
     */
    public <T extends Event> void post(final T event) {
        if (event instanceof BackgroundEvent) {
            if (isOnBackgroundThread()) {
                backgroundThreadBus.post(event);
            } else {
                // When called from the main thread, the post is deferred to the executor, so this
                // method returns before subscribers run.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        backgroundThreadBus.post(event);
                    }
                });
            }
        } else if (event instanceof MainThreadEvent) {
            if (isOnMainThread()) {
                mainThreadBus.post(event);
            } else {
                // When called from any other thread, the post is queued on the main looper, and
                // delivery follows the Handler's queue order.
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mainThreadBus.post(event);
                    }
                });
            }
        } else {
            throw new IllegalStateException("Event must extend implement either BackgroundEvent or MainThreadEvent");
        }
    }

    /**
     * The delay is counted on the executor; afterwards DelayedPost calls post from an executor
     * thread, so a main-thread event is handed to the Handler and a background event is posted
     * directly.
     */
    public <T extends Event> void postDelayed(T event, long delay, TimeUnit unit) {
        executor.schedule(new DelayedPost(event), delay, unit);
    }

    public void register(final Object target) {
        register(target, EventThread.BOTH);
    }

    /**
     * Registration can finish later: when this is called off a bus's thread, the register runs as
     * a queued task, so events posted right after this call may miss the target. The try block
     * covers only the work done on the calling thread, not the queued tasks.
     */
    public void register(final Object target, EventThread eventThread) {
        // catching all exceptions
        try {
            if (eventThread == EventThread.BOTH || eventThread == EventThread.MAIN) {
                if (isOnMainThread()) {
                    mainThreadBus.register(target);
                } else {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mainThreadBus.register(target);
                        }
                    });
                }
            }

            if (eventThread == EventThread.BOTH || eventThread == EventThread.BACKGROUND) {
                if (isOnBackgroundThread()) {
                    backgroundThreadBus.register(target);
                } else {
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            backgroundThreadBus.register(target);
                        }
                    });
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Removes the target from both buses whatever it was registered for; removals made off-thread
     * are queued, so the target can still receive events until those tasks run.
     */
    public void unregister(final Object target) {
        // catching all exceptions
        try {
            if (isOnMainThread()) {
                mainThreadBus.unregister(target);
            } else {
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mainThreadBus.unregister(target);
                    }
                });
            }

            if (isOnBackgroundThread()) {
                backgroundThreadBus.unregister(target);
            } else {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        backgroundThreadBus.unregister(target);
                    }
                });
            }
        } catch (Exception e) {}
    }

    /**
     * Looper.myLooper() returns null on threads without a looper, so such threads count as
     * background threads here.
     */
    private static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static boolean isOnBackgroundThread() {
        return Looper.myLooper() != Looper.getMainLooper();
    }

    /**
     * When run, sends the event through post, so thread routing is decided at delivery time rather
     * than at scheduling time.
     */
    private final class DelayedPost implements Runnable {
        private final Event event;

        private DelayedPost(Event event) {
            this.event = event;
        }

        @Override
        public void run() {
            post(event);
        }
    }
}
