package com.cytavo.base.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavo.base.event.BusProvider;

/**
 * Listens to the bus and to the local broadcast manager and answers
 * internal ping broadcasts with a pong broadcast.
 * 
 */
public final class CommonActivityEventListener
{
    private Context context;

    private final BusProvider busProvider;

    private LocalBroadcastManager broadcastManager;

    private final BroadcastReceiver pingReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctx, Intent intent)
        {
            if (broadcastManager != null)
            {
                Intent intent1 = new Intent();
                intent1.setAction("com.cytavo.base.INTERNAL_PONG");
                broadcastManager.sendBroadcast(intent1);
            }
        }
    };

    /**
     * Constructs these objects and initializes the local broadcast manager
     * 
     * @param context Context in which these objects are operating
     * @param busProvider BusProvider
     */
    public CommonActivityEventListener(final Context context, BusProvider busProvider)
    {
        this.context = context;
        this.busProvider = busProvider;
        this.broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    /**
     * Registers this intance on the bus and registers the receivers on the
     * local broadcast manager.
     */
    public void register()
    {
        // Register ourselves to the event bus
        busProvider.register(this);
        // Listen for ping requests
        IntentFilter filter = new IntentFilter("com.cytavo.base.INTERNAL_PING");
        broadcastManager.registerReceiver(pingReceiver, filter);
    }

    /**
     * UNregisters this intance on the bus and unregisters the receivers on the
     * local broadcast manager.
     */
    public void unregister()
    {
        // Unregister ourselves from the event bus
        busProvider.unregister(this);
        broadcastManager.unregisterReceiver(pingReceiver);
    }

    /**
     * Destroys the references to any object. Use when the parent activity is getting destroyed.
     */
    public void destroy()
    {
        context = null;
        broadcastManager = null;
    }
}
