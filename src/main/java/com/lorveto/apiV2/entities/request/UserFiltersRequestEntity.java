/*
 * Search filter request body whose fields are all boxed or lists, so each can be null. There is no
 * constructor or setter, so the private fields get values only through reflection, as when Gson
 * reads JSON into the object.
 */
package com.lorveto.apiV2.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The saved search filter, with the keys SearchFilter.toJson writes. Keys absent there stay null
 * and are left out of the request.
 */
public class UserFiltersRequestEntity {

    @SerializedName("exclude_favs")
    @Expose
    private Boolean excludeFavs;

    @SerializedName("has_image")
    @Expose
    private Boolean hasImage;

    /**
     * online is a number, unlike the Boolean fields exclude_favs and has_image.
     */
    @SerializedName("online")
    @Expose
    private Integer online;

    @SerializedName("min_age")
    @Expose
    private Integer minAge;

    @SerializedName("max_age")
    @Expose
    private Integer maxAge;

    @SerializedName("min_height")
    @Expose
    private Integer minHeight;

    @SerializedName("max_height")
    @Expose
    private Integer maxHeight;

    @SerializedName("min_weight")
    @Expose
    private Integer minWeight;

    @SerializedName("max_weight")
    @Expose
    private Integer maxWeight;

    @SerializedName("positions")
    @Expose
    private List<String> positions;

    @SerializedName("ethnicities")
    @Expose
    private List<String> ethnicities;

    @SerializedName("lookfor")
    @Expose
    private List<String> lookfor;

    /**
     * Boxed like the rest, so an absent distance is null, not 0.
     */
    @SerializedName("distance")
    @Expose
    private Integer distance;

    @SerializedName("username")
    @Expose
    private String username;
}
