/*
 * Builds and posts the chat notification for incoming messages, while subclasses supply titles,
 * texts, icons and the tap target. publish records the sender in the stored pending set, then uses
 * that set's size to choose the text and the large icon. With exactly one pending entry and a
 * profile image, posting waits for an asynchronous Picasso load. latestTarget tracks the newest
 * load, so a slower, older load cannot overwrite a newer notification. Every post reuses one
 * notification ID, so each post replaces the one before.
 */
package com.cytavo.base.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.cytavo.base.Log;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.ProfileMediaUrlGenerator;
import com.cytavo.base.chat.LocalChatHistory;
import com.cytavo.base.event.ChatNotificationEvent;
import com.cytavo.base.model.AppUser;
import com.cytavo.base.model.RemoteImage;
import com.cytavo.base.prefs.AppPrefs;

import java.util.Set;

public abstract class BaseChatNotificationPublisher extends BaseNotificationPublisher implements
        ChatNotificationPublisher {

    private static final String TAG = "BaseChatNotificationPublisher";

    /**
     * Shared ID for every post, so the system shows one chat notification, updated in place.
     */
    private static final int NOTIFICATIONID = 1;

    /**
     * From Android 8 on, a notification shows only on a channel; the app's other chat
     * notifications use this one too.
     */
    private static final String CHANNEL_ID = "lorveto";

    protected final LocalChatHistory chatHistory;

    protected final ProfileMediaUrlGenerator profileMediaUrlGenerator;

    /**
     * Picasso holds targets only weakly, so this field also keeps a pending load alive until its
     * callback runs; null means no load is awaited.
     */
    private Target latestTarget;

    public BaseChatNotificationPublisher(Context context, AppPrefs prefs,
            LocalChatHistory chatHistory, ProfileMediaUrlGenerator profileMediaUrlGenerator) {
        super(context, prefs);
        this.chatHistory = chatHistory;
        this.profileMediaUrlGenerator = profileMediaUrlGenerator;
    }

    @Override
    public void publish(final ChatNotificationEvent event) {
        Log.d(TAG, "Showing push msg notification");

        final String body;
        final AppUser user = event.user;

        // Only messages of type "chat" put text into the notification; other types pass a null
        // body to notificationBody and add nothing to the ticker.
        if ("chat".equals(event.message.type)) {
            body = event.message.body;
        } else {
            body = null;
        }

        // Read before this sender is recorded below, so it reflects the state before this message.
        final boolean originalTickerShown = AppPrefs.getCurrentlyDisplayedMsgNotfUsers(context)
                .isEmpty();

        Set<String> pendingMessages = AppPrefs.addPendingMessagesFrom(context, user.getUsername());
        final int unreadCount = chatHistory.getUnreadChatCount();

        try {
            // Number of distinct entries in the pending set after adding this sender, e.g. 1 for a
            // first message and 3 after messages from three users.
            final int uidNumber = pendingMessages.size();

            final NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(context, CHANNEL_ID)
                            .setContentTitle(notificationTitle(uidNumber, user.getUsername()))
                            .setContentText(notificationBody(body, pendingMessages))
                            .setContentIntent(targetedActivity(uidNumber, user))
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setPriority(NotificationCompat.PRIORITY_HIGH)
                            .setOnlyAlertOnce(true);

            // A subclass returns 0 to leave the small icon unset.
            if (getSmallIcon() != 0) {
                notificationBuilder.setSmallIcon(getSmallIcon());
            }

            Uri notificationUri = getNotificationUri(context);
            if (notificationUri != null) {
                notificationBuilder.setSound(notificationUri);
            }

            // A count of 0 or 1 puts no number on the notification.
            if (unreadCount > 1) {
                notificationBuilder.setNumber(unreadCount);
            }

            // Only show a ticker when no message notification is currently displayed
            if (originalTickerShown) {
                String ticker = notificationTicker(user.getUsername(), uidNumber);
                if (!TextUtils.isEmpty(body)) {
                    // Puts the message text on its own line after the subclass's ticker text.
                    ticker = ticker + "\n" + body;
                }

                notificationBuilder.setTicker(ticker);
            }

            // Only a notification about a single pending entry shows the sender's picture; several
            // entries get the default icon. A newer notification drops any load pending for an older one.
            latestTarget = null;
            if (uidNumber == 1) {
                final RemoteImage profileImage = user.getProfileImage();

                if (profileImage == null) {
                    final Bitmap bitmapIcon = getDefaultIconAsBitmap();
                    if (bitmapIcon != null) {
                        notificationBuilder.setLargeIcon(bitmapIcon);
                    }

                    postNotification(notificationBuilder.build());
                } else {
                    String imageUrl = profileMediaUrlGenerator.urlForImage(profileImage, AppApi.Size.THUMBNAIL);

                    latestTarget = new Target() {

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // A newer publish has replaced latestTarget, so this result belongs to
                            // an outdated notification and is discarded.
                            if (latestTarget != this) {
                                return;
                            }
                            notificationBuilder.setLargeIcon(bitmap);
                            postNotification(notificationBuilder.build());
                            // Cleared after posting, so the finished target is no longer held.
                            latestTarget = null;
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable drawable) {
                            if (latestTarget != this) {
                                return;
                            }
                            // Falls back to the default icon, so a failed image load still posts
                            // the notification.
                            final Bitmap bitmapIcon = getDefaultIconAsBitmap();
                            if (bitmapIcon != null) {
                                notificationBuilder.setLargeIcon(bitmapIcon);
                            }

                            postNotification(notificationBuilder.build());
                            latestTarget = null;
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }

                    };

                    // The load runs asynchronously; the notification is posted from the target's
                    // callbacks, not here.
                    Picasso.get().load(imageUrl).into(latestTarget);

                }
            } else {
                final Bitmap bitmapIcon = getDefaultIconAsBitmap();
                if (bitmapIcon != null) {
                    notificationBuilder.setLargeIcon(bitmapIcon);
                }

                postNotification(notificationBuilder.build());
            }
        } catch (Throwable e) {
            // Any failure while building or posting is logged and swallowed, so this event shows
            // no notification.
            Log.d("Error generating notification", e);
        }

    }

    /**
     * Returns null when the subclass gives resource 0; callers then skip the large icon.
     */
    private Bitmap getDefaultIconAsBitmap() {
        final int defaultNotificationIcon = getDefaultNotificationIcon();
        if (defaultNotificationIcon == 0) {
            return null;
        }

        return BitmapFactory.decodeResource(context.getResources(),
                defaultNotificationIcon);
    }

    private void postNotification(Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8 on. Creating the same channel ID again is allowed, so
        // it is done before every notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_HIGH));
        }
        notificationManager.notify(NOTIFICATIONID, notification);
    }

    protected abstract int getSmallIcon();

    protected abstract int getDefaultNotificationIcon();

    /**
     * The text hooks receive uidNumber, the pending-set size, so they can word the one-sender and
     * several-sender cases differently.
     */
    protected abstract String notificationTitle(int uidNumber, String username);

    protected abstract String notificationBody(String body, Set<String> pendingMessages);

    protected abstract String notificationTicker(String username, int uidNumber);

    /**
     * Builds the intent opened on tap; uidNumber lets it differ between one sender and several.
     */
    protected abstract PendingIntent targetedActivity(int uidNumber, AppUser user);

}
