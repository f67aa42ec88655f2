/*
 * Fetches one page of cruise items, choosing between an endpoint without credentials and an
 * authenticated one.
 */
package com.lorveto.repositories;

import androidx.lifecycle.LiveData;

import com.lorveto.apiV2.entities.response.CruiseResponseEntity;
import com.lorveto.apiV2.retrofit.api.ApiResponse;
import com.lorveto.apiV2.retrofit.core.RetroClient;
import com.lorveto.apiV2.retrofit.methods.MiscApiMethods;
import com.lorveto.application.LorveTo;
import com.cytavo.base.prefs.AppPrefs;

public class CruiseRepository {

    public static LiveData<ApiResponse<CruiseResponseEntity>> getCruiseItems(int page) {
        // With no stored API key, getF2PCruiseItems is called without credentials; otherwise
        // getCruiseItems adds the uid and key, and both send 1 and "full".
        return AppPrefs.getApiKey(LorveTo.context) == null ? RetroClient.getApiClient().create(MiscApiMethods.class).getF2PCruiseItems(page, 1, "full") : RetroClient.getApiClient().create(MiscApiMethods.class).getCruiseItems(page, 1, "full", AppPrefs.getUid(LorveTo.context), AppPrefs.getApiKey(LorveTo.context));
    }
}
