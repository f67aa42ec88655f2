/*
 * Receives FCM data messages and turns each one into a system notification. onMessageReceived
 * starts OneSignal, filters the message with isReadyForNotification, then dispatches on the "type"
 * value. Each handler parses the "data" JSON into an entity, fills a builder from
 * getNotificationBuilder and posts it through showNotification on the shared "lorveto" channel.
 * Chat messages reuse the AppPrefs pending store and a fixed id, so they merge into one
 * notification. The other kinds, except flagged photos, get time-based ids so they stack. New FCM
 * tokens go to a static listener.
 */
package com.lorveto.push.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorveto.push.entities.FlagToHotEntity;
import com.lorveto.push.entities.GrantAccessEntity;
import com.lorveto.push.entities.McpDataEntity;
import com.lorveto.push.entities.MessageDataEntity;
import com.lorveto.push.entities.OnlineDataEntity;
import com.lorveto.push.onesignal.NotificationOpenedHandler;
import com.lorveto.ui.Router;
import com.lorveto.ui.activities.ChatActivity;
import com.lorveto.ui.activities.McpActivity;
import com.lorveto.ui.activities.RecentChatsActivity;
import com.lorveto.ui.activities.UserProfileActivity;
import com.lorveto.ui.views.ActivityViewFile;
import com.lorveto.utils.Constants;
import com.onesignal.OneSignal;
import com.elnovia.lorveto.R;
import com.cytavo.base.prefs.AppPrefs;

import java.util.LinkedHashMap;

public class LorveToFirebaseMessagingService extends FirebaseMessagingService {

    private static final String KEY_MESSAGE = "message";
    private static final String KEY_FLAG_HOT = "photo_flagged_as_too_hot";
    private static final String KEY_GRANT = "grant_private_images_access";
    private static final String KEY_ONLINE = "online";
    private static final String KEY_MCP = "mcp";

