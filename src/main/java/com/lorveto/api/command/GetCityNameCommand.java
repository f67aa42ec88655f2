/*
 * Resolves a display name for a location. It tries the city name cached in AppPrefs first, then
 * the geocoder-based command, then the second lookup command, and caches whatever name it ends up
 * with. Exceptions from each lookup are caught and logged, so a failing lookup just leaves the
 * name null. FAILURE is returned only when no source yields a name.
 */
package com.lorveto.api.command;

import android.content.Context;

import com.cytavo.base.Log;
import com.cytavo.base.api.Command;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.CommandResult.Status;
import com.cytavo.base.model.Location;
import com.cytavo.base.prefs.AppPrefs;

public class GetCityNameCommand implements Command {
    private final Location location;

    private String cityName;

    public GetCityNameCommand(Location location){
        this.location = location;
    }

    @Override
    public CommandResult execute(Context context) {
        cityName = AppPrefs.getCityName(context, location);
        if (cityName != null) {
            return new CommandResult(this, Status.SUCCESS);
        }

        // The geocoder command turns an IOException into a RuntimeException; catching Throwable
        // here keeps that from escaping execute.
        try {
            cityName = getCityNameUsingGeocoder(context);
        } catch (Throwable t) {
            Log.d("Error getting city name using geocoder", t);
        }

        if (cityName == null) {
            try {
                cityName = getCityNameUsingYahoo(context);
            } catch (Throwable t) {
                Log.d("Error getting city name using yahoo", t);
            }
        } else if (!cityName.contains(",")) {
            try {
                String yahooCityName = getCityNameUsingYahoo(context);
                if (yahooCityName != null) { // if it fails this will be null
                    cityName = yahooCityName;
                }
            } catch (Throwable t) {
                Log.d("Error getting city name from yahoo", t);
            }
        }

        if (cityName != null) {
            AppPrefs.cacheCityName(context, location, cityName);
            return new CommandResult(this, Status.SUCCESS);
        }

        return new CommandResult(this, Status.FAILURE);
    }

    private String getCityNameUsingGeocoder(Context context) {
        GetCityNameUsingGeocoderCommand geocoderCommand = new GetCityNameUsingGeocoderCommand(location);
        CommandResult geocoderResult = geocoderCommand.execute(context);
        if (geocoderResult.getStatus() == Status.SUCCESS) {
            return geocoderCommand.getCityName();
        }

        return null;
    }

    private String getCityNameUsingYahoo(Context context) {
        GetCityNameUsingYahooCommand yahooCommand = new GetCityNameUsingYahooCommand(location);
        CommandResult yahooResult = yahooCommand.execute(context);
        if (yahooResult.getStatus() == Status.SUCCESS) {
            return yahooCommand.getCityName();
        }

        return null;
    }

    public String getCityName() {
        return cityName;
    }
}
