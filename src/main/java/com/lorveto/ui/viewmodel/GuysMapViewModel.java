/*
 * Fetches users for a map view through GuysMapProvider and reports loading state to one optional
 * listener. initMap must run first. It creates the provider, which calls fetchGuys with visible
 * bounds, and the repository, and it starts tracking the last non-null device location. Each fetch
 * re-reads the stored custom location and search filters, so checkFilters can later spot changes
 * against them. checkFilters either re-centres on a new travel location or refetches the previous
 * bounds with new filters. Subscriptions are collected and disposed when the ViewModel is cleared.
 */
package com.lorveto.ui.viewmodel;

import android.location.Location;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.lorveto.apiV2.entities.response.GuysGridResponseEntity;
import com.lorveto.apiV2.retrofit.resource.Resource;
import com.lorveto.application.LorveTo;
import com.lorveto.provider.map.GuysMapProvider;
import com.lorveto.repositories.GuysRepository;
import com.lorveto.utils.location.LocationUpdateUtil;
import com.cytavo.base.prefs.AppPrefs;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class GuysMapViewModel extends ViewModel {

    private GuysMapProvider mMapProvider;

    private String mLastFilters;
    private GuysRepository mGuysRepository;

    private Location mCustomLocation;
    private Location mLastUserLocation;
    /**
     * Bounds of the last fetch, kept so checkFilters can reload the same area.
     */
    private LatLngBounds mPrevBounds;

    private OnDatasourceUpdateListener mUpdateListener;

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public void initMap(GoogleMap map, AppCompatActivity activity) {
        // The provider decides when to fetch by calling fetchGuys with map bounds.
        mMapProvider = new GuysMapProvider(map, activity, this::fetchGuys);
        mGuysRepository = new GuysRepository();
        mCustomLocation = AppPrefs.getCustomLocation(LorveTo.current).asAndroidLocation();
        mLastFilters = AppPrefs.getCurrentSearchFilter(LorveTo.current).toJson().toString();
        // Null deliveries are ignored, so the last known location survives a gap in updates.
        LocationUpdateUtil.getInstance().getLastLocation().observe(activity, location -> {
            if (location != null) {
                mLastUserLocation = location;
            }
        });

    }

    private void fetchGuys(LatLngBounds bounds) {
        if (mUpdateListener != null) {
            mUpdateListener.onUpdate(Resource.Status.LOADING);
        }
        mPrevBounds = bounds;
        mCustomLocation = AppPrefs.getCustomLocation(LorveTo.context).asAndroidLocation();
        mLastFilters = AppPrefs.getCurrentSearchFilter(LorveTo.context).toJson().toString();
        // The fallback is not kept in mCustomLocation, which holds the stored travel location.
        Location searchLocation = mCustomLocation;
        if (mCustomLocation == null || undefinedLocation(mCustomLocation)) {
            searchLocation = mLastUserLocation;
        }
        // The first argument is true when an API key is stored.
        mGuysRepository.getGuysMap(AppPrefs.getApiKey(LorveTo.current) != null, mLastFilters, bounds, searchLocation).subscribe(new Observer<GuysGridResponseEntity>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposables.add(d);
            }

            @Override
            public void onNext(GuysGridResponseEntity data) {
                if (data != null) {
                    // The listener is passed along to the provider; this class itself only sends
                    // LOADING and ERROR.
                    mMapProvider.updateDataSource(data.getUsers(), mUpdateListener);
                }
                else {
                    if (mUpdateListener != null) {
                        mUpdateListener.onUpdate(Resource.Status.ERROR);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (mUpdateListener != null) {
                    mUpdateListener.onUpdate(Resource.Status.ERROR);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void checkFilters() {
        // A travel location change takes priority; filters are checked only when the location is
        // unchanged.
        if (travelLocationChanged()) {
            mMapProvider.zoomToTravelLocation();
        } else {
            if (filtersHaveChanged()) {
                fetchGuys(mPrevBounds);
            }
        }
    }

    private boolean undefinedLocation(Location mCustomLocation) {
        return mCustomLocation.getLatitude() == 0 && mCustomLocation.getLongitude() == 0;
    }

    private boolean filtersHaveChanged() {
        String filters = AppPrefs.getCurrentSearchFilter(LorveTo.context).toJson().toString();
        // False when no filters were recorded, unlike the grid version, which treats that case as
        // a change.
        return mLastFilters != null && !mLastFilters.equals(filters);
    }

    private boolean travelLocationChanged() {
        Location location =  AppPrefs.getCustomLocation(LorveTo.context).asAndroidLocation();
        if (mCustomLocation != null) {
            if (location.getLatitude() != mCustomLocation.getLatitude() || location.getLongitude() != mCustomLocation.getLongitude())
                return true;
            else return false;
        } else return false;
    }

    @Override
    protected void onCleared() {
        // Disposes every collected subscription so results do not reach the provider after the
        // ViewModel is gone.
        mDisposables.clear();
        super.onCleared();
    }

    public void setUpdateListener(OnDatasourceUpdateListener listener) {
        mUpdateListener = listener;
    }

    public interface OnDatasourceUpdateListener {
        void onUpdate(Resource.Status status);
    }
}
