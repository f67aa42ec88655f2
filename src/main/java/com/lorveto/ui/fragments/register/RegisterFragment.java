/*
 * Runs a sign-up screen that collects a username, an email entered twice, a password entered
 * twice, a cropped profile photo, a birth date at least 18 years back and consent checkboxes, then
 * passes them to RegisterViewModel.register. When a field loses focus it is checked and its
 * TextInputLayout gets an error text plus a done or error icon; validate(true) reads these marks
 * back, so any field still showing an error, or a spinner for a pending server check, blocks
 * submission. If registration permissions are missing they are requested, and the PermissionsUtil
 * subscriber repeats the register call once they are granted. View model events then drive the
 * loading dialog, failure toasts, saving the user, uploading the push token and a location update.
 * They end with navigation to Home or to a screen named by a URL target, after which the host
 * activity finishes.
 */
package com.lorveto.ui.fragments.register;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lorveto.apiV2.entities.request.SendPushTokenRequestEntity;
import com.lorveto.apiV2.entities.response.ErrorMessage;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.CurrentUser;
import com.lorveto.model.entities.user.User;
import com.lorveto.push.firebase.LorveToFirebaseMessagingService;
import com.lorveto.repositories.LoginRepository;
import com.lorveto.ui.activities.ActivityUtils;
import com.lorveto.ui.activities.AgreementActivity;
import com.lorveto.ui.activities.ChatActivity;
import com.lorveto.ui.activities.EditProfileActivity;
import com.lorveto.ui.activities.FilterActivity;
import com.lorveto.ui.activities.FriendsActivity;
import com.lorveto.ui.activities.GridsActivity;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.activities.LorveToPlusActivity;
import com.lorveto.ui.activities.HomeActivity;
import com.lorveto.ui.activities.SettingsActivity;
import com.lorveto.ui.activities.map.LorveToGoogleMapActivity;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.viewmodel.BaseViewModel;
import com.lorveto.ui.viewmodel.LoginViewModel;
import com.lorveto.ui.viewmodel.RegisterViewModel;
import com.lorveto.utils.DateFotmatUtil;
import com.lorveto.utils.EventObserver;
import com.lorveto.utils.PermissionsUtil;
import com.lorveto.utils.UploadedFile;
import com.lorveto.utils.location.LocationUpdateUtil;
import com.elnovia.lorveto.R;
import com.elnovia.lorveto.databinding.DialogDatePickerBinding;
import com.elnovia.lorveto.databinding.DialogRegisterBinding;
import com.cytavo.base.api.command.UploadHelper;
import com.cytavo.base.prefs.AppPrefs;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Objects;
import java.util.regex.Pattern;

/**
 * Implements OnFocusChangeListener so that one onFocusChange handles all five text fields by view
 * id. It also implements UploadedFile, whose getFile turns a Uri into a File through UploadHelper.
 * The fragment passes itself to the view model's init, register and availability-check calls.
 */
public class RegisterFragment extends BaseLorveToFragment implements View.OnFocusChangeListener, UploadedFile {

    private static final String TAG = LoginViewModel.class.getSimpleName();
    /**
     * Computed once, when the class loads: the current time minus 18 years. It becomes the date
     * picker's max date, so no later birth date can be chosen. If the class loads on some day in
     * year Y, the latest selectable birth date is that same day in year Y-18. Because it is fixed
     * at load time, the limit does not move while the process stays alive.
     */
    private static final Calendar EIGHTEEN_YEARS_OLD = Calendar.getInstance();

    static {
        EIGHTEEN_YEARS_OLD.add(Calendar.YEAR, -18);
    }

    /**
     * Tags passed to AgreementsClickableSpan; its getUrl maps each of the first three to the page
     * that the span opens.
     */
    private static final String RECEIVE_OFFERS = "RECEIVE_OFFERS";
    private static final String USER_AGREEMENT = "USER_AGREEMENT";
    private static final String PRIVACY_POLICY = "PRIVACY_POLICY";
    private static final String KEY_ONLY_PRIVATE = "ONLY_PRIVATE";

    /**
     * Set only from the crop result in onActivityResult. validate refuses to continue while it is
     * null, so a photo is required, and this Uri is what register receives as the profile image.
     */
    private Uri mCropImageUri;
    private DialogRegisterBinding mBinding;
    private ProgressDialog mProgressDialog;
    private RegisterViewModel registerViewModel;
    /**
     * Birth date sent to register. The picker's Done button sets it, or isBirthdayExist parses it
     * back from the tvDate text when it is still null. Its month is 0-based, as DatePicker returns
     * it.
     */
    private GregorianCalendar selectedDate;
    /**
     * Both flags stay false until their confirm field loses focus for the first time. Until then
     * the cross-field match checks return early, so a user still typing in the main field sees no
     * mismatch error on a confirm field they have not reached.
     */
    private boolean confirmPasswordBeActive = false;
    private boolean confirmEmailBeActive = false;

