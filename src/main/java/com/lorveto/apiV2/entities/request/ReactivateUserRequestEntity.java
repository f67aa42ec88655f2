package com.lorveto.apiV2.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reactivates a deactivated account with the uid and api key of the failed login.
 */
public class ReactivateUserRequestEntity {

    @SerializedName("uid")
    @Expose
    private String uid;

    @SerializedName("key")
    @Expose
    private String key;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
