/*
 * Request body for deleting or deactivating the account, set field by field.
 */
package com.lorveto.apiV2.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of profile/delete. deactivate true only deactivates and sends no reason or password.
 */
public class DeleteAccountRequestEntity {

    /**
     * Primitive, so it is serialized as false unless setDeactivate(true) is called.
     */
    @SerializedName("deactivate")
    @Expose
    private boolean deactivate;

    /**
     * reason and password stay null when their setters are not called.
     */
    @SerializedName("reason")
    @Expose
    private String reason;

    @SerializedName("password")
    @Expose
    private String password;

    public void setDeactivate(boolean deactivate) {
        this.deactivate = deactivate;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
