/*
 * Main-thread event that carries the logged-in current user and a Context, and keeps that Context
 * for as long as the event is referenced.
 */
package com.cytavo.base.event;

import android.content.Context;

import com.cytavo.base.model.CurrentUser;

public class LoginEvent implements MainThreadEvent {
    public final Context context;
    public final CurrentUser currentUser;

    public LoginEvent(Context context, CurrentUser currentUser) {
        this.context = context;
        this.currentUser = currentUser;
    }
}
