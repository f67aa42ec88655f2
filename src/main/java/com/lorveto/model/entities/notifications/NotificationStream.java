package com.lorveto.model.entities.notifications;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the notification stream. premium tells whether the server unlocks the premium-only
 * items for this user.
 */
public class NotificationStream {

    @Expose
    @SerializedName("notifications")
    private List<NotificationStreamItem> notifications = new ArrayList<>();

    @Expose
    @SerializedName("has_more")
    private boolean hasMore;

    @Expose
    @SerializedName("premium")
    private boolean premium;

    public List<NotificationStreamItem> getNotifications() {
        return notifications;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public boolean isPremium() {
        return premium;
    }
}
