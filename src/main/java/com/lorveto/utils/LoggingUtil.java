package com.lorveto.utils;

import java.util.logging.Handler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

/**
 * Helpers for java.util.logging, which libraries such as Smack log through.
 */
public final class LoggingUtil {

    private LoggingUtil() {
    }

    /**
     * Replaces every handler of the root logger with the given one.
     */
    public static void resetRootHandler(Handler handler) {
        Logger rootLogger = LogManager.getLogManager().getLogger("");
        for (Handler oldHandler : rootLogger.getHandlers()) {
            rootLogger.removeHandler(oldHandler);
        }
        rootLogger.addHandler(handler);
    }
}
