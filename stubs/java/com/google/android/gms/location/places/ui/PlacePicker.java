package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Places API's PlacePicker, which no registry serves any more. The picker screen
 * belongs to Google Play services: the intent names its action, and an activity answering it
 * returns the picked position as a LatLng extra.
 */
public class PlacePicker {
    private static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    private static final String EXTRA_SELECTED_PLACE = "selected_place";

    private PlacePicker() {
    }

    /** Null when no place came back, e.g. when the picker was cancelled. */
    public static Place getPlace(Context context, Intent intent) {
        final LatLng latLng = intent != null ? (LatLng) intent.getParcelableExtra(EXTRA_SELECTED_PLACE) : null;
        if (latLng == null) {
            return null;
        }
        return () -> latLng;
    }

    public static class IntentBuilder {
        private final Intent intent = new Intent(ACTION_PICK_PLACE).setPackage("com.google.android.gms");

        /**
         * Throws GooglePlayServicesNotAvailableException when no activity on the device answers
         * the picker intent (no Google Play services). A Play services update cannot be offered
         * here, so the repairable case is never thrown.
         */
        public Intent build(Activity activity) throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                throw new GooglePlayServicesNotAvailableException(ConnectionResult.SERVICE_MISSING);
            }
            return new Intent(intent);
        }
    }
}
