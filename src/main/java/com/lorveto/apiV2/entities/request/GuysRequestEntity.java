/*
 * Builds the user-search request body in three ways. The first is a plain paged body with empty
 * criteria. The second is a paged grid search whose criteria come from the filter JSON plus
 * optional flags and two locations. The third is an unpaged map search that adds the visible
 * bounds. criteriaFrom turns the filter string into a JsonObject, and Point converts Android
 * locations into lat/lng pairs.
 */
package com.lorveto.apiV2.entities.request;

import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of users/search, with the keys of the legacy search: criteria holds the search filter's
 * JSON plus the grid's own flags.
 */
public class GuysRequestEntity {

    /**
     * Callers pass the number of items in a grid row; a page is ten rows, the size
     * GuysGridViewModel takes as a full page.
     */
    private static final int ROWS_PER_PAGE = 10;

    /**
     * Boxed, so the map constructor can leave offset and limit null.
     */
    @SerializedName("offset")
    @Expose
    private Integer offset;

    @SerializedName("limit")
    @Expose
    private Integer limit;

    @SerializedName("f2p")
    @Expose
    private boolean f2p;

    @SerializedName("is_map")
    @Expose
    private boolean isMap;

    @SerializedName("criteria")
    @Expose
    private JsonObject criteria;

    @SerializedName("location")
    @Expose
    private Point location;

    @SerializedName("travel_location")
    @Expose
    private Point travelLocation;

    /**
     * limit is a count per row and is scaled to a page: 3 items a row gives 30.
     */
    public GuysRequestEntity(int offset, int limit, boolean f2p) {
        this.offset = offset;
        this.limit = limit * ROWS_PER_PAGE;
        this.f2p = f2p;
        this.criteria = new JsonObject();
    }

    /**
     * offset must not be null, because passing it to the int constructor unboxes it.
     */
    public GuysRequestEntity(Integer offset, int limit, boolean f2p, String filterJson, boolean favouritesChecked,
            boolean newGuysChecked, Location location, Location fromSearchLocation) {
        this(offset, limit, f2p);
        // Replaces the empty criteria set by this(...). The flags added next overwrite any key of
        // the same name from the filter, and a false flag adds nothing.
        this.criteria = criteriaFrom(filterJson);
        if (favouritesChecked) {
            criteria.addProperty("favs_only", true);
        }
        if (newGuysChecked) {
            criteria.addProperty("fresh_meat", true);
        }
        this.location = Point.from(location);
        this.travelLocation = Point.from(fromSearchLocation);
    }

    /**
     * Map search: every user inside the bounds, with no paging. Bounds go into the criteria as
     * "swLat,swLng,neLat,neLng".
     */
    public GuysRequestEntity(boolean f2p, String filterJson, LatLngBounds bounds, Location fromSearchLocation) {
        // Does not chain to the paged constructor, so offset and limit stay null.
        this.f2p = f2p;
        this.isMap = true;
        this.criteria = criteriaFrom(filterJson);
        if (bounds != null) {
            // For example, southwest (1.5, 2.5) and northeast (3.5, 4.5) give "1.5,2.5,3.5,4.5".
            criteria.addProperty("map_bounds", bounds.southwest.latitude + "," + bounds.southwest.longitude + ","
                    + bounds.northeast.latitude + "," + bounds.northeast.longitude);
        }
        this.location = Point.from(fromSearchLocation);
        // Both keys share the same Point, which is null when fromSearchLocation is null.
        this.travelLocation = this.location;
    }

    private static JsonObject criteriaFrom(String filterJson) {
        // Null or empty input gives an empty object; malformed JSON, or JSON that is not an
        // object, makes Gson throw.
        return TextUtils.isEmpty(filterJson) ? new JsonObject() : JsonParser.parseString(filterJson).getAsJsonObject();
    }

    public static class Point {
        @SerializedName("lat")
        @Expose
        private double lat;

        @SerializedName("lng")
        @Expose
        private double lng;

        static Point from(Location location) {
            if (location == null) {
                return null;
            }
            Point point = new Point();
            point.lat = location.getLatitude();
            point.lng = location.getLongitude();
            return point;
        }
    }
}
