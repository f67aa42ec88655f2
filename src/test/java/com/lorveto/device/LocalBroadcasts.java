package com.lorveto.device;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A process has its own local broadcast manager. Robolectric keeps the static one from test to test, with the
 * receivers of the earlier tests' apps (their activity monitors and activities): each new application (a new process)
 * gets a new one.
 */
@Implements(value = LocalBroadcastManager.class, isInAndroidSdk = false)
public class LocalBroadcasts {
    @Implementation
    protected static LocalBroadcastManager getInstance(Context context) {
        synchronized (LocalBroadcasts.class) {
            LocalBroadcastManager manager = ReflectionHelpers.getStaticField(LocalBroadcastManager.class, "mInstance");
            if (manager == null || ReflectionHelpers.getField(manager, "mAppContext") != context.getApplicationContext()) {
                manager = ReflectionHelpers.callConstructor(LocalBroadcastManager.class,
                        ClassParameter.from(Context.class, context.getApplicationContext()));
                ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", manager);
            }
            return manager;
        }
    }
}
