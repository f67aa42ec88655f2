package com.lorveto.ui.activities;

import android.content.Context;

import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.LifecycleCommandHandler;

/**
 * Lifecycle command handler that does nothing by default; subclasses override the callbacks they
 * need. Always bound, so results are always delivered.
 */
public class DefaultLifecycleCommandHandler implements LifecycleCommandHandler {

    @Override
    public boolean isBound() {
        return true;
    }

    @Override
    public void onPreExecute(Context context) {
    }

    @Override
    public void onPostExecute(Context context) {
    }

    @Override
    public void onCommandSuccessResult(CommandResult result) {
    }

    @Override
    public void onCommandFailureResult(CommandResult result) {
    }
}
