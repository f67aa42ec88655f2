package com.cytavo.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.squareup.otto.Subscribe;
import com.cytavo.base.event.AppInBackgroundEvent;
import com.cytavo.base.event.AppInForegroundEvent;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.NetworkConnectivityChangeEvent;
import com.cytavo.base.event.StopAnalyticsSessionEvent;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * When created, watches for user activity through internal pings and pongs:
 * - Listens for connectivity changes when in the foreground
 * - Posts a background event when inactive
 */
public class UserActivityMonitor {

    private static final String TAG = "Monitor";

    private final Context context;
    private final BusProvider busProvider;

    private final LocalBroadcastManager broadcastManager;

    /**
     * When the next disconnect will be triggered
     */
    private long disconnectingAt;

    /**
     * The what codes let hasMessages detect a pending disconnector. Removal still goes by Runnable
     * through removeCallbacks.
     */
    private static final int MSG_PING_INTERNAL = 321;
    private static final int MSG_DISCONNECTOR = 322;
    private static final int MSG_GA_DISCONNECTOR = 323;

    /**
     * The max millis of inactivity before disconnecting from xmpp
     */
    private static final int MAX_XMPP_IDLE_MILLIS = 180000;
    /**
     * A pong must arrive within this many millis of a ping, or the analytics session is stopped.
     */
    private static final int GA_ACK_TIME = 2000;

    /**
     * Send internal pings this many millis, when we are in the foreground and no ack has been received
     */
    private static final int ANYONE_ALIVE_FREQUENCY_MILLIS = 5000;

    /**
     * Bound to the Looper of the constructing thread, which must have one. All three Runnables run
     * on that thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Set to true during the lifetime of this instance when we are actively listening for connectivity changes
     */
    private final AtomicBoolean listeningForConnectivityChanges = new AtomicBoolean(false);

