package com.lorveto.apiV2.retrofit.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorveto.application.LorveTo;
import com.elnovia.lorveto.R;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients for the v2 API at https://<gs_api>/v2/. Both honour only @Expose fields;
 * getApiClient also writes null fields into request bodies, getNoNullApi leaves them out.
 */
public class RetroClient {

    private static Retrofit sApiClient;
    private static Retrofit sNoNullApi;
    private static OkHttpClient sHttpClient;

    public static synchronized Retrofit getApiClient() {
        if (sApiClient == null) {
            sApiClient = build(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create());
        }
        return sApiClient;
    }

    public static synchronized Retrofit getNoNullApi() {
        if (sNoNullApi == null) {
            sNoNullApi = build(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create());
        }
        return sNoNullApi;
    }

    private static Retrofit build(Gson gson) {
        if (sHttpClient == null) {
            sHttpClient = new OkHttpClient();
        }
        // Callbacks are handed to the main looper, so the LiveData call adapter publishes on the
        // main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl("https://" + LorveTo.context.getString(R.string.gs_api) + "/v2/")
                .client(sHttpClient)
                .callbackExecutor(mainHandler::post)
                .addCallAdapterFactory(new LiveDataCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }
}
