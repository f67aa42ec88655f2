package io.fabric.sdk.android.services.concurrency;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for Fabric's AsyncTask, which no registry serves: execute runs the runnables one after
 * another on a background thread, in submission order.
 */
public abstract class AsyncTask {
    private static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Fabric AsyncTask");
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        SERIAL_EXECUTOR.execute(runnable);
    }
}
