/*
 * Starts registration with GCMPushService and reports success as soon as register returns, so the
 * result does not show whether registration completed.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.api.Command;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.push.GCMPushService;

public class RegisterPushIdWithProviderCommand implements Command {

    @Override
    public CommandResult execute(Context context) {
        GCMPushService.register(context);
        return new CommandResult(this, CommandResult.Status.SUCCESS);
    }

}
