/*
 * Lets the user edit a clone of their limit-discovery settings. On save, the clone is written to
 * the database only if it differs from the original object.
 */
package com.lorveto.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import com.lorveto.model.entities.user.CurrentUser;
import com.lorveto.model.entities.user.UserSettings;
import com.lorveto.model.rooms.AppDatabase;

public class ReverseSearchFragmentViewModel extends ViewModel {
    public boolean isMetricDistance;
    private UserSettings.LimitDiscovery mLimitDiscovery;
    private UserSettings.LimitDiscovery mOriginalLimitDiscovery;
    private CurrentUser mCurrentUser;

    public void init(CurrentUser currentUser) {
        mCurrentUser = currentUser;
        // The clone is what getLimitDiscovery hands out for editing. The original instance is kept
        // unchanged for the comparison in updateSettings.
        mLimitDiscovery = mCurrentUser.getSettings().getLimitDiscovery().clone();
        mOriginalLimitDiscovery = mCurrentUser.getSettings().getLimitDiscovery();
        isMetricDistance = mCurrentUser.getSettings().metricDistance;
    }


    public void updateSettings(AppDatabase database) {
        // Relies on LimitDiscovery.equals. When the edit equals the original, nothing is marked
        // modified or written.
        if (!mLimitDiscovery.equals(mOriginalLimitDiscovery)) {
            UserSettings settings = mCurrentUser.settings;
            settings.setModified(true);
            settings.setLimitDiscovery(mLimitDiscovery);
            database.mCurrentUserDAO().update(mCurrentUser);
        }
    }

    public UserSettings.LimitDiscovery getLimitDiscovery() {
        return mLimitDiscovery;
    }
}
