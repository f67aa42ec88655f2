/*
 * Gson model for the viewed-me and faved-me screen: a total count plus three Timeline buckets,
 * each with its own user list and has_more flag. The buckets are plain object fields, so a
 * response missing today, week or month makes that getter return null, while a Timeline that is
 * present always starts with an empty user list.
 */
package com.lorveto.apiV2.entities.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorveto.model.entities.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Users who viewed or faved the current user, grouped by when they did it.
 */
public class ViewedFavedMeResponseEntity {

    /**
     * Read from JSON on its own; nothing here derives it from the sizes of the three buckets.
     */
    @SerializedName("count")
    @Expose
    private int count;

    @SerializedName("today")
    @Expose
    private Timeline today;

    @SerializedName("week")
    @Expose
    private Timeline week;

    @SerializedName("month")
    @Expose
    private Timeline month;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Timeline getToday() {
        return today;
    }

    public void setToday(Timeline today) {
        this.today = today;
    }

    public Timeline getWeek() {
        return week;
    }

    public void setWeek(Timeline week) {
        this.week = week;
    }

    public Timeline getMonth() {
        return month;
    }

    public void setMonth(Timeline month) {
        this.month = month;
    }

    /**
     * Static nested, so Gson can build it without an enclosing instance.
     */
    public static class Timeline {
        @SerializedName("users")
        @Expose
        private List<User> users = new ArrayList<>();

        @SerializedName("has_more")
        @Expose
        private boolean hasMore;

        public List<User> getUsers() {
            return users;
        }

        public void setUsers(List<User> users) {
            this.users = users;
        }

        public void setHasMore(boolean hasMore) {
            this.hasMore = hasMore;
        }
    }
}
