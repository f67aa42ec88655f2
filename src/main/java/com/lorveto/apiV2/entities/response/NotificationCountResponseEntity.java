/*
 * Gson model readable only from outside; Gson sets count by reflection, and it stays 0 when the
 * key is absent.
 */
package com.lorveto.apiV2.entities.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Number of unread notifications.
 */
public class NotificationCountResponseEntity {

    @SerializedName("count")
    @Expose
    private int count;

    public int getCount() {
        return count;
    }
}
