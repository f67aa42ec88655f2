package com.lorveto.apiV2.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks the server to mail the account details to this address.
 */
public class ForgotUsernameRequestEntity {

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("lang")
    @Expose
    private String lang;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
