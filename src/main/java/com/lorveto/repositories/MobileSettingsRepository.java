/*
 * Keeps the server's mobile settings in a database row and mirrors the latest copy in memory and
 * in AppPrefs. The NetworkBoundResource overrides read the cached row, decide whether to refetch,
 * call the API and save the reply. The constructor subscribes for the life of the process, so each
 * new value updates the in-memory copy, the chat history filter period and the free and paid
 * cruise limits.
 */
package com.lorveto.repositories;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.lorveto.apiV2.retrofit.api.ApiResponse;
import com.lorveto.apiV2.retrofit.core.RetroClient;
import com.lorveto.apiV2.retrofit.methods.MiscApiMethods;
import com.lorveto.apiV2.retrofit.resource.NetworkBoundResource;
import com.lorveto.apiV2.retrofit.resource.Resource;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.MobileSettingsEntity;
import com.lorveto.utils.RateLimiter;
import com.cytavo.base.chat.LocalChatHistory;
import com.cytavo.base.prefs.AppPrefs;

import java.util.concurrent.TimeUnit;

public class MobileSettingsRepository {

    private static final String KEY_MOBILE_SETTINGS = "MOBILE_SETTINGS";

    /**
     * Consulted with a 30-minute window under KEY_MOBILE_SETTINGS; a missing cached row forces a
     * fetch regardless of it.
     */
    private RateLimiter<String> mLimiter = new RateLimiter<>(30, TimeUnit.MINUTES);
    private MobileSettingsEntity mSettingsEntity;

    /**
     * Construction starts the observation at once, so creating the repository triggers a settings
     * load.
     */
    public MobileSettingsRepository() {
        refreshMobileSettings();
    }

    @NonNull
    public LiveData<Resource<MobileSettingsEntity>> getLiveMobileSettings() {
        return new NetworkBoundResource<MobileSettingsEntity, MobileSettingsEntity>() {
            @Override
            protected void saveCallResult(@NonNull MobileSettingsEntity item) {
                LorveTo.current.getAppDatabase().mMobileSettingsDAO().save(item);
            }

            @Override
            protected boolean shouldFetch(@Nullable MobileSettingsEntity data) {
                return data == null || mLimiter.shouldFetch(KEY_MOBILE_SETTINGS);
            }

            @NonNull
            @Override
            protected LiveData<MobileSettingsEntity> loadFromDb() {
                return LorveTo.current.getAppDatabase().mMobileSettingsDAO().getLiveMobileSettings(0);
            }

            @NonNull
            @Override
            protected LiveData<ApiResponse<MobileSettingsEntity>> createCall() {
                return requestMobileSettings();
            }
        }.asLiveData();
    }

    private LiveData<ApiResponse<MobileSettingsEntity>> requestMobileSettings() {
        return RetroClient.getApiClient().create(MiscApiMethods.class).getMobileSettings();
    }

    /**
     * Observed with ProcessLifecycleOwner, which is not destroyed while the process lives, so this
     * observer stays registered; emissions whose resource or data is null are skipped.
     */
    private void refreshMobileSettings() {
        getLiveMobileSettings().observe(ProcessLifecycleOwner.get(), mobileSettingsEntityResource -> {
            if (mobileSettingsEntityResource != null && mobileSettingsEntityResource.data != null) {
                mSettingsEntity = mobileSettingsEntityResource.data;
                LocalChatHistory.setPredicateForFilterMsg(mSettingsEntity.getUserActivePeriodMonth());
                AppPrefs.setCruiseLimitFree(LorveTo.context, mSettingsEntity.getCruiseLimitFree());
                AppPrefs.setCruiseLimitPaid(LorveTo.context, mSettingsEntity.getCruiseLimitPaid());
            }
        });
    }

    /**
     * Null until the first emission carrying data reaches the observer in refreshMobileSettings.
     */
    public MobileSettingsEntity getSettingsEntity() {
        return mSettingsEntity;
    }
}
