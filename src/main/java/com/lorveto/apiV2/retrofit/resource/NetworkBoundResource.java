/*
 * Exposes one LiveData of Resource values that is fed first from a locally loaded value and, when
 * shouldFetch says so, from a network call. The constructor calls the abstract loadFromDb at once,
 * and then shouldFetch on its first value, so subclass overrides run before the subclass
 * constructor body. On fetch, the cached value is emitted as loading. On success the body is saved
 * on a worker thread and a fresh loadFromDb drives success. On failure the cached value is emitted
 * as error.
 */
package com.lorveto.apiV2.retrofit.resource;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.lorveto.apiV2.retrofit.api.ApiResponse;

/**
 * A generic class that can provide a resource backed by
 * both network and database caches.
 *
 * @param <ResultType>  - Type of cached resource
 * @param <RequestType> - Type of network resource
 */

public abstract class NetworkBoundResource<ResultType, RequestType> {
    /**
     * The only LiveData callers observe; sources are attached and detached on it as the flow moves
     * between phases.
     */
    private final MediatorLiveData<Resource<ResultType>> result = new MediatorLiveData<>();

    public NetworkBoundResource() {

        LiveData<ResultType> dbSource = loadFromDb();

        result.addSource(dbSource, data -> {
            // Detached before anything else because MediatorLiveData rejects re-adding the same
            // source with a different observer; removing it lets each branch re-attach it.
            result.removeSource(dbSource);

            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource);
            } else {
                result.addSource(dbSource, newData -> result.setValue(Resource.success(newData)));
            }
        });
    }

    private void fetchFromNetwork(LiveData<ResultType> dbSource) {

        LiveData<ApiResponse<RequestType>> apiResponse = createCall();
        // While the call is pending, every cached value reaches observers as loading, so stale
        // data can still be shown.
        result.addSource(dbSource, newData -> result.setValue(Resource.loading(newData)));
        result.addSource(apiResponse, response -> {
            result.removeSource(apiResponse);
            // Both sources are dropped, so the loading observer stops before the outcome's
            // observer is attached.
            result.removeSource(dbSource);
            if (response.isSuccessful()) {
                saveResultAndReInit(response);
            } else {
                onFetchFailed();
                // The error keeps the cached value alongside the message, and each later local
                // change is re-emitted as error.
                result.addSource(dbSource, newData -> result.setValue(Resource.error(response.errorMessage, newData)));
            }
        });

    }


    @SuppressLint("StaticFieldLeak")
    @MainThread
    private void saveResultAndReInit(ApiResponse<RequestType> response) {
        // saveCallResult is marked for a worker thread, so it runs in doInBackground;
        // onPostExecute returns to the main thread, where setValue may be called.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                saveCallResult(response.body);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A new loadFromDb call rather than the old source, so the freshly saved rows are
                // read; every later change is emitted as success.
                result.addSource(loadFromDb(), newData -> result.setValue(Resource.success(newData)));
            }
        }.execute();
    }

    public final LiveData<Resource<ResultType>> getAsLiveData() {
        return result;
    }

    public LiveData<Resource<ResultType>> asLiveData() {
        return this.result;
    }

    @WorkerThread
    protected abstract void saveCallResult(@NonNull RequestType item);

    @MainThread
    protected abstract boolean shouldFetch(@Nullable ResultType data);

    @NonNull
    @MainThread
    protected abstract LiveData<ResultType> loadFromDb();

    @NonNull
    @MainThread
    protected abstract LiveData<ApiResponse<RequestType>> createCall();

    @MainThread
    protected void onFetchFailed() {
    }

    @WorkerThread
    protected RequestType processResponse(ApiResponse<RequestType> response) {
        return response.body;
    }
}
