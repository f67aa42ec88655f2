/*
 * Sends the device location to the backend when a LocationUpdatedEvent arrives, at most once per
 * three hours and only after moving more than 50 m from the last sent spot. Only one update runs
 * at a time: events arriving in the meantime are re-posted 15 s later. A
 * ResetLocationUpdateInProgressEvent posted 10 s after each send clears the busy flag if the
 * command has not answered by then. Logout forgets the last send, so the next location goes out at
 * once.
 */
package com.cytavo.base.location;

import android.content.Context;
import android.text.format.DateUtils;

import com.squareup.otto.Subscribe;
import com.cytavo.base.Log;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.OneShotCommandExecutor;
import com.cytavo.base.api.command.NoOpCommandHandler;
import com.cytavo.base.api.command.UpdateCurrentLocationCommand;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.LocationUpdatedEvent;
import com.cytavo.base.event.LogoutEvent;
import com.cytavo.base.event.MainThreadEvent;
import com.cytavo.base.model.Location;
import com.cytavo.base.utils.CurrentUserHolder;
import com.cytavo.base.utils.Distance;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class LocationUpdateListener {

    private static final String TAG = "LocationUpdateListener";

    /**
     * Three hours, or 10,800,000 ms.
     */
    private static final long BACKEND_UPDATE_PERIOD = DateUtils.HOUR_IN_MILLIS * 3;

    private final BusProvider busProvider;
    private final AppApi api;
    private final CurrentUserHolder holder;
    private final Context context;

    /**
     * Starts at 0, so the first event always passes the age check (now - 0 exceeds three hours).
     */
    private long lastBackendUpdate;
    private Location lastBackendLocation;
    private boolean updateInProgress;
    /**
     * Token for the update in flight. A reset event or command callback belonging to an earlier
     * update no longer matches it and leaves the busy flag alone.
     */
    private ResetLocationUpdateInProgressEvent pendingReset;

    @Inject
    public LocationUpdateListener(
            Context context, AppApi api, BusProvider busProvider, CurrentUserHolder holder) {

        this.context = context;
        this.api = api;
        this.busProvider = busProvider;
        this.holder = holder;
        busProvider.register(this);
    }

    @Subscribe
    public void onLocationUpdated(final LocationUpdatedEvent eventMain) {
        if (holder.getCurrentUser().isFreeToPlayUser() || eventMain.location.isUndefined()) {
            // Free-to-play users and undefined locations are not sent to the backend.
            return;
        }
        final long now = System.currentTimeMillis();
        if (updateInProgress) {
            Log.d(TAG, "Looks like a duplicate onLocationUpdate event, resubmitting to be processed later");
            // A new event is posted rather than the same one; if an update is still running after
            // 15 s, it is re-posted again.
            busProvider.postDelayed(new LocationUpdatedEvent(eventMain.location), 15, TimeUnit.SECONDS);
            return;
        }
        if (shouldUpdateOnBackend(now, eventMain.location)) {
            // The user model takes the new location before the server call completes.
            holder.getCurrentUser().getLorveToUser().updateLocation(eventMain.location); // Force update on user
            UpdateCurrentLocationCommand command = new UpdateCurrentLocationCommand(api, eventMain.location, UpdateCurrentLocationCommand.Type.CURRENT);
            updateInProgress = true;
            final ResetLocationUpdateInProgressEvent reset = new ResetLocationUpdateInProgressEvent();
            pendingReset = reset;
            busProvider.postDelayed(reset, 10, TimeUnit.SECONDS);
            Log.d(TAG, "Will update location on the backend (" + eventMain.location.getLatitude() + ", " + eventMain.location.getLongitude() + ")");
            new OneShotCommandExecutor(context, command).execute(new NoOpCommandHandler() {
                @Override
                public void onCommandSuccessResult(CommandResult result) {
                    Log.d(TAG, "Successfully updated location on the server");
                    // Records the time the event was handled, not the time the server answered.
                    lastBackendUpdate = now;
                    lastBackendLocation = eventMain.location;
                    // Example: update A times out and is reset after 10 s, then update B starts
                    // with a new token. A's late callback sees B's token and does not clear B's
                    // flag.
                    if (pendingReset == reset) {
                        updateInProgress = false;
                    }
                }

                @Override
                public void onCommandFailureResult(CommandResult result) {
                    Log.e(TAG, "Error updating location on the server");
                    if (pendingReset == reset) {
                        updateInProgress = false;
                    }
                }
            });
        } else {
            Log.d(TAG, "Skipping backend update, already did it recently or too little displacement.");
        }
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        lastBackendUpdate = 0;
        lastBackendLocation = null;
    }

    @Subscribe
    public void onResetLocationUpdateInProgress(ResetLocationUpdateInProgressEvent event) {
        if (event != pendingReset) {
            return;
        }
        Log.d(TAG, "Failsafe call to reset updateInProgress flag");
        updateInProgress = false;
    }

    private boolean shouldUpdateOnBackend(long now, Location newLocation) {
        // Both tests must pass. A last send 2 h ago skips regardless of distance; 4 h ago with 30
        // m moved also skips; 4 h ago with 80 m moved sends.
        return locationIsOld(now) && locationHasChanged(newLocation);
    }

    private boolean locationIsOld(long now) {
        return now - lastBackendUpdate > BACKEND_UPDATE_PERIOD;
    }

    private boolean locationHasChanged(Location newLocation) {
        // No location sent since start or logout counts as changed.
        return lastBackendLocation == null || Distance.metersBetween(newLocation, lastBackendLocation) > AppLocationProvider.SMALLEST_DISPLACEMENT;
    }

    public static class ResetLocationUpdateInProgressEvent implements MainThreadEvent { }

}
