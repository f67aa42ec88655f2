package com.lorveto.repositories;

import androidx.lifecycle.LiveData;

import com.lorveto.apiV2.retrofit.api.ApiResponse;
import com.lorveto.apiV2.retrofit.core.RetroClient;
import com.lorveto.apiV2.retrofit.methods.UserApiMethods;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.UserSettings;
import com.lorveto.ui.adapters.recycler.settings.SettingsListModel;
import com.cytavo.base.prefs.AppPrefs;

import java.util.ArrayList;

public class SettingsRepository {

    /**
     * Premium users get every admin-gated item active; for others each item follows its admin
     * flag, and an inactive item opens the upgrade dialog.
     */
    public static SettingsListModel getListModel() {
        return new SettingsListModel(LorveTo.current.getCurrentUser().getPremium());
    }

    /**
     * Maximum distances for limit discovery. Index 0 is 0, no limit; then 5 to 100 in steps of
     * 5, as in the search filter.
     */
    public static ArrayList<Integer> getDistancesList() {
        ArrayList<Integer> distances = new ArrayList<>();
        distances.add(0);
        for (int i = 5; i <= 100; i += 5) {
            distances.add(i);
        }
        return distances;
    }

    public static LiveData<ApiResponse<UserSettings>> updateSettings(UserSettings settings) {
        return RetroClient.getApiClient().create(UserApiMethods.class)
                .updateUserSettings(AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context), settings);
    }
}