    /**
     * Neither the pong receiver nor the bus registration is undone anywhere in this class.
     */
    public UserActivityMonitor(Context context, BusProvider busProvider) {
        this.context = context;
        this.busProvider = busProvider;
        broadcastManager = LocalBroadcastManager.getInstance(context);
        // Each pong cancels the pending analytics stop, disconnector and ping. The next ping
        // follows in 5 s and starts a fresh 180 s timer.
        broadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "Received pong");
                disconnectingAt = 0; // Resetting to zero even though its going to be re-initialised right below, makes it easy to understand in log
                mHandler.removeCallbacks(googleAnalyticsSessionKiller);
                mHandler.removeCallbacks(disconnector);
                mHandler.removeCallbacks(pingInternal);
                scheduleInternalPing();
            }
        }, new IntentFilter(SharedConstants.Actions.ACTION_INTERNAL_PONG));
        busProvider.register(this, BusProvider.EventThread.BACKGROUND);
    }

    @Subscribe
    public void onConnectHint(AppInForegroundEvent appHint) {
        // This get() is only a shortcut; registerForConnectivityChanges repeats the check
        // atomically.
        if (!listeningForConnectivityChanges.get()) {
            registerForConnectivityChanges();
        }
    }

    private void registerForConnectivityChanges() {
        Log.d(TAG, "registering for connectivity changes 1");
        // getAndSet lets only the first of racing callers register the receiver and start pinging
        // 1 s later.
        if (!listeningForConnectivityChanges.getAndSet(true)) {
            Log.d(TAG, "registering for connectivity changes 2");
            context.registerReceiver(connectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            mHandler.postDelayed(pingInternal, 1000);
        }
    }

    private void unregisterForConnectivityChanges() {
        Log.d(TAG, "unregistering for connectivity changes 1");
        // The guard keeps unregisterReceiver from being called for an unregistered receiver, which
        // Android rejects with IllegalArgumentException.
        if (listeningForConnectivityChanges.getAndSet(false)) {
            Log.d(TAG, "unregistering for connectivity changes 2");
            context.unregisterReceiver(connectionChangeReceiver);
        }
    }

    private void scheduleInternalPing() {
        Message msg = Message.obtain(mHandler, pingInternal);
        msg.what = MSG_PING_INTERNAL;
        mHandler.sendMessageDelayed(msg, ANYONE_ALIVE_FREQUENCY_MILLIS);
    }

    private void scheduleDisconnector() {
        Message msg = Message.obtain(mHandler, disconnector);
        msg.what = MSG_DISCONNECTOR;
        mHandler.sendMessageDelayed(msg, MAX_XMPP_IDLE_MILLIS);
    }

    private void scheduleGADisconnector() {
        Message msg = Message.obtain(mHandler, googleAnalyticsSessionKiller);
        msg.what = MSG_GA_DISCONNECTOR;
        mHandler.sendMessageDelayed(msg, GA_ACK_TIME);
    }

    /**
     * With no pongs, the ping at 0 s starts the 180 s timer. Analytics stops 2 s after each ping,
     * pings repeat every 5 s, and the disconnector fires at 180 s.
     */
    private final Runnable pingInternal = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Sending internal ping");
            if (disconnectingAt == 0) {
                // No disconnect pending, start a fresh disconnect timer
                Log.d(TAG, "Resetting disconnect timer, disconnecting in approx " + (MAX_XMPP_IDLE_MILLIS / 1000) + " seconds from now");
                disconnectingAt = System.currentTimeMillis() + MAX_XMPP_IDLE_MILLIS;
                mHandler.removeCallbacks(disconnector);
                scheduleDisconnector();
            }

            // Make sure a disconnector is scheduled even if it was removed elsewhere
            if (!mHandler.hasMessages(MSG_DISCONNECTOR)) {
                Log.d(TAG, "Something funky, ping internal request but no disconnector set.. resetting it now");
                disconnectingAt = System.currentTimeMillis() + MAX_XMPP_IDLE_MILLIS;
                mHandler.removeCallbacks(disconnector);
                scheduleDisconnector();
            }

            // If no pong arrives in time, the google analytics session is stopped
            scheduleGADisconnector();

            // Schedule the next internal ping to check for anyone alive
            scheduleInternalPing();

            // The broadcast goes out last, so any pong cancels the timers just scheduled rather
            // than arriving before they exist.
            broadcastManager.sendBroadcast(new Intent(SharedConstants.Actions.ACTION_INTERNAL_PING));
        }
    };

    /**
     * Disconnect from XMPP
     */
    private final Runnable disconnector = new Runnable() {
        @Override
        public void run() {
            // No activity for a while, so we treat the app as being in the background
            Log.d(TAG, "Inactivity timeout, disconnecting from xmpp");

            // Connectivity listening stops here. Pings restart on the next AppInForegroundEvent or
            // pong. A pending analytics stop is left to run.
            unregisterForConnectivityChanges();

            mHandler.removeCallbacks(disconnector);
            mHandler.removeCallbacks(pingInternal);
            busProvider.post(new AppInBackgroundEvent());
        }
    };

    private final Runnable googleAnalyticsSessionKiller = new Runnable() {
        @Override
        public void run() {
            // Drops other pending copies, so overlapping schedules produce a single stop event.
            mHandler.removeCallbacks(googleAnalyticsSessionKiller);
            busProvider.post(new StopAnalyticsSessionEvent());
        }
    };

    private final BroadcastReceiver connectionChangeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // getActiveNetworkInfo returns null when no network is active, which counts as
            // disconnected.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            Log.d(TAG, "Connectivity change");
            if (networkInfo != null && networkInfo.isConnected()) {
                Log.d(TAG, "Network is connected");
                try {
                    busProvider.post(new NetworkConnectivityChangeEvent(true));
                } catch (Throwable error) {
                    // Catch all errors thrown by subscribers so the receiver keeps working
                    Log.e(TAG, "Unhandled error in onConnected", error);
                }
            } else {
                Log.d(TAG, "Network is no longer connected");
                busProvider.post(new NetworkConnectivityChangeEvent(false));
            }
        }
    };
}
