/*
 * Hosts the recent chats list in the base fragment layout and clears stored unread-message
 * notifications when it first opens. Pressing back in a task-root instance goes to HomeActivity
 * instead of leaving the app.
 */
package com.lorveto.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.lorveto.ui.fragments.RecentChatsFragment;
import com.elnovia.lorveto.R;
import com.cytavo.base.prefs.AppPrefs;

public class RecentChatsActivity extends LorveToFragmentActivity {
    private static final String TAG = RecentChatsActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_basefragment);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // This runs only on first creation, so a recreation neither adds a second fragment nor
        // clears the notifications again.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            load(new RecentChatsFragment(), bundle);
            AppPrefs.removeUnreadMessagesNotifs(this);
        }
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
