/*
 * Shows the notification stream in the base fragment layout. NotificationStreamFragment receives
 * the current user's location under "LOCATION". The fragment is created only on first creation; a
 * recreated activity keeps the restored one.
 */
package com.lorveto.ui.activities;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lorveto.application.LorveTo;
import com.lorveto.ui.fragments.notifications.NotificationStreamFragment;
import com.elnovia.lorveto.R;
import com.cytavo.base.model.CurrentUser;

public class ActivityStreamActivity extends LorveToFragmentActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_basefragment);
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            CurrentUser user = LorveTo.currentUser();
            Bundle args = new Bundle();
            // The location is read from the current user at this moment and passed as a Parcelable
            // argument.
            args.putParcelable("LOCATION",  user.getLorveToUser().getLocation());
            NotificationStreamFragment fragment = new NotificationStreamFragment();
            fragment.setArguments(args);
            load(fragment, true);
        }
    }

}
