/*
 * Backs the settings screen. init clones the current user's settings for editing and keeps the
 * live object for comparison. updateSettings saves the clone only when isModified finds a changed
 * field. parseClick maps item ids to OnUiActionListener callbacks. Logout runs as a chain:
 * startLogout shows a progress dialog and reads the Firebase instance ID, then unregisterPushToken
 * (when a token exists), logout and postLogout run in turn. postLogout clears local state and
 * restarts the app at Router.
 */
package com.lorveto.ui.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.StringRes;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.CurrentUser;
import com.lorveto.model.entities.user.UserSettings;
import com.lorveto.ui.Router;
import com.lorveto.ui.activities.ActivityUtils;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.activities.LorveToPlusSource;
import com.lorveto.ui.adapters.recycler.settings.SettingsListModel;
import com.lorveto.ui.fragments.BaseLorveToFragment;
import com.lorveto.ui.fragments.settings.ChangeEmailFragment;
import com.lorveto.ui.fragments.settings.ChangePasswordFragment;
import com.lorveto.ui.fragments.settings.DeactivateAccountFragment;
import com.lorveto.ui.fragments.settings.ReverseSearchFragment;
import com.lorveto.utils.PermissionsUtil;
import com.elnovia.lorveto.R;
import com.cytavo.base.event.LogoutEvent;
import com.cytavo.base.prefs.AppPrefs;

import java.io.IOException;

public class SettingsViewModel extends ViewModel {
    /**
     * Sent with the ringtone picker intent. The screen routes the matching result to
     * setNotificationTone.
     */
    public static final int REQUEST_CODE_ALERT_RINGTONE = 123;
    private OnUiActionListener mUiActionListener;
    private UserSettings mUserSettings;
    /**
     * Refers to the user's live settings object, not a copy, and is the baseline that isModified
     * compares against.
     */
    private UserSettings originalSettings = null;

    /**
     * Only one progress dialog is tracked. showLoading replaces it and hideLoading clears it.
     */
    private ProgressDialog mProgressDialog;

    public void init(OnUiActionListener uiActionListener) {
        mUiActionListener = uiActionListener;
        // The clone takes all edits, so nothing reaches the current user until updateSettings
        // runs.
        mUserSettings = LorveTo.current.getCurrentUser().getSettings().clone();
        originalSettings = LorveTo.current.getCurrentUser().getSettings();
    }

    public void updateSettings(){
        if (isModified()){
            CurrentUser user= LorveTo.current.getCurrentUser();
            // Copies in whatever limitDiscovery the user holds right now, for example one saved
            // from the reverse search screen after init made the clone. The clone's older copy
            // therefore does not overwrite it.
            mUserSettings.setLimitDiscovery(user.getSettings().limitDiscovery);
            mUserSettings.setModified(true);
            // After this the user holds the clone, while originalSettings still points at the old
            // object.
            user.setSettings(mUserSettings);
            LorveTo.current.getAppDatabase().mCurrentUserDAO().update(user);
        }
    }

    public void setNotificationTone(Intent data) {
        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

        // With the silent option enabled in the picker, choosing silent returns a null URI. That
        // is stored as an empty string, which showTonePicker maps back to a null existing URI.
        if (uri != null) {
            AppPrefs.setNotificationTone(LorveTo.context, uri.toString());
        } else {
            AppPrefs.setNotificationTone(LorveTo.context, "");
        }
    }

