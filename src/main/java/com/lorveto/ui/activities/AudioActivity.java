/*
 * Hosts AudioFragment for recording or playback. It asks for microphone permission as soon as it
 * is created and closes if the user refuses. On first creation it forwards FILENAME, RECORD_MODE
 * and AUDIO_SOURCE from the launching intent to the fragment, normalising the source to "chat" or
 * "profile". The Up button finishes the activity, and the options menu is left empty.
 */
package com.lorveto.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorveto.ui.fragments.AudioFragment;
import com.elnovia.lorveto.R;

public class AudioActivity extends LorveToFragmentActivity {

    private static final String AUDIO_SOURCE_PROFILE = "profile";
    public static final String AUDIO_SOURCE_CHAT = "chat";

    private static final int REQUEST_MICROPHONE = 1101;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // This layout variant has no ads.
        onCreate(savedInstanceState, R.layout.activity_basefragment_noads);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The request runs on every creation, including after rotation, while the permission is
        // still missing; the answer arrives in onRequestPermissionsResult.
        this.checkAudioPermission();
    }

    @Override
    public void initialize(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            AudioFragment audioFragment = new AudioFragment();
            Intent intent = getIntent();
            Bundle args = new Bundle();

            String filename = intent.getStringExtra("FILENAME");
            // A missing filename leaves the key out rather than storing null.
            if (filename != null) {
                args.putString("FILENAME", filename);
            }

            args.putBoolean("RECORD_MODE", intent.getBooleanExtra("RECORD_MODE", false));

            String source = intent.getStringExtra("AUDIO_SOURCE");
            // Any other value, null included, becomes "profile". The comparison is case-sensitive,
            // so "CHAT" also becomes "profile".
            if ((source == null) || !(TextUtils.equals(source, AUDIO_SOURCE_CHAT) || TextUtils.equals(source, AUDIO_SOURCE_PROFILE))) {
                source = AUDIO_SOURCE_PROFILE;
            }
            args.putString("AUDIO_SOURCE", source);

            load(audioFragment, args, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {// Respond to the action bar's Up/Home button
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        // Returning true for every item consumes unhandled items too.
        return true;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Returning true shows the menu, but nothing is inflated into it.
        return true;
    }

    private void checkAudioPermission()
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_MICROPHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permission[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode,permission,grantResults);

        // An interrupted request returns empty arrays and is ignored here. Only the first
        // permission is checked, and the request code is not compared.
        if (permission.length > 0 && grantResults.length > 0) {
            if (permission[0].equals(Manifest.permission.RECORD_AUDIO)) {
                // Refusing the microphone closes the activity, even when it was opened only for
                // playback.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                }
            }
        }
    }
}
