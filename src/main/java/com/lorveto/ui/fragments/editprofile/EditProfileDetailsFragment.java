/*
 * Edits the current user's profile details. Field values are staged in a request entity held by
 * EditProfileViewModel, and the view model is kept in a static field so getViewModel can reach it.
 * onCreateView creates the view model, sends its progress and upload-error callbacks to a dialog
 * helper, and marks five spinners as mandatory. onViewCreated rebuilds the form through updateView
 * each time the request-entity LiveData emits. Save and audio recording both depend on
 * areMandatoryFieldsFilled. Save copies the widget values into the entity with updateFields before
 * saveChanges. A recording that returns RESULT_OK is uploaded through the view model.
 */
package com.lorveto.ui.fragments.editprofile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.activities.AudioActivity;
import com.lorveto.ui.activities.EditProfileActivity;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.activities.ISaveChangesEditProfile;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.viewmodel.BaseViewModel;
import com.lorveto.ui.viewmodel.EditProfileViewModel;
import com.lorveto.utils.Constants;
import com.lorveto.utils.DeviceFeatures;
import com.lorveto.utils.EventObserver;
import com.lorveto.utils.image.GlideImageLoader;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.FragmentEditProfileDetailsBinding;
import com.cytavo.base.api.AppApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class EditProfileDetailsFragment extends BaseLorveToFragment {

    /**
     * Request code for AudioActivity; onActivityResult only handles results that carry this code.
     */
    private static final int AUDIO_RECORD_REQUEST = 6;
    /**
     * Static, so it holds whichever instance created its view last; each onCreateView replaces it.
     */
    private static EditProfileViewModel mViewModel;
    private FragmentEditProfileDetailsBinding mBinding;
    /**
     * Parallel to mandatoryFieldLabels: index i in one array pairs with index i in the other, so
     * both must keep the same order and length.
     */
    private Spinner[] mandatoryFields = null;
    private TextView[] mandatoryFieldLabels = null;

    public static EditProfileViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mBinding = DataBindingUtil.bind(inflater.inflate(R.layout.fragment_edit_profile_details, container, false));
        mViewModel = ViewModelProviders.of(this).get(EditProfileViewModel.class);
        mViewModel.setmProfileRequestEntity();

        // One dialog helper is shared by the show, hide and uploadError callbacks below, so hide
        // closes the same dialog that show opened.
        final ProgressDialogOfEditProfile progress = new ProgressDialogOfEditProfile();
        mViewModel.setDialogAction(new EditProfileViewModel.OnProgressDialogAction() {
            @Override
            public void show(int messageId) {
                progress.showLoading(getActivity(), messageId);
            }

            @Override
            public void hide() {
                progress.hideLoading();
            }

            @Override
            public void uploadError(File file, String error, boolean withRetry) {
                progress.showUploadError(file, error, withRetry, getContext(), getViewLifecycleOwner());
            }
        });

        // The trailing "*" marks the five labels of the mandatory fields listed below.
        mBinding.heightLabel.setText(getString(R.string.editprofile_height) + "*");
        mBinding.weightLabel.setText(getString(R.string.editprofile_weight) + "*");
        mBinding.ethnicityLabel.setText(getString(R.string.editprofile_ethnicity) + "*");
        mBinding.iWantToLabel.setText(getString(R.string.looking_for) + "*");
        mBinding.iAmALabel.setText(getString(R.string.my_role) + "*");

        final Drawable imgPlay = AppCompatResources.getDrawable(getContext(), R.drawable.ic_play_arrow_24px);
        mBinding.btnOpenAudio.setCompoundDrawablesWithIntrinsicBounds(null, null, imgPlay, null);

        mandatoryFields = new Spinner[]{
                mBinding.height,
                mBinding.weight,
                mBinding.ethnicity,
                mBinding.iWantTo,
                mBinding.iAmA,
        };

        mandatoryFieldLabels = new TextView[]{
                mBinding.heightLabel,
                mBinding.weightLabel,
                mBinding.ethnicityLabel,
                mBinding.iWantToLabel,
                mBinding.iAmALabel,
        };

        // On back press the host gets the result of the mandatory check, and the check also
        // recolours the labels. Other hosts get no listener.
        if (getActivity() instanceof EditProfileActivity) {
            ((EditProfileActivity) getActivity()).setBackPressedButtonListener(() -> areMandatoryFieldsFilled());
        }

        return mBinding.getRoot();
    }

    private void updateView() {

        // The username comes from the current user, not from the request entity, so no edit to it
        // is staged here.
        mBinding.editprofileUsername.setText(LorveTo.current.getCurrentUser().getUser().getUsername());
        mBinding.status.setText(mViewModel.getProfileRequestEntity().getStatus());
        mBinding.location.setText(mViewModel.getProfileRequestEntity().getCity());
        mBinding.editprofileStory.setText(mViewModel.getProfileRequestEntity().getStory());

        // The button reads "edit" only when an audio file name already exists; otherwise it offers
        // to record one.
        if (getCurrentUser().getLorveToUser().getProfileAudio() != null &&
                getCurrentUser().getLorveToUser().getProfileAudio().getAudioName() != null) {
            mBinding.btnOpenAudio.setText(R.string.edit_voice_greeting);
        } else {
            mBinding.btnOpenAudio.setText(R.string.record_a_greeting_for_your_profile);
        }

        initSpinners();
    }

    /**
     * Used as the follow-up action of the save-changes dialog, so it checks the mandatory fields
     * again before opening the recorder.
     */
    private void openRecordPage() {
        if (areMandatoryFieldsFilled()) {
            recordAudio(getLorveToActivity(), LorveTo.current.getCurrentUser().getUser().getProfileAudio());
        } else {
            ((EditProfileActivity) (Objects.requireNonNull(getActivity()))).showAlertDialog();
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The emitted value is ignored; updateView reads the entity again through
        // getProfileRequestEntity.
        mViewModel.getmProfileRequestEntity().observe(getViewLifecycleOwner(), profileRequestEntity -> updateView());

        mBinding.btnOpenAudio.setVisibility(DeviceFeatures.isAudioRecordingSupported(getLorveToActivity()) ? View.VISIBLE : View.GONE);
        mBinding.btnOpenAudio.setOnClickListener(view1 -> {
            if (areMandatoryFieldsFilled()) {
                // With unsaved changes, the recorder opens only through the save-changes dialog.
                // If the host does not implement ISaveChangesEditProfile, the click does nothing.
                if (mViewModel.isUserChanged()) {
                    if (getActivity() instanceof ISaveChangesEditProfile) {
                        ((ISaveChangesEditProfile) getActivity()).showSaveChangesDialog(() -> openRecordPage(), null);
                    }
                } else {
                    recordAudio(getLorveToActivity(), LorveTo.current.getCurrentUser().getUser().getProfileAudio());
                }
            } else {
                ((EditProfileActivity) (Objects.requireNonNull(getActivity()))).showAlertDialog();
            }
        });

        mBinding.btnSave.setOnClickListener(view12 -> {
            if (areMandatoryFieldsFilled()) {
                // Widget values must be copied into the entity first, or saveChanges would send
                // the values from the last load.
                updateFields();
                mViewModel.saveChanges();
            } else {
                if (getActivity() instanceof EditProfileActivity) {
                    ((EditProfileActivity) getActivity()).showScrollAlert();
                } else {
                    Toast.makeText(getContext(), R.string.please_complete_all_mandatory_fields, Toast.LENGTH_LONG).show();
                }
            }
        });

        mViewModel.actionEvent.observe(getViewLifecycleOwner(), new EventObserver<>(action -> {
            if (action == BaseViewModel.Action.updateField)
                updateFields();

            if (action == BaseViewModel.Action.updatePhoto)
                loadProfilePhoto();
        }));

        loadProfilePhoto();
    }

    private void loadProfilePhoto() {
        final User user = LorveTo.current.getCurrentUser().getUser();

        // Posted so that layout has finished and getLocationInWindow returns the real position.
        // With a display height of 2000 and the scroll view at y 300, the image becomes 1700 high
        // and as wide as the display.
        mBinding.image.post(() -> {
            final int[] locationOfScrollView = new int[2];
            mBinding.scrollView2.getLocationInWindow(locationOfScrollView);
            mBinding.image.getLayoutParams().height = LorveTo.displayHeight - locationOfScrollView[1];
            mBinding.image.getLayoutParams().width = LorveTo.displayWidth;
            mBinding.image.requestLayout();

            if (user.getProfileImage() != null) {
                new GlideImageLoader(getActivity()).loadImage(
                        true,
                        false,
                        user.getProfileImage(),
                        AppApi.Size.FULL,
                        mBinding.image,
                        true);
            } else {
                mBinding.image.setImageResource(R.drawable.ic_default_thumb);
            }
        });
    }

    /**
     * Sets Mandatory Field labels into RED color for all those mandatory fields which are not filled
     *
     * @return true if all mandatory fields are filled else false
     */
    private boolean areMandatoryFieldsFilled() {
        boolean needToShowSnackBar = false;

        // A spinner counts as unfilled only when its selected text equals not_selected; a null
        // selection counts as filled and its label turns gray.
        for (int i = 0; i < mandatoryFields.length; i++) {
            if (mandatoryFields[i].getSelectedItem() != null && mandatoryFields[i].getSelectedItem().toString().equals(getString(R.string.not_selected))) {
                updateMandatoryFieldColor(mandatoryFieldLabels[i], R.color.colorRed);
                needToShowSnackBar = true;
            } else {
                updateMandatoryFieldColor(mandatoryFieldLabels[i], R.color.gray);
            }
        }


        if ((Objects.requireNonNull(getViewModel().getmProfileRequestEntity().getValue())).role == null ||
                (Objects.requireNonNull(getViewModel().getmProfileRequestEntity().getValue())).role != null &&
                        (getViewModel().getmProfileRequestEntity().getValue()).role.equals(getString(R.string.not_selected))) {
            updateMandatoryFieldColor(mBinding.iAmALabel, R.color.colorRed);
            needToShowSnackBar = true;
        } else {
            updateMandatoryFieldColor(mBinding.iAmALabel, R.color.gray);
        }

        return !needToShowSnackBar;
    }

    private void updateMandatoryFieldColor(TextView mandatoryFieldLabel, int colorId) {
        mandatoryFieldLabel.setTextColor(ContextCompat.getColor(getActivity(), colorId));
    }

    private void initSpinners() {
        // Each spinner is seeded with the entity's current value, wrapped in a one-element array.
        mViewModel.initializeSpinner(mBinding.getRoot(), R.id.height, 0, -1, Constants.getHeights(getLorveToActivity()), new Integer[]{mViewModel.getProfileRequestEntity().height});
        mViewModel.initializeSpinner(mBinding.getRoot(), R.id.weight, 0, -1, Constants.getWeights(getLorveToActivity()), new Integer[]{mViewModel.getProfileRequestEntity().weight});
        mViewModel.initializeSpinner(mBinding.getRoot(), R.id.i_am_a, "", "dont_show", Constants.getPositions(), new String[]{mViewModel.getProfileRequestEntity().role});
        mViewModel.initializeSpinner(mBinding.getRoot(), R.id.age, Constants.ages(), new Integer[]{mViewModel.getProfileRequestEntity().age});
        mViewModel.initializeSpinner(mBinding.getRoot(), R.id.looking_for_a, "", "", Constants.getPositions(), new String[]{mViewModel.getProfileRequestEntity().lookingForRole});

        // An empty list makes not_selected the default, and areMandatoryFieldsFilled then flags
        // that field red. The default is set before setItems.
        if (mViewModel.getProfileRequestEntity().ethnicities.size() == 0) {
            mBinding.ethnicity.setDefaultSelection(LorveTo.context.getString(R.string.not_selected));
        }
        mBinding.ethnicity.setItems(Constants.getEthnicities());

        mBinding.ethnicity.setSelection(mViewModel.getProfileRequestEntity().ethnicities);
        // The view model receives the touch events of each multi-select spinner.
        mBinding.ethnicity.setOnTouchListener(mViewModel);


        if (mViewModel.getProfileRequestEntity().lookingForTypes.size() == 0) {
            mBinding.iWantTo.setDefaultSelection(LorveTo.context.getString(R.string.not_selected));
        }
        mBinding.iWantTo.setItems(Constants.getTypeOfRelationships());
        mBinding.iWantTo.setSelection(mViewModel.getProfileRequestEntity().lookingForTypes);
        mBinding.iWantTo.setOnTouchListener(mViewModel);


        // Languages get no not_selected default because this field is not in mandatoryFields.
        mBinding.iSpeak.setItems(Constants.getLanguages());
        mBinding.iSpeak.setSelection(mViewModel.getProfileRequestEntity().languages);
        mBinding.iSpeak.setOnTouchListener(mViewModel);
    }

    /**
     * Returns true in every path; a null activity just means no recorder is started.
     */
    private boolean recordAudio(LorveToFragmentActivity activity, User.ProfileAudio profileAudio) {
        if (activity == null) {
            return true;
        }

        Intent intent = new Intent(activity, AudioActivity.class).putExtra("RECORD_MODE", true);
        // The name of an existing greeting is passed only when one exists.
        if (profileAudio != null) {
            intent.putExtra("FILENAME", profileAudio.getAudioName());
        }

        startLorveToActivityForResult(intent, AUDIO_RECORD_REQUEST);
        return true;
    }

    private synchronized void updateFields() {
        // A "dont_show" choice stores null for ethnicities and, below, for looking-for types, but
        // an empty list for languages.
        mBinding.ethnicity.setDontShowSelected(mBinding.ethnicity.getSelectedItem().toString().equals(getContext().getString(R.string.dont_show)));
        mViewModel.getProfileRequestEntity().setEthnicities(mBinding.ethnicity.isDontShowSelected() ? null : new ArrayList<>(mBinding.ethnicity.getSelectedStrings()));

        mBinding.iWantTo.setDontShowSelected(mBinding.iWantTo.getSelectedItem().toString().equals(getContext().getString(R.string.dont_show)));
        mViewModel.getProfileRequestEntity().setLookingForTypes(mBinding.iWantTo.isDontShowSelected() ? null : new ArrayList<>(mBinding.iWantTo.getSelectedStrings()));

        // The dont-show flag of iSpeak is not recomputed from the selection here; whatever value
        // it already holds is used.
        mViewModel.getProfileRequestEntity().setLanguages(mBinding.iSpeak.isDontShowSelected() ? new ArrayList<>() : new ArrayList<>(mBinding.iSpeak.getSelectedStrings()));

        mViewModel.getProfileRequestEntity().setStatus(mBinding.status.getText().toString());
        mViewModel.getProfileRequestEntity().setCity(mBinding.location.getText().toString());
        mViewModel.getProfileRequestEntity().setStory(mBinding.editprofileStory.getText().toString());

        // Refreshes the audio button label with the same rule that updateView uses.
        if (LorveTo.current.getCurrentUserRepository().getCurrentUser().getUser() != null) {
            mBinding.btnOpenAudio.setText((LorveTo.current.getCurrentUserRepository().getCurrentUser().getUser().getProfileAudio() != null &&
                    LorveTo.current.getCurrentUserRepository().getCurrentUser().getUser().getProfileAudio().getAudioName() != null)
                    ? R.string.edit_voice_greeting : R.string.record_a_greeting_for_your_profile);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed recordings return early, so nothing is uploaded.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case AUDIO_RECORD_REQUEST:
                // The path of the recorded file comes back in the result's FILENAME extra.
                mViewModel.uploadAudio(new File(data.getStringExtra("FILENAME")), getActivity());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenName(this.getClass().getSimpleName());

    }
}
