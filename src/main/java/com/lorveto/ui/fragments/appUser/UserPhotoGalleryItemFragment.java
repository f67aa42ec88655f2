/*
 * Renders one gallery page: a single image and a like control for it. newInstance packs the user
 * id, image, like record and private flag into arguments, and onCreateView reads them back. It
 * loads the photo through the app's Glide loader and sets up the like widget. A fragment-scoped
 * view model fetches the image owner so likes can be hidden on private images the current user
 * cannot access.
 */
package com.lorveto.ui.fragments.appUser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.AppUser;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.viewmodel.UserProfileViewModel;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.FragmentPhotoGalleryPageBinding;
import com.cytavo.base.api.AppApi;
import com.cytavo.base.prefs.AppPrefs;

import java.util.ArrayList;

public class UserPhotoGalleryItemFragment extends BaseLorveToFragment {

	private FragmentPhotoGalleryPageBinding binding;
	private UserProfileViewModel viewModel;
	
	
	/**
	 * Creates a new instance of this fragment for the provided arguments.
	 */
	static UserPhotoGalleryItemFragment newInstance(String userId, User.Image remoteImage,
													AppUser.AppUserImage like, boolean isPrivateImage) {
		Bundle args = new Bundle();
		args.putString("userId", userId);
		args.putParcelable("remoteImage", remoteImage);
		args.putSerializable("like", like);
		args.putBoolean("privateAccess", isPrivateImage);
		UserPhotoGalleryItemFragment fragment = new UserPhotoGalleryItemFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_photo_gallery_page,
				container, false);
		// This view model is scoped to this page, unlike the gallery's activity-scoped one.
		viewModel = ViewModelProviders.of(this).get(UserProfileViewModel.class);
		
		Bundle args = getArguments();
		String uuid = args.getString("userId");
		User.Image remoteImage = args.getParcelable("remoteImage");
		boolean isPrivateImage = args.getBoolean("privateAccess");

		AppUser.AppUserImage like = (AppUser.AppUserImage) args.getSerializable("like");

		viewModel.getUser(uuid).observe(this, resource -> {
            // For a private image, likes show only if the current user's id is in the owner's
            // private-access list. A public image flagged by getBlockOrHot hides likes. Any other
            // case leaves visibility unchanged.
            if(remoteImage.privateImage && resource != null && resource.data !=null && resource.data.getUser() != null) {
                ArrayList<String> privateAccess = resource.data.getUser().getPrivateAccess();
                // A missing access list leaves isAllowed false, so likes are hidden.
                boolean isAllowed = false;
                if (privateAccess != null && privateAccess.size() >= 0) {
                    isAllowed = privateAccess.contains(LorveTo.currentUser().getUserId());
                }
                if(!isAllowed) {
                    binding.likes.setVisibility(View.GONE);
                } else {
                    binding.likes.setVisibility(View.VISIBLE);
                }
            } else if(!remoteImage.privateImage && remoteImage.getBlockOrHot()) {
		        binding.likes.setVisibility(View.GONE);
            }
        });
		// The first argument is true only when the shown user's id equals the signed-in uid from
		// prefs.
		LorveTo.current.glideImageLoader().loadImage(uuid != null && uuid
				.equals(AppPrefs.getUid(getContext())), false, remoteImage, AppApi.Size.MOBILE,
				binding.photo, isPrivateImage);
		// Free-to-play users get no like setup, and the widget keeps its layout defaults.
		if(!LorveTo.currentUser().isFreeToPlayUser()) {
			// Without a like record the page shows not liked with a count of 0.
			binding.likes.liked((like != null && like.isLikeStatus()))
					.count(like != null ? like.likeCount : 0)
					.onToggle(this, uuid, remoteImage.getName());
		}
		return binding.getRoot();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setScreenName(getClass().getSimpleName());
	}
}
