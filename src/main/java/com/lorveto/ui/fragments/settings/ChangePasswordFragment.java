/*
 * Form for changing the account password with old, new and confirm fields. On submit the fields
 * are checked locally, a non-cancelable progress dialog is shown, and the repository's
 * changePassword result is observed with this fragment as lifecycle owner. Any response hides the
 * dialog. Success writes the returned API key and user id to preferences, updates the stored
 * current user and goes back; failure inspects the first error's key to clear and focus the
 * offending field.
 */
package com.lorveto.ui.fragments.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;

import com.lorveto.apiV2.entities.response.ErrorMessage;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.CurrentUser;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.DialogChangepasswordBinding;
import com.cytavo.base.prefs.AppPrefs;

public class ChangePasswordFragment extends BaseLorveToFragment {

  private DialogChangepasswordBinding mBinding;
  private ProgressDialog mProgressDialog;

  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState
  ) {
    ((LorveToFragmentActivity) getActivity()).trackPageView(this);
    mBinding = DataBindingUtil.bind(inflater.inflate(R.layout.dialog_changepassword, container, false));
    ActionBar ab = getLorveToActivity().getSupportActionBar();
    if (ab != null) {
      ab.setTitle("");
      ab.setLogo(R.drawable.ic_logo_action_full_gs);
    }

    // Each valid tap starts a new request; only the old and new passwords are sent, the confirm
    // field is used for local checking only.
    mBinding.btnChangepassword.setOnClickListener((v) -> {
      if (validate()) {
        showLoading(getActivity(), R.string.changing_password);
        LorveTo.current.getCurrentUserRepository().changePassword(
            String.valueOf(mBinding.txtOldpassword.getText()),
            String.valueOf(mBinding.txtNewpassword.getText())).observe(ChangePasswordFragment.this, response -> {
          hideLoading();
          if (response.isSuccessful()) {
            parseSuccess(response.body);
          } else {
            parseError(response.getErrorMessage());
          }
        });
      }

    });
    return mBinding.getRoot();
  }

  /**
   * The response carries the account's API key and user, and those returned values replace the
   * ones kept in preferences and in the local current-user row before the screen closes.
   */
  private void parseSuccess(CurrentUser currentUser) {
    Toast.makeText(getLorveToActivity(), R.string.password_changed, Toast.LENGTH_SHORT).show();
    AppPrefs.setApiKey(LorveTo.context, currentUser.getApiKey());
    AppPrefs.setUid(LorveTo.context, currentUser.getUser().getId());
    LorveTo.current.getAppDatabase().mCurrentUserDAO().update(currentUser);
    getActivity().onBackPressed();
  }

  /**
   * Only the first error is read, so a failed response must carry at least one. Its key is tested
   * for old first, so a key containing both words goes to the old-password branch; for example,
   * old_password clears just the old field.
   */
  private void parseError(ErrorMessage errorMessage) {
    if (errorMessage.getErrors().get(0).key.contains("old")) {
      mBinding.txtOldpassword.setText(null);
      mBinding.txtOldpassword.requestFocus();
      Toast.makeText(getLorveToActivity(), R.string.password_invalid, Toast.LENGTH_SHORT).show();
    } else if (errorMessage.getErrors().get(0).key.contains("new")) {
      // A rejected new password clears both new and confirm, so the two must be retyped together
      // and still match.
      mBinding.txtNewpassword.setText(null);
      mBinding.txtConfirmpassword.setText(null);
      mBinding.txtNewpassword.requestFocus();
      Toast.makeText(getLorveToActivity(), R.string.password_invalid, Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(getLorveToActivity(), R.string.resetpassword_failed, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Requires all three fields and an exact match between new and confirm; there are no length or
   * content rules here.
   */
  private boolean validate() {
    if (TextUtils.isEmpty(mBinding.txtOldpassword.getText())
        || TextUtils.isEmpty(mBinding.txtNewpassword.getText())
        || TextUtils.isEmpty(mBinding.txtConfirmpassword.getText())) {
      Toast.makeText(getActivity(), R.string.register_allfieldsrequired, Toast.LENGTH_SHORT).show();
      return false;
    }

    if (!TextUtils.equals(mBinding.txtNewpassword.getText(), mBinding.txtConfirmpassword.getText())) {
      Toast.makeText(getActivity(), R.string.register_passwordmismatch, Toast.LENGTH_SHORT).show();
      return false;
    }

    return true;
  }

  /**
   * A dialog still showing is replaced; it is dismissed only when its owner activity exists and is
   * not finishing, and the reference is dropped in both cases.
   */
  private void showLoading(Activity activity, int loading) {

    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      if (mProgressDialog.getOwnerActivity() != null && !mProgressDialog.getOwnerActivity().isFinishing()) {
        mProgressDialog.dismiss();
      }
      mProgressDialog = null;
    }

    mProgressDialog = ProgressDialog.show(activity, "", LorveTo.context.getString(loading), true);
    mProgressDialog.setCancelable(false);
    mProgressDialog.show();
  }

  /**
   * Only a showing dialog is dismissed and cleared; otherwise the reference is kept.
   */
  private void hideLoading() {
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
      mProgressDialog = null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    setScreenName(this.getClass().getSimpleName());
  }
}
