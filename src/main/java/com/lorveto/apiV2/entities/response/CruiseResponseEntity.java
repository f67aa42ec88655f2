/*
 * Gson response holding the cruise photo items and the list of users; each item links to a user
 * only through its username.
 */
package com.lorveto.apiV2.entities.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorveto.model.entities.user.User;

import java.util.ArrayList;

/**
 * Cruise photos ("items") and the users they belong to, matched by username.
 */
public class CruiseResponseEntity {

    /**
     * Both lists start empty. Gson builds the object with the no-argument constructor, so a reply
     * without the key keeps the empty list, while an explicit null replaces it.
     */
    @SerializedName("items")
    @Expose
    private ArrayList<CruiseItem> cruiseItem = new ArrayList<>();

    @SerializedName("users")
    @Expose
    private ArrayList<User> users = new ArrayList<>();

    public ArrayList<CruiseItem> getCruiseItem() {
        return cruiseItem;
    }

    /**
     * Replaces the list reference; getCruiseItem returns the same live list, not a copy.
     */
    public void setCruiseItem(ArrayList<CruiseItem> cruiseItem) {
        this.cruiseItem = cruiseItem;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    /**
     * One photo: name is the image name, username its owner.
     */
    public static class CruiseItem {
        @SerializedName("username")
        @Expose
        private String username;

        @SerializedName("name")
        @Expose
        private String name;

        public String getUsername() {
            return username;
        }

        public String getName() {
            return name;
        }
    }
}
