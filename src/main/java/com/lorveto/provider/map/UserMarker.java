/*
 * Wraps either a user or a bare position as a cluster item that carries its pin drawable resource.
 * The renderer reads the pin, and the clustering library reads the position and title.
 */
package com.lorveto.provider.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.lorveto.model.entities.user.User;

public class UserMarker implements ClusterItem {

    private LatLng mLatLng;
    private User mAppUser;

    private int mPinDrawable;

    UserMarker(User appUser, int pinDrawable) {
        mAppUser = appUser;
        mPinDrawable = pinDrawable;
        prepareUserLocation();
    }

    public UserMarker(LatLng latLng, int pinDrawable) {
        mLatLng = latLng;
        mPinDrawable = pinDrawable;
    }

    /**
     * The position stays null when the user has no location or the location is not defined.
     */
    private void prepareUserLocation() {
        User.Location location = mAppUser.getLocation();
        if (location != null && location.isDefinied())
            mLatLng = location.getAsLatLng();
    }

    public int getPinDrawable() {
        return mPinDrawable;
    }

    @Override
    public LatLng getPosition() {
        return mLatLng;
    }

    @Override
    public String getTitle() {
        // Markers built from a position alone have no user, so their title is empty.
        if (mAppUser != null)
            return mAppUser.getUsername();
        return "";
    }

    public User getAppUser() {
        return mAppUser;
    }

    @Override
    public String getSnippet() {
        return "";
    }
}