    /**
     * Static, so a single listener is held for the whole process. Setting a new one replaces the
     * old one, and passing null clears it.
     */
    private static OnTokenGenerated mListener;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // A token that arrives while no listener is set is only passed to the superclass.
        if (mListener != null) mListener.generated(token);
    }

    public static void setOnTokenGeneratedListener(OnTokenGenerated listener) {
        mListener = listener;
    }

    public interface OnTokenGenerated {
        void generated(String token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Initialize OneSignal
        OneSignal
                .startInit(getApplicationContext())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .setNotificationOpenedHandler(new NotificationOpenedHandler(this))
                .init();

        // A type value with no matching case falls through the switch and posts nothing.
        if (isReadyForNotification(message)) {
            // Switching on a String needs a non-null value; isReadyForNotification has already
            // required a "type" entry.
            switch (message.getData().get("type")) {
                case KEY_MESSAGE:
                    chatMessage(message.getData().get("data"));
                    break;
                case KEY_FLAG_HOT:
                    flagToHot(message.getData().get("data"));
                    break;
                case KEY_GRANT:
                    grantAccess(message.getData().get("data"));
                    break;
                case KEY_ONLINE:
                    onlineMessage(message.getData().get("data"));
                    break;
                case KEY_MCP:
                    mpcMessage(message.getData().get("data"));
                    break;
            }
        }
    }

    /**
     * Refuses when no API key is stored or when the payload has a "custom" key. Otherwise it
     * accepts a message with a "type" whose "target_id" is missing or equals the stored uid. For
     * example, with uid "42", a target_id of "42" passes and "7" is dropped.
     */
    private boolean isReadyForNotification(RemoteMessage message) {
        if (AppPrefs.getApiKey(getApplicationContext()) == null
                || message.getData().get("custom") != null) {
            return false;
        } else {
            return (message.getData().get("target_id") == null
                    || AppPrefs.getUid(getApplicationContext()).equals(message.getData().get("target_id")))
                    && message.getData() != null
                    && message.getData().get("type") != null;
        }
    }

    private void flagToHot(String data) {
        FlagToHotEntity flagToHotEntity = FlagToHotEntity.buildEntity(data);

        Notification.Builder builder = getNotificationBuilder(true);
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        String text = getString(R.string.push_too_hot_body);
        builder.setTicker(getString(R.string.app_name));
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(text);
        bigTextStyle.bigText(text);
        builder.setStyle(bigTextStyle);
        builder.setSmallIcon(R.drawable.ic_notif_guy);

        // ActivityViewFile receives the flagged image id as "file", along with fixed "type" and
        // "source" values.
        Intent intent = new Intent(getApplicationContext(), ActivityViewFile.class)
                .putExtra("file", flagToHotEntity.getImageId())
                .putExtra("type", "image")
                .putExtra("source", "profile");

        // With a fixed id, a newer flagged-photo notice replaces the previous one. The intent
        // targets ActivityViewFile directly, so its PendingIntent is separate from the Router
        // ones.
        showNotification(builder, Constants.TO_HOT_MESSAGE_ID, intent);
    }

    private void grantAccess(String data) {
        GrantAccessEntity grantAccessEntity = GrantAccessEntity.buildEntity(data);
        // getUser parses the user_data JSON again on every call, so this handler parses it twice:
        // once for the text and once for the extra.
        String text = grantAccessEntity.getUser().getUsername() + " " +
                getString(R.string.grant_access_push_message);

        Notification.Builder builder = getNotificationBuilder(true);
        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        builder.setTicker(getString(R.string.app_name));
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(text);
        bigTextStyle.bigText(text);
        builder.setStyle(bigTextStyle);
        builder.setSmallIcon(R.drawable.ic_notif_guy);

        Intent in = new Intent();
        in.setClass(getApplicationContext(), Router.class);
        in.putExtra("targetedActivity", UserProfileActivity.class);
        in.putExtra("USER", grantAccessEntity.getUser());
        builder.setWhen(System.currentTimeMillis());

        // The time in milliseconds, cast to int, keeps only its low 32 bits. Grants that arrive in
        // different milliseconds therefore get separate notifications and separate PendingIntents.
        showNotification(
                builder,
                (int) System.currentTimeMillis(),
                in
        );
    }

    private void chatMessage(String data) {
        MessageDataEntity messageEntity = MessageDataEntity.buildEntity(data);

        // Uses the same pending store and key scheme as LorveToChatNotificationPublisher, so the
        // size counts distinct senders.
        LinkedHashMap<String, String> messagesMap = AppPrefs.addPendingMessages(
                        getApplicationContext(),
                        messageEntity.with,
                        messageEntity.body);

        Notification.Builder builder = getNotificationBuilder(true);
        builder.setContentTitle(getChatNotifTitle(messagesMap.size(), messageEntity.getWith()));
        builder.setContentText(getChatNotifBody(messageEntity.with, messageEntity.body, messagesMap.size()));
        builder.setSmallIcon(R.drawable.ic_notif_chat);
        if (messagesMap.size() > 1) {
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            bigTextStyle.bigText(getChatNotiBigText(messagesMap));
            builder.setStyle(bigTextStyle);
        }
        String ticker = getChatNotifTicker(messageEntity.getWith(), messagesMap.size());
        // Builds the ticker the same way as the publisher: the count-based ticker, then a newline
        // and the body unless the body is empty.
        builder.setTicker(TextUtils.isEmpty(messageEntity.body) ? ticker : ticker + "\n" + messageEntity.body);

        Intent in = new Intent();
        in.setClass(getApplicationContext(), Router.class);
        in.putExtra("targetedActivity", getChatNotifTarget(messagesMap.size()));
        // Router gets only the other user's id here, where the publisher passes the whole User
        // object as "USER".
        in.putExtra("USER_ID", messageEntity.getWithId());

        // Shares its id with LorveToChatNotificationPublisher. Unlike that class, there is no check
        // for the chat screen being in front.
        showNotification(builder, Constants.CHAT_MESSAGE_ID, in);
    }

    private void onlineMessage(String data) {
        OnlineDataEntity onlineEntity = OnlineDataEntity.buildEntity(data);
        // The favs_isonline string is formatted with the online user's name; the same text serves
        // as ticker and title.
        String text = getString(R.string.favs_isonline, onlineEntity.username);

        Notification.Builder builder = getNotificationBuilder(true);
        builder.setTicker(text);
        builder.setContentTitle(text);
        builder.setContentText(getString(R.string.favs_getonline));
        builder.setSmallIcon(R.drawable.ic_notif_guy);


        Intent in = new Intent();
        in.setClass(getApplicationContext(), Router.class);
        // Tapping opens ChatActivity for the user who came online, found by id.
        in.putExtra("targetedActivity", ChatActivity.class);
        in.putExtra("USER_ID", onlineEntity.getId());
        builder.setWhen(System.currentTimeMillis());

        showNotification(builder, (int) System.currentTimeMillis(), in);
    }

    private void mpcMessage(String data) {
        McpDataEntity mcp = McpDataEntity.buildEntity(data);
        Notification.Builder builder = getNotificationBuilder(true);
        builder.setContentTitle(mcp.getNotif().title);
        builder.setContentText(mcp.getNotif().text);
        builder.setSmallIcon(R.drawable.ic_notif_guy);

        // The long text is preferred as the ticker, and the short text is used when the long text
        // is empty or null.
        if (!TextUtils.isEmpty(mcp.getNotif().longText)) {
            builder.setTicker(mcp.getNotif().longText);
        } else {
            builder.setTicker(mcp.getNotif().text);
        }

        // The expanded view is added only when long text exists; the long title is optional inside
        // it.
        if (!TextUtils.isEmpty(mcp.getNotif().longText)) {
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
            bigTextStyle.bigText(mcp.getNotif().longText);
            if (!TextUtils.isEmpty(mcp.getNotif().longTitle)) {
                bigTextStyle.setBigContentTitle(mcp.getNotif().longTitle);
            }
            builder.setStyle(bigTextStyle);
        }

        // Router receives the built MCP URL and McpActivity as the target.
        Intent in = new Intent(this, Router.class);
        in.putExtra("url", buildMcpUrl(mcp.key));
        in.putExtra("targetedActivity", McpActivity.class);
        showNotification(builder, (int) System.currentTimeMillis(), in);
    }

    private void showNotification(Notification.Builder builder, int id, Intent in) {
        // A null intent leaves the notification without a tap action. The notification id is the
        // request code, so each notification keeps its own Router extras.
        if (in != null)
            builder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), id, in, PendingIntent.FLAG_UPDATE_CURRENT));
        final NotificationManager notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = getString(R.string.app_name);
                // Uses the same channel id as LorveToChatNotificationPublisher. Recreating an
                // existing channel keeps its user-visible settings.
                NotificationChannel notificationChannel = new NotificationChannel("lorveto", name, NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);

                builder.setChannelId("lorveto");
            }

            // Posting again with an id already showing replaces that notification; this is how the
            // fixed chat and flagged-photo ids merge their events.
            notificationManager.notify(id, builder.build());
        }
    }

    private Notification.Builder getNotificationBuilder(boolean notificationSound) {
        // The vibration pattern has no initial delay, then one 500 ms on segment.
        Notification.Builder builder = new Notification.Builder(getApplicationContext())
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setVibrate(new long[] {0, 500});

        // Public visibility shows the full content on the lock screen. The constant only exists
        // from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        if (notificationSound) {
            setNotificationSound(builder);
        }
        return builder;
    }

    /**
     * Appends the key as the last path segment and the app's resource_lang string as the lang
     * query parameter.
     */
    private String buildMcpUrl(String key) {
        return "https://api.app.example/v2/" + "mcp/show/and/" + key + "?lang=" + getString(R.string.resource_lang);
    }

    /**
     * A null tone preference means the default sound, an empty tone clears all defaults, and any
     * other value is used as a sound URI.
     */
    private void setNotificationSound(Notification.Builder builder) {
        if (AppPrefs.getNotificationTone(getApplicationContext()) != null) {
            if (AppPrefs.getNotificationTone(getApplicationContext()).length() == 0)
                builder.setDefaults(0);
            else
                builder.setSound(Uri.parse(AppPrefs.getNotificationTone(getApplicationContext())));
        } else {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
    }


    // Chat handling block start
    // A single message shows the sender as title, several show a generic title.
    private String getChatNotifTitle(int messages, String username) {
        if (messages == 1)
            return username;
        else
            return getString(R.string.lorveto_newmessages);
    }

    // If there is only one new message from user, user username isn't included. If there multiple, username is included.
    private String getChatNotifBody(String username, String lastMsg, int messages) {
        if (messages > 1)
            return username + " : " + lastMsg;
        else
            return lastMsg;
    }

    /**
     * Writes one "user : message" line per pending key, in insertion order, each ending in a
     * newline.
     */
    private String getChatNotiBigText(LinkedHashMap<String, String> pendingMessages) {
        StringBuilder bigView = new StringBuilder();
        for (String user : pendingMessages.keySet()) {
            bigView.append(user).append(" : ").append(pendingMessages.get(user)).append("\n");
        }
        return bigView.toString();
    }

    /**
     * More than one pending entry gives the generic new-messages text; a single entry formats the
     * newmessage string with the sender's name.
     */
    private String getChatNotifTicker(String username, int messsages) {
        if (messsages > 1)
            return getString(R.string.lorveto_newmessages);
        else
            return getString(R.string.newmessage, username);
    }

    /**
     * A summary of several senders opens RecentChatsActivity, and a single sender opens
     * ChatActivity.
     */
    private Class getChatNotifTarget(int messages) {
        if (messages > 1)
            return RecentChatsActivity.class;
        else
            return ChatActivity.class;
    }
    // Chat handling block end
}
