/*
 * Hosts PhotoGalleryFragment in a basic fragment layout and titles the screen with an optional
 * username from the intent.
 */
package com.lorveto.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.lorveto.ui.fragments.PhotoGalleryFragment;
import com.elnovia.lorveto.R;

public class PhotoGalleryActivity extends LorveToFragmentActivity {
    private String username;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.activity_basefragment);
        username = getIntent().getStringExtra("USERNAME");
        // Only with a username does the action bar show it as the title, along with an Up arrow.
        if(username != null){
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle(username);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setLogo(R.drawable.ic_logo_action_mini);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (username != null && menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // With a username every item is consumed here and home closes the screen; without one, the
        // superclass handles items.
        return username != null || super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void initialize(Bundle savedInstanceState) {
        // load runs only on first creation and passes the intent's extras along.
        if (savedInstanceState == null) {
            load(new PhotoGalleryFragment(), getIntent().getExtras());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }
}
