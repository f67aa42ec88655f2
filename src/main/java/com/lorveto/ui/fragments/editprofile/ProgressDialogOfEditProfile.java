/*
 * Keeps at most one blocking progress dialog and shows an upload error dialog. Its retry button
 * re-runs the failed audio or image upload through the details page's shared view model.
 * showLoading replaces any dialog still showing, while hideLoading and the error path close it.
 */
package com.lorveto.ui.fragments.editprofile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.elnovia.lorveto.R;

import java.io.File;

public class ProgressDialogOfEditProfile {
    private ProgressDialog mProgressDialog;
    private Activity activity;

    public void showLoading(Activity activity, int message) {

        if (activity == null)
            return;

        // The previous dialog is dismissed only if its owner activity is known and not finishing,
        // but its reference is dropped either way.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {

            if (mProgressDialog.getOwnerActivity() != null
                    && !mProgressDialog.getOwnerActivity().isFinishing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }

        mProgressDialog = ProgressDialog.show(activity, "", activity.getString(message), true);
        // Cannot be closed by the user; only hideLoading or a later showLoading removes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void hideLoading() {
        // When the dialog is not showing, nothing happens and the reference is kept.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void showUploadError(final File file, final String type, final boolean isPrivate, Context context,
                                final LifecycleOwner lifecycleOwner) {
        hideLoading();

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.error).setIcon(R.drawable.ic_action_alert)
                .setNegativeButton(R.string.cancel_string, null);
        // Only the type "audio" gets the audio message and audio retry. Any other type is treated
        // as an image upload, using isPrivate. A null type throws here.
        if (type.equals("audio")) {
            builder.setMessage(R.string.audiouploadfailed);
        } else {
            builder.setMessage(R.string.activityeditprofile_uploadingimagefailed);
        }

        // If the view model is null when retry is clicked, nothing is uploaded but the dialog
        // still closes; Cancel closes it with no action.
        builder.setPositiveButton(R.string.retry, (dialog, which) -> {

            if (type.equals("audio")) {
                if (EditProfileDetailsFragment.getViewModel() != null) {
                    EditProfileDetailsFragment.getViewModel().uploadAudio(file, lifecycleOwner);
                }
            } else {
                if (EditProfileDetailsFragment.getViewModel() != null) {
                    EditProfileDetailsFragment.getViewModel().uploadImage(file, isPrivate, lifecycleOwner);
                }
            }
            dialog.dismiss();
        });
        builder.show();
    }
}
