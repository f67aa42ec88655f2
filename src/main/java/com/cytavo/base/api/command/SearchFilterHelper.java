/*
 * Merges filter settings sent by the backend into the filter stored in AppPrefs. The stored filter
 * seeds a builder, and each key present in the response's "filter" object overrides one setting.
 * The built result is saved back and returned, while keys that are absent keep their stored
 * values. The class only holds a static method and cannot be instantiated.
 */
package com.cytavo.base.api.command;

import android.content.Context;

import com.cytavo.base.prefs.AppPrefs;
import com.cytavo.base.prefs.SearchFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchFilterHelper {
    private SearchFilterHelper() {
    }

    /**
     * Update the search filters with the search filters accompanied on with response
     * @param context context used to read and save the filter
     * @param responseJson response that may carry a "filter" object
     * @return the updated filter, or the current one if the response carries none
     */
    public static SearchFilter augmentSearchFilter(Context context, JSONObject responseJson) throws JSONException {
        SearchFilter currentFilter = AppPrefs.getCurrentSearchFilter(context);

        if (responseJson.has("filter")) {
            JSONObject searchFilterJson = responseJson.getJSONObject("filter");

            // Starting from the current filter lets a partial response change only what it names.
            // For example, an object holding only min_age 25 changes that bound and leaves
            // distance, the lists and the rest as stored.
            SearchFilter.Builder builder = new SearchFilter.Builder(currentFilter);
            // Each has check guards a typed getter. A key that is present but of the wrong type,
            // such as a non-numeric min_age, makes the getter throw JSONException, which reaches
            // the caller.
            if (searchFilterJson.has("has_image")) {
                builder.onlyWithImages(searchFilterJson.getBoolean("has_image"));
            }
            if (searchFilterJson.has("min_age")) {
                builder.minAge(searchFilterJson.getInt("min_age"));
            }
            if (searchFilterJson.has("max_age")) {
                builder.maxAge(searchFilterJson.getInt("max_age"));
            }

            if (searchFilterJson.has("min_weight")) {
                builder.minWeight(searchFilterJson.getInt("min_weight"));
            }
            if (searchFilterJson.has("max_weight")) {
                builder.maxWeight(searchFilterJson.getInt("max_weight"));
            }

            if (searchFilterJson.has("min_height")) {
                builder.minHeight(searchFilterJson.getInt("min_height"));
            }
            if (searchFilterJson.has("max_height")) {
                builder.maxHeight(searchFilterJson.getInt("max_height"));
            }

            if (searchFilterJson.has("distance")) {
                builder.distance(searchFilterJson.getInt("distance"));
            }
            if (searchFilterJson.has("ethnicities")) {
                JSONArray array = searchFilterJson.getJSONArray("ethnicities");
                // The three list keys are copied element by element into String arrays of the same
                // length. An empty JSON array passes an empty array to the builder.
                String[] ethnicities = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    ethnicities[i] = array.getString(i);
                }
                builder.ethnicities(ethnicities);
            }
            if (searchFilterJson.has("lookfor")) {
                JSONArray array = searchFilterJson.getJSONArray("lookfor");
                String[] lookingFor = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    lookingFor[i] = array.getString(i);
                }
                builder.lookingFor(lookingFor);
            }
            if (searchFilterJson.has("positions")) {
                JSONArray array = searchFilterJson.getJSONArray("positions");
                String[] positions = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    positions[i] = array.getString(i);
                }
                builder.positions(positions);
            }
            if (searchFilterJson.has("online")) {
                // The numeric code is mapped through SearchFilter.LastOnline.fromCode, which
                // decides how any given code is read.
                builder.lastOnline(SearchFilter.LastOnline.fromCode(searchFilterJson.getInt("online")));
            }

            SearchFilter newFilter = builder.build();
            // Saving happens only here, after every present key has parsed. A JSONException thrown
            // earlier leaves the stored filter unchanged.
            AppPrefs.saveSearchFilter(context, newFilter);

            return newFilter;
        }
        // Without a "filter" key nothing is written, and the stored filter is returned as read.
        return currentFilter;
    }
}
