/*
 * Registers the device for GCM push messages. It first checks that the device and manifest support
 * GCM, then requests a registration id with a fixed sender id only when none is stored. The class
 * is a static utility with a private constructor.
 */
package com.cytavo.base.push;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.cytavo.base.Log;

public final class GCMPushService {

    private static final String LOG_TAG = "GCMPushService";

    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Registers device on GCM.
     * 
     * @param context not null
     */
    public static void register(final Context context) {
        Log.d(LOG_TAG, "Checking registration status");
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
        // An empty stored id means none exists yet, so only then is registration requested.
        if ("".equals(GCMRegistrar.getRegistrationId(context))) {
            Log.d(LOG_TAG, "GCM registration required");
            GCMRegistrar.register(context, SENDER_ID);
        } else {
            Log.d(LOG_TAG, "Already registered");
        }
    }

    private GCMPushService() {
        super();
    }

}
