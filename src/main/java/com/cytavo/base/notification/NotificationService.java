/*
 * Sits between chat notification events and the publishers that show them. Events are dropped
 * while notifications are disabled in prefs. Otherwise, a sender whose user id is in the
 * suppressed set goes to the suppressed publisher and everyone else goes to the chat publisher.
 * Both publishers are injected through setters after construction, and until one is set, events
 * meant for it are silently dropped. Suppression of an id lasts until it is reactivated or the app
 * moves to the background.
 */
package com.cytavo.base.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.google.common.collect.Sets;
import com.squareup.otto.Subscribe;
import com.cytavo.base.Log;
import com.cytavo.base.event.AppInBackgroundEvent;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.ChatNotificationEvent;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.prefs.AppPrefs;

import java.util.Set;

public final class NotificationService {

    private static final String TAG = "NotificationService";

    /**
     * User ids whose events go to the suppressed publisher instead of the chat publisher.
     */
    private final Set<String> currentSuppressing = Sets.newHashSet();

    private ChatNotificationPublisher chatHandler;

    private SuppressedChatNotificationPublisher suppressedPublisher;

    private final Context context;

    private final AppPrefs prefs;

    public NotificationService(Context context, BusProvider bus, AppPrefs prefs) {
        this.context = context;
        this.prefs = prefs;

        // Bus callbacks of this instance are delivered on the main thread.
        bus.register(this, BusProvider.EventThread.MAIN);
    }

    /**
     * Cancels every notification of the app and also resets the stored pending-message and
     * favourite-online records.
     */
    private static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Log.d(TAG, "Clearing all notifications");
        notificationManager.cancelAll();

        AppPrefs.clearPendingMessages(context);
        AppPrefs.clearFavsOnline(context);
    }

    @Subscribe
    public void onChatNotificationEvent(ChatNotificationEvent event) {
        if (!AppPrefs.isNotificationsEnabled(context)) {
            Log.d(TAG, "Swallowing notification, user has disabled them");
            return;
        }

        final AppUser user = event.user;

        if (currentSuppressing.contains(user.getUserId())) {
            if (suppressedPublisher != null) {
                suppressedPublisher.publish(event);
            }
        } else {
            if (chatHandler != null) {
                chatHandler.publish(event);
            }
        }
    }

    @Subscribe
    public void onAppInBackground(AppInBackgroundEvent event) {
        // Going to the background lifts all suppression, so later messages notify normally.
        currentSuppressing.clear();
    }

    public void clearAllNotifications() {
        clearNotifications(context);
    }

    public void suppressNotificationsForUid(String uid) {
        currentSuppressing.add(uid);
    }

    public void reactivateNotificationsForUid(String uid) {
        currentSuppressing.remove(uid);
    }

    public void setChatHandler(ChatNotificationPublisher handler) {
        chatHandler = handler;
    }

    public void setSuppressedPublisher(SuppressedChatNotificationPublisher suppressedPublisher) {
        this.suppressedPublisher = suppressedPublisher;
    }

}
