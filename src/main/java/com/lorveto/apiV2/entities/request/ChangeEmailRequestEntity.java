/*
 * Gson request body carrying the new address and the password, filled through setters.
 */
package com.lorveto.apiV2.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the e-mail change; the current password confirms it.
 */
public class ChangeEmailRequestEntity {

    /**
     * There are no getters, so the values are read only when Gson serializes the object.
     */
    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("password")
    @Expose
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
