/*
 * Manages the current user's public or private photos in a grid, with the ONLY_PRIVATE argument
 * choosing which. The add button and the privacy toggle both go through validatePhotoAction, which
 * checks slot limits using the view model. When adding, the flow continues through a
 * camera-permission check, the image picker, a possible storage-permission request and a fixed
 * 9:16 crop, and the cropped URI goes to the view model. Tapping a photo opens an action dialog,
 * and observers of the current user and of the mobile settings keep the hint and the used/limit
 * counter current.
 */
package com.lorveto.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.activities.ActivityUtils;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.activities.LorveToPlusSource;
import com.lorveto.ui.activities.ViewLikesActivity;
import com.lorveto.ui.adapters.recycler.photos.PhotosAdapter;
import com.lorveto.ui.fragments.editprofile.ProgressDialogOfEditProfile;
import com.lorveto.ui.viewmodel.EditProfileViewModel;
import com.lorveto.ui.views.ActivityViewFile;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.DialogProfilePhotoActionsBinding;
import com.elnovia.lorveto.databinding.FragmentProfileImagesBinding;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.Objects;

public class ProfilePhotoSelectorFragment extends BaseLorveToFragment {

    private static final String KEY_IMAGE_FROM_CAMERA = "imageFromCamera";
    private static final String KEY_ONLY_PRIVATE = "ONLY_PRIVATE";
    
    private FragmentProfileImagesBinding mBinding;
    private EditProfileViewModel mViewModel;
    private PhotosAdapter mPhotosAdapter;
    /**
     * Holds the picked image URI across the picker result, a possible storage-permission round
     * trip and the crop result; the crop result is used only while this is set.
     */
    private Uri mCropImageUri;

