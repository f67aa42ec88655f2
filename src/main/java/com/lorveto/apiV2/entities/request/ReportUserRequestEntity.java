package com.lorveto.apiV2.entities.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Report body; reason is one of the reportuser_reason_array_keys.
 */
public class ReportUserRequestEntity {

    @SerializedName("reason")
    @Expose
    private String reason;

    public void setReason(String reason) {
        this.reason = reason;
    }
}
