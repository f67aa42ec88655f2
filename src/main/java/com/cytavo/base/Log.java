package com.cytavo.base;

/**
 * Simple helper for the android logging so it's only active when enabled
 */
public final class Log {
    /**
     * Logging is off and the tag is null until set. While logging is off, every method returns
     * without calling android.util.Log.
     */
    private static boolean enabled;
    /**
     * An unset tag concatenates as the text "null", so sub-tag calls would log under tags like
     * "null.Monitor".
     */
    private static String tag;

    private Log() {
    }

    /**
     * Sets the tag for logging
     */
    public static void setTag(String tag) {
        Log.tag = tag;
    }

    /**
     * Enable logging. Logging is disabled by default.
     */
    public static void setEnabled(boolean enabled) {
        // This is a plain static field with no synchronization or volatile, so another thread may
        // not see a change right away.
        Log.enabled = enabled;
    }

    /**
     * See documentation on {@link android.util.Log#d(String, String)}
     */
    public static void d(String message) {
        // Callers still build their message strings when logging is disabled. Only the platform
        // call is skipped.
        if (enabled) {
            android.util.Log.d(tag, message);
        }
    }

    /**
     * Same as above with sub tag
     */
    public static void d(String subTag, String message) {
        if (enabled) {
            // The tag and sub-tag are joined with a dot: tag "App" with subTag "Monitor" logs
            // under "App.Monitor".
            android.util.Log.d(tag + "." + subTag, message);
        }
    }

    /**
     * See documentation on {@link android.util.Log#d(String, String, Throwable)}
     */
    public static void d(String message, Throwable e) {
        if (enabled) {
            android.util.Log.d(tag, message, e);
        }
    }

    /**
     * Same as above with a sub tag
     */
    public static void d(String subTag, String message, Throwable e) {
        if (enabled) {
            android.util.Log.d(tag + "." + subTag, message, e);
        }
    }

    /**
     * See documentation on {@link android.util.Log#i(String, String)}
     */
    public static void i(String message) {
        if (enabled) {
            android.util.Log.i(tag, message);
        }
    }

    /**
     * Same as above with a sub tag
     */
    public static void i(String subTag, String message) {
        if (enabled) {
            android.util.Log.i(tag + "." + subTag, message);
        }
    }

    /**
     * See documentation on {@link android.util.Log#i(String, String, Throwable)}
     */
    public static void i(String message, Throwable e) {
        if (enabled) {
            android.util.Log.i(tag, message, e);
        }
    }

    /**
     * Same as above with a sub tag
     */
    public static void i(String subTag, String message, Throwable e) {
        if (enabled) {
            android.util.Log.i(tag + "." + subTag, message, e);
        }
    }

    /**
     * See documentation on {@link android.util.Log#w(String, String)}
     */
    public static void w(String message) {
        if (enabled) {
            android.util.Log.w(tag, message);
        }
    }

    /**
     * Same as above with a sub tag
     */
    public static void w(String subTag, String message) {
        if (enabled) {
            android.util.Log.w(tag + "." + subTag, message);
        }
    }

    /**
     * See documentation on {@link android.util.Log#w(String, String, Throwable)}
     */
    public static void w(String message, Throwable e) {
        if (enabled) {
            android.util.Log.w(tag, message, e);
        }
    }

    /**
     * Same as above with a sub tag
     */
    public static void w(String subTag, String message, Throwable e) {
        if (enabled) {
            android.util.Log.w(tag + "." + subTag, message, e);
        }
    }

    /**
     * See documentation on {@link android.util.Log#e(String, String)}
     */
    public static void e(String message) {
        if (enabled) {
            android.util.Log.e(tag, message);
        }
    }

    /**
     * Same as above with a sub tag
     */
    public static void e(String subTag, String message) {
        if (enabled) {
            android.util.Log.e(tag + "." + subTag, message);
        }
    }

    /**
     * See documentation on {@link android.util.Log#e(String, String, Throwable)}
     */
    public static void e(String message, Throwable t) {
        if (enabled) {
            android.util.Log.e(tag, message, t);
        }
    }

    /**
     * Same as above with a sub tag
     */
    public static void e(String subTag, String message, Throwable t) {
        if (enabled) {
            android.util.Log.e(tag + "." + subTag, message, t);
        }
    }
}
