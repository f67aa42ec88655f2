/*
 * Keeps the current user's stored location in step with the device for the whole app process. When
 * Google Play services are available, a location client is built and connected. Each connection
 * fetches the last known fix and, if periodic updates were requested, starts them. Every non-null
 * fix is pushed into a LiveData whose observer writes the coordinates to the local database and
 * sends them to the server. The client is connected and disconnected as the app moves between
 * foreground and background, and it is also disconnected on logout.
 */
package com.lorveto.utils.location;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.CurrentUser;
import com.lorveto.utils.PermissionsUtil;
import com.squareup.otto.Subscribe;
import com.cytavo.base.event.LogoutEvent;

import java.util.concurrent.TimeUnit;

public class LocationUpdateUtil implements LifecycleObserver,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    /**
     * Created on the first getInstance call and shared after that.
     */
    private static LocationUpdateUtil mInstance;

    /**
     * The fused provider is asked for a fix every two hours, but it may deliver one as often as
     * hourly when fixes are available anyway.
     */
    private static long UPDATE_INTERVAL = TimeUnit.HOURS.toMillis(2);
    private static long FASTEST_INTERVAL = TimeUnit.HOURS.toMillis(1);
    private static int DISPLACEMENT = 10;

    private static final String TAG = LocationUpdateUtil.class.getSimpleName();

    /**
     * Stays null when Play services are unavailable, which is why the lifecycle and logout
     * handlers check it before use.
     */
    private GoogleApiClient mLocationClient;
    private LocationRequest mLocationRequest;

    /**
     * Remembers the caller's choice so that onConnected can restart periodic updates after each
     * reconnection.
     */
    private boolean mRequestingLocationUpdates = false;

    /**
     * Any non-null value set here reaches updateLocation through the observer registered in
     * observerLifecycle.
     */
    private MutableLiveData<Location> mLastLocation = new MutableLiveData<>();

    /**
     * Registering on the bus is what lets onLogout receive LogoutEvent.
     */
    public LocationUpdateUtil() {
        if (checkPlayServices()) {
            buildGoogleApiClient();
            createLocationRequest();
        }

        observerLifecycle();
        LorveTo.current.getBusProvider().register(this);
    }

    public static LocationUpdateUtil getInstance() {
        if (mInstance == null)
            mInstance = new LocationUpdateUtil();

        return mInstance;
    }

    public void requestLocationUpdate(){
        if (PermissionsUtil.checkLocationPermissions(LorveTo.context)) {
            // The last known location can be null, and the LiveData observer ignores null values.
            mLastLocation.setValue(LocationServices.FusedLocationApi.getLastLocation(mLocationClient));
        }
    }

    /**
     * The flag is stored even when the client is absent or not connected; if it is true,
     * onConnected starts the updates once a connection exists.
     */
    public void setPeriodicLocationUpdates(boolean state) {
        mRequestingLocationUpdates = state;
        if(mLocationClient != null) {
            if (state) {
                if (mLocationClient.isConnected()) {
                    startLocationUpdates();
                }
                Log.d(TAG, "Periodic location updates started!");

            } else {
                if (mLocationClient.isConnected()) {
                    stopLocationUpdates();
                }
                Log.d(TAG, "Periodic location updates stopped!");

            }
        }
    }

    /**
     * This is only reached from the observer, which has already checked that the value is
     * non-null. The local record is saved before the server request is made.
     */
    private void updateLocation() {
        CurrentUser currentUser = LorveTo.current.getCurrentUser();
        currentUser.getUser().getLocation().setLng(mLastLocation.getValue().getLongitude());
        currentUser.getUser().getLocation().setLat(mLastLocation.getValue().getLatitude());

        LorveTo.current.getAppDatabase().mCurrentUserDAO().update(currentUser);

        final LiveData<?> request = LorveTo.current.getCurrentUserRepository().updateUserLocation(currentUser.getUser().getLocation());
        request.observe(ProcessLifecycleOwner.get(), new Observer<Object>() {
            @Override
            public void onChanged(Object response) {
                // The one-shot request observer detaches after its first response, so it does not
                // stay bound to the process-wide lifecycle.
                request.removeObserver(this);
            }
        });
    }

    private void observerLifecycle(){
        mLastLocation.observe(ProcessLifecycleOwner.get(), location -> {
            if (location != null) updateLocation();
        });
        // For ProcessLifecycleOwner, ON_RESUME and ON_PAUSE fire when the app as a whole enters
        // the foreground or leaves it.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private void createLocationRequest() {
        // A fresh request is built on every connection with the intervals above.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT); // 10 meters
    }

    private void buildGoogleApiClient() {
        mLocationClient = new GoogleApiClient.Builder(LorveTo.context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(LocationUpdateUtil.this)
                .addOnConnectionFailedListener(LocationUpdateUtil.this).build();
        // Connecting is asynchronous; the result arrives later through onConnected or
        // onConnectionFailed.
        mLocationClient.connect();
    }


    private boolean checkPlayServices() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(LorveTo.context) == ConnectionResult.SUCCESS;
    }

    private void startLocationUpdates() {
        // The permission check guards against requesting updates without location access.
        if (PermissionsUtil.checkLocationPermissions(LorveTo.context) && mLocationClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, this);
        }
    }

    private void stopLocationUpdates() {
        if (mLocationClient != null && mLocationClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void connect() {
        if (mLocationClient != null && !mLocationClient.isConnected()) {
            mLocationClient.connect();
        }
    }

    /**
     * Updates are removed before disconnecting because removal needs a connected client.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void disconnect() {
        if (mRequestingLocationUpdates) {
            stopLocationUpdates();
        }
        if (mLocationClient != null && mLocationClient.isConnected()) {
            mLocationClient.disconnect();
        }
    }

    @Subscribe
    public void onLogout(LogoutEvent event){
        // Clearing the flag prevents a later reconnect on ON_RESUME from restarting periodic
        // updates.
        mRequestingLocationUpdates = false;
        stopLocationUpdates();
        if (mLocationClient != null) {
            mLocationClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        createLocationRequest();
        requestLocationUpdate();
        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation.setValue(location);
    }

    public MutableLiveData<Location> getLastLocation() {
        return mLastLocation;
    }

    /**
     * Failures are ignored here; an unconnected client is connected again on the next ON_RESUME.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }
}
