/*
 * Extends the Otto bus so that, before an event reaches a handler, the calling thread is checked
 * against the event's marker type, and a mismatched event is logged and dropped rather than
 * delivered.
 */
package com.squareup.otto;

import android.os.Looper;

import com.cytavo.base.Log;
import com.cytavo.base.event.BackgroundEvent;
import com.cytavo.base.event.Event;
import com.cytavo.base.event.MainThreadEvent;

/**
 * Event bus that drops (and logs) events dispatched on the wrong thread.
 */
public class EventBus extends Bus {
    private static final String TAG = "EventBus";

    public EventBus(ThreadEnforcer enforcer) {
        super(enforcer);
    }

    @Override
    protected void dispatch(Object event, EventHandler wrapper) {
        // Only Event instances are checked; any other object is dispatched on whatever thread
        // posts it.
        if(event instanceof Event) {
            if (event instanceof MainThreadEvent && !isMainThread()) {
                Log.d(TAG, "Dropping main thread event, threading issue, hopefully due to a @Produce annotation during register");
                return;
            } else if ((event instanceof BackgroundEvent)  && isMainThread()) {
                Log.d(TAG, "Dropping background thread event, threading issue, hopefully due to a @Produce annotation during register");
                return;
            }
        }
        super.dispatch(event, wrapper);
    }

    /**
     * Compares the current thread's Looper with the main Looper, so a thread with no Looper counts
     * as not main.
     */
    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
