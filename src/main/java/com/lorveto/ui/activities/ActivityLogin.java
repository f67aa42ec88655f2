/*
 * Hosts the sign-in flow in an empty layout, starting at StartFragment. When it is reached without
 * a stored API key, or with the FROM_ROUTER extra, it stays and sets up the shared LoginViewModel;
 * otherwise it hands control back to Router and closes. A launch flagged as a deep link stores the
 * link target in the view model for the fragments to read. A successful registration result closes
 * it, and its menu opens ForgotFragment.
 */
package com.lorveto.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.lorveto.ui.Router;
import com.lorveto.ui.fragments.login.ForgotFragment;
import com.lorveto.ui.fragments.login.StartFragment;
import com.lorveto.ui.viewmodel.LoginViewModel;
import com.elnovia.lorveto.R;
import com.cytavo.base.Log;
import com.cytavo.base.prefs.AppPrefs;

public class ActivityLogin extends LorveToFragmentActivity {

    private static final String TAG = "ActivityLogin";

    public static final int REGISTER_REQUEST_CODE = 555;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is passed to the base class's two-argument onCreate instead of calling
        // super.onCreate here.
        onCreate(savedInstanceState, R.layout.activity_empty);
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setLogo(null);

        Intent intent = getIntent();
        // Because && binds tighter than ||, this reads as (extras present and FROM_ROUTER present)
        // or no API key. For example, a signed-in user opened without FROM_ROUTER takes the else
        // branch.
        if (getIntent().getExtras() != null && getIntent().hasExtra("FROM_ROUTER") || AppPrefs.getApiKey(this) == null) {

            // init runs on every creation, including recreation, on the same activity-scoped view
            // model instance.
            ViewModelProviders.of(this).get(LoginViewModel.class).init();
            //only do this once
            if (savedInstanceState == null) {
                // After recreation the fragment manager restores the shown fragment, so loading
                // again would stack a duplicate.
                load(new StartFragment());

                if (getIntent() != null && intent.getExtras() != null) {
                    // getBoolean gives false when the extra is absent, so only an explicit flag
                    // marks a deep-link launch.
                    if(intent.getExtras().getBoolean("EXTRA_FROM_URL")) {
                        ViewModelProviders.of(this).get(LoginViewModel.class).setFromUrl(true);
                        ViewModelProviders.of(this).get(LoginViewModel.class).setUrlTarget(intent.getExtras().getString("urlTarget"));
                    }
                }
            }

        } else {
            // Router decides the screen again from the stored key.
            startActivity(new Intent(this, Router.class));
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d(TAG, "onActivityResult, result=" + resultCode);
        // Only an OK result for the registration request closes the login screen; all other
        // results are ignored.
        if (requestCode == REGISTER_REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if(item.getItemId() == R.id.menu_forgot_login) {
            // newInstance builds a separate fragment only to obtain its arguments bundle, which is
            // then applied to the freshly created ForgotFragment.
            load(new ForgotFragment(), ForgotFragment.newInstance(R.string.login_forgotpassword).getArguments());
            return true;
        } else if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Returning false leaves unhandled items to other handlers.
        return false;
    }

}
