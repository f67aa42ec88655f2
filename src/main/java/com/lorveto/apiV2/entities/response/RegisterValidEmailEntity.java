/*
 * Maps the reply to an email check: a valid flag and an int code, which Gson fills and callers
 * only read through the getters.
 */
package com.lorveto.apiV2.entities.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterValidEmailEntity {

    @SerializedName("valid")
    @Expose
    private boolean valid;

    @SerializedName("code")
    @Expose
    private int code;

    public boolean getValid() {
        return valid;
    }
    public int getCode() {
        return code;
    }

}
