/*
 * Reports device capabilities by asking the PackageManager for camera or microphone system
 * features and by comparing Build fields with fixed strings. The camera and video checks share one
 * private helper. The camera check also returns true for one fixed product code when no camera
 * feature is reported. Checks that take a Context return false for a null Context.
 */
package com.lorveto.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

public class DeviceFeatures {
    private final static String NEXUS_7_PRODUCT = "nakasi";

    private DeviceFeatures() {
    }

    public static boolean isVideoRecordingSupported(Context context) {
        return cameraPresent(context);
    }

    public static boolean isCameraSupported(Context context) {
        return cameraPresent(context) || isNexus7();
    }

    public static boolean isAudioRecordingSupported(Context context) {
        if (context == null)
            return false;

        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    private static boolean cameraPresent(Context context) {
        if (context == null)
            return false;

        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static boolean isNexus7() {
        // TextUtils.equals tolerates a null Build.PRODUCT and then returns false.
        return TextUtils.equals(android.os.Build.PRODUCT, NEXUS_7_PRODUCT);
    }

    public static boolean isSamsungDevice() {
        // Matching is a lowercase substring test, so either field containing the text in any case
        // is enough; null fields are skipped.
        if (Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("samsung"))
            return true;

        if (Build.BRAND != null && Build.BRAND.toLowerCase().contains("samsung"))
            return true;

        return false;
    }
}
