package com.lorveto.apiV2.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One page of friend requests. type is "INCOMING" or "SENT"; null asks for both lists.
 */
public class PendingFriendsRequestEntity {

    @SerializedName("offset")
    @Expose
    private int offset;

    @SerializedName("type")
    @Expose
    private String type;

    public PendingFriendsRequestEntity(int offset, String type) {
        this.offset = offset;
        this.type = type;
    }
}
