package com.cytavo.base.api;

/**
 * This is a handler for command responses.
 */
public interface CommandHandler {

    /**
     * OneShotCommandExecutor checks this first and skips the success and failure callbacks when it
     * is false.
     */
    boolean isBound();

    /**
     * Called when the command terminates successfully.
     *
     * @param result The command result
     */
    void onCommandSuccessResult(CommandResult result);

    /**
     * Called then the command terminates with failure....
     *
     * @param result The command result
     */
    void onCommandFailureResult(CommandResult result);

}
