/*
 * Shows a user's photos as a grid. The "USER" extra is handed to this activity's
 * UserProfileViewModel. When it emits a non-null app user, the column count comes from the view
 * model for the current orientation, and the view model builds the adapter.
 */
package com.lorveto.ui.fragments.appUser;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lorveto.model.entities.user.User;
import com.lorveto.ui.viewmodel.UserProfileViewModel;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.FragmentProfileImagesBinding;

public class UserProfilePhotosActivity extends AppCompatActivity {

    private FragmentProfileImagesBinding mBinding;
    private UserProfileViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.fragment_profile_images);

        viewModel = ViewModelProviders.of(this).get(UserProfileViewModel.class);
        viewModel.setUser((User) getIntent().getSerializableExtra("USER"), this);


        // Each non-null emission rebuilds both the layout manager and the adapter.
        viewModel.getAppUser().observe(this, user -> {
            if(user != null) {

                // ViewModelProviders.of(this) returns the same instance as the viewModel field.
                mBinding.rvImageList.setLayoutManager(new GridLayoutManager(this,
                        ViewModelProviders.of(this).get(UserProfileViewModel.class).getItemsInRow(getResources().getConfiguration().orientation)));
                mBinding.rvImageList.setAdapter(ViewModelProviders.of(this).get(UserProfileViewModel.class).createPhotosAdapter(this));
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home closes the screen, and other items fall through to default handling.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
