package com.cytavo.base.mcp;

import android.content.Context;

import com.squareup.otto.Subscribe;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.OneShotCommandExecutor;
import com.cytavo.base.api.command.NoOpCommandHandler;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.LogoutEvent;

import java.util.Locale;

/**
 * This doesn't deal with the actual data of the MCP message, it just fires the API call to get it.
 * See {@link GetLatestMcpMessage} and {@link ShowMcpDialog} for that.
 */
public final class MCPChecker {

    /**
     * 15 * 60 * 1000 = 900000 ms.
     */
    public static final int MIN_TIME_BETWEEN_CHECKS = 15 * 60 * 1000; // 15 minutes
    private final Context context;
    private final AppApi api;
    private final BusProvider busProvider;
    private long lastChecked;

    public MCPChecker(Context context, AppApi api, BusProvider busProvider) {
        this.context = context;
        this.api = api;
        this.busProvider = busProvider;

        // Subscribes onLogout to the bus, so logging out clears the throttle.
        busProvider.register(this);
    }

    /**
     * Shortcut which will automatically decide to check for new MCP or not,
     * depending on how long it's been since the last check.
     */
    public void checkNow() {
        // skip if we've checked too recently
        long now = System.currentTimeMillis();
        // lastChecked starts at 0, so the first call always fires. It is set before the request
        // runs, so a failed request still blocks retries for 15 minutes.
        if (now - lastChecked > MIN_TIME_BETWEEN_CHECKS) {
            lastChecked = now;
            GetLatestMcpMessage cmd = new GetLatestMcpMessage(api, busProvider, Locale.getDefault().toString());
            new OneShotCommandExecutor(context, cmd).execute(new NoOpCommandHandler());
        }
    }

    @Subscribe
    public void onLogout(LogoutEvent logoutEvent) {
        // Zero makes the next checkNow() fire at once for the next session.
        lastChecked = 0;
    }
}
