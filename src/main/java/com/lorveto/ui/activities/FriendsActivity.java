/*
 * Single-fragment screen that uses the shared base fragment layout and sets up its content only on
 * a fresh start.
 */
package com.lorveto.ui.activities;

import android.os.Bundle;

import com.lorveto.ui.fragments.friends.FriendsFragment;
import com.elnovia.lorveto.R;

/**
 * Hosts FriendsFragment. The intent extras ("show_friends_tab", "incoming_count") become its
 * arguments.
 */
public class FriendsActivity extends LorveToFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_basefragment);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // A non-null saved state means the activity is being recreated, so no new fragment is
        // loaded here.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // An empty Bundle is used when the intent has no extras, so the fragment always gets a
            // non-null argument bundle.
            load(new FriendsFragment(), extras != null ? extras : new Bundle());
        }
    }
}
