/*
 * Gson model pairing a list of friends with a has_more flag, mapped to and from JSON under those
 * two names.
 */
package com.lorveto.apiV2.entities.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorveto.model.entities.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the current user's friends.
 */
public class FriendsResponseEntity {

    /**
     * Starts empty, so a response without a friends key still gives a non-null list; hasMore stays
     * false when has_more is absent.
     */
    @SerializedName("friends")
    @Expose
    private List<User> friends = new ArrayList<>();

    @SerializedName("has_more")
    @Expose
    private boolean hasMore;

    public List<User> getFriends() {
        return friends;
    }

    public void setFriends(List<User> friends) {
        this.friends = friends;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
