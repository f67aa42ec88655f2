/*
 * Request body holding the current and the new password under old_password and new_password.
 */
package com.lorveto.apiV2.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the password change.
 */
public class ChangePasswordRequestEntity {

    /**
     * The Java names differ from the JSON keys; only the SerializedName values appear in the body.
     */
    @SerializedName("old_password")
    @Expose
    private String oldPass;

    @SerializedName("new_password")
    @Expose
    private String newPass;

    public void setOldPass(String oldPass) {
        this.oldPass = oldPass;
    }

    public void setNewPass(String newPass) {
        this.newPass = newPass;
    }
}
