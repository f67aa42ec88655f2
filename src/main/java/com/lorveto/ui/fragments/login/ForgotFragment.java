/*
 * Screen for recovering a forgotten login by email. Submitting checks the text against a loose
 * email pattern and passes the address, with this fragment, to the activity-scoped
 * LoginViewModel.forgot; an invalid address only shows a toast. notifyUiSuccess and
 * notifyUiFailure are public and show the outcome as toasts. The success text depends on the title
 * resource given to newInstance.
 */
package com.lorveto.ui.fragments.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.viewmodel.LoginViewModel;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.FragmentForgotBinding;

public class ForgotFragment extends BaseLorveToFragment {
    private FragmentForgotBinding mBinding;

    private static final String KEY_TITLE = "TITLE";

    /**
     * title is a string resource id. It decides only the success message, because the action bar
     * title is always forgot_login.
     */
    public static ForgotFragment newInstance(int title) {
        Bundle params = new Bundle();
        params.putInt(KEY_TITLE, title);

        ForgotFragment fragment = new ForgotFragment();
        fragment.setArguments(params);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_forgot, container, false);
        if (getAppCompatActivity().getSupportActionBar() != null) {
            getLorveToActivity().getSupportActionBar().show();
            getLorveToActivity().getSupportActionBar().setTitle(getString(R.string.forgot_login));
        }
          // Without this call onCreateOptionsMenu is never invoked, so the forgot-login menu item
          // would stay visible.
          setHasOptionsMenu(true);
        mBinding.btnSubmit.setOnClickListener(v -> {
            if (mBinding.txtEmailaddress.getText().toString().matches(".*@.*\\..*")) {
                ViewModelProviders.of(getActivity()).get(LoginViewModel.class)
                        .forgot(mBinding.txtEmailaddress.getText().toString(), this);
            } else
                Toast.makeText(getActivity(), R.string.register_invalid_email, Toast.LENGTH_SHORT)
                        .show();
        });

        mBinding.btnCancel.setOnClickListener(v -> getLorveToActivity().onBackPressed());
        return mBinding.getRoot();

    }

    public void notifyUiSuccess(String result) {
        String message;

        // For the username variant the result string is placed into the message. Any other title
        // gets the fixed password message, and a missing argument counts as the username variant.
        if (getTitleString() == R.string.forgotusername) {
            message = getString(R.string.forgotusername_success, result);
        } else {
            message = getString(R.string.forgotpassword_success);
        }

        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void notifyUiFailure() {
        Toast.makeText(getActivity(), getString(R.string.not_found_or_suspended_or_deleted), Toast.LENGTH_SHORT).show();
    }

    private int getTitleString() {
        return getArguments().getInt(KEY_TITLE, R.string.forgotusername);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the menu entry that leads to this same screen; the null check covers menus without
        // that item.
        MenuItem item = menu.findItem(R.id.menu_forgot_login);
        if(item != null){
        item.setVisible(false);}

    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenName(this.getClass().getSimpleName());
    }

}
