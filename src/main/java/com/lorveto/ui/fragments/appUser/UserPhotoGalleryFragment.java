/*
 * Shows a user's images in a swipeable pager with one child fragment per image, plus a report and
 * block menu. onCreateView resolves the user from the intent, hands it to the activity-scoped
 * UserProfileViewModel, reads images, likes and the start page from the arguments, and builds the
 * adapter. The view model's app-user LiveData fills mAppUser, which the block actions need. The
 * current page is saved under "startAt", so recreation reopens the same image.
 */
package com.lorveto.ui.fragments.appUser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProviders;

import com.lorveto.model.entities.user.AppUser;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.fragments.FragmentUtils;
import com.lorveto.ui.viewmodel.UserProfileViewModel;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.DialogConfirmBinding;
import com.elnovia.lorveto.databinding.FragmentPhotoGalleryBinding;
import com.cytavo.base.Log;

import java.util.ArrayList;
import java.util.Objects;

public class UserPhotoGalleryFragment extends BaseLorveToFragment {

    /**
     * ViewPager keeps this many pages alive on each side of the current one.
     */
    public static final int OFFSCREEN_PAGE_LIMIT = 10;

    private FragmentPhotoGalleryBinding binding;

    private User user;
    private UserProfileViewModel mViewModel;
    private AppUser mAppUser;
    /**
     * These likes are matched to images by name in getLike.
     */
    private AppUser.Likes mLikes;


    private ArrayList<User.Image> mImages;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_photo_gallery, container, false);
        // This is scoped to the activity, so the later lookups through
        // ViewModelProviders.of(getActivity()) return this same instance.
        mViewModel = ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(UserProfileViewModel.class);

        user = (User) getActivity().getIntent().getSerializableExtra("USER");

        if(user == null) {
            // When no User is found under "USER", the extra is read as a Parcelable base AppUser
            // and converted instead.
            user = User.convertBaseAppUserToUser((com.cytavo.base.model.AppUser) getActivity().getIntent().getParcelableExtra("USER"));
        }
        mViewModel.setUser(user, this);

        Bundle args = getArguments();
        // user must be non-null here; its id is handed to every page.
        String uuid = user.userId;


        mImages = args.getParcelableArrayList("images");

        mLikes = (AppUser.Likes) args.getSerializable("likes");

        int startAt;

        // A restored position takes precedence over the launch argument.
        if (savedInstanceState != null) {
            startAt = savedInstanceState.getInt("startAt");
        } else {
            startAt = args.getInt("startAt");
        }
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(uuid, getChildFragmentManager());
        binding.pager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        binding.pager.setAdapter(adapter);
        // This must run after setAdapter so the page exists. For example, startAt 2 with five
        // images opens the third image.
        binding.pager.setCurrentItem(startAt);
        binding.pager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);

        // The indicator is used only for two or more images. With one image or none, the profile
        // image view is shown instead.
        if (mImages.size() > 1) {
            binding.pageIndicator.setViewPager(binding.pager);
            binding.pageIndicator.setCurrentItem(startAt);
        } else {
            binding.imgGuyProfile.setVisibility(View.VISIBLE);
        }
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel.getAppUser().observe(getViewLifecycleOwner(), mAppUser->{
            // The lambda parameter shadows the field. Until the first emission mAppUser is null,
            // so the block item does nothing.
            this.mAppUser = mAppUser;
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        setScreenName(getClass().getSimpleName());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //the user gallery profile menu is same guy profile menu
        inflater.inflate(R.menu.guy_profile_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_report) {
            showReportUserDialog();
        }
        // Report works at once, but block and unblock wait until the app user has loaded, because
        // both read its id and username.
        if (item.getItemId() == R.id.menu_block && mAppUser != null) {
            if (!mViewModel.isBlocked()) {
                showBlockDialog();
            } else {
                FragmentUtils.unblockUserPrompt(this, mAppUser.getUser().getId(), mAppUser.getUser().getUsername(), result -> {
                    // After unblocking, the view model refreshes its blocked state.
                    ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(UserProfileViewModel.class)
                            .updateBlockedState(this::isBlocked);
                });
            }
        }
        // Every item is reported as consumed, including ones not handled here.
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem blockItem = menu.findItem(R.id.menu_block);
        // The title is recomputed each time the menu is prepared, so it follows the current
        // blocked state.
        blockItem.setTitle(mViewModel.isBlocked() ? R.string.unblockuser: R.string.blockuser);
    }

    private void showReportUserDialog() {
       new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.activityviewprofile_selectreasonforreporting))
                .setSingleChoiceItems(R.array.reportuser_reason_array, -1, (dialog, which) -> {
                    Log.d("Selected: " + which);
                    ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(UserProfileViewModel.class)
                            .reportUser(this, which);
                    dialog.dismiss();
                })
                .show();
    }

    private void showBlockDialog() {
        LayoutInflater layoutInflater = (LayoutInflater) getLorveToActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // It is inflated with no parent because the dialog supplies the container.
        DialogConfirmBinding binding = DataBindingUtil.bind(Objects.requireNonNull(layoutInflater).inflate(R.layout.dialog_confirm, null));
        Objects.requireNonNull(binding).promptOption.setText(getString(R.string.also_report_username, mAppUser.getUser().getUsername()));
        binding.prompt.setText(getString(R.string.prompt_block_username, mAppUser.getUser().getUsername()));

        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.activityviewprofile_reportuser))
                .setView(binding.getRoot())
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(UserProfileViewModel.class)
                            .blockUser(getViewLifecycleOwner(), this::isBlocked);
                    // The result is set to OK with the blocked user's id under "USER_ID", so the
                    // launching screen can react to the block.
                    Intent intent = getActivity().getIntent();
                    intent.putExtra("USER_ID", mAppUser.getUser().getUserId());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    // The checkbox in the confirm layout optionally chains straight into the
                    // report dialog.
                    if (binding.promptOption.isChecked()) {
                        showReportUserDialog();
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.no, (dialog, which) -> {
                    dialog.cancel();
                })
                .show();
    }
    private boolean isBlocked () {
        return mViewModel.isBlocked();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // onCreateView reads this position back on recreation.
        savedInstanceState.putInt("startAt", binding.pager.getCurrentItem());
    }

    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        private final String userId;

        PhotoPagerAdapter(String userId, FragmentManager fm) {
            super(fm);
            this.userId = userId;
        }

        @Override
        public Fragment getItem(int index) {
            // The gallery's "PRIVATE_ACCESS" argument is passed to each page as its private flag.
            return UserPhotoGalleryItemFragment.newInstance(this.userId,
                    mImages.get(index), getLike(mImages.get(index)),
                    getArguments().getBoolean("PRIVATE_ACCESS"));
        }

        /**
         * This is a linear search by image name that returns the first match. It returns null when
         * there are no likes or no match, and that page then shows a zero count.
         */
        private AppUser.AppUserImage getLike(User.Image userImage) {
            if (mLikes != null && mLikes.getAppUserImages() != null) {
                for (AppUser.AppUserImage appUserImage : mLikes.getAppUserImages()) {
                    if (appUserImage.getName().equals(userImage.getName())) {
                        return appUserImage;
                    }
                }
            }
            return null;
        }

        @Override
        public int getCount() {
            // mImages comes from the arguments and must be non-null here.
            return mImages.size();
        }

    }

}
