/*
 * Asks the platform Geocoder for up to three addresses at the location and builds a name from the
 * first one that yields any text, caching it through AppPrefs on success. An IOException from the
 * geocoder is rethrown unchecked, and a null or empty address list returns FAILURE.
 */
package com.lorveto.api.command;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import com.cytavo.base.api.Command;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.CommandResult.Status;
import com.cytavo.base.model.Location;
import com.cytavo.base.prefs.AppPrefs;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

class GetCityNameUsingGeocoderCommand implements Command {
    private final Location location;
    private String cityName;

    GetCityNameUsingGeocoderCommand(Location location) {
        this.location = location;
    }

    @Override
    public CommandResult execute(Context context) {
        List<Address> addresses;

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        try {
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 3);
        } catch (IOException e) {
            throw new RuntimeException("Error fetching address", e);
        }

        if (addresses == null || addresses.isEmpty()) {
            return new CommandResult(this, Status.FAILURE);
        }

        for (Address address : addresses) {
            String result = explodeAddress(address);
            if (result != null) {
                cityName = result;
                break;
            }
        }

        if (cityName != null) {
            AppPrefs.cacheCityName(context, location, cityName);
            return new CommandResult(this, Status.SUCCESS);
        }

        return new CommandResult(this, Status.FAILURE);
    }

    private static String explodeAddress(Address address) {
        // getMaxAddressLineIndex is -1 when an address has no address lines, and such addresses
        // are skipped.
        if (address.getMaxAddressLineIndex() < 0) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (address.getLocality() != null) {
            stringBuilder.append(address.getLocality());
        }

        boolean containsState = false;
        if(address.getAdminArea() != null) {
            // The admin area is added for US addresses, or elsewhere when it differs from the text
            // built so far. Locality Berlin with admin area Berlin skips the admin area and then
            // adds the country, giving 'Berlin, Germany'. A US locality Springfield in Illinois
            // gives 'Springfield, Illinois'.
            if (TextUtils.equals("US", address.getCountryCode()) || !TextUtils.equals(address.getAdminArea(), stringBuilder.toString())) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(", ");
                }
                containsState = true;
                stringBuilder.append(address.getAdminArea());
            }
        }

        // The country is appended only when no admin area was, so a name holds the locality plus
        // at most one of admin area or country.
        if(!containsState && address.getCountryName() != null) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(address.getCountryName());
        }

        if (stringBuilder.length() == 0) {
            return null;
        }

        return stringBuilder.toString();
    }

    String getCityName() {
        return cityName;
    }
}
