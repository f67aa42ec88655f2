/*
 * Account registration body with credentials, e-mail, birth date, language, build id and an opt-in
 * flag, each filled through a setter.
 */
package com.lorveto.apiV2.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Registration body. dob is "year-month-day" without zero padding.
 */
public class RegisterRequestEntity {

    /**
     * No validation happens here; whatever the setters receive is serialized as given.
     */
    @SerializedName("username")
    @Expose
    private String username;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("email")
    @Expose
    private String email;

    /**
     * Passed through unchanged, so 7 March 1990 has to arrive as "1990-3-7".
     */
    @SerializedName("dob")
    @Expose
    private String dob;

    @SerializedName("lang")
    @Expose
    private String lang;

    @SerializedName("build_id")
    @Expose
    private String buildId;

    /**
     * Primitive, so it is sent as false when setCemNotifications is not called.
     */
    @SerializedName("cem_notifications")
    @Expose
    private boolean cemNotifications;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setBuildId(String buildId) {
        this.buildId = buildId;
    }

    public void setCemNotifications(boolean cemNotifications) {
        this.cemNotifications = cemNotifications;
    }
}
