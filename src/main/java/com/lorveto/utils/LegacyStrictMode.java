/*
 * StrictMode implementation whose enable only logs an info message and configures nothing.
 */
package com.lorveto.utils;

import com.cytavo.base.Log;

class LegacyStrictMode implements StrictMode {
    @Override
    public void enable() {
        Log.i("Platform does not support StrictMode, everything will be a no-op");
    }
}
