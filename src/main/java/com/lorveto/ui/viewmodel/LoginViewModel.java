/*
 * Drives sign-in, account reactivation and username recovery for login screens, turning repository
 * LiveData results into saved session state, dialogs, toasts and navigation. init must run before
 * login, forgot or reactivation, because each of them calls the repository it creates. A
 * successful login or reactivation passes the serialised response to postLogin, stores credentials
 * and settings through saveUser, starts push-token registration, may upload the last known
 * location, and then starts the next activity and finishes the current one. Every flow shares one
 * progress dialog field: showLoading replaces it, and the success, failure and prompt-cancel paths
 * hide it. setFromUrl and setUrlTarget decide whether the landing screen is the home screen or a
 * deep-link target.
 */
package com.lorveto.ui.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.GsonBuilder;
import com.lorveto.apiV2.entities.request.SendPushTokenRequestEntity;
import com.lorveto.apiV2.entities.response.ErrorMessage;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.CurrentUser;
import com.lorveto.model.entities.user.User;
import com.lorveto.push.firebase.LorveToFirebaseMessagingService;
import com.lorveto.repositories.LoginRepository;
import com.lorveto.ui.activities.ChatActivity;
import com.lorveto.ui.activities.EditProfileActivity;
import com.lorveto.ui.activities.FilterActivity;
import com.lorveto.ui.activities.FriendsActivity;
import com.lorveto.ui.activities.GridsActivity;
import com.lorveto.ui.activities.LorveToPlusActivity;
import com.lorveto.ui.activities.HomeActivity;
import com.lorveto.ui.activities.SettingsActivity;
import com.lorveto.ui.activities.map.LorveToGoogleMapActivity;
import com.lorveto.ui.fragments.login.ForgotFragment;
import com.lorveto.utils.KochavaEventTracker;
import com.lorveto.utils.PermissionsUtil;
import com.lorveto.utils.location.LocationUpdateUtil;
import com.elnovia.lorveto.R;
import com.cytavo.base.event.LogoutEvent;
import com.cytavo.base.prefs.AppPrefs;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginViewModel extends ViewModel {

    private final static String TAG = LoginViewModel.class.getSimpleName();

    private LoginRepository mRepository;
    /**
     * Only one progress dialog is tracked at a time; showLoading replaces it and hideLoading drops
     * the reference once it has been dismissed.
     */
    private ProgressDialog mProgressDialog;
    /**
     * When true, proceedToHomePage routes through buildUrlTargetIntent instead of going straight
     * to HomeActivity; reactivate sets it back to false before continuing.
     */
    private boolean mIsFromUrl;
    /**
     * Deep-link target read by buildUrlTargetIntent; it must be non-null whenever mIsFromUrl is
     * true, because contains is called on it directly.
     */
    private String mUrlTarget;
    private MutableLiveData<String> error;
    private MutableLiveData<Boolean> loading;

    public void init() {
        mRepository = new LoginRepository();
    }

    /**
     * The fragment is both the LiveData lifecycle owner and the source of the activity for
     * dialogs, so the observer stops if the fragment is destroyed before the response arrives. On
     * success the loading dialog stays up until proceedToHomePage hides it; on failure it stays
     * until a toast is shown or the reactivation prompt is answered.
     */
    public void login(String username, String password, Fragment context) {
        showLoading(context.getActivity(), R.string.loggingindotdotdot);
        mRepository.login(username, password).observe(context, resource -> {
            if (resource.isSuccessful()) {
                // The whole response is serialised with nulls kept, so fields that are null still
                // appear as JSON keys in what postLogin receives.
                mRepository.postLogin(new GsonBuilder().serializeNulls().create().toJson(resource.body));
                saveUser(resource.body, context.getActivity());
                updateLocation(resource.body, context.getActivity());
                // Runs after updateLocation has already started the next activity and finished
                // this one; the timestamp string comes from getCurrentDate.
                KochavaEventTracker.trackKochavaLastLoginEvent(resource.body.user.userId, resource.body.user.username,getCurrentDate());
            } else {
                Log.d(TAG, "login failed");
                // A non-empty API key in the error body marks an account that can be reactivated,
                // so the user is asked to confirm instead of being shown an error toast.
                if (resource.getErrorMessage() != null && !TextUtils.isEmpty(resource.getErrorMessage().getApiKey())) {
                    promptToReactivate(context, resource.getErrorMessage().getUid(), resource.getErrorMessage().getApiKey());
                } else if (resource.getErrorMessage() != null &&
                        resource.getErrorMessage().getErrors() != null) {
                    // Only the first listed error decides which toast is shown.
                    showToastOnFailure(context.getActivity(), resource.getErrorMessage().getErrors().get(0));
                } else {
                    // With no usable error body, a placeholder with code 0 is built so
                    // showToastOnFailure falls into its generic network-error branch.
                    ErrorMessage.Error error = new ErrorMessage.Error();
                    error.code = 0;
                    error.message = "Empty error";
                    showToastOnFailure(context.getActivity(), error);
                }
            }
        });
    }

    private String getCurrentDate() {
        long date = System.currentTimeMillis();
        Date dateFormat = new Date(date);
        // y prints the full year and hh is a 12-hour hour with no AM/PM marker, so 21:05 and 09:05
        // both come out as 09:05.
        SimpleDateFormat sdf = new SimpleDateFormat("MM'/'dd'/'y hh:mm");
        return sdf.format(dateFormat);
    }

    /**
     * Shows the loading dialog, passes the entered value to the repository's forgotUsername, then
     * hides the dialog and reports success (with the same value) or failure back to the fragment.
     */
    public void forgot(String value, ForgotFragment context) {
        showLoading(context.getActivity(), R.string.loadingdotdotdot);
        mRepository.forgotUsername(value).observe(context, response -> {
            hideLoading();
            if (response.isSuccessful()) {
                context.notifyUiSuccess(value);
            } else {
                context.notifyUiFailure();
            }
        });
    }

    /**
     * The location upload runs alongside navigation: proceedToHomePage is called right after the
     * permission check, without waiting for the last location or the server reply, and both
     * observers are bound to the activity that proceedToHomePage then finishes.
     */
    private void updateLocation(CurrentUser currentUser, FragmentActivity context) {
        if (PermissionsUtil.checkLocationPermissions(LorveTo.context)) {
            LocationUpdateUtil.getInstance().getLastLocation().observe(context, response -> {
                // A null last location skips the upload.
                if (response != null) {
                    LorveTo.current.getCurrentUserRepository()
                            .updateUserLocation(User.Location.create(response)).observe(context, response1 -> {
                        Log.d(TAG, "update location successful");
                    });
                }
            });
        }
        proceedToHomePage(currentUser, context);
    }

    /**
     * Clearing mIsFromUrl first means a reactivated account always lands on the home screen rather
     * than a deep-link target. On success it repeats the login success steps except the last-login
     * tracking event.
     */
    private void reactivate(Fragment context, String uid, String apiKey) {
        mIsFromUrl = false;
        showLoading(context.getActivity(), R.string.loadingdotdotdot);
        mRepository.reactivate(uid, apiKey).observe(context, response -> {
            if (response.isSuccessful()) {
                mRepository.postLogin(new GsonBuilder().serializeNulls().create().toJson(response.body));
                saveUser(response.body, context.getActivity());
                updateLocation(response.body, context.getActivity());
            } else {
                Log.d(TAG, "reactivation failed");
                showToastOnFailure(context.getActivity(), response.getErrorMessage().errors.get(0));
            }
        });
    }

    /**
     * Hides the soft keyboard if an input method is active, then asks the user to confirm
     * reactivation. Yes hands over to reactivate, which shows its own loading dialog; No, or
     * cancelling the dialog, only hides the loading dialog left over from login.
     */
    private void promptToReactivate(Fragment context, String uid, String apiKey) {
        InputMethodManager inputMethodManager = (InputMethodManager) LorveTo.context.getSystemService
                (Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            // toggleSoftInput with HIDE_IMPLICIT_ONLY flips the keyboard state, so it is called
            // only while an input method is active, to clear the keyboard out of the dialog's way.
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context.getActivity());
        alertDialog.setTitle(LorveTo.context.getString(R.string.reactivate_account));
        alertDialog.setMessage(LorveTo.context.getString(R.string.reactivate_account_prompt));
        alertDialog.setPositiveButton(android.R.string.yes, (dialog, which) -> {
            reactivate(context, uid, apiKey);
            dialog.dismiss();
        });
        alertDialog.setNegativeButton(android.R.string.no, (dialog, which) -> {
            hideLoading();
            dialog.dismiss();
        });
        alertDialog.setOnCancelListener(dialog -> hideLoading());
        alertDialog.show();
    }

    /**
     * Hides the loading dialog before leaving, then finishes the calling activity so back
     * navigation does not return to the login screen.
     */
    private void proceedToHomePage(CurrentUser currentUser, Activity context) {
        Log.d(TAG, "go to home page");
        hideLoading();
        context.startActivity(mIsFromUrl ? buildUrlTargetIntent(currentUser, context) : new Intent(context,
                HomeActivity.class));
        context.finish();
    }

    /**
     * Any target containing chat opens ChatActivity with the text after the last equals sign as
     * USER_ID; for example chat?uid=42 gives 42, and a target with no '=' gives the whole string,
     * because lastIndexOf returns -1 and -1 + 1 is 0. Other targets must match exactly, unknown
     * ones fall back to HomeActivity, and every intent carries the raw target plus the from-URL
     * flag.
     */
    private Intent buildUrlTargetIntent(CurrentUser currentUser, Activity context) {
        Intent intent;
        if (mUrlTarget.contains("chat")) {
            intent = new Intent(context, ChatActivity.class);
            String substring = mUrlTarget.substring(mUrlTarget.lastIndexOf("=") + 1);
            intent.putExtra("USER_ID", substring);
        } else {
            switch (mUrlTarget) {
                case "upgrade":
                    // Premium users go home; other users see the upgrade screen.
                    intent = currentUser.getPremium() ? new Intent(context, HomeActivity.class)
                            : new Intent(context, LorveToPlusActivity.class);
                    break;
                // These four targets open the same grids screen and differ only in the urlTarget
                // extra added below.
                case "veiwedme":
                case "newguys":
                case "favedme":
                case "favs":
                    intent = new Intent(context, GridsActivity.class);
                    break;
                case "filter":
                    intent = new Intent(context, FilterActivity.class);
                    break;
                case "buddies":
                    intent = new Intent(context, FriendsActivity.class);
                    break;
                case "map":
                    intent = new Intent(context, LorveToGoogleMapActivity.class);
                    break;
                case "settings":
                    intent = new Intent(context, SettingsActivity.class);
                    break;
                case "profile":
                case "profilephotos":
                    intent = new Intent(context, EditProfileActivity.class);
                    break;
                default:
                    intent = new Intent(context, HomeActivity.class);
                    break;
            }
        }
        intent.putExtra("urlTarget", mUrlTarget);
        intent.putExtra("EXTRA_FROM_URL", true);
        return intent;
    }

    /**
     * Clears session state in three stages. Preferences are reset and the current user is cleared
     * on the calling thread, Glide's memory cache is cleared on the main thread because Glide
     * requires it there, and the blocking steps run on a new background thread. The method returns
     * before that thread finishes, so the database, caches and notifications can still hold old
     * data for a short time.
     */
    public void clearOldData() {
        AppPrefs.onLogout(LorveTo.context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.get(LorveTo.context).clearMemory();
            }
        });
        new Thread(() -> {
            try {
                // deleteInstanceId blocks and can throw IOException. If it does, the later steps
                // still run.
                FirebaseInstanceId.getInstance().deleteInstanceId();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Requests a token again after the instance id has been deleted.
            FirebaseInstanceId.getInstance().getToken();
            // Push subscription is switched off both in preferences and in the application's
            // subscription call.
            AppPrefs.setOneSignalSubscription(LorveTo.context, false);
            LorveTo.subscribeOneSignal(false);
            LorveTo.current.getNotificationService().clearAllNotifications();
            LorveTo.current.getChatHistory().onLogout(new LogoutEvent(LorveTo.context));
            LorveTo.current.getAppDatabase().deleteAll();
            // Glide's disk cache must be cleared off the main thread, and this background thread
            // provides that.
            Glide.get(LorveTo.context).clearDiskCache();
            LorveTo.current.getImageCachingHelper().getCache().clear();
        }).start();
        LorveTo.current.getCurrentUserRepository().clearCurrentUser();
    }

    /**
     * Stores the API key and user id that sendPushToken later reads back from preferences, so
     * these writes must come before getPushToken at the end. The full user is also saved to the
     * local database.
     */
    private void saveUser(CurrentUser user, FragmentActivity context) {
        AppPrefs.setLastLoginUsername(LorveTo.context, user.getUser().getUsername());
        AppPrefs.setFavOnlineNotificationEnabled(LorveTo.context, user.getSettings().getNotifOnline());
        AppPrefs.setOneSignalSubscription(LorveTo.context, true);
        AppPrefs.setLastLoginUsername(LorveTo.context, user.getUser().getUsername());
        AppPrefs.setApiKey(LorveTo.context, user.getApiKey());
        AppPrefs.setUid(LorveTo.context, user.getUser().getId());
        LorveTo.current.getAppDatabase().mCurrentUserDAO().save(user);
        PermissionsUtil.unsubscribe();
        processOneSignalData();
        getPushToken();
    }

    /**
     * The observer ignores the result; it is bound to the process lifecycle rather than to the
     * login screen, which finishes right after login.
     */
    private void processOneSignalData() {
        LorveTo.current.getCurrentUserRepository().processOneSignalData(AppPrefs.getOneSignalUserId(LorveTo.context),
                true).observe(ProcessLifecycleOwner.get(), response -> {
        });
    }

    /**
     * A failed task sends nothing. If the result carries no token yet, a listener is left on the
     * messaging service so the token is sent once it is generated; otherwise it is sent at once.
     */
    private void getPushToken() {
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                return;
            }
            String token = "";
            if (task.getResult() != null) {
                token = task.getResult().getToken();
            }
            if (TextUtils.isEmpty(token)) {
                LorveToFirebaseMessagingService.setOnTokenGeneratedListener(token1 -> sendPushToken(token1));
            } else {
                sendPushToken(token);
            }
        });
    }

    /**
     * Builds the registration request with a fixed mcp of 1 and type gcm, using the uid and API
     * key that saveUser stored; the reply is ignored.
     */
    private void sendPushToken(String token) {
        SendPushTokenRequestEntity requestEntity = new SendPushTokenRequestEntity();
        requestEntity.setMcp(1);
        requestEntity.setToken(token);
        requestEntity.setType("gcm");
        LoginRepository.registerPushToken(requestEntity, AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey
                (LorveTo.context)).observe(ProcessLifecycleOwner.get(), response -> {
        });
    }

    /**
     * Hides the dialog, then maps the server error code to a localised toast. For the exists and
     * invalid codes the error key picks the message: a key containing username gives the username
     * text, and any other key gives the email text. Codes 0 and 400, and any code not listed, are
     * logged, passed to crashlyticCatchException and shown as a network error.
     */
    private void showToastOnFailure(Activity context, ErrorMessage.Error error) {
        hideLoading();
        switch (error.code) {
            case LoginRepository.ERROR_INVALID_LOGIN:
                toast(context, R.string.activitylogin_loginfailed);
                break;
            case LoginRepository.ERROR_USER_SUSPENDED:
                toast(context, R.string.account_suspended);
                break;
            case LoginRepository.ERROR_DEVICE_BLOCKED:
                toast(context, R.string.blocked_device_msg);
                break;
            case LoginRepository.ERROR_EXISTS:
                if (error.key.contains("username")) {
                    toast(context, R.string.username_already_exists);
                } else {
                    toast(context, R.string.email_already_exists);
                }
                break;
            case LoginRepository.ERROR_INVALID:
                if (error.key.contains("username")) {
                    toast(context, R.string.register_invalid_username_error);
                } else {
                    toast(context, R.string.register_invalid_email);
                }
                break;
            case 0:
            case 400:
            default:
                Log.d(TAG, error.getMessage());
                LoginRepository.crashlyticCatchException(error);
                toast(context, R.string.network_error);
                break;
        }
    }

    /**
     * Does nothing if the activity is finishing, which also leaves any earlier dialog in place. A
     * dialog still showing from an earlier call is dismissed only if its owner activity is alive,
     * and its reference is dropped either way before a new indeterminate, non-cancelable dialog is
     * shown.
     */
    private void showLoading(Activity context, int message) {
        if (context.isFinishing()) {
            return;
        }
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                if (mProgressDialog.getOwnerActivity() != null && !mProgressDialog.getOwnerActivity().isFinishing())
                    mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
        mProgressDialog = ProgressDialog.show(context, "", context.getString(message), true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Clears the field only when the dialog is showing; a dialog that was already dismissed keeps
     * its reference until the next showLoading replaces it.
     */
    private void hideLoading() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    private void toast(Activity context, int message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void setFromUrl(boolean fromUrl) {
        mIsFromUrl = fromUrl;
    }

    public void setUrlTarget(String urlTarget) {
        mUrlTarget = urlTarget;
    }

    /**
     * Created on first call, so every later caller gets the same instance.
     */
    public MutableLiveData<String> getError() {
        if (error == null) {
            error = new MutableLiveData<>();
        }
        return error;
    }

    public MutableLiveData<Boolean> getLoading() {
        if (loading == null) {
            loading = new MutableLiveData<>();
        }
        return loading;
    }
}
