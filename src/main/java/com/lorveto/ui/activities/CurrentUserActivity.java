package com.lorveto.ui.activities;

import android.content.Intent;

/**
 * A screen of the logged-in app that starts the app's activities and the upgrade screens.
 */
interface CurrentUserActivity extends LorveToPlusUpgradable {

    void startLorveToActivity(Intent intent);

    void startLorveToActivityForResult(Intent intent, int requestCode);

    /**
     * Opens the LorveTo Plus screen, tagged with the triggering source.
     */
    void startLorveToPlusActivity(LorveToPlusSource source);
}
