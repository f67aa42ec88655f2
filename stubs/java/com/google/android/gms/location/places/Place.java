package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Places API's Place, which no registry serves any more: a picked place.
 */
public interface Place {
    LatLng getLatLng();
}
