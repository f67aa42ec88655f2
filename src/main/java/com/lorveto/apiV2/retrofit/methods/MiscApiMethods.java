package com.lorveto.apiV2.retrofit.methods;

import androidx.lifecycle.LiveData;

import com.lorveto.apiV2.entities.response.CruiseResponseEntity;
import com.lorveto.apiV2.retrofit.api.ApiResponse;
import com.lorveto.model.entities.MobileSettingsEntity;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Mobile settings and cruise endpoints. Settings and the f2p cruise call send no sid or api key.
 * Both cruise calls fix offset=0 in the path, so they always fetch from the start and only limit,
 * users and view vary.
 */
public interface MiscApiMethods {

    //---- MOBILE ----

    /**
     * @return LiveData<ApiResponse < MobileSettingsEntity>>
     */
    @GET("mobile/settings")
    LiveData<ApiResponse<MobileSettingsEntity>> getMobileSettings();

    //---- MOBILE ----

    //---- CRUISE ----

    /**
     * @param limit  int
     * @param users int
     * @param view   String
     * @return LiveData<ApiResponse < CruiseResponseEntity>>
     */
    @GET("cruise?offset=0")
    LiveData<ApiResponse<CruiseResponseEntity>> getCruiseItems(@Query("limit") int limit, @Query("users") int users, @Query("view") String view, @Header("sid") String sid, @Header("x-api-key") String apiKey);

    /**
     * @param limit  int
     * @param users int
     * @param view   String
     * @return LiveData<ApiResponse < CruiseResponseEntity>>
     */
    @GET("f2p/cruise?offset=0")
    LiveData<ApiResponse<CruiseResponseEntity>> getF2PCruiseItems(@Query("limit") int limit, @Query("users") int users, @Query("view") String view);
    //---- CRUISE ----
}
