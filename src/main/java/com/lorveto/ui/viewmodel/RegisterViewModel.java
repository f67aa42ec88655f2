/*
 * Drives sign-up. register sends the form through LoginRepository. On success it stores
 * compatibility data, emits saveUserEvent, uploads the chosen photo, then refetches the current
 * user and emits getLocation. On failure it emits either a generic error or the first server error
 * as a toast event. init must run before any other call because it creates the repository and the
 * validation LiveData. Every request result is observed with the caller's LifecycleOwner, so no
 * callback is delivered after that owner is destroyed.
 */
package com.lorveto.ui.viewmodel;

import android.net.Uri;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.GsonBuilder;
import com.lorveto.apiV2.entities.response.ErrorMessage;
import com.lorveto.apiV2.entities.response.RegisterValidEmailEntity;
import com.lorveto.apiV2.entities.response.RegisterValidUsernameEntity;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.CurrentUser;
import com.lorveto.repositories.LoginRepository;
import com.lorveto.repositories.UploadFileRepository;
import com.lorveto.ui.fragments.register.RegisterFragment;
import com.lorveto.utils.Event;
import com.lorveto.utils.KochavaEventTracker;
import com.lorveto.utils.UploadedFile;
import com.cytavo.base.event.TrackableActionEvent;

import java.io.File;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class RegisterViewModel extends BaseViewModel {
    private LoginRepository mRepository;
    /**
     * Emitted with the registration response body once the server accepts the sign-up.
     */
    public MutableLiveData<Event<CurrentUser>> saveUserEvent = new MutableLiveData<>();
    public MutableLiveData<Event<ErrorMessage.Error>> showToastOnFailure = new MutableLiveData<>();
    /**
     * Emitted with the refreshed current user, only after the photo upload succeeds and the user
     * refetch succeeds.
     */
    public MutableLiveData<Event<CurrentUser>> getLocation = new MutableLiveData<>();
    private MutableLiveData<Integer> mValidEmail;
    private MutableLiveData<Boolean> mValidUsername;
    private UploadedFile uploadedFile;
    private boolean mIsFromUrl;
    private String mUrlTarget;

    public boolean ismIsFromUrl() {
        return mIsFromUrl;
    }

    public String getmUrlTarget() {
        return mUrlTarget;
    }

    /**
     * Must be called before register or either check. Otherwise mRepository and the validation
     * LiveData are null.
     */
    public void init(UploadedFile uploadedFile) {
        this.uploadedFile = uploadedFile;
        mRepository = new LoginRepository();
        mValidUsername = new MutableLiveData<>();
        mValidEmail = new MutableLiveData<>();

    }

    public LiveData<Boolean> getValidUsername() {
        return mValidUsername;
    }

    public LiveData<Integer> getValidEmail() {
        return mValidEmail;
    }

    public void register(RegisterFragment fragment, String username, String fullName, String email, boolean optIn, GregorianCalendar birthdate, Uri uploadUri, LifecycleOwner lifecycleOwner) {
        mIsFromUrl = false;
        String language = Locale.getDefault().getLanguage();

        // The alert is shown before the request. The only place this model hides it is the
        // photo-upload failure path.
        actionEvent.setValue(new Event<>(Action.showAlert));
        mRepository.register(username, fullName, email, birthdate, Locale.getDefault().getLanguage(), optIn).observe(lifecycleOwner, request -> {
            if (request.isSuccessful() && request.body != null) {
                // The body is serialized with serializeNulls, so null fields are written out as
                // JSON nulls instead of being omitted.
                mRepository.backwardComparabilityRegister(fragment, new GsonBuilder().serializeNulls().create().toJson(request.body));
                saveUserEvent.setValue(new Event<>(request.body));
                // The photo upload starts only after saveUserEvent has been set, so observers
                // learn of the new user before the upload begins.
                onPhotoResult(uploadUri,lifecycleOwner);
                KochavaEventTracker.trackKochavaRegistrationEvent(request.body.user.userId, request.body.user.username);
            } else {
                // A missing error message or an empty error list leads to a plain Exception on
                // error. Otherwise only the first server error reaches the toast event.
                List<ErrorMessage.Error> errors = request.getErrorMessage() == null ? null : request.getErrorMessage().errors;
                if (errors == null || errors.isEmpty()) {
                    error.setValue(new Exception());
                } else {
                    showToastOnFailure.setValue(new Event<>(request.getErrorMessage().errors.get(0)));
                }
            }
        });
    }

    /**
     * Publishes only when the response body is non-null. A failed check leaves the previous value
     * in place.
     */
    public void checkRegisterUsername(LifecycleOwner lifecycleOwner, String userName) {
        mRepository.checkRegisterUserName(userName).observe(lifecycleOwner, result -> {
            RegisterValidUsernameEntity valid = result.body;
            if (valid != null) {
                mValidUsername.setValue(valid.getValid());
            }
        });
    }

    /**
     * Publishes the server's integer code, not a boolean, so observers decide what each code
     * means.
     */
    public void checkRegisterEmail(LifecycleOwner lifecycleOwner, String email) {
        mRepository.checkRegisterEmail(email).observe(lifecycleOwner, result -> {
            RegisterValidEmailEntity valid = result.body;
            if (valid != null) {
                mValidEmail.setValue(valid.getCode());
            }
        });
    }

    /**
     * The PHOTO_UPLOAD event is posted before the file is resolved, so it is sent even when
     * uploadImage later finds no usable file.
     */
    private void onPhotoResult(Uri uri, LifecycleOwner lifecycleOwner) {
            TrackableActionEvent.Action action = TrackableActionEvent.Action.PHOTO_UPLOAD;

            LorveTo.current.getBusProvider().post(new TrackableActionEvent(action));

         File f = uploadedFile.getFile(uri);
          uploadImage(f,lifecycleOwner);
    }

    private void uploadImage(File file,LifecycleOwner lifecycleOwner) {
        // A null, missing or zero-length file ends the chain here, so neither updateUser nor
        // getLocation runs.
        if (file == null || !file.exists() || file.length() <= 0) {
            return;
        }
        // The third argument is true only when the current user has no images yet, as
        // hasProfilePhoto reports.
        UploadFileRepository.uploadFile(file, "image", !hasProfilePhoto(), false).observe(lifecycleOwner, request -> {
            if (request.isSuccessful()) {
                updateUser(lifecycleOwner);
            } else {
                actionEvent.setValue(new Event<>(Action.hideAlert));
                // A toast is emitted only when the failure carries an error list. The first entry
                // is used.
                if (request.getErrorMessage() != null && request.getErrorMessage().getErrors() != null) {
                    showToastOnFailure.setValue(new Event<>(request.getErrorMessage().getErrors().get(0)));
                }
            }
        });
    }

    /**
     * Refetches the current user after a successful upload. On success it stores the user in the
     * repository and then emits getLocation. A failed request emits nothing.
     */
    private void updateUser(LifecycleOwner lifecycleOwner) {
        LorveTo.current.getCurrentUserRepository().requestCurrentUser().observe(lifecycleOwner, request -> {
            if(request.isSuccessful()){
                LorveTo.current.getCurrentUserRepository().updateCurrentUser(request.body);
                getLocation.setValue(new Event<>(request.body));
            }
        });
    }
    private boolean hasProfilePhoto() {
        // Counts the images of the cached current user. Zero means no profile photo yet.
        return LorveTo.current.getCurrentUser().getUser().getImages().size() > 0;
    }
}
