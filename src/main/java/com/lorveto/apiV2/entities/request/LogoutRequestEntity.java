package com.lorveto.apiV2.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Tells the server which push ids stop receiving this account's pushes.
 */
public class LogoutRequestEntity {

    @SerializedName("onesignal_player_id")
    @Expose
    private String onsignalId;

    @SerializedName("token")
    @Expose
    private String token;

    public void setOnsignalId(String onsignalId) {
        this.onsignalId = onsignalId;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
