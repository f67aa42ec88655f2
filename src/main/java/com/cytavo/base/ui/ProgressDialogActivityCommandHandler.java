package com.cytavo.base.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.LifecycleCommandHandler;

/**
 * A handler for the standard scenario where we want to popup a progress dialog when launching
 * a command, and remove it when the command finishes.
 * 
 */
public class ProgressDialogActivityCommandHandler implements LifecycleCommandHandler
{
    private ProgressDialog dialog;

    private int resId;

    private String text;

    /**
     * Create's one of these instances using a specific string
     * 
     * @param text String
     */
    private ProgressDialogActivityCommandHandler(String text)
    {
        this.text = text;
    }

    /**
     * Create's one of these instances using a resource id
     * 
     * @param resId int
     */
    public ProgressDialogActivityCommandHandler(int resId)
    {
        this.resId = resId;
    }

    /**
     * Shows a cancelable progress dialog with the configured message.
     */
    @Override
    public void onPreExecute(Context activity)
    {
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog)
            {
            }
        });
        if (resId != 0)
        {
            text = activity.getString(resId);
        }
        dialog.setMessage(text);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
    }

    @Override
    public void onPostExecute(Context activity)
    {
        // Dismiss
        try
        {
            dialog.dismiss();
            dialog = null;
        }
        catch (Throwable t)
        {
            // Ignore, this indicates that the dialog has already been dismissed
        }
    }

    @Override
    public boolean isBound()
    {
        return true;
    }

    @Override
    public void onCommandFailureResult(CommandResult result)
    {
    }

    @Override
    public void onCommandSuccessResult(CommandResult result)
    {
    }
}
