/*
 * Supplies device location to the app from the fused location provider of Google Play services,
 * and also acts as a Google Maps location source. The client connects when the app comes to the
 * foreground and disconnects when it goes to the background. On connect it registers either
 * low-power background updates or a map request parked by activate(). Each fix from the background
 * or one-shot listener is converted to the app's model Location, cached in lastLocation and posted
 * on the bus as a LocationUpdatedEvent, while map fixes go only to the map's listener. Every
 * request path first checks for fine or coarse location permission and does nothing without it.
 */
package com.cytavo.base.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.LocationSource;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;
import com.cytavo.base.Log;
import com.cytavo.base.event.AppInBackgroundEvent;
import com.cytavo.base.event.AppInForegroundEvent;
import com.cytavo.base.event.BusProvider;
import com.cytavo.base.event.LocationUpdatedEvent;
import com.cytavo.base.event.LoginEvent;
import com.cytavo.base.utils.CurrentUserHolder;

public final class AppLocationProvider implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, LocationSource {

    private static final String TAG = "AppLocationProvider";

    /**
     * Minimum movement in meters for background updates; LocationUpdateListener uses the same
     * threshold before sending a location to the backend.
     */
    static final float SMALLEST_DISPLACEMENT = 50f;

    private static final long FIFTEEN_MINUTES = 1000L * 60 * 15;

    private final BusProvider busProvider;
    private final GoogleApiClient locationClient;

