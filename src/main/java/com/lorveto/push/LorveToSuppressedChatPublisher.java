/*
 * Plays a sound for a chat event instead of posting a notification. One MediaPlayer is kept in a
 * field and reused across events. publish creates it lazily through getMediaPlayer from the
 * notification URI given by the base class, then starts it. A failed start releases the player and
 * clears the field, so the next event builds a fresh one.
 */
package com.lorveto.push;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.cytavo.base.Log;
import com.cytavo.base.event.ChatNotificationEvent;
import com.cytavo.base.notification.BaseNotificationPublisher;
import com.cytavo.base.notification.SuppressedChatNotificationPublisher;
import com.cytavo.base.prefs.AppPrefs;

public class LorveToSuppressedChatPublisher extends BaseNotificationPublisher implements SuppressedChatNotificationPublisher {
    private static final String TAG = "LorveToSuppressedChatPublisher";

    /**
     * Null until a create succeeds, and set back to null after a failed start or create.
     */
    MediaPlayer mediaPlayer;

    public LorveToSuppressedChatPublisher(Context context, AppPrefs prefs) {
        super(context, prefs);
    }

    @Override
    public void publish(ChatNotificationEvent event) {
        Log.d(TAG, "playing sound notification");
        MediaPlayer current = mediaPlayer == null ? getMediaPlayer(context) : mediaPlayer;
        if (current != null) {
            try {
                current.start();
            } catch (Throwable thr) {
                current.release();
                mediaPlayer = null;
                Log.w(TAG, "Error playing notification, skipping it.");
            }
        }
    }

    /**
     * With no URI, or when creating throws, the field stays null and publish plays nothing.
     * MediaPlayer.create also returns null when it fails.
     */
    private MediaPlayer getMediaPlayer(Context context) {
        if (mediaPlayer == null) {
            Uri uri = getNotificationUri(context);
            if (uri != null) {
                try {
                    mediaPlayer = MediaPlayer.create(context, uri);
                } catch (Throwable thr) {
                    mediaPlayer = null;
                    Log.w(TAG, "Error creating MediaPlayer, skipping notification.");
                }

            }
        }
        return mediaPlayer;
    }
}
