package com.lorveto.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.elnovia.lorveto.R;

/**
 * Non-cancelable accept/decline dialog. It reports the choice to the host activity through
 * CustomConfirmationDialogListener.
 */
public class CustomConfirmationDialog extends DialogFragment implements DialogInterface.OnKeyListener, View.OnClickListener {
    /**
     * Set to true in newInstance, before the dialog is shown, and cleared only by a button click
     * in onClick.
     */
    public static boolean isShowing = false;
    private Activity mCurrentActivity;
    private CustomConfirmationDialogListener mCustomConfirmationDialogListener;


    public interface CustomConfirmationDialogListener {
        void onClick(boolean isAccept);
    }

    public static CustomConfirmationDialog newInstance() {
        isShowing = true;
        CustomConfirmationDialog dialog = new CustomConfirmationDialog();
        // Back presses and outside touches do not close it, so only the two buttons dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the dialog is attached to a context that is not an Activity.
        mCurrentActivity = (Activity) context;
        try {
            mCustomConfirmationDialogListener = (CustomConfirmationDialogListener) mCurrentActivity;
        } catch (ClassCastException cce) {
            // The failed cast is rethrown only when a target fragment is set. Otherwise the
            // listener stays null.
            if (getTargetFragment() != null)
                throw new ClassCastException(getTargetFragment().toString() + " must implement CustomConfirmationDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Null root, because the AlertDialog supplies the parent for this view.
        View view = LayoutInflater.from(mCurrentActivity).inflate(R.layout.dialog_custom_confirm, null);

        TextView tvDecline = view.findViewById(R.id.decline);
        TextView tvAccept = view.findViewById(R.id.accept);

        tvDecline.setOnClickListener(this);
        tvAccept.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(mCurrentActivity);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().setOnKeyListener(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity references so the detached fragment does not hold them.
        mCurrentActivity = null;
        mCustomConfirmationDialogListener = null;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs. Any clicked view other than accept
        // reports false.
        dismiss();
        mCustomConfirmationDialogListener.onClick(v.getId() == R.id.accept);
        isShowing = false;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves key handling to the dialog's default behavior.
        return false;
    }
}