    public void logoutDialog(LorveToFragmentActivity lorveToFragmentActivity) {
        // The negative button has no listener and just closes the dialog. The positive button
        // starts logout and then dismisses the dialog.
        new AlertDialog.Builder(lorveToFragmentActivity).setTitle(R.string.prefsbar_logout)
                .setIcon(R.drawable.ic_menu_logout).setMessage(R.string.logout_confirmation)
                .setNegativeButton(R.string.cancel_string, null)
                .setPositiveButton(R.string.prefsbar_logout, (dialog, which) -> {
                    startLogout(lorveToFragmentActivity);
                    dialog.dismiss();
                }).show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionsUtil.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void showUpgradeDialog(@StringRes int messageforPremium, LorveToPlusSource source) {
        mUiActionListener.upgradeDialog(messageforPremium, source);
    }

    public void logout(LorveToFragmentActivity lorveToFragmentActivity) {
        LorveTo.current.getBusProvider().post(new LogoutEvent(LorveTo.context));
        // The uid and API key are read before AppPrefs.onLogout runs, so the server logout call
        // gets the values as they were.
        String uid = AppPrefs.getUid(LorveTo.context), apiKey = AppPrefs.getApiKey(LorveTo.context);
        AppPrefs.onLogout(LorveTo.context);
        // The callback runs whatever the request outcome is, so the dialog is always hidden and
        // local logout always happens once the server replies.
        LorveTo.current.getCurrentUserRepository().logout(uid, apiKey).observe(lorveToFragmentActivity, request -> {
            hideLoading();
            postLogout(lorveToFragmentActivity);
        });
    }

    public void postLogout(LorveToFragmentActivity lorveToFragmentActivity) {
        // The token refresh runs on its own thread and is not awaited, so the rest of the cleanup
        // does not wait for it.
        refreshToken();
        AppPrefs.setOneSignalSubscription(LorveTo.context, false);
        LorveTo.subscribeOneSignal(false);
        LorveTo.current.getNotificationService().clearAllNotifications();
        LorveTo.current.getCurrentUserRepository().clearCurrentUser();
        LorveTo.current.getAppDatabase().deleteAll();
        LorveTo.current.getImageCachingHelper().getCache().clear();

        // The intent is started from LorveTo.context rather than the activity. NEW_TASK with
        // CLEAR_TASK replaces the whole task, so back cannot return to the logged-out screens.
        Intent i = new Intent(LorveTo.context, Router.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        LorveTo.context.startActivity(i);
        lorveToFragmentActivity.finish();
    }

    public void processOneSignalData() {
        // Observed with ProcessLifecycleOwner so delivery is not tied to any screen. The result is
        // ignored.
        LorveTo.current.getCurrentUserRepository().processOneSignalData(AppPrefs.getOneSignalUserId(LorveTo.context), false).observe(ProcessLifecycleOwner.get(), result -> {        });
    }

    private static void refreshToken() {
        // deleteInstanceId and getToken are blocking Firebase calls, so they run off the main
        // thread. An IOException is only printed.
        Thread thread = new Thread(() -> {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();
                FirebaseInstanceId.getInstance().getToken();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        thread.start();
    }

    /**
     * The push token is unregistered only when the instance ID task succeeds and yields a
     * non-empty token. Otherwise logout proceeds directly.
     */
    public void startLogout(LorveToFragmentActivity lorveToFragmentActivity) {
        // The dialog is shown first and is hidden only in logout's request callback.
        showLoading(lorveToFragmentActivity, R.string.loadingdotdotdot);
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        logout(lorveToFragmentActivity);
                        return;
                    }
                    // A null task result is treated the same as an empty token, so logout goes
                    // ahead without unregistering.
                    String token = task.getResult() != null ? task.getResult().getToken() : "";
                    if (!TextUtils.isEmpty(token)) {
                        unregisterPushToken(lorveToFragmentActivity, token);
                    } else {
                        logout(lorveToFragmentActivity);
                    }
                });
    }

    private void unregisterPushToken(LorveToFragmentActivity lorveToFragmentActivity, String token) {
        // The callback ignores the request outcome. OneSignal data is processed only on this token
        // path, then logout continues.
        LorveTo.current.getCurrentUserRepository().unregisterPushToken(token).observe(lorveToFragmentActivity, request-> {
            processOneSignalData();
            logout(lorveToFragmentActivity);
        });
    }

    public void parseClick(SettingsListModel.SettingsItem settingsItem) {
        // Ids with no matching case do nothing. "logout" goes through the listener rather than
        // calling startLogout directly.
        switch (settingsItem.getId()) {
            case "change_pass":
                mUiActionListener.loadFragment(new ChangePasswordFragment());
                break;
            case "change_email":
                mUiActionListener.loadFragment(new ChangeEmailFragment());
                break;
            case "limit_discovery":
                mUiActionListener.loadFragment(new ReverseSearchFragment());
                break;
            case "notif_tone":
                showTonePicker();
                break;
            case "logout":
                mUiActionListener.logout();
                break;
            case "deactivate_account":
                mUiActionListener.loadFragment(new DeactivateAccountFragment());
                break;
            case "blocked":
                mUiActionListener.goTo("blocked");
                break;
            case "support":
                mUiActionListener.goTo("support");
                break;
            case "feedback":
                mUiActionListener.goTo("feedback");
                break;
            case "rate_us":
                mUiActionListener.goTo("rate_us");
                break;
            case "terms_conditions":
                showTerms();
                break;
            case "anonymous":
                mUiActionListener.upgradeDialog(R.string.browse_anonymously_cta_msg,
                        LorveToPlusSource.BROWSE_ANONYMOUSLY);
                break;
            case "terms_photo_like":
                mUiActionListener.upgradeDialog(R.string.notif_someone_liked_photo_free,
                        LorveToPlusSource.PHOTO_LIKE_NOTIF);
                break;
            case "terms_buddy_request_notif":
                mUiActionListener.upgradeDialog(R.string.notif_buddy_request_free,
                        LorveToPlusSource.BUDDY_REQUEST_NOTIF);
                break;
            case "buddy_online_notif":
                mUiActionListener.upgradeDialog(R.string.notif_buddy_online_free,
                        LorveToPlusSource.BUDDY_ONLINE_NOTIF);
                break;
            case "fav_notif":
                mUiActionListener.upgradeDialog(R.string.fav_cta_msg,
                        LorveToPlusSource.FAV_ONLINE_SETTINGS_CTA);
                break;

        }
    }

    private void showTerms(){
        ActivityUtils.showTermsAndConditions(LorveTo.context);
    }

    private void showTonePicker() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_NOTIFICATION_URI);

