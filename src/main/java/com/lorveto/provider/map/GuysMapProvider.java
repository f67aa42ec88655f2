/*
 * Runs a Google map of users. It wires a cluster manager, a custom renderer and an info-window
 * adapter to the map, loads user lists as markers and positions the camera. When a bounds listener
 * is given, construction checks location permission and GPS and may prompt the user, then centres
 * on a travel location, the device's last fix or the profile location. Each time the camera stops,
 * onCameraIdle updates the renderer's zoom, stores or clears a custom location and re-clusters.
 * The stored context is later cast to LifecycleOwner and to LorveToFragmentActivity.
 */
package com.lorveto.provider.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.lorveto.apiV2.retrofit.resource.Resource;
import com.lorveto.application.LorveTo;
import com.lorveto.model.entities.user.User;
import com.lorveto.ui.activities.LorveToFragmentActivity;
import com.lorveto.ui.activities.UserProfileActivity;
import com.lorveto.ui.adapters.map.GuyInfoWindowAdapter;
import com.lorveto.ui.viewmodel.GuysMapViewModel;
import com.lorveto.utils.GeocoderUtil;
import com.lorveto.utils.PermissionsUtil;
import com.lorveto.utils.location.LocationUpdateUtil;
import com.elnovia.lorveto.R;
import com.cytavo.base.prefs.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class GuysMapProvider implements GoogleMap.OnCameraIdleListener {

    private Context mContext;

    private GoogleMap mGoogleMap;

    private ClusterManager<UserMarker> mClusterManager;

    private static final int DEFAULT_ZOOM_LEVEL = 10;

    private GuyInfoWindowAdapter mGuyInfoWindowAdapter;

    private GSClusterRenderer mClusterRenderer;

    /**
     * Optional; when null, no location prompts run at construction and no bounds are reported.
     */
    private OnLatLngBoundsChanged mBoundsChanged;

    public interface OnLatLngBoundsChanged {
        void newBounds(LatLngBounds bounds);
    }

    /**
     * The activity must also be a LorveToFragmentActivity, because clicking an info window casts to
     * it. Location checks and prompts only run when a bounds listener is given.
     */
    public GuysMapProvider(GoogleMap map, AppCompatActivity activity, OnLatLngBoundsChanged boundsChanged) {
        mContext = activity;
        mGoogleMap = map;
        mBoundsChanged = boundsChanged;
        mClusterManager = new ClusterManager<>(activity, mGoogleMap);
        mGuyInfoWindowAdapter = new GuyInfoWindowAdapter(mContext, activity);
        mClusterRenderer = new GSClusterRenderer(activity, mGoogleMap, mClusterManager);
        if (mBoundsChanged != null) checkLocation(activity);
        initMap(activity);
    }

    public void updateDataSource(List<User> guysList, GuysMapViewModel.OnDatasourceUpdateListener listener) {
        // Because run() is called rather than start(), the body runs synchronously on the caller's
        // thread, so markers are rebuilt and the listener is told SUCCESS before this method
        // returns.
        new Thread(() -> {
            mClusterManager.clearItems();
            for (User guy : guysList) {
                // A user equal to the selected marker's user gets that existing marker back
                // through addSelectedMarker instead of a new one, so its info window can be
                // reopened.
                if (mGuyInfoWindowAdapter.getSelectedUser() != null && guy.equals(mGuyInfoWindowAdapter.getSelectedUser().getAppUser()))
                    addSelectedMarker();
                else
                    mClusterManager.addItem(new UserMarker(guy, getOnlineStatusIcon(guy.getLastOnline())));
            }
            mClusterManager.cluster();
            if (listener != null)
                listener.onUpdate(Resource.Status.SUCCESS);
        }).run();
    }

    public void zoomToTravelLocation() {
        zoomToUserLocation(true, (LifecycleOwner) mContext);
    }

    public void showOnlyOneUser(User selectedUser, LatLng position) {
        if (selectedUser != null) {
            ArrayList<User> users = new ArrayList<>();
            // The given position overwrites the user's stored location in place, so the caller's
            // User object changes too.
            selectedUser.getLocation().setLat(position.latitude);
            selectedUser.getLocation().setLng(position.longitude);
            users.add(selectedUser);
            updateDataSource(users, null);
        } else {
            // Without a user, a bare pin is added at the position; getOnlineStatusIcon(null) gives
            // the offline drawable.
            mClusterManager.addItem(new UserMarker(position, getOnlineStatusIcon(null)));
        }
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, DEFAULT_ZOOM_LEVEL));
    }

    /**
     * Re-adds the selected user's marker and reopens its info window, or clears the selection if no marker is rendered.
     */
    private void addSelectedMarker() {
        mClusterManager.addItem(mGuyInfoWindowAdapter.getSelectedUser());
        // The renderer has a Marker only while this item is drawn on its own; if it sits inside a
        // cluster or is not yet rendered, the result is null.
        Marker marker = mClusterRenderer.getMarker(mGuyInfoWindowAdapter.getSelectedUser());
        if (marker != null) {
            mGuyInfoWindowAdapter.setSelectedMarker(marker);
            mClusterRenderer.getMarker(mGuyInfoWindowAdapter.getSelectedUser()).showInfoWindow();
        } else {
            mGuyInfoWindowAdapter.setSelectedMarker(null);
            mGuyInfoWindowAdapter.setSelectedUser(null);
        }
    }

    private void checkLocation(AppCompatActivity activity) {
        if (PermissionsUtil.checkLocationPermissions(mContext)) {
            checkGPSSettings(activity);
        } else {
            PermissionsUtil.requestPermissions(activity, PermissionsUtil.getLocationPermissionsArray());
            // This subscription fires once. If permission is granted, the GPS check runs; if it is
            // denied, the camera still moves to a fallback location. Either way the subscription
            // is dropped afterwards.
            PermissionsUtil.subscribe((granted, permissions) -> {
                if (granted) checkGPSSettings(activity);
                else zoomToUserLocation(true, activity);
                PermissionsUtil.unsubscribe();
            });
        }
    }

    private void initMap(Context context) {
        mClusterManager.setRenderer(mClusterRenderer);
        mClusterManager.getMarkerCollection().setOnInfoWindowAdapter(mGuyInfoWindowAdapter);
        // Cluster taps are consumed by zoomOnCluster. Item taps notify the adapter and return
        // false, so the map's default behaviour of centring and opening the info window still
        // runs.
        mClusterManager.setOnClusterClickListener(cluster -> zoomOnCluster(cluster));
        mClusterManager.setOnClusterItemInfoWindowClickListener(item -> openUser(item.getAppUser(), (LorveToFragmentActivity) context));
        mClusterManager.setOnClusterItemClickListener(userMarker -> {
            mGuyInfoWindowAdapter.itemClicked(userMarker);
            return false;
        });
        mGoogleMap.setOnCameraIdleListener(this);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.getUiSettings().setZoomControlsEnabled(true);
        mGoogleMap.setOnInfoWindowClickListener(mClusterManager);
        mGoogleMap.setOnMarkerClickListener(mClusterManager);
        mGoogleMap.setInfoWindowAdapter(mClusterManager.getMarkerManager());
    }

    private boolean zoomOnCluster(Cluster<UserMarker> cluster) {
        // Zooms two levels in, rounded down, over 300 ms: at zoom 11.4 the target is floor(13.4) =
        // 13.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), (float) Math.floor(mGoogleMap.getCameraPosition().zoom + 2)), 300, null);
        return true;
    }

    private void zoomToUserLocation(boolean animate, LifecycleOwner owner) {
        // Fallback order: the saved custom location in travel mode, then the device's last
        // location if permission is granted and GPS is on, then the profile location.
        if (AppPrefs.isTravelMode(mContext))
            moveMapCamera(animate, new LatLng(AppPrefs.getCustomLocation(mContext).getLatitude(), AppPrefs.getCustomLocation(mContext).getLongitude()));
        else if (PermissionsUtil.checkLocationPermissions(mContext) && isGpsOn())
            LocationUpdateUtil.getInstance().getLastLocation().observe(owner, location -> {
                // Null values are ignored, and the observers are removed after the first real fix,
                // so the camera moves only once.
                if (location != null) {
                    moveMapCamera(animate, new LatLng(location.getLatitude(), location.getLongitude()));
                    LocationUpdateUtil.getInstance().getLastLocation().removeObservers(owner);
                }

            });
        else {
            LatLng LatLngLocation = LorveTo.current.getCurrentUser().getUser().getLocation().getAsLatLng();
            // Coordinates of exactly 0,0 count as unset and leave the camera where it is.
            if (LatLngLocation.latitude != 0 || LatLngLocation.longitude != 0) {
                moveMapCamera(animate, LatLngLocation);
            }
        }
    }

    private void moveMapCamera(boolean animate, LatLng location) {
        if (animate)
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, DEFAULT_ZOOM_LEVEL));
        else
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, DEFAULT_ZOOM_LEVEL));
    }

    @SuppressWarnings("ConstantConditions")
    private void enableMyLocation() {
        // Both callers reach this only after the location permission check has passed.
        mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
        mGoogleMap.setMyLocationEnabled(true);
    }

    private boolean isGpsOn() {
        return ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void checkGPSSettings(AppCompatActivity activity) {
        if (!isGpsOn()) {
            showNowGPSDialog(activity);
        } else {
            zoomToUserLocation(false, activity);
            enableMyLocation();
        }
    }

    private void showNowGPSDialog(AppCompatActivity activity) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(R.string.app_name);
        alertDialogBuilder.setMessage("You'r GPS setting is off, please enable GPS tracking for better performance with LorveTo map search");
        // The settings screen opens, and the zoom and the my-location layer are applied at once,
        // without waiting for the user to come back or turn GPS on.
        alertDialogBuilder.setPositiveButton("Settings", (dialogInterface, i) -> {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            zoomToUserLocation(false, activity);
            enableMyLocation();
        });
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            // With GPS off, this zoom falls back to the travel or profile location.
            zoomToUserLocation(false, activity);
        });
        alertDialogBuilder.show();
    }

    @DrawableRes
    private int getOnlineStatusIcon(String onlineStatus) {
        // AWAY, NOW and ONLINE give the online pin; null or any other value gives the offline pin.
        if (onlineStatus != null) {
            switch (onlineStatus) {
                case "AWAY":
                case "NOW":
                case "ONLINE":
                    return R.drawable.marker_online_default;
            }
        }
        return R.drawable.marker_offline_default;
    }

    private void openUser(User user, LorveToFragmentActivity activity) {
        Gson gson = new Gson();
        // The JSON round trip gives the profile screen a separate User instance, so changes made
        // there do not reach the marker's object.
        user = gson.fromJson(gson.toJson(user), User.class);
        Intent intent = new Intent(activity, UserProfileActivity.class);
        intent.putExtra("USER", user);
        activity.startLorveToActivity(intent);
    }


    /**
     * Haversine distance in kilometres on a 6371 km sphere, computed partly in float. Example:
     * points 0.1 degrees of latitude apart give dLat ≈ 0.001745 rad, a ≈ 7.6e-7 and c ≈ 0.001745,
     * which is about 11.1 km.
     */
    private float getDistanceBetween(LatLng latLng1, LatLng latLng2) {
        float Radius = 6371;// radius of earth in Km
        double lat1 = latLng1.latitude;
        double lat2 = latLng2.latitude;
        double lon1 = latLng1.longitude;
        double lon2 = latLng2.longitude;
        float dLat = (float) Math.toRadians((lat2 - lat1));
        float dLon = (float) Math.toRadians((lon2 - lon1));
        float a = (float) (Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2));
        float c = (float) (2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
        return Radius * c;
    }

    private void setTravelModeIfNeeded() {
        LatLng latLng = mGoogleMap.getCameraPosition().target;
        // A camera target more than 10 km from the profile location is saved as the custom
        // location, along with its geocoded city name; anything closer clears it. A 0.1 degree pan
        // (11.1 km) therefore saves it.
        if (getDistanceBetween(LorveTo.current.getCurrentUser().getUser().getLocation().getAsLatLng(), latLng) > 10) {
            AppPrefs.setCustomLocation(mContext, com.cytavo.base.model.Location.create(latLng.latitude, latLng.longitude));
            AppPrefs.cacheCityName(mContext, AppPrefs.getCustomLocation(mContext), GeocoderUtil.getCityName(AppPrefs.getCustomLocation(mContext).asAndroidLocation(), mContext));
        } else {
            AppPrefs.clearCustomLocation(mContext);
        }
    }

    @Override
    public void onCameraIdle() {
        // The renderer's zoom is updated before the cluster manager re-clusters, so
        // shouldRenderAsCluster sees the new level.
        mClusterRenderer.setCurrentZoomLevel(mGoogleMap.getCameraPosition().zoom, mGoogleMap.getMaxZoomLevel());
        setTravelModeIfNeeded();
        mClusterManager.onCameraIdle();
        if (mBoundsChanged != null)
            mBoundsChanged.newBounds(mGoogleMap.getProjection().getVisibleRegion().latLngBounds);
    }
}
