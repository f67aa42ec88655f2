package com.cytavo.base.api;

import android.content.Context;

/**
 * Base interface for all network API commands.
 *
 * Because they involve disk and network IO, commands should always be run in the background.
 */
public interface Command {

    /**
     * Execute the command using the given context. This method is called in the command's
     * thread, so do not access any UI componentes from here.
     */
    CommandResult execute(Context context);

}
