package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics, which no registry serves: the kit handed to Fabric.with. Reports go to
 * standard output (the start's output), one line each, as there is no crash-report service to
 * send them to.
 */
public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        if (io.fabric.sdk.android.Fabric.isInitialized(Crashlytics.class)) {
            System.out.println(TAG + ": logged exception " + throwable);
        } else {
            Log.w(TAG, "Crashlytics must be initialized by calling Fabric.with(Context) prior to logging exceptions.");
        }
    }
}
