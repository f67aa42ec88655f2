/*
 * Login form. onViewCreated takes the activity-scoped LoginViewModel, clears its old data, wires
 * the login button and shows the action bar. It also subscribes to PermissionsUtil, so that a
 * granted permission result runs login again. Permission results reach onRequestPermissionsResult
 * and are forwarded to PermissionsUtil, and onDestroy ends the subscription.
 */
package com.lorveto.ui.fragments.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.viewmodel.LoginViewModel;
import com.lorveto.utils.PermissionsUtil;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.LoginBinding;

public class LoginFragment extends BaseLorveToFragment {
    private LoginBinding mBinding;
    private LoginViewModel loginViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.login, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loginViewModel = ViewModelProviders.of(getActivity()).get(LoginViewModel.class);
        // Cleared each time the view is created, before any login can start.
        loginViewModel.clearOldData();

        mBinding.loginLoginbutton.setOnClickListener(v -> {
            // Both fields must be non-empty; TextUtils.isEmpty counts only null or zero length, so
            // whitespace passes.
            if (!TextUtils.isEmpty(mBinding.loginPassword.getText()) && !TextUtils.isEmpty(mBinding.loginUsername.getText())) {
                login();
            } else {

                toast(R.string.activitylogin_enterdetails);
            }
        });

        if (getLorveToActivity().getSupportActionBar() != null) {
            getLorveToActivity().getSupportActionBar().show();
            getLorveToActivity().getSupportActionBar().setTitle(getString(R.string.login_login));
        }
        // A granted result repeats login with whatever the fields hold at that moment, while a
        // denied result does nothing.
        PermissionsUtil.subscribe((granted, permissions) -> {
            if (granted)
                login();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenName(this.getClass().getSimpleName());
    }

    private void login() {
        loginViewModel.login(mBinding.loginUsername.getText().toString(), mBinding.loginPassword.getText().toString(), this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets PermissionsUtil notify the subscriber registered in onViewCreated.
        PermissionsUtil.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Public, with a long duration, so callers outside the fragment can show messages by resource
     * id.
     */
    public void toast(int resourceId) {
        Toast.makeText(getActivity(), resourceId, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the subscribe call in onViewCreated so the callback no longer reaches this
        // fragment.
        PermissionsUtil.unsubscribe();
    }
}
