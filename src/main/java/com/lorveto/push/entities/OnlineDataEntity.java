package com.lorveto.push.entities;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Data of an "online" push: the favourite who just came online.
 */
public class OnlineDataEntity {

    @SerializedName("id")
    @Expose
    public String id;

    @SerializedName("username")
    @Expose
    public String username;

    public static OnlineDataEntity buildEntity(String json) {
        return new Gson().fromJson(json, OnlineDataEntity.class);
    }

    public String getId() {
        return id;
    }
}
