/*
 * Maps a username check reply holding one "valid" flag, which Gson fills and callers only read.
 */
package com.lorveto.apiV2.entities.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterValidUsernameEntity {

    @SerializedName("valid")
    @Expose
    private boolean valid;

    public boolean getValid() {
        return valid;
    }

}
