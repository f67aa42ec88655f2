package com.lorveto.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.cytavo.base.Log;
import com.cytavo.base.model.Location;
import com.cytavo.base.prefs.AppPrefs;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * City names for a location, read on the calling thread.
 */
public final class GeocoderUtil {
    private static final String TAG = "GeocoderUtil";

    private GeocoderUtil() {
    }

    /**
     * The cached name for the location when there is one, else the geocoder's locality (or admin
     * area, or country). With no name found it falls back to "lat,lng".
     */
    public static String getCityName(android.location.Location location, Context context) {
        String cached = AppPrefs.getCityName(context, Location.create(location));
        if (cached != null) {
            return cached;
        }
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                String name = address.getLocality() != null ? address.getLocality()
                        : address.getAdminArea() != null ? address.getAdminArea() : address.getCountryName();
                if (name != null) {
                    return name;
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "Geocoder failed", e);
        }
        return location.getLatitude() + "," + location.getLongitude();
    }
}
