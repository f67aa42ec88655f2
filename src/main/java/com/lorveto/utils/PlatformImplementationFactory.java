/*
 * Returns a new LegacyStrictMode as the StrictMode implementation on each call.
 */
package com.lorveto.utils;

public final class PlatformImplementationFactory {

    public static StrictMode getStrictMode() {
        return new LegacyStrictMode();
    }
}
