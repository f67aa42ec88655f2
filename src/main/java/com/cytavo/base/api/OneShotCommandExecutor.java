package com.cytavo.base.api;

import android.content.Context;

import com.cytavo.base.Log;
import com.cytavo.base.concurrent.CustomizedModernAsyncTask;

import java.util.concurrent.RejectedExecutionException;

/**
 * This is a basic command executor, for using with network requests, where the observer can be
 * destroyed while the operation runs. Just instantiate it with a context and a command, and run it
 * passing in the command handler.
 *
 * It doesn't keep state across device orientation switches.
 */
public class OneShotCommandExecutor {

    private static final String TAG = "OneShotCommandExecutor";
    private final Context context;
    private final Command command;

    public OneShotCommandExecutor(Context context, Command command) {
        this.context = context;
        this.command = command;
    }

    /**
     * Executes the command, reporting the result to the given handler.
     *
     * @return The created Async Task.
     */
    public CommandTask execute(CommandHandler commandHandler) {
        CommandTask cmdTask = new CommandTask(command, commandHandler);
        try {
            // On rejection, the handler still gets a failure result and onPostExecute on the
            // calling thread. Unlike CommandTask.onPostExecute, isBound() is not checked here.
            cmdTask.execute();
        } catch (RejectedExecutionException e) {
            // something is wrong, we can't execute the task, will trigger the onFailure callback
            Log.w(TAG, "Task could not execute, triggering a failure result instead", e);
            // Handler errors are logged and swallowed so execute() still returns the task.
            try {
                commandHandler.onCommandFailureResult(
                    new CommandResult(command, CommandResult.Status.FAILURE));
            } catch (Throwable e1) {
                Log.w(TAG, "Unhandled error in onCommandFailureResult", e1);
                // ignore it
            }
            if (commandHandler instanceof LifecycleCommandHandler) {
                try {
                    ((LifecycleCommandHandler) commandHandler).onPostExecute(context);
                } catch (Throwable e1) {
                    Log.w(TAG, "Unhandled error in onPostExecute", e1);
                }
            }
        }
        // Returned even when rejected, in which case the task never ran.
        return cmdTask;
    }

    /**
     * Async task that runs the command and notifies the command handler.
     */
    public class CommandTask extends CustomizedModernAsyncTask<Void, Void, CommandResult> {

        private final Command command;
        private final CommandHandler commandHandler;

        CommandTask(Command command, CommandHandler commandHandler) {
            this.command = command;
            this.commandHandler = commandHandler;
        }

        @Override
        protected void onPreExecute() {
            if (commandHandler instanceof LifecycleCommandHandler) {
                try {
                    ((LifecycleCommandHandler) commandHandler).onPreExecute(context);
                } catch (Throwable t) {
                    Log.e(TAG, "Unhandled error while executing onPreExecute", t);
                }
            }
        }

        /**
         * Uses the underlying context to execute the command.
         */
        @Override
        protected CommandResult doInBackground(Void... params) {
            // Any Throwable, Errors included, becomes a FAILURE result instead of escaping the
            // background thread.
            try {
                return command.execute(context);
            } catch (Throwable ex) {
                Log.w(TAG, "Error during command execution", ex);
                return new CommandResult(command, CommandResult.Status.FAILURE);
            }
        }

        /**
         * As soon as the command terminates its job, we must notify the commandHandler. This should
         * call the commandHandler either onSuccess or onFailure callbacks.
         */
        @Override
        protected void onPostExecute(CommandResult result) {
            // When the handler is null or unbound, the result is dropped without a callback.
            if (commandHandler != null && commandHandler.isBound()) {
                try {
                    if (result.getStatus() == CommandResult.Status.SUCCESS) {
                        commandHandler.onCommandSuccessResult(result);
                    } else {
                        // For this particular implementation, put both SUSPEND and FAILURE
                        // in the onCommandFailureResult method.
                        commandHandler.onCommandFailureResult(result);
                    }
                } catch (Throwable t) {
                    Log.e(TAG, "Unhandled error while executing success/failure callback in " +
                        "command handler", t);
                }
            }
            // Runs whether or not the handler was bound or its callback threw, so lifecycle
            // cleanup always happens.
            if (commandHandler instanceof LifecycleCommandHandler) {
                try {
                    ((LifecycleCommandHandler) commandHandler).onPostExecute(context);
                } catch (Throwable t) {
                    Log.e(TAG, "Unhandled error while executing onPostExecute", t);
                }

            }
        }
    }
}
