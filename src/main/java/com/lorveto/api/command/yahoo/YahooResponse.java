/*
 * Parses a geocoder JSON reply into a ResultSet that holds an array of Result, one per element of
 * the result list.
 */
package com.lorveto.api.command.yahoo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Yahoo geocode answer (flags=J): {"ResultSet": {"Found": n, "Results": [...]}}.
 */
public class YahooResponse {

    public ResultSet resultSet;

    public static class ResultSet {
        /**
         * Null when the answer has no result list.
         */
        public Result[] Result_2;
    }

    public static YahooResponse fromJson(JSONObject json) throws JSONException {
        YahooResponse response = new YahooResponse();
        // A reply without a ResultSet object leaves resultSet null, which GetCitiesCommand treats
        // as no cities.
        JSONObject set = json.optJSONObject("ResultSet");
        if (set != null) {
            response.resultSet = new ResultSet();
            // Prefers "Results", where getJSONArray throws JSONException if the value is not an
            // array. Otherwise it falls back to "Result", which gives null if that key is absent
            // or not an array.
            JSONArray results = set.has("Results") ? set.getJSONArray("Results") : set.optJSONArray("Result");
            if (results != null) {
                response.resultSet.Result_2 = new Result[results.length()];
                for (int i = 0; i < results.length(); i++) {
                    // getJSONObject throws for an element that is not an object, which fails the
                    // whole parse.
                    response.resultSet.Result_2[i] = Result.fromJson(results.getJSONObject(i));
                }
            }
        }
        return response;
    }
}
