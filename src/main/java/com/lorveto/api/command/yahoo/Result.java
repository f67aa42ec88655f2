package com.lorveto.api.command.yahoo;

import org.json.JSONObject;

/**
 * One place of a Yahoo geocode answer. Fields missing from the answer are null, coordinates 0.
 */
public class Result {
    public String city;
    public String state;
    public String country;
    public String countrycode;
    public double latitude;
    public double longitude;

    static Result fromJson(JSONObject json) {
        Result result = new Result();
        result.city = json.optString("city", null);
        result.state = json.optString("state", null);
        result.country = json.optString("country", null);
        result.countrycode = json.optString("countrycode", null);
        // The coordinates come as strings, e.g. "37.779160".
        result.latitude = json.optDouble("latitude", 0);
        result.longitude = json.optDouble("longitude", 0);
        return result;
    }
}
