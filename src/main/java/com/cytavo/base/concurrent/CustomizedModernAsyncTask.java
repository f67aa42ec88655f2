package com.cytavo.base.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * AsyncTask in the style of the modern backport: doInBackground runs on a shared thread pool, and
 * onPreExecute/onPostExecute run on the main thread through a Handler on the main Looper.
 */
public abstract class CustomizedModernAsyncTask<Params, Progress, Result> {

    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE_SECONDS = 1;

    /**
     * The queue is bounded, so a flood of tasks ends in RejectedExecutionException from execute.
     */
    private static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10));

    private static Handler mainHandler;

    /**
     * Creates the main-thread handler. Called once from the application's static block, so the
     * class is loaded on the main thread before any task runs.
     */
    public static void init() {
        getMainHandler();
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    /**
     * Runs onPreExecute on the calling thread, then doInBackground on the pool. The result is
     * delivered to onPostExecute on the main thread.
     */
    @SafeVarargs
    public final CustomizedModernAsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
