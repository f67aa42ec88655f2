/*
 * Reads the last known fix from the app's location provider, converts it to an Android Location,
 * and reports FAILURE when there is no fix or the base model judges it undefined.
 */
package com.lorveto.api.command;

import android.content.Context;
import android.location.Location;

import com.lorveto.application.LorveTo;
import com.cytavo.base.api.Command;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.CommandResult.Status;

public class AcquireLocationCommand implements Command {

    private Location location;
    private final LorveTo app;

    public AcquireLocationCommand(LorveTo app) {
        this.app = app;
    }

    @Override
    public CommandResult execute(Context context) {
        this.location = app.locationProvider().getLastLocation().asAndroidLocation();
        Status status = isUndefined(location) ? Status.FAILURE : Status.SUCCESS;

        return new CommandResult(this, status);
    }

    public Location getLocation() {
        // Returns null before execute and whenever the stored fix is undefined, so callers get
        // either a usable location or null.
        return isUndefined(location) ? null : location;
    }

    private static boolean isUndefined(Location location) {
        return location == null || com.cytavo.base.model.Location.create(location).isUndefined();
    }
}
