/*
 * Shows a user profile fragment under an overlaid action bar. Pressing back in a task-root
 * instance opens HomeActivity rather than closing the app.
 */
package com.lorveto.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.lorveto.ui.fragments.appUser.GuyProfileFragment;
import com.elnovia.lorveto.R;

public class UserProfileActivity extends LorveToFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this call comes
        // before super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState, R.layout.activity_basefragment);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            load(new GuyProfileFragment());
    }

    @Override
    public void onBackPressed() {
        if (isTaskRoot()) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

}
