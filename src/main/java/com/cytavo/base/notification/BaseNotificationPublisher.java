/*
 * Shared base for notification publishers that holds context and prefs and picks the sound.
 * getNotificationUri uses the user's stored tone when one is set, otherwise the system default
 * notification sound. Any exception yields null, which callers treat as no sound.
 */
package com.cytavo.base.notification;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import com.cytavo.base.prefs.AppPrefs;

public abstract class BaseNotificationPublisher {

    protected final Context context;

    protected final AppPrefs prefs;

    public BaseNotificationPublisher(Context context, AppPrefs prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    protected Uri getNotificationUri(Context context) {
        try {
            String userNotificationTonePref = AppPrefs.getNotificationTone(context);
            if (userNotificationTonePref != null) {
                return Uri.parse(userNotificationTonePref);
            }

            return RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        } catch (Throwable e) {
            return null;
        }
    }

}