        String notificationTone = AppPrefs.getNotificationTone(LorveTo.context);
        // A null preference preselects the system default tone. An empty string preselects silent.
        // Any other value is parsed as the stored URI, so "" shows silent as the current choice.
        if (notificationTone != null) {
            if (notificationTone.length() == 0) {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
            } else {
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(notificationTone));
            }
        } else {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Settings.System.DEFAULT_NOTIFICATION_URI);
        }
        // The picker is launched by the screen through resultIntent, with
        // REQUEST_CODE_ALERT_RINGTONE (123).
        mUiActionListener.resultIntent(intent, REQUEST_CODE_ALERT_RINGTONE);
    }

    private void showLoading(Activity activity, @StringRes int message) {
        // A dialog that is still showing is dismissed only when its owner activity exists and is
        // not finishing. The reference is dropped in every case.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            if (mProgressDialog.getOwnerActivity() != null && !mProgressDialog.getOwnerActivity().isFinishing()) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        }
        // ProgressDialog.show already displays the dialog. setCancelable(false) stops the user
        // from dismissing it with back.
        mProgressDialog = ProgressDialog.show(activity, "", LorveTo.context.getString(message), true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void hideLoading() {
        // Does nothing when no dialog is showing, so calling it twice is harmless.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public UserSettings getSettings() {
        return mUserSettings;
    }

    /**
     * Replaces the edited object, so isModified and updateSettings then work on this instance.
     */
    public void setUserSettings(UserSettings settings) {
        mUserSettings = settings;
    }

    public void setUiActionListener (OnUiActionListener actionListener){
        mUiActionListener = actionListener;
    }

    private boolean isModified(){
        // limitDiscovery is not compared here. updateSettings copies it from the user instead.
        return mUserSettings.getCemNotifications() != originalSettings.getCemNotifications() ||
                mUserSettings.notifOnline != originalSettings.notifOnline ||
                mUserSettings.optIn != originalSettings.optIn ||
                mUserSettings.metricDistance != originalSettings.metricDistance ||
                mUserSettings.anonymous != originalSettings.anonymous ||
                mUserSettings.notifGrantPrivateImagesAccess != originalSettings.notifGrantPrivateImagesAccess ||
                mUserSettings.getUserExactLocation() != originalSettings.getUserExactLocation() ||
                mUserSettings.metricMeasure != originalSettings.metricMeasure ||
                mUserSettings.notifSomeoneLikedPhoto != originalSettings.notifSomeoneLikedPhoto ||
                mUserSettings.notifBuddyIsOnline != originalSettings.notifBuddyIsOnline ||
                mUserSettings.notifBuddyRequest != originalSettings.notifBuddyRequest;

    }

    /**
     * Implemented by the screen, so the view model can navigate, launch intents and show dialogs
     * without holding view references.
     */
    public interface OnUiActionListener{
         void upgradeDialog(@StringRes int resId, LorveToPlusSource source);
         void loadFragment(BaseLorveToFragment fragment);
         void logout();
         void goTo(String target);
         void resultIntent(Intent intent,int requestCode);
    }
}
