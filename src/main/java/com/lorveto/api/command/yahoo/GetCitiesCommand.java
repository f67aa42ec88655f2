/*
 * Builds a geocoder request URL from a resource base, the encoded query, the default locale and an
 * app id. It then reads the whole JSON reply and parses it through YahooResponse and Result into
 * City objects. execute must run before getCities returns anything, and the list is replaced only
 * when fetching and parsing succeed. Network and JSON errors are logged at debug level and turned
 * into a failure result, and the connection is disconnected on both paths.
 */
package com.lorveto.api.command.yahoo;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.common.io.CharStreams;
import com.elnovia.lorveto.R;
import com.lorveto.provider.City;
import com.cytavo.base.Log;
import com.cytavo.base.api.Command;
import com.cytavo.base.api.CommandResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the cities matching a free-text query with the Yahoo geocoder API at
 * R.string.geocoder_api, the service YahooUtil asks for city names. Results without a city or
 * state name are skipped.
 */
public class GetCitiesCommand implements Command {
    private static final String TAG = "GetCitiesCommand";

    private static final String API_KEY = "YOUR_YAHOO_APP_ID";

    private final String query;
    private List<City> cities;

    public GetCitiesCommand(String query) {
        this.query = query;
    }

    @Override
    public CommandResult execute(Context context) {
        HttpURLConnection conn = null;
        try {
            // The resource string is joined straight before "q=", so it must end where a query can
            // start. Uri.encode turns a query like "new york" into "new%20york", and the locale
            // reads like "en_US".
            URL url = new URL(context.getString(R.string.geocoder_api) + "q=" + Uri.encode(query) + "&locale="
                    + Locale.getDefault().toString() + "&flags=J" + "&appid=" + API_KEY);
            conn = (HttpURLConnection) url.openConnection();
            YahooResponse response = YahooResponse.fromJson(new JSONObject(CharStreams
                    .toString(new InputStreamReader(conn.getInputStream()))));

            cities = new ArrayList<>();
            if (response.resultSet != null && response.resultSet.Result_2 != null) {
                for (Result result : response.resultSet.Result_2) {
                    // A result is kept when either name is non-empty: city null with state "Ohio"
                    // is added, while both null or "" is skipped.
                    if (!TextUtils.isEmpty(result.city) || !TextUtils.isEmpty(result.state)) {
                        cities.add(new City(result.city, result.state, result.country, result.latitude, result.longitude));
                    }
                }
            }
            return CommandResult.success(this);
        } catch (IOException | JSONException e) {
            Log.d(TAG, "City search failed", e);
            return CommandResult.failure(this);
        } finally {
            // conn is still null when building the URL or openConnection throws.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Null until the command succeeded.
     */
    public List<City> getCities() {
        return cities;
    }
}