    /**
     * Creates the view model and the binding and wires every listener. The view model is
     * initialised with the fragment before any other call. Both the submit button and the
     * permission subscriber call register with the same arguments, read from the fields at the
     * moment of the call.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // getSupportActionBar can return null when the host has no action bar, so the title is set
        // only when one exists.
        if (getAppCompatActivity().getSupportActionBar() != null) {
            getAppCompatActivity().getSupportActionBar().show();
            getAppCompatActivity().getSupportActionBar().setTitle(getString(R.string.registration));
        }

        registerViewModel = ViewModelProviders.of(this).get(RegisterViewModel.class);
        registerViewModel.init(this);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.dialog_register, container, false);
        // tvDate is clickable but not focusable, so a tap opens the picker instead of taking text
        // focus or opening a keyboard.
        mBinding.tvDate.setClickable(true);
        mBinding.tvDate.setFocusable(false);
        mBinding.tvDate.setOnClickListener(view -> {
            // Clearing focus on the current field fires onFocusChange with hasFocus false, so that
            // field is checked before the dialog covers it.
            if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                getActivity().getCurrentFocus().clearFocus();
            }
            showDateAndTimePickerDialog();
        });

        mBinding.loginLoginbutton.setOnClickListener(view -> {
            // validate(true) runs every check, including the error marks left by focus checks.
            // isBirthdayExist runs only after validate passes, and it may fill selectedDate from
            // the text, so register never receives a null date.
            if (validate(true) && isBirthdayExist()) {
                // With registration permissions missing, the request is made and the tap ends
                // here. The subscriber set up below performs the register call when
                // PermissionsUtil reports the result as accepted.
                if (!PermissionsUtil.checkRegistrationPermissions(getContext())) {
                    PermissionsUtil.requestPermissions(this, PermissionsUtil.getRegistrationPermissions());
                    return;
                }
                registerViewModel.register(
                        this,
                        mBinding.txtRegisterUsername.getText().toString(),
                        mBinding.txtRegisterPassword.getText().toString(),
                        mBinding.txtRegisterEmailaddress.getText().toString(),
                        mBinding.cbCemConfirm.isChecked(),
                        selectedDate,
                        mCropImageUri,
                        getActivity()
                );
            }
        });

        mBinding.ivProfileImage.setOnClickListener(view -> {
            // Taking focus from touch moves focus off the text field being edited, so its focus
            // check runs before the image chooser opens.
            mBinding.ivProfileImage.requestFocusFromTouch();
            showUploadImageDialog();
        });
        // civProfileImage is the circular preview shown after a crop; tapping it starts a new pick
        // and crop.
        mBinding.civProfileImage.setOnClickListener(view -> showUploadImageDialog());
        mBinding.tvCemConfirm.setText(getSpannableForCemConfirm());
        mBinding.tvCemConfirm.setMovementMethod(LinkMovementMethod.getInstance());
        // Taking focus on click makes the last edited text field lose focus, which triggers its
        // check in onFocusChange.
        mBinding.cbCemConfirm.setOnClickListener(view -> mBinding.cbCemConfirm.requestFocusFromTouch());
        mBinding.tvAgeConfirm.setText(getSpannableForAgeConfirm());
        mBinding.tvAgeConfirm.setMovementMethod(LinkMovementMethod.getInstance());
        mBinding.cbAgeConfirm.setOnClickListener(view -> mBinding.cbAgeConfirm.requestFocusFromTouch());
        // PermissionsUtil.onRequestPermissionResult calls this subscriber. It uses
        // validate(false), which runs only the non-empty, photo, date and age checks; the full
        // validate(true) already passed before the request was made. The subscription is dropped
        // in saveUser and in onDestroy.
        PermissionsUtil.subscribe((accepted, permission) -> {
            if (accepted && validate(false) && isBirthdayExist()) {
                registerViewModel.register(
                        this,
                        mBinding.txtRegisterUsername.getText().toString(),
                        mBinding.txtRegisterPassword.getText().toString(),
                        mBinding.txtRegisterEmailaddress.getText().toString(),
                        mBinding.cbCemConfirm.isChecked(),
                        selectedDate,
                        mCropImageUri,
                        getActivity()
                );
            }
        });

        mBinding.loginTermsandconditionslink.setOnClickListener(
                (View view) -> ActivityUtils.showTermsAndConditions(getLorveToActivity()));
        // One listener serves five fields; onFocusChange tells them apart by view id and acts only
        // on loss of focus.
        mBinding.txtRegisterUsername.setOnFocusChangeListener(this);
        mBinding.txtRegisterPassword.setOnFocusChangeListener(this);
        mBinding.txtRegisterConfirmpassword.setOnFocusChangeListener(this);
        mBinding.txtRegisterEmailaddress.setOnFocusChangeListener(this);
        mBinding.txtRegisterConfirmEmailAddress.setOnFocusChangeListener(this);

        return mBinding.getRoot();
    }

    private void toast(@StringRes int messageId) {
        Toast.makeText(getContext(), messageId, Toast.LENGTH_LONG).show();
    }

    private void toast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * Reads the from-URL flag first, then sends the last known location to the current-user
     * repository, but only when location permission is held and a fix is not null; the response is
     * only logged. Navigation does not wait for the location: proceedToHome runs right after the
     * observer is attached, with or without the permission.
     */
    private void updateLocation(CurrentUser user) {
        boolean isFromUrl = registerViewModel.ismIsFromUrl();
        if (PermissionsUtil.checkLocationPermissions(getContext())) {
            LocationUpdateUtil.getInstance().getLastLocation()
                    .observe(Objects.requireNonNull(getActivity()), (loc) -> {
                        if (loc != null) {
                            LorveTo.current.getCurrentUserRepository()
                                    .updateUserLocation(User.Location.create(loc))
                                    .observe(getActivity(), response -> Log.d(TAG, "update location successful"));
                        }
                    });
        }
        proceedToHome(user, isFromUrl);
    }

    /**
     * hideLoading runs before the next activity starts, so the dialog is dismissed before its
     * activity finishes. Home receives showAlertScroll=true. Finishing the host activity takes the
     * registration screen off the back stack.
     */
    private void proceedToHome(CurrentUser user, boolean isFromUrl) {
        Log.d(TAG, "go to home");
        hideLoading();
        Intent intent;
        if (isFromUrl) {
            intent = buildUrlTargetIntent(user);
        } else {
            intent = new Intent(getContext(), HomeActivity.class);
            intent.putExtra("showAlertScroll", true);
        }

        startActivity(intent);
        Objects.requireNonNull(getActivity()).finish();
    }

