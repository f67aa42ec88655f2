/*
 * Background event carrying the registered CurrentUser together with a Context for the handlers of
 * the registration.
 */
package com.cytavo.base.event;

import android.content.Context;

import com.cytavo.base.model.CurrentUser;

public class RegistrationEvent implements BackgroundEvent {

    private Context context;
    private CurrentUser currentUser;

    public RegistrationEvent(CurrentUser currentUser, Context context) {
        this.currentUser = currentUser;
        this.context = context;
    }

    /**
     * Delegates to the held CurrentUser, so a null user passed to the constructor fails here
     * rather than at construction.
     */
    public String getUserId() {
        return currentUser.getUserId();
    }

    public CurrentUser getCurrentUser() {
        return currentUser;
    }

    public Context getContext() {
        return context;
    }
}
