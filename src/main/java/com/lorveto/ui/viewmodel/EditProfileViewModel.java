/*
 * Backs the profile edit screen. It holds a draft UpdateProfileRequestEntity that spinner
 * selections write into, and compares that draft with a fresh copy built from the stored current
 * user to detect and save changes. It also runs photo and audio uploads, privacy switches,
 * profile-photo changes and deletions through repositories. Progress is shown through an
 * OnProgressDialogAction, which must be set with setDialogAction before any of these operations
 * run. Most of them end in updateUser, which reloads the current user, hides the dialog, posts
 * Action.updateField and refills the public and private PhotosAdapter instances.
 * setmProfileRequestEntity must run before isUserChanged, saveChanges or any spinner selection,
 * because all of these read the draft's value.
 */
package com.lorveto.ui.viewmodel;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lorveto.apiV2.entities.request.UpdateProfileRequestEntity;
import com.lorveto.apiV2.entities.response.ErrorMessage;
import com.lorveto.apiV2.retrofit.resource.Resource;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.MobileSettingsEntity;
import com.lorveto.model.entities.user.CurrentUser;
import com.lorveto.model.entities.user.User;
import com.lorveto.model.entities.user.UserLikes;
import com.lorveto.repositories.UploadFileRepository;
import com.lorveto.ui.adapters.recycler.photos.PhotosAdapter;
import com.lorveto.utils.Event;
import com.elnovia.lorveto.R;
import com.cytavo.base.api.command.UploadHelper;
import com.cytavo.base.event.TrackableActionEvent;
import com.cytavo.base.localize.KeyValueResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditProfileViewModel extends BaseViewModel implements AdapterView.OnItemSelectedListener,
        View.OnTouchListener {

    /**
     * The draft holding the user's edits; its value stays null until setmProfileRequestEntity
     * fills it.
     */
    private MutableLiveData<UpdateProfileRequestEntity> mProfileRequestEntity =
            new MutableLiveData<>();
    /**
     * Set through setDialogAction; every photo, audio and reload method calls it without a null
     * check.
     */
    private OnProgressDialogAction mDialogAction;
    /**
     * Both adapters are created by the create methods; setProfileImageTo and deleteImage
     * dereference both without null checks, so both must exist before those run.
     */
    private PhotosAdapter mPhotosAdapter;
    private PhotosAdapter mPrivatePhotosAdapter;


    public MutableLiveData<UpdateProfileRequestEntity> getmProfileRequestEntity() {
        return mProfileRequestEntity;
    }

    /**
     * Replaces any unsaved edits with values taken from the stored current user.
     */
    public void setmProfileRequestEntity() {
        this.mProfileRequestEntity.setValue(UpdateProfileRequestEntity.initFromUser(LorveTo.current.getCurrentUser().getUser()));
    }

    /**
     * Prepends a "don't show" entry. For the height, weight and role spinners, when the current
     * value is null or the single value 0, it also prepends a "not selected" entry above that.
     * Example: height with selected 0 and values [160, 170] becomes [not selected, don't show,
     * 160, 170]. selected must hold at least one element, or selected[0] throws.
     */
    public <T> Spinner initializeSpinner(View view, int resId, T unselectedValue, T dontShowId, List<KeyValueResource<T>> values, T... selected) {
        // Copies the list so the inserts below leave the caller's list unchanged.
        List<KeyValueResource<T>> tempValues = new ArrayList<>(values);
        tempValues.add(0,new KeyValueResource<T>(LorveTo.context.getString(R.string.dont_show), dontShowId));

        if ((resId == R.id.height || resId == R.id.weight || resId == R.id.i_am_a)  &&
                (selected[0] == null || (selected.length == 1 && selected[0].equals(0)))) {
                tempValues.add(0,new KeyValueResource<T>(LorveTo.context.getString(R.string.not_selected), unselectedValue));
            // The inner overload gets no selected values and so skips its own setSelection; the
            // selection is made here by matching the entries' values.
            Spinner spinner = initializeSpinner(view, resId, tempValues);
            spinner.setSelection(KeyValueResource.getIndexForValue(tempValues, selected[0]));
            return spinner;
        } else {

            Spinner spinner = initializeSpinner(view, resId, tempValues);
            spinner.setSelection(KeyValueResource.getIndexForValue(tempValues, selected[0]));
            return spinner;
        }
    }

    /**
     * Finds the spinner and backs it with an ArrayAdapter over values. When exactly one selected
     * value is given, it selects that value using equals-based indexOf. This view model becomes
     * both the selection and the touch listener, so every change reaches onItemSelected.
     */
    public <T> Spinner initializeSpinner(View mainView, int resId, List<T> values, T... selected) {
        Spinner spinner = mainView.findViewById(resId);
        spinner.setAdapter(adapterFor(values));
        if (selected.length == 1) {
            spinner.setSelection(values.indexOf(selected[0]));
        }
        spinner.setOnItemSelectedListener(this);
        spinner.setOnTouchListener(this);
        return spinner;
    }

    /**
     * Posts updateField, then compares an entity freshly built from the stored user with the draft
     * using equals; true means there are unsaved edits. Because of the setValue call, it must run
     * on the main thread.
     */
    public synchronized boolean isUserChanged() {
        actionEvent.setValue(new Event<>(Action.updateField));
        CurrentUser initCurrentUser = LorveTo.current.getCurrentUser().deepClone();
        UpdateProfileRequestEntity initialEntity =
                UpdateProfileRequestEntity.initFromUser(LorveTo.current.getCurrentUser().getUser());

        initCurrentUser.getUser().updateFields(mProfileRequestEntity.getValue());
        return !initialEntity.equals(mProfileRequestEntity.getValue());
    }

    public synchronized void saveChanges() {
        CurrentUser currentUser = LorveTo.current.getCurrentUser();
        // The initial entity is built before the draft is applied, so it still reflects the
        // pre-edit values used in the comparison below.
        UpdateProfileRequestEntity initialEntity =
                UpdateProfileRequestEntity.initFromUser(LorveTo.current.getCurrentUser().getUser());
        // The draft is applied to the in-memory user even when nothing differs.
        currentUser.getUser().updateFields(mProfileRequestEntity.getValue());

        // The database write and the PROFILE_UPDATE event happen only when the draft differs from
        // the pre-edit values.
        if (!initialEntity.equals(mProfileRequestEntity.getValue())) {
            LorveTo.current.getAppDatabase().mCurrentUserDAO().update(currentUser);
            LorveTo.current.getBusProvider().post(new TrackableActionEvent(TrackableActionEvent.Action.PROFILE_UPDATE));
        }
    }

    /**
     * On success, listener.success runs at once, while the dialog stays up until updateUser hides
     * it after the reload. On failure, the dialog is hidden and the error's first code picks the
     * message.
     */
    public void setPhotoAsPrivate(String imgName, LifecycleOwner lifecycleOwner, OnPrivatePhotoResult listener) {
        this.mDialogAction.show(R.string.loadingdotdotdot);
        LorveTo.current.getCurrentUserRepository().setPhotoAsPrivate(imgName).observe(lifecycleOwner, response -> {
            if (response.isSuccessful()) {
                updateUser(lifecycleOwner);
                listener.success();
            } else {
                this.mDialogAction.hide();
                listener.error(getPrivateErrorString(response.getErrorMessage()));
            }
        });

    }

    /**
     * Works like setPhotoAsPrivate and maps failures through the same private-photo error strings.
     */
    public void setPhotoAsPublic(String imgName, LifecycleOwner lifecycleOwner, OnPrivatePhotoResult listener) {
        this.mDialogAction.show(R.string.loadingdotdotdot);
        LorveTo.current.getCurrentUserRepository().setPhotoAsPublic(imgName).observe(lifecycleOwner, response -> {
            if (response.isSuccessful()) {
                updateUser(lifecycleOwner);
                listener.success();
            } else {
                this.mDialogAction.hide();
                listener.error(getPrivateErrorString(response.getErrorMessage()));
            }
        });

    }


    /**
     * Uploads the file with type "audio", the third flag true and the private flag false; on
     * failure, uploadError receives the file, its type and false.
     */
    public void uploadAudio(File audioFile, LifecycleOwner lifecycleOwner) {

        mDialogAction.show(R.string.uploadingdotdotdot);
        UploadFileRepository.uploadFile(audioFile, "audio", true, false).
                observe(lifecycleOwner, response -> {

                    if (response.isSuccessful()) {
                        updateUser(lifecycleOwner);
                    } else {
                        mDialogAction.uploadError(audioFile, "audio", false);
                    }
                });
    }

    /**
     * The PHOTO_UPLOAD event is posted before the file is resolved, so it is sent even when
     * uploadImage skips a null, missing or empty file.
     */
    public void onPhotoResult(Uri data, LifecycleOwner lifecycleOwner, boolean isPrivate) {

        LorveTo.current.getBusProvider().post(new TrackableActionEvent(
                TrackableActionEvent.Action.PHOTO_UPLOAD));
        File file = UploadHelper.getFileFromUri(LorveTo.context, data);
        uploadImage(file, isPrivate, lifecycleOwner);

    }

    /**
     * The adapter gets only non-private images, with 3 columns in portrait and 4 otherwise. It
     * observes liveUserLikes for the owner's lifetime, and each call adds another observer.
     */
    public PhotosAdapter createPhotosAdapter(ArrayList<User.Image> images, LifecycleOwner lifecycleOwner, FragmentActivity activity) {

        mPhotosAdapter = new PhotosAdapter(getOnlyPublic(images), activity,
                getItemsInRow(LorveTo.context.getResources().getConfiguration().orientation), true, true, true);
        LiveData<Resource<UserLikes>> liveLikes = LorveTo.current.getCurrentUserRepository().liveUserLikes();
        liveLikes.observe(lifecycleOwner, userLikesResource -> {

            if (userLikesResource != null && userLikesResource.data != null && mPhotosAdapter != null) {
                mPhotosAdapter.setLikes(userLikesResource.data);
            }
        });

        return mPhotosAdapter;
    }

    /**
     * The fifth constructor flag is true only when the current user's private-access list is
     * non-empty.
     */
    public PhotosAdapter createPrivatePhotosAdapter(ArrayList<User.Image> images, LifecycleOwner lifecycleOwner, FragmentActivity activity) {
        mPrivatePhotosAdapter = new PhotosAdapter(getOnlyPrivate(images), activity,
                getItemsInRow(LorveTo.context.getResources().getConfiguration().orientation), true,
                LorveTo.current.getCurrentUser().getUser().getPrivateAccess().size() > 0, true);
        LiveData<Resource<UserLikes>> liveLikes = LorveTo.current.getCurrentUserRepository().liveUserLikes();
        liveLikes.observe(lifecycleOwner, userLikesResource -> {

            if (userLikesResource != null && userLikesResource.data != null) {
                mPrivatePhotosAdapter.setLikes(userLikesResource.data);
            }
        });

        return mPrivatePhotosAdapter;
    }

    /**
     * An image qualifies when it does not equal the current profile image and is neither blocked
     * nor private.
     */
    public boolean canSetAsProfileImage(User.Image imageItem) {
        return !imageItem.equals(LorveTo.current.getCurrentUser().getUser().getProfileImage())
                && !imageItem.block && !imageItem.privateImage;
    }

    /**
     * Compares by name, and reads getProfileImage only when the user has at least one image.
     */
    public boolean isProfileImage(User.Image imageItem) {
        return hasProfilePhoto() && imageItem.getName().equals(LorveTo.current.getCurrentUser().getUser().getProfileImage().getName());
    }


    public void setDialogAction(OnProgressDialogAction listener) {
        this.mDialogAction = listener;

    }

    /**
     * Does nothing for a null, missing or zero-length file. The third upload argument is true only
     * when the user has no images yet.
     */
    public void uploadImage(File image, boolean isPrivate, LifecycleOwner lifecycleOwner) {
        if (image != null && image.exists() && image.length() > 0L) {

            mDialogAction.show(R.string.uploadingdotdotdot);

            UploadFileRepository.uploadFile(image, "image", !hasProfilePhoto(), isPrivate).
                    observe(lifecycleOwner, response -> {

                        if (response.isSuccessful()) {
                            updateUser(lifecycleOwner);
                        } else {
                            mDialogAction.uploadError(image, "image", isPrivate);
                        }
                    });
        }
    }

    /**
     * Counts every image, whether public, private or blocked.
     */
    public boolean hasProfilePhoto() {
        return LorveTo.current.getCurrentUser().getUser().getImages().size() > 0;
    }

    /**
     * position indexes the full images list, not an adapter's filtered list, and the image is
     * moved to the front. Example: [a, b, c] with position 2 becomes [c, a, b]. Both adapters are
     * then refilled from local data, with no server reload.
     */
    public void setProfileImageTo(User.Image image, int position, LifecycleOwner lifecycleOwner) {
        mDialogAction.show(R.string.settingprofileimg);
        LorveTo.current.getCurrentUserRepository().setNewProfilePhoto(image).observe(lifecycleOwner, response -> {
            mDialogAction.hide();
            if (response.isSuccessful()) {
                CurrentUser currentUser = LorveTo.current.getCurrentUser();
                // Only the profile image's name is updated in place.
                currentUser.getUser().getProfileImage().setName(image.getName());

                currentUser.getUser().getImages().remove(position);
                currentUser.getUser().getImages().add(0, image);

                LorveTo.current.getAppDatabase().mCurrentUserDAO().update(currentUser);
                mPhotosAdapter.setImages(getOnlyPublic(currentUser.getUser().getImages()));
                mPrivatePhotosAdapter.setImages(getOnlyPrivate(currentUser.getUser().getImages()));
            }
        });
    }

    /**
     * The image is removed from both adapters right away, then updateUser reloads the user and
     * refills them.
     */
    public void deleteImage(User.Image image, LifecycleOwner lifecycleOwner) {
        mDialogAction.show(R.string.deletingdotdotdot);
        UploadFileRepository.deleteImage(image).observe(lifecycleOwner, response -> {
            mDialogAction.hide();

            if (response.isSuccessful()) {
                mPhotosAdapter.removeItem(mPhotosAdapter.getImages().indexOf(image));
                mPrivatePhotosAdapter.removeItem(mPrivatePhotosAdapter.getImages().indexOf(image));
                updateUser(lifecycleOwner);
            }
        });
    }

    /**
     * Returns the paid or free private-photo limit from mobile settings, depending on the current
     * user's premium flag.
     */
    public int getPrivateImageCount() {
        MobileSettingsEntity photoSettings = LorveTo.current.getMobileSettingsRepository().getSettingsEntity();
        return LorveTo.current.getCurrentUser().getPremium() ?
                photoSettings.getSiteFeatures().getPrivatePhoto().getPrivatePaid() : photoSettings.getSiteFeatures().getPrivatePhoto().getPrivateFree();
    }

    /**
     * Returns the paid or free public-photo limit in the same way as getPrivateImageCount.
     */
    public int getPublicImageCount() {
        MobileSettingsEntity photoSettings = LorveTo.current.getMobileSettingsRepository().getSettingsEntity();
        return LorveTo.current.getCurrentUser().getPremium() ?
                photoSettings.getSiteFeatures().getPublicPhoto().getPublicPaid() : photoSettings.getSiteFeatures().getPublicPhoto().getPublicFree();
    }

    /**
     * Keeps order; together with getOnlyPublic it places every image in exactly one of the two
     * lists.
     */
    public ArrayList<User.Image> getOnlyPrivate(ArrayList<User.Image> oldImages) {
        ArrayList<User.Image> onlyPrivateImages = new ArrayList<>();
        for (User.Image oldImage : oldImages) {
            if (oldImage.isPrivateImage()) {
                onlyPrivateImages.add(oldImage);
            }
        }
        return onlyPrivateImages;
    }

    public ArrayList<User.Image> getOnlyPublic(ArrayList<User.Image> oldImages) {
        ArrayList<User.Image> onlyPublicImages = new ArrayList<>();

        for (User.Image oldImage : oldImages) {
            if (!oldImage.isPrivateImage()) {
                onlyPublicImages.add(oldImage);
            }
        }
        return onlyPublicImages;
    }

    /**
     * Returns true when every image is private or blocked, and also for an empty list.
     */
    private boolean hasNoTamePhotos(ArrayList<User.Image> images) {
        for (User.Image image : images) {
            if (!image.privateImage && !image.block) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the same reload as updateUser but posts updatePhoto instead of updateField.
     */
    public void updateProfilePhoto(LifecycleOwner lifecycleOwner) {
        LorveTo.current.getCurrentUserRepository().requestCurrentUser().
                observe(lifecycleOwner, response -> {
                    mDialogAction.hide();
                    if (response.isSuccessful()) {

                        LorveTo.current.getCurrentUserRepository().updateCurrentUser(response.body);
                        actionEvent.setValue(new Event<>(Action.updatePhoto));
                        if (mPhotosAdapter != null) {
                            mPhotosAdapter.setImages(getOnlyPublic(response.body.getUser().getImages()));
                        }
                        if (mPrivatePhotosAdapter != null) {
                            mPrivatePhotosAdapter.setImages(getOnlyPrivate(response.body.getUser().getImages()));
                        }
                    }
                });
    }


    /**
     * Hides the dialog on every response, including failures. On success it stores the new user,
     * posts updateField and refills whichever adapters exist.
     */
    private void updateUser(LifecycleOwner lifecycleOwner) {
        LorveTo.current.getCurrentUserRepository().requestCurrentUser().
                observe(lifecycleOwner, response -> {
                    mDialogAction.hide();
                    if (response.isSuccessful()) {
                        LorveTo.current.getCurrentUserRepository().updateCurrentUser(response.body);
                        actionEvent.setValue(new Event<>(Action.updateField));
                        if (mPhotosAdapter != null) {
                            mPhotosAdapter.setImages(getOnlyPublic(response.body.getUser().getImages()));
                        }
                        if (mPrivatePhotosAdapter != null) {
                            mPrivatePhotosAdapter.setImages(getOnlyPrivate(response.body.getUser().getImages()));
                        }
                    }
                });
    }

    /**
     * Closed spinners use the app's spinner_item layout, and the open list uses the platform
     * dropdown layout.
     */
    private <T> ArrayAdapter<T> adapterFor(List<T> values) {
        ArrayAdapter<T> result = new ArrayAdapter<>(LorveTo.context, R.layout.spinner_item, values);
        result.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return result;
    }

    /**
     * Only the first error's code is checked, so errorMessage must contain at least one error;
     * code 9 selects the "full" message and any other code the default one.
     */
    private int getPrivateErrorString(ErrorMessage errorMessage) {

        if((errorMessage.getErrors().get(0)).code==9) {
            return R.string.image_set_private_full_error;
        } else {
            return R.string.image_set_private_default_error;
        }
    }

    public UpdateProfileRequestEntity getProfileRequestEntity() {
        return mProfileRequestEntity.getValue();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) LorveTo.current.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        switch (adapterView.getId()) {
            case R.id.age:
                mProfileRequestEntity.getValue().setAge((Integer) adapterView.getItemAtPosition(position));
                break;


            case R.id.height:
                mProfileRequestEntity.getValue().setHeight(((KeyValueResource<Integer>) adapterView.getItemAtPosition(position)).value);
                break;
            case R.id.weight:
                mProfileRequestEntity.getValue().setWeight(((KeyValueResource<Integer>) adapterView.getItemAtPosition(position)).value);
                break;
            case R.id.i_am_a:
                mProfileRequestEntity.getValue().setRole(((KeyValueResource<String>) adapterView.getItemAtPosition(position)).value);
                break;
            case R.id.looking_for_a:
                mProfileRequestEntity.getValue().setLookingForRole(((KeyValueResource<String>) adapterView.getItemAtPosition(position)).value);
                break;


        }
    }

    /**
     * Leaves the draft unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Implemented by the host screen; uploadError receives the failed file, its type string and
     * its private flag.
     */
    public interface OnProgressDialogAction {
        void show(@StringRes int resId);

        void hide();

        void uploadError(File image, String s, boolean isPrivate);
    }

    /**
     * Returns 3 only for portrait; any other value, undefined included, gives 4.
     */
    public int getItemsInRow(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * error receives the string resource chosen by getPrivateErrorString.
     */
    public interface OnPrivatePhotoResult {
        void success();

        void error(@StringRes int resId);

    }
}
