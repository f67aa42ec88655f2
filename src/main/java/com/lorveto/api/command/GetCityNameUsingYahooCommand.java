/*
 * Queries YahooUtil for the location and picks the first result that yields a name. Names are
 * joined by the same rules as in the geocoder command, but empty fields are skipped as well as
 * null ones. Unlike the geocoder command, it caches nothing; GetCityNameCommand stores the final
 * choice.
 */
package com.lorveto.api.command;

import android.content.Context;
import android.text.TextUtils;

import com.lorveto.api.command.yahoo.Result;
import com.lorveto.api.command.yahoo.YahooResponse;
import com.lorveto.provider.YahooUtil;
import com.cytavo.base.api.Command;
import com.cytavo.base.api.CommandResult;
import com.cytavo.base.api.CommandResult.Status;
import com.cytavo.base.model.Location;

class GetCityNameUsingYahooCommand implements Command  {

    private final Location location;
    private String cityName;

    GetCityNameUsingYahooCommand(Location location) {
        this.location = location;
    }

    @Override
    public CommandResult execute(Context context) {
        cityName = readResponse(YahooUtil.query(location));

        if (cityName != null) {
            return new CommandResult(this, Status.SUCCESS);
        }

        return new CommandResult(this, Status.FAILURE);
    }

    private static String readResponse(YahooResponse response) {
        // A missing result set or an empty Result_2 array gives null, which execute reports as
        // FAILURE.
        if (response.resultSet == null || response.resultSet.Result_2 == null || response.resultSet.Result_2.length == 0) {
            return null;
        }

        for (Result result : response.resultSet.Result_2) {
            String cityNameFromResult = explodeResult(result);
            if (cityNameFromResult != null) {
                return cityNameFromResult;
            }
        }

        return null;
    }

    private static String explodeResult(Result result) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(result.city)) {
            stringBuilder.append(result.city);
        }
        boolean containsState = false;
        if(!TextUtils.isEmpty(result.state)) {
            // The state is added for US results, or when it differs from the city. City Paris,
            // state Paris and country France therefore becomes 'Paris, France'.
            if ("US".equals(result.countrycode) || !TextUtils.equals(result.state, stringBuilder.toString())) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(", ");
                }
                containsState = true;
                stringBuilder.append(result.state);
            }
        }

        if(!containsState && !TextUtils.isEmpty(result.country)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(result.country);
        }

        // A result with no city, state or country leaves the builder empty and returns null, so
        // readResponse moves on to the next result.
        if (stringBuilder.length() == 0) {
            return null;
        }

        return stringBuilder.toString();
    }


    String getCityName() {
        return cityName;
    }

}