    private com.cytavo.base.model.Location lastLocation;
    private LocationRequest mapRequest;
    private LocationListener mapsListener;
    /**
     * Receives the single fix asked for by requestFreshLocation() and routes it through
     * onLocationChanged, so it is cached and posted like any other fix.
     */
    private final LocationListener oneShotListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "onLocationChanged (one-shot)");
            AppLocationProvider.this.onLocationChanged(location);
        }
    };

    private Context mContext;

    private final CurrentUserHolder currentUserHolder;

    public AppLocationProvider(
            Context context, BusProvider busProvider, CurrentUserHolder currentUserHolder) {
        this.mContext = context;
        this.locationClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        this.busProvider = busProvider;
        this.currentUserHolder = currentUserHolder;
        busProvider.register(this);
    }

    AppLocationProvider(BusProvider busProvider, CurrentUserHolder currentUserHolder, GoogleApiClient locationClient) {
        this.locationClient = locationClient;
        this.busProvider = busProvider;
        this.currentUserHolder = currentUserHolder;
        busProvider.register(this);
    }

    public com.cytavo.base.model.Location getLastLocation() {
        // With nothing cached it asks the fused provider. If that also yields nothing, the current
        // user's stored location is returned without being cached, so the next call tries the
        // provider again.
        if (lastLocation == null) {
            com.cytavo.base.model.Location lastLocationFromFusedLocationProvider = getLastLocationFromFusedLocationProvider();
            if (lastLocationFromFusedLocationProvider == null) {
                return currentUserHolder.getCurrentUser().getLorveToUser().getLocation();
            } else {
                lastLocation = lastLocationFromFusedLocationProvider;
            }
        }
        return lastLocation;
    }

    @Nullable
    @VisibleForTesting
    com.cytavo.base.model.Location getLastLocationFromFusedLocationProvider() {
        Location location = null;
        if (!locationClient.isConnected()) {
            return null;
        }
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED  && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        location = LocationServices.FusedLocationApi.getLastLocation(locationClient);

        if (location != null) {
            long timeDiff = System.currentTimeMillis() - location.getTime();
            long minutes = timeDiff / 1000 / 60;
            Log.d(TAG, String.format("Location is %d mins old", minutes));
        }

        // A fix older than fifteen minutes (for example one taken 20 minutes ago: 1,200,000 ms >
        // 900,000 ms) triggers a one-shot fresh request and is neither cached nor posted. A newer
        // fix goes through onLocationChanged. Either way the fetched fix is still returned.
        if (location != null && isLocationStale(location)) {
            requestFreshLocation();
        } else if (location != null) {
            onLocationChanged(location);
        }
        return location != null ? com.cytavo.base.model.Location.create(location) : null;
    }

    private static boolean isLocationStale(Location location) {
        long timeDiff = System.currentTimeMillis() - location.getTime();
        return timeDiff > FIFTEEN_MINUTES;
    }

    private void requestFreshLocation() {
        Log.d(TAG, "Requesting fresh location if possible");
        // High accuracy, at most one update and a 60 s expiry, so the request ends by itself after
        // the first fix or after one minute.
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setNumUpdates(1);
        request.setFastestInterval(0);
        request.setInterval(1000);
        request.setExpirationDuration(60 * 1000);
        if (locationClient.isConnected()) {
            Log.d(TAG, "Requesting fresh location");
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED  && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, request, oneShotListener);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected");
        // mapRequest is null unless activate() ran while disconnected. The background request asks
        // for balanced power and at least 50 m of movement, with fixes every 30 minutes but
        // accepted as often as every 2 minutes. A one-shot fresh fix follows so that a location
        // arrives soon after connecting.
        if (mapRequest == null) {
            LocationRequest request = LocationRequest.create();
            request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            request.setSmallestDisplacement(SMALLEST_DISPLACEMENT);
            request.setInterval(1800000); // 30 min
            request.setFastestInterval(120000); // 2 min
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED  && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, request, this);
            requestFreshLocation();
        } else {
            // activate() parked a map request during this connection, so it is registered now and
            // cleared so it is used once.
            LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, mapRequest, mapsListener);
            mapRequest = null;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed");
        // Dropping the parked map request means the next successful connection takes the
        // background-updates path instead.
        mapRequest = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged");
        // Null fixes are ignored, leaving both the cache and the bus untouched.
        if (location != null) {
            lastLocation = com.cytavo.base.model.Location.create(location);
            busProvider.post(new LocationUpdatedEvent(lastLocation));
        }
    }

    @Subscribe
    public void onAppInForeground(AppInForegroundEvent e) {
        if (locationClient.isConnected() || locationClient.isConnecting()) {
            return;
        }
        // The check is repeated under the lock so that two foreground events racing past the first
        // check cannot both call connect().
        synchronized (this) {
            if (locationClient.isConnected() || locationClient.isConnecting()) {
                return;
            }

            Log.d(TAG, "Looks like we're safe to connect");
            locationClient.connect();
        }
    }

    @Subscribe
    public void onAppInBackground(AppInBackgroundEvent e) {
        Log.d(TAG, "app in the background, stopping handling location updates");
        if (locationClient.isConnected()) {
            // Removes only the updates tied to this object. Clearing lastLocation makes the next
            // getLastLocation() consult the provider again after reconnecting.
            LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, this);
        }
        lastLocation = null;
        locationClient.disconnect();
    }

    @Subscribe
    public void onLogin(LoginEvent e) {
        Log.d(TAG, "Login detected, triggering location update if possible");
        // Reposts the cached fix so that subscribers reacting to login get a location; with
        // nothing cached, nothing is posted.
        if (lastLocation != null) {
            busProvider.post(new LocationUpdatedEvent(lastLocation));
        }
    }

    @Produce
    public LocationUpdatedEvent produceLatestLocation() {
        com.cytavo.base.model.Location lastLocation = getLastLocationFromFusedLocationProvider();
        return lastLocation == null
                ? new LocationUpdatedEvent(com.cytavo.base.model.Location.UNDEFINED)
                : new LocationUpdatedEvent(lastLocation);
    }

    @Override
    public void activate(final OnLocationChangedListener onLocationChangedListener) {
        Log.d(TAG, "activating map location listener");
        // Only one map listener is kept: a previous one is unregistered before it is replaced.
        if (mapsListener != null) {
            Log.w(TAG, "Old mapsListener still active, removing it");
            if (locationClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, mapsListener);
            }
            mapsListener = null;
        }
        mapsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Log.d(TAG, "onLocationChanged (maps)");
                onLocationChangedListener.onLocationChanged(location);
            }
        };
        // The map request asks for high accuracy, 20 m minimum movement and a 1 minute interval,
        // accepting fixes as often as every 15 seconds.
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setSmallestDisplacement(20f);
        request.setInterval(60000); // 1 min
        request.setFastestInterval(15000); // 15 sec
        // While not connected, the request is parked in mapRequest and registered by onConnected().
        if (!locationClient.isConnected()) {
            mapRequest = request;
            if (!locationClient.isConnecting()) {
                locationClient.connect();
            }
        } else {
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED  && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, request, mapsListener);
        }
    }

    @Override
    public void deactivate() {
        // Clearing mapRequest as well means that a connection still in progress takes the
        // background path instead of registering the map request.
        if (mapsListener != null) {
            Log.d(TAG, "deactivating map location listener");
            if (locationClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, mapsListener);
            }
            mapsListener = null;
            mapRequest = null;
        }
    }

    @VisibleForTesting
    void setLastLocation(com.cytavo.base.model.Location lastLocation) {
        this.lastLocation = lastLocation;
    }
}
