/*
 * Shows one user's photo gallery full screen, under an overlaid, translucent grey action bar that
 * is titled with the username from the "USER" intent extra. initialize adds a
 * UserPhotoGalleryFragment only on first creation, and all intent extras become its arguments.
 */
package com.lorveto.ui.fragments.appUser;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.lorveto.model.entities.user.User;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.elnovia.lorveto.R;

public class UserPhotoGalleryActivity extends LorveToFragmentActivity {

    private String username;

    @Override
    public void onCreate(Bundle icicle) {
        // Window features must be requested before content is set, and the two-argument onCreate
        // below sets it. The overlay lets the photos draw beneath the translucent bar.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        onCreate(icicle, R.layout.activity_basefragment);

        if (getIntent().hasExtra("USER")) {
            User user = (User) getIntent().getSerializableExtra("USER");
            // If the extra is missing or has no username, the action bar is left as is and
            // username stays null, so the up button is ignored.
            if (user != null && user.username != null) {
                username = user.username;
                ActionBar actionBar = getSupportActionBar();
                actionBar.setTitle(username);
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.color_grey_transparent)));
                actionBar.setLogo(0);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated here; the menu items come from the hosted fragment.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(username != null) {
            if (item.getItemId() == android.R.id.home) {
                finish();
                return true;
            }
        }
        return false;
    }

    @Override
    public void initialize(Bundle savedState) {
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate.
        if (savedState == null) {
            UserPhotoGalleryFragment fragment = new UserPhotoGalleryFragment();
            load(fragment, getIntent().getExtras());
        }
    }
}
