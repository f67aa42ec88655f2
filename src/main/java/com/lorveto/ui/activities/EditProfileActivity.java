package com.lorveto.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.lorveto.ui.fragments.editprofile.EditProfileDetailsFragment;
import com.lorveto.ui.fragments.editprofile.NewEditProfileFragment;
import com.elnovia.lorveto.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;
import io.reactivex.functions.Action;

/**
 * Hosts NewEditProfileFragment. The screen can only be left once the mandatory profile fields are
 * filled, and unsaved changes are confirmed before leaving. The "urlTarget" extra
 * ("profilephotos") is read by the fragment to open the photos tab.
 */
public class EditProfileActivity extends LorveToFragmentActivity implements ISaveChangesEditProfile {

    /**
     * Set by the details page; tells whether the screen may be left.
     */
    public interface BackPressedButtonListener {
        boolean onBackPressedAvailable();
    }

    private BackPressedButtonListener backPressedButtonListener;
    private AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_basefragment);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            load(new NewEditProfileFragment());
            if (getIntent().getBooleanExtra("showAlertScroll", false)) {
                showScrollAlert();
            }
        }
    }

    public BackPressedButtonListener getBackPressedButtonListener() {
        return backPressedButtonListener;
    }

    public void setBackPressedButtonListener(BackPressedButtonListener listener) {
        backPressedButtonListener = listener;
    }

    /**
     * Tells that the fields marked with * must be filled.
     */
    public void showAlertDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.please_complete_all_mandatory_fields)
                .setPositiveButton(R.string.ok_string, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * The same notice as a banner sliding in over the form.
     */
    public void showScrollAlert() {
        Crouton.makeText(this, R.string.please_complete_all_mandatory_fields, Style.ALERT).show();
    }

    private boolean canLeave() {
        return backPressedButtonListener == null || backPressedButtonListener.onBackPressedAvailable();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Up is left to the fragment, which shows the alert, while mandatory fields are missing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (!canLeave()) {
                return false;
            }
            if (goOutFromEditProfile(this::finish, null)) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!canLeave()) {
            showAlertDialog();
        } else if (!goOutFromEditProfile(super::onBackPressed, null)) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean goOutFromEditProfile(Action onClickYes, Action onClickNo) {
        if (EditProfileDetailsFragment.getViewModel() != null && EditProfileDetailsFragment.getViewModel().isUserChanged()) {
            showSaveChangesDialog(onClickYes, onClickNo);
            return true;
        }
        return false;
    }

    /**
     * Asks to discard the unsaved changes. Only one such dialog shows at a time.
     */
    @Override
    public void showSaveChangesDialog(Action onClickYes, Action onClickNo) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        alertDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.are_you_sure_discard_changes)
                .setPositiveButton(R.string.ok_string, (dialog, which) -> {
                    dialog.dismiss();
                    if (EditProfileDetailsFragment.getViewModel() != null) {
                        EditProfileDetailsFragment.getViewModel().setmProfileRequestEntity();
                    }
                    run(onClickYes);
                })
                .setNegativeButton(R.string.cancel_string, (dialog, which) -> {
                    dialog.dismiss();
                    run(onClickNo);
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    private static void run(Action action) {
        if (action != null) {
            try {
                action.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
