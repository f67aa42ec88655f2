/*
 * Serves search suggestions as a content provider. The last path segment of a query URI is taken
 * as the search text and looked up through GeoCoderCityProvider, and each City becomes a row of a
 * four-column suggestion cursor. Empty text, the bare suggestion path and any thrown error all
 * produce an empty cursor with the same columns. Insert, update and delete do nothing and return
 * null or 0, and getType recognizes only CONTENT_URI.
 */
package com.lorveto.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.List;

public class GeoLocationProvider extends ContentProvider {
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.lorveto.provider.cityprovider");

    /**
     * These column names match the search framework's suggestion layout: row id, two display
     * lines, and the extra data handed back when a suggestion is picked.
     */
    private static final String[] MatrixCursorParams = new String[] { "_id",
            "suggest_text_1", "suggest_text_2", "suggest_intent_extra_data" };

    public boolean onCreate() {
        return true;
    }

    public int update(Uri uri, ContentValues vals, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    private CityProvider cityProvider;

    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String fragment = uri.getLastPathSegment();

        if (fragment == null || fragment.length() == 0) {
            return new MatrixCursor(MatrixCursorParams);
        }

        // The bare suggestion path carries no query text
        if (SearchManager.SUGGEST_URI_PATH_QUERY.equals(fragment)) {
            return new MatrixCursor(MatrixCursorParams);
        }

        try {
            return query(fragment);
        } catch (Throwable t) {
            return new MatrixCursor(MatrixCursorParams);
        }
    }

    private MatrixCursor query(String fragment) {
        // A fresh provider is created for each query, so the field only holds the most recent one.
        cityProvider = new GeoCoderCityProvider(getContext());

        List<City> results = cityProvider.getCities(fragment);

        if (results == null) {
            return null;
        }

        MatrixCursor cursor = new MatrixCursor(MatrixCursorParams);

        for (City place : results) {
            String latlng = place.getLatLngAsString(),
                    cityPlusState = place.getCityPlusState();

            // The row id is the City's hash code, which is not guaranteed to be unique among rows.
            int code = place.hashCode();

            // The extra data joins the coordinate string and the label with a colon, so the
            // selected suggestion carries both its position and its display text.
            cursor.addRow(new Object[] { code, cityPlusState,
                    place.getCountry(), latlng + ":" + cityPlusState });
        }

        return cursor;
    }

    public String getType(Uri uri) {
        if (CONTENT_URI.equals(uri)) {
            return SearchManager.SUGGEST_MIME_TYPE;
        } else {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    public int delete(Uri arg0, String arg1, String[] arg2) {
        return 0;
    }

    public Uri insert(Uri uri, ContentValues vals) {
        return null;
    }

}
