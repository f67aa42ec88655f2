/*
 * Resolves a place-name pattern into City values with the platform Geocoder, asking for up to ten
 * matches and copying each address's locality, admin area, country and coordinates. Every failure
 * path gives an empty list instead of an exception or null, so callers can iterate the result
 * directly.
 */
package com.lorveto.provider;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeoCoderCityProvider implements CityProvider {

    private final Context context;

    public GeoCoderCityProvider(Context context) {
        this.context = context;
    }

    @Override
    public List<City> getCities(String pattern) {
        // Any throwable from the lookup, including unchecked ones thrown by Geocoder, is reported
        // as no cities.
        try {
            return query(pattern);
        } catch (Throwable t) {
            return Collections.emptyList();
        }
    }

    private List<City> query(String pattern) {
        Geocoder g = new Geocoder(context);
        List<Address> addresses;

        try {
            // Caps the lookup at ten addresses; an IOException, such as a network failure, gives
            // an empty list.
            addresses = g.getFromLocationName(pattern, 10);
        } catch (IOException e) {
            return Collections.emptyList();
        }

        if (addresses == null || addresses.isEmpty()) {
            return Collections.emptyList();
        } else {
            List<City> cities = new ArrayList<>();

            // An address that fails to convert is skipped, so three addresses with one bad one
            // give two cities.
            for (Address a : addresses) {
                try {
                    City c = fromAddress(a);
                    cities.add(c);
                } catch (Throwable t) {
                    // skip addresses that cannot be converted
                }
            }

            return cities;
        }
    }

    private City fromAddress(Address a) {
        return new City(a.getLocality(), a.getAdminArea(), a.getCountryName(), a.getLatitude(), a.getLongitude());
    }
}
