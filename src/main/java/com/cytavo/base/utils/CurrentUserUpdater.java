package com.cytavo.base.utils;

import android.content.Context;

import com.squareup.otto.Subscribe;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.OneShotCommandExecutor;
import com.cytavo.base.api.command.FetchCurrentUserCommand;
import com.cytavo.base.api.command.NoOpCommandHandler;
import com.cytavo.base.event.AppInForegroundEvent;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.CurrentUserInactiveEvent;
import com.cytavo.base.event.LogoutEvent;
import com.cytavo.base.model.CurrentUser;
import com.cytavo.base.prefs.AppPrefs;

import java.util.concurrent.TimeUnit;

/**
 * Refetches the current user from the api, throttled by lastChecked so foregrounding the app does
 * not hit the server every time.
 */
public class CurrentUserUpdater {

    /**
     * Minimum time between two checks, every 15 minutes; this also needs to be
     * longer than the "on error" back off
     */
    private static final long MIN_TIME_BETWEEN_CHECKS = 1000 * 60 * 15;

    /**
     * If we had an error, lastChecked is moved back by this amount so the
     * next attempt is allowed sooner than the minimum interval
     */
    private static final long ON_ERROR_RETRY_MILLIS = 1000 * 60 * 13;

    private final Context context;
    private final AppApi api;
    private final BusProvider busProvider;
    private final CurrentUserHolder holder;

    private long lastChecked;

    public CurrentUserUpdater(
            Context context,
            AppApi api,
            BusProvider busProvider,
            CurrentUserHolder holder) {
        this.context = context;
        this.api = api;
        this.busProvider = busProvider;
        this.holder = holder;
        busProvider.register(this);
    }

    /**
     * Update now if the minimum interval has passed, or right away if we have
     * an api key but no cached user
     */
    public void updateNow() {
        long now = System.currentTimeMillis();
        CurrentUser user = holder.getCurrentUser();
        boolean isFreeToPlayUser = user.isFreeToPlayUser();
        // A cached user updates only after 15 minutes. For example, lastChecked 10:00 skips at
        // 10:14 and updates at 10:16. Without an api key, a free-to-play user never updates here.
        boolean updateNow = isFreeToPlayUser ? false : now - lastChecked > MIN_TIME_BETWEEN_CHECKS;
        if (AppPrefs.getApiKey(context) != null) {
            // With an api key but no cached user, always update
            updateNow = isFreeToPlayUser ? true : updateNow;
        }
        if (updateNow) {
            update(now);
        }
    }

    /**
     * Force an update including for FTP user
     */
    public void forceUpdate() {
        update(System.currentTimeMillis());
    }

    private void update(final long now) {
        // lastChecked is set before the request, so calls that overlap with a request in flight
        // are throttled too.
        lastChecked = now;

        final FetchCurrentUserCommand command = new FetchCurrentUserCommand(api, busProvider);
        new OneShotCommandExecutor(context, command).execute(new NoOpCommandHandler() {

            @Override
            public void onCommandSuccessResult(CommandResult result) {
                if (command.getUser().isInactive()) {
                    // Inactive and suspended are checked separately, so both events are posted if
                    // both flags are set.
                    busProvider.postDelayed(
                            new CurrentUserInactiveEvent(
                                    CurrentUserInactiveEvent.State.INACTIVE,
                                    command.getUser()),
                            250,
                            TimeUnit.MILLISECONDS);
                }
                // If the user is suspended, let's boot them back out to the login flow
                // posted after a delay to make sure the UI has a chance to update properly
                if (command.getUser().isSuspended()) {
                    busProvider.postDelayed(
                            new CurrentUserInactiveEvent(
                                    CurrentUserInactiveEvent.State.SUSPENDED,
                                    command.getUser()),
                            250,
                            TimeUnit.MILLISECONDS);
                }
            }

            @Override
            public void onCommandFailureResult(CommandResult result) {
                // Back off lastChecked so we reattempt sooner than our minimum interval
                lastChecked = now - ON_ERROR_RETRY_MILLIS;
            }
        });
    }


    /*
     * Event Handlers
     */

    /**
     * Use this as a cheap way to ensure we have a fresh version...
     */
    @Subscribe
    public void onLogout(LogoutEvent event) {
        // Zero makes the next updateNow pass the interval test straight away.
        lastChecked = 0;
    }

    @Subscribe
    public void onAppInForeground(AppInForegroundEvent event) {
        updateNow();
    }
}
