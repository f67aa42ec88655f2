/*
 * A CommandHandler that always reports itself bound and does nothing with success or failure
 * results, so a command can run with no reaction to its outcome.
 */
package com.cytavo.base.api.command;

import com.cytavo.base.api.CommandHandler;
import com.cytavo.base.api.CommandResult;

public class NoOpCommandHandler implements CommandHandler {
    @Override
    public boolean isBound() {
        return true;
    }

    @Override
    public void onCommandSuccessResult(CommandResult result) {

    }

    @Override
    public void onCommandFailureResult(CommandResult result) {

    }
}
