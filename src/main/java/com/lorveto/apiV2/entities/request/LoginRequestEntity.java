/*
 * Login request body built with setters; the push player id, language and build id are sent
 * alongside the credentials.
 */
package com.lorveto.apiV2.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Login body. buildId carries the app's version name.
 */
public class LoginRequestEntity {

    @SerializedName("username")
    @Expose
    private String username;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("lang")
    @Expose
    private String lang;

    /**
     * Stays null when setOnesignalPlayerId is never called.
     */
    @SerializedName("onesignal_player_id")
    @Expose
    private String onesignalPlayerId;

    /**
     * Like every field here, it is private with no getter, so only Gson serialization reads it.
     */
    @SerializedName("build_id")
    @Expose
    private String buildId;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setOnesignalPlayerId(String onesignalPlayerId) {
        this.onesignalPlayerId = onesignalPlayerId;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }
}
