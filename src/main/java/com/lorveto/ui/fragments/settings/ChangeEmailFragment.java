/*
 * Form for changing the account email, confirmed with the current password. On confirm the fields
 * are checked locally, a non-cancelable progress dialog is shown, and the repository's changeEmail
 * result is observed with this fragment as lifecycle owner. Any response hides the dialog; success
 * stores the returned user in the local database and goes back, while failure maps the first
 * server error to a toast.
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
import com.lorveto.repositories.LoginRepository;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.DialogChangeEmailBinding;

public class ChangeEmailFragment extends BaseLorveToFragment {

  private DialogChangeEmailBinding mBinding;
  private ProgressDialog mProgressDialog;

  @Override
  public View onCreateView(
      @NonNull LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState
  ) {
    ((LorveToFragmentActivity) getActivity()).trackPageView(this);
    mBinding = DataBindingUtil.bind(inflater.inflate(R.layout.dialog_change_email, container, false));
    // The action bar title is cleared and the full logo shown in its place.
    ActionBar ab = getLorveToActivity().getSupportActionBar();
    if (ab != null) {
      ab.setTitle("");
      ab.setLogo(R.drawable.ic_logo_action_full_gs);
    }

    // Each tap that passes validation starts a new request and registers a new observer bound to
    // this fragment's lifecycle.
    mBinding.confirm.setOnClickListener((v) -> {
      if (valid()) {
        showLoading(getActivity(), R.string.changing_email);
        LorveTo.current.getCurrentUserRepository().changeEmail(
            String.valueOf(mBinding.password.getText()),
            String.valueOf(mBinding.email.getText())).observe(ChangeEmailFragment.this, response -> {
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

  private boolean valid() {
    if (TextUtils.isEmpty(mBinding.email.getText()) || TextUtils.isEmpty(mBinding.password.getText())) {
      Toast.makeText(getActivity(), R.string.register_allfieldsrequired, Toast.LENGTH_SHORT).show();
      return false;
    }

    if (!String.valueOf(mBinding.email.getText()).matches(".*@.*\\..*")) {
      Toast.makeText(getActivity(), R.string.register_invalid_email
          , Toast.LENGTH_SHORT).show();
      return false;
    }

    return true;
  }


  /**
   * The returned user replaces the stored current-user row so local data carries the new email
   * before the screen closes.
   */
  private void parseSuccess(CurrentUser currentUser) {
    Toast.makeText(getLorveToActivity(), R.string.email_address_changed, Toast.LENGTH_SHORT).show();
    LorveTo.current.getAppDatabase().mCurrentUserDAO().update(currentUser);
    getActivity().onBackPressed();
  }

  private void parseError(ErrorMessage errorMessage) {
    // Only the first error is read, so a failed response must carry at least one.
    int errorCode = errorMessage.getErrors().get(0).code;
    switch (errorCode) {
      case LoginRepository.ERROR_EXISTS:
        // email already exists
        Toast.makeText(getLorveToActivity(), R.string.email_already_exists, Toast.LENGTH_SHORT).show();
        break;
      case LoginRepository.ERROR_INVALID:
        // invalid credentials: either the email or the password was rejected
        if (errorMessage.getErrors().get(0).message.contains("email")) {
          Toast.makeText(getLorveToActivity(), R.string.register_invalid_email, Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(getLorveToActivity(), R.string.password_invalid, Toast.LENGTH_SHORT).show();
        }
        break;
      default:
        Toast.makeText(getLorveToActivity(), R.string.email_address_change_failed, Toast.LENGTH_SHORT).show();
        break;
    }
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
    // Not cancelable, so the back key cannot hide the dialog while the request runs.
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
