/*
 * Listens on the event bus for trackable actions and for the app moving to the foreground or
 * background. An activation action stores the install time in AppPrefs. When the app comes to the
 * foreground from the background, the listener feeds itself an APP_OPEN and a RETURNED_USER
 * action. A returned-user action stops early on the day of install.
 */
package com.cytavo.base.tapstream;

import android.content.Context;
import android.text.format.DateUtils;

import com.squareup.otto.Subscribe;
import com.cytavo.base.event.AppInBackgroundEvent;
import com.cytavo.base.event.AppInForegroundEvent;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.TrackableActionEvent;
import com.cytavo.base.prefs.AppPrefs;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class TapstreamListener {

    private static String appName;

    private final Context context;
    /**
     * Starts false so the first foreground event counts; a background event resets it, so the next
     * foreground event produces the actions again.
     */
    private final AtomicBoolean appInForeground = new AtomicBoolean(false);

    public TapstreamListener(final Context context, final BusProvider bus, final String accountName,
            final String secret, final ScheduledExecutorService executorService,
            final boolean debug) {
        super();
        this.context = context;

        // Registers this instance so its @Subscribe methods receive bus events from now on.
        bus.register(this);
    }

    public static void setAppName(final String appName) {
        TapstreamListener.appName = appName;
    }

    @Subscribe
    public void onTrackableAction(final TrackableActionEvent event) {
        final TapstreamEvent tapstreamEvent = TapstreamEvent.eventForAction(event.action);
        if (tapstreamEvent != null) {
            if (tapstreamEvent == TapstreamEvent.ACTIVATION) {
                AppPrefs.saveInstallTime(this.context);
            } else if (tapstreamEvent == TapstreamEvent.RETURNED_USER) {
                if (this.installedToday()) {
                    return;
                }
            }
        }
    }

    @Subscribe
    public void onAppInForeground(final AppInForegroundEvent event) {
        // getAndSet returns the old value, so several foreground events with no background event
        // between them produce the actions only once.
        if (!this.appInForeground.getAndSet(true)) {
            this.onTrackableAction(new TrackableActionEvent(TrackableActionEvent.Action.APP_OPEN));
            this.onTrackableAction(new TrackableActionEvent(
                TrackableActionEvent.Action.RETURNED_USER));
        }
    }

    @Subscribe
    public void onAppInBackground(final AppInBackgroundEvent event) {
        this.appInForeground.set(false);
    }

    /**
     * Reads the install time that an ACTIVATION action saved and asks DateUtils whether it falls
     * on the current day.
     */
    private boolean installedToday() {
        return DateUtils.isToday(AppPrefs.installTime(this.context));
    }

}