    /**
     * Any target that contains "chat" opens ChatActivity, with USER_ID set to everything after the
     * last '='. For example, "chat?id=42" gives "42"; with no '=', lastIndexOf returns -1 and the
     * whole target is used. Other targets must match a case exactly, and unknown ones fall back to
     * HomeActivity. Every intent carries the raw target and EXTRA_FROM_URL=true.
     */
    private Intent buildUrlTargetIntent(CurrentUser user) {
        Intent intent;
        String urlTarget = registerViewModel.getmUrlTarget();
        if (urlTarget.contains("chat")) {
            intent = new Intent(getContext(), ChatActivity.class);
            intent.putExtra("USER_ID", urlTarget.substring(urlTarget.lastIndexOf("=") + 1));
        } else {
            switch (urlTarget) {
                case "profile":
                case "profilephotos":
                    intent = new Intent(getContext(), EditProfileActivity.class);
                    break;
                case "filter":
                    intent = new Intent(getContext(), FilterActivity.class);
                    break;
                case "newguys":
                case "veiwedme":
                case "favedme":
                case "favs":
                    intent = new Intent(getContext(), GridsActivity.class);
                    break;
                case "map":
                    intent = new Intent(getContext(), LorveToGoogleMapActivity.class);
                    break;
                case "settings":
                    intent = new Intent(getContext(), SettingsActivity.class);
                    break;
                case "buddies":
                    intent = new Intent(getContext(), FriendsActivity.class);
                    break;
                case "upgrade":
                    // Only users who are not premium are sent to the upgrade activity; premium
                    // users land on HomeActivity.
                    if (!user.getPremium()) {
                        intent = new Intent(getContext(), LorveToPlusActivity.class);
                    } else {
                        intent = new Intent(getContext(), HomeActivity.class);
                    }
                    break;
                default:
                    intent = new Intent(getContext(), HomeActivity.class);
                    break;
            }
        }
        intent.putExtra("urlTarget", urlTarget);
        intent.putExtra("EXTRA_FROM_URL", true);
        return intent;
    }

    /**
     * The username, email, error, save-user and action observers use the fragment as lifecycle
     * owner. The failure and location observers use the view lifecycle owner, so they detach when
     * the view is destroyed.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Server answer to checkRegisterUsername. Hiding the spinner here is what lets
        // validate(true) pass the username again. A valid name sets a null error, which clears the
        // layout's error, and a done icon; a taken name sets the error text and an error icon.
        registerViewModel.getValidUsername().observe(this, (Boolean isValid) -> {
            mBinding.registerUsernameWait.setVisibility(View.GONE);
            Drawable showError = getDrawable(isValid ? R.drawable.ic_done_24dp : R.drawable.ic_error_24dp);
            String errorText = isValid ? null : getResources().getString(R.string.username_already_exists);
            setTextInputLayoutError(mBinding.registerUsername, errorText);
            mBinding.txtRegisterUsername.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, showError, null);
        });

        // Codes handled: 0 means available, 1 means the address already exists and 2 means
        // invalid. Any other non-zero value shows the error icon without error text. The confirm
        // comparison runs afterwards because validateEmailsFromConfirm skips it while the spinner
        // is visible; the spinner has just been hidden, so the deferred comparison happens now.
        registerViewModel.getValidEmail().observe(this, integer -> {
            mBinding.registerEmailWait.setVisibility(View.GONE);
            Drawable showError = getDrawable(integer == 0 ? R.drawable.ic_done_24dp : R.drawable.ic_error_24dp);

            String errorText = null;
            if (integer == 1) {
                errorText = getResources().getString(R.string.email_already_exists);
            } else if (integer == 2) {
                errorText = getResources().getString(R.string.register_invalid_email);
            }
            setTextInputLayoutError(mBinding.registerEmailaddress, errorText);
            mBinding.txtRegisterEmailaddress.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, showError, null);
            validateEmailsFromConfirm();
        });

        // The error LiveData is observed with the fragment as owner, and the fragment outlives its
        // view. Without this guard, every onViewCreated would add another observer and one error
        // would be toasted several times. An error without a message shows the generic network
        // error text.
        if (!registerViewModel.getError().hasObservers()) {
            registerViewModel.getError().observe(this, error -> {
                toast(error.getMessage() == null ? getString(R.string.network_error) : error.getMessage());
            });
        }

        // EventObserver passes each event's content only once, so a saved user is written a single
        // time even if the observer is attached again.
        registerViewModel.saveUserEvent.observe(this, new EventObserver<CurrentUser>(user -> {
            saveUser(user);
        }));
        // The view model's showAlert and hideAlert actions open and close the progress dialog
        // around requests.
        registerViewModel.actionEvent.observe(this, new EventObserver<BaseViewModel.Action>(action -> {
            if (action == BaseViewModel.Action.showAlert) {
                showLoading();
            } else if (action == BaseViewModel.Action.hideAlert) {
                hideLoading();
            }
        }));

        // The event is consumed once; EventObserver skips an already handled event, so a
        // recreated view does not show the failure again.
        registerViewModel.showToastOnFailure.observe(getViewLifecycleOwner(),
                new EventObserver<ErrorMessage.Error>(error -> RegisterFragment.this.showToastOnFailure(error)));

        // The view model emits this after registration. The CurrentUser it carries goes through
        // updateLocation, and from there on to navigation.
        registerViewModel.getLocation.observe(getViewLifecycleOwner(),
                event -> RegisterFragment.this.updateLocation(event.getContentIfNotHandled()));
    }

    /**
     * The loading dialog is hidden first in every case. A null error or a null code is logged to
     * Crashlytics as a non-fatal exception and shown as a network error. For ERROR_EXISTS and
     * ERROR_INVALID, a key that contains "username" selects the username message, and any other
     * key is treated as the email. Unknown codes are logged, reported through
     * LoginRepository.crashlyticCatchException and shown as a network error.
     */
    private void showToastOnFailure(ErrorMessage.Error error) {
        hideLoading();
        if (error == null) {
            Crashlytics.logException(new Exception("Error is empty. Registration Fragment"));
            toast(R.string.network_error);
            return;
        }

        if (error.code == null) {
            Crashlytics.logException(new Exception("Error is empty. Registration Fragment. Key = " + error.key + " Msg = " + error.message));
            toast(R.string.network_error);
            return;
        }
        switch (error.code) {
            case LoginRepository.ERROR_INVALID_LOGIN:
                toast(R.string.activitylogin_loginfailed);
                break;
            case LoginRepository.ERROR_USER_SUSPENDED:
                toast(R.string.account_suspended);
                break;
            case LoginRepository.ERROR_DEVICE_BLOCKED:
                toast(R.string.blocked_device_msg);
                break;
            case LoginRepository.ERROR_EXISTS:
                if (error.key.contains("username")) {
                    toast(R.string.username_already_exists);
                } else {
                    toast(R.string.email_already_exists);
                }
                break;
            case LoginRepository.ERROR_INVALID:
                if (error.key.contains("username")) {
                    toast(R.string.register_invalid_username_error);
                } else {
                    toast(R.string.register_invalid_email);
                }
                break;
            default:
                Log.d(TAG, error.getMessage());
                LoginRepository.crashlyticCatchException(error);
                toast(R.string.network_error);
                break;
        }
    }

