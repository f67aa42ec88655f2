/*
 * Declares what a fragment in this package gives its callers: the API, the application, the
 * current user, the host activity, a bound check, and running a command through the host activity.
 */
package com.lorveto.ui.fragments;

import com.lorveto.application.LorveTo;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.api.Command;
import com.cytavo.base.api.CommandHandler;
import com.cytavo.base.model.CurrentUser;

public interface LorveToFragment {

    AppApi getLorveToApi();

    boolean isBound();

    void executeInActivity(Command command, CommandHandler commandHandler);

    LorveTo getLorveToApplication();

    CurrentUser getCurrentUser();

    LorveToFragmentActivity getLorveToActivity();

}
