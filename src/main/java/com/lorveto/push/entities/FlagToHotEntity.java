/*
 * Holds the image id carried in the JSON data of a flagged-photo push; Gson maps the image_id key
 * onto imageId.
 */
package com.lorveto.push.entities;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FlagToHotEntity {
    @SerializedName("image_id")
    @Expose
    private String imageId;

    /**
     * Builds a new Gson on each call. Malformed JSON makes fromJson throw instead of returning an
     * entity.
     */
    public static FlagToHotEntity buildEntity(String json) {
        return new Gson().fromJson(json, FlagToHotEntity.class);
    }

    /**
     * @return
     *     The imageId
     */
    public String getImageId() {
        return imageId;
    }

    /**
     * @param imageId
     *     The image_id
     */
    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

}