    /**
     * Writes the username, the online-notification setting, the subscription flag, the API key and
     * the uid to AppPrefs, then saves the CurrentUser in the local database. sendPushToken reads
     * the uid and API key back from AppPrefs, so these writes must come before getPushToken.
     * Unsubscribing here stops a late permission result from calling register a second time.
     */
    private void saveUser(CurrentUser currentUser) {
        AppPrefs.setLastLoginUsername(getContext(), currentUser.getUser().getUsername());
        AppPrefs.setFavOnlineNotificationEnabled(getContext(), currentUser.getSettings().getNotifOnline());
        AppPrefs.setOneSignalSubscription(getContext(), true);

        AppPrefs.setLastLoginUsername(getContext(), currentUser.getUser().getUsername());
        AppPrefs.setApiKey(getContext(), currentUser.getApiKey());
        AppPrefs.setUid(getContext(), currentUser.getUser().getId());
        LorveTo.current.getAppDatabase().mCurrentUserDAO().save(currentUser);
        PermissionsUtil.unsubscribe();
        processOneSignalData();
        getPushToken();
    }

    /**
     * Fetches the Firebase instance id asynchronously. If the task fails, nothing is sent. A null
     * or empty token registers a listener on the messaging service, which sends the token once one
     * is generated; otherwise the token is sent at once.
     */
    private void getPushToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    String token = "";
                    if (task.getResult() != null) {
                        token = task.getResult().getToken();
                    }

