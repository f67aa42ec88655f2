/*
 * Background event that holds only a Context and is delivered on the background bus.
 */
package com.cytavo.base.event;

import android.content.Context;

public class LogoutEvent implements BackgroundEvent {
    private final Context context;

    public LogoutEvent(Context context) {
        this.context = context;
    }
}
