package com.lorveto.apiV2.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Names the user who is given, or loses, access to the current user's private photos.
 */
public class PrivatePhotoAccessRequestEntity {

    @SerializedName("uid")
    @Expose
    private String uid;

    public static PrivatePhotoAccessRequestEntity build(String uid) {
        PrivatePhotoAccessRequestEntity entity = new PrivatePhotoAccessRequestEntity();
        entity.uid = uid;
        return entity;
    }
}
