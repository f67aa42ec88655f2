/*
 * Lets the user delete their account after giving a password and choosing a reason from a
 * dropdown. onCreateView fills the dropdown and wires the button. A click goes through valid() and
 * then a yes/no dialog. Yes calls processOneSignalData, whose response always leads on to
 * deleteAccount. Success hands logout to the activity-scoped SettingsViewModel; failure goes to
 * error(). The progress bar is shown before the first request and hidden only in the deleteAccount
 * observer.
 */
package com.lorveto.ui.fragments.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.lorveto.apiV2.entities.response.ErrorMessage;
import com.lorveto.application.LorveTo;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.viewmodel.SettingsViewModel;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.FragmentDeleteaccountBinding;
import com.cytavo.base.localize.KeyValueResource;
import com.cytavo.base.localize.Translate;
import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.ui.Helpers;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

public class DeleteAccountFragment extends BaseLorveToFragment {

    /**
     * Bound in onCreateView; every other method reads the password field, dropdown and progress
     * bar through it, so none may run before the view is created.
     */
    private FragmentDeleteaccountBinding mBinding;
    /**
     * Reasons in the same order as the dropdown rows, so a selected position indexes straight into
     * this list for the reason value sent to the server.
     */
    private List<KeyValueResource<String>> mReasons;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActionBar actionBar = getLorveToActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.delete_account);
        }
        getLorveToActivity().trackPageView(this);
        mBinding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_deleteaccount, container, false));

        // Must be loaded before reasonValues() is called for the adapter below, since that method
        // iterates this list.
        mReasons = Translate.resourceListFor(getResources(), R.array.delete_account_reason);

        // The last entry is the "please select" hint and is hidden from the dropdown
        mBinding.reason.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_dropdown_item, reasonValues()) {
            // Reports one fewer row than the backing list, so the hint appended by reasonValues()
            // exists for selection but never appears as a choice. With three reasons the list
            // holds four strings and this returns 3.
            @Override
            public int getCount() {
                int count = super.getCount();
                if (count > 0) {
                    count = count - 1;
                }
                return count;
            }
        });
        // getCount() is the shortened count, so this selects the hidden hint row; with three
        // reasons that is position 3. valid() checks for this same position.
        mBinding.reason.setSelection(mBinding.reason.getAdapter().getCount());

        mBinding.deleteAccount.setOnClickListener(view -> showDeleteAccountDialog());

        return mBinding.getRoot();
    }

    private void showDeleteAccountDialog() {
        // Nothing happens beyond field errors unless a password is typed and a real reason chosen.
        if (valid()) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Closes the keyboard so it does not stay over the confirmation dialog.
                imm.hideSoftInputFromWindow(mBinding.password.getWindowToken(), 0);
            }
            AlertDialog.Builder newYesNoDialog = Helpers.newYesNoDialog(getActivity(), getString(R.string.delete_account), getString(R.string.delete_account_confirm), null, null, null);
            newYesNoDialog.setPositiveButton(android.R.string.yes, (dialog, which) -> {
                // Deletion starts only from the positive button. The dialog is dismissed at once
                // while the requests run behind the progress bar.
                processOneSignalData();
                dialog.dismiss();
            });
            newYesNoDialog.setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss());
            newYesNoDialog.show();
        }
    }

    /**
     * Reads the selected position as an index into mReasons. This is in range because valid() has
     * already rejected the hint row, the only position past the last reason.
     */
    private void deleteAccount() {
        LorveTo.current.getCurrentUserRepository().deleteAccount(
                false, mReasons.get(mBinding.reason.getSelectedItemPosition()).value, mBinding.password.getText().toString())
                .observe(this, response -> {
                    mBinding.progressBar.setVisibility(View.GONE);
                    if (response.isSuccessful()) {
                        // Only a successful deletion logs out. The activity is cast to
                        // LorveToFragmentActivity, so this screen must be hosted by one.
                        ViewModelProviders.of(getActivity()).get(SettingsViewModel.class).postLogout((LorveToFragmentActivity) getActivity());
                    } else {
                        error(response.getErrorMessage());
                    }
                });

    }

    private boolean valid() {
        // An empty password field shows an inline error and stops here, before the reason is
        // checked.
        if (TextUtils.isEmpty(mBinding.password.getText())) {
            mBinding.password.setError(getString(R.string.register_missing_password));
            return false;
        }

        // Equal to the visible count only when the hidden hint is still selected, meaning the user
        // never picked a reason.
        if (mBinding.reason.getSelectedItemPosition() == mBinding.reason.getAdapter().getCount()) {
            showErrorDialog();
            return false;
        }
        return true;
    }

    private void showErrorDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(getString(R.string.delete_account_error_message))
                .setCancelable(true)
                .setPositiveButton(R.string.ok_string, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Only the first error is inspected, matched by substring. Messages containing neither
     * "password" nor "reason", or a missing error, show a general error.
     */
    private void error(ErrorMessage errorMessage) {
        if (errorMessage.getErrors() != null && errorMessage.getErrors().size() > 0 && errorMessage.getErrors().get(0).getMessage() != null) {
            if (errorMessage.getErrors().get(0).getMessage().contains("password")) {
                // A password error is shown on the field and focuses it so the user can retype;
                // every other case shows the same generic alert.
                mBinding.password.setError(getString(R.string.password_invalid));
                mBinding.password.requestFocus();
            } else if (errorMessage.getErrors().get(0).getMessage().contains("reason")) {
                Crouton.makeText(getActivity(), R.string.error, Style.ALERT).show();
            } else {
                Crouton.makeText(getActivity(), R.string.error, Style.ALERT).show();
            }
        } else {
            Crouton.makeText(getActivity(), R.string.error, Style.ALERT).show();
        }
    }

    /**
     * Builds the dropdown strings from mReasons and appends the hint last. The adapter's
     * getCount() override relies on the hint being the final entry.
     */
    private ArrayList<String> reasonValues() {
        ArrayList<String> reasonValues = new ArrayList<>();
        for (KeyValueResource<String> reason : mReasons) {
            reasonValues.add(reason.text);
        }
        reasonValues.add(getString(R.string.please_select));
        return reasonValues;
    }

    /**
     * Public, and shows the progress bar before the first request. The response is not inspected:
     * deleteAccount runs whatever it contains.
     */
    public void processOneSignalData() {
        mBinding.progressBar.setVisibility(View.VISIBLE);
        LorveTo.current.getCurrentUserRepository().processOneSignalData(AppPrefs.getOneSignalUserId(LorveTo.context), false)
                .observe(this, uuidResponse -> deleteAccount());
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenName(this.getClass().getSimpleName());
    }
}
