/*
 * Logs the user out when the bus posts a CurrentUserInactiveEvent. It clears prefs, posts a
 * LogoutEvent, restarts the task at the login screen and shows a toast naming the user.
 * Construction registers the instance with the bus, so it listens from then on.
 */
package com.lorveto.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorveto.ui.activities.ActivityLogin;
import com.elnovia.lorveto.R;
import com.squareup.otto.Subscribe;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.CurrentUserInactiveEvent;
import com.cytavo.base.event.LogoutEvent;
import com.cytavo.base.prefs.AppPrefs;

/** Handles {@link CurrentUserInactiveEvent} and logs the user out. */
public class CurrentUserInactiveListener {
    private final Context context;
    private final BusProvider busProvider;

    public CurrentUserInactiveListener(Context context, BusProvider busProvider) {
        this.context = context;
        this.busProvider = busProvider;
        // Registration happens here, so the listener receives events as soon as it is constructed,
        // with no separate start call.
        this.busProvider.register(this);
    }

    @Subscribe
    public void onCurrentUserUpdated(final CurrentUserInactiveEvent event) {
        // reset prefs for logout
        AppPrefs.onLogout(context);

        // notify that the user has been logged out
        busProvider.post(new LogoutEvent(context));

        // go back to login screen
        Intent intent = Intent.makeRestartActivityTask(new ComponentName(context, ActivityLogin.class));
        // makeRestartActivityTask sets the new-task and clear-task flags. This lets the start work
        // from a non-activity context and leaves the login screen as the only activity in the
        // task.
        context.startActivity(intent);

        // Only the INACTIVE and SUSPENDED states get a text; for any other state, the message is
        // still null when it is passed to the toast.
        String message = null;

        if (event.state == CurrentUserInactiveEvent.State.INACTIVE) {
            message = context.getString(R.string.account_inactive_toast, event.user.getUsername());
        }

        if (event.state == CurrentUserInactiveEvent.State.SUSPENDED) {
            message = context.getString(R.string.account_suspended_toast, event.user.getUsername());
        }

        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