                    if (TextUtils.isEmpty(token)) {
                        LorveToFirebaseMessagingService.setOnTokenGeneratedListener(
                                (String newToken) -> sendPushToken(newToken));
                    } else {
                        sendPushToken(token);
                    }
                });
    }

    /**
     * Builds the request with mcp 1 and type "gcm" and sends it with the stored uid and API key.
     * Observing with ProcessLifecycleOwner keeps the observation independent of this fragment's
     * lifecycle; the response is ignored.
     */
    private void sendPushToken(String token) {
        SendPushTokenRequestEntity entity = new SendPushTokenRequestEntity();
        entity.setMcp(1);
        entity.setToken(token);
        entity.setType("gcm");
        LoginRepository.registerPushToken(
                entity, AppPrefs.getUid(getContext()), AppPrefs.getApiKey(getContext())).observe(ProcessLifecycleOwner.get(), (respon) -> {
        });

    }

    /**
     * Does nothing when the activity is finishing. A dialog that is still showing is dismissed,
     * but only if its owner activity is alive, and then dropped, so only one dialog is referenced
     * at a time. The new dialog is not cancelable, so Back cannot close it while a request is
     * running.
     */
    private void showLoading() {
        if (Objects.requireNonNull(getActivity()).isFinishing()) {
            return;
        }

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            if (mProgressDialog.getOwnerActivity() != null && !mProgressDialog.getOwnerActivity().isFinishing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }

        mProgressDialog = ProgressDialog.show(getContext(), "", Objects.requireNonNull(getContext()).getString(R.string.loadingdotdotdot), true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Dismisses and clears the reference only for a dialog that is showing. A dialog that exists
     * but is not showing stays referenced until showLoading replaces it.
     */
    private void hideLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Sends the stored id with the flag true. ProcessLifecycleOwner keeps the call independent of
     * this screen, and the response is ignored.
     */
    private void processOneSignalData() {
        LorveTo.current.getCurrentUserRepository().processOneSignalData(AppPrefs.getOneSignalUserId(getContext()), true)
                .observe(ProcessLifecycleOwner.get(), (response) -> {
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this class's simple name as the screen name on every resume.
        setScreenName(getClass().getSimpleName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Every result is forwarded first, so PermissionsUtil can notify its subscriber. Code 200
        // covers both the camera request from showUploadImageDialog and the storage request from
        // onActivityResult. It re-checks with CropImage instead of reading grantResults and
        // reopens the chooser, so after the storage request the user picks again. If the camera
        // permission is still required, nothing happens.
        PermissionsUtil.onRequestPermissionResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            if (!CropImage.isExplicitCameraPermissionRequired(Objects.requireNonNull(getContext()))) {
                showUploadImageDialog();
            }
        } else if (requestCode == 2011 || requestCode == 201) {
            // For codes 2011 and 201 only the first result is inspected. A grant opens the image
            // chooser; a denial shows a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CropImage.startPickImageActivity(Objects.requireNonNull(getContext()), this);
            } else {
                Toast.makeText(getContext(), "Cancelling, required permissions are not granted", Toast.LENGTH_LONG).show();
            }
        }
        // Code 343 (the registration permissions) is answered by the PermissionsUtil subscriber alone: one registration a tap.
    }

    /**
     * Returns true at once when the picker already set selectedDate. Otherwise it parses the
     * tvDate text, for example text kept after the view was recreated. Text that cannot be parsed
     * is cleared and validate(false) runs; since the earlier fields already passed, validate stops
     * at the now empty date field with the missing-date toast, and the method returns false.
     */
    private boolean isBirthdayExist() {
        if (selectedDate == null) {
            Date date = DateFotmatUtil.getDateFromString(mBinding.tvDate.getText().toString());
            if (date == null) {
                mBinding.tvDate.setText("");
                validate(false);
                return false;
            } else {
                selectedDate = new GregorianCalendar();
                selectedDate.setTime(date);
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick or crop, are ignored, and any
        // earlier photo stays in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
                // The picked uri is only passed to cropping. The crop result sets the image uri.
                Uri pickedImageUri = CropImage.getPickImageResultUri(Objects.requireNonNull(getContext()), data);

                // A picked Uri may need READ_EXTERNAL_STORAGE. In that case the permission is
                // requested with code 200 instead of starting the crop.
                if (CropImage.isReadExternalStoragePermissionsRequired(getContext(), pickedImageUri)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
                } else {
                    startCropImageActivity(pickedImageUri);
                }
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                // The cropped Uri replaces any earlier one. The placeholder image is hidden and
                // the circular preview shows the crop, centre-cropped by Glide.
                mCropImageUri = CropImage.getActivityResult(data).getUri();
                mBinding.civProfileImage.setVisibility(View.VISIBLE);
                mBinding.ivProfileImage.setVisibility(View.GONE);
                Glide.with(Objects.requireNonNull(getContext())).load(mCropImageUri).centerCrop().into(mBinding.civProfileImage);
            }
        }
    }

    /**
     * The error is enabled only when there is text; null clears both the message and its space.
     * validate(true) tests getError() != null, so a null passed here is what marks a field as
     * passing.
     */
    private void setTextInputLayoutError(TextInputLayout registerInput, String error) {
        registerInput.setErrorEnabled(error != null);
        registerInput.setError(error);
    }

    private void startCropImageActivity(Uri imageUri) {
        // The crop is locked to a 9:16 portrait ratio. Its result returns to this fragment's
        // onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(imageUri)
                .setAspectRatio(9, 16)
                .setFixAspectRatio(true)
                .start(Objects.requireNonNull(getContext()), this);
    }

    private void showUploadImageDialog() {
        // When CropImage reports that the camera permission must be requested, it is requested
        // with code 200, and onRequestPermissionsResult reopens this flow; otherwise the chooser
        // opens directly.
        if (CropImage.isExplicitCameraPermissionRequired(Objects.requireNonNull(getContext()))) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 200);
        } else {
            CropImage.startPickImageActivity(getContext(), this);
        }
    }

    /**
     * Checks run in order, and the first failure shows a toast or moves focus, then returns false.
     * The first group (non-empty fields, photo, date, age checkbox) always runs, and false for
     * needAllValidationCheck stops after it. The rest rejects any field whose layout still shows
     * an error or whose server check is pending. It then re-checks lengths, matches and email
     * format directly, which covers fields the user never left. For example, the username "ab"
     * fails with register_invalid_username_message.
     */
    private boolean validate(boolean needAllValidationCheck) {
        LorveToFragmentActivity activity = getLorveToActivity();
        boolean isUsername = validateNotEmpty(activity, mBinding.txtRegisterUsername, R.string.register_invalid_username);
        if (!isUsername) {
            return false;
        }
        boolean isEmail = validateNotEmpty(activity, mBinding.txtRegisterEmailaddress, R.string.register_invalid_email);
        if (!isEmail) {
            return false;
        }

        boolean isConfirmEmail = validateNotEmpty(activity, mBinding.txtRegisterConfirmEmailAddress, R.string.confirm_email_empty);
        if (!isConfirmEmail) {
            return false;
        }

        if (!validateNotEmpty(activity, mBinding.txtRegisterPassword, R.string.register_missing_confirm)) {
            return false;
        }

        if (!validateNotEmpty(activity, mBinding.txtRegisterConfirmpassword, R.string.register_missing_confirm)) {
            return false;
        }

        if (mCropImageUri == null) {
            Toast.makeText(activity, "Please upload a profile photo to continue", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!validateNotEmpty(activity, mBinding.tvDate, R.string.register_missing_date_of_birth)) {
            return false;
        }

        if (!mBinding.cbAgeConfirm.isChecked()) {
            Toast.makeText(activity, getResources().getString(R.string.confirm_age), Toast.LENGTH_LONG).show();
            return false;
        }

        if (!needAllValidationCheck) {
            return true;
        }

        // The spinner is visible from checkRegisterUsername until its result arrives, so a submit
        // in between is refused and focus returns to the field.
        if (mBinding.registerUsername.getError() != null || mBinding.registerUsernameWait.getVisibility() == View.VISIBLE) {
            mBinding.txtRegisterUsername.requestFocus();
            return false;
        }

        if (mBinding.registerPassword.getError() != null) {
            mBinding.txtRegisterPassword.requestFocus();
            return false;
        }

        if (mBinding.registerConfirmpassword.getError() != null) {
            mBinding.txtRegisterConfirmpassword.requestFocus();
            return false;
        }

        if (mBinding.registerEmailaddress.getError() != null || mBinding.registerEmailWait.getVisibility() == View.VISIBLE) {
            mBinding.txtRegisterEmailaddress.requestFocus();
            return false;
        }

        if (mBinding.registerConfirmEmailAddress.getError() != null) {
            mBinding.txtRegisterConfirmEmailAddress.requestFocus();
            return false;
        }

        // Matches isValidUsername's rule: at least 3 characters.
        if (mBinding.txtRegisterUsername.getEditableText().toString().length() < 3) {
            Toast.makeText(activity, R.string.register_invalid_username_message, Toast.LENGTH_SHORT).show();
            return false;
        }


        String password = mBinding.txtRegisterPassword.getEditableText().toString();
        if (password.length() < 6) {
            Toast.makeText(activity, R.string.register_invalid_password_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!TextUtils.equals(password, mBinding.txtRegisterConfirmpassword.getEditableText().toString())) {
            Toast.makeText(activity, R.string.register_passwordmismatch, Toast.LENGTH_SHORT).show();
            mBinding.txtRegisterConfirmpassword.requestFocus();
            return false;
        }
        String email = mBinding.txtRegisterEmailaddress.getEditableText().toString();
        if (!email.matches(".*@.*\\..*")) {
            Toast.makeText(activity, R.string.register_invalid_email, Toast.LENGTH_SHORT).show();
            mBinding.txtRegisterEmailaddress.requestFocus();
            return false;
        }

        if (!TextUtils.equals(email, mBinding.txtRegisterConfirmEmailAddress.getEditableText().toString())) {
            Toast.makeText(activity, R.string.confirm_email_does_not_match, Toast.LENGTH_LONG).show();
            mBinding.txtRegisterConfirmEmailAddress.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Static helper for the submit path. Empty text shows the given message as a short toast and
     * asks the view for focus.
     */
    private static boolean validateNotEmpty(Context context,
                                            TextView text,
                                            @StringRes int textIdRID) {
        boolean isEmpty = TextUtils.isEmpty(text.getText().toString());
        if (isEmpty) {
            Toast.makeText(context, textIdRID, Toast.LENGTH_SHORT).show();
            text.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Saving is disabled on the picker, so no stored state overrides the limit or the starting
     * date when the dialog is rebuilt. Blocking focus for its children keeps the keyboard from
     * opening on the picker's text fields. Done builds the date from the year, the 0-based month
     * and the day, matching Calendar's convention. Closing the dialog any other way keeps the
     * previous selection.
     */
    private void showDateAndTimePickerDialog() {
        DialogDatePickerBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(getActivity()),
                R.layout.dialog_date_picker,
                null,
                false
        );
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        binding.datePicker.setSaveFromParentEnabled(false);
        binding.datePicker.setSaveEnabled(false);
        binding.datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        binding.datePicker.setMaxDate(EIGHTEEN_YEARS_OLD.getTimeInMillis());
        binding.btnDone.setOnClickListener(view -> {
            selectedDate = new GregorianCalendar(
                    binding.datePicker.getYear(),
                    binding.datePicker.getMonth(),
                    binding.datePicker.getDayOfMonth());
            mBinding.tvDate.setText(DateFotmatUtil.getFormattedDate(selectedDate.getTimeInMillis()));
            dialog.dismiss();
        });
        dialog.setView(binding.getRoot());
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the PermissionsUtil subscriber, so a permission result that arrives after
        // destruction does not reach this fragment.
        PermissionsUtil.unsubscribe();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the forgot-login item when the host's menu contains it; a menu without it is left
        // unchanged.
        MenuItem forgotLoginItem = menu.findItem(R.id.menu_forgot_login);
        if (forgotLoginItem != null) {
            forgotLoginItem.setVisible(false);
        }
    }

    /**
     * Returns null before onCreateView has run.
     */
    public DialogRegisterBinding getBinding() {
        return mBinding;
    }

    /**
     * The highlight string is formatted into the sentence, found by indexOf and made clickable.
     * indexOf finds the first occurrence; when the highlight is not present, highStart is -1 and
     * no span is set.
     */
    private SpannableString getSpannableForCemConfirm() {
        SpannableString spannableString;
        ClickableSpan clickableSpan;
        int highStart;
        int highEnd;
        Resources res = getResources();
        String highlight = res.getString(R.string.cem_notifications_highlight);
        String text = res.getString(R.string.dialogregister_cem_confirm, highlight);

        highStart = text.indexOf(highlight);
        highEnd = highStart + highlight.length();
        spannableString = new SpannableString(text);

        if (highStart != -1 && highEnd != -1) {
            clickableSpan = new AgreementsClickableSpan(RECEIVE_OFFERS);
            spannableString.setSpan(clickableSpan, highStart, highEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Both highlight strings are formatted into one sentence, and each is found by its first
     * occurrence. Each one that is found gets its own span, which opens the user agreement or the
     * privacy policy.
     */
    private SpannableString getSpannableForAgeConfirm() {
        SpannableString spannableString;
        ClickableSpan clickableSpan;
        int firstHighlightStart;
        int firstHighlightEnd;
        int secondHighlightStart;
        int secondHighlightEnd;
        Resources res = getResources();

        String firstHighlight = res.getString(R.string.user_agreement);
        String secondHighlight = res.getString(R.string.privacy_policy);
        String ageConfirmText = res.getString(R.string.age_policy, firstHighlight, secondHighlight);

        firstHighlightStart = ageConfirmText.indexOf(firstHighlight);
        firstHighlightEnd = firstHighlightStart + firstHighlight.length();

        secondHighlightStart = ageConfirmText.indexOf(secondHighlight);
        secondHighlightEnd = secondHighlightStart + secondHighlight.length();

        spannableString = new SpannableString(ageConfirmText);
        if (firstHighlightStart != -1 && firstHighlightEnd != -1) {
            clickableSpan = new AgreementsClickableSpan(RegisterFragment.USER_AGREEMENT);
            spannableString.setSpan(clickableSpan, firstHighlightStart, firstHighlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (secondHighlightStart != -1 && secondHighlightEnd != -1) {
            clickableSpan = new AgreementsClickableSpan(RegisterFragment.PRIVACY_POLICY);
            spannableString.setSpan(clickableSpan, secondHighlightStart, secondHighlightEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Requires at least 3 characters: "ab" gets the error text and icon, while "abc" gets the done
     * icon and a cleared error.
     */
    private boolean isValidUsername(TextInputLayout usernameInputLayout, EditText usernameEditText) {
        if (!(usernameEditText.getEditableText().toString().length() > 2)) {
            setTextInputLayoutError(usernameInputLayout, getResources().getString(R.string.register_invalid_username_message));
            usernameEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_error_24dp), null);
            return false;
        } else {
            usernameEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_done_24dp), null);
            setTextInputLayoutError(usernameInputLayout, null);
        }
        return true;
    }

    /**
     * Runs in stages (empty, allowed characters, length), and each stage sets its own mark and
     * stops on failure. Only ASCII letters, digits and underscore are allowed, so "john_2" passes
     * and "john.2" fails. After all stages pass, the icon and error are cleared, the spinner shows
     * and the server check starts; the getValidUsername observer sets the final mark.
     */
    private void validateUsernameField() {
        TextInputLayout usernameInputLayout = mBinding.registerUsername;
        EditText usernameEditText = mBinding.txtRegisterUsername;

        boolean isEmpty = isEmptyField(usernameInputLayout, usernameEditText, getResources().getString(R.string.register_invalid_username));
        if (isEmpty) {
            return;
        }

        boolean containNotSpecialSymbol = isContainSpecialSymbol(
                usernameInputLayout,
                usernameEditText,
                getResources().getString(R.string.register_invalid_username_content));
        // isContainSpecialSymbol returns true when the text fails the character pattern, so true
        // means stop here.
        if (containNotSpecialSymbol) {
            return;
        }

        boolean isValidUsername = isValidUsername(usernameInputLayout, usernameEditText);
        if (!isValidUsername) {
            return;
        }

        usernameEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        setTextInputLayoutError(usernameInputLayout, null);

        mBinding.registerUsernameWait.setVisibility(View.VISIBLE);
        registerViewModel.checkRegisterUsername(this, usernameEditText.getEditableText().toString());
    }

    /**
     * Minimum of 6 characters. It serves both the password field and the confirm field, marking
     * whichever layout it is given.
     */
    private boolean isValidPassword(TextInputLayout passwordInputLayout, EditText passwordEditText) {
        if (passwordEditText.getEditableText().toString().length() < 6) {
            setTextInputLayoutError(passwordInputLayout, getResources().getString(R.string.register_invalid_password_error));
            passwordEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_error_24dp), null);
            return false;
        } else {
            passwordEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_done_24dp), null);
            setTextInputLayoutError(passwordInputLayout, null);
        }
        return true;
    }

    /**
     * The confirm field must be non-empty and at least 6 characters long, and it gets its own
     * error or done mark.
     */
    private boolean isValidConfirmPasswordField() {
        TextInputLayout confirmPasswordInputLayout = mBinding.registerConfirmpassword;
        EditText confirmPasswordEditText = mBinding.txtRegisterConfirmpassword;
        boolean isEmpty = isEmptyField(
                confirmPasswordInputLayout,
                confirmPasswordEditText,
                getResources().getString(R.string.register_missing_confirm));
        if (isEmpty) {
            return false;
        }
        boolean isValidConfirmPassword = isValidPassword(confirmPasswordInputLayout, confirmPasswordEditText);
        if (!isValidConfirmPassword) {
            return false;
        }
        return true;
    }

    /**
     * After the password passes its own checks, it is compared with the confirm field once that
     * field has been left at least once. Editing the password therefore updates the mismatch mark
     * too.
     */
    private void validatePasswordField() {
        TextInputLayout passwordInputLayout = mBinding.registerPassword;
        EditText passwordEditText = mBinding.txtRegisterPassword;

        boolean isEmpty = isEmptyField(
                passwordInputLayout,
                passwordEditText,
                getResources().getString(R.string.register_missing_confirm));
        if (isEmpty) {
            return;
        }

        boolean isValidPassword = isValidPassword(passwordInputLayout, passwordEditText);
        if (!isValidPassword) {
            return;
        }

        passwordEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_done_24dp), null);
        setTextInputLayoutError(passwordInputLayout, null);

        validatePasswordsFromConfirm();
    }

    /**
     * Returns early until the confirm field has lost focus once. A mismatch puts an error on the
     * confirm field, which validate(true) then rejects; a match clears it.
     */
    private void validatePasswordsFromConfirm() {
        EditText passwordEditText = mBinding.txtRegisterPassword;
        TextInputLayout confirmPasswordInputLayout = mBinding.registerConfirmpassword;
        EditText confirmPasswordEditText = mBinding.txtRegisterConfirmpassword;
        if (!confirmPasswordBeActive) {
            return;
        }

        boolean isValidConfirmPassword = isValidConfirmPasswordField();
        if (!isValidConfirmPassword) {
            return;
        }

        boolean isEquals = TextUtils.equals(
                passwordEditText.getEditableText().toString(),
                confirmPasswordEditText.getEditableText().toString());
        if (!isEquals) {
            setTextInputLayoutError(confirmPasswordInputLayout, getResources().getString(R.string.password_passwordmismatch));
            confirmPasswordEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_error_24dp), null);
        } else {
            confirmPasswordEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_done_24dp), null);
            setTextInputLayoutError(confirmPasswordInputLayout, null);
        }

    }

    /**
     * Marks the field as done whenever it holds text. Later stages in the caller can still
     * override this with their own error.
     */
    private boolean isEmptyField(TextInputLayout textInputLayout,
                                 EditText editText,
                                 String errorMessage) {
        if (TextUtils.isEmpty(editText.getText().toString())) {
            setTextInputLayoutError(textInputLayout, errorMessage);
            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_error_24dp), null);
            return true;
        } else {
            setTextInputLayoutError(textInputLayout, null);
            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_done_24dp), null);
        }
        return false;
    }

    private boolean isContainSpecialSymbol(TextInputLayout textInputLayout,
                                           EditText editText,
                                           String errorMessage) {
        // The pattern is compiled on every call. It needs at least one character, but empty text
        // is already caught by isEmptyField before this runs.
        String regex = "[A-Za-z0-9_]+";
        Pattern pattern = Pattern.compile(regex);
        boolean matched = pattern.matcher(editText.getText().toString()).matches();
        if (!matched) {
            // error
            setTextInputLayoutError(textInputLayout, errorMessage);
            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_error_24dp), null);
            return true;
        } else {
            setTextInputLayoutError(textInputLayout, null);
            editText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_done_24dp), null);
        }
        return false;
    }


    /**
     * Loads through AppCompatResources so vector drawables also load on older API levels.
     * requireNonNull throws if the fragment is detached.
     */
    Drawable getDrawable(@DrawableRes int id) {
        return AppCompatResources.getDrawable(Objects.requireNonNull(getContext()), id);
    }

    /**
     * Uses the same '@' then '.' pattern as validate, so a field marked done here also passes the
     * submit check.
     */
    private boolean isValidEmail(TextInputLayout emailInputLayout, EditText emailEditText) {
        if (!emailEditText.getEditableText().toString().matches(".*@.*\\..*")) {
            setTextInputLayoutError(emailInputLayout, getResources().getString(R.string.register_invalid_email));
            emailEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_error_24dp), null);
            return false;
        } else {
            emailEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_done_24dp), null);
            setTextInputLayoutError(emailInputLayout, null);
        }
        return true;
    }

    /**
     * An empty confirm email shows the invalid-email text, then the same format check as the main
     * field runs.
     */
    private boolean isValidConfirmEmailField() {
        TextInputLayout confirmEmailInputLayout = mBinding.registerConfirmEmailAddress;
        EditText confirmEmailEditText = mBinding.txtRegisterConfirmEmailAddress;

        boolean isEmpty = isEmptyField(
                confirmEmailInputLayout,
                confirmEmailEditText,
                getResources().getString(R.string.register_invalid_email));

        if (isEmpty) {
            return false;
        }

        boolean isValidEmail = isValidEmail(confirmEmailInputLayout, confirmEmailEditText);
        if (!isValidEmail) {
            return false;
        }

        return true;
    }

    /**
     * After the local checks pass, the icon and error are cleared, the spinner shows and
     * checkRegisterEmail starts. The getValidEmail observer later hides the spinner, marks the
     * field and runs the confirm comparison.
     */
    private void validateEmailField() {
        TextInputLayout emailInputLayout = mBinding.registerEmailaddress;
        EditText emailEditText = mBinding.txtRegisterEmailaddress;
        boolean isEmpty = isEmptyField(emailInputLayout, emailEditText, getResources().getString(R.string.register_invalid_email));
        if (isEmpty) {
            return;
        }

        boolean isValidEmail = isValidEmail(emailInputLayout, emailEditText);
        if (!isValidEmail) {
            return;
        }

        emailEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        setTextInputLayoutError(emailInputLayout, null);
        mBinding.registerEmailWait.setVisibility(View.VISIBLE);
        registerViewModel.checkRegisterEmail(this, emailEditText.getEditableText().toString());
    }

    /**
     * Returns early until the confirm field has been left once. It also returns while the
     * availability check is pending, because the getValidEmail observer calls it again when the
     * result arrives.
     */
    private void validateEmailsFromConfirm() {
        EditText emailEditText = mBinding.txtRegisterEmailaddress;
        TextInputLayout confirmEmailInputLayout = mBinding.registerConfirmEmailAddress;
        EditText confirmEmailEditText = mBinding.txtRegisterConfirmEmailAddress;

        if (!confirmEmailBeActive) {
            return;
        }

        boolean isValidConfirmEmail = isValidConfirmEmailField();
        if (!isValidConfirmEmail) {
            return;
        }

        if (mBinding.registerEmailWait.getVisibility() == View.VISIBLE) {
            return;
        }

        boolean isEquals = TextUtils.equals(
                emailEditText.getEditableText().toString(),
                confirmEmailEditText.getEditableText().toString());
        if (!isEquals) {
            setTextInputLayoutError(confirmEmailInputLayout, getResources().getString(R.string.confirm_email_does_not_match));
            confirmEmailEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_error_24dp), null);
        } else {
            confirmEmailEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_done_24dp), null);
            setTextInputLayoutError(confirmEmailInputLayout, null);
        }
    }

    /**
     * Acts only on loss of focus. The confirm fields set their flag before checking, which from
     * then on also enables the cross-check when the main field changes.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (v.getId() == R.id.txt_register_username) {
                validateUsernameField();
            } else if (v.getId() == R.id.txt_register_password) {
                validatePasswordField();
            } else if (v.getId() == R.id.txt_register_confirmpassword) {
                confirmPasswordBeActive = true;
                validatePasswordsFromConfirm();
            } else if (v.getId() == R.id.txt_register_emailaddress) {
                validateEmailField();
            } else if (v.getId() == R.id.txt_register_confirm_email_address) {
                confirmEmailBeActive = true;
                validateEmailsFromConfirm();
            }
        }
    }

    @Override
    public File getFile(Uri uri) {
        return UploadHelper.getFileFromUri(Objects.requireNonNull(getContext()), uri);
    }

    /**
     * An inner class, so clicks use the enclosing fragment's getActivity and startActivity.
     */
    public class AgreementsClickableSpan extends ClickableSpan {

        private String mAgreement;

        AgreementsClickableSpan(String agreement) {
            mAgreement = agreement;
        }

        /**
         * Maps a tag to the page to open; an unknown tag gives an empty string.
         */
        private String getUrl() {
            switch (mAgreement) {
                case RECEIVE_OFFERS:
                    return "https://dating-app.example/email-policy";
                case USER_AGREEMENT:
                    return "https://dating-app.example/user-agreement";
                case PRIVACY_POLICY:
                    return "https://dating-app.example/privacy-policy";
                default:
                    return "";
            }
        }

        @Override
        public void onClick(View view) {
            // Does nothing when the fragment is detached. Otherwise the page address goes to
            // AgreementActivity as EXTRA_AGREEMENT, in a new task.
            if (getActivity() == null) {
                return;
            }
            Intent agreementIntent = new Intent(getActivity(), AgreementActivity.class);
            agreementIntent.putExtra("EXTRA_AGREEMENT", getUrl());
            agreementIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(agreementIntent);
        }
    }
}
