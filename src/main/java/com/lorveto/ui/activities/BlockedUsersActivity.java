/*
 * Shows BlockedUsersFragment in the base fragment layout, loading it only on first creation so a
 * recreated activity keeps the restored fragment. Returning false from onCreateOptionsMenu
 * suppresses the options menu.
 */
package com.lorveto.ui.activities;

import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.Nullable;

import com.lorveto.ui.fragments.BlockedUsersFragment;
import com.elnovia.lorveto.R;

public class BlockedUsersActivity extends LorveToFragmentActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_basefragment);
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            load(new BlockedUsersFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return false;
    }


}
