/*
 * Shows who liked a photo. The photo name from the REMOTE_IMAGE extra sets the action bar logo and
 * drives a likes request through AppUserRepository. When the response succeeds, premium users get
 * ViewLikesFragment fed from PhotoLikesViewModel, and others get an upgrade fragment told how many
 * users liked the photo. likesLoaded is saved in the instance state so a recreation after a
 * response does not request again.
 */
package com.lorveto.ui.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorveto.apiV2.entities.response.ImageLikesResponseEntity;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.User;
import com.lorveto.repositories.AppUserRepository;
import com.lorveto.ui.fragments.LorveToPlusFragment;
import com.lorveto.ui.fragments.ViewLikesFragment;
import com.lorveto.ui.viewmodel.PhotoLikesViewModel;
import com.elnovia.lorveto.R;
import com.cytavo.base.api.AppApi;

public class ViewLikesActivity extends LorveToFragmentActivity {
    private static final String STATE_LIKES_LOADED = "likesLoaded";

    /**
     * True once any response has arrived, successful or not; it is saved and restored through
     * STATE_LIKES_LOADED.
     */
    private boolean likesLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_basefragment_noads);
    }

    /**
     * The action bar title and logo are rebuilt on every creation, but the likes request runs only
     * on creations made before a response has arrived.
     */
    @Override
    public void initialize(Bundle savedInstanceState) {
        Bundle normalPicture = getIntent().getExtras();
        String photoName = normalPicture.getString("REMOTE_IMAGE");
        displayLikedPhotoOnActionBar(photoName);
        // False on first creation; on recreation it is whatever onSaveInstanceState stored.
        likesLoaded = savedInstanceState != null && savedInstanceState.getBoolean(STATE_LIKES_LOADED, false);
        if (!likesLoaded) {
            ViewModelProviders.of(this).get(PhotoLikesViewModel.class).showLoading(this, R.string.loadingdotdotdot);
            AppUserRepository.getImageLikes(photoName).observe(this, response -> {
                ViewModelProviders.of(this).get(PhotoLikesViewModel.class).hideLoading();
                // This is set for failed responses too, so a failed request is not repeated after
                // recreation; in that case only the loading indicator is hidden.
                likesLoaded = true;
                if (response.isSuccessful()) {
                    if (LorveTo.current.getCurrentUser().getPremium()) {
                        // The body is stored in the activity-scoped view model before the fragment
                        // is loaded.
                        ViewModelProviders.of(this).get(PhotoLikesViewModel.class).setLikesResponseEntity(response.body);
                        load(new ViewLikesFragment(), true);
                    } else {
                        //show upgrade screen
                        ImageLikesResponseEntity imageLike = response.body;
                        // For example, a body listing 3 users opens the upgrade fragment with
                        // source VIEW_LIKES and count 3.
                        load(LorveToPlusFragment.newInstance(LorveToPlusSource.VIEW_LIKES, imageLike.getUsers().size()), true);
                    }
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_LIKES_LOADED, likesLoaded);
    }

    private void displayLikedPhotoOnActionBar(String remoteImage) {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.likes);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        User.Image image = new User.Image();
        image.setName(remoteImage);
        // The thumbnail loads asynchronously, and the logo is switched on only once the bitmap is
        // ready, so the bar shows no logo until then.
        LorveTo.current.glideImageLoader().loadLike(true, false, image, AppApi.Size.THUMBNAIL, new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                Drawable drawableProfileImage = new BitmapDrawable(getResources(), bitmap);
                actionBar.setDisplayUseLogoEnabled(true);
                actionBar.setLogo(drawableProfileImage);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false suppresses the options menu on this screen.
        return false;
    }
}
