/*
 * Shows another user's photos in a grid. The User passed as the serialized "USER" extra goes to
 * UserProfileViewModel. Whenever the model's app user LiveData emits a non-null value, the
 * RecyclerView gets a grid layout and a photos adapter from the view model, and the action bar
 * shows the username with an Up button. Up finishes the activity.
 */
package com.lorveto.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lorveto.model.entities.user.AppUser;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.viewmodel.UserProfileViewModel;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.ActivityBuddiePhotosBinding;

public class BuddiePhotosActivity extends AppCompatActivity {

    private UserProfileViewModel viewModel;
    private ActivityBuddiePhotosBinding mBinding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_buddie_photos);

        // The view model is scoped to this activity, so the later ViewModelProviders lookups
        // inside the observer return this same instance.
        viewModel = ViewModelProviders.of(this).get(UserProfileViewModel.class);
        // setUser runs on every creation, including recreation, with the same extra.
        viewModel.setUser((User) getIntent().getSerializableExtra("USER"),this);

        // The observer is tied to this activity's lifecycle. Each emission replaces the layout
        // manager and adapter with new ones.
        viewModel.getAppUser().observe(BuddiePhotosActivity.this, new Observer<AppUser>() {
            @Override
            public void onChanged(@Nullable AppUser user) {
                // Null emissions are ignored, leaving the previous grid in place.
                if (user != null) {

                    // The column count is chosen by the view model from the current screen
                    // orientation.
                    mBinding.rvImageList.setLayoutManager(new GridLayoutManager(BuddiePhotosActivity.this,
                            ViewModelProviders.of(BuddiePhotosActivity.this).get(UserProfileViewModel.class).getItemsInRow(getResources().getConfiguration().orientation)));

                    mBinding.rvImageList.setAdapter(ViewModelProviders.of(BuddiePhotosActivity.this).get(UserProfileViewModel.class).createPhotosAdapter(BuddiePhotosActivity.this));

                    // The action bar is null when the theme provides none, and then the title
                    // setup is skipped.
                    if(getSupportActionBar() != null){
                        getSupportActionBar().show();
                        getSupportActionBar().setDisplayUseLogoEnabled(false);
                        getSupportActionBar().setTitle(user.getUser().getUsername());
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        getSupportActionBar().setDisplayShowTitleEnabled(true);
                        getSupportActionBar().setDisplayShowHomeEnabled(true);
                    }
                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                // Items other than Up fall back to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
