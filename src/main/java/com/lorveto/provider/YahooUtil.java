/*
 * Queries the Yahoo geocoding web service, either from a Location's coordinates or from free text,
 * and parses the JSON reply into a YahooResponse. Both public entry points build a URL with the
 * default locale, the JSON flag and the app id. Both then hand it to one private method, which
 * opens the HTTP connection, reads the whole body, and closes the reader and disconnects in a
 * finally block. Malformed URLs and failures to open the connection throw RuntimeException, while
 * read or parse failures return null.
 */
package com.lorveto.provider;

import android.net.Uri;

import com.google.common.io.CharStreams;
import com.lorveto.api.command.yahoo.YahooResponse;
import com.cytavo.base.Log;
import com.cytavo.base.model.Location;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class YahooUtil {
    private static final String TAG = "YahooUtil";

    private static final String API_KEY = "YOUR_YAHOO_APP_ID";

    private static final String BASE_URL = "http://where.yahooapis.com/geocode?";

    public static YahooResponse query(Location l) {
        // Coordinates are joined as latitude, comma, plus, longitude without further encoding, and
        // this variant adds gflags=R, which the text query lacks.
        String path = "q=" + l.getLatitude() + ",+" + l.getLongitude();

        URL url;

        try {
            url = new URL(BASE_URL + path + "&locale="
                    + Locale.getDefault().toString() + "&flags=J&gflags=R"
                    + "&appid=" + API_KEY);

            return query(url);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e); // Will fail fast
        }
    }

    static YahooResponse query(String q) {
        // Free text is URI-encoded so that spaces and reserved characters survive in the query
        // string.
        String path = "q=" + Uri.encode(q);

        URL url;

        try {
            url = new URL(BASE_URL + path + "&locale="
                    + Locale.getDefault().toString() + "&flags=J" + "&appid="
                    + API_KEY);

            return query(url);
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @return a response or null if failed
     */
    private static YahooResponse query(URL url) {
        // The app id is masked so it does not end up in the log
        Log.d(TAG, "Executing: " + url.toString().replace(API_KEY, "***"));

        HttpURLConnection conn;

        try {
            // openConnection does not contact the server yet; a failure here is rethrown unchecked
            // instead of returning null.
            conn = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        InputStreamReader reader = null;
        try {
            // getInputStream sends the request; an HTTP error status shows up as an IOException
            // and yields null.
            reader = new InputStreamReader(conn.getInputStream());
            // Reads the whole body into memory before parsing it as one JSON object.
            final JSONObject response = new JSONObject(CharStreams
                    .toString(reader));

            return YahooResponse.fromJson(response);
        } catch (JSONException e) {
            Log.d(TAG, "Error parsing json", e);

            return null;
        } catch (IOException e) {
            Log.d(TAG, "IOException", e);
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                // Ignore that
            }
            // Runs after either return path, releasing the connection even when parsing failed.
            conn.disconnect();
        }
    }
}
