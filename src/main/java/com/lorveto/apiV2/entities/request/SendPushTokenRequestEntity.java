/*
 * Push-token registration body with the token, its type and an mcp value.
 */
package com.lorveto.apiV2.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Registers a push token with the server.
 */
public class SendPushTokenRequestEntity {

    @SerializedName("token")
    @Expose
    private String token;

    @SerializedName("type")
    @Expose
    private String type;

    /**
     * Primitive int, sent as 0 when setMcp is not called.
     */
    @SerializedName("mcp")
    @Expose
    private int mcp;

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMcp(int mcp) {
        this.mcp = mcp;
    }
}
