/*
 * Hosts the settings screen, whose logic lives in SettingsViewModel. The activity registers a
 * listener through which the view model asks it to swap fragments, show the upgrade dialog, start
 * activities for results, log out or navigate elsewhere. Lifecycle and result callbacks are
 * forwarded to the same view model instance, which ViewModelProviders keeps for this activity
 * across recreation. Settings are pushed on every pause, permission results are relayed after
 * super, and only ring tone picks that carry data reach the view model.
 */
package com.lorveto.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProviders;

import com.lorveto.application.LorveTo;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.fragments.settings.SettingsFragment;
import com.lorveto.ui.viewmodel.SettingsViewModel;
import com.elnovia.lorveto.R;
import com.cytavo.base.event.PageViewEvent;

public class SettingsActivity extends LorveToFragmentActivity {

    /**
     * Passed to the upgrade dialog in two roles; it is created in initialize, so showUpgradeDialog
     * relies on initialize having run first.
     */
    private LorveToActivityDelegate mDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_empty);
    }

    /**
     * The fragment is loaded only on first creation. The view model listener, mDelegate and the
     * action bar flags are applied on every creation.
     */
    @Override
    public void initialize(Bundle savedInstanceState) {
        setContentView(R.layout.activity_empty);
            SettingsViewModel settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);
            settingsViewModel.init(new SettingsViewModel.OnUiActionListener() {
                @Override
                public void loadFragment(BaseLorveToFragment fragment) {
                    load(fragment);
                }

                @Override
                public void upgradeDialog(int message, LorveToPlusSource upgradeSource) {
                    showUpgradeDialog(message, upgradeSource);
                }

                @Override
                public void resultIntent(Intent intent, int requestCode) {
                    startActivityForResult(intent, requestCode);
                }

                @Override
                public void logout() {
                    SettingsViewModel settingsViewModel = ViewModelProviders.of(SettingsActivity.this).get(SettingsViewModel.class);
                    settingsViewModel.logoutDialog(SettingsActivity.this);
                }

                @Override
                public void goTo(String destination) {
                    // Navigation is dropped when delegate is null, and a destination matching no
                    // case falls through the switch and does nothing.
                    if (delegate == null)
                        return;
                    switch (destination) {
                        case "blocked":
                            startLorveToActivity(new Intent(SettingsActivity.this, BlockedUsersActivity.class));
                            break;
                        case "support":
                            delegate.openSupport();
                            break;
                        case "feedback":
                            delegate.openFeedback();
                            break;
                        case "rate_us":
                            delegate.openRateUsDialog();
                    }
                }

            });
        if (savedInstanceState == null)
            load(new SettingsFragment());
        mDelegate = new LorveToActivityDelegate(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void showUpgradeDialog(int message, LorveToPlusSource upgradeSource) {
        // The title comes from the guyspyplus string, and the body comes from the string resource
        // id the caller gives.
        ActivityUtils.showUpgradeDialog(this, mDelegate, mDelegate, LorveTo.context.getString(R.string.guyspyplus), LorveTo.context.getString(message), upgradeSource);
        // A page view is posted only when the source has a non-empty event name, and it is tagged
        // with the upgrade dialog's class name.
        if (upgradeSource.getEventName() != null && !upgradeSource.getEventName().equals("")){
            LorveTo.current.getBusProvider().post(new PageViewEvent((ActivityUtils.UpgradeDialog.class.getSimpleName()),upgradeSource.getEventName()));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps any options menu from being shown on this screen.
        return false;
    }

    @Override
    public void onPause() {
        SettingsViewModel settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);
        // Pushed before super.onPause so that changes made here are saved each time the screen
        // leaves the foreground.
        settingsViewModel.updateSettings();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grant_results) {
        super.onRequestPermissionsResult(requestCode, permissions, grant_results);
        // Forwarded after super so the activity's own handling runs first; the view model then
        // acts on the request code.
        SettingsViewModel settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);
        settingsViewModel.onRequestPermissionsResult(requestCode, permissions, grant_results);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for the ring tone request that carries data is passed on as the notification
        // tone. All other results go to super.
        if (requestCode == SettingsViewModel.REQUEST_CODE_ALERT_RINGTONE && data != null) {
            SettingsViewModel settingsViewModel = ViewModelProviders.of(this).get(SettingsViewModel.class);
            settingsViewModel.setNotificationTone(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
