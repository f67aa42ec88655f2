/*
 * Settings screen offering to deactivate or delete the account. Deactivation is confirmed in a
 * yes/no dialog, then two requests run in sequence: processOneSignalData with the stored OneSignal
 * user id, then deleteAccount with the flag true. A successful deactivation logs out through the
 * activity-scoped SettingsViewModel, and a failure shows an alert crouton. Deletion is handed to
 * DeleteAccountFragment through the host activity.
 */
package com.lorveto.ui.fragments.settings;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.lorveto.application.LorveTo;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.viewmodel.SettingsViewModel;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.FragmentDeactivateBinding;
import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.ui.Helpers;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class DeactivateAccountFragment extends BaseLorveToFragment {

  private FragmentDeactivateBinding mBinding;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    ActionBar ab = getLorveToActivity().getSupportActionBar();

    if (ab != null) {
      ab.setTitle(R.string.deactivate_button);
    }
    getLorveToActivity().trackPageView(this);
    mBinding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_deactivate, container, false));
    mBinding.deactivateAccount.setOnClickListener(v -> {
      deactivateAccountPrompt();
    });
    mBinding.deleteAccount.setOnClickListener(v -> {
      deleteAccount();
    });
    return mBinding.getRoot();
  }

  @Override
  public void onResume() {
    super.onResume();
    setScreenName(this.getClass().getSimpleName());
  }

  private void deleteAccount() {
    // The delete flow is not handled here; the host activity loads a new DeleteAccountFragment.
    getLorveToActivity().load(new DeleteAccountFragment());
  }

  private void deactivateAccountPrompt() {
    // The helper's button arguments are null and both buttons are set below, so the only action
    // comes from the yes button.
    AlertDialog.Builder dialog = Helpers.newYesNoDialog(getActivity(),
        getString(R.string.deactivate_button),
        getString(R.string.deactivate_account_confirm),
        null,
        null,
        null);
    // Yes starts the request chain and dismisses the dialog at once, leaving the progress bar as
    // the only sign of work.
    dialog.setPositiveButton(android.R.string.yes, (dialog1, which) -> {
      processOneSignalData();
      dialog1.dismiss();
    });
    dialog.setNegativeButton(android.R.string.no, (dialog1, which) -> dialog1.dismiss());
    dialog.show();

  }

  private void deactivateAccount() {
    // The progress bar is hidden whatever the outcome; success logs out through the
    // activity-scoped SettingsViewModel, failure shows an alert crouton.
    LorveTo.current
        .getCurrentUserRepository()
        .deleteAccount(true, null, null)
        .observe(this, response -> {
          mBinding.progressBar.setVisibility(View.GONE);
          if (response.isSuccessful()) {
            ViewModelProviders.of(getActivity()).get(SettingsViewModel.class)
                .postLogout((LorveToFragmentActivity) getActivity());
          } else {
            Crouton.makeText(getActivity(), R.string.error, Style.ALERT).show();
          }
        });
  }

  /**
   * Shows the progress bar, which deactivateAccount's callback hides later. The deactivation
   * request starts as soon as this one answers, whatever its result holds.
   */
  public void processOneSignalData() {
    mBinding.progressBar.setVisibility(View.VISIBLE);
    LorveTo.current.getCurrentUserRepository()
        .processOneSignalData(AppPrefs.getOneSignalUserId(LorveTo.context), false)
        .observe(this, s -> {
          deactivateAccount();
        });
  }

}
