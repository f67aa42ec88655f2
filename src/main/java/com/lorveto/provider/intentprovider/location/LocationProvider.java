/*
 * Lets a fragment pick a place with the Play Services place picker and turns the result into an
 * android.location.Location for a result listener. takeLocation stores the fragment's context and
 * starts the picker under this class's request code. onActivityResult later needs that stored
 * context to decode the place, so takeLocation must run first.
 */
package com.lorveto.provider.intentprovider.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.lorveto.provider.intentprovider.BaseIntentProvider;

public class LocationProvider extends BaseIntentProvider {

    private Context mContext;


    public void takeLocation(Fragment fragment) {
        mContext = fragment.getContext();
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try
        {
            // If Play Services is missing or needs repair, the stack trace is printed and no
            // request starts, so the listener is never called.
            fragment.startActivityForResult(builder.build(fragment.getActivity()), getRequestCode(getClass()));
        }
        catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data, IIntentResultListener listener) {
            // Results with any other request code are ignored without calling the listener.
            if (getRequestCode(getClass()) == requestCode) {
                // A cancelled result, a null Intent, a null place or a place without coordinates
                // each end in onResultError.
                Place place  = resultCode == Activity.RESULT_OK && data != null ? PlacePicker.getPlace(mContext, data) : null;
                if (place != null) {
                    LatLng latLng = place.getLatLng();
                    if (latLng != null) {
                        Location location = new Location("API");
                        location.setLatitude(latLng.latitude);
                        location.setLongitude(latLng.longitude);
                        listener.onResultSuccess(location);
                    } else {
                        listener.onResultError();
                    }
                } else {
                    listener.onResultError();
                }
            }
    }
}
