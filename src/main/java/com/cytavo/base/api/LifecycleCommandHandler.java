package com.cytavo.base.api;

import android.content.Context;

/**
 * When the executor rejects the task, onPostExecute is still called, but onPreExecute never ran.
 */
public interface LifecycleCommandHandler extends CommandHandler {
    /**
     * Called before any commands are executed
     *
     * @param context
     */
    void onPreExecute(Context context);

    /**
     * Called after all successful or failure actions happen
     *
     * @param context
     */
    void onPostExecute(Context context);

}