    public static ProfilePhotoSelectorFragment newInstance(final Uri cameraUri, final boolean privateOnly) {
        ProfilePhotoSelectorFragment ppsf = new ProfilePhotoSelectorFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_IMAGE_FROM_CAMERA, cameraUri);
        bundle.putBoolean(KEY_ONLY_PRIVATE, privateOnly);
        ppsf.setArguments(bundle);
        return ppsf;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_profile_images, container, false));
        // Scoped to the activity, so the view model and its state are shared with other fragments
        // of the same activity.
        mViewModel = ViewModelProviders.of(getActivity()).get(EditProfileViewModel.class);

        ProgressDialogOfEditProfile progressDialogOfEditProfile = new ProgressDialogOfEditProfile();
        // The view model reports loading and upload errors through this action; it is set again on
        // every onCreateView, so the newest view receives the calls.
        mViewModel.setDialogAction(new EditProfileViewModel.OnProgressDialogAction() {
            @Override
            public void show(int textId) {
                progressDialogOfEditProfile.showLoading(getActivity(), textId);
            }

            @Override
            public void hide() {
                progressDialogOfEditProfile.hideLoading();
            }

            @Override
            public void uploadError(File file, String errorMessage, boolean canRetryOnThisNetwork) {
                progressDialogOfEditProfile
                        .showUploadError(file, errorMessage, canRetryOnThisNetwork, getContext(), getViewLifecycleOwner());
            }
        });

        setHasOptionsMenu(true);
        // Starts at three columns; onConfigurationChanged later uses the view model's count for
        // each orientation.
        mBinding.rvImageList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Both branches pass the user's full image list; only the view model factory differs.
        if (isPrivatePhotoPage()) {
            mPhotosAdapter = mViewModel.createPrivatePhotosAdapter(LorveTo.current.getCurrentUser().getUser().getImages(), this, getLorveToActivity());
        } else {
            mPhotosAdapter = mViewModel.createPhotosAdapter(LorveTo.current.getCurrentUser().getUser().getImages(), this, getLorveToActivity());
        }

        mPhotosAdapter.setOnItemClick((image, id) -> {
            onPhotoClick(image, id);
        });

        mBinding.rvImageList.setAdapter(mPhotosAdapter);

        // Tied to the view lifecycle, so updates stop when the view is destroyed. Each update
        // refreshes the counter and shows the add-a-photo hint only when the user's whole image
        // list is null or empty, whichever page this is.
        LorveTo.current.getLiveCurrentUser().observe(getViewLifecycleOwner(), resource -> {
            if (resource == null || resource.data == null) {
                return;
            } else {
                refreshLimitsCounter();
                if (resource.data.getUser().getImages() == null || resource.data.getUser().getImages().size() == 0) {
                    mBinding.photoHint.addAPhotoHint.setVisibility(View.VISIBLE);
                } else {
                    mBinding.photoHint.addAPhotoHint.setVisibility(View.GONE);
                }
            }
        });

        return mBinding.getRoot();
    }

    private boolean isPrivatePhotoPage() {
        // requireNonNull throws if the fragment has no arguments, so instances must come from
        // newInstance.
        return Objects.requireNonNull(getArguments()).getBoolean(KEY_ONLY_PRIVATE, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isPrivatePhotoPage()) {
            mBinding.btnAddPhoto.setText(String.format("+ %s", getString(R.string.add_private_photo)));
        } else {
            mBinding.btnAddPhoto.setText(String.format("+ %s", getString(R.string.add_gallery_photo)));
        }
        // Passing true runs the limit check and opens the picker when a slot is free.
        mBinding.btnAddPhoto.setOnClickListener(clicked -> validatePhotoAction(true));
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenName(getClass().getSimpleName());
    }

    private void refreshLimitsCounter() {
        LorveTo.current.getMobileSettingsRepository().getLiveMobileSettings().observe(getViewLifecycleOwner(), resource -> {
            if (resource == null || resource.data == null) {
                return;
            }
            if (isPrivatePhotoPage()) {
                // The counter reads used/limit. For example, 4 items in the adapter and a paid
                // private limit of 6 show "4/6"; the used count comes from the adapter, so it
                // reflects what this page lists.
                mBinding.tvLimitCounter.setText(mPhotosAdapter.getItemCount() + "/" + resource.data.getSiteFeatures().getPrivatePhoto().getPrivatePaid());
            } else {
                mBinding.tvLimitCounter.setText(mPhotosAdapter.getItemCount() + "/" + resource.data.getSiteFeatures().getPublicPhoto().getPublicPaid());
            }
        });
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The column count follows the new orientation, and the adapter gets the same count and is
        // reattached, so its items are bound again with that count.
        mBinding.rvImageList.setLayoutManager(new GridLayoutManager(getActivity(), mViewModel.getItemsInRow(newConfig.orientation)));
        mPhotosAdapter.setItemsInRow(mViewModel.getItemsInRow(newConfig.orientation));
        mPhotosAdapter.notifyDataSetChanged();
        mBinding.rvImageList.setAdapter(mPhotosAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other codes than the picker's and the crop's, and non-OK results, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
                // The URI is kept in the field because the storage-permission request below can
                // interrupt the flow before cropping.
                mCropImageUri = CropImage.getPickImageResultUri(getContext(), data);

                // Check specifically that we have permissions to read external storage.
                if (CropImage.isReadExternalStoragePermissionsRequired(getContext(), mCropImageUri)) {
                    // request permissions and handle the result in onRequestPermissionsResult()
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 202);
                } else {
                    // no permissions required or already granted, can start crop image activity
                    startCropImageActivity(mCropImageUri);
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The field is not saved in instance state, so after the fragment is recreated it
                // is null and the crop result is dropped.
                if (mCropImageUri != null) {
                    final CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    // Passes the cropped image's URI, not the picked one, along with whether this
                    // is the private page.
                    mViewModel.onPhotoResult(result.getUri(), getActivity(), isPrivatePhotoPage());
                }
            }
        }
    }

    private void startCropImageActivity(Uri imageUri) {
        // Fixes the crop to a 9:16 frame; the result comes back to this fragment's
        // onActivityResult under the crop request code.
        CropImage.activity(imageUri).setAspectRatio(9, 16).setFixAspectRatio(true).start(Objects.requireNonNull(getContext()), this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 200 pairs with the camera request in showUploadImageDialog. The flow resumes only
        // if the library no longer needs camera permission; otherwise nothing further happens.
        if (requestCode == 200) {
            if (!CropImage.isExplicitCameraPermissionRequired(Objects.requireNonNull(getContext()))) {
                // camera permission no longer required, continue with the image picker
                showUploadImageDialog();
            }
        } else if (requestCode == 2011) {
            // Codes 2011 and 201 both open the picker when permission is granted and show the same
            // toast when it is denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CropImage.startPickImageActivity(Objects.requireNonNull(getContext()), this);
            } else {
                Toast.makeText(getContext(), "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 201) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CropImage.startPickImageActivity(Objects.requireNonNull(getContext()), this);
            } else {
                Toast.makeText(getContext(), "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 202) {
            // Code 202 comes from the storage check in onActivityResult. Cropping also needs the
            // saved URI, so a missing URI cancels just like a denial.
            if (mCropImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropImageActivity(mCropImageUri);
            } else {
                Toast.makeText(getContext(), "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void onPhotoClick(final User.Image remoteImage, final int imageIndex) {
        // The layout is inflated without a parent and then bound; the dialog is created before the
        // listeners so each listener can dismiss it.
        final DialogProfilePhotoActionsBinding dialogBinding = DataBindingUtil
                .bind(Objects.requireNonNull((LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.dialog_profile_photo_actions, null));

        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(dialogBinding.getRoot()).create();

        dialogBinding.viewPhoto.setOnClickListener((v) -> {
            openFullImage(remoteImage);
            dialog.dismiss();
        });

        // The likes entry is made visible and clickable only when likes data exists and this image
        // has at least one like.
        if (LorveTo.current.getCurrentUser().getUserLikes() != null && LorveTo.current.getCurrentUser().getUserLikes()
                .isImageHasLikes(remoteImage.getName())) {
            dialogBinding.viewLikes.setOnClickListener((v) -> {
                viewUsersThatLiked(remoteImage);
                dialog.dismiss();
            });
            dialogBinding.viewLikes.setVisibility(View.VISIBLE);
        }

        dialogBinding.deletePhoto.setOnClickListener(v -> {
            mViewModel.deleteImage(remoteImage, getActivity());
            dialog.dismiss();
        });

        // Set-as-profile is offered only where the view model allows it for this image.
        if (mViewModel.canSetAsProfileImage(remoteImage)) {

            dialogBinding.setAsProfileImage.setOnClickListener(v -> {
                mViewModel.setProfileImageTo(remoteImage, imageIndex, getActivity());
                dialog.dismiss();
            });
            dialogBinding.setAsProfileImage.setVisibility(View.VISIBLE);
        }

        // The label names the opposite state: a private image offers "set public", and a public
        // image offers "set private".
        dialogBinding.toggleAsPrivate.setText(remoteImage.isPrivateImage() ? R.string.image_set_public : R.string.image_set_private);
        dialogBinding.toggleAsPrivate.setVisibility(View.VISIBLE);
        dialogBinding.toggleAsPrivate.setOnClickListener(v -> {
            toggleImagePrivacy(remoteImage);
            dialog.dismiss();
        });

        dialog.show();
    }

    private void toggleImagePrivacy(final User.Image image) {
        final EditProfileViewModel.OnPrivatePhotoResult callback = new EditProfileViewModel.OnPrivatePhotoResult() {
            @Override
            public void success() {
                // The local flag flips only after the view model reports success, and then the
                // grid redraws; on error the image keeps its old flag.
                image.setPrivateImage(!image.isPrivateImage());
                mPhotosAdapter.notifyDataSetChanged();
            }

            @Override
            public void error(int textId) {
                Toast.makeText(getActivity(), textId, Toast.LENGTH_SHORT).show();
            }
        };

        // With false, validatePhotoAction skips the limit checks and returns true, so the toggle
        // always proceeds to the view model.
        if (validatePhotoAction(false)) {
            if (image.isPrivateImage()) {
                mViewModel.setPhotoAsPublic(image.getName(), this, callback);
            } else {
                mViewModel.setPhotoAsPrivate(image.getName(), this, callback);
            }
        }
    }

    private void viewUsersThatLiked(User.Image remoteImage) {
        final Intent intent = new Intent(getActivity(), ViewLikesActivity.class).putExtra("REMOTE_IMAGE", remoteImage.getName());
        getActivity().startActivity(intent);
    }

    private void openFullImage(User.Image remoteImage) {
        // The viewer receives only the image name plus type and source tags.
        final Intent intent = new Intent(getActivity(), ActivityViewFile.class).putExtra("file", remoteImage.getName()).putExtra("type", "image")
                .putExtra("source", "profile");
        Objects.requireNonNull(getActivity()).startActivity(intent);
    }

    /**
     * Validates if there are photo slots available to add/modify
     *
     * @param showToast checks the photo slot limits and opens the image picker when slots are available
     * @return true if photo slots are available
     */
    private boolean validatePhotoAction(final boolean showToast) {

        // Example for the public page: 5 public images against a public count of 5 gives 5 >= 5,
        // which sets the full error and IMAGE_LIMIT; 4 of 5 passes.
        String errorMessage = null;
        LorveToPlusSource lorveToPlusSource = LorveToPlusSource.UNIDENTIFIED;
        if (showToast) {
            // Validate public or private photo
            if (isPrivatePhotoPage()) {
                // Only images of this page's kind count against its limit.
                if (mViewModel.getOnlyPrivate(LorveTo.current.getCurrentUser().getUser().getImages()).size() >= mViewModel.getPrivateImageCount()) {
                    if (LorveTo.current.getCurrentUser().getPremium()) {
                        errorMessage = getString(R.string.image_set_private_full_error);
                    } else {
                        errorMessage = getString(R.string.image_set_private_free_full_error);
                    }
                    lorveToPlusSource = LorveToPlusSource.PRIVATE_LIMIT;
                }
            } else {
                if (mViewModel.getOnlyPublic(LorveTo.current.getCurrentUser().getUser().getImages()).size() >= mViewModel.getPublicImageCount()) {
                    if (LorveTo.current.getCurrentUser().getPremium()) {
                        errorMessage = getString(R.string.image_set_photos_full_error);
                    } else {
                        errorMessage = getString(R.string.image_set_photos_free_full_error);
                    }
                    lorveToPlusSource = LorveToPlusSource.IMAGE_LIMIT;
                }
            }
        }

        if (errorMessage != null) {
            // Premium users only get a toast; other users get an upgrade dialog tagged with the
            // limit source that was hit.
            if(LorveTo.current.getCurrentUser().getPremium()) {
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            } else {
                final String title = LorveTo.context.getString(R.string.guyspyplus);
                final String message = errorMessage;
                final LorveToPlusSource lorveToPlusSource2 = lorveToPlusSource;
                // This requires the host activity to be a LorveToFragmentActivity; any other host
                // fails the cast.
                ActivityUtils.showUpgradeDialog(((LorveToFragmentActivity) getActivity()),  title, message, lorveToPlusSource2);
            }
            // When a limit is full, the picker never opens.
            return false;
        }

        // Only the add-button path goes on to the picker; the toggle path only uses the result.
        if (showToast) {
            showUploadImageDialog();
        }
        return true;
    }

    private void showUploadImageDialog() {
        // If the cropper library needs explicit camera permission, the request goes out first and
        // code 200 in onRequestPermissionsResult resumes from there. Otherwise the picker opens
        // directly and its result arrives in onActivityResult.
        if (CropImage.isExplicitCameraPermissionRequired(getContext())) {
            // request permissions and handle the result in onRequestPermissionsResult()
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 200);
        } else {
            CropImage.startPickImageActivity(getContext(), this);
        }
    }
}
