package com.cytavo.base.utils;

import android.text.format.DateUtils;

/**
 * Format timestamps relative to now like "5 mins ago" or "May 2" or "Yesterday"
 */
public final class TimestampFormat {
    // Just static utility methods
    private TimestampFormat() {}

    /**
     * Gets a relative date time, like "5 mins ago" or "May 2" or "Yesterday".
     *
     * @param timestampMs timestamp in ms
     * @return string for display, or empty string if not available.
     */
    public static String format(long timestampMs) {
        final long currentTimeMs = System.currentTimeMillis();
        final long diff = currentTimeMs - timestampMs;
        final long resolution;
        final long reference;
        // Future timestamps give a negative diff and land here too. The reference is pinned one
        // minute back, so the span is always exactly one minute.
        if (diff <= DateUtils.MINUTE_IN_MILLIS) {
            // Very recent events are shown as one minute ago
            resolution = DateUtils.MINUTE_IN_MILLIS;
            reference = currentTimeMs - DateUtils.MINUTE_IN_MILLIS;
        } else if (diff < DateUtils.HOUR_IN_MILLIS) {
            // Regular events within the last hour should be displayed with minute resolution
            resolution = DateUtils.MINUTE_IN_MILLIS;
            // For example, a timestamp 5 min 40 s old with minute resolution reads as about five
            // minutes ago.
            reference = timestampMs;
        } else if (DateUtils.isToday(timestampMs)) {
            // Older events today are displayed with hour resolution
            resolution = DateUtils.HOUR_IN_MILLIS;
            reference = timestampMs;
        } else {
            // Events before today are displayed with day resolution
            resolution = DateUtils.DAY_IN_MILLIS;
            reference = timestampMs;
        }
        CharSequence result = DateUtils.getRelativeTimeSpanString(reference, currentTimeMs, resolution);
        // Falls back to the documented empty string.
        return result != null ? result.toString() : "";
    }
}
