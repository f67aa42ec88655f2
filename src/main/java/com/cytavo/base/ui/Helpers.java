package com.cytavo.base.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Small UI helpers.
 */
public final class Helpers {
    private Helpers() {
    }

    /**
     * Builds a dialog with Yes and No buttons. A null listener just dismisses the dialog; callers may
     * replace either button before showing it.
     *
     * @param icon drawable resource id, or null for no icon
     */
    public static AlertDialog.Builder newYesNoDialog(Context context, String title, String message, Integer icon,
                                                     DialogInterface.OnClickListener yesListener,
                                                     DialogInterface.OnClickListener noListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, yesListener)
                .setNegativeButton(android.R.string.no, noListener);
        if (icon != null) {
            builder.setIcon(icon);
        }
        return builder;
    }
}
