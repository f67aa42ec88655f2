/*
 * Holds home-screen state: a notification count polled once a minute, plus helpers for the current
 * user's profile and settings. init must run before the counter is read or polled, because it
 * creates the LiveData. When an API key is stored, init also refreshes the friend-request count
 * and starts the global current-user observer. setAutomatedNotificationsChecker cancels any
 * pending poll and fetches the count. Each count it receives schedules the next fetch one minute
 * later, and onCleared cancels whatever is pending.
 */
package com.lorveto.ui.viewmodel;

import android.os.Handler;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.CurrentUser;
import com.lorveto.model.entities.user.UserSettings;
import com.lorveto.repositories.NotificationStreamRepository;
import com.elnovia.lorveto.R;
import com.cytavo.base.chat.LocalChatHistory;
import com.cytavo.base.prefs.AppPrefs;

import java.util.concurrent.TimeUnit;

public class HomeViewModel extends ViewModel {

    private MutableLiveData<Integer> mNotificationsCounter;
    private Runnable mNotificationsRunnable;
    private Handler mNotificationsHandler;

    public void init() {
        mNotificationsCounter = new MutableLiveData<>();
        if (AppPrefs.getApiKey(LorveTo.context) != null) {
            updateFriendRequestCount();
            LorveTo.current.getCurrentUserRepository().setCurrentUserGlobalObserver();
        }
    }

    private void updateFriendRequestCount() {
        if (LorveTo.current.getFriendsCache() != null) {
            LorveTo.current.getFriendsCache().updateRequestCount();
        }
    }

    public void setAutomatedNotificationsChecker(LifecycleOwner owner) {
        try {
            // Clears the pending poll and both fields so a new chain can start; any exception
            // during removal is ignored.
            if (mNotificationsHandler != null && mNotificationsRunnable != null) {
                mNotificationsHandler.removeCallbacks(mNotificationsRunnable);
                mNotificationsHandler.removeCallbacksAndMessages(null);
                mNotificationsRunnable = null;
                mNotificationsHandler = null;
            }
        }
        catch (Exception ignored){}
        getNotificationsCount(owner);
    }

    private void getNotificationsCount(LifecycleOwner owner) {
        // Each call adds an observer on the LiveData returned by getNotificationCounter, bound to
        // the owner's lifecycle.
        NotificationStreamRepository.getNotificationCounter().observe(owner, response->{
            // Failed responses and counts of zero or less both publish 0.
            if (response.isSuccessful() && response.body.getCount() > 0) {
                mNotificationsCounter.setValue(response.body.getCount());
            }
            else {
                mNotificationsCounter.setValue(0);
            }

            // Scheduling happens only when nothing is pending, so repeated deliveries do not start
            // extra one-minute chains.
            if (mNotificationsHandler == null && mNotificationsRunnable == null) {
                mNotificationsHandler = new Handler();
                // The runnable clears both fields before fetching again, so the next delivery can
                // schedule the following poll.
                mNotificationsRunnable = () -> {
                    mNotificationsHandler = null;
                    mNotificationsRunnable = null;
                    getNotificationsCount(owner);
                };
                // One minute is 60000 milliseconds.
                mNotificationsHandler.postDelayed(mNotificationsRunnable, TimeUnit.MINUTES.toMillis(1));
            }
        });
    }

    /**
     * Joins a fixed API base, the segment mcp/show/and/, the given path and a lang query parameter
     * from the resource_lang string; the path "terms" gives a URL ending in
     * mcp/show/and/terms?lang= followed by that string.
     */
    public String buildMcpUrl(String path) {
        String method = "mcp/show/and/" + path;
        String url = "https://api.app.example/v2/" + method;
        String lang = "?lang=" + LorveTo.context.getString(R.string.resource_lang);
        return url + lang;
    }

    /**
     * Stores the premium flag for the dashboard and resyncs the conversation index when a chat
     * history exists.
     */
    public void updateLoggedInState(CurrentUser currentUser) {
        AppPrefs.setLastDashboardPremium(LorveTo.context, currentUser.getPremium());
        LocalChatHistory localChatHistory = LorveTo.current.getChatHistory();
        if (localChatHistory != null) {
            localChatHistory.syncConversationIndex();
        }
    }

    @Override
    protected void onCleared() {
        if (mNotificationsHandler != null) {
            mNotificationsHandler.removeCallbacksAndMessages(null);
        }
        mNotificationsHandler = null;
        mNotificationsRunnable = null;
        super.onCleared();
    }

    public MutableLiveData<Integer> getNotificationsCounter() {
        return mNotificationsCounter;
    }

    /**
     * False for a null user, zero height or weight, a null or empty role, or empty lookingForTypes
     * or userEthnicities; the nested user and both lists must be non-null.
     */
    public boolean isMandatoryFieldsFilled(CurrentUser currentUser) {
        if (currentUser == null
                || currentUser.user.height == 0
                || currentUser.user.weight == 0
                || currentUser.user.role == null
                || currentUser.user.role.isEmpty()
                || currentUser.user.lookingForTypes.size() == 0
                || currentUser.user.userEthnicities.size() == 0) {
                return false;
        } else return true;
    }

    /**
     * True once the setting holds any value, true or false; null means it was never set.
     */
    public boolean isCemExist()
    {
        return LorveTo.current.getCurrentUser().getSettings().getCemNotifications() != null;
    }

    /**
     * Marks the settings modified before writing the whole current user back through the DAO on
     * the calling thread.
     */
    public void updateSettingsForCem(Boolean cem)
    {
        UserSettings settings = LorveTo.current.getCurrentUser().getSettings();
        settings.setModified(true);
        settings.setCemNotifications(cem);
        CurrentUser currentUser = LorveTo.current.getCurrentUser();
        currentUser.setSettings(settings);
        LorveTo.current.getAppDatabase().mCurrentUserDAO().update(currentUser);
    }
}
