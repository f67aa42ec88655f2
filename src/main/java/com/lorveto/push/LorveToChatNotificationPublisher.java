/*
 * Posts the in-app chat notification for a chat event, summarising every message still waiting in
 * the AppPrefs pending store. publish adds the event's message to that store first. The size of
 * the returned map then picks the title, body, ticker, expanded text and tap target through the
 * small helper methods. showNotification skips posting when ChatActivity is the top activity;
 * otherwise it posts on the "lorveto" channel under a fixed id. All members go through the static
 * LorveTo.context rather than a passed-in context.
 */
package com.lorveto.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lorveto.application.LorveTo;
import com.lorveto.ui.Router;
import com.lorveto.ui.activities.ChatActivity;
import com.lorveto.ui.activities.RecentChatsActivity;
import com.lorveto.utils.Constants;
import com.elnovia.lorveto.R;
import com.cytavo.base.event.ChatNotificationEvent;
import com.cytavo.base.notification.ChatNotificationPublisher;
import com.cytavo.base.prefs.AppPrefs;

import java.util.LinkedHashMap;
import java.util.List;

public class LorveToChatNotificationPublisher implements ChatNotificationPublisher {

    @Override
    public void publish(ChatNotificationEvent event) {
        // The store hands back the whole pending map after this add, keyed by username, so a key
        // holds only one entry. Its size decides the layout: 1 gives the single-sender view, and
        // anything larger gives the summary view.
        LinkedHashMap<String, String> messagesMap = AppPrefs.addPendingMessages(LorveTo.context, event.user.getUsername(),
                event.message.body);

        Notification.Builder builder = getNotificationBuilder(true);
        // Broadcast messages are still added to the pending store above, but nothing is posted for
        // them.
        if (!event.message.isBroadcast) {
            builder.setContentTitle(getChatNotifTitle(messagesMap.size(), event.user.getUsername()));
            builder.setContentText(getChatNotifBody(event.user.getUsername(), event.message.body, messagesMap.size()));
            builder.setSmallIcon(R.drawable.ic_notif_chat);
            if (messagesMap.size() > 1) {
                Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
                bigTextStyle.bigText(getChatNotiBigText(messagesMap));
                builder.setStyle(bigTextStyle);
            }
            String ticker = getChatNotifTicker(event.user.getUsername(), messagesMap.size());
            // With one pending message and body "hi" from ann, the ticker is the newmessage string
            // formatted with "ann", then a newline, then "hi". An empty body leaves the ticker
            // alone.
            builder.setTicker(TextUtils.isEmpty(event.message.body) ? ticker : ticker + "\n" + event.message.body);
            Intent in = new Intent();
            in.setClass(LorveTo.context, Router.class);
            // Router reads the target class from this extra. One pending entry opens ChatActivity
            // for event.user, and more open RecentChatsActivity.
            in.putExtra("targetedActivity", getChatNotifTarget(messagesMap.size()));
            in.putExtra("USER", event.user);
            // The fixed id makes each chat event replace the previous chat notification. The FCM
            // service uses the same id, so both paths share one slot.
            showNotification(builder, Constants.CHAT_MESSAGE_ID, in);
        }
    }

    // A single message shows the sender as title, several show a generic title.
    private String getChatNotifTitle(int messages, String username) {
        if (messages == 1)
            return username;
        else
            return LorveTo.context.getString(R.string.lorveto_newmessages);
    }

    // If there is only one new message from user, user username isn't included. If there multiple, username is included.
    private String getChatNotifBody(String username, String lastMsg, int messages) {
        if (messages > 1)
            return username + " : " + lastMsg;
        else
            return lastMsg;
    }

    /**
     * Walks the map in insertion order and writes one line per key. For example, {ann=hi, bob=yo}
     * gives "ann : hi\nbob : yo\n", with a trailing newline.
     */
    private String getChatNotiBigText(LinkedHashMap<String, String> pendingMessages) {
        StringBuilder bigView = new StringBuilder();
        for (String user : pendingMessages.keySet()) {
            bigView.append(user).append(" : ").append(pendingMessages.get(user)).append("\n");
        }
        return bigView.toString();
    }

    private String getChatNotifTicker(String username, int messsages) {
        if (messsages > 1)
            return LorveTo.context.getString(R.string.lorveto_newmessages);
        else
            return LorveTo.context.getString(R.string.newmessage, username);
    }

    private Class getChatNotifTarget(int messages) {
        if (messages > 1)
            return RecentChatsActivity.class;
        else
            return ChatActivity.class;
    }

    private void showNotification(Notification.Builder builder, int id, Intent in) {
        // Request code 0 and FLAG_UPDATE_CURRENT make a matching Router PendingIntent get reused,
        // with its extras replaced by this intent's.
        builder.setContentIntent(PendingIntent.getActivity(LorveTo.context, 0, in, PendingIntent.FLAG_UPDATE_CURRENT));

        final NotificationManager notificationManager =  (NotificationManager) LorveTo.context.getSystemService(Context.NOTIFICATION_SERVICE);
        ActivityManager am = (ActivityManager) LorveTo.context.getSystemService(Context.ACTIVITY_SERVICE);

        // No notification while the chat screen is in front
        boolean inChatFragment = false;

        if (am != null) {
            // Only the top task is asked for, and its top activity's class name is compared with
            // ChatActivity's canonical name.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                ComponentName componentInfo = tasks.get(0).topActivity;
                inChatFragment = componentInfo.getClassName().equals(ChatActivity.class.getCanonicalName());
            }
        }

        // When ChatActivity is in front, nothing is posted, but the message stays in the pending
        // store and counts toward the next notification.
        if (notificationManager != null && !inChatFragment) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = LorveTo.context.getString(R.string.app_name);
                // Uses the same "lorveto" channel id as the messaging service. On Android O and
                // later, a notification is only shown when it names an existing channel, so the
                // channel is made before the id is set.
                NotificationChannel notificationChannel = new NotificationChannel("lorveto", name, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);

                builder.setChannelId("lorveto");
            }
            notificationManager.notify(id, builder.build());
        }
    }

    private Notification.Builder getNotificationBuilder(boolean notificationSound) {
        // In the vibration pattern, the first value is an initial 1000 ms delay, followed by two
        // 1000 ms on periods, each with a 1000 ms pause after it.
        Notification.Builder builder = new Notification.Builder(LorveTo.context)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setVibrate(new long[] {1000, 1000, 1000, 1000, 1000});

        // Public visibility lets the full content show on the lock screen. The constant only
        // exists from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        if (notificationSound) {
            setNotificationSound(builder);
        }
        return builder;
    }

    private void setNotificationSound(Notification.Builder builder) {
        // A null tone preference uses the system default sound. An empty tone clears all defaults,
        // so there is no default sound. Any other value is parsed as a sound URI.
        if (AppPrefs.getNotificationTone(LorveTo.context) != null) {
            if (AppPrefs.getNotificationTone(LorveTo.context).length() == 0)
                builder.setDefaults(0);
            else
                builder.setSound(Uri.parse(AppPrefs.getNotificationTone(LorveTo.context)));
        } else {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
    }
}
