package com.lorveto.apiV2.entities.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Key of the newest message-center page; null when there is none.
 */
public class LatestMcpResponseEntity {

    @SerializedName("key")
    @Expose
    private String key;

    public String getKey() {
        return key;
    }
}
